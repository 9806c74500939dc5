package my.com.pelviza.musicfreedom;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import my.com.pelviza.musicfreedom.ui.LoginOtpActivity;
import my.com.pelviza.musicfreedom.util.UserUtil;

import stubs.server.ApiServer;

/**
 * Runs the app under Robolectric against the replacement server of stubs/server, started once per
 * class loader before the app's classes read its address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final ApiServer server = TestServer.startShared();

    /** Every event the app posts on its bus during a test. */
    protected final List<Object> events = new ArrayList<>();
    private final Recorder recorder = new Recorder(events);

    /** Public, as EventBus calls its subscribers' methods by reflection. */
    public static class Recorder {
        private final List<Object> events;

        Recorder(List<Object> events) {
            this.events = events;
        }

        public void onEvent(Object event) {
            synchronized (events) {
                events.add(event);
            }
        }
    }

    @Before
    public void recordEvents() {
        TestServer.paid = false;
        // A new bus a test, as a new process would have: no screen of an earlier test is on it.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // ButterKnife's click debounce is static and re-armed by a posted runnable that an earlier
        // test may have left unrun.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        EventBus.getDefault().register(recorder);
        // As on a device without Play services, whose advertising-id service the Facebook SDK asks.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    @After
    public void stopRecording() {
        EventBus.getDefault().unregister(recorder);
    }

    /** Runs the main looper until the condition holds, as the device would between frames. */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    protected <T> T awaitEvent(Class<T> type) {
        Object[] found = new Object[1];
        idleUntil(() -> {
            synchronized (events) {
                for (Object e : events) if (type.isInstance(e)) found[0] = e;
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    /** Starts a screen as the system does: created, started, resumed and visible. */
    protected static <A extends Activity> A launch(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the app asked the system to start, or null. */
    protected static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Logs in as a user does: LoginOtpActivity runs the carrier auto-login against the server. */
    protected static void logIn() {
        LoginOtpActivity login = launch(LoginOtpActivity.class, null);
        idleUntil(() -> UserUtil.isLogin(login) && login.isFinishing());
        nextStartedActivity();
    }

    /** An installed app whose activity takes VIEW of a scheme, or SEND of a type. */
    protected static void installApp(String pkg, String scheme, String type) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(c);
        IntentFilter f = scheme != null ? new IntentFilter(Intent.ACTION_VIEW) : IntentFilter.create(Intent.ACTION_SEND, type);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) f.addDataScheme(scheme);
        pm.addIntentFilterForActivity(c, f);
    }
}
