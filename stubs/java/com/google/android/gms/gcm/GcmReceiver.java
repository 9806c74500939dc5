// Stand-in for Play services GCM's GcmReceiver: on a received message it starts this app's
// service that handles the same action (the GcmListenerService subclass) with the message extras.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class GcmReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction() != null ? intent.getAction() : ACTION_RECEIVE;
        Intent service = new Intent(action);
        service.setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(service, 0);
        if (found == null || found.isEmpty() || found.get(0).serviceInfo == null) {
            return;
        }
        service.setComponent(new ComponentName(context.getPackageName(), found.get(0).serviceInfo.name));
        if (intent.getExtras() != null) {
            service.putExtras(intent.getExtras());
        }
        context.startService(service);
    }
}
