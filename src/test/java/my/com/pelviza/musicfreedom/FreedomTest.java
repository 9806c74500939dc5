/*
 * Robolectric tests of FreedomActivity against the test server's package, partner, banner and text
 * data. A logged-in subscriber sees the usage header, shares it, and sees the featured partners
 * and the banner strip. On a second opening the page reads texts that the first opening stored in
 * AgmoCache. The header must follow the packages as the server ends them for the same token.
 * Another test stops the page before the package list arrives and checks that the header is drawn
 * on return.
 */
package my.com.pelviza.musicfreedom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import it.sephiroth.android.library.widget.HListView;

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

import my.com.pelviza.musicfreedom.event.FreedomEvent;
import my.com.pelviza.musicfreedom.job.UrlConst;
import my.com.pelviza.musicfreedom.ui.FreedomActivity;
import my.com.pelviza.musicfreedom.ui.LoginOtpActivity;
import my.com.pelviza.musicfreedom.ui.SubscribeActivity;
import my.com.pelviza.musicfreedom.ui.ViewPartnerActivity;
import my.com.pelviza.musicfreedom.util.AgmoCache;
import my.com.pelviza.musicfreedom.util.UserUtil;

public class FreedomTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void subscriberSeesQuotaBannersPartnersTextsAndSharesUsage() throws Exception {
        // A messaging app that takes shared text, as a device has.
        installApp("com.example.messenger", null, "text/plain");
        logIn();

        FreedomActivity freedom = launch(FreedomActivity.class, new Intent(app, FreedomActivity.class));
        // Header from Freedom/MyPackages: base plan "Basic Internet 30" and add-on "Music Pass".
        idleUntil(() -> freedom.findViewById(R.id.used_amount_text) != null);
        // text1 holds the base plan's description and text2 its end date, 10 days after the server
        // started.
        assertEquals("5GB high-speed internet, 30 days", text(freedom, R.id.text1));
        assertEquals(day(10), text(freedom, R.id.text2));
        // Usage is split into a number view and a unit view; the share text below joins them into
        // one phrase.
        assertEquals("630.4", text(freedom, R.id.used_amount_text));
        assertEquals("MB", text(freedom, R.id.used_unit_text));
        assertEquals("Valid until " + day(25), text(freedom, R.id.validity_text));

        freedom.findViewById(R.id.share_button).performClick();
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        // The share list is filled after the dialog opens, so the test waits for its count to
        // reach both rows.
        idleUntil(() -> share.getListView().getAdapter().getCount() == 2); // Facebook first, then the messenger
        // Row 1 is the messenger. The started intent must target its package and carry the usage
        // sentence plus a link as EXTRA_TEXT.
        share.getListView().performItemClick(null, 1, 1);
        Intent shared = nextStartedActivity();
        assertEquals("com.example.messenger", shared.getComponent().getPackageName());
        assertEquals("I have used 630.4 MB of data on the free plan. http://links.example/dmf3",
                shared.getStringExtra(Intent.EXTRA_TEXT));

        // Featured partners (1, 3, 7, 11, 15, 19) and "view more".
        ViewGroup partners = (ViewGroup) freedom.findViewById(R.id.container_partners);
        // Six featured partners are expected; the first and the last are checked by name.
        idleUntil(() -> partners.getChildCount() == 6);
        assertEquals("Beat Radio", ((TextView) partners.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Pulse Stream 19", ((TextView) partners.getChildAt(5).findViewById(android.R.id.text1)).getText().toString());
        // view_more_container must open ViewPartnerActivity.
        freedom.findViewById(R.id.view_more_container).performClick();
        assertEquals(ViewPartnerActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // The banner strip: the three freedom banners; "Get the music pass" opens Freedom.
        HListView strip = (HListView) freedom.findViewById(R.id.h_list);
        // The HListView's first child is a single row that holds the banner views side by side.
        ViewGroup row = (ViewGroup) strip.getChildAt(0);
        idleUntil(() -> row.getChildCount() == 3);
        assertEquals("Get the music pass", ((TextView) row.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Log in", ((TextView) row.getChildAt(2).findViewById(android.R.id.text1)).getText().toString());
        // The texts are read when the page opens; they are fetched for the next opening.
        idleUntil(() -> AgmoCache.read(app, UrlConst.getTextStoreSingle(3)) != null);
        // Tapping the first banner starts FreedomActivity again. That intent is launched below to
        // get an opening that reads the texts stored by this one.
        row.getChildAt(0).performClick();
        Intent again = nextStartedActivity();
        assertEquals(FreedomActivity.class.getName(), again.getComponent().getClassName());

        FreedomActivity reopened = launch(FreedomActivity.class, again);
        assertEquals("Stream music all you want: streaming with partner music apps does not count against your data quota.",
                text(reopened, R.id.freedom_text));
        assertEquals("These partner apps stream without using your quota while your music pass is active.",
                text(reopened, R.id.freedom_partner_text));
        // The partner text must also be visible, not only filled.
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.freedom_partner_text).getVisibility());
    }

    @Test
    public void headerFollowsLoginAndPackageState() {
        FreedomActivity anonymous = launch(FreedomActivity.class, new Intent(app, FreedomActivity.class));
        // Without a login, button1 in the header leads to the OTP login screen.
        anonymous.findViewById(android.R.id.button1).performClick();
        assertEquals(LoginOtpActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        logIn();
        String token = UserUtil.getToken(app);
        // Ending the add-on for this token leaves only the base plan. The header then has no usage
        // views, and button1 leads to SubscribeActivity.
        server.endPackage(token, "Music Pass");
        FreedomActivity basePlan = launch(FreedomActivity.class, new Intent(app, FreedomActivity.class));
        idleUntil(() -> basePlan.findViewById(R.id.text1) != null);
        assertEquals("5GB high-speed internet, 30 days", text(basePlan, R.id.text1));
        assertEquals(day(10), text(basePlan, R.id.text2));
        assertTrue(basePlan.findViewById(R.id.used_amount_text) == null);
        basePlan.findViewById(android.R.id.button1).performClick();
        assertEquals(SubscribeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // With the base plan ended too, the header container holds a single view whose first child
        // shows the no-base-plan string.
        server.endPackage(token, "Basic Internet 30");
        FreedomActivity noPlan = launch(FreedomActivity.class, new Intent(app, FreedomActivity.class));
        ViewGroup header = (ViewGroup) noPlan.findViewById(R.id.container_freedom);
        idleUntil(() -> header.getChildCount() == 1);
        assertEquals(app.getString(R.string.freedom_no_base_plan),
                ((TextView) ((ViewGroup) header.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void packagesThatArriveWhileThePageIsStoppedDrawTheHeaderOnReturn() {
        logIn();
        ActivityController<FreedomActivity> c = Robolectric.buildActivity(FreedomActivity.class,
                new Intent(app, FreedomActivity.class)).create().start().resume().pause().stop();
        awaitEvent(FreedomEvent.OnGetMyPackagesList.class);
        // The usage is read right after start and resume, with no idling, so it must be drawn
        // while the page returns.
        c.start().resume();
        assertEquals("630.4", text(c.get(), R.id.used_amount_text));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The date the server's seed gives as "+N days", as the app prints it. */
    private static String day(int days) {
        // The seed's relative dates count from server.startedAt. Adding N days and formatting in
        // the default zone and locale reproduces the screen's text; for example, day(10) is
        // startedAt plus ten days as dd MMM yyyy.
        Instant at = server.startedAt().plus(days, ChronoUnit.DAYS);
        return DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault()).format(at.atZone(ZoneId.systemDefault()));
    }
}
