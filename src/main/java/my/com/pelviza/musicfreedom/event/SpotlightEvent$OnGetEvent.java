package my.com.pelviza.musicfreedom.event;

import my.com.pelviza.musicfreedom.model.Spotlight;

public class SpotlightEvent$OnGetEvent {
        private final Spotlight item;

        public SpotlightEvent$OnGetEvent(Spotlight item) {
            // The item is stored as passed and may be null; nothing checks it.
            this.item = item;
        }

        public Spotlight getItem() {
            return item;
        }
    }
