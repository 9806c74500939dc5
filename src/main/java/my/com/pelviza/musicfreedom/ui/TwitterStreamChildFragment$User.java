package my.com.pelviza.musicfreedom.ui;

import com.google.gson.annotations.SerializedName;

class TwitterStreamChildFragment$User {
        String name;
        @SerializedName("screen_name") String screenName;
        @SerializedName("profile_image_url") String imageUrl;
    }
