package my.com.pelviza.musicfreedom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;
import com.norrolor.gcm.DeviceInfo;

import butterknife.internal.DebouncingOnClickListener;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import my.com.pelviza.musicfreedom.model.CtContent;
import my.com.pelviza.musicfreedom.ui.BaseActivity;
import my.com.pelviza.musicfreedom.ui.EventDetailActivity;
import my.com.pelviza.musicfreedom.ui.FreedomActivity;
import my.com.pelviza.musicfreedom.ui.HomeActivity;
import my.com.pelviza.musicfreedom.ui.LoginOtpActivity;
import my.com.pelviza.musicfreedom.ui.SettingsActivity;
import my.com.pelviza.musicfreedom.ui.callertunes.CtContentDetailActivity;
import my.com.pelviza.musicfreedom.service.ValidationService;
import my.com.pelviza.musicfreedom.util.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LoginTest extends AppTestBase {

    /** EventBus 2.4 cannot call the base's anonymous recorder; this one is a public class. */
    @Before
    public void recordThroughAPublicSubscriber() {
        EventBus.getDefault().unregister(ReflectionHelpers.getField(this, "recorder"));
        EventBus.getDefault().register(new Recorder(events));
        // ButterKnife lets one click through until the main looper runs; a new process starts open.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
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

    private static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Ends the session on the server, as when it expires there. */
    private static void endSession(String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/Api/Account/Logout?accessToken=" + token).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        assertEquals(200, c.getResponseCode());
    }

    private static List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = nextStartedActivity()) != null; ) started.add(0, i);
        return started;
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Opens the left menu from the toolbar's menu icon and taps the item with this title. */
    private static void tapMenuItem(BaseActivity activity, int title) {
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
    }

    @Test
    public void myTicketWhileLoggedOutLogsInStoresTheUserAndOpensFreedom() {
        HomeActivity home = launch(HomeActivity.class, new Intent(app(), HomeActivity.class));
        tapMenuItem(home, R.string.title_my_ticket);
        Intent asked = nextStartedActivity();
        assertEquals(LoginOtpActivity.class.getName(), screen(asked));

        LoginOtpActivity login = launch(LoginOtpActivity.class, asked);
        idleUntil(login::isFinishing);
        assertTrue(UserUtil.isLogin(app()));
        assertEquals("60123456789", UserUtil.getInstance(app()).getPhoneNumber());
        assertEquals(app().getString(R.string.account_logged_in), ShadowToast.getTextOfLatestToast());
        Intent next = nextStartedActivity();
        assertEquals(FreedomActivity.class.getName(), screen(next));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        List<Task> tasks = GcmNetworkManager.getInstance(app()).getScheduledTasks();
        assertEquals(ValidationService.class.getName(), tasks.get(0).getServiceName());
    }

    @Test
    public void claimingWhileLoggedOutLogsInAndReturnsToTheEvent() {
        EventDetailActivity event = launch(EventDetailActivity.class, EventDetailActivity.getIntent(app(), 101));
        TextView button = (TextView) event.findViewById(R.id.response_button);
        idleUntil(() -> button.getText().toString().equals(event.getString(R.string.text_claim_now)));
        button.performClick();
        Intent asked = nextStartedActivity();
        assertEquals(LoginOtpActivity.class.getName(), screen(asked));

        LoginOtpActivity login = launch(LoginOtpActivity.class, asked);
        idleUntil(login::isFinishing);
        assertTrue(UserUtil.isLogin(app()));
        List<Intent> started = startedActivities();
        assertEquals(2, started.size());
        assertEquals(HomeActivity.class.getName(), screen(started.get(0)));
        assertEquals(EventDetailActivity.class.getName(), screen(started.get(1)));
        assertEquals(101L, started.get(1).getLongExtra(EventDetailActivity.EVENT_ID, -1));
    }

    @Test
    public void freedomItsLogInBannerAndCallerTunesAskForTheLogin() throws IOException {
        FreedomActivity freedom = launch(FreedomActivity.class, new Intent(app(), FreedomActivity.class));
        idleUntil(() -> freedom.findViewById(android.R.id.button1) != null);
        freedom.findViewById(android.R.id.button1).performClick();
        assertEquals(LoginOtpActivity.class.getName(), screen(nextStartedActivity()));
        ViewGroup banners = (ViewGroup) freedom.findViewById(R.id.h_list);
        idleUntil(() -> ((ViewGroup) banners.getChildAt(0)).getChildCount() == 3);
        ((ViewGroup) banners.getChildAt(0)).getChildAt(2).performClick(); // "Log in": ActionType 3, screen 4
        assertEquals(LoginOtpActivity.class.getName(), screen(nextStartedActivity()));

        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/Api/Event/CallerTuneList?eventId=101").openConnection();
        CtContent tune = CtContent.toList(new String(c.getInputStream().readAllBytes(), "UTF-8")).get(0);
        CtContentDetailActivity.show(freedom, banners, tune, 101);
        CtContentDetailActivity tunes = launch(CtContentDetailActivity.class, nextStartedActivity());
        tunes.findViewById(R.id.subscribe).performClick();
        assertEquals(LoginOtpActivity.class.getName(), screen(nextStartedActivity()));
        tunes.findViewById(R.id.gift).performClick();
        assertEquals(LoginOtpActivity.class.getName(), screen(nextStartedActivity()));
    }

    @Test
    public void aRefusedLoginShowsTheServersErrorAndCloses() {
        server.refuseDevice(DeviceInfo.id(app()));
        SettingsActivity settings = launch(SettingsActivity.class, new Intent(app(), SettingsActivity.class));
        settings.findViewById(R.id.btn_login_logout).performClick();
        LoginOtpActivity login = launch(LoginOtpActivity.class, nextStartedActivity());
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = (TextView) error.findViewById(android.R.id.message);
        assertEquals("This device could not be identified as a subscriber's.", message.getText().toString());
        assertFalse(login.isFinishing());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertFalse(UserUtil.isLogin(app()));
        assertEquals(null, nextStartedActivity());
    }

    @Test
    public void anAnswerWith1005LogsOutAndAsksToLogInAgain() throws IOException {
        logIn();
        endSession(UserUtil.getToken(app()));
        launch(HomeActivity.class, new Intent(app(), HomeActivity.class));
        idleUntil(() -> !UserUtil.isLogin(app()) && shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(LoginOtpActivity.class.getName(), screen(nextStartedActivity()));
    }

    @Test
    public void theValidationTaskKeepsALiveSessionAndA1007LogsOut() throws IOException {
        logIn();
        Task task = GcmNetworkManager.getInstance(app()).getScheduledTasks().get(0);
        assertEquals("validator", task.getTag());
        ValidationService service = Robolectric.setupService(ValidationService.class);
        runTask(service, task);
        assertTrue(UserUtil.isLogin(app()));

        endSession(UserUtil.getToken(app()));
        runTask(service, task);
        assertFalse(UserUtil.isLogin(app()));
    }

    /** As GcmNetworkManager runs a task: on a worker thread of its own. */
    private static void runTask(ValidationService service, Task task) {
        Thread worker = new Thread(() -> service.onRunTask(new TaskParams(task.getTag())));
        worker.start();
        idleUntil(() -> !worker.isAlive());
    }
}
