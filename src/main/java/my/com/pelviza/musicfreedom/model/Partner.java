/*
 * Describes the partner app playlist a song can link to, and is carried inside SongPartner. Each
 * field has an explicit SerializedName equal to its own name, so the JSON keys stay fixed even if
 * a field is renamed. The id is read-only, while the name, playlist name and image URL have
 * setters.
 */
package my.com.pelviza.musicfreedom.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Partner {

    @Expose
    @SerializedName("PlaylistPartnerId")
    private int PlaylistPartnerId;
    @Expose
    @SerializedName("AppName")
    private String AppName;
    @Expose
    @SerializedName("PlaylistName")
    private String PlaylistName;
    @Expose
    @SerializedName("ImageUrl")
    private String ImageUrl;

    public int getPlaylistPartnerId() {
        return PlaylistPartnerId;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getPlaylistName() {
        return PlaylistName;
    }

    public void setPlaylistName(String playlistName) {
        PlaylistName = playlistName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }
    
}
