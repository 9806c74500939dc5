package my.com.pelviza.musicfreedom.event;

import java.util.List;

import my.com.pelviza.musicfreedom.model.Spotlight;

public class TicketEvent$OnGetTicketList {
        /**
         * Holds Spotlight items, the same type as the spotlight event list; not copied.
         */
        private final List<Spotlight> list;

        public TicketEvent$OnGetTicketList(List<Spotlight> list) {
            this.list = list;
        }

        public List<Spotlight> getList() {
            return list;
        }
    }
