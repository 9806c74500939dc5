/*
 * Device details sent with login requests, filled at construction from DeviceInfo, the GCM
 * registration id and a fixed GUI version.
 */
package my.com.pelviza.musicfreedom.model;

import android.content.Context;

import com.norrolor.gcm.DeviceInfo;
import com.norrolor.gcm.RegistrationIntentService;

public class Device {
    /**
     * Sent as the constant 2 for every instance, since no constructor path changes it.
     */
    public int DeviceType = 2;
    public String DeviceId;
    public String RegistrationId;
    public String GuiVersion;

    public Device(Context c) {
        DeviceId = DeviceInfo.id(c);
        RegistrationId = RegistrationIntentService.getRegistrationId(c);
        // The version string is set in code, not read from the app package.
        GuiVersion = "1.0.19";
    }
}
