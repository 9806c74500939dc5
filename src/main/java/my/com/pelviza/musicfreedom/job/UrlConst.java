/*
 * Builds request URLs: server endpoints under one base address, plus search and playlist URLs for
 * Spotify and Deezer. Each method parses a base string, appends path segments and query parameters
 * through Uri.Builder, which percent-encodes each one, and returns the result as a string. The
 * server bases are computed once when the class loads. The third-party bases are read from system
 * properties on every call.
 */
package my.com.pelviza.musicfreedom.job;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class UrlConst {

    /**
     * Read once at class load from the tuneshub.url system property, with a fallback to the
     * default; changing the property later does not affect these constants.
     */
    private static final String SERVER_URL = System.getProperty("tuneshub.url", "http://api.tuneshub.example");
    private static final String API_DEVICE = SERVER_URL + "/Api/Device";
    private static final String API_ACCOUNT = SERVER_URL + "/Api/Account";
    private static final String API_EVENT = SERVER_URL + "/Api/Event";
    private static final String API_NOTIFICATION = SERVER_URL + "/Api/Notification";
    private static final String API_TICKET = SERVER_URL + "/Api/Ticket";
    private static final String API_FREEDOM = SERVER_URL + "/Api/Freedom";
    private static final String API_PARTNER = SERVER_URL + "/Api/Partner";
    private static final String API_GALLERY = SERVER_URL + "/Api/Gallery";
    private static final String API_TEXT = SERVER_URL + "/Api/TextSetting";
    private static final String API_BANNER = SERVER_URL + "/Api/Banner";
    private static final String API_VERSION = SERVER_URL + "/Api/Version";

    /**
     * Returns the device base itself, with no extra segment or token.
     */
    public static String registerDevice() {
        return API_DEVICE;
    }

    /**
     * Login and AutoLogin put no token or query in the URL.
     */
    public static String loginOtp() {
        return Uri.parse(API_ACCOUNT)
                .buildUpon()
                .appendPath("Login")
                .toString();
    }

    public static String autologin() {
        return Uri.parse(API_ACCOUNT)
                .buildUpon()
                .appendPath("AutoLogin")
                .toString();
    }

    /**
     * The token goes in as a query parameter, so token abc gives
     * .../Api/Account/LoginPeriodically?accessToken=abc.
     */
    public static String periodicCheck(String token) {
        return Uri.parse(API_ACCOUNT)
                .buildUpon()
                .appendPath("LoginPeriodically")
                .appendQueryParameter("accessToken", token)
                .toString();
    }

    /**
     * Same token query as periodicCheck, on the Logout segment.
     */
    public static String logout(String token) {
        return Uri.parse(API_ACCOUNT)
                .buildUpon()
                .appendPath("Logout")
                .appendQueryParameter("accessToken", token)
                .toString();
    }

    /**
     * accessToken is optional: null or empty leaves the parameter out, so eventId 5 without a
     * token gives .../Api/Event/Get?eventId=5.
     */
    public static String getEventNew(@Nullable String accessToken, long eventId) {
        Uri.Builder builder = Uri.parse(API_EVENT)
                .buildUpon()
                .appendPath("Get")
                .appendQueryParameter("eventId", String.valueOf(eventId));

        if (!TextUtils.isEmpty(accessToken)) {
            builder.appendQueryParameter("accessToken", accessToken);
        }

        return builder.toString();
    }

    /**
     * take and skip go out unchanged as decimal strings, so take 10 and skip 20 give
     * .../Api/Event/List?take=10&skip=20.
     */
    public static String getEvents(int take, int skip) {
        return Uri.parse(API_EVENT)
                .buildUpon()
                .appendPath("List")
                .appendQueryParameter("take", String.valueOf(take))
                .appendQueryParameter("skip", String.valueOf(skip))
                .toString();
    }

    /**
     * Unlike getEventNew, the token is always appended here, ahead of eventId.
     */
    public static String getCallerTuneList(String accessToken, long eventId) {
        return Uri.parse(API_EVENT)
                .buildUpon()
                .appendPath("CallerTuneList")
                .appendQueryParameter("accessToken", accessToken)
                .appendQueryParameter("eventId", String.valueOf(eventId))
                .toString();
    }

    /**
     * Shares the CallerTuneList path with getCallerTuneList but selects by contentId and
     * ctcontentType instead of eventId.
     */
    public static String getSongList(String accessToken, String contentId, int contentType) {
        return Uri.parse(API_EVENT)
                .buildUpon()
                .appendPath("CallerTuneList")
                .appendQueryParameter("accessToken", accessToken)
                .appendQueryParameter("contentId", contentId)
                .appendQueryParameter("ctcontentType", String.valueOf(contentType))
                .toString();
    }

    /**
     * PurchaseContentJob uses this when the purchase has a receiver phone number; the event id
     * goes in the query.
     */
    public static String giftSong(String accessToken, long eventId) {
        return Uri.parse(API_EVENT)
                .buildUpon()
                .appendPath("Gift")
                .appendQueryParameter("accessToken", accessToken)
                .appendQueryParameter("eventId", String.valueOf(eventId))
                .toString();
    }

    /**
     * PurchaseContentJob uses this when no receiver phone number is set; only the token is in the
     * URL, and the purchase travels in the request body.
     */
    public static String buySong(String accessToken) {
        return Uri.parse(API_EVENT)
                .buildUpon()
                .appendPath("Buy")
                .appendQueryParameter("accessToken", accessToken)
                .toString();
    }

    /**
     * bannerType is sent as its decimal value, with no token.
     */
    public static String getBanners(int bannerType) {
        return Uri.parse(API_BANNER)
                .buildUpon()
                .appendPath("List")
                .appendQueryParameter("bannerType", String.valueOf(bannerType))
                .toString();
    }

    /**
     * Same take and skip encoding as getEvents, with the token added before them.
     */
    public static String getTickets(String accessToken, int take, int skip) {
        return Uri.parse(API_TICKET)
                .buildUpon()
                .appendPath("List")
                .appendQueryParameter("accessToken", accessToken)
                .appendQueryParameter("take", String.valueOf(take))
                .appendQueryParameter("skip", String.valueOf(skip))
                .toString();
    }

    /**
     * Unlike getEventNew, the token here is always appended, even when it is empty.
     */
    public static String getTicket(String accessToken, long eventId) {
        return Uri.parse(API_TICKET)
                .buildUpon()
                .appendPath("Get")
                .appendQueryParameter("accessToken", accessToken)
                .appendQueryParameter("eventId", String.valueOf(eventId))
                .toString();
    }

    public static String claimTicket(String accessToken, long eventId) {
        return Uri.parse(API_TICKET)
                .buildUpon()
                .appendPath("Claim")
                .appendQueryParameter("accessToken", accessToken)
                .appendQueryParameter("eventId", String.valueOf(eventId))
                .toString();
    }

    /**
     * Same query as claimTicket, under the Roi segment.
     */
    public static String claimRoiContest(String accessToken, long eventId) {
        return Uri.parse(API_TICKET)
                .buildUpon()
                .appendPath("Roi")
                .appendQueryParameter("accessToken", accessToken)
                .appendQueryParameter("eventId", String.valueOf(eventId))
                .toString();
    }

    /**
     * MyPackages and TopUpPackage each take only the token.
     */
    public static String getMyPackage(String accessToken) {
        return Uri.parse(API_FREEDOM)
                .buildUpon()
                .appendPath("MyPackages")
                .appendQueryParameter("accessToken", accessToken)
                .toString();
    }

    public static String getTopUpPackage(String accessToken) {
        return Uri.parse(API_FREEDOM)
                .buildUpon()
                .appendPath("TopUpPackage")
                .appendQueryParameter("accessToken", accessToken)
                .toString();
    }

    /**
     * SubscribePackage uses this. All four values are query parameters, so characters such as
     * spaces or & in offerName are percent-encoded rather than splitting the query.
     */
    public static String subscribeTopUpPackage(String accessToken, String orderId, String offerId, String offerName) {
        return Uri.parse(API_FREEDOM)
                .buildUpon()
                .appendPath("Subscribe")
                .appendQueryParameter("accessToken", accessToken)
                .appendQueryParameter("orderId", orderId)
                .appendQueryParameter("offerId", offerId)
                .appendQueryParameter("offerName", offerName)
                .toString();
    }

    /**
     * Reads the spotify.url property on each call. The keyword is encoded, so "a b" becomes
     * q=a%20b, while type, market and limit are fixed.
     */
    public static String searchSpotify(String keyword) {
        return Uri.parse(System.getProperty("spotify.url", "https://api.spotify.com"))
                .buildUpon()
                .appendPath("v1")
                .appendPath("search")
                .appendQueryParameter("q", keyword)
                .appendQueryParameter("type", "track")
                .appendQueryParameter("market", "MY")
                .appendQueryParameter("limit", "1")
                .toString();
    }

    /**
     * Reads deezer.url on each call; limit is fixed at 1, as in the Spotify search.
     */
    public static String searchDeezer(String keyword) {
        return Uri.parse(System.getProperty("deezer.url", "http://api.deezer.com"))
                .buildUpon()
                .appendPath("search")
                .appendPath("track")
                .appendQueryParameter("q", keyword)
                .appendQueryParameter("limit", "1")
                .toString();
    }

    /**
     * appendPath encodes each segment, so a slash inside username or playlistId stays within its
     * own segment as %2F.
     */
    public static String getSpotifyPlaylist(String username, String playlistId) {
        return Uri.parse(System.getProperty("spotify.url", "https://api.spotify.com"))
                .buildUpon()
                .appendPath("v1")
                .appendPath("users")
                .appendPath(username)
                .appendPath("playlists")
                .appendPath(playlistId)
                .toString();
    }

    /**
     * The playlist id is the only variable part, placed as a path segment rather than a query
     * value.
     */
    public static String getDeezerPlaylist(String playlistId) {
        return Uri.parse(System.getProperty("deezer.url", "http://api.deezer.com"))
                .buildUpon()
                .appendPath("playlist")
                .appendPath(playlistId)
                .toString();
    }

    /**
     * Takes no parameters and sends no token.
     */
    public static String getFeaturedPartners() {
        return Uri.parse(API_PARTNER)
                .buildUpon()
                .appendPath("FeaturedList")
                .toString();
    }

    /**
     * Same take and skip encoding as getEvents, under the partner area.
     */
    public static String getPartners(int take, int skip) {
        return Uri.parse(API_PARTNER)
                .buildUpon()
                .appendPath("List")
                .appendQueryParameter("take", String.valueOf(take))
                .appendQueryParameter("skip", String.valueOf(skip))
                .toString();
    }

    public static String getGallery(int take, int skip) {
        return Uri.parse(API_GALLERY)
                .buildUpon()
                .appendPath("List")
                .appendQueryParameter("take", String.valueOf(take))
                .appendQueryParameter("skip", String.valueOf(skip))
                .toString();
    }

    /**
     * Returns only the galleryId query; getGalleryItems uses the same Single path with filter and
     * paging parameters added.
     */
    public static String getGallerySingle(long galleryId) {
        return Uri.parse(API_GALLERY)
                .buildUpon()
                .appendPath("Single")
                .appendQueryParameter("galleryId", String.valueOf(galleryId))
                .toString();
    }

    public static String getGalleryItems(long galleryId, int filterType, int take, int skip) {
        return Uri.parse(API_GALLERY)
                .buildUpon()
                .appendPath("Single")
                .appendQueryParameter("galleryId", String.valueOf(galleryId))
                .appendQueryParameter("filterType", String.valueOf(filterType))
                .appendQueryParameter("take", String.valueOf(take))
                .appendQueryParameter("skip", String.valueOf(skip))
                .toString();
    }

    /**
     * deviceType is always sent as the fixed string 2, after the token and paging values.
     */
    public static String getNotificationList(String accessToken, int take, int skip) {
        return Uri.parse(API_NOTIFICATION)
                .buildUpon()
                .appendPath("List")
                .appendQueryParameter("accessToken", accessToken)
                .appendQueryParameter("take", String.valueOf(take))
                .appendQueryParameter("skip", String.valueOf(skip))
                .appendQueryParameter("deviceType", "2")
                .toString();
    }

    /**
     * NotificationSetAllRead calls this and sends it as a PUT.
     */
    public static String markAllNotificationRead(String accessToken) {
        return Uri.parse(API_NOTIFICATION)
                .buildUpon()
                .appendPath("AllRead")
                .appendQueryParameter("accessToken", accessToken)
                .toString();
    }


    /**
     * A token-only query like markAllNotificationRead, on the UnreadCount segment.
     */
    public static String getNotificationUnreadCount(String accessToken) {
        return Uri.parse(API_NOTIFICATION)
                .buildUpon()
                .appendPath("UnreadCount")
                .appendQueryParameter("accessToken", accessToken)
                .toString();
    }

    /**
     * textType is sent as its decimal value, with no token.
     */
    public static String getTextStoreSingle(int textType) {
        return Uri.parse(API_TEXT)
                .buildUpon()
                .appendPath("Single")
                .appendQueryParameter("textType", String.valueOf(textType))
                .toString();
    }

    /**
     * Both values are passed as given apart from encoding, and the path repeats Version, giving
     * .../Api/Version/Version.
     */
    public static String getVersion(String versionNo, String deviceType) {
        return Uri.parse(API_VERSION)
                .buildUpon()
                .appendPath("Version")
                .appendQueryParameter("versionNo", versionNo)
                .appendQueryParameter("deviceType", deviceType)
                .toString();
    }
}
