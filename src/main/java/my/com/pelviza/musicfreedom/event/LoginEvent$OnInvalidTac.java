package my.com.pelviza.musicfreedom.event;

import my.com.pelviza.musicfreedom.model.MyException;

public class LoginEvent$OnInvalidTac {
        private final MyException mException;

        public LoginEvent$OnInvalidTac(MyException exception) {
            // The exception is stored as passed and may be null; nothing checks it.
            this.mException = exception;
        }

        public MyException getmException() {
            return mException;
        }
    }
