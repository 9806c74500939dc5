/*
 * Exercises the carrier login against the test server. It covers the screens that open
 * LoginOtpActivity when nobody is logged in, where that screen sends the user after a success or a
 * refused device, and how a session is kept or ended by server answers and by the scheduled
 * ValidationService task. It also checks the Settings screen's links and log-out. Two helpers let
 * a test end a session behind the app's back and then watch the app react: click, which runs the
 * main looper after a tap, and call, which reaches the server's API directly. Tests that need a
 * session start with logIn().
 */
package my.com.pelviza.musicfreedom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;
import com.norrolor.gcm.DeviceInfo;


import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import my.com.pelviza.musicfreedom.event.LoginEvent;
import my.com.pelviza.musicfreedom.model.CtContent;
import my.com.pelviza.musicfreedom.service.ValidationService;
import my.com.pelviza.musicfreedom.ui.*;
import my.com.pelviza.musicfreedom.ui.callertunes.CtContentDetailActivity;
import my.com.pelviza.musicfreedom.util.UserUtil;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The carrier login, from the places that ask for it, the session's upkeep, and Settings. */
public class LoginTest extends AppTestBase {

    private static Context app() {
        // The Robolectric application, used as the Context for intents, stored login state and the
        // package manager.
        return RuntimeEnvironment.getApplication();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** A tap, then the main looper runs as it does between taps. */
    private static void click(View view) {
        view.performClick();
        // Idling after the tap runs whatever the click handler posted to the main looper, before
        // the test looks for started screens or dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the server as another client would; gives the HTTP status. */
    private static int call(String method, String path) throws IOException {
        // path is appended after /Api/, so "Account/Logout?accessToken=..." targets
        // /Api/Account/Logout under the server's base URL; only the status code is read, not the
        // body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/Api/" + path).openConnection();
        c.setRequestMethod(method);
        return c.getResponseCode();
    }

    @Test
    public void claimingWhileLoggedOutLogsInAndReturnsToTheEvent() {
        EventDetailActivity event = launch(EventDetailActivity.class, EventDetailActivity.getIntent(app(), 101));
        TextView button = (TextView) event.findViewById(R.id.response_button);
        // The button is clicked only once it reads the claim text, which shows the event has
        // loaded with the user logged out.
        idleUntil(() -> button.getText().toString().equals(event.getString(R.string.text_claim_now)));
        click(button);
        // The tap must have started the login screen; it is created from that intent and left to
        // finish by itself, with no input given.
        LoginOtpActivity login = launch(LoginOtpActivity.class, nextStartedActivity());
        idleUntil(login::isFinishing);
        assertTrue(UserUtil.isLogin(app()));
        Intent back = nextStartedActivity(); // the screens it was handed, on a new task: Home, then the event
        assertEquals(101L, back.getLongExtra(EventDetailActivity.EVENT_ID, -1));
        Intent under = nextStartedActivity();
        // Home must carry CLEAR_TASK, so it replaces whatever task the login was started from and
        // the event sits above it.
        assertEquals(HomeActivity.class.getName(), screen(under));
        assertTrue((under.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void freedomItsLogInBannerAndCallerTunesAskForTheLogin() throws Exception {
        FreedomActivity freedom = launch(FreedomActivity.class, new Intent(app(), FreedomActivity.class));
        // The dialog's positive button is tapped only once it exists, and the tap must start the
        // login screen.
        idleUntil(() -> freedom.findViewById(android.R.id.button1) != null);
        freedom.findViewById(android.R.id.button1).performClick();
        assertEquals(LoginOtpActivity.class.getName(), screen(nextStartedActivity()));
        ViewGroup banners = (ViewGroup) freedom.findViewById(R.id.h_list);
        // Waits until the first horizontal banner row has three children, so the third, the log-in
        // banner, can be tapped.
        idleUntil(() -> ((ViewGroup) banners.getChildAt(0)).getChildCount() == 3);
        ((ViewGroup) banners.getChildAt(0)).getChildAt(2).performClick(); // "Log in": ActionType 3, screen 4
        assertEquals(LoginOtpActivity.class.getName(), screen(nextStartedActivity()));

        // A caller tune is taken from the server's tune list for event 101 and shown through
        // CtContentDetailActivity.show; the started screen's subscribe and gift buttons must each
        // ask for the login while logged out.
        CtContent tune = CtContent.toList(EventDetailTest.json("/Api/Event/CallerTuneList?eventId=101").toString()).get(0);
        CtContentDetailActivity.show(freedom, banners, tune, 101);
        CtContentDetailActivity tunes = launch(CtContentDetailActivity.class, nextStartedActivity());
        tunes.findViewById(R.id.subscribe).performClick();
        assertEquals(LoginOtpActivity.class.getName(), screen(nextStartedActivity()));
        tunes.findViewById(R.id.gift).performClick();
        assertEquals(LoginOtpActivity.class.getName(), screen(nextStartedActivity()));
    }

    @Test
    public void aRefusedLoginShowsTheServersErrorAndCloses() {
        // The server is told to refuse this device's id, so the login fails with the server's own
        // message rather than a generic one.
        server.refuseDevice(DeviceInfo.id(app()));
        SettingsActivity settings = launch(SettingsActivity.class, new Intent(app(), SettingsActivity.class));
        click(settings.findViewById(R.id.btn_login_logout));
        LoginOtpActivity login = launch(LoginOtpActivity.class, nextStartedActivity());
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        // The error dialog must show the server's text word for word. Pressing its positive button
        // closes the login screen without logging in and without starting another screen.
        assertEquals("This device could not be identified as a subscriber's.",
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        click(error.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(login.isFinishing());
        assertFalse(UserUtil.isLogin(app()));
        assertNull(nextStartedActivity());
    }

    @Test
    public void aLoginThatEndsWhileTheUserIsAwayIsCarriedOut() {
        // The login screen is stopped straight after it starts, so its success event arrives while
        // it is not visible.
        ActivityController<LoginOtpActivity> c = Robolectric.buildActivity(LoginOtpActivity.class).create().start().resume().pause().stop();
        awaitEvent(LoginEvent.OnSuccess.class);
        // Coming back must carry out the deferred result: the screen finishes, the latest dialog
        // no longer shows and Freedom is started.
        c.start().resume();
        assertTrue(c.get().isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(FreedomActivity.class.getName(), screen(nextStartedActivity()));
    }

    @Test
    public void anAnswerWith1005LogsOutAndAsksToLogInAgain() throws IOException {
        logIn();
        // Logging out on the server alone makes the stored token stale. Home's requests must then
        // clear the local login and start the login screen, and the test waits for both to be true
        // together.
        assertEquals(200, call("POST", "Account/Logout?accessToken=" + UserUtil.getToken(app()))); // ends there
        launch(HomeActivity.class, new Intent(app(), HomeActivity.class));
        idleUntil(() -> !UserUtil.isLogin(app()) && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginOtpActivity.class.getName(), screen(nextStartedActivity()));
    }

    /** As GcmNetworkManager runs a task: on a worker thread of its own. */
    private static void runTask(ValidationService service, Task task) {
        // Running onRunTask off the main thread mirrors the scheduler and keeps the main looper
        // free to be idled while the worker runs; the test goes on only once the thread has ended.
        Thread worker = new Thread(() -> service.onRunTask(new TaskParams(task.getTag())));
        worker.start();
        idleUntil(() -> !worker.isAlive());
    }

    @Test
    public void theValidationTaskKeepsALiveSessionAndA1007LogsOut() throws IOException {
        logIn();
        // logIn must have scheduled the validation task; its tag is what onRunTask receives.
        Task task = GcmNetworkManager.getInstance(app()).getScheduledTasks().get(0);
        ValidationService service = Robolectric.setupService(ValidationService.class);
        // A run against a live session keeps the login; after the server-side logout, the same
        // task must end the local login.
        runTask(service, task);
        assertTrue(UserUtil.isLogin(app()));
        assertEquals(200, call("POST", "Account/Logout?accessToken=" + UserUtil.getToken(app())));
        runTask(service, task);
        assertFalse(UserUtil.isLogin(app()));
    }

    private static void install(String name, IntentFilter filter) {
        // Registers a fake app with one activity in the shadow package manager so implicit intents
        // resolve to it. CATEGORY_DEFAULT is added because startActivity only matches implicit
        // intents to filters with that category.
        ComponentName app = new ComponentName("com.example." + name, "com.example." + name + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(app);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void settingsShowsTheVersionAndItsLinksStartTheirIntents() throws Exception {
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        install("browser", web);
        install("mail", new IntentFilter(Intent.ACTION_SEND, "message/rfc822"));
        SettingsActivity screen = launch(SettingsActivity.class, new Intent(app(), SettingsActivity.class));
        assertEquals("Version 1.0.19", ((TextView) screen.findViewById(R.id.txt_version)).getText().toString());

        // Each link button must start an intent whose data carries its target; the terms link is
        // checked only by how its path ends.
        click(screen.findViewById(R.id.btn_fb));
        assertEquals("http://links.example/freedomfb", nextStartedActivity().getDataString());
        click(screen.findViewById(R.id.btn_twitter));
        assertEquals("http://links.example/freedomtt", nextStartedActivity().getDataString());
        click(screen.findViewById(R.id.btn_website));
        assertEquals("http://links.example/freedomw", nextStartedActivity().getDataString());
        click(screen.findViewById(R.id.text_terms));
        assertTrue(nextStartedActivity().getDataString().endsWith("/freedomtnc"));
        click(screen.findViewById(R.id.btn_email));
        Intent mail = nextStartedActivity();
        // The mail intent must put the support address first in EXTRA_EMAIL and the app's version
        // into its body text.
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Version: 1.0.19"));
    }

    @Test
    public void logOutEndsTheSessionStopsTheCheckRestartsHomeAndReloadsThePanel() throws Exception {
        logIn();
        String token = UserUtil.getToken(app());
        SettingsActivity screen = launch(SettingsActivity.class, new Intent(app(), SettingsActivity.class));
        ListView panel = (ListView) screen.findViewById(android.R.id.list);
        // Rows are counted without footers; 15 means the first page of notifications has loaded
        // for the logged-in user.
        idleUntil(() -> panel.getAdapter().getCount() - panel.getFooterViewsCount() == 15);
        TextView logout = (TextView) screen.findViewById(R.id.btn_login_logout);
        assertEquals(screen.getString(R.string.btn_logout), logout.getText().toString());

        // One tap must clear the stored login, leave no scheduled GCM task, restart Home as a new
        // task and show the log-out toast.
        click(logout);
        assertFalse(UserUtil.isLogin(app()));
        assertTrue(GcmNetworkManager.getInstance(app()).getScheduledTasks().isEmpty());
        Intent home = nextStartedActivity();
        assertEquals(HomeActivity.class.getName(), screen(home));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(screen.getString(R.string.msg_logout), ShadowToast.getTextOfLatestToast());
        idleUntil(() -> panel.getAdapter().getCount() - panel.getFooterViewsCount() == 0); // OnLogout reloads it
        // The server-side logout happens in the background, so the old token is polled until the
        // session check answers 401.
        idleUntil(() -> {
            try {
                return call("GET", "Account/LoginPeriodically?accessToken=" + token) == 401; // the Logout job's doing
            } catch (IOException e) {
                // An IOException cannot leave the lambda, so it is rethrown unchecked and fails
                // the test.
                throw new IllegalStateException(e);
            }
        });
    }
}
