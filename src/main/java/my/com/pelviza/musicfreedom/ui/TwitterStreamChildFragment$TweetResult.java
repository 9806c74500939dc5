package my.com.pelviza.musicfreedom.ui;

import java.util.List;

/**
 * Gson target for the search response. Only its statuses array is read.
 */
class TwitterStreamChildFragment$TweetResult {
        List<TwitterStreamChildFragment$Tweet> statuses;
    }
