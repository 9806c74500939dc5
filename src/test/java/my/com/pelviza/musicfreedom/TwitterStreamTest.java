/*
 * Tests the Twitter tab of the live-event screen against the test server. Each test opens
 * WatchYouTubeActivity or hosts the stream fragment directly, then waits for the list to fill. The
 * first two tests compare the rows with tweets fetched straight from the server for the same
 * hashtag, so openStream must run first to set `query`. The others cover an event with no Twitter
 * tag, and a fragment whose view is destroyed and rebuilt while a request is pending.
 */
package my.com.pelviza.musicfreedom;

import static my.com.pelviza.musicfreedom.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import my.com.pelviza.musicfreedom.model.Spotlight;
import my.com.pelviza.musicfreedom.ui.TwitterStreamChildFragment;
import my.com.pelviza.musicfreedom.ui.WatchYouTubeActivity;

public class TwitterStreamTest extends AppTestBase {
    /**
     * Holds "&q=" and the encoded hashtag, appended to the count and since_id parameters so the
     * expected tweets come from the same search.
     */
    private String query;

    /** Event 401's live screen, as its watch-live button opens it; its first tab is the Twitter stream. */
    private Fragment openStream() throws Exception {
        Spotlight event = Spotlight.fromJson(get(server, "/Api/Event/Get?eventId=401").toString());
        // Encoding matters because a tag such as #DomeLive would otherwise put a raw '#' in the
        // URL, which starts a fragment and cuts off the query.
        query = "&q=" + URLEncoder.encode(event.getLiveTwitterTag(), StandardCharsets.UTF_8);
        WatchYouTubeActivity live = launch(WatchYouTubeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WatchYouTubeActivity.class)
                        .putExtra(WatchYouTubeActivity.SPOTLIGHT_EVENT, event.toString())
                        .putExtra(WatchYouTubeActivity.VIDEO_ID, event.getLiveYouTubeId()));
        // The tab pages are read by index, so page 0 is the Twitter stream only while the tab
        // order stays Twitter first.
        return page(live, 0);
    }

    @Test
    public void streamShowsTheHashtagsNewestTweetsThenOlderOnesAndOpensOne() throws Exception {
        Fragment stream = openStream();
        // A single request with count=100 gives the full expected sequence, newest first; the
        // screen should first show its first 20 entries and, after scrolling, all of them.
        JsonArray all = tweets(server, "count=100" + query);
        AbsListView list = (AbsListView) in(stream, android.R.id.list);
        // The stream loads asynchronously, so rows are read only after the first page of 20 has
        // arrived.
        idleUntil(() -> rows(list) == 20);
        assertEquals(each(all, "text").subList(0, 20), shown(list, R.id.tweet));
        JsonObject newest = all.get(0).getAsJsonObject();
        JsonObject user = newest.getAsJsonObject("user");
        // The handle text is the display name, a space, '@', then the screen name.
        assertEquals(user.get("name").getAsString() + " @" + user.get("screen_name").getAsString(), text(row(list, 0), R.id.handle));

        // Reaching the end must load older tweets until the list holds every tweet of the
        // 100-count request, in the same order.
        scrollToEnd(list);
        idleUntil(() -> rows(list) == all.size());
        assertEquals(each(all, "text"), shown(list, R.id.tweet));

        // Scrolls back to the top so the first row is on screen again before it is clicked.
        list.setSelection(0);
        list.performItemClick(row(list, 0), 0, 0);
        // The click opens the tweet's web page, built as twitter.com/<screen_name>/status/<id_str>
        // from the newest tweet.
        assertEquals(Uri.parse("https://twitter.com/" + user.get("screen_name").getAsString() + "/status/" + newest.get("id_str").getAsString()),
                nextStartedActivity().getData());
    }

    @Test
    public void refreshAddsOnlyTheTweetsNewerThanTheTopOne() throws Exception {
        Fragment stream = openStream();
        JsonArray firstPage = tweets(server, "count=20" + query);
        AbsListView list = (AbsListView) in(stream, android.R.id.list);
        idleUntil(() -> rows(list) == 20);
        assertEquals(each(firstPage, "text"), shown(list, R.id.tweet));

        // The tweet is added after the first page has loaded, so it is newer than the row at the
        // top.
        server.addTweet("DomeLive", "Fresh from the barrier #DomeLive");
        String top = firstPage.get(0).getAsJsonObject().get("id_str").getAsString();
        // since_id is the top row's id, so this request returns only tweets posted after it, with
        // the added tweet first.
        List<String> expected = each(tweets(server, "count=20&since_id=" + top + query), "text");
        assertEquals("Fresh from the barrier #DomeLive", expected.get(0));
        // The expected rows are the new tweets followed by the unchanged first page, e.g. 1 + 20 =
        // 21 rows.
        expected.addAll(each(firstPage, "text"));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) in(stream, R.id.swipe_refresh_layout);
        pullToRefresh(swipe);
        idleUntil(() -> rows(list) == expected.size());
        assertEquals(expected, shown(list, R.id.tweet));
        // The refresh spinner must stop once the new tweets are merged.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void liveEventWithoutATwitterTagShowsNoPostsAndRefreshAsksNothing() throws Exception {
        JsonObject event = get(server, "/Api/Event/Get?eventId=401").getAsJsonObject();
        // Without LiveTwitterTag, and with no VIDEO_ID extra, the stream fragment gets no hashtag
        // to search.
        event.remove("LiveTwitterTag");
        WatchYouTubeActivity live = launch(WatchYouTubeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WatchYouTubeActivity.class)
                        .putExtra(WatchYouTubeActivity.SPOTLIGHT_EVENT, event.toString()));
        Fragment stream = page(live, 0);
        assertEquals(View.VISIBLE, in(stream, android.R.id.empty).getVisibility());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) in(stream, R.id.swipe_refresh_layout);
        pullToRefresh(swipe);
        idleUntil(() -> !swipe.isRefreshing());
        // The refresh must end without any toast appearing.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void streamPutOnTheBackStackMidRequestSearchesAgainWhenBack() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        Fragment stream = TwitterStreamChildFragment.newInstance("#DomeLive");
        // commitNow attaches the fragment synchronously, so its view exists and its first request
        // is under way before the removal below.
        fm.beginTransaction().add(android.R.id.content, stream).commitNow();
        // Its view goes while its token is on its way; the fragment is kept.
        fm.beginTransaction().remove(stream).addToBackStack(null).commit();
        fm.executePendingTransactions();
        // Waits 1.5 s of wall-clock time so the pending work can complete while the fragment has
        // no view.
        long end = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > end);
        // Popping the back stack rebuilds the view; the test passes only once that new view's list
        // reaches 20 rows.
        fm.popBackStack();
        idleUntil(() -> stream.getView() != null && rows((AbsListView) in(stream, android.R.id.list)) == 20);
    }
}
