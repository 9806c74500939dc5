package my.com.pelviza.musicfreedom.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import my.com.pelviza.musicfreedom.R;

/**
 * Gives the screen's entry in the recent-tasks list the app's label and colour (API 21 and up).
 */
public class RecentTasksStyler {

    public static void styleRecentTasksEntry(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        String label = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        // A null icon keeps the app's own icon. The colour (the theme's colorPrimary) must be opaque.
        activity.setTaskDescription(new ActivityManager.TaskDescription(label, null,
                ContextCompat.getColor(activity, R.color.primary)));
    }
}
