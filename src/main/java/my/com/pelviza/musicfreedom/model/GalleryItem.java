/*
 * One gallery entry that can hold either image fields (ImageId, ImageUrl, ThumbnailUrl) or video
 * fields (VideoId, YouTubeId, Duration), along with a shared Name. The same type fills both the
 * image and video lists of Gallery, so which fields carry values depends on which list the JSON
 * entry came from. Unset fields stay at 0 or null. asList parses a JSON array through the shared
 * Gson, and every field has a getter and a setter.
 */
package my.com.pelviza.musicfreedom.model;

import com.norrolor.util.Util;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GalleryItem {
    @Expose
    private long ImageId;
    @Expose
    private String ImageUrl;
    @Expose
    private String ThumbnailUrl;
    @Expose
    private long VideoId;
    @Expose
    private String YouTubeId;
    @Expose
    private String Name;
    /**
     * Duration is kept as the text the JSON supplied, not as a number of seconds.
     */
    @Expose
    private String Duration;

    public static List<GalleryItem> asList(String json) {
        return Util.getGson().fromJson(json, new TypeToken<List<GalleryItem>>(){}.getType());
    }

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

    public long getVideoId() {
        return VideoId;
    }

    public void setVideoId(long videoId) {
        VideoId = videoId;
    }

    public String getYouTubeId() {
        return YouTubeId;
    }

    public void setYouTubeId(String youTubeId) {
        YouTubeId = youTubeId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }
}
