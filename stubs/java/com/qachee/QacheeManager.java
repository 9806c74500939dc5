// Stand-in (small working replacement) for Qachee's QacheeManager; the library is not served by a
// registry here.
package com.qachee;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of Qacheeable objects keyed by getKey(). Safe to use from any thread: jobs add
 * on worker threads while screens read on the main thread.
 */
public final class QacheeManager {

  private static final QacheeManager INSTANCE = new QacheeManager();

  private final Map<String, Qacheeable> cache = new ConcurrentHashMap<>();

  private QacheeManager() {
  }

  public static QacheeManager getInstance() {
    return INSTANCE;
  }

  /**
   * Replaces any entry stored under the same key.
   */
  public void add(Qacheeable object) {
    cache.put(object.getKey(), object);
  }

  /**
   * Returns null when nothing is stored under the key.
   *
   * @param checkExpiration ignored: every caller passes false and no expiration policy is set
   *                        anywhere, so entries never expire.
   */
  public <T> T get(String key, Class<T> type, boolean checkExpiration) {
    return type.cast(cache.get(key));
  }
}
