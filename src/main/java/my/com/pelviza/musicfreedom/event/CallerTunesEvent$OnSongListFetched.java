package my.com.pelviza.musicfreedom.event;

import java.util.List;

import my.com.pelviza.musicfreedom.model.CtSong;

public class CallerTunesEvent$OnSongListFetched {
        private final List<CtSong> list;

        public CallerTunesEvent$OnSongListFetched(List<CtSong> list) {
            // The list reference is kept as passed, not copied, and may be null.
            this.list = list;
        }

        public List<CtSong> getList() {
            return list;
        }
    }
