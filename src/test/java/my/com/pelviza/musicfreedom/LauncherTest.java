/*
 * Drives SplashScreenActivity through Robolectric with the launcher intent and with several
 * deep-link intents, then checks which screens it starts once it finishes. splashStarts is the
 * shared path: it launches the splash, lets two seconds of main-looper time pass, waits for the
 * splash to finish and drains every intent it started. The banner test also reads the test
 * server's banner list and thumbnail images over HTTP. It then compares each thumbnail's centre
 * pixel with the bitmap in the matching visible ImageView on Home. GraphicsMode NATIVE gives the
 * bitmaps real pixel data, which that comparison needs.
 */
package my.com.pelviza.musicfreedom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import my.com.pelviza.musicfreedom.event.BannerEvent;
import my.com.pelviza.musicfreedom.ui.EventDetailActivity;
import my.com.pelviza.musicfreedom.ui.HomeActivity;
import my.com.pelviza.musicfreedom.ui.SplashScreenActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The launcher and the app's links go through the splash to their screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest extends AppTestBase {

    /** Starts the splash with the intent and returns the screens it started once it handed over. */
    private static List<Intent> splashStarts(Intent intent) {
        SplashScreenActivity splash = launch(SplashScreenActivity.class, intent);
        // Advances the main looper's clock by two seconds, so messages the splash posted with a
        // delay up to that long run before the finish check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Waiting for finishing means the returned list holds the starts made up to the hand-over,
        // not a snapshot taken while the splash is still working.
        idleUntil(splash::isFinishing);
        List<Intent> started = new ArrayList<>();
        // Takes started intents until none are left, so later nextStartedActivity checks by the
        // caller begin from an empty queue.
        for (Intent i = nextStartedActivity(); i != null; i = nextStartedActivity()) started.add(i);
        return started;
    }

    /**
     * Collects every visible ImageView under v, v included, depth first in child order. Children
     * of a hidden ViewGroup are still visited, because only each ImageView's own visibility is
     * checked.
     */
    private static void bannerViews(View v, List<ImageView> into) {
        if (v instanceof ImageView && v.getVisibility() == View.VISIBLE) into.add((ImageView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) bannerViews(((ViewGroup) v).getChildAt(i), into);
    }

    /**
     * Returns the ARGB colour of the middle pixel: for a 100 by 60 bitmap that is getPixel(50,
     * 30), and for 5 by 3 integer division gives (2, 1).
     */
    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void launcherShowsHomeWithTheServersBanners() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // The manifest's launcher entry must point at the splash, not straight at Home.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());

        // A plain launch must start exactly one screen, Home, which is then created from the
        // splash's own intent so any extras it carried reach Home.
        List<Intent> started = splashStarts(launcher);
        assertEquals(1, started.size());
        assertEquals(HomeActivity.class.getName(), started.get(0).getComponent().getClassName());
        HomeActivity home = launch(HomeActivity.class, started.get(0));

        List<String> urls = new ArrayList<>();
        List<Integer> colours = new ArrayList<>();
        // Fetches the same type 0 banner list straight from the test server, to learn which
        // thumbnails Home should show and in what order.
        try (InputStream in = new URL(server.url() + "/Api/Banner/List?bannerType=0").openStream()) {
            for (JsonElement b : JsonParser.parseReader(new InputStreamReader(in)).getAsJsonArray()) {
                String url = b.getAsJsonObject().getAsJsonObject("Image").get("ThumbnailUrl").getAsString();
                urls.add(url);
                // Each thumbnail is decoded here so its centre colour can be matched with the
                // bitmap the view ends up holding, which shows the view holds that image and not
                // only a placeholder.
                try (InputStream png = new URL(url).openStream()) {
                    colours.add(centre(BitmapFactory.decodeStream(png)));
                }
            }
        }
        List<ImageView> views = new ArrayList<>();
        // The condition is rebuilt on every check: views is cleared first. It holds only when
        // there are as many visible ImageViews as URLs and each one, by position, has a
        // BitmapDrawable whose centre matches the thumbnail at the same index.
        idleUntil(() -> {
            views.clear();
            bannerViews(home.findViewById(R.id.container_home), views);
            if (views.size() != urls.size()) return false;
            for (int i = 0; i < views.size(); i++)
                if (!(views.get(i).getDrawable() instanceof BitmapDrawable)
                        || centre(((BitmapDrawable) views.get(i).getDrawable()).getBitmap()) != colours.get(i)) return false;
            return true;
        });
        // The server's list must hold four banners; the condition above already tied the view
        // count to urls.size().
        assertEquals(4, views.size());
        // Each view's tag must be its thumbnail URL, pairing views and banners by index.
        for (int i = 0; i < views.size(); i++) assertEquals(urls.get(i), views.get(i).getTag());
    }

    @Test
    public void aLinkOfColonPairsWithoutScreenTypeOpensHome() {
        // A link made only of colon pairs, with a contentId but no screenType, names no screen, so
        // the splash must fall back to Home alone.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("musicfreedom://contentId:101")).addCategory(Intent.CATEGORY_BROWSABLE);
        List<Intent> started = splashStarts(view);
        assertEquals(1, started.size());
        assertEquals(HomeActivity.class.getName(), started.get(0).getComponent().getClassName());
    }

    @Test
    public void aSplashLeftWhileItFetchesGoesOnWhenReturnedTo() {
        // Built by hand rather than through launch, so the test can step the lifecycle and stop
        // the splash before its banner fetch completes.
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class,
                MyApplication.getInstance().getPackageManager().getLaunchIntentForPackage(MyApplication.getInstance().getPackageName()))
                .create().start().postCreate(null).resume();
        splash.pause().stop(); // the user leaves before the banners come
        // Waits until the recorded events include a type 0 banner list, so that result arrives
        // while the splash is stopped. The events list is locked while it is read, since it is
        // guarded by its own monitor.
        idleUntil(() -> {
            synchronized (events) {
                return events.stream().anyMatch(e -> e instanceof BannerEvent.OnGetBannerList && ((BannerEvent.OnGetBannerList) e).getBannerType() == 0);
            }
        });
        // Coming back must pick up the result that arrived while the splash was stopped, and still
        // hand over to Home after the same two seconds.
        splash.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        idleUntil(splash.get()::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachLinkFormOpensItsEventOnceAboveHome() {
        // An http link must also resolve to the splash through the package manager's intent
        // filters; addCategory changes web itself before it is queried.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://links.example/open?screenType=event&contentId=101"));
        assertEquals(SplashScreenActivity.class.getName(), MyApplication.getInstance().getPackageManager()
                .queryIntentActivities(web.addCategory(Intent.CATEGORY_BROWSABLE), 0).get(0).activityInfo.name);
        // Three link forms carry the same screenType and contentId: a query string,
        // slash-separated path segments and colon pairs.
        for (String link : new String[]{"musicfreedom://x?screenType=event&contentId=101",
                "musicfreedom://screenType/event/contentId/101", "musicfreedom://screenType:event:contentId:101"}) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
            // The link is the assertion message, so a failure names the form that went wrong.
            assertEquals(link, SplashScreenActivity.class.getName(), MyApplication.getInstance().getPackageManager()
                    .queryIntentActivities(view, 0).get(0).activityInfo.name);

            // The event once, with Home under it for Back.
            List<String> screens = new ArrayList<>();
            // Each started intent is recorded by short class name, and the event intent must carry
            // id 101 as a long extra; the default of -1 fails that check if the extra is absent.
            for (Intent i : splashStarts(view)) {
                screens.add(i.getComponent().getShortClassName());
                if (i.getComponent().getClassName().equals(EventDetailActivity.class.getName()))
                    assertEquals(101L, i.getLongExtra(EventDetailActivity.EVENT_ID, -1));
            }
            // Sorting drops start order, so the check is only that the event and Home were each
            // started exactly once.
            Collections.sort(screens);
            assertEquals(link, List.of(".ui.EventDetailActivity", ".ui.HomeActivity"), screens);
        }
    }
}
