package my.com.pelviza.musicfreedom.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Flags kept in the default shared preferences, the store UserUtil also uses.
 */
public class PrefUtil {
    private static final String ENABLE_NOTIFICATION = "enable_notification";
    private static final String IS_REQUESTED_TAC = "is_requested_tac";
    private static final String ACCOUNT_NUMBER = "account_number";

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Notifications are on until the user switches them off.
     */
    public static boolean isEnableNotification(Context context) {
        return getPrefs(context).getBoolean(ENABLE_NOTIFICATION, true);
    }

    public static void setEnableNotification(Context context, boolean enable) {
        setBoolean(context, ENABLE_NOTIFICATION, enable);
    }

    public static void setIsRequestedTac(Context context, boolean isRequested) {
        setBoolean(context, IS_REQUESTED_TAC, isRequested);
    }

    /**
     * A null number removes the stored one.
     */
    public static void storeAccountNumber(Context context, String accountNumber) {
        getPrefs(context).edit()
                .putString(ACCOUNT_NUMBER, accountNumber)
                .commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit()
                .putBoolean(key, value)
                .commit();
    }
}
