package my.com.pelviza.musicfreedom.model;

import android.support.annotation.NonNull;

import com.norrolor.util.Util;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Sorting follows compareTo (renewal date), while equality follows contentId; these two orders are
 * independent.
 */
public class CtTone implements Comparable<CtTone> {
    @SerializedName("Status")
    private String status;
    @SerializedName("Info")
    private String info;
    @SerializedName("GiftTimes")
    private String giftTimes;

    @SerializedName("ToneID")
    private String toneID;
    @SerializedName("ToneName")
    private String toneName;
    @SerializedName("ToneNameLetter")
    private String toneNameLetter;
    @SerializedName("SingerName")
    private String singerName;
    @SerializedName("SingerNameLetter")
    private String singerNameLetter;
    @SerializedName("CpID")
    private String cpID;
    /**
     * Gson keeps this initial 0 when the JSON lacks "ContentType", because the implicit
     * no-argument constructor runs before fields are filled.
     */
    @SerializedName("ContentType")
    private int contentType = 0;
    @SerializedName("ToneType")
    private String toneType;
    @SerializedName("ToneSize")
    private String toneSize;
    @SerializedName("ToneValidDay")
    private String toneValidDay;
    @SerializedName("ToneIndex")
    private int toneIndex;
    @SerializedName("ToneClassID")
    private int toneClassID;
    @SerializedName("ToneLong")
    private int toneLong;
    @SerializedName("UseTimes")
    private String useTimes;
    @SerializedName("UpdateTime")
    private String updateTime;
    @SerializedName("TonePreListenAddress")
    private String tonePreListenAddress;
    /**
     * contentId is the sole input to equals and hashCode.
     */
    @SerializedName("ContentId")
    private String contentId; //Key
    @SerializedName("Para1")
    private String para1;
    @SerializedName("Para2")
    private String para2;
    @SerializedName("Offset")
    private String offset;

    @SerializedName("Price")
    private String price;
    @SerializedName("RenewalPrice")
    private String renewalPrice;
    @SerializedName("RenewalType")
    private String renewalType;
    /**
     * Gson has no built-in Joda DateTime adapter, so these two fields parse only when the Gson
     * instance in use supplies one.
     */
    @SerializedName("NextRenewalDate")
    private DateTime nextRenewalDate;
    @SerializedName("SuspendDate")
    private DateTime suspendDate;

    /**
     * The nested ring details use the Song type here, unlike CtContent, which uses CtSong.
     */
    @SerializedName("RingDetails")
    private Song ringDetails;

    public static List<CtTone> toList(String json) {
        return Util.getGson().fromJson(json, new TypeToken<ArrayList<CtTone>>(){}.getType());
    }

    public static CtTone toObject(String json) {
        return Util.getGson().fromJson(json, CtTone.class);
    }

    public DateTime getNextRenewalDate() { return nextRenewalDate; }

    public DateTime getSuspendDate() { return suspendDate; }

    public String getInfo() { return info; }
    public void setInfo(String info) { this.info = info; }

    public String getRenewalPrice() { return renewalPrice; }

    @Override
    public String toString() { return Util.getGson().toJson(this); }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CtTone ctTone = (CtTone) o;

        // Equal when contentId matches, with two null ids counting as equal.
        return contentId != null ? contentId.equals(ctTone.contentId) : ctTone.contentId == null;

    }

    @Override
    public int hashCode() {
        // A null contentId hashes to 0, matching equals.
        return contentId != null ? contentId.hashCode() : 0;
    }

    /**
     * Sorts by next renewal date, earliest first; undated tones come after all dated ones.
     */
    @Override
    public int compareTo(@NonNull CtTone other) {
        // With both dates present, Joda's chronological compare decides the order.
        if (this.nextRenewalDate != null && other.nextRenewalDate != null) {
            return this.nextRenewalDate.compareTo(other.nextRenewalDate);
        } else {
            // Example: a dated tone against an undated one gives -1, so the dated tone sorts
            // first. The reverse gives 1, and two undated tones give 0.
            return this.nextRenewalDate != null ? -1 : other.nextRenewalDate != null ? 1 : 0;
        }
    }
}
