/*
 * Defines login outcomes: success, a failed automatic login, a general failure, an invalid TAC,
 * and a notice that a TAC is required. Each of the three failure classes wraps a MyException, kept
 * as given and possibly null. The success and TAC-required events carry nothing.
 */
package my.com.pelviza.musicfreedom.event;

import my.com.pelviza.musicfreedom.model.MyException;

/**
 * Groups the login events as static nested classes.
 */
public class LoginEvent {
    /**
     * Holds the same data as OnFailed but is a separate class, so a receiver can handle an
     * automatic login failure apart from other failures.
     */
    public static class OnAutoLoginFailed {
        private final MyException mException;

        public OnAutoLoginFailed(MyException exception) {
            this.mException = exception;
        }

        public MyException getException() {
            return mException;
        }
    }

    public static class OnFailed {
        private final MyException mException;

        public OnFailed(MyException exception) {
            this.mException = exception;
        }

        public MyException getException() {
            return mException;
        }
    }

    public static class OnInvalidTac {
        private final MyException mException;

        public OnInvalidTac(MyException exception) {
            this.mException = exception;
        }

        public MyException getException() {
            return mException;
        }
    }

    public static class OnRequireTac {

    }

    public static class OnSuccess {

    }
}
