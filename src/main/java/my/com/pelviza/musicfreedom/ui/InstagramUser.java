/*
 * Post author; Gson maps the profile_picture and full_name JSON keys onto the camel-case fields.
 */
package my.com.pelviza.musicfreedom.ui;

import com.google.gson.annotations.SerializedName;

class InstagramUser {
    String username;
    @SerializedName("profile_picture")
    String profilePicture;
    @SerializedName("full_name")
    String fullName;

}
