package my.com.pelviza.musicfreedom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.norrolor.gcm.GcmIntentService;

import de.greenrobot.event.EventBus;

import java.util.List;

import my.com.pelviza.musicfreedom.event.NotificationEvent;
import my.com.pelviza.musicfreedom.ui.EventDetailActivity;
import my.com.pelviza.musicfreedom.ui.FreedomActivity;
import my.com.pelviza.musicfreedom.ui.HomeActivity;
import my.com.pelviza.musicfreedom.ui.MyTicketDetailActivity;
import my.com.pelviza.musicfreedom.ui.MyTicketDetailFragment;
import my.com.pelviza.musicfreedom.ui.SettingsActivity;
import my.com.pelviza.musicfreedom.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class PushTest extends AppTestBase {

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

    /** Delivers a GCM message as GCM does: the listener service started with the message's extras. */
    private static Notification push(String title, String type, String content) {
        Context app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GcmIntentService.class)
                .putExtra("from", "000000000000").putExtra("Title", title)
                .putExtra("AgmoActionType", type).putExtra("AgmoActionContent", content);
        Robolectric.buildService(GcmIntentService.class, message).create().startCommand(0, 1);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    private static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** The pop-up that Home, opened from a notification, shows. */
    private static AlertDialog popUp(HomeActivity home) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.dialog_title_popup_notification),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPushShowsANotificationAndRefreshesTheUnreadCount() {
        logIn();
        Context app = RuntimeEnvironment.getApplication();
        idleUntil(() -> PrefUtil.getBoolean(app, "hasUnread", false));
        synchronized (events) {
            events.clear();
        }
        Notification shown = push("Doors open at 8", "0", "");
        assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Doors open at 8", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        awaitEvent(NotificationEvent.OnUpdateNotificationCount.class);
        assertTrue(PrefUtil.getBoolean(app, "hasUnread", false));
    }

    @Test
    public void aTapOpensHomesPopUpTheEventOrTheTicket() {
        AlertDialog message = popUp(launch(HomeActivity.class, tap(push("Doors open at 8", "0", ""))));
        assertEquals("Doors open at 8", ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Close", message.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        AlertDialog link = popUp(launch(HomeActivity.class, tap(push("New playlist", "1", "http://links.example/playlist"))));
        press(link, DialogInterface.BUTTON_POSITIVE);
        Intent web = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://links.example/playlist", web.getDataString());

        HomeActivity home = launch(HomeActivity.class, tap(push("Free data this week", "3", "")));
        press(popUp(home), DialogInterface.BUTTON_POSITIVE);
        assertEquals(FreedomActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        Intent event = tap(push("Tickets are out", "2", "101"));
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(101L, event.getLongExtra(EventDetailActivity.EVENT_ID, -1));

        Intent ticket = tap(push("Your ticket", "4", "101"));
        assertEquals(MyTicketDetailActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals(101L, ticket.getLongExtra(MyTicketDetailFragment.EVENT_ID, -1));
    }

    @Test
    public void theNotificationSwitchIsKeptAndAPushIsDroppedWhileItIsOff() {
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup();
        SwitchCompat toggle = (SwitchCompat) screen.get().findViewById(R.id.notification_toggle);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE); // "No" keeps it on
        assertTrue(toggle.isChecked());
        toggle.performClick();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE); // "Disable"
        assertFalse(toggle.isChecked());
        screen.pause().stop().destroy();

        assertNull(push("Doors open at 8", "0", ""));
        SwitchCompat again = (SwitchCompat) launch(SettingsActivity.class, settings).findViewById(R.id.notification_toggle);
        assertFalse(again.isChecked());
    }
}
