package my.com.pelviza.musicfreedom.event;

import my.com.pelviza.musicfreedom.util.SongResult;

public class SpotlightEvent$OnGetSongResult {
        private final SongResult item;

        public SpotlightEvent$OnGetSongResult(SongResult item) {
            // The item is stored as passed and may be null; nothing checks it.
            this.item = item;
        }

        public SongResult getItem() {
            return item;
        }
    }
