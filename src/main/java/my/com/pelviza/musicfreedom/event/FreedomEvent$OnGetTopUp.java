package my.com.pelviza.musicfreedom.event;

import my.com.pelviza.musicfreedom.model.TopUp;

public class FreedomEvent$OnGetTopUp {
        private final TopUp item;

        public FreedomEvent$OnGetTopUp(TopUp item) {
            // The item is stored as passed and may be null; nothing checks it.
            this.item = item;
        }

        public TopUp getItem() {
            return item;
        }
    }
