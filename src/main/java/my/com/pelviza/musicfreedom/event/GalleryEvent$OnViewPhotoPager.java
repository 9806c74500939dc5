package my.com.pelviza.musicfreedom.event;

import java.util.List;

import my.com.pelviza.musicfreedom.model.GalleryItem;

public class GalleryEvent$OnViewPhotoPager {
        private final List<GalleryItem> list;

        public GalleryEvent$OnViewPhotoPager(List<GalleryItem> list) {
            // The list reference is kept as passed, not copied, and may be null.
            this.list = list;
        }

        public List<GalleryItem> getList() {
            return list;
        }
    }
