/*
 * Describes a song: its id, name, artwork, artist, preview URL and the partner apps that can open
 * it. getSearchSongName derives a shorter query string from the name. toString and fromJson
 * round-trip the object through the shared Gson.
 */
package my.com.pelviza.musicfreedom.model;

import com.norrolor.util.Util;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Song {
    @Expose
    private long SongId;
    @Expose
    private String SongName;
    @Expose
    private String ImageUrl;
    @Expose
    private String ArtistName;
    @Expose
    private String previewUrl;

    /**
     * Starts as an empty list, so JSON without this key still gives an empty list rather than
     * null.
     */
    private List<SongPartner> PartnersList = new ArrayList<>();

    public long getSongId() {
        return SongId;
    }

    public String getSongName() {
        return SongName;
    }

    /**
     * Cuts the name at the first "(" and then at the first "[", keeping only the text before each
     * cut. For example, "Song (Live) [Remix]" first becomes "Song " and then stays "Song ", with
     * its trailing space kept. A null name returns null.
     */
    public String getSearchSongName(){
        String searchSongName = null;

        if(SongName != null) {
            searchSongName = SongName;
            if (searchSongName.contains("(")) {
                searchSongName = searchSongName.split("\\(")[0];
            }
            if (searchSongName.contains("[")) {
                searchSongName = searchSongName.split("\\[")[0];
            }
        }

        return searchSongName;
    }

    public String getArtistName() {
        return ArtistName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public List<SongPartner> getPartnersList() {
        return PartnersList;
    }

    @Override
    public String toString(){
        return Util.getGson().toJson(this);
    }

    public static Song fromJson(String json){
        return Util.getGson().fromJson(json, Song.class);
    }
}
