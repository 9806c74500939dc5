/*
 * Interface for results that each supply two Uri values, through getUri and getWebUri.
 */
package my.com.pelviza.musicfreedom.util;

import android.net.Uri;

public interface SongResult {

    Uri getUri();

    Uri getWebUri();

}
