package my.com.pelviza.musicfreedom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.List;

import my.com.pelviza.musicfreedom.model.Notification;
import my.com.pelviza.musicfreedom.ui.BaseActivity;
import my.com.pelviza.musicfreedom.ui.EventDetailActivity;
import my.com.pelviza.musicfreedom.ui.FreedomActivity;
import my.com.pelviza.musicfreedom.ui.GalleryActivity;
import my.com.pelviza.musicfreedom.ui.HomeActivity;
import my.com.pelviza.musicfreedom.ui.MyTicketActivity;
import my.com.pelviza.musicfreedom.ui.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.norrolor.widget.ExtendSwipeRefreshLayout;

/** The left navigation menu and the right notification panel of the drawer screens. */
public class NavigationTest extends AppTestBase {

    /** EventBus 2.4 cannot call the base's anonymous recorder; this one is a public class. */
    @Before
    public void recordThroughAPublicSubscriber() {
        EventBus.getDefault().unregister(ReflectionHelpers.getField(this, "recorder"));
        EventBus.getDefault().register(new Recorder(events));
    }

    public static class Recorder {
        private final List<Object> into;

        Recorder(List<Object> into) {
            this.into = into;
        }

        public void onEvent(Object event) {
            synchronized (into) {
                into.add(event);
            }
        }
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Opens the left menu from the toolbar's menu icon, taps the item with this title, returns the screen started. */
    private static Intent tapMenuItem(BaseActivity activity, int title) {
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        ViewGroup items = (ViewGroup) activity.findViewById(R.id.drawer_items_list);
        assertTrue(items.isShown());
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView t = (TextView) items.getChildAt(i).findViewById(R.id.title);
            if (t != null && t.getText().toString().equals(activity.getString(title))) items.getChildAt(i).performClick();
        }
        assertFalse(items.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return nextStartedActivity();
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachMenuItemOpensItsScreen() {
        logIn();
        HomeActivity home = launch(HomeActivity.class, intent(HomeActivity.class));
        Intent next = tapMenuItem(home, R.string.title_gallery);
        assertScreen(GalleryActivity.class, next);
        assertTrue(home.isFinishing());
        GalleryActivity gallery = launch(GalleryActivity.class, next);
        next = tapMenuItem(gallery, R.string.title_freedom);
        assertScreen(FreedomActivity.class, next);
        FreedomActivity freedom = launch(FreedomActivity.class, next);
        next = tapMenuItem(freedom, R.string.title_my_ticket);
        assertScreen(MyTicketActivity.class, next);
        MyTicketActivity tickets = launch(MyTicketActivity.class, next);
        next = tapMenuItem(tickets, R.string.title_settings);
        assertScreen(SettingsActivity.class, next);
        assertFalse(tickets.isFinishing()); // Settings opens on top
        SettingsActivity settings = launch(SettingsActivity.class, next);
        assertScreen(HomeActivity.class, tapMenuItem(settings, R.string.title_home));
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The notification icon the toolbar shows now (the menu is rebuilt when the count changes). */
    private static int bell(BaseActivity activity) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_notification);
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    @Test
    public void panelPagesTheNotificationsMarksThemReadAndRefreshes() {
        logIn();
        HomeActivity home = launch(HomeActivity.class, intent(HomeActivity.class));
        ListView list = (ListView) home.findViewById(android.R.id.list);
        idleUntil(() -> rows(list) == 15 && bell(home) == R.drawable.icn_new_notification_menu);
        assertFalse(((Notification) list.getItemAtPosition(0)).isRead());

        // A swipe to the left opens the panel, which marks all read on the server.
        View menus = ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        menus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        menus.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 205, 0));
        menus.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 205, 0));
        assertTrue(list.isShown());
        idleUntil(() -> bell(home) == R.drawable.icn_notification_menu);
        list.setSelection(14); // the end of the first page asks for the next
        idleUntil(() -> rows(list) == 20);
        assertEquals(20L, ((Notification) list.getItemAtPosition(19)).getNotificationId());

        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pullToRefresh((ExtendSwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout));
        idleUntil(() -> rows(list) == 15 && ((Notification) list.getItemAtPosition(0)).isRead());
    }

    private static void pullToRefresh(ExtendSwipeRefreshLayout swipe) {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 900, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 900, 0));
        assertTrue(swipe.isRefreshing());
        // The spinner settles, then calls back (Robolectric gives no frame that ends its animation).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(swipe, "mCircleView"), "onAnimationEnd");
    }

    private static AlertDialog tap(ListView list, int position) {
        Object before = ShadowDialog.getLatestDialog();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog() == before ? null : (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTapActsByTheNotificationsType() {
        logIn();
        HomeActivity home = launch(HomeActivity.class, intent(HomeActivity.class));
        ListView list = (ListView) home.findViewById(android.R.id.list);
        idleUntil(() -> rows(list) == 15 && bell(home) == R.drawable.icn_new_notification_menu);
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_notification, 0);
        assertTrue(list.isShown());
        assertEquals(R.drawable.icn_notification_menu, bell(home));

        AlertDialog web = tap(list, 0); // type 1: a dialog that offers the website
        assertEquals("Read the story", message(web));
        assertEquals("Visit Website", web.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(web, DialogInterface.BUTTON_POSITIVE);
        assertEquals(server.url() + "/web/news/1", nextStartedActivity().getDataString());

        assertEquals(null, tap(list, 1)); // type 2: the event
        Intent event = nextStartedActivity();
        assertScreen(EventDetailActivity.class, event);
        assertEquals(401L, event.getLongExtra(EventDetailActivity.EVENT_ID, -1));

        press(tap(list, 3), DialogInterface.BUTTON_POSITIVE); // type 4: the ticket's event
        event = nextStartedActivity();
        assertScreen(EventDetailActivity.class, event);
        assertEquals(101L, event.getLongExtra(EventDetailActivity.EVENT_ID, -1));

        AlertDialog plain = tap(list, 4); // type 0: the message alone
        assertEquals("A note from the team", message(plain));
        press(plain, DialogInterface.BUTTON_POSITIVE);
        assertFalse(plain.isShowing());
        assertEquals(null, nextStartedActivity());

        press(tap(list, 2), DialogInterface.BUTTON_POSITIVE); // type 3: Freedom, in place of this screen
        assertScreen(FreedomActivity.class, nextStartedActivity());
        assertTrue(home.isFinishing());
    }
}
