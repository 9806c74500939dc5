/*
 * Defines the success and failure results of loading a banner list. Both results carry the banner
 * type, so a receiver can tell which banner set a result belongs to. Every field is final and is
 * set once in the constructor.
 */
package my.com.pelviza.musicfreedom.event;

import java.util.List;
import my.com.pelviza.musicfreedom.model.Banner;

/**
 * Groups the banner events as static nested classes.
 */
public class BannerEvent {
    public static class OnGetBannerList {
        private final List<Banner> list;
        private final int bannerType;

        public OnGetBannerList(List<Banner> list, int bannerType) {
            // Stores the given list reference as it is, with no copy and no null check.
            this.list = list;
            this.bannerType = bannerType;
        }

        public List<Banner> getList() {
            return list;
        }

        public int getBannerType() {
            return bannerType;
        }
    }

    public static class OnGetBannerListFailed {
        private final int bannerType;

        public OnGetBannerListFailed(int bannerType) {
            this.bannerType = bannerType;
        }

        public int getBannerType() {
            return bannerType;
        }
    }
}
