package my.com.pelviza.musicfreedom.event;

import my.com.pelviza.musicfreedom.model.Gallery;

public class GalleryEvent$OnGetGallery {
        private final Gallery item;

        public GalleryEvent$OnGetGallery(Gallery item) {
            // The item is stored as passed and may be null; nothing checks it.
            this.item = item;
        }

        public Gallery getItem() {
            return item;
        }
    }
