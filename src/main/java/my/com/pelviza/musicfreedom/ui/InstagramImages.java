/*
 * Groups a post's images; only the low-resolution one is mapped from JSON.
 */
package my.com.pelviza.musicfreedom.ui;

import com.google.gson.annotations.SerializedName;

class InstagramImages {
    @SerializedName("low_resolution")
    InstagramImage lowResolution;
}
