/*
 * Holds a Spotify access token and its lifetime in seconds, as parsed from JSON, plus the time the
 * token was requested. requestTime is filled in through setRequestTime. While requestTime is null,
 * isTokenValid returns false, so callers must set it after parsing for the token to count as
 * usable.
 */
package my.com.pelviza.musicfreedom.model;

import com.norrolor.util.Util;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

public class SpotifyAuth {

    private DateTime requestTime;
    @Expose
    @SerializedName("expires_in")
    private int expiresIn;
    @Expose
    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setRequestTime(DateTime requestTime){
        this.requestTime = requestTime;
    }

    /**
     * Example: a token requested at 12:00:00 with expiresIn 3600 has a cutoff of 12:59:00 and is
     * valid only before that. A negative expiresIn returns false. The MutableDateTime is a copy,
     * so requestTime itself is left unchanged.
     */
    public boolean isTokenValid(){
        boolean valid = false;

        if(requestTime != null && expiresIn >= 0) {
            // token counts as expired one minute before its actual expiry
            MutableDateTime tokenRequestTime = new MutableDateTime(requestTime);
            tokenRequestTime.addSeconds(expiresIn);
            tokenRequestTime.addMinutes(-1);
            valid = tokenRequestTime.isAfterNow();
        }

        return valid;
    }

    public static SpotifyAuth fromJson(String json){
        return Util.getGson().fromJson(json, SpotifyAuth.class);
    }

    @Override
    public String toString(){
        return Util.getGson().toJson(this);
    }
}
