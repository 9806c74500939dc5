/*
 * Defines results for loading the featured partner list and the partner list, each with a failure
 * class that carries no data. Success events keep the given list reference.
 */
package my.com.pelviza.musicfreedom.event;

import java.util.List;
import my.com.pelviza.musicfreedom.model.PartnerApp;

/**
 * Groups the partner events as static nested classes.
 */
public class PartnerEvent {
    public static class OnGetFeaturedPartnerList {
        private final List<PartnerApp> list;

        public OnGetFeaturedPartnerList(List<PartnerApp> list) {
            this.list = list;
        }

        public List<PartnerApp> getList() {
            return list;
        }
    }

    public static class OnGetFeaturedPartnerListFailed {
    }

    /**
     * Has the same shape as OnGetFeaturedPartnerList, so the event class alone tells a receiver
     * which list arrived.
     */
    public static class OnGetPartnerList {
        private final List<PartnerApp> list;

        public OnGetPartnerList(List<PartnerApp> list) {
            this.list = list;
        }

        public List<PartnerApp> getList() {
            return list;
        }
    }

    public static class OnGetPartnerListFailed {
    }
}
