package my.com.pelviza.musicfreedom.event;

public class AppEvent$OnAppVersionUpdate {
        /**
         * Status is stored exactly as given; no range of values is checked here.
         */
        private int status;

        public AppEvent$OnAppVersionUpdate(int status) {
            this.status = status;
        }

        public int getStatus() { return status; }
    }
