/*
 * Covers the add-on subscription screen against the test server. The paid test subscribes from the
 * Freedom header and confirms the success dialog. It then follows the restart intent back to
 * Freedom, which must show the new add-on's validity and zero usage. The unpaid test expects a
 * failure dialog with the screen left open. The third test stops the screen before the offer's
 * event arrives and checks the price is shown once it resumes. openOffer checks the target class
 * and the offer texts before returning the launched screen.
 */
package my.com.pelviza.musicfreedom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;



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
import my.com.pelviza.musicfreedom.ui.FreedomActivity;
import my.com.pelviza.musicfreedom.ui.SubscribeActivity;
import my.com.pelviza.musicfreedom.util.UserUtil;

public class SubscribeTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void paidSubscriptionOpensFreedomWithTheNewAddOn() {
        // With paid set, the server is expected to accept the subscription.
        TestServer.paid = true;
        logIn();
        server.endPackage(UserUtil.getToken(app), "Music Pass");
        FreedomActivity freedom = launch(FreedomActivity.class, new Intent(app, FreedomActivity.class));
        // The header's button; a featured partner row has a button1 of its own.
        View header = freedom.findViewById(R.id.container_freedom);
        // The header's button exists only after the Freedom screen has loaded.
        idleUntil(() -> header.findViewById(android.R.id.button1) != null);
        header.findViewById(android.R.id.button1).performClick();

        // openOffer also checks that the header's button started SubscribeActivity.
        SubscribeActivity subscribe = openOffer(nextStartedActivity());
        subscribe.findViewById(R.id.button_activate).performClick();
        // SubscribePackage waits 5 s after the server's Result true.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "Success".equals(title((AlertDialog) ShadowDialog.getLatestDialog())));
        AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.txt_success), ((TextView) success.findViewById(android.R.id.message)).getText().toString());
        // Confirming the success dialog must both finish the screen and start Freedom again.
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(subscribe.isFinishing());

        Intent restart = nextStartedActivity();
        assertEquals(FreedomActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("forceFreedomSubcriber", false));
        // The flags are masked so other flags may be present, but NEW_TASK and CLEAR_TASK must
        // both be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        FreedomActivity subscriber = launch(FreedomActivity.class, restart);
        // The new add-on: valid for the offer's 30 days from now, nothing used yet.
        idleUntil(() -> subscriber.findViewById(R.id.validity_text) != null
                && !((TextView) subscriber.findViewById(R.id.validity_text)).getText().toString().endsWith("-"));
        // The wait above treats validity text ending in "-" as not yet loaded. The expected date
        // is now plus 30 days, as day, short month and year in the default locale and zone.
        assertEquals("Valid until " + DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault())
                        .format(Instant.now().plus(30, ChronoUnit.DAYS).atZone(ZoneId.systemDefault())),
                ((TextView) subscriber.findViewById(R.id.validity_text)).getText().toString());
        // The amount and the unit are separate views, joined here with a space: "0.00" and "B".
        assertEquals("0.00 B", ((TextView) subscriber.findViewById(R.id.used_amount_text)).getText() + " "
                + ((TextView) subscriber.findViewById(R.id.used_unit_text)).getText());
    }

    @Test
    public void unpaidSubscriptionShowsTheFailure() {
        logIn();
        // Opened directly, not from the Freedom header.
        SubscribeActivity subscribe = openOffer(new Intent(app, SubscribeActivity.class));
        subscribe.findViewById(R.id.button_activate).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "Subscription Failed".equals(title((AlertDialog) ShadowDialog.getLatestDialog())));
        // The failure dialog shows the no-connection message.
        assertEquals(app.getString(R.string.txt_sorry_can_not_connect_to_the_internet),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // After a failure the screen stays open for another try.
        assertTrue(!subscribe.isFinishing());
    }

    @Test
    public void offerThatArrivesWhileTheScreenIsStoppedIsShownOnReturn() {
        logIn();
        // Built and stopped before the offer's event can reach a running screen.
        ActivityController<SubscribeActivity> c = Robolectric.buildActivity(SubscribeActivity.class,
                new Intent(app, SubscribeActivity.class)).create().start().resume().pause().stop();
        awaitEvent(FreedomEvent.OnGetTopUp.class);
        c.start().resume();
        // The price appears only if the offer stored while stopped is applied on resume.
        assertEquals("RM 10.00", text(c.get(), R.id.price));
    }

    /** Opens the add-on screen and checks the offer of Freedom/TopUpPackage it shows. */
    private SubscribeActivity openOffer(Intent intent) {
        // The intent's target is checked before launching, so a wrong screen fails here rather
        // than later.
        assertEquals(SubscribeActivity.class.getName(), intent.getComponent().getClassName());
        SubscribeActivity subscribe = launch(SubscribeActivity.class, intent);
        // The price text stays empty until the offer has arrived.
        idleUntil(() -> text(subscribe, R.id.price).length() > 0);
        assertEquals("Music Pass 30 Days", text(subscribe, R.id.package_name));
        assertEquals("Stream music with partner apps without using your quota for 30 days.", text(subscribe, R.id.select_desc));
        assertEquals("RM 10.00", text(subscribe, R.id.price));
        assertEquals(app.getString(R.string.txt_terms_and_conditions), text(subscribe, R.id.terms_and_conditions));
        return subscribe;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String title(AlertDialog dialog) {
        // Null when the dialog has no title view, so the waits' "Success".equals(...) checks
        // return false instead of throwing.
        TextView title = (TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }
}
