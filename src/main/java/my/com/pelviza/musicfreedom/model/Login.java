package my.com.pelviza.musicfreedom.model;

import android.content.Context;

import com.norrolor.util.Util;

/**
 * Login request body with an OAuth id and token, built fluently and serialised to JSON by
 * toString.
 */
public class Login {
    public final int OAuthType;
    public String OAuthId;
    public String OAuthToken;
    public Device Device;

    public Login(Context c) {
        // The type is fixed at 0 for every login built here, and the device info is captured from
        // the context at construction.
        OAuthType = 0;
        Device = new Device(c);
    }

    /**
     * Returns the same instance, so calls can be chained as new
     * Login(c).withOAuthId(id).withOAuthToken(token).
     */
    public Login withOAuthId(String id) {
        OAuthId = id;
        return this;
    }

    public Login withOAuthToken(String token) {
        OAuthToken = token;
        return this;
    }

    public static Login fromJson(String json) {
        // Login has no no-argument constructor, so Gson creates it without running the
        // constructor. Device and OAuthType then come only from the JSON, and OAuthType defaults
        // to 0.
        return Util.getGson().fromJson(json, Login.class);
    }

    @Override
    public String toString() {
        return Util.getGson().toJson(this);
    }
}
