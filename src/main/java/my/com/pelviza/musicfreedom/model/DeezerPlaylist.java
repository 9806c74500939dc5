/*
 * Adapts a Deezer playlist from JSON to IPlaylistResult: title, cover picture, track count, and a
 * web URI plus an app URI. Both URIs prefer the playlist's own link. If the link is empty, they
 * fall back to the link of the first track in the nested DeezerResult, and if there are no tracks
 * they return null.
 */
package my.com.pelviza.musicfreedom.model;

import android.net.Uri;
import android.text.TextUtils;

import my.com.pelviza.musicfreedom.util.IPlaylistResult;

public class DeezerPlaylist implements IPlaylistResult {
    public String title;
    public String link;
    public String picture;
    DeezerResult tracks;

    @Override public String getCoverUrl() { return picture; }
    @Override public String getPlaylistTitle() { return title; }
    /**
     * Counts the parsed tracks, giving 0 when the tracks object or its data list is missing.
     */
    @Override public int getTracksCount() { return (tracks != null && tracks.data != null) ? tracks.data.size() : 0; }

    @Override
    public Uri getWebUri() {
        if (!TextUtils.isEmpty(link)) {
            return Uri.parse(link);
        }

        if (tracks != null) {
            return tracks.getWebUri();
        }

        return null;
    }

    @Override
    public Uri getUri() {
        if (!TextUtils.isEmpty(link)) {
            // Keeps host, path and query from the web link but replaces the scheme with "deezer",
            // so the same address can be opened as an app link.
            return Uri.parse(link).buildUpon().scheme("deezer").build();
        }

        if (tracks != null) {
            return tracks.getUri();
        }

        return null;
    }
}
