package my.com.pelviza.musicfreedom.event;

import java.util.List;

import my.com.pelviza.musicfreedom.model.GalleryItem;

public class GalleryEvent$OnGetGalleryVideoList {
        private final List<GalleryItem> list;

        public GalleryEvent$OnGetGalleryVideoList(List<GalleryItem> list) {
            // The list reference is kept as passed, not copied, and may be null.
            this.list = list;
        }

        public List<GalleryItem> getList() {
            return list;
        }
    }
