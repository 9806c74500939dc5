package my.com.pelviza.musicfreedom.event;

import java.util.List;

import my.com.pelviza.musicfreedom.model.PartnerApp;

public class PartnerEvent$OnGetFeaturedPartnerList {
        private final List<PartnerApp> list;

        public PartnerEvent$OnGetFeaturedPartnerList(List<PartnerApp> list) {
            // The list reference is kept as passed, not copied, and may be null.
            this.list = list;
        }

        public List<PartnerApp> getList() {
            return list;
        }
    }
