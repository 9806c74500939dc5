/*
 * Checks the event screen's response button in each state the stub server puts an event in:
 * claimable, sold out, open contest and live. Each test opens an event by id, reads the button's
 * label and taps it. It then checks the screen's reaction, such as a dialog, a toast or a started
 * activity. Where the tap should change data, it also checks the server's own record through the
 * api helper shared with EventDetailTest.
 */
package my.com.pelviza.musicfreedom;

import static my.com.pelviza.musicfreedom.EventDetailTest.api;
import static my.com.pelviza.musicfreedom.EventDetailTest.dialogMessage;
import static my.com.pelviza.musicfreedom.EventDetailTest.openEvent;
import static my.com.pelviza.musicfreedom.EventDetailTest.started;
import static my.com.pelviza.musicfreedom.EventDetailTest.str;
import static my.com.pelviza.musicfreedom.EventDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;

import com.google.gson.JsonObject;


import my.com.pelviza.musicfreedom.ui.EventDetailActivity;
import my.com.pelviza.musicfreedom.ui.HomeActivity;
import my.com.pelviza.musicfreedom.ui.LoginOtpActivity;
import my.com.pelviza.musicfreedom.ui.MyTicketDetailActivity;
import my.com.pelviza.musicfreedom.ui.WatchYouTubeActivity;
import my.com.pelviza.musicfreedom.util.UserUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The event's response button in the states the server's events put it in (job 6). */
public class ResponseButtonTest extends AppTestBase {

    /** As in a new process, ButterKnife's tap debouncer starts on (a last tap of an earlier test leaves it off). */

    @Test
    public void claimTakesTheServersTicketThenOpensIt() throws Exception {
        // Logging in first sends the claim to the server with a token instead of to the login
        // screen.
        logIn();
        String token = UserUtil.getToken(RuntimeEnvironment.getApplication());
        // Read without a token before the claim, so the later read can show the count fell by
        // exactly one.
        int left = api("/Api/Event/Get?eventId=101").get("TicketRemaining").getAsInt();
        EventDetailActivity a = openEvent(101);
        Button button = (Button) a.findViewById(R.id.response_button);
        assertEquals(a.getString(R.string.text_claim_now), text(button));

        button.performClick();
        // The claim has finished once the confirmation dialog names the event; the date after "on"
        // is not checked.
        idleUntil(() -> dialogMessage().startsWith("You have a ticket for Harbour Lights Live on "));
        // With the user's token, the event also carries that user's Ticket.
        JsonObject ev = api("/Api/Event/Get?eventId=101&accessToken=" + token);
        assertEquals(left - 1, ev.get("TicketRemaining").getAsInt());
        assertTrue(ev.get("Ticket").isJsonObject());
        // After a claim the same button reads view ticket, and its next tap opens the ticket
        // detail for event 101.
        assertEquals(a.getString(R.string.text_view_ticket), text(button));

        button.performClick();
        assertEquals(101, started(MyTicketDetailActivity.class).getLongExtra("eventid", 0));
    }

    @Test
    public void claimWhileLoggedOutLogsInFirstAndComesBackToTheEvent() {
        // Nobody is logged in here, so the tap starts the OTP login screen instead of claiming.
        EventDetailActivity a = openEvent(101);
        a.findViewById(R.id.response_button).performClick();
        LoginOtpActivity screen = launch(LoginOtpActivity.class, started(LoginOtpActivity.class));
        // The login screen must finish on its own before the restarted activities are read.
        idleUntil(screen::isFinishing);
        // The event on top (the latest started), Home under it.
        assertEquals(101, started(EventDetailActivity.class).getLongExtra(EventDetailActivity.EVENT_ID, 0));
        // The result is discarded; the call only checks that Home was started.
        started(HomeActivity.class);
    }

    @Test
    public void soldOutEventClaimsNothing() throws Exception {
        logIn();
        EventDetailActivity a = openEvent(102);
        Button button = (Button) a.findViewById(R.id.response_button);
        assertEquals(a.getString(R.string.text_sold_out), text(button));

        // Kept so that assertSame can prove the tap opened no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        // The user holds no Ticket for event 102, so nothing was claimed.
        assertFalse(api("/Api/Event/Get?eventId=102&accessToken=" + UserUtil.getToken(a)).has("Ticket"));
    }

    @Test
    public void enteringTheContestMarksItEntered() throws Exception {
        logIn();
        EventDetailActivity a = openEvent(201);
        Button button = (Button) a.findViewById(R.id.response_button);
        assertEquals(a.getString(R.string.text_claim_ongoing), text(button));

        button.performClick();
        // Entering a contest reports success with a toast, not a dialog.
        idleUntil(() -> a.getString(R.string.enter_contest_success_message_for_event).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(a.getString(R.string.text_traffic_left), text(button));
        // IsRoi true on the server is what marks the contest entered for this user.
        assertTrue(api("/Api/Event/Get?eventId=201&accessToken=" + UserUtil.getToken(a)).get("IsRoi").getAsBoolean());
    }

    @Test
    public void watchLiveOpensTheLiveStream() throws Exception {
        // No login is needed: the live button starts the player with the event's LiveYouTubeId.
        EventDetailActivity a = openEvent(401);
        Button button = (Button) a.findViewById(R.id.response_button);
        assertEquals(a.getString(R.string.text_live), text(button));

        button.performClick();
        assertEquals(str(api("/Api/Event/Get?eventId=401"), "LiveYouTubeId"), started(WatchYouTubeActivity.class).getStringExtra(WatchYouTubeActivity.VIDEO_ID));
    }
}
