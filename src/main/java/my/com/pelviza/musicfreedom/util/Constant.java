/*
 * Groups integer codes used across the app into nested holders, one for each kind of value such as
 * banner actions, content types or partners. The classes hold public static final ints. The Ct
 * types are annotation interfaces whose int members are implicitly public static final, so both
 * are read the same way, as in Constant.CtContentType.PACKAGE. Codes are unique only within one
 * holder, and the same name can carry different numbers: SPOTIFY is 0 in PARTNER and 1 in
 * PlaylistType.
 */
package my.com.pelviza.musicfreedom.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constant {

    public static class ActionContentScreenType {

        public static final int HOME = 0;
        public static final int GALLERY = 1;
        public static final int FREEDOM = 2;
        public static final int SETTINGS = 3;
        public static final int LOGIN = 4;
    }

    public static class BannerActionType {

        public static final int NONE = 0;
        public static final int URL = 1;
        public static final int EVENT = 2;
        public static final int SCREEN = 3;
        public static final int GALLERY = 4;
    }

    public static class BannerType {

        public static final int HOME = 0;
        public static final int FREEDOM = 1;
        public static final int EVENT = 2;

        /**
         * {@link BannerType}
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Banner {
        }
    }

    /**
     * SubscribeConfirmFragment gives PACKAGE and COMPILATION fixed artist labels and uses the
     * singer name for any other value.
     */
    public @interface CtContentType {

        int SINGLE = 1;
        int PACKAGE = 2;
        int COMPILATION = 3;
        int PROMOTION = 4;
    }

    public @interface CtPurchaseType {

        int SUBSCRIBE = 1;
        int GIFT = 2;
    }

    /**
     * SubscribeConfirmFragment shows the monthly price for MONTHLY and for any code outside this
     * set.
     */
    public @interface CtRenewalType {

        int MONTHLY = 1;
        int WEEKLY = 2;
        int DAILY = 3;
    }

    /**
     * A logged-in OCM user is asked to switch to NCM before subscribing.
     */
    public @interface CtUserType {

        int INVALID = 0;
        int NCM = 1;
        int OCM = 2;
    }

    public static class EventContentType {

        public static final int EVENT_NORMAL_TICKET = 0;
        public static final int EVENT_ROI_TICKET = 1;
        public static final int ARTIST = 2;
        public static final int CONTEST = 3;

        /**
         * This annotation and the other empty source-retained ones are dropped by the compiler and
         * add no checks of their own.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ContentType {
        }
    }

    /**
     * Values here differ from PlaylistType for the same service, so one set cannot stand in for
     * the other.
     */
    public static class PARTNER {

        public static final int SPOTIFY = 0;
        public static final int DEEZER = 1;
        public static final int RDIO = 2;

        /**
         * {@link PARTNER}
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface MusicApp {
        }
    }

    public static class PlaylistType {

        public static final int SPOTIFY = 1;
        public static final int DEEZER = 2;

        /**
         * {@link PlaylistType}
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Playlist {
        }
    }

    public static class PnActionType {

        public static final int MESSAGE = 0;
        public static final int URL = 1;
        public static final int EVENT = 2;
        public static final int FREEDOM = 3;
        public static final int TICKET_ASSIGNED = 4;
    }

    public static class TextType {

        public static final int FREEDOM_SCREEN = 0;
        public static final int MUSIC = 1;
        public static final int VIDEO = 2;
        public static final int FREEDOM_PARTNER = 3;
        public static final int TERMS = 4;

        /**
         * {@link TextType}
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Text {
        }
    }

    public static class TrendType {

        public static final int ALL = 0;
        public static final int TWITTER = 1;
        public static final int INSTAGRAM = 2;
        public static final int YOUTUBE = 3;
    }
}
