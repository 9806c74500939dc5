/*
 * Song detail record for a content item: names and aliases, preview and picture URLs, singer data,
 * content id and type, and duration. It is parsed from JSON singly or as a list through the shared
 * Gson and written back with toJson. Duration is the only value that can change after parsing.
 */
package my.com.pelviza.musicfreedom.model;

import com.norrolor.util.Util;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CtSong {
    private String Name;
    private String Alias1;
    private String PreListenUrl;
    private String PictureUrl;
    private int SingerId;
    private String SingerName;
    private String SingerAlias1;
    private String ContentId;
    private int ContentType;
    private int Duration;

    public String getName() { return Name; }
    public String getAlias1() { return Alias1; }
    public String getPreListenUrl() { return PreListenUrl; }
    public String getPictureUrl() { return PictureUrl; }
    public int getSingerId() { return SingerId; }
    public String getSingerName() { return SingerName; }
    public String getSingerAlias1() { return SingerAlias1; }
    public String getContentId() { return ContentId; }
    public int getContentType() { return ContentType; }
    public int getDuration() { return Duration; }
    public void setDuration(int duration) { Duration = duration; }

    public static List<CtSong> toList(String json) {
        // The TypeToken makes Gson build an ArrayList of CtSong; a JSON null input gives null
        // rather than an empty list.
        return Util.getGson().fromJson(json, new TypeToken<ArrayList<CtSong>>(){}.getType());
    }

    public static CtSong toObject(String json) {
        return Util.getGson().fromJson(json, CtSong.class);
    }

    public String toJson() {
        return Util.getGson().toJson(this);
    }
}
