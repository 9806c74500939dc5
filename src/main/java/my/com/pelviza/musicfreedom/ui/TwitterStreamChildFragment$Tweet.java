package my.com.pelviza.musicfreedom.ui;

import com.google.gson.annotations.SerializedName;

class TwitterStreamChildFragment$Tweet {
        /**
         * id_str keeps the full 64-bit id as text. load() parses it with Long.parseLong.
         */
        @SerializedName("id_str") String id;
        TwitterStreamChildFragment$User user;
        String text;
    }
