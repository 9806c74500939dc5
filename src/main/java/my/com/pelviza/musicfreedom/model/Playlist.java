/*
 * Represents a playlist attached to a Spotlight event. It carries a type, a source id and a
 * numeric id, plus owner, link, cover, track count and title fields. Only the type, source id and
 * id carry @Expose, and no field has a setter. Two playlists are equal when their PlaylistId
 * values match and both are exactly Playlist, because getClass is compared rather than instanceof.
 */
package my.com.pelviza.musicfreedom.model;

import com.google.gson.annotations.Expose;

public class Playlist {

    @Expose private int PlaylistType;
    @Expose private String PlaylistSourceId;
    private String OwnerId;
    @Expose private long PlaylistId;
    private String PlaylistUri;
    private String PlaylistWebUri;
    private int PlaylistTracksCount;
    private String PlaylistCoverUrl;
    private String PlaylistTitle;

    public int getPlaylistType() {
        return PlaylistType;
    }
    public String getPlaylistSourceId() {
        return PlaylistSourceId;
    }
    public String getOwnerId() {
        return OwnerId;
    }
    public long getPlaylistId() {
        return PlaylistId;
    }
    public String getPlaylistUri() {
        return PlaylistUri;
    }
    public String getPlaylistWebUri() {
        return PlaylistWebUri;
    }
    public int getPlaylistTracksCount() {
        return PlaylistTracksCount;
    }
    public String getPlaylistCoverUrl() {
        return PlaylistCoverUrl;
    }
    public String getPlaylistTitle() {
        return PlaylistTitle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Playlist playlist = (Playlist)o;
        return PlaylistId == playlist.PlaylistId;
    }

    @Override
    public int hashCode() {
        // Folds the long id the same way Long.hashCode does, keeping hashCode consistent with the
        // id-only equals.
        return (int)(PlaylistId ^ (PlaylistId >>> 32));
    }
}
