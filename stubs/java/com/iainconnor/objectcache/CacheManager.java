// Working replacement for objectcache's CacheManager: stores objects in a DiskCache as Gson JSON with
// an expiry in seconds; get returns null when the key is absent or expired (unless put allowed that).
package com.iainconnor.objectcache;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;

public class CacheManager {
    private static CacheManager sInstance;

    private final DiskCache diskCache;
    private final Gson gson = new Gson();

    private CacheManager(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    /** Returns the manager for this disk cache (a different disk cache gets a new manager). */
    public static synchronized CacheManager getInstance(DiskCache diskCache) {
        if (sInstance == null || sInstance.diskCache != diskCache) {
            sInstance = new CacheManager(diskCache);
        }
        return sInstance;
    }

    /**
     * Stores object under key. expirySeconds &lt;= 0 means it never expires; allowExpired says whether
     * get may still return it after it expired. Returns false when it could not be stored.
     */
    public boolean put(String key, Object object, int expirySeconds, boolean allowExpired) {
        if (diskCache == null || key == null) {
            return false;
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("expiresAt",
                expirySeconds > 0 ? System.currentTimeMillis() + expirySeconds * 1000L : 0L);
        entry.addProperty("allowExpired", allowExpired);
        entry.add("data", gson.toJsonTree(object));
        try {
            diskCache.set(key, gson.toJson(entry));
            return true;
        } catch (IOException e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Reads key back as typeOfT, or as classOfT when typeOfT is null; null if absent or expired. */
    public Object get(String key, Class<?> classOfT, Type typeOfT) {
        if (diskCache == null || key == null) {
            return null;
        }
        Type type = typeOfT != null ? typeOfT : classOfT;
        if (type == null) {
            return null;
        }
        try {
            String json = diskCache.get(key);
            if (json == null) {
                return null;
            }
            JsonObject entry = JsonParser.parseString(json).getAsJsonObject();
            long expiresAt = entry.get("expiresAt").getAsLong();
            boolean allowExpired = entry.get("allowExpired").getAsBoolean();
            if (expiresAt > 0 && System.currentTimeMillis() >= expiresAt && !allowExpired) {
                diskCache.remove(key);
                return null;
            }
            JsonElement data = entry.get("data");
            return data == null || data.isJsonNull() ? null : gson.fromJson(data, type);
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) { // malformed entry or JSON that does not fit the type
            return null;
        }
    }

    /** Deletes every cached entry. */
    public void clear() throws IOException {
        if (diskCache != null) {
            diskCache.clear();
        }
    }
}
