/*
 * Robolectric tests that drive EventDetailActivity against the test server. Each test reads the
 * event JSON the server returns, opens the screen for that id and compares what the screen shows
 * or starts with that JSON. openEvent(id, edit) feeds an altered event: it creates the activity,
 * waits for the fetch the screen posts itself, then posts its own SpotlightEvent.OnGetEvent so
 * that the edited copy is the one drawn. The helpers at the end find rows of the
 * ExpandableListView by group and child, expand a closed group by a tap, and idle the main looper
 * after each click so the next assert sees the result.
 */
package my.com.pelviza.musicfreedom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.function.Consumer;

import my.com.pelviza.musicfreedom.event.SpotlightEvent;
import my.com.pelviza.musicfreedom.model.Spotlight;
import my.com.pelviza.musicfreedom.ui.EventDetailActivity;
import my.com.pelviza.musicfreedom.ui.WatchYouTubeActivity;
import my.com.pelviza.musicfreedom.ui.callertunes.CtContentDetailActivity;
import my.com.pelviza.musicfreedom.util.CustomShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Event detail (job 5) and its share menu (job 19), opened as a banner or link opens it. */
@Config(qualifiers = "w400dp-h2400dp")
public class EventDetailTest extends AppTestBase {

    /** As in a new process, ButterKnife's tap debouncer starts on (a last tap of an earlier test leaves it off). */

    @Test
    public void eventShowsWhatTheServerHasAndItsRowsOpen() throws Exception {
        installApp("com.example.spotify", "spotify", null);
        installApp("com.example.deezer", "deezer", null);
        // The expected values come from the same server the screen fetches from, so the asserts
        // follow the seed data rather than fixed strings.
        JsonObject ev = api("/Api/Event/Get?eventId=101");
        EventDetailActivity a = openEvent(101);
        ExpandableListView list = (ExpandableListView) a.findViewById(android.R.id.list);

        // Scoping the lookup to floating_container picks the title inside that container, not
        // another view with the same id elsewhere in the layout.
        assertEquals(str(ev, "Title"), text(a.findViewById(R.id.floating_container).findViewById(R.id.title)));
        assertTrue(((ImageView) a.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        // The show is 5 days away: within 99 days, so the countdown header is there.
        assertEquals(a.getString(R.string.title_countdown_header_default), text(a.findViewById(R.id.countdown_title)));

        // Group 0, child 0 is the info row that holds the venue text and the navigate button.
        View info = child(list, 0, 0);
        assertEquals(str(ev, "VenueName"), text(info.findViewById(R.id.venue)));
        info.findViewById(R.id.navigate).performClick();
        // The navigate tap starts a wrapping intent, and the maps intent travels in its
        // EXTRA_INTENT, so the test unwraps it before checking the data.
        Intent maps = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        JsonObject at = ev.getAsJsonObject("Coordinate");
        // The expected data string is built from the raw Coordinate values plus the venue name in
        // parentheses, with a space before the parenthesis.
        assertEquals("http://maps.google.com/maps?q=loc:" + at.get("Latitude") + "," + at.get("Longitude")
                + " (" + str(ev, "VenueName") + ")", maps.getDataString());

        // Listen: the playlist row, then the songs; one preview plays at a time.
        JsonArray songs = ev.getAsJsonArray("Songs"), lists = ev.getAsJsonArray("NewPlaylist");
        // The Listen group holds rows before the songs, the playlist strip among them, so the
        // first song's index is the child count minus the number of songs. For example, 5 children
        // and 3 songs put the first song at child 2.
        int first = list.getExpandableListAdapter().getChildrenCount(1) - songs.size();
        assertEquals(str(songs.get(0), "SongName"), text(child(list, 1, first).findViewById(R.id.song_title)));
        // Play state is the checked state of each song's CheckBox. Tapping the second song
        // unchecks the first, and tapping the second again unchecks it, so at most one stays
        // checked.
        child(list, 1, first).findViewById(R.id.song_play).performClick();
        assertTrue(playing(list, first));
        child(list, 1, first + 1).findViewById(R.id.song_play).performClick();
        assertTrue(!playing(list, first) && playing(list, first + 1));
        child(list, 1, first + 1).findViewById(R.id.song_play).performClick();
        assertTrue(!playing(list, first + 1));

        // The child just above the first song is the RecyclerView of playlist cards. Each of the
        // first two card taps must start an intent whose data is that playlist's PlaylistUri.
        RecyclerView cards = (RecyclerView) child(list, 1, first - 1);
        for (int i = 0; i < 2; i++) {
            cards.getChildAt(i).performClick();
            assertEquals(str(lists.get(i), "PlaylistUri"), nextStartedActivity().getDataString());
        }

        // Group 2, row 0 must start the YouTube screen with the first video's YouTubeId as
        // VIDEO_ID.
        clickRow(list, 2, 0);
        assertEquals(str(ev.getAsJsonArray("Videos").get(0), "YouTubeId"),
                started(WatchYouTubeActivity.class).getStringExtra(WatchYouTubeActivity.VIDEO_ID));

        // Group 3 has two rows. The first row starts CtContentDetailActivity with the tone as JSON
        // in content_data and the event id as a long in eventid. The default of 0 makes a missing
        // id fail the assert.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(3));
        clickRow(list, 3, 0);
        Intent tune = started(CtContentDetailActivity.class);
        assertTrue(tune.getStringExtra("content_data").contains("\"ContentID\":\"CT1001\""));
        assertEquals(101, tune.getLongExtra("eventid", 0));
    }

    @Test
    public void shareListsTheSendingAppsWithFacebookFirstAndAttachesTheImage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // Two apps that accept any MIME type, plus the Facebook entry at position 0, account for
        // the three rows.
        installApp("com.example.chat", null, "*/*");
        installApp("com.example.mail", null, "*/*");
        EventDetailActivity a = openEvent(101);

        AlertDialog dialog = share(a);
        ListView apps = dialog.getListView();
        assertEquals(3, apps.getAdapter().getCount());
        assertEquals(CustomShareDialog.APP_FACEBOOK, ((CustomShareDialog.Entry) apps.getAdapter().getItem(0)).packageName);
        // Item 1 is an installed app. Its intent must be an ACTION_SEND of type image/jpg, with
        // the image as EXTRA_STREAM and the event title as the subject.
        apps.performItemClick(null, 1, 0);
        Intent sent = nextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/jpg", sent.getType());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Harbour Lights Live", sent.getStringExtra(Intent.EXTRA_SUBJECT));

        // share is called again to get a fresh dialog for the second pick. Item 0 starts
        // FacebookActivity rather than a send intent.
        share(a).getListView().performItemClick(null, 0, 0);
        assertEquals("com.facebook.FacebookActivity", nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEventWithoutMainImageOrListsShowsAndShares() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        installApp("com.example.chat", null, "*/*");
        // The edit sets MainImage and all three lists to JSON null, not to empty arrays, so the
        // screen has to cope with null.
        EventDetailActivity a = openEvent(105, ev -> {
            for (String list : new String[]{"MainImage", "Songs", "NewPlaylist", "Videos"}) ev.add(list, JsonNull.INSTANCE);
        });
        ExpandableListView list = (ExpandableListView) a.findViewById(android.R.id.list);
        // The count view of each group header must read "0" for a null list. The header row is
        // found by turning the group's packed position into a flat position, minus the first
        // visible one.
        for (int group = 1; group <= 2; group++) // Listen and Watch
            assertEquals("0", text(list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group))
                    - list.getFirstVisiblePosition()).findViewById(R.id.count)));

        share(a).getListView().performItemClick(null, 1, 0);
        Intent sent = nextStartedActivity();
        assertEquals("Spring Opening Night", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // With no MainImage, the send intent still carries the title as its subject but has no
        // stream, and the Facebook entry still starts.
        assertNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        share(a).getListView().performItemClick(null, 0, 0);
        assertEquals("com.facebook.FacebookActivity", nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHeaderImageThatFailsToLoadStillShowsTheList() throws Exception {
        // The thumbnail URL is pointed at a path the server does not serve. openEvent only returns
        // once list_container is visible, so reaching the title assert shows that a failed image
        // load does not hold back the list.
        EventDetailActivity a = openEvent(102, ev -> ev.getAsJsonObject("MainImage").addProperty("ThumbnailUrl", server.url() + "/img/gone"));
        assertEquals("Aria Lim Unplugged", text(a.findViewById(R.id.floating_container).findViewById(R.id.title)));
    }

    @Test
    public void rotatingWhileTheHeaderImageLoadsKeepsTheScreen() throws Exception {
        // The controller is built by hand rather than through openEvent, so the test can step the
        // main looper itself.
        ActivityController<EventDetailActivity> c = Robolectric.buildActivity(EventDetailActivity.class,
                EventDetailActivity.getIntent(RuntimeEnvironment.getApplication(), 102)).create().start().postCreate(null).resume();
        View image = c.get().findViewById(R.id.image);
        // One task at a time, so that the rotation comes right after the image load starts.
        for (long end = System.currentTimeMillis() + 20000; image.getTag() == null && System.currentTimeMillis() < end; )
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5); else shadowOf(Looper.getMainLooper()).runOneTask();
        // recreate stands in for a rotation: a new instance receives the old one's saved state,
        // and must still show the list and set a bitmap on the header.
        EventDetailActivity again = c.recreate().get();
        idleUntil(() -> again.findViewById(R.id.list_container).getVisibility() == View.VISIBLE);
        assertTrue(((ImageView) again.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
    }

    /** The server's event, changed by edit, as the screen gets it when its own fetch has brought that. */
    private EventDetailActivity openEvent(long id, Consumer<JsonObject> edit) throws Exception {
        // The event is fetched here first so that edit can change it before the screen sees it.
        JsonObject ev = api("/Api/Event/Get?eventId=" + id);
        edit.accept(ev);
        ActivityController<EventDetailActivity> c = Robolectric.buildActivity(EventDetailActivity.class,
                EventDetailActivity.getIntent(RuntimeEnvironment.getApplication(), id)).create();
        awaitEvent(SpotlightEvent.OnGetEvent.class); // the screen's own fetch, posted before it listens
        // The activity starts only after its own fetch result has been posted, so the post below
        // is what it draws.
        EventDetailActivity a = c.start().postCreate(null).resume().visible().get();
        // The edited JSON goes through Spotlight.fromJson and is posted as if it came from the
        // fetch.
        EventBus.getDefault().post(new SpotlightEvent.OnGetEvent(Spotlight.fromJson(ev.toString())));
        idleUntil(() -> a.findViewById(R.id.list_container).getVisibility() == View.VISIBLE);
        return a;
    }

    private static AlertDialog share(EventDetailActivity a) {
        // Tapping menu_share builds the dialog, and idling the main looper lets it show before the
        // latest dialog is read.
        a.findViewById(R.id.menu_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }


    /** What the server answers a GET of the path. */
    static JsonElement json(String path) throws Exception {
        return Screens.get(server, path);
    }

    static JsonObject api(String path) throws Exception {
        return json(path).getAsJsonObject();
    }

    static EventDetailActivity openEvent(long id) {
        EventDetailActivity a = launch(EventDetailActivity.class, EventDetailActivity.getIntent(RuntimeEnvironment.getApplication(), id));
        idleUntil(() -> a.findViewById(R.id.list_container).getVisibility() == View.VISIBLE);
        return a;
    }

    /** The message of the dialog shown last, or "". */
    static String dialogMessage() {
        // getLatestDialog is null before any dialog has been shown, and a dialog may have no
        // message view; both cases give "".
        View m = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return m == null ? "" : text(m);
    }

    static String str(JsonElement o, String key) {
        // A missing key makes get return null, so this line throws a NullPointerException; a JSON
        // null value throws from getAsString.
        return o.getAsJsonObject().get(key).getAsString();
    }

    /** The next screen started, which must be of the given class. */
    static Intent started(Class<?> screen) {
        Intent i = nextStartedActivity();
        // Class names are compared, so a start of any other screen fails the test with both names
        // shown.
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    static Intent awaitStarted() {
        // A one-element array lets the lambda keep the intent it polled, because captured locals
        // must be effectively final.
        Intent[] started = new Intent[1];
        // nextStartedActivity hands out each started intent once, so the polled one is stored
        // rather than asked for again.
        idleUntil(() -> (started[0] = nextStartedActivity()) != null);
        return started[0];
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static boolean playing(ExpandableListView list, int child) {
        return ((CheckBox) child(list, 1, child).findViewById(R.id.song_play)).isChecked();
    }

    /** The row on screen of a group's child, the group opened by a tap first if it is closed. */
    static View child(ExpandableListView list, int group, int child) {
        // A child's flat position exists only while its group is expanded, so a closed group is
        // first tapped at its own flat position.
        if (!list.isGroupExpanded(group)) click(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts from the first visible row, so the flat position is offset by
        // getFirstVisiblePosition. For example, flat 7 with row 3 at the top gives child view 4. A
        // row that is off screen gives null.
        return list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)) - list.getFirstVisiblePosition());
    }

    static void clickRow(ExpandableListView list, int group, int child) {
        // child is called only for its side effect of opening the group and idling.
        child(list, group, child);
        click(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
    }

    private static void click(ExpandableListView list, int flat) {
        // The row view, its flat position and id 0 go to performItemClick. The looper is then
        // idled so any intent or dialog the click starts is recorded.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
