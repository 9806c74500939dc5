/*
 * Wraps the CacheManager owned by MyApplication in static calls that tolerate its absence. Each
 * method fetches the manager fresh and does nothing when it is null: put returns false, the get
 * overloads return null, and invalidate returns quietly.
 */
package my.com.pelviza.musicfreedom.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iainconnor.objectcache.CacheManager;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;

import my.com.pelviza.musicfreedom.BuildConfig;
import my.com.pelviza.musicfreedom.MyApplication;

public final class CacheUtil {

    /**
     * Keys used with put and get.
     */
    public static final String KEY_HOME_BANNER = "home_banner";
    public static final String KEY_FREEDOM_BANNER = "freedom_banner";
    public static final String KEY_EVENT_BANNER = "event_banner";
    public static final String KEY_FEATURED_PARTNER = "featured_partner";
    /**
     * Evaluates to 86,400,000 and is passed as the lifetime argument of every CacheManager.put
     * call made here.
     */
    private static final int WEEK = 1000 * 60 * 60 * 24 * 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface CacheType {
    }

    private CacheUtil() {
    }

    /**
     * Returns what CacheManager.put reports; false also covers the case where no manager exists.
     */
    public static boolean put(@NonNull final String key, @Nullable final Object data) {
        boolean isCached = false;
        CacheManager c = MyApplication.getInstance().getCacheManager();
        if (c != null) {
            isCached = c.put(key, data, WEEK, false);
        }
        if (BuildConfig.DEBUG) {
            LogUtil.d("put " + key + ": " + isCached);
        }
        return isCached;
    }

    /**
     * Passes null as the default, so null comes back when the manager returns no entry. The cast
     * to T is unchecked, so a type mismatch surfaces only where the caller uses the result.
     */
    @Nullable
    public static <T> T get(final String key, final Type type) {
        CacheManager c = MyApplication.getInstance().getCacheManager();
        if (c != null) {
            return (T) c.get(key, null, type);
        }
        return null;
    }

    @Nullable
    public static <T> T get(final String key, final Class<T> oclass) {
        CacheManager c = MyApplication.getInstance().getCacheManager();
        if (c != null) {
            return (T) c.get(key, null, oclass);
        }
        return null;
    }

    /**
     * Clears every entry in the manager; an IOException is printed, not thrown.
     */
    public static void invalidate() {
        CacheManager c = MyApplication.getInstance().getCacheManager();
        if (c != null) {
            try {
                c.clear();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
