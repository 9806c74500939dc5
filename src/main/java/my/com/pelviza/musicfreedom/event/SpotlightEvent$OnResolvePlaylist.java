package my.com.pelviza.musicfreedom.event;

import my.com.pelviza.musicfreedom.model.Playlist;
import my.com.pelviza.musicfreedom.util.IPlaylistResult;

public class SpotlightEvent$OnResolvePlaylist {
        private final Playlist playlist;
        /**
         * The playlist travels with its result so a receiver can tell which playlist was resolved.
         */
        private final IPlaylistResult result;

        public SpotlightEvent$OnResolvePlaylist(Playlist playlist, IPlaylistResult result) {
            // Both references are stored as passed; either may be null, nothing checks them.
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
