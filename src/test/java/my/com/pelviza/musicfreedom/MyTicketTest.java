/*
 * Covers tickets end to end against the test server: claiming one from an event, finding it in My
 * Ticket, reading its detail and QR code, and sharing it. It also covers queued claims, a detail
 * screen for an event without a ticket, and a list that loads while its screen is stopped.
 * Expected dates come from the server's start time plus fixed offsets, formatted in the default
 * locale and zone, and the text and format helpers at the end read views and build those expected
 * strings.
 */
package my.com.pelviza.musicfreedom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;



import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import my.com.pelviza.musicfreedom.event.TicketEvent;
import my.com.pelviza.musicfreedom.job.ClaimTicket;
import my.com.pelviza.musicfreedom.ui.EventDetailActivity;
import my.com.pelviza.musicfreedom.ui.FreedomActivity;
import my.com.pelviza.musicfreedom.ui.MyTicketActivity;
import my.com.pelviza.musicfreedom.ui.MyTicketDetailActivity;

public class MyTicketTest extends AppTestBase {
    /**
     * The Robolectric application, used for intents and string lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void claimedTicketIsListedAndItsDetailShowsTheQrCode() throws Exception {
        // Installs an app that accepts text/plain, so the later share can resolve to it.
        installApp("com.example.messenger", null, "text/plain");
        logIn();

        // Claim event 101's ticket with its response button; the button then opens the ticket.
        EventDetailActivity event = launch(EventDetailActivity.class, EventDetailActivity.getIntent(app, 101));
        Button response = (Button) event.findViewById(R.id.response_button);
        idleUntil(() -> response.getText().toString().equals(app.getString(R.string.text_claim_now)));
        response.performClick();
        // The ticket code is taken from the event the claim posts, to compare later with the QR
        // code and the detail text.
        String code = awaitEvent(TicketEvent.OnClaimTicket.class).getTicket().getTicketCode();
        idleUntil(() -> response.getText().toString().equals(app.getString(R.string.text_view_ticket)));
        // The looper runs a further second before the second tap, which must then open the ticket
        // detail for event 101 under the eventid extra.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        response.performClick();
        Intent fromEvent = nextStartedActivity();
        assertEquals(MyTicketDetailActivity.class.getName(), fromEvent.getComponent().getClassName());
        assertEquals(101L, fromEvent.getLongExtra("eventid", -1));

        // Navigation menu: My Ticket.
        FreedomActivity freedom = launch(FreedomActivity.class, new Intent(app, FreedomActivity.class));
        ((ViewGroup) freedom.findViewById(R.id.drawer_items_list)).getChildAt(4).performClick();
        // Index 4 is the fifth drawer row, My Ticket; a second of looper time passes before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent myTickets = nextStartedActivity();
        assertEquals(MyTicketActivity.class.getName(), myTickets.getComponent().getClassName());
        MyTicketActivity tickets = launch(MyTicketActivity.class, myTickets);
        ListView list = (ListView) tickets.findViewById(R.id.container).findViewById(android.R.id.list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2); // the ticket and the footer
        // A short idle lets the list lay out, so getChildAt(0) returns a row view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.getChildAt(0);
        // The event starts five days after the server started. The row shows its day of month and
        // upper-cased short month, so a start on 7 March gives "7" and "MAR" in an English locale.
        Instant start = server.startedAt().plus(5, ChronoUnit.DAYS);
        assertEquals("Harbour Lights Live", text(row, R.id.event_title));
        assertEquals("Harbour Dome", text(row, R.id.event_location));
        assertEquals(String.valueOf(start.atZone(ZoneId.systemDefault()).getDayOfMonth()), text(row, R.id.day_tv));
        assertEquals(format("MMM", start).toUpperCase(), text(row, R.id.month_tv));
        // Clicking the first row with the adapter's own id must open that ticket's detail.
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));

        MyTicketDetailActivity detail = launch(MyTicketDetailActivity.class, nextStartedActivity());
        idleUntil(() -> detail.findViewById(R.id.qr_code) != null);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The QR bitmap's pixels are turned into luminance and binarised; the decoded text must
        // equal the claimed code, so the image itself encodes that code.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals(code, new QRCodeReader().decode(binary).getText());
        assertEquals(code, text(detail, R.id.ticket_code));
        assertEquals("Harbour Lights Live", text(detail, R.id.title));
        assertEquals("Harbour Dome", text(detail, R.id.venue));
        assertEquals("1 Harbour Road, 50450 Kuala Lumpur", text(detail, R.id.address));
        // The date line shows the start and the time line the end, four hours later, both in the
        // full pattern; a 20:00 start gives 8:00 PM and 12:00 AM the next day.
        assertEquals(format("dd MMM yyyy h:mm a", start), text(detail, R.id.date));
        assertEquals(format("dd MMM yyyy h:mm a", start.plus(4, ChronoUnit.HOURS)), text(detail, R.id.time));

        // Share opens a list dialog whose item 1 must start the messenger app with the share text.
        detail.findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        share.getListView().performItemClick(null, 1, 1); // Facebook first, then the messenger
        Intent shared = nextStartedActivity();
        assertEquals("com.example.messenger", shared.getComponent().getPackageName());
        assertEquals("I got a ticket to Harbour Lights Live! http://links.example/dmf1", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void claimsForTwoEventsQueuedBackToBackAreBothSent() {
        logIn();
        // Both jobs are queued before either runs. A success for 101 followed by a failure for 102
        // shows that the second job also ran and was not dropped behind the first.
        ClaimTicket first = new ClaimTicket(101), second = new ClaimTicket(102);
        MyApplication.getInstance().getJobManager().addJobInBackground(first);
        MyApplication.getInstance().getJobManager().addJobInBackground(second);
        assertEquals(101L, awaitEvent(TicketEvent.OnClaimTicket.class).getTicket().getEventId());
        awaitEvent(TicketEvent.OnClaimTicketFailed.class); // 102 is sold out
    }

    @Test
    public void ticketDetailOfAnEventWithoutTicketCloses() {
        logIn();
        // The user holds no ticket for event 102, so the detail screen must finish, and the ticket
        // event it caused carries a null ticket.
        MyTicketDetailActivity detail = launch(MyTicketDetailActivity.class, MyTicketDetailActivity.getIntent(app, 102));
        idleUntil(detail::isFinishing);
        assertTrue(awaitEvent(TicketEvent.OnGetTicket.class).getItem().getTicket() == null);
    }

    @Test
    public void ticketsThatArriveWhileTheScreenIsStoppedAreShownOnReturn() {
        logIn();
        // The screen is stopped immediately after creation, so its first page of tickets arrives
        // while it is stopped.
        ActivityController<MyTicketActivity> c = Robolectric.buildActivity(MyTicketActivity.class,
                new Intent(app, MyTicketActivity.class)).create().start().resume().pause().stop();
        TicketEvent.OnGetTicketList page = awaitEvent(TicketEvent.OnGetTicketList.class);
        // On return, the list must hold exactly that page plus one footer, and the loading
        // indicator must be gone.
        c.start().resume();
        ListView list = (ListView) c.get().findViewById(R.id.container).findViewById(android.R.id.list);
        assertEquals(page.getList().size(), list.getAdapter().getCount() - 1); // without the footer
        assertEquals(View.GONE, c.get().findViewById(R.id.progress_msly_loading_container).getVisibility());
    }

    /**
     * Activity and View both have findViewById but share no type for it, so the lookup exists once
     * for each.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String format(String pattern, Instant at) {
        // Uses the default locale and zone, the same ones the screens format with, so the expected
        // strings match wherever the test runs.
        return DateTimeFormatter.ofPattern(pattern, Locale.getDefault()).format(at.atZone(ZoneId.systemDefault()));
    }
}
