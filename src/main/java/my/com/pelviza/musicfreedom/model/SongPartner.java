/*
 * Links one song to one Partner and gives the app URI and web URI for opening that song there. It
 * is the element type of the partner list in Song. Every field has an explicit SerializedName, so
 * the JSON keys stay fixed if a field is renamed. Plain setters with no checks let callers build
 * or change entries.
 */
package my.com.pelviza.musicfreedom.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SongPartner{
    @Expose
    @SerializedName("SongId")
    private long SongId;
    @Expose
    @SerializedName("Partner")
    private Partner Partner;
    @Expose
    @SerializedName("AppUri")
    private String AppUri;
    @Expose
    @SerializedName("WebUri")
    private String WebUri;

    public long getSongId() {
        return SongId;
    }

    public void setSongId(long songId) {
        SongId = songId;
    }

    public my.com.pelviza.musicfreedom.model.Partner getPartner() {
        return Partner;
    }

    public void setPartner(my.com.pelviza.musicfreedom.model.Partner partner) {
        Partner = partner;
    }

    public String getAppUri() {
        return AppUri;
    }

    public void setAppUri(String appUri) {
        AppUri = appUri;
    }

    public String getWebUri() {
        return WebUri;
    }

    public void setWebUri(String webUri) {
        WebUri = webUri;
    }
    
}
