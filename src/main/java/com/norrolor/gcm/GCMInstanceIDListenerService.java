package com.norrolor.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * For getting new GCM registration ID automatically when the current one has/is expired.
 */
public class GCMInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        // Token refresh reuses the normal registration path in RegistrationIntentService.
        startService(new Intent(this, RegistrationIntentService.class));
    }
}
