package my.com.pelviza.musicfreedom.event;

public class CallerTunesEvent$OnSongListFetchFailed {
        /**
         * The content id is stored as given and may be null; no setter exists.
         */
        private String contentId;

        public CallerTunesEvent$OnSongListFetchFailed(String contentId) {
            this.contentId = contentId;
        }

        public String getContentId() {
            return contentId;
        }
    }
