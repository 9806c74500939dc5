/*
 * Drives the drawer screens: the left menu, opened from the toolbar's image button, and the right
 * notification panel, opened by a swipe or the menu icon. open checks that an intent names the
 * expected screen before launching it, so each hop through the menu is verified. tapMenuItem opens
 * the menu, taps the row whose title matches and returns the next started intent. The notification
 * tests log in first and wait for the first page of 15 rows and the new-notification icon. They
 * then page, mark read, refresh and tap rows, reading the toolbar icon's resource id through bell.
 */
package my.com.pelviza.musicfreedom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.*;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.norrolor.widget.ExtendSwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import java.time.Duration;

import my.com.pelviza.musicfreedom.model.Notification;
import my.com.pelviza.musicfreedom.service.ValidationService;
import my.com.pelviza.musicfreedom.ui.*;
import my.com.pelviza.musicfreedom.util.UserUtil;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** The left navigation menu and the right notification panel of the drawer screens. */
public class NavigationTest extends AppTestBase {

    /** EventBus 2.4 cannot call the base's anonymous recorder, which then throws in the app's posts. */

    private static <A extends BaseActivity> A open(Class<A> screen, Intent intent) {
        // A failure here names the screen that was expected when a menu item starts the wrong one.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return launch(screen, intent);
    }

    /** Opens the left menu from the toolbar's menu icon, taps the item with this title, gives the screen started. */
    private static Intent tapMenuItem(BaseActivity activity, int title) {
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked, and the menu must be showing
        // afterwards.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        ViewGroup items = (ViewGroup) activity.findViewById(R.id.drawer_items_list);
        assertTrue(items.isShown());
        // Rows are matched by their title text against the string resource, and rows without a
        // title view are skipped; a tap on the matching row must close the menu.
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView t = (TextView) items.getChildAt(i).findViewById(R.id.title);
            if (t != null && t.getText().toString().equals(activity.getString(title))) items.getChildAt(i).performClick();
        }
        assertFalse(items.isShown());
        // The started intent is read only after 250 ms of looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return nextStartedActivity();
    }

    @Test
    public void eachMenuItemOpensItsScreenAndMyTicketAsksForTheLoginFirst() {
        HomeActivity home = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        GalleryActivity gallery = open(GalleryActivity.class, tapMenuItem(home, R.string.title_gallery));
        // Gallery replaces Home, which finishes, while the login asked for by My Ticket opens on
        // top of Gallery, which stays.
        assertTrue(home.isFinishing());
        LoginOtpActivity login = open(LoginOtpActivity.class, tapMenuItem(gallery, R.string.title_my_ticket));
        assertFalse(gallery.isFinishing());

        idleUntil(login::isFinishing); // the carrier login stores token and user, then opens Freedom
        // A successful login must store the phone number, announce it in a toast and schedule
        // ValidationService as the first GCM task.
        assertEquals("60123456789", UserUtil.getInstance(login).getPhoneNumber());
        assertEquals(login.getString(R.string.account_logged_in), ShadowToast.getTextOfLatestToast());
        assertEquals(ValidationService.class.getName(),
                GcmNetworkManager.getInstance(login).getScheduledTasks().get(0).getServiceName());
        Intent next = nextStartedActivity();
        // Freedom must be opened as a fresh task after the login.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        FreedomActivity freedom = open(FreedomActivity.class, next);

        MyTicketActivity tickets = open(MyTicketActivity.class, tapMenuItem(freedom, R.string.title_my_ticket));
        SettingsActivity settings = open(SettingsActivity.class, tapMenuItem(tickets, R.string.title_settings));
        assertFalse(tickets.isFinishing()); // Settings opens on top
        open(HomeActivity.class, tapMenuItem(settings, R.string.title_home));
    }

    @Test
    public void aRecreatedScreenHasOneNotificationPanel() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        // Two recreations stand for two rotations; the panel count afterwards shows whether
        // fragments restored from saved state were added again.
        for (int rotation = 0; rotation < 2; rotation++) home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int panels = 0;
        // Exactly one NotificationFragment must remain among the support fragments, and its list
        // must sit inside the drawer_notification view.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) if (f instanceof NotificationFragment) panels++;
        assertEquals(1, panels);
        assertTrue(home.get().findViewById(R.id.drawer_notification).findViewById(android.R.id.list) != null);
    }

    private static int rows(ListView list) {
        // Adapter count minus footer views: 16 items with one loading footer gives 15
        // notifications.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The notification icon the toolbar shows now (the menu is rebuilt when the count changes). */
    private static int bell(BaseActivity activity) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_notification);
        // The shadow keeps the resource id each drawable was created from, so icons can be
        // compared as R.drawable ids.
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    private static void drag(View view, float x, float y, float toX, float toY) {
        // A gesture of one down, two moves and an up, 50 ms apart and all sharing the down time t.
        // From (300, 200) to (100, 205), the first move lands on the midpoint (200, 202.5).
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void panelPagesTheNotificationsMarksThemReadAndRefreshes() {
        logIn();
        HomeActivity home = launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        ListView list = (ListView) home.findViewById(android.R.id.list);
        // The first page is 15 rows, the toolbar must show the unread icon, and row 0 starts
        // unread.
        idleUntil(() -> rows(list) == 15 && bell(home) == R.drawable.icn_new_notification_menu);
        assertFalse(((Notification) list.getItemAtPosition(0)).isRead());

        // A swipe to the left opens the panel, which marks all read on the server.
        drag(((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0), 300, 200, 100, 205);
        // The panel opens at once, and the icon changes to the read one once the server has marked
        // all read.
        assertTrue(list.isShown());
        idleUntil(() -> bell(home) == R.drawable.icn_notification_menu);
        list.setSelection(14); // the end of the first page asks for the next
        // The second page brings the total to 20, the last row having id 20.
        idleUntil(() -> rows(list) == 20);
        assertEquals(20L, ((Notification) list.getItemAtPosition(19)).getNotificationId());

        // Scrolled back to the top, so the pull gesture reaches the refresh layout instead of
        // scrolling the list.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        ExtendSwipeRefreshLayout swipe = (ExtendSwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout);
        drag(swipe, 100, 100, 100, 900); // pull to refresh
        // The spinner settles, then calls back (Robolectric gives no frame that ends its animation).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Reaches the private mCircleView field and its onAnimationEnd by name through reflection,
        // so renaming either in the widget library breaks this line.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(swipe, "mCircleView"), "onAnimationEnd");
        // The refresh reloads page one: 15 rows again, the first now read.
        idleUntil(() -> rows(list) == 15 && ((Notification) list.getItemAtPosition(0)).isRead());
    }

    /** Taps a row; gives the dialog it opened, or null. */
    private static AlertDialog tap(ListView list, int position) {
        // Dialogs are compared by identity with the latest one before the tap, so a tap that opens
        // none leaves the same dialog latest and gives null.
        Object before = ShadowDialog.getLatestDialog();
        // The row view is built fresh from the adapter, with position passed as both position and
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog() == before ? null : (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs the button's started intent or dismissal before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMenuIconOpensThePanelAndATapActsByTheNotificationsType() {
        logIn();
        HomeActivity home = launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        ListView list = (ListView) home.findViewById(android.R.id.list);
        idleUntil(() -> rows(list) == 15 && bell(home) == R.drawable.icn_new_notification_menu);
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_notification, 0);
        // The menu item was fired with performIdentifierAction, as a tap would fire it, and the
        // panel must now show with the read icon.
        assertTrue(list.isShown());
        assertEquals(R.drawable.icn_notification_menu, bell(home));

        AlertDialog web = tap(list, 0); // type 1: a dialog that offers the website
        assertEquals("Read the story", message(web));
        assertEquals("Visit Website", web.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(web, DialogInterface.BUTTON_POSITIVE);
        assertEquals(server.url() + "/web/news/1", nextStartedActivity().getDataString());

        assertNull(tap(list, 1)); // type 2: the event
        // Type 2 opens the event directly, with id 401, and shows no dialog first.
        assertEquals(401L, nextStartedActivity().getLongExtra(EventDetailActivity.EVENT_ID, -1));
        press(tap(list, 3), DialogInterface.BUTTON_POSITIVE); // type 4: the ticket's event
        assertEquals(101L, nextStartedActivity().getLongExtra(EventDetailActivity.EVENT_ID, -1));

        AlertDialog plain = tap(list, 4); // type 0: the message alone
        assertEquals("A note from the team", message(plain));
        press(plain, DialogInterface.BUTTON_POSITIVE);
        // The plain message's button starts nothing.
        assertNull(nextStartedActivity());

        press(tap(list, 2), DialogInterface.BUTTON_POSITIVE); // type 3: Freedom, in place of this screen
        assertEquals(FreedomActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // Type 3 finishes Home after starting Freedom.
        assertTrue(home.isFinishing());
    }
}
