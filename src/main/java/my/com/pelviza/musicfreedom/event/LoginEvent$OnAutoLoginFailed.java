package my.com.pelviza.musicfreedom.event;

import my.com.pelviza.musicfreedom.model.MyException;

public class LoginEvent$OnAutoLoginFailed {
        private final MyException mException;

        public LoginEvent$OnAutoLoginFailed(MyException exception) {
            // The exception is stored as passed and may be null; nothing checks it.
            this.mException = exception;
        }

        public MyException getException() {
            return mException;
        }
    }
