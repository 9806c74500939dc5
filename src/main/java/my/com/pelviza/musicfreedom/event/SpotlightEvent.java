/*
 * Defines results for loading a single spotlight, a spotlight list and a song result, and for
 * resolving a playlist. A load success carries the loaded object, and its failure carries nothing.
 * Playlist resolution instead carries the playlist on both success and failure, adding an
 * IPlaylistResult on success, so a receiver can tell which playlist a result is for.
 */
package my.com.pelviza.musicfreedom.event;

import java.util.List;
import my.com.pelviza.musicfreedom.model.Playlist;
import my.com.pelviza.musicfreedom.model.Spotlight;
import my.com.pelviza.musicfreedom.util.IPlaylistResult;
import my.com.pelviza.musicfreedom.util.SongResult;

/**
 * Groups the spotlight events as static nested classes.
 */
public class SpotlightEvent {
    public static class OnGetEvent {
        private final Spotlight item;

        public OnGetEvent(Spotlight item) {
            this.item = item;
        }

        public Spotlight getItem() {
            return item;
        }
    }

    public static class OnGetEventFailed {
    }

    public static class OnGetEventList {
        private final List<Spotlight> list;

        public OnGetEventList(List<Spotlight> list) {
            this.list = list;
        }

        public List<Spotlight> getList() {
            return list;
        }
    }

    public static class OnGetEventListFailed {
    }

    public static class OnGetSongResult {
        private final SongResult item;

        public OnGetSongResult(SongResult item) {
            this.item = item;
        }

        public SongResult getItem() {
            return item;
        }
    }

    public static class OnGetSongResultFailed {
    }

    /**
     * Pairs the requested playlist with its resolved result, and both references are stored as
     * given.
     */
    public static class OnResolvePlaylist {
        private final Playlist playlist;
        private final IPlaylistResult result;

        public OnResolvePlaylist(Playlist playlist, IPlaylistResult result) {
            this.playlist = playlist;
            this.result = result;
        }

        public Playlist getPlaylist() {
            return playlist;
        }

        public IPlaylistResult getResult() {
            return result;
        }
    }

    /**
     * Unlike the other failure classes in this file, this one keeps the playlist, so the failed
     * request can still be identified.
     */
    public static class OnResolvePlaylistFailed {
        private final Playlist playlist;

        public OnResolvePlaylistFailed(Playlist playlist) {
            this.playlist = playlist;
        }

        public Playlist getPlaylist() {
            return playlist;
        }
    }
}
