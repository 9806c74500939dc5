// Stand-in for Play services GCM's GoogleCloudMessaging: only the scope constant callers use.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
