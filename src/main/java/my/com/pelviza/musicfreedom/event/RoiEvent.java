/*
 * Defines the success and failure of claiming an ROI for an event. Both carry the event id as a
 * long, so a receiver can match the result to the claim it made.
 */
package my.com.pelviza.musicfreedom.event;

/**
 * Groups these events as static nested classes.
 */
public class RoiEvent {
    public static class OnClaimRoi {
        private final long eventId;

        public OnClaimRoi(long eventId) {
            this.eventId = eventId;
        }

        public long getEventId() {
            return eventId;
        }
    }

    public static class OnClaimRoiFailed {
        private final long eventId;

        public OnClaimRoiFailed(long eventId) {
            this.eventId = eventId;
        }

        public long getEventId() {
            return eventId;
        }
    }
}
