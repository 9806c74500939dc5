/*
 * Robolectric tests that drive the home screen and the GCM push path against the test server. They
 * cover banner rows and where banner taps lead, pull-to-refresh, the forced and optional update
 * dialogs, the notification a push posts, where a tap on it leads, and the settings switch that
 * silences pushes. The helpers launch a fresh HomeActivity, press a dialog button and then drain
 * the main looper, and find a banner image inside one cell of a row. The push helper starts the
 * GCM listener service directly and reads back the notification it posted. Server answers arrive
 * asynchronously, so most checks wait with idleUntil before asserting.
 */
package my.com.pelviza.musicfreedom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.*;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.*;
import android.widget.*;

import com.norrolor.gcm.GcmIntentService;
import com.norrolor.widget.ExtendSwipeRefreshLayout;

import com.google.gson.JsonArray;

import de.greenrobot.event.EventBus;

import java.time.Duration;

import my.com.pelviza.musicfreedom.ui.*;
import my.com.pelviza.musicfreedom.model.Banner;
import my.com.pelviza.musicfreedom.util.CacheUtil;
import my.com.pelviza.musicfreedom.util.PrefUtil;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** Home, and the pushes that open it. */
public class HomeTest extends AppTestBase {

    /** EventBus 2.4 cannot call the base's anonymous recorder, which then throws in the app's posts. */

    private static Context app() {
        // The Robolectric application, used to build intents and to reach the package manager, the
        // notification manager and preferences.
        return RuntimeEnvironment.getApplication();
    }

    private static HomeActivity home() {
        // Each call builds and starts a new activity instance; the version test relies on this to
        // see a second launch react to a changed version name.
        return launch(HomeActivity.class, new Intent(app(), HomeActivity.class));
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // A button click only posts the dismissal and any activity start, so the looper is drained
        // here to let callers assert right after pressing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The banner image in a row's cell. */
    private static View banner(View row, int cell) {
        // Each cell of a paired row holds its own view with the iv_homeBanner id, so the lookup
        // first narrows to the cell; a lookup on the whole row could not tell the left image from
        // the right.
        return row.findViewById(cell).findViewById(R.id.iv_homeBanner);
    }

    @Test
    public void bannersFillFullAndPairedRowsAndTapsRouteByActionType() {
        // Registers an app for the http scheme so that the web-page banner's view intent has a
        // handler to resolve to.
        installApp("com.example.browser", "http", null);
        ViewGroup rows = (ViewGroup) home().findViewById(R.id.container_home);
        // The server's four home banners: the first full width, then pairs, the last pair half empty.
        idleUntil(() -> rows.getChildCount() == 3);
        // Four banners give three rows: banner 1 fills row 0, banners 2 and 3 share row 1, and
        // banner 4 sits alone in row 2.
        View pair = rows.getChildAt(1), lastPair = rows.getChildAt(2);
        // INVISIBLE rather than GONE, so the empty right cell still takes up its half of the row.
        assertEquals(View.INVISIBLE, banner(lastPair, R.id.iv_homeBannerRight).getVisibility());

        rows.getChildAt(0).findViewById(R.id.iv_homeBanner).performClick(); // ActionType 2: an event
        // Each tap starts at most one activity; nextStartedActivity takes it off Robolectric's
        // queue, so every later assertion sees only the next tap. The default of -1 would expose a
        // missing extra.
        assertEquals(101L, nextStartedActivity().getLongExtra(EventDetailActivity.EVENT_ID, -1));
        banner(pair, R.id.iv_homeBannerLeft).performClick(); // ActionType 1: a web page
        assertEquals(server.url() + "/web/promo/summer", nextStartedActivity().getDataString());
        banner(pair, R.id.iv_homeBannerRight).performClick(); // ActionType 0: nothing
        // A type-0 banner starts nothing, so the queue is empty and this returns null.
        assertNull(nextStartedActivity());
        banner(lastPair, R.id.iv_homeBannerLeft).performClick(); // ActionType 4: a gallery
        assertEquals(1L, nextStartedActivity().getLongExtra(GalleryDetailActivity.GALLERY_ID, -1));
    }

    @Test
    public void pullToRefreshFetchesTheBannersAgain() {
        HomeActivity home = home();
        ViewGroup rows = (ViewGroup) home.findViewById(R.id.container_home);
        idleUntil(() -> rows.getChildCount() == 3);
        ExtendSwipeRefreshLayout swipe = (ExtendSwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // A synthetic drag from y 100 to y 900, all four events sharing one down time and 50 ms
        // apart. The 800 px pull is far enough that the layout starts refreshing on ACTION_UP.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 900, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 900, 0));
        assertTrue(swipe.isRefreshing());
        // The spinner settles, then calls back (Robolectric gives no frame that ends its animation).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The field name must match the layout's private field, because the call reaches it by
        // reflection.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(swipe, "mCircleView"), "onAnimationEnd");
        idleUntil(() -> !swipe.isRefreshing()); // stopped by the new list from the server
        // Still three rows after the second answer of four banners, so a refresh replaces the rows
        // instead of appending to them (appending would give six).
        assertEquals(3, rows.getChildCount());
    }

    @Test
    public void versionCheckShowsTheForcedOrTheOptionalUpdate() {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        // The installed version is set before launch, since the check runs when the screen starts.
        // With the server's answer, 0.9 brings the forced dialog and 1.0 the optional one.
        pm.getInternalMutablePackageInfo(app().getPackageName()).versionName = "0.9";
        HomeActivity home = home();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        // The forced dialog cannot be cancelled, so back cannot dismiss it; its positive button
        // opens the store listing for this package and finishes Home.
        assertFalse(shadowOf((Dialog) forced).isCancelable());
        press(forced, DialogInterface.BUTTON_POSITIVE);
        assertTrue(nextStartedActivity().getDataString().endsWith("details?id=" + app().getPackageName()));
        assertTrue(home.isFinishing());

        pm.getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.0";
        HomeActivity again = home();
        // Until the second launch shows its own dialog, the latest dialog is still the forced one,
        // so the wait rules it out explicitly.
        idleUntil(() -> ShadowDialog.getLatestDialog() != forced && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog optional = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf((Dialog) optional).isCancelable());
        press(optional, DialogInterface.BUTTON_NEGATIVE); // "Not now"
        assertFalse(optional.isShowing());
        // Dismissing the optional dialog with "Not now" leaves Home running, unlike the forced
        // path.
        assertFalse(again.isFinishing());
    }

    /** Delivers a GCM message as GCM does: the listener service started with the message's extras. */
    private static Notification push(String title, String type, String content) {
        // An explicit intent to the listener service with the receive action. The Title,
        // AgmoActionType and AgmoActionContent extras carry the text, the action type and its
        // argument.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app(), GcmIntentService.class)
                .putExtra("from", "000000000000").putExtra("Title", title)
                .putExtra("AgmoActionType", type).putExtra("AgmoActionContent", content);
        // Creating the service and calling startCommand runs its onStartCommand with no flags and
        // start id 1, as a delivery would.
        Robolectric.buildService(GcmIntentService.class, message).create().startCommand(0, 1);
        // Returns the notification posted under the service's fixed id, or null when the service
        // posted none; the switch test relies on that null.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    private static Intent tap(Notification notification) {
        // The intent saved in the notification's PendingIntent, which is what a tap would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** The pop-up that Home, opened from a notification, shows. */
    private static AlertDialog popUp(HomeActivity home) {
        // Checking that the dialog is shown and carries the notification pop-up title keeps
        // another dialog, such as an update prompt, from being taken for the pop-up.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.dialog_title_popup_notification),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        return dialog;
    }

    @Test
    public void aPushShowsANotificationAndRefreshesTheUnreadCount() {
        logIn();
        // Logging in already turns hasUnread on. Waiting for that first keeps the earlier update
        // from landing after the reset below and passing for the push's effect.
        idleUntil(() -> PrefUtil.getBoolean(app(), "hasUnread", false));
        PrefUtil.setBoolean(app(), "hasUnread", false); // as it stood before this push's notification
        Notification shown = push("Doors open at 8", "0", "");
        // The notification's title is always the app name, and the push's Title extra becomes its
        // text.
        assertEquals(app().getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Doors open at 8", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        idleUntil(() -> PrefUtil.getBoolean(app(), "hasUnread", false)); // the server's unread count
    }

    @Test
    public void aTapOnAPushOpensHomesPopUpTheEventOrTheTicket() {
        // Type 0 is a plain message: the notification opens Home, and the pop-up shows the push's
        // title as its message.
        AlertDialog message = popUp(launch(HomeActivity.class, tap(push("Doors open at 8", "0", ""))));
        assertEquals("Doors open at 8", ((TextView) message.findViewById(android.R.id.message)).getText().toString());

        // Type 1 carries a link: the pop-up's positive button opens the push content as a URL.
        AlertDialog link = popUp(launch(HomeActivity.class, tap(push("New playlist", "1", "http://links.example/playlist"))));
        press(link, DialogInterface.BUTTON_POSITIVE); // "Visit Website"
        assertEquals("http://links.example/playlist", nextStartedActivity().getDataString());

        // Type 3: the pop-up's positive button opens FreedomActivity and finishes Home behind it.
        HomeActivity home = launch(HomeActivity.class, tap(push("Free data this week", "3", "")));
        press(popUp(home), DialogInterface.BUTTON_POSITIVE);
        assertEquals(FreedomActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        // Types 2 and 4 skip Home. The notification starts the event or ticket detail screen
        // directly, with the content parsed as the event id 101.
        Intent event = tap(push("Tickets are out", "2", "101"));
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(101L, event.getLongExtra(EventDetailActivity.EVENT_ID, -1));
        Intent ticket = tap(push("Your ticket", "4", "101"));
        assertEquals(MyTicketDetailActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals(101L, ticket.getLongExtra(MyTicketDetailFragment.EVENT_ID, -1));
    }

    @Test
    public void thePopUpOfAPushIsNotShownAgainAfterARotation() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, tap(push("Doors open at 8", "0", ""))).setup();
        AlertDialog shown = popUp(home.get());
        press(shown, DialogInterface.BUTTON_POSITIVE); // "Close"
        // Recreating the activity mimics a rotation, and the recreated activity receives the same
        // intent from the push.
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the one already closed, so the recreated screen built no new
        // pop-up from the same intent.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aShorterFreshBannerListLeavesNoRowOfTheCachedOne() throws Exception {
        // The server's own home banner list: the four banners the first test sees.
        JsonArray banners = Screens.get(server, "/Api/Banner/List?bannerType=0").getAsJsonArray();
        banners.addAll(banners.deepCopy()); // eight banners, as an earlier answer left them in the cache
        // The cache is filled before the activity is created, so the screen's first draw comes
        // from it.
        CacheUtil.put(CacheUtil.KEY_HOME_BANNER, Banner.asList(banners.toString()));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(app(), HomeActivity.class)).create().start();
        // Eight cached banners give five rows: one full-width row, then seven banners in pairs
        // taking four rows, the last one half empty.
        ViewGroup rows = (ViewGroup) home.get().findViewById(R.id.container_home);
        assertEquals(5, rows.getChildCount()); // the cached list, before the server's answer can arrive
        // The rest of the lifecycle runs here. The server's shorter list must then shrink the rows
        // to three, so the two extra rows left from the cache are removed.
        home.postCreate(null).resume().visible();
        idleUntil(() -> rows.getChildCount() == 3); // the server's four
    }

    @Test
    public void theNotificationSwitchIsKeptAndAPushIsDroppedWhileItIsOff() {
        Intent settings = new Intent(app(), SettingsActivity.class);
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup();
        SwitchCompat toggle = (SwitchCompat) screen.get().findViewById(R.id.notification_toggle);
        // Notifications start enabled. Each tap on the switch asks for confirmation before
        // anything changes.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE); // "No" keeps it on
        assertTrue(toggle.isChecked());
        toggle.performClick();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE); // "Disable"
        // The settings screen is destroyed so that the later checks depend only on the stored
        // setting.
        screen.pause().stop().destroy();

        // With notifications off, the service posts nothing, so no notification exists under its
        // id.
        assertNull(push("Doors open at 8", "0", ""));
        SwitchCompat again = (SwitchCompat) launch(SettingsActivity.class, settings).findViewById(R.id.notification_toggle);
        // A new settings screen reads the stored off state back into the switch.
        assertFalse(again.isChecked());
    }
}
