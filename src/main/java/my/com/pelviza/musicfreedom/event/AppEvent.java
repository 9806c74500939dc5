package my.com.pelviza.musicfreedom.event;

/**
 * Groups the related events as static nested classes.
 */
public class AppEvent {
    public static class OnAppVersionUpdate {
        /**
         * Status is stored exactly as given; no range of values is checked here.
         */
        private int status;

        public OnAppVersionUpdate(int status) {
            this.status = status;
        }

        public int getStatus() { return status; }
    }

    /**
     * Carries no data, so only the arrival of this type matters.
     */
    public static class OnDataSetChanged {
    }
}
