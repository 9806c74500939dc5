/*
 * Tests the Instagram tag stream: opening it from an event, paging to older posts, refreshing for
 * newer ones, a tag with no posts yet, and a stream fragment put on the back stack during its
 * first request. The expected captions are fetched from the same server endpoint the stream uses,
 * five posts a page, and compared in order with the rows the list shows. Server cursors from the
 * pagination object pick the older (max_tag_id) or newer (min_tag_id) page. Every check waits with
 * idleUntil for the rows to settle, because pages arrive asynchronously.
 */
package my.com.pelviza.musicfreedom;

import static my.com.pelviza.musicfreedom.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import my.com.pelviza.musicfreedom.ui.EventDetailActivity;
import my.com.pelviza.musicfreedom.ui.InstagramActivity;

public class InstagramStreamTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The server's page of a tag's recent media, five at a time as the stream asks. */
    private static JsonObject media(String tag, String cursor) throws Exception {
        // The cursor is appended to the query as given: empty for the first page, otherwise a
        // max_tag_id or min_tag_id parameter.
        return get(server, "/v1/tags/" + tag + "/media/recent?client_id=test&count=5" + cursor).getAsJsonObject();
    }

    private static List<String> captions(JsonObject page) {
        // The caption text of each post in the page, in the server's order, which is also the
        // order the list should show.
        return each(page.getAsJsonArray("data"), "caption", "text");
    }

    private static Fragment stream(InstagramActivity screen) {
        // The stream is the fragment placed in the activity's main container.
        return screen.getSupportFragmentManager().findFragmentById(R.id.container_main);
    }

    @Test
    public void eventsInstagramButtonListsTheTagsPostsLoadsMoreAndOpensOne() throws Exception {
        // The tag comes from the LiveInstagramTag field of event 401, so the test follows whatever
        // tag the server reports.
        String tag = get(server, "/Api/Event/Get?eventId=401").getAsJsonObject().get("LiveInstagramTag").getAsString();
        EventDetailActivity event = launch(EventDetailActivity.class, EventDetailActivity.getIntent(app, 401));
        // The button exists only once the event details have loaded.
        idleUntil(() -> event.findViewById(R.id.instagram_button) != null);
        event.findViewById(R.id.instagram_button).performClick();
        Intent open = nextStartedActivity();
        assertEquals(tag, open.getStringExtra(InstagramActivity.IG_HASHTAG));
        InstagramActivity screen = launch(InstagramActivity.class, open);
        assertEquals(tag, screen.getSupportActionBar().getTitle());

        JsonObject first = media(tag, "");
        List<String> expected = captions(first);
        AbsListView list = (AbsListView) in(stream(screen), android.R.id.list);
        idleUntil(() -> rows(list) == expected.size());
        assertEquals(expected, shown(list, R.id.tweet));

        // The next older page is requested with the first page's next_max_tag_id. Older posts go
        // below the existing rows, so their captions are appended.
        expected.addAll(captions(media(tag, "&max_tag_id=" + first.getAsJsonObject("pagination").get("next_max_tag_id").getAsString())));
        scrollToEnd(list);
        idleUntil(() -> rows(list) == expected.size());
        assertEquals(expected, shown(list, R.id.tweet));

        // Scrolling back to the top keeps the first post's row laid out, so there is a view to
        // click.
        list.setSelection(0);
        list.performItemClick(row(list, 0), 0, 0);
        Intent post = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, post.getAction());
        // Clicking a post views its link from the server's data.
        assertEquals(Uri.parse(first.getAsJsonArray("data").get(0).getAsJsonObject().get("link").getAsString()), post.getData());
    }

    @Test
    public void refreshAddsOnlyThePostsNewerThanTheTopOne() throws Exception {
        InstagramActivity screen = launch(InstagramActivity.class,
                new Intent(app, InstagramActivity.class).putExtra(InstagramActivity.IG_HASHTAG, "domelive"));
        JsonObject first = media("domelive", "");
        AbsListView list = (AbsListView) in(stream(screen), android.R.id.list);
        idleUntil(() -> rows(list) == 5);
        assertEquals(captions(first), shown(list, R.id.tweet));

        server.addInstagramPost("domelive", "Fresh from the side stage #domelive");
        // The newer page is requested with the first page's min_tag_id, and the post just added
        // comes last in that page.
        List<String> expected = captions(media("domelive", "&min_tag_id=" + first.getAsJsonObject("pagination").get("min_tag_id").getAsString()));
        assertEquals("Fresh from the side stage #domelive", expected.get(expected.size() - 1));
        // Newer posts go above the existing rows, so the expected list is the newer page followed
        // by the first page.
        expected.addAll(captions(first));
        View swipe = in(stream(screen), R.id.swipe_refresh_layout);
        pullToRefresh(swipe);
        idleUntil(() -> rows(list) == expected.size());
        assertEquals(expected, shown(list, R.id.tweet));
        // The spinner has stopped once the newer posts are in.
        assertFalse(((SwipeRefreshLayout) swipe).isRefreshing());
    }

    @Test
    public void refreshOfAnEmptyTagShowsItsFirstPageThenLoadsOlderPosts() {
        InstagramActivity screen = launch(InstagramActivity.class,
                new Intent(app, InstagramActivity.class).putExtra(InstagramActivity.IG_HASHTAG, "quietstage"));
        View progress = in(stream(screen), R.id.progress_layout);
        // The progress view hides even when the tag has no posts, which marks the first load as
        // finished.
        idleUntil(() -> progress.getVisibility() == View.GONE); // no posts yet
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            server.addInstagramPost("quietstage", "Quiet stage " + i);
            // Each post is inserted at the front, so the list runs from Quiet stage 7 down to
            // Quiet stage 1, newest first.
            expected.add(0, "Quiet stage " + i);
        }
        AbsListView list = (AbsListView) in(stream(screen), android.R.id.list);
        pullToRefresh(in(stream(screen), R.id.swipe_refresh_layout));
        // Refreshing an empty stream loads the first page, the five newest posts (7 to 3).
        // Scrolling to the end then adds 2 and 1, for seven rows.
        idleUntil(() -> rows(list) == 5); // the five newest
        scrollToEnd(list);
        idleUntil(() -> rows(list) == 7);
        assertEquals(expected, shown(list, R.id.tweet));
    }

    @Test
    public void streamPutOnTheBackStackMidRequestLoadsAgainWhenBack() {
        // The activity is only created and started, so the stream has been attached but the first
        // page has not yet been delivered.
        ActivityController<InstagramActivity> c = Robolectric.buildActivity(InstagramActivity.class,
                new Intent(app, InstagramActivity.class).putExtra(InstagramActivity.IG_HASHTAG, "domelive")).create().start();
        FragmentManager fm = c.get().getSupportFragmentManager();
        Fragment stream = stream(c.get());
        // Another page takes the container while the first page is on its way; the stream's view goes.
        fm.beginTransaction().replace(R.id.container_main, new Fragment()).addToBackStack(null).commit();
        // The transaction runs now, so the stream's view is gone before the activity resumes and
        // its request can be answered.
        fm.executePendingTransactions();
        c.resume().visible();
        long end = System.currentTimeMillis() + 1500;
        // A wall-clock wait of 1.5 s while the looper keeps idling, giving the first page time to
        // arrive while the stream has no view.
        idleUntil(() -> System.currentTimeMillis() > end);
        fm.popBackStack();
        // Once back, the stream regains its view and must show the first page's five rows, which
        // means it loads again.
        idleUntil(() -> stream.getView() != null && rows((AbsListView) in(stream, android.R.id.list)) == 5);
    }
}
