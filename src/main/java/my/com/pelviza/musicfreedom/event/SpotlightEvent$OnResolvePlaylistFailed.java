package my.com.pelviza.musicfreedom.event;

import my.com.pelviza.musicfreedom.model.Playlist;

public class SpotlightEvent$OnResolvePlaylistFailed {
        /**
         * Carries the playlist so a failure can be matched to the one requested.
         */
        private final Playlist playlist;

        public SpotlightEvent$OnResolvePlaylistFailed(Playlist playlist) {
            this.playlist = playlist;
        }

        public Playlist getPlaylist() {
            return playlist;
        }
    }
