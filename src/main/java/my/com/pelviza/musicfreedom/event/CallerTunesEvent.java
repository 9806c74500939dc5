/*
 * Defines the outcomes of buying a caller tune and of fetching a song list, plus a finish marker
 * that carries no data. A purchase failure carries its exception. Song list results and song list
 * failures both carry the content id.
 */
package my.com.pelviza.musicfreedom.event;

import java.util.List;
import my.com.pelviza.musicfreedom.model.CtSong;

/**
 * Groups the caller tune events as static nested classes.
 */
public class CallerTunesEvent {
    public static class OnPurchaseFailed {
        /**
         * This field is public and not final, so any code holding the event can read or replace
         * the exception after construction.
         */
        public Exception ex;

        public OnPurchaseFailed(Exception ex) {
            this.ex = ex;
        }
    }

    public static class OnPurchaseSuccess {
    }

    public static class OnSongListFetchFailed {
        private String contentId;

        public OnSongListFetchFailed(String contentId) {
            this.contentId = contentId;
        }

        public String getContentId() {
            return contentId;
        }
    }

    /**
     * Pairs the fetched songs with the content id they were requested for. The failure event
     * carries the same id, so a receiver can match either outcome to one request.
     */
    public static class OnSongListFetched {
        private final List<CtSong> list;
        private final String contentId;

        public OnSongListFetched(List<CtSong> list, String contentId) {
            this.list = list;
            this.contentId = contentId;
        }

        public List<CtSong> getList() {
            return list;
        }

        public String getContentId() {
            return contentId;
        }
    }

    public static class onFinishSong {

    }
}
