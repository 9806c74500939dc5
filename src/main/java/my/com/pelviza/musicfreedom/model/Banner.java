/*
 * Holds one banner entry parsed from JSON: ids, type codes, texts, a display order and an image. A
 * single banner or a JSON array of them is turned into objects through the shared Gson from
 * Util.getGson(), and the getters only read the parsed values back.
 */
package my.com.pelviza.musicfreedom.model;

import com.norrolor.util.Util;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class Banner {
    @Expose private long BannerId;
    @Expose private int BannerType;
    @Expose private int ActionType;
    @Expose private String Title;
    @Expose private String Subtitle;
    @Expose private String ActionContent;
    @Expose private int Sequence;
    @Expose private Photo Image;

    public long getBannerId() { return BannerId; }
    public int getBannerType() { return BannerType; }
    public int getActionType() { return ActionType; }
    public String getTitle() { return Title; }
    public String getSubtitle() { return Subtitle; }
    public String getActionContent() { return ActionContent; }
    /**
     * Sequence is stored as an int, and this getter widens it to long.
     */
    public long getSequence() { return Sequence; }
    public Photo getImage() { return Image; }

    public static Banner fromJson(String json) { return Util.getGson().fromJson(json, Banner.class); }

    public static List<Banner> asList(String json) {
        // The anonymous TypeToken subclass keeps the List<Banner> element type at runtime, so Gson
        // builds Banner objects rather than generic maps.
        return Util.getGson().fromJson(json, new TypeToken<List<Banner>>(){}.getType());
    }
}
