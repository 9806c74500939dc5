/*
 * Holds the list of track items that Deezer returns and derives playlist URIs from the first
 * item's link. The web URI parses that link as is, while the app URI swaps its scheme for
 * "deezer". Both return null when no usable link exists.
 */
package my.com.pelviza.musicfreedom.model;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import my.com.pelviza.musicfreedom.util.SongResult;

public class DeezerResult implements SongResult {

    // Deezer uses a SongResult to store the playlist tracks
    List<ResultItems> data;

    @Override
    public Uri getWebUri() {
        String link = getLink();
        return !TextUtils.isEmpty(link) ? Uri.parse(link) : null;
    }

    @Override
    public Uri getUri() {
        String link = getLink();
        return !TextUtils.isEmpty(link) ? Uri.parse(link).buildUpon().scheme("deezer").build() : null;
    }

    private String getLink() {
        // Only the first item is consulted; a null or empty list, or an empty first link, makes
        // the result null.
        if (data != null && !data.isEmpty()) {
            String link = data.get(0).link;
            if (!TextUtils.isEmpty(link)) {
                return link;
            }
        }

        return null;
    }

    /**
     * Each item carries only its link; any other JSON keys are ignored during parsing.
     */
    public static class ResultItems {
        String link;
    }
}
