/*
 * Drives the partner list screen under Robolectric on a faked device. The first test installs a
 * store, a browser and one partner app through the shadow package manager, then reaches the list
 * from the Freedom screen's "view more" link. It checks each row's Install, Open and premium
 * buttons by the intents they start, and that scrolling to the end loads the next page. The second
 * test stops the screen before the first page's event arrives, then checks that the page is shown
 * once the screen resumes.
 */
package my.com.pelviza.musicfreedom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;



import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import my.com.pelviza.musicfreedom.event.PartnerEvent;
import my.com.pelviza.musicfreedom.model.PartnerApp;
import my.com.pelviza.musicfreedom.ui.FreedomActivity;
import my.com.pelviza.musicfreedom.ui.ViewPartnerActivity;

public class PartnersTest extends AppTestBase {
    /**
     * The application whose package manager receives the fake apps and whose context the test
     * intents are built with.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void partnerPagesInstallOpenAndPremium() {
        // The device has a store, a browser and partner 3's app.
        ComponentName store = app("com.example.store", filter(Intent.ACTION_VIEW, "market"));
        ComponentName browser = app("com.example.browser", filter(Intent.ACTION_VIEW, "http"));
        // A null scheme gives a MAIN/LAUNCHER filter, so this component is what the Open button is
        // expected to start.
        ComponentName partner3 = app("com.example.partner3", filter(Intent.ACTION_MAIN, null));

        FreedomActivity freedom = launch(FreedomActivity.class, new Intent(app, FreedomActivity.class));
        View viewMore = freedom.findViewById(R.id.view_more_container);
        // The container becomes visible only after loading, so the click must wait for it.
        idleUntil(() -> viewMore.getVisibility() == View.VISIBLE);
        viewMore.performClick();
        // The intent recorded for the click is launched by hand, since Robolectric records started
        // activities instead of starting them.
        ViewPartnerActivity partners = launch(ViewPartnerActivity.class, nextStartedActivity());
        ListView list = (ListView) partners.findViewById(android.R.id.list);
        // More than one item means the first page has reached the adapter.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // Partner 2 has no AndroidNameSpace: the first page of 15 shows 14.
        assertEquals(14, names(list).size());
        // "Web Lounge" is partner 2, the one without AndroidNameSpace.
        assertFalse(names(list).contains("Web Lounge"));

        // Idling 100 ms lets the list lay out its row views before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Row 0 is a partner with no app on the device; row 1 is partner 3, whose app was
        // installed above.
        View beatRadio = list.getChildAt(0), pulse3 = list.getChildAt(1);
        assertEquals("Beat Radio", ((TextView) beatRadio.findViewById(android.R.id.text1)).getText().toString());
        Button install = beatRadio.findViewById(android.R.id.button1), open = pulse3.findViewById(android.R.id.button1);
        assertEquals("Install", install.getText().toString());
        assertEquals("Open", open.getText().toString());
        install.performClick();
        Intent storePage = nextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.example.beatradio"), storePage.getData());
        // The fake store is the only app filtering the market scheme, so it is the one that
        // resolves this page.
        assertEquals(store.getPackageName(), storePage.resolveActivity(app.getPackageManager()).getPackageName());
        shadowOf(Looper.getMainLooper()).idle();
        open.performClick();
        // Open starts partner 3's launcher component directly rather than going through the store.
        assertEquals(partner3, nextStartedActivity().getComponent());
        shadowOf(Looper.getMainLooper()).idle();
        // Partner 3's app is removed while its row still says Open: the tap opens its store page.
        shadowOf(app.getPackageManager()).removeActivity(partner3);
        shadowOf(app.getPackageManager()).removePackage(partner3.getPackageName());
        open.performClick();
        // The row is not redrawn, so this shows the tap checks the install again at click time.
        assertEquals(Uri.parse("market://details?id=com.example.partner3"), nextStartedActivity().getData());
        shadowOf(Looper.getMainLooper()).idle();
        // button2 is the premium button; its page is on the stub server and resolves to the fake
        // browser.
        beatRadio.findViewById(android.R.id.button2).performClick();
        Intent premium = nextStartedActivity();
        assertEquals(server.url() + "/web/partners/1/premium", premium.getDataString());
        assertEquals(browser.getPackageName(), premium.resolveActivity(app.getPackageManager()).getPackageName());

        // The end of the list asks for the next page, after the 15 partners received: 16-20.
        list.setSelection(names(list).size() - 1);
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // frames: layout, then the scroll callback
            // The first page's 14 rows plus partners 16 to 20 give 19.
            return names(list).size() == 19;
        });
        // The next request starts at partner 16, right after the 15 already received.
        assertEquals(16, awaitEvent(PartnerEvent.OnGetPartnerList.class).getList().get(0).getPartnerId());
        assertEquals("Pulse Stream 15", names(list).get(13));
        // Index 13 is the last row of the first page; equal first and last indexes prove the
        // second page did not repeat it.
        assertEquals(names(list).indexOf("Pulse Stream 15"), names(list).lastIndexOf("Pulse Stream 15"));
        // Index 18 is the fifth row of the second page, partner 20.
        assertEquals("Tune Stream 20", names(list).get(18));
    }

    @Test
    public void pageThatArrivesWhileTheScreenIsStoppedIsShownOnReturn() {
        // The controller drives the lifecycle by hand, so the screen is already stopped when the
        // list event is posted.
        ActivityController<ViewPartnerActivity> c = Robolectric.buildActivity(ViewPartnerActivity.class,
                new Intent(app, ViewPartnerActivity.class)).create().start().resume().pause().stop();
        awaitEvent(PartnerEvent.OnGetPartnerList.class);
        // Only after restarting should the stored page be applied: 14 names, with the progress
        // container gone.
        c.start().resume();
        assertEquals(14, names((ListView) c.get().findViewById(android.R.id.list)).size());
        assertEquals(View.GONE, c.get().findViewById(R.id.progressContainer).getVisibility());
    }

    /**
     * Reads names in adapter order, skipping any item that is not a PartnerApp.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof PartnerApp p) names.add(p.getAppName());
        return names;
    }

    /**
     * A null scheme gives a launcher filter. Otherwise it is a CATEGORY_DEFAULT filter on that
     * data scheme, which an implicit VIEW intent needs in order to resolve.
     */
    private static IntentFilter filter(String action, String scheme) {
        IntentFilter f = new IntentFilter(action);
        f.addCategory(scheme == null ? Intent.CATEGORY_LAUNCHER : Intent.CATEGORY_DEFAULT);
        if (scheme != null) f.addDataScheme(scheme);
        return f;
    }

    /** Installs an app with one activity that answers the filter. */
    private ComponentName app(String pkg, IntentFilter filter) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        // The activity is named after the package, e.g. com.example.store.Main.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // If the component is already present, no second copy is added.
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, filter);
        return main;
    }
}
