/*
 * Defines results for loading one gallery, the gallery list, and the photo and video item lists.
 * It also defines an event that carries a list of gallery items for a photo pager. Each load has a
 * paired failure class with no fields, so a failure tells a receiver only which load failed, not
 * why.
 */
package my.com.pelviza.musicfreedom.event;

import java.util.List;
import my.com.pelviza.musicfreedom.model.Gallery;
import my.com.pelviza.musicfreedom.model.GalleryItem;

/**
 * Groups the gallery events as static nested classes.
 */
public class GalleryEvent {
    public static class OnGetGallery {
        private final Gallery item;

        public OnGetGallery(Gallery item) {
            this.item = item;
        }

        public Gallery getItem() {
            return item;
        }
    }

    public static class OnGetGalleryFailed {
    }

    public static class OnGetGalleryList {
        private final List<Gallery> list;

        public OnGetGalleryList(List<Gallery> list) {
            this.list = list;
        }

        public List<Gallery> getList() {
            return list;
        }
    }

    public static class OnGetGalleryListFailed {
    }

    public static class OnGetGalleryPhotoList {
        private final List<GalleryItem> list;

        public OnGetGalleryPhotoList(List<GalleryItem> list) {
            this.list = list;
        }

        public List<GalleryItem> getList() {
            return list;
        }
    }

    public static class OnGetGalleryPhotoListFailed {
    }

    /**
     * Holds the same GalleryItem type as the photo list, so only the event class tells a receiver
     * whether the items are photos or videos.
     */
    public static class OnGetGalleryVideoList {
        private final List<GalleryItem> list;

        public OnGetGalleryVideoList(List<GalleryItem> list) {
            this.list = list;
        }

        public List<GalleryItem> getList() {
            return list;
        }
    }

    public static class OnGetGalleryVideoListFailed {
    }

    /**
     * Unlike the load events above, this class has no paired failure class. It stores the given
     * list reference without copying it.
     */
    public static class OnViewPhotoPager {
        private final List<GalleryItem> list;

        public OnViewPhotoPager(List<GalleryItem> list) {
            this.list = list;
        }

        public List<GalleryItem> getList() {
            return list;
        }
    }
}
