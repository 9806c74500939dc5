/*
 * Tests how WatchYouTubeActivity hands a video off. When a YouTube package is registered with
 * Robolectric's package manager, the activity starts that app for a result and finishes only when
 * the result comes back. With no such package, it starts a browser chooser and finishes at once.
 * The last test goes through the event detail screen's watch-live button. It then checks the live
 * screen's player text, its two tabs and their hashtag arguments against event 401's JSON on the
 * test server.
 */
package my.com.pelviza.musicfreedom;

import static my.com.pelviza.musicfreedom.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import my.com.pelviza.musicfreedom.ui.EventDetailActivity;
import my.com.pelviza.musicfreedom.ui.InstagramStreamChildFragment;
import my.com.pelviza.musicfreedom.ui.TwitterStreamChildFragment;
import my.com.pelviza.musicfreedom.ui.WatchYouTubeActivity;

public class YouTubeTest extends AppTestBase {
    /**
     * The Robolectric application, used to build the intents and to register a fake YouTube
     * package.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A gallery's first video, with the intent its row opens. */
    private Intent firstVideo() throws Exception {
        // The video id is read from the served gallery JSON, so the expected URIs use the same id
        // the activity is given.
        String id = get(server, "/Api/Gallery/Single?galleryId=1&filterType=1&take=1&skip=0").getAsJsonArray()
                .get(0).getAsJsonObject().get("YouTubeId").getAsString();
        return new Intent(app, WatchYouTubeActivity.class).putExtra(WatchYouTubeActivity.VIDEO_ID, id);
    }

    @Test
    public void aVideoPlaysInTheYouTubeAppAndTheScreenClosesWhenItReturns() throws Exception {
        // Registers the YouTube app's package, with applicationInfo carrying the same name, so the
        // activity finds the app installed.
        PackageInfo youTube = new PackageInfo();
        youTube.packageName = "com.google.android.youtube";
        youTube.applicationInfo = new ApplicationInfo();
        youTube.applicationInfo.packageName = youTube.packageName;
        shadowOf(app.getPackageManager()).installPackage(youTube);
        Intent video = firstVideo();

        WatchYouTubeActivity watch = launch(WatchYouTubeActivity.class, video);
        // The app is started for a result, which keeps this screen open until that result is
        // delivered.
        ShadowActivity.IntentForResult play = shadowOf(watch).getNextStartedActivityForResult();
        // The app is reached through a vnd.youtube:<id> URI, with the intent's package set to the
        // app.
        assertEquals(Uri.parse("vnd.youtube:" + video.getStringExtra(WatchYouTubeActivity.VIDEO_ID)), play.intent.getData());
        assertEquals(youTube.packageName, play.intent.getPackage());
        assertFalse(watch.isFinishing());
        // Delivering RESULT_OK simulates coming back from the app; only then does the screen
        // finish.
        shadowOf(watch).receiveResult(play.intent, Activity.RESULT_OK, null);
        assertTrue(watch.isFinishing());
    }

    @Test
    public void withoutTheYouTubeAppAVideoOpensInABrowserChooser() throws Exception {
        // No YouTube package is registered in this test, so the browser route is taken.
        Intent video = firstVideo();
        WatchYouTubeActivity watch = launch(WatchYouTubeActivity.class, video);
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://www.youtube.com/watch?v=" + video.getStringExtra(WatchYouTubeActivity.VIDEO_ID)), view.getData());
        // Unlike the app route, the screen finishes right after starting the chooser.
        assertTrue(watch.isFinishing());
    }

    @Test
    public void watchLiveOnAnEventPlaysItsStreamWithTwitterAndInstagramTabsOnItsHashtags() throws Exception {
        JsonObject event = get(server, "/Api/Event/Get?eventId=401").getAsJsonObject();
        EventDetailActivity detail = launch(EventDetailActivity.class, EventDetailActivity.getIntent(app, 401));
        Button button = (Button) detail.findViewById(R.id.response_button);
        String watchLive = app.getString(R.string.label_button_response_watchlive);
        // The button shows the watch-live label only after the event has loaded, so the click
        // waits for it.
        idleUntil(() -> watchLive.contentEquals(button.getText()));
        button.performClick();

        // Relaunching the started intent gives the live screen exactly the extras the button put
        // on it.
        WatchYouTubeActivity live = launch(WatchYouTubeActivity.class, nextStartedActivity());
        ViewGroup player = (ViewGroup) live.findViewById(R.id.container);
        // The player container's first child is a text view showing "YouTube video: " followed by
        // the event's live video id.
        assertEquals("YouTube video: " + event.get("LiveYouTubeId").getAsString(),
                ((TextView) player.getChildAt(0)).getText().toString());
        assertEquals(List.of("TWITTER", "INSTAGRAM"), titles(tabs(live)));
        // Each tab receives its hashtag as a fragment argument, taken from LiveTwitterTag and
        // LiveInstagramTag.
        assertEquals(event.get("LiveTwitterTag").getAsString(), page(live, 0).getArguments().getString(TwitterStreamChildFragment.HASHTAG));
        assertEquals(event.get("LiveInstagramTag").getAsString(), page(live, 1).getArguments().getString(InstagramStreamChildFragment.HASHTAG));
        AbsListView tweets = (AbsListView) in(page(live, 0), android.R.id.list);
        AbsListView posts = (AbsListView) in(page(live, 1), android.R.id.list);
        // Both streams must load at least one row.
        idleUntil(() -> rows(tweets) > 0 && rows(posts) > 0);
    }
}
