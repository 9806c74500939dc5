package my.com.pelviza.musicfreedom.event;

/**
 * Carries only the banner type, so a failure can be matched to its request.
 */
public class BannerEvent$OnGetBannerListFailed {
        private final int bannerType;

        public BannerEvent$OnGetBannerListFailed(int bannerType) {
            this.bannerType = bannerType;
        }

        public int getBannerType() {
            return bannerType;
        }
    }
