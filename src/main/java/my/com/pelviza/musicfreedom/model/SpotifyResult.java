/*
 * Wraps a Spotify track search response and exposes its first item as a SongResult. getWebUri and
 * getUri both call getResultItems, which picks item 0. They then pass that item to static helpers
 * that turn its links into Uri values. Any missing or empty piece along the way gives null. The
 * nested classes mirror only the JSON parts these methods read, and SpotifyImage also orders
 * playlist covers.
 */
package my.com.pelviza.musicfreedom.model;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.List;

import my.com.pelviza.musicfreedom.util.SongResult;

public class SpotifyResult implements SongResult{
    public Tracks tracks;

    @Nullable
    @Override
    public Uri getWebUri() {
        return getSpotifyWebUri(getResultItems());
    }

    @Nullable
    @Override
    public Uri getUri() {
        return getSpotifyAppUri(getResultItems());
    }

    @Nullable
    public static Uri getSpotifyWebUri(ResultItems resultItems){
        return resultItems != null
                && resultItems.external_urls != null
                && !TextUtils.isEmpty(resultItems.external_urls.spotify)
                ? Uri.parse(resultItems.external_urls.spotify) : null;
    }

    /**
     * Requires a non-empty track uri even when an album uri is present, and then prefers the album
     * uri. If both are set, the album Uri is returned. If the album uri is empty, the track Uri is
     * returned. If the track uri is empty, the result is null.
     */
    @Nullable
    public static Uri getSpotifyAppUri(ResultItems resultItems){
        return resultItems != null
                && !TextUtils.isEmpty(resultItems.uri)
                ? resultItems.album != null
                && !TextUtils.isEmpty(resultItems.album.uri) ? Uri.parse(resultItems.album.uri)
                : Uri.parse(resultItems.uri) : null;
    }

    @Nullable
    private ResultItems getResultItems(){
        return tracks != null
                && tracks.items != null
                && !tracks.items.isEmpty() ? tracks.items.get(0) : null;
    }

    public static class Tracks{
        int total;
        List<ResultItems> items;
    }

    public static class ResultItems{
        public Album album;
        public String uri;
        public ExternalUrl external_urls;
    }

    public static class ExternalUrl{
        public String spotify;
    }

    public static class Album{
        String uri;
    }

    public static class SpotifyImage implements Comparable<SpotifyImage>{
        int width;
        public String url;
        int height;

        @Override
        public int compareTo(@NonNull SpotifyImage other) {
            // Orders by height alone, ascending; width is ignored, so images of equal height
            // compare as equal.
            return this.height < other.height ? -1 : this.height == other.height ? 0 : 1;
        }
    }
}
