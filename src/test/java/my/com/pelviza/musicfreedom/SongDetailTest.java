/*
 * Opens a song from an event's song list and checks its detail screen and two partner searches.
 * Two fake partner apps are installed for their URI schemes. The last child row of group 1 in
 * event 101 is tapped to open the song. The test checks the title, the artist and the partner
 * rows, then taps each partner. It compares the URI started with one built from the stub server's
 * own answer to the same search.
 */
package my.com.pelviza.musicfreedom;

import static my.com.pelviza.musicfreedom.EventDetailTest.api;
import static my.com.pelviza.musicfreedom.EventDetailTest.awaitStarted;
import static my.com.pelviza.musicfreedom.EventDetailTest.clickRow;
import static my.com.pelviza.musicfreedom.EventDetailTest.openEvent;
import static my.com.pelviza.musicfreedom.EventDetailTest.started;
import static my.com.pelviza.musicfreedom.EventDetailTest.str;
import static my.com.pelviza.musicfreedom.EventDetailTest.text;
import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;

import my.com.pelviza.musicfreedom.ui.SongDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Song detail (job 7): a song row of an event, its partners, and the Spotify and Deezer searches. */
@Config(qualifiers = "w400dp-h2400dp")
public class SongDetailTest extends AppTestBase {

    @Test
    public void songRowOpensTheSongAndItsPartnersFindItInSpotifyAndDeezer() throws Exception {
        installApp("com.example.spotify", "spotify", null);
        installApp("com.example.deezer", "deezer", null);
        // The third song of event 101, which the last child row of group 1 is expected to open.
        JsonObject song = api("/Api/Event/Get?eventId=101").getAsJsonArray("Songs").get(2).getAsJsonObject();
        ExpandableListView list = (ExpandableListView) openEvent(101).findViewById(android.R.id.list);
        // The child index is the group's count minus one, which is the last child row.
        clickRow(list, 1, list.getExpandableListAdapter().getChildrenCount(1) - 1);
        SongDetailActivity screen = launch(SongDetailActivity.class, started(SongDetailActivity.class));
        assertEquals(str(song, "SongName"), text(screen.findViewById(R.id.song_title)));
        assertEquals(str(song, "ArtistName"), text(screen.findViewById(R.id.song_artist)));
        ViewGroup partners = (ViewGroup) screen.findViewById(R.id.partners);
        assertEquals("Spotify", text(partners.getChildAt(0)));
        assertEquals("Deezer", text(partners.getChildAt(1)));

        // The name searched is the song's without "(Live)": the first hit is that track.
        String q = Uri.encode("Lantern Street");
        partners.getChildAt(0).performClick();
        // For the first partner, the expected URI is the album uri of the first track hit.
        assertEquals(str(api("/v1/search?type=track&limit=1&q=" + q).getAsJsonObject("tracks").getAsJsonArray("items")
                .get(0).getAsJsonObject().getAsJsonObject("album"), "uri"), awaitStarted().getDataString());
        partners.getChildAt(1).performClick();
        String link = str(api("/search/track?limit=1&q=" + q).getAsJsonArray("data").get(0), "link");
        assertEquals(link.replaceFirst("^http", "deezer"), awaitStarted().getDataString());
    }
}
