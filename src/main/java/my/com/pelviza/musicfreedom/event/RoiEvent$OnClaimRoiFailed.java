package my.com.pelviza.musicfreedom.event;

public class RoiEvent$OnClaimRoiFailed {
        private final long eventId;

        /**
         * Carries the event id so a failure can be matched to its claim.
         */
        public RoiEvent$OnClaimRoiFailed(long eventId) {
            this.eventId = eventId;
        }

        public long getEventId() {
            return eventId;
        }
    }
