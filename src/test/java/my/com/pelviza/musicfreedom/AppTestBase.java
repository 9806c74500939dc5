package my.com.pelviza.musicfreedom;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    private final Object recorder = new Object() {
        @SuppressWarnings("unused")
        public void onEvent(Object event) {
            synchronized (events) {
                events.add(event);
            }
        }
    };

    @Before
    public void recordEvents() {
        TestServer.paid = false;
        EventBus.getDefault().register(recorder);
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
}
