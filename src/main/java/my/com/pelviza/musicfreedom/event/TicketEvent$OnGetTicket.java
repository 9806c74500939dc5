package my.com.pelviza.musicfreedom.event;

import my.com.pelviza.musicfreedom.model.Spotlight;

public class TicketEvent$OnGetTicket {
        /**
         * Holds a Spotlight item, the same type the spotlight events carry.
         */
        private final Spotlight item;

        public TicketEvent$OnGetTicket(Spotlight item) {
            this.item = item;
        }

        public Spotlight getItem() {
            return item;
        }
    }
