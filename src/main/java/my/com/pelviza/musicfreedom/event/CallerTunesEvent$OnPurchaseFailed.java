package my.com.pelviza.musicfreedom.event;

public class CallerTunesEvent$OnPurchaseFailed {
        /**
         * Unlike the other event fields, this one is public and not final, so it can be
         * reassigned.
         */
        public Exception ex;

        public CallerTunesEvent$OnPurchaseFailed(Exception ex) {
            this.ex = ex;
        }
    }
