/*
 * A photo and video gallery parsed from JSON that can also be stored in and read from the Qachee
 * cache. getKey builds the cache key from the class simple name plus GalleryId, and getFromCache
 * rebuilds the same key, for example "Gallery42" for id 42. An object therefore has to be stored
 * under its key before the lookup can find it. The image and video item lists can be replaced
 * after parsing through their setters.
 */
package my.com.pelviza.musicfreedom.model;

import android.support.annotation.Nullable;

import com.norrolor.util.Util;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.qachee.QacheeManager;
import com.qachee.QacheeableObject;

import java.util.List;

public class Gallery extends QacheeableObject {
    @Expose private long GalleryId;
    @Expose private String Title;
    @Expose private String SubTitle;
    /**
     * The counts come from the JSON and are not recomputed from GalleryImage or GalleryVideo, so
     * they can differ from the list sizes.
     */
    @Expose private int ImageCount;
    @Expose private int LinkCount;
    @Expose private Photo CoverPhoto;
    @Expose private List<GalleryItem> GalleryImage;
    @Expose private List<GalleryItem> GalleryVideo;

    public static Gallery fromJson(String json) { return Util.getGson().fromJson(json, Gallery.class); }

    public static List<Gallery> asList(String json) {
        return Util.getGson().fromJson(json, new TypeToken<List<Gallery>>(){}.getType());
    }

    @Nullable
    public static Gallery getFromCache(long galleryId) {
        // Returns null when nothing is cached under the key, as the @Nullable marks. The prefix
        // here is fixed to "Gallery", so it matches getKey only for Gallery itself.
        return QacheeManager.getInstance().get(Gallery.class.getSimpleName() + galleryId, Gallery.class, false);
    }

    public List<GalleryItem> getGalleryVideo() {
        return GalleryVideo;
    }

    /**
     * Replaces the whole video list; the counts stored in the object stay unchanged.
     */
    public void setGalleryVideo(List<GalleryItem> galleryVideo) {
        GalleryVideo = galleryVideo;
    }

    public List<GalleryItem> getGalleryImage() {
        return GalleryImage;
    }

    public void setGalleryImage(List<GalleryItem> galleryImage) {
        GalleryImage = galleryImage;
    }

    public long getGalleryId() { return GalleryId; }
    public String getTitle() { return Title; }
    public String getSubTitle() { return SubTitle; }
    public int getImageCount() { return ImageCount; }
    public int getLinkCount() { return LinkCount; }
    public Photo getCoverPhoto() { return CoverPhoto; }

    @Override
    public String getKey() {
        // Uses the runtime class name, so a subclass instance would be cached under a different
        // prefix than getFromCache looks up.
        return getClass().getSimpleName() + GalleryId;
    }

}
