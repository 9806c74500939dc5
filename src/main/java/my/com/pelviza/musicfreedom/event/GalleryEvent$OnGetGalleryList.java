package my.com.pelviza.musicfreedom.event;

import java.util.List;

import my.com.pelviza.musicfreedom.model.Gallery;

public class GalleryEvent$OnGetGalleryList {
        private final List<Gallery> list;

        public GalleryEvent$OnGetGalleryList(List<Gallery> list) {
            // The list reference is kept as passed, not copied, and may be null.
            this.list = list;
        }

        public List<Gallery> getList() {
            return list;
        }
    }
