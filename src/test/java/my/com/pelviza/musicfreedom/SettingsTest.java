package my.com.pelviza.musicfreedom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.gcm.GcmNetworkManager;

import butterknife.internal.DebouncingOnClickListener;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import my.com.pelviza.musicfreedom.event.LogoutEvent;
import my.com.pelviza.musicfreedom.ui.HomeActivity;
import my.com.pelviza.musicfreedom.ui.SettingsActivity;
import my.com.pelviza.musicfreedom.util.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SettingsTest extends AppTestBase {

    /** EventBus 2.4 cannot call the base's anonymous recorder; this one is a public class. */
    @Before
    public void recordThroughAPublicSubscriber() {
        EventBus.getDefault().unregister(ReflectionHelpers.getField(this, "recorder"));
        EventBus.getDefault().register(new Recorder(events));
        // ButterKnife lets one click through until the main looper runs; a new process starts open.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** A tap, then the main looper runs as it does between taps. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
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

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent settings() {
        return new Intent(app(), SettingsActivity.class);
    }

    private static void install(String name, IntentFilter filter) {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        ComponentName app = new ComponentName("com.example." + name, "com.example." + name + ".Main");
        pm.addActivityIfNotPresent(app);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(app, filter);
    }

    @Test
    public void showsTheVersionAndTheLinksStartTheirIntents() throws Exception {
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        install("browser", web);
        install("mail", new IntentFilter(Intent.ACTION_SEND, "rfc/822"));
        SettingsActivity screen = launch(SettingsActivity.class, settings());
        assertEquals("Version 1.0.19", ((TextView) screen.findViewById(R.id.txt_version)).getText().toString());

        click(screen.findViewById(R.id.btn_fb));
        assertEquals("http://links.example/freedomfb", nextStartedActivity().getDataString());
        click(screen.findViewById(R.id.btn_twitter));
        assertEquals("http://links.example/freedomtt", nextStartedActivity().getDataString());
        click(screen.findViewById(R.id.btn_website));
        assertEquals("http://links.example/freedomw", nextStartedActivity().getDataString());
        click(screen.findViewById(R.id.text_terms));
        Intent terms = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertTrue(terms.getDataString().endsWith("/freedomtnc"));
        click(screen.findViewById(R.id.btn_email));
        Intent mail = nextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Version: 1.0.19"));
    }

    private static int status(String path) throws IOException {
        return ((HttpURLConnection) new URL(server.url() + path).openConnection()).getResponseCode();
    }

    @Test
    public void logOutEndsTheSessionStopsTheCheckRestartsHomeAndReloadsThePanel() throws Exception {
        logIn();
        String token = UserUtil.getToken(app());
        SettingsActivity screen = launch(SettingsActivity.class, settings());
        ListView panel = (ListView) screen.findViewById(android.R.id.list);
        idleUntil(() -> panel.getAdapter().getCount() - panel.getFooterViewsCount() == 15);
        assertEquals("60123456789", ((TextView) screen.findViewById(R.id.text_phone)).getText().toString());
        TextView logout = (TextView) screen.findViewById(R.id.btn_login_logout);
        assertEquals(screen.getString(R.string.btn_logout), logout.getText().toString());

        click(logout);
        assertFalse(UserUtil.isLogin(app()));
        assertTrue(GcmNetworkManager.getInstance(app()).getScheduledTasks().isEmpty());
        Intent home = nextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(screen.getString(R.string.msg_logout), ShadowToast.getTextOfLatestToast());
        awaitEvent(LogoutEvent.OnLogout.class);
        idleUntil(() -> panel.getAdapter().getCount() - panel.getFooterViewsCount() == 0); // the panel reloads
        idleUntil(() -> {
            try {
                return status("/Api/Account/LoginPeriodically?accessToken=" + token) == 401;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
