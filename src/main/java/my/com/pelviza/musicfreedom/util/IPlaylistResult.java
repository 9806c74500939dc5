package my.com.pelviza.musicfreedom.util;

/**
 * A resolved playlist: its cover, title and track count, plus the two URIs of SongResult.
 */
public interface IPlaylistResult extends SongResult {

    String getCoverUrl();

    String getPlaylistTitle();

    int getTracksCount();

}
