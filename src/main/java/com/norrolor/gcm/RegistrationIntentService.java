package com.norrolor.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.koushikdutta.ion.Ion;
import com.norrolor.util.Util;

import my.com.pelviza.musicfreedom.job.UrlConst;
import my.com.pelviza.musicfreedom.model.Device;
import my.com.pelviza.musicfreedom.util.LogUtil;

/**
 * Gets the GCM registration token, keeps it for Device, and registers this device with the API.
 * Started at app launch and again whenever the token is refreshed.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";
    private static final String REGISTRATION_ID = "registration_id";

    /**
     * The GCM sender id (the project number of the push project).
     */
    private static final String SENDER_ID = "000000000000";

    public RegistrationIntentService() {
        super(TAG);
    }

    /**
     * The last token fetched, or null before the first successful fetch.
     */
    public static String getRegistrationId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(REGISTRATION_ID, null);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this)
                    .getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            // Stored before registering, so the Device built below carries the new token.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString(REGISTRATION_ID, token)
                    .commit();

            // The reply is not used; a failed registration is tried again on the next start.
            String deviceJson = Util.getGson().toJson(new Device(this));
            Ion.with(this)
                    .load(UrlConst.registerDevice())
                    .setHeader("Content-Type", "application/json")
                    .setStringBody(deviceJson)
                    .asString()
                    .withResponse()
                    .get();
        } catch (Exception e) {
            LogUtil.d(TAG, "registration failed: " + e);
        }
    }
}
