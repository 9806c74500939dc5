/*
 * Keeps the signed-in user's data in default SharedPreferences under three keys: the user as text,
 * the login token, and the package list as JSON. The user is also cached in a static field.
 * setUser writes preferences and then the cache, and resetUser clears both, so the cache matches
 * preferences only while writes go through these methods.
 */
package my.com.pelviza.musicfreedom.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import my.com.pelviza.musicfreedom.model.PackageUsage;
import my.com.pelviza.musicfreedom.model.User;

public class UserUtil {
	private static final String USER_DATA = "user";
	private static final String PACKAGE_DATA = "my_package";
    private static final String TOKEN = "token";

    private static User mUser;

    /**
     * Loads lazily from preferences. When nothing is stored it returns null, and the cache stays
     * null, so the read is tried again on the next call.
     */
    public static User getInstance(Context context) {
        if (mUser == null) {
            mUser = getUser(context);
        }
        return mUser;
    }

    public static void setUser(Context context, User user) {
        // The user is stored via toString and read back with User.fromJson, so User.toString must
        // produce text that fromJson accepts.
        storeUser(context, user);
        mUser = user;
    }

    public static boolean setToken(Context context, String token) {
        // commit writes synchronously, and its boolean result is returned; false means the write
        // failed.
        return PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(TOKEN, token)
                .commit();
    }

    public static String getToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(TOKEN, "");
    }

    /**
     * An empty or missing token counts as logged out.
     */
    public static boolean isLogin(Context context){
        return !TextUtils.isEmpty(getToken(context));
    }

	private static void storeUser(Context context, User user) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(USER_DATA, user.toString())
                .commit();
	}

    public static void resetUser(Context context) {
        mUser = null;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove(USER_DATA)
                .remove(TOKEN)
                .remove(PACKAGE_DATA)
                .commit();
    }

	private static User getUser(Context context) {
		String json = PreferenceManager.getDefaultSharedPreferences(context).getString(
                USER_DATA, null);
        if ( ! TextUtils.isEmpty(json)) {
            return User.fromJson(json);
        }
		return null;
	}

    public static void setPackage(Context context, String pkg) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PACKAGE_DATA, pkg)
                .commit();
    }

    public static List<PackageUsage> getPackage(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(PACKAGE_DATA, null);
        if ( ! TextUtils.isEmpty(json)) {
            return PackageUsage.asList(json);
        }
        // With no stored data an immutable empty list is returned, so callers must not add to it.
        return Collections.emptyList();
    }

}
