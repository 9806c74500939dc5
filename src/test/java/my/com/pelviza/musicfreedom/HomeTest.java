package my.com.pelviza.musicfreedom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.List;

import my.com.pelviza.musicfreedom.event.BannerEvent;
import my.com.pelviza.musicfreedom.ui.EventDetailActivity;
import my.com.pelviza.musicfreedom.ui.GalleryDetailActivity;
import my.com.pelviza.musicfreedom.ui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import com.norrolor.widget.ExtendSwipeRefreshLayout;

public class HomeTest extends AppTestBase {

    /** EventBus 2.4 cannot call the base's anonymous recorder; this one is a public class. */
    @Before
    public void recordThroughAPublicSubscriber() {
        EventBus.getDefault().unregister(ReflectionHelpers.getField(this, "recorder"));
        EventBus.getDefault().register(new Recorder(events));
    }

    public static class Recorder {
        private final List<Object> into;

        Recorder(List<Object> into) {
            this.into = into;
        }

        public void onEvent(Object event) {
            synchronized (into) {
                into.add(event);
            }
        }
    }

    private static HomeActivity launchHome() {
        return launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    /** As on a device with a browser, so that links can be opened. */
    private static void installBrowser() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        pm.addIntentFilterForActivity(browser, filter);
    }

    private int bannerLists() {
        synchronized (events) {
            return (int) events.stream().filter(e -> e instanceof BannerEvent.OnGetBannerList
                    && ((BannerEvent.OnGetBannerList) e).getBannerType() == 0).count();
        }
    }

    @Test
    public void bannersFillFullAndPairedRowsAndTapsRouteByActionType() {
        installBrowser();
        HomeActivity home = launchHome();
        ViewGroup rows = (ViewGroup) home.findViewById(R.id.container_home);
        // The server's four home banners: the first full width, then pairs, the last pair half empty.
        idleUntil(() -> rows.getChildCount() == 3);
        assertTrue(rows.getChildAt(0) instanceof ImageView);
        View pair = rows.getChildAt(1), lastPair = rows.getChildAt(2);
        assertEquals(View.VISIBLE, pair.findViewById(R.id.iv_homeBannerRight).getVisibility());
        assertEquals(View.INVISIBLE, lastPair.findViewById(R.id.iv_homeBannerRight).getVisibility());

        rows.getChildAt(0).performClick(); // ActionType 2: an event
        Intent event = nextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(101L, event.getLongExtra(EventDetailActivity.EVENT_ID, -1));

        pair.findViewById(R.id.iv_homeBannerLeft).performClick(); // ActionType 1: a web page
        Intent web = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(server.url() + "/web/promo/summer", web.getDataString());

        pair.findViewById(R.id.iv_homeBannerRight).performClick(); // ActionType 0: nothing
        assertEquals(null, nextStartedActivity());

        lastPair.findViewById(R.id.iv_homeBannerLeft).performClick(); // ActionType 4: a gallery
        Intent gallery = nextStartedActivity();
        assertEquals(GalleryDetailActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1L, gallery.getLongExtra(GalleryDetailActivity.GALLERY_ID, -1));
    }

    @Test
    public void pullToRefreshFetchesTheBannersAgain() {
        HomeActivity home = launchHome();
        ViewGroup rows = (ViewGroup) home.findViewById(R.id.container_home);
        idleUntil(() -> rows.getChildCount() == 3 && bannerLists() == 1);
        ExtendSwipeRefreshLayout swipe = (ExtendSwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 900, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 900, 0));
        assertTrue(swipe.isRefreshing());
        // The spinner settles, then calls back (Robolectric gives no frame that ends its animation).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(swipe, "mCircleView"), "onAnimationEnd");
        idleUntil(() -> bannerLists() == 2 && !swipe.isRefreshing());
        assertEquals(3, rows.getChildCount());
    }

    @Test
    public void versionCheckShowsTheForcedOrTheOptionalUpdate() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.getInternalMutablePackageInfo(pkg).versionName = "0.9";
        HomeActivity home = launchHome();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf((Dialog) forced).isCancelable());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + pkg));
        assertTrue(home.isFinishing());

        pm.getInternalMutablePackageInfo(pkg).versionName = "1.0";
        HomeActivity again = launchHome();
        idleUntil(() -> ShadowDialog.getLatestDialog() != forced && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog optional = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf((Dialog) optional).isCancelable());
        TextView later = optional.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(later);
        later.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(optional.isShowing());
        assertFalse(again.isFinishing());
    }
}
