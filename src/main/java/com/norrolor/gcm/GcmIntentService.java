/*
 * Handles incoming push messages, but only while the user has notifications enabled in
 * preferences. For each message it builds an Intent that opens one of the app's screens, based on
 * the payload's action type and content. It wraps that Intent in a PendingIntent and posts a
 * notification. It then queues a background job to refresh the unread count. Control runs
 * onMessageReceived, then sendNotification, then generateIntent, then displayNotification.
 */
package com.norrolor.gcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.google.android.gms.gcm.GcmListenerService;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.job.NotificationGetUnreadCount;
import my.com.pelviza.musicfreedom.ui.EventDetailActivity;
import my.com.pelviza.musicfreedom.ui.HomeActivity;
import my.com.pelviza.musicfreedom.ui.MyTicketDetailActivity;
import my.com.pelviza.musicfreedom.util.Constant.PnActionType;
import my.com.pelviza.musicfreedom.util.PrefUtil;

/**
 * Receives GCM messages and shows them as notifications.
 */
public class GcmIntentService extends GcmListenerService {
    public static final String TAG = "GCM";
    /**
     * Every message is posted under this same id, so a new notification replaces the one already
     * shown instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    /**
     * @param from SenderID
     * @param data Payload of the message
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {

        // Messages that arrive while notifications are disabled are dropped, not stored for later.
        if (PrefUtil.isEnableNotification(getApplicationContext())) {
            sendNotification(data);
        }
    }

    /**
     * To notify and display the message as notification
     *
     * @param data message payload
     */
    private void sendNotification(Bundle data) {

        String message = data.getString("Title");
        Intent intent = generateIntent(data);

        // generateIntent returns null when the action type matches no case. Then no notification
        // is shown and the unread count is not refreshed.
        if (intent != null) {
            // The request code is always 0 and FLAG_UPDATE_CURRENT is set, so the pending intent
            // slot is reused and its extras are replaced by the newest message.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            displayNotification(pendingIntent, getString(R.string.app_name), message);

            //Get updated unread count
            MyApplication.getInstance().getJobManager().addJob(new NotificationGetUnreadCount());
        }
    }

    private Intent generateIntent(Bundle data) {
        Intent result = null;
        try {
            String info = data.getString("AgmoActionContent", "");

            // A missing type defaults to "0". A non-numeric type throws NumberFormatException,
            // which is caught below. Long.valueOf on empty or non-numeric content also throws and
            // lands there.
            int type = Integer.parseInt(data.getString("AgmoActionType", "0"));
            switch (type) {
                case PnActionType.MESSAGE:
                case PnActionType.URL:
                case PnActionType.FREEDOM:
                    result = new Intent(this, HomeActivity.class);
                    // The whole payload is copied as extras so HomeActivity can read the action
                    // content itself.
                    result.putExtras(data);
                    break;
                case PnActionType.EVENT:
                    result = EventDetailActivity.getIntent(this, Long.valueOf(info));
                    break;
                case PnActionType.TICKET_ASSIGNED:
                    result = MyTicketDetailActivity.getIntent(this, Long.valueOf(info));
                    break;
            }
        } catch (Exception e) {
            // On any parsing failure the user is sent to the home screen, with no extras.
            result = new Intent(this, HomeActivity.class);
        }

        return result;
    }

    private void displayNotification(PendingIntent contentIntent, String title, String body) {
        // The large icon cast requires the drawable to be a bitmap resource. DEFAULT_ALL turns on
        // the default sound, vibration and lights, and auto-cancel removes the notification once
        // it is tapped.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.com_facebook_close)
                        .setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.com_facebook_close)).getBitmap())
                        .setContentTitle(title)
                        .setContentText(body)
                        .setContentIntent(contentIntent)
                        .setTicker(body)
                        .setStyle(
                                new NotificationCompat.BigTextStyle()
                                        .bigText(body))
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
