/*
 * Holds one video's ID, YouTube ID, name, image URL and duration, all exposed to Gson and
 * read-only.
 */
package my.com.pelviza.musicfreedom.model;

import com.google.gson.annotations.Expose;

public class Video {
    @Expose
    private long VideoId;

    @Expose
    private String YouTubeId;

    @Expose
    private String Name;

    @Expose
    private String ImageUrl;

    /**
     * The duration is kept as the text given and is never parsed here.
     */
    @Expose
    private String Duration;

    public long getVideoId() {
        return VideoId;
    }

    public String getYouTubeId() {
        return YouTubeId;
    }

    public String getName() {
        return Name;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getDuration() {
        return Duration;
    }
}
