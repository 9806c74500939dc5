/*
 * Describes one purchasable content entry from JSON: its type, name, purchase and renewal prices,
 * category and a nested CtSong with the ring details. Instances are read from JSON singly or as a
 * list and can be written back with toJson. Identity rests on ContentID alone, so lists, sets and
 * map keys treat entries with the same ContentID as the same content.
 */
package my.com.pelviza.musicfreedom.model;

import com.norrolor.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import my.com.pelviza.musicfreedom.util.Constant.CtContentType;
import my.com.pelviza.musicfreedom.util.Constant.CtRenewalType;

public class CtContent {
    private int ContentType;
    /**
     * The only field with a setter, so the giftable flag can be changed after parsing.
     */
    private boolean isGiftable;
    private String ContentID;
    private String ContentName;
    private String PurchasePrice;
    private String PurchaseUsageDuration;
    private int RenewalType;
    private String MonthlyRenewalPrice;
    private String WeeklyRenewalPrice;
    private String DailyRenewalPrice;
    private String LeafCategoryName;
    private int Seq;
    private CtSong RingDetails;

    /**
     * The int is annotated with the CtContentType int-def, and the caller compares it against
     * those constants; the field itself is unchecked.
     */
    public @CtContentType int getContentType() { return ContentType; }
    public String getContentID() { return ContentID; }
    public String getContentName() { return ContentName; }
    public String getPurchasePrice() { return PurchasePrice; }
    public String getPurchaseUsageDuration() { return PurchaseUsageDuration; }
    public @CtRenewalType int getRenewalType() { return RenewalType; }
    public String getMonthlyRenewalPrice() { return MonthlyRenewalPrice; }
    public String getWeeklyRenewalPrice() { return WeeklyRenewalPrice; }
    public String getDailyRenewalPrice() { return DailyRenewalPrice; }
    public String getLeafCategoryName() { return LeafCategoryName; }
    public int getSeq() { return Seq; }
    public CtSong getRingDetails() { return RingDetails; }
    public boolean isGiftable() { return isGiftable; }
    public void setGiftable(boolean giftable) { isGiftable = giftable; }

    public static List<CtContent> toList(String json) {
        return Util.getGson().fromJson(json, new TypeToken<ArrayList<CtContent>>(){}.getType());
    }

    public static CtContent toObject(String json) {
        // Uses a fresh default Gson instead of the shared Util.getGson(), so any configuration on
        // the shared instance does not apply to this single-object parse.
        return new Gson().fromJson(json, CtContent.class);
    }

    public String toJson() {
        return Util.getGson().toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CtContent content = (CtContent) o;

        // Two entries are equal when their ContentIDs match, including both being null; every
        // other field is ignored.
        return ContentID != null ? ContentID.equals(content.ContentID) : content.ContentID == null;

    }

    @Override
    public int hashCode() {
        // Consistent with equals: an equal ContentID gives an equal hash, and a null ContentID
        // hashes to 0.
        return ContentID != null ? ContentID.hashCode() : 0;
    }
}
