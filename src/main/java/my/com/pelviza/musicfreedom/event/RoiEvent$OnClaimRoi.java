package my.com.pelviza.musicfreedom.event;

public class RoiEvent$OnClaimRoi {
        private final long eventId;

        /**
         * The parameter named id is what getEventId later returns.
         */
        public RoiEvent$OnClaimRoi(long id) {
            this.eventId = id;
        }

        public long getEventId() {
            return eventId;
        }
    }
