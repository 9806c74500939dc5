package my.com.pelviza.musicfreedom;

import static my.com.pelviza.musicfreedom.EventDetailTest.awaitStarted;
import static my.com.pelviza.musicfreedom.EventDetailTest.clickRow;
import static my.com.pelviza.musicfreedom.EventDetailTest.dialogMessage;
import static my.com.pelviza.musicfreedom.EventDetailTest.json;
import static my.com.pelviza.musicfreedom.EventDetailTest.openEvent;
import static my.com.pelviza.musicfreedom.EventDetailTest.str;
import static my.com.pelviza.musicfreedom.EventDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonArray;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;


import my.com.pelviza.musicfreedom.service.MediaPlayerService;
import my.com.pelviza.musicfreedom.ui.callertunes.CtContentDetailActivity;
import my.com.pelviza.musicfreedom.ui.callertunes.CtContentDetailFragment;
import my.com.pelviza.musicfreedom.ui.purchase.GiftConfirmActivity;
import my.com.pelviza.musicfreedom.ui.purchase.PurchaseSuccessActivity;
import my.com.pelviza.musicfreedom.ui.purchase.SubscribeConfirmActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Caller tunes of an event (job 8): the content's songs, the preview player, buy and gift. */
@Config(qualifiers = "w400dp-h2400dp")
public class CallerTunesTest extends AppTestBase {

    /** As in a new process, ButterKnife's tap debouncer starts on (a last tap of an earlier test leaves it off). */

    @Test
    public void packageListsItsSongsAndThePreviewPlaysOneThenTheNextAndStops() throws Exception {
        JsonArray songs = json("/Api/Event/CallerTuneList?contentId=CT2001&ctcontentType=2").getAsJsonArray();
        // The device's media player knows the previews' media, as long as the server says, and
        // refuses calls in a state that does not allow them.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        for (int i = 0; i < songs.size(); i++)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(songs, i)), new ShadowMediaPlayer.MediaInfo(duration(songs, i), 0));
        CtContentDetailActivity a = openTune(1);
        ListView list = (ListView) a.findViewById(R.id.ctlist);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals("Harbour Lights Pack", text(list.getChildAt(0).findViewById(R.id.tv_song_title_header)));
        assertEquals(String.valueOf(songs.size()), text(list.getChildAt(0).findViewById(R.id.tv_song_count)));
        for (int i = 0; i < songs.size(); i++)
            assertEquals(str(songs.get(i), "Name"), text(list.getChildAt(i + 1).findViewById(R.id.ctlist_song_title)));

        play(list, 1).performClick();
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class, startedService()).create().startCommand(0, 1);
        assertPlaying(service, url(songs, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(duration(songs, 0)));
        assertFalse(play(list, 1).isChecked());

        play(list, 2).performClick();
        service.withIntent(startedService()).startCommand(0, 2);
        assertPlaying(service, url(songs, 1));
        assertTrue(play(list, 2).isChecked() && !play(list, 1).isChecked());

        play(list, 2).performClick();
        service.withIntent(startedService()).startCommand(0, 3);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(play(list, 2).isChecked());
    }

    @Test
    public void previewThatCannotBeReadEndsItsPlayAndFreesThePlayerAndWifiLock() throws Exception {
        JsonArray songs = json("/Api/Event/CallerTuneList?contentId=CT2001&ctcontentType=2").getAsJsonArray();
        ShadowMediaPlayer.addException(DataSource.toDataSource(url(songs, 0)), new IOException("unreadable"));
        CtContentDetailActivity a = openTune(1);
        ListView list = (ListView) a.findViewById(R.id.ctlist);
        idleUntil(() -> list.getAdapter() != null);
        play(list, 1).performClick();
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class, startedService()).create();
        MediaPlayer first = ReflectionHelpers.getField(service.get(), "mp");
        WifiManager.WifiLock lock = ReflectionHelpers.getField(service.get(), "wifiLock");
        service.startCommand(0, 1);
        assertFalse(MediaPlayerService.isPlaying);
        assertFalse(play(list, 1).isChecked());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        service.destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void anotherContentsSongsStayOffThisContentsScreen() throws Exception {
        JsonArray songs = json("/Api/Event/CallerTuneList?contentId=CT2001&ctcontentType=2").getAsJsonArray();
        ListView pack = (ListView) openTune(1).findViewById(R.id.ctlist);
        idleUntil(() -> pack.getAdapter() != null);
        // Event 102's package, opened while this screen stays open below.
        JsonArray tunes = json("/Api/Event/CallerTuneList?eventId=102").getAsJsonArray();
        int i = 0;
        while (!str(tunes.get(i), "ContentID").equals("CT2002")) i++;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CtContentDetailActivity.class)
                .putExtra(CtContentDetailFragment.CONTENT_DATA, tunes.get(i).toString()).putExtra(CtContentDetailFragment.EVENT_ID, 102L);
        ListView other = (ListView) launch(CtContentDetailActivity.class, open).findViewById(R.id.ctlist);
        idleUntil(() -> other.getAdapter() != null);
        assertEquals(songs.size() + 1, pack.getAdapter().getCount()); // its header and its own songs
        assertEquals("Harbour Lights Pack", text(pack.getChildAt(0).findViewById(R.id.tv_song_title_header)));
        assertEquals(str(songs.get(0), "Name"), text(pack.getChildAt(1).findViewById(R.id.ctlist_song_title)));
    }

    @Test
    public void buyWithBillingUnpaidShowsTheServersRefusal() {
        confirmBuy();
        idleUntil(() -> dialogMessage().startsWith("You do not have enough balance to buy \"Midnight Run\""));
        assertEquals(null, nextStartedActivity());
    }

    @Test
    public void paidBuyShowsTheContentBought() {
        TestServer.paid = true;
        confirmBuy();
        PurchaseSuccessActivity done = launch(PurchaseSuccessActivity.class, awaitStarted());
        assertEquals(done.getString(R.string.purchased), text(done.findViewById(android.R.id.text1)));
        assertEquals("Midnight Run", text(done.findViewById(R.id.song_title)));
    }

    @Test
    public void paidGiftToATypedNumberShowsItsReceiver() {
        TestServer.paid = true;
        GiftConfirmActivity gift = openGift();
        ((EditText) gift.findViewById(R.id.contact_number)).setText("012-345 6780");
        confirmGift(gift, "012-345 6780");
    }

    @Test
    public void paidGiftToAPickedContactShowsItsNumber() {
        TestServer.paid = true;
        // The phone's contacts: the picked row's number, as the contacts provider gives it.
        Uri row = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "7");
        RoboCursor contact = new RoboCursor();
        contact.setColumnNames(Collections.singletonList(ContactsContract.Data.DATA1));
        contact.setResults(new Object[][]{{"+60 19-876 5432"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(row, contact);
        GiftConfirmActivity gift = openGift();
        gift.findViewById(R.id.contact_selected).performClick();
        Intent pick = shadowOf(gift).getNextStartedActivityForResult().intent;
        nextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(gift).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(row));
        assertEquals("+60198765432", text(gift.findViewById(R.id.contact_selected)));
        confirmGift(gift, "+60198765432");
    }

    private static String url(JsonArray songs, int i) {
        return str(songs.get(i), "PreListenUrl");
    }

    private static int duration(JsonArray songs, int i) {
        return songs.get(i).getAsJsonObject().get("Duration").getAsInt();
    }

    private static CheckBox play(ListView list, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        return (CheckBox) list.getChildAt(row).findViewById(R.id.ctlist_song_play);
    }

    /** The player service intent the app started last (the system runs it on the one service). */
    private static Intent startedService() {
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!MediaPlayerService.class.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    private static void assertPlaying(ServiceController<MediaPlayerService> service, String url) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(service.get(), "mp"));
        assertEquals(DataSource.toDataSource(url), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    private static CtContentDetailActivity openTune(int row) {
        ExpandableListView list = (ExpandableListView) openEvent(101).findViewById(android.R.id.list);
        clickRow(list, 3, row);
        return launch(CtContentDetailActivity.class, nextStartedActivity());
    }

    private static void confirmBuy() {
        logIn();
        CtContentDetailActivity tune = openTune(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A single: its one song under the singles header.
        assertEquals("1", text(((ListView) tune.findViewById(R.id.ctlist)).getChildAt(0).findViewById(R.id.tv_song_count)));
        tune.findViewById(R.id.subscribe).performClick();
        SubscribeConfirmActivity confirm = launch(SubscribeConfirmActivity.class, nextStartedActivity());
        confirm.findViewById(R.id.button_confirm).performClick();
        positive(); // the subscriber's plan asks for the upgrade first
    }

    private static GiftConfirmActivity openGift() {
        logIn();
        openTune(0).findViewById(R.id.gift).performClick();
        return launch(GiftConfirmActivity.class, nextStartedActivity());
    }

    private static void confirmGift(GiftConfirmActivity gift, String receiver) {
        gift.findViewById(R.id.confirm).performClick();
        positive();
        PurchaseSuccessActivity done = launch(PurchaseSuccessActivity.class, awaitStarted());
        assertEquals(done.getString(R.string.gifted), text(done.findViewById(android.R.id.text1)));
        assertEquals(receiver, text(done.findViewById(R.id.name)));
        assertEquals("Midnight Run", text(done.findViewById(R.id.song_title)));
    }

    private static void positive() {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
