/*
 * Sends app analytics to two services at once: a Google Analytics Tracker and a Facebook
 * AppEventsLogger, both held in static fields. initializeAnalyticsTracker must run before any send
 * method. The Google calls are skipped when canSend fails, but every send method calls the
 * Facebook logger without a null check. Screen views, events and social interactions each go to
 * both services, with the screen name, category or network passed to Facebook as a parameter or
 * event name.
 */
package my.com.pelviza.musicfreedom.util;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;

public class AnalyticsManager {

    /**
     * Category strings passed as the first argument to sendEvent; Facebook receives the same
     * string as its event name.
     */
    public static final String CAT_AUTO_LOGIN = "Auto Login";
    public static final String CAT_LOGOUT = "Logout";
    public static final String CAT_CONTACT_US = "Contact";
    public static final String CAT_SHARE = "Share";

    public static final String CAT_BANNER_HOME_CLICK = "Banner-Home";
    public static final String CAT_BANNER_SONG_CLICK = "Banner-Song";
    public static final String CAT_GALLERY_CLICK = "Gallery";
    public static final String CAT_NOTIFICATION_CLICK = "Notification";

    public static final String CAT_CALLERTUNES = "Callertunes Detail";
    public static final String CAT_PREVIEW_SONG = "Preview Song";
    public static final String CAT_PREVIEW_VIDEO = "Preview Video";

    public static final String CAT_CALLERTUNES_CLICK_SUB = "Click Subscribe Callertunes";
    public static final String CAT_CALLERTUNES_CLICK_GIFT = "Click Subscribe Callertunes";
    public static final String CAT_CALLERTUNES_SUB = "Subscribe Callertunes";
    public static final String CAT_CALLERTUNES_GIFT = "Gift Callertunes";

    public static final String CAT_FREEDOM = "Freedom";
    public static final String CAT_FREEDOM_BANNER = "Banner-Freedom";

    public static final String CAT_CLICK_PLAYLIST = "Click Playlist";
    public static final String CAT_SONG_PARTNER = "Listen Song Partner";

    public static final String CAT_GET_TICKET = "Get Tickets";
    public static final String CAT_VIEW_TICKET = "View My Tickets";
    public static final String CAT_GET_DIRECTION = "Get directions";
    public static final String CAT_GET_TICKET_SUCCESS = "Get Ticket Success";
    public static final String CAT_SUPPORTED_APP_CLICK = "Supported Apps Click";

    // For social network
    public static final String ACTION_Facebook = "Facebook";
    public static final String ACTION_Twitter = "Twitter";
    public static final String ACTION_Website = "Website";
    public static final String ACTION_Email = "Email";
    public static final String ACTION_ACTIVATE = "Activate";
    public static final String ACTION_ACTIVATE_SUCCESS = "Activate Success";
    public static final String ACTION_LOGIN_SUCCESS = "Login Success";
    public static final String ACTION_LOGIN_FAILED = "Login Failed";
    public static final String ACTION_VIEW_QUOTA = "View Quota";

    /**
     * Set by initializeAnalyticsTracker or replaced by setTracker; a null value turns off every
     * Google send through canSend.
     */
    private static Tracker mTracker;
    private static Context sAppContext = null;
    private static AppEventsLogger logger = null;

    /**
     * Google gets the screen name set on the tracker plus a screen-view hit. Facebook gets a
     * viewed-content event with the name as content type.
     */
    public static void sendScreenView(String classname) {
        if (canSend()) {
            mTracker.setScreenName(classname);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        //facebook
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, classname);
        AnalyticsManager.logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params);
    }

    /**
     * True only after initializeAnalyticsTracker has stored a context and a tracker exists; it
     * gates the Google calls only.
     */
    private static boolean canSend() {
        return ((sAppContext != null) && (mTracker != null));
    }

    /**
     * The label is the logged-in user's phone number, or an empty string when nobody is logged in
     * or the number is null; the value is always 0.
     */
    public static void sendEvent(String category, String action) {

        String accountNo = "";

        if (UserUtil.isLogin(MyApplication.getInstance()) && UserUtil.getInstance(MyApplication.getInstance()) != null && UserUtil.getInstance(MyApplication.getInstance()).getPhoneNumber() != null) {
            accountNo = UserUtil.getInstance(MyApplication.getInstance()).getPhoneNumber();
        }
        sendEvent(category, action, accountNo, 0);
    }


    /**
     * Google gets all four fields. Facebook gets category as the event name and action as the
     * description, so label and value reach Google only.
     */
    public static void sendEvent(String category, String action, String label, long value) {
        if (canSend()) {
            mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(category)
                            .setAction(action)
                            .setLabel(label)
                            .setValue(value)
                            .build()
            );
        }

        //facebook analytics event
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, action);
        AnalyticsManager.logger.logEvent(category, parameters);

    }


    public static void sendEvent(String category, String action, String label) {
        sendEvent(category, action, label, 0);

    }

    /**
     * Network, action and target go to Google as a social hit; Facebook logs an event named after
     * the network, with action as the description.
     */
    public static void sendSocialInteractions(String network, String action, String label) {
        if (canSend()) {
            mTracker.send(new HitBuilders.SocialBuilder()
                    .setNetwork(network)
                    .setAction(action)
                    .setTarget(label)
                    .build());
        }

        //facebook analytics event
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, action);
        AnalyticsManager.logger.logEvent(network, parameters);
    }

    /**
     * Synchronized and repeatable: the tracker and logger are created only while still null, but
     * sAppContext is overwritten on every call. For example, a second call keeps the first tracker
     * and stores the new application context.
     */
    public synchronized static void initializeAnalyticsTracker(Context context) {
        sAppContext = context.getApplicationContext();
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            mTracker = analytics.newTracker(R.xml.app_tracker);
            mTracker.enableAdvertisingIdCollection(true);
        }

        // Each debug line prints true when the checked field is still null.
        if (LogUtil.DEBUG) {
            LogUtil.d("initializeAnalyticsTracker", "initializeAnalyticsTracker = " + (mTracker == null) + ", context  =" + (sAppContext == null));
        }
        if (AnalyticsManager.logger == null) {
            AnalyticsManager.logger = AppEventsLogger.newLogger(context);
        }

        if (LogUtil.DEBUG) {
            LogUtil.d("initializeAppEventsLogger", "initializeAppEventsLogger = " + (AnalyticsManager.logger == null) + ", context  =" + (sAppContext == null));
        }
    }

    public Tracker getTracker() {
        return mTracker;
    }

    /**
     * Replaces the shared tracker without touching the Facebook logger or the stored context.
     */
    public synchronized static void setTracker(Tracker mTracker) {
        AnalyticsManager.mTracker = mTracker;
    }
}
