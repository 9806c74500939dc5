/*
 * Describes one partner app entry: name, description, Android package name, display order, logo
 * and premium link. asList parses a JSON array of these entries. Identity is PartnerId alone,
 * because equals and hashCode both ignore every other field. Two entries with the same id but
 * different text therefore collapse to one in sets and maps.
 */
package my.com.pelviza.musicfreedom.model;

import com.norrolor.util.Util;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PartnerApp {

    @Expose
    private long PartnerId;
    @Expose
    private String AppName;
    @Expose
    private String AppDesc;
    @Expose
    private String AndroidNameSpace;
    @Expose
    private int Sequence;
    @Expose
    private Photo AppLogo;
    @Expose
    private boolean EnablePremium;
    @Expose
    private String PremiumUrl;

    /**
     * The TypeToken over ArrayList keeps the element type at runtime, so Gson builds PartnerApp
     * objects rather than maps; a JSON null gives null, not an empty list.
     */
    public static List<PartnerApp> asList(String json){
        return Util.getGson().fromJson(json, new TypeToken<ArrayList<PartnerApp>>(){}.getType());
    }

    public long getPartnerId() {
        return PartnerId;
    }

    public String getAppName() {
        return AppName;
    }

    public String getAppDesc() {
        return AppDesc;
    }

    public String getAndroidNameSpace() {
        return AndroidNameSpace;
    }

    /**
     * Widens the int Sequence field to long on the way out.
     */
    public long getSequence() {
        return Sequence;
    }

    public Photo getAppLogo() {
        return AppLogo;
    }

    public boolean isEnablePremium() {
        return EnablePremium;
    }

    public String getPremiumUrl() {
        return PremiumUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PartnerApp)) return false;

        PartnerApp partnerApp = (PartnerApp) o;

        if (PartnerId != partnerApp.PartnerId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of the long id into the low bits, as Long.hashCode does, so equal
        // ids give equal hashes, as the id-only equals requires.
        return (int) (PartnerId ^ (PartnerId >>> 32));
    }
}
