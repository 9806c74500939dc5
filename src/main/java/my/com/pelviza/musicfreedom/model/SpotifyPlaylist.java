/*
 * Adapts a Spotify playlist JSON object to IPlaylistResult. It turns the raw fields into a cover
 * URL, a title, a track count and Android Uri values. A missing or empty link gives null, and a
 * missing tracks object gives a count of 0.
 */
package my.com.pelviza.musicfreedom.model;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import my.com.pelviza.musicfreedom.util.IPlaylistResult;

public class SpotifyPlaylist implements IPlaylistResult{
    String uri;
    public String name;
    public List<SpotifyResult.SpotifyImage> images = Collections.EMPTY_LIST;
    SpotifyResult.ExternalUrl external_urls;
    SimpleTracks tracks;

    @Override
    public String getCoverUrl() {
        // Sorts the images in place by ascending height. For example, heights 640, 300 and 60 sort
        // to 60, 300, 640. With more than two images, index 2 is returned, which here is the 640
        // one; with one or two images, the shortest is returned.
        Collections.sort(images);
        return !images.isEmpty()
                ? images.size() > 2 ? images.get(2).url : images.get(0).url
                : null;
    }

    @Override
    public String getPlaylistTitle() {
        return name;
    }

    @Override
    public int getTracksCount() {
        return tracks != null ? tracks.total : 0;
    }

    @Override
    public Uri getWebUri() {
        return external_urls != null && !TextUtils.isEmpty(external_urls.spotify)
                ? Uri.parse(external_urls.spotify)
                : null;
    }

    @Override
    public Uri getUri() {
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }

    public static class SimpleTracks{
        int total;
    }
}
