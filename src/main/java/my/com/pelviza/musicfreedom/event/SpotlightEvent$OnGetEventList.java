package my.com.pelviza.musicfreedom.event;

import java.util.List;

import my.com.pelviza.musicfreedom.model.Spotlight;

public class SpotlightEvent$OnGetEventList {
        private final List<Spotlight> list;

        public SpotlightEvent$OnGetEventList(List<Spotlight> list) {
            // The list reference is kept as passed, not copied, and may be null.
            this.list = list;
        }

        public List<Spotlight> getList() {
            return list;
        }
    }
