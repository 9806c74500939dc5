package my.com.pelviza.musicfreedom.util;

import android.util.Log;

import my.com.pelviza.musicfreedom.BuildConfig;

/**
 * Debug logging that is silent in release builds.
 */
public class LogUtil {
    public static final boolean DEBUG = BuildConfig.DEBUG;

    private static final String TAG = "LogUtil";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }
}
