/*
 * Holds a top-up order id and its list of TopUpPackage entries, parsed by fromJson. The list
 * starts empty, so a response without that key gives an empty list rather than null.
 */
package my.com.pelviza.musicfreedom.model;

import com.norrolor.util.Util;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TopUp {
    @Expose private String OrderId;
    @Expose private List<TopUpPackage> TopUpPackages = new ArrayList<>();

    public String getOrderId() {
        return OrderId;
    }

    public List<TopUpPackage> getTopUpPackages() {
        return TopUpPackages;
    }

    public static TopUp fromJson(String json){
        return Util.getGson().fromJson(json, TopUp.class);
    }
}
