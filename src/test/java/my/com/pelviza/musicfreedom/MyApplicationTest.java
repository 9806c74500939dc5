/*
 * Checks that the application object is the app's own class and has set up its job manager, cache
 * manager and image loader. It then runs the push registration service that start-up launched and
 * waits until the test server holds, for this device, the registration id stored locally.
 */
package my.com.pelviza.musicfreedom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norrolor.gcm.DeviceInfo;
import com.norrolor.gcm.RegistrationIntentService;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyApplicationTest extends AppTestBase {

    @Test
    public void onCreateInitialisesEverythingAndRegistersThePushToken() {
        MyApplication app = MyApplication.getInstance();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertNotNull(app.getJobManager());
        assertNotNull(app.getCacheManager());
        assertTrue(ImageLoader.getInstance().isInited());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // As the system does: the IntentService hands the intent to its own worker thread.
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().get()
                .onStartCommand(started, 0, 1);
        // The server keys devices by DeviceInfo.id. Registration completes on the service's worker
        // thread, so the record is polled for until it appears.
        idleUntil(() -> server.device(DeviceInfo.id(app)) != null);
        String token = RegistrationIntentService.getRegistrationId(app);
        assertNotNull(token);
        assertEquals(token, server.device(DeviceInfo.id(app)).get("RegistrationId").getAsString());
    }
}
