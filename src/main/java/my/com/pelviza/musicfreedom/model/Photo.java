/*
 * Holds one image reference: a numeric id, the full image URL, a thumbnail URL and a caption.
 * PartnerApp uses it as a logo and Spotlight uses it for its main, second and gallery images. Each
 * field has a plain getter and setter with no checks.
 */
package my.com.pelviza.musicfreedom.model;

import com.google.gson.annotations.Expose;

public class Photo {

    @Expose
    private long ImageId;
    @Expose
    private String ImageUrl;
    @Expose
    private String ThumbnailUrl;
    @Expose
    private String Caption;

    public long getImageId() {
        return ImageId;
    }

    public void setImageId(long imageId) {
        ImageId = imageId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return ThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        ThumbnailUrl = thumbnailUrl;
    }

    public String getCaption() {
        return Caption;
    }

    public void setCaption(String caption) {
        Caption = caption;
    }

}
