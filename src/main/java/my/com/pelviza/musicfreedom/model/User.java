/*
 * Holds a signed-in user's ID, phone number, access token and type, and converts to and from JSON
 * through the shared Gson instance from Util.getGson.
 */
package my.com.pelviza.musicfreedom.model;

import com.norrolor.util.Util;
import com.google.gson.annotations.Expose;

public class User {
    @Expose
    private long UserId;

    @Expose
    private String PhoneNumber;

    /**
     * A User built in code, or parsed from JSON without this key, returns an empty token rather
     * than null.
     */
    @Expose
    private String AccessToken = "";

    @Expose
    private int UserType;

    public long getUserId() {
        return UserId;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getAccessToken() {
        return AccessToken;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        this.UserType = userType;
    }

    public static User fromJson(String json) {
        return Util.getGson().fromJson(json, User.class);
    }

    /**
     * Returns JSON rather than a readable summary, so logging or string concatenation prints the
     * exposed fields as JSON.
     */
    @Override
    public String toString() {
        return Util.getGson().toJson(this);
    }
}
