package my.com.pelviza.musicfreedom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import my.com.pelviza.musicfreedom.util.CustomShareDialog;
import stubs.server.ApiServer;

/** What the gallery, live and stream tests read off the screens, and ask the server themselves. */
final class Screens {
    private Screens() {
    }

    /** The server's own answer, to a GET or (with a body) a form POST; headers as name, value pairs. */
    static JsonElement call(ApiServer server, String path, String form, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        for (int i = 0; i < headers.length; i += 2) c.setRequestProperty(headers[i], headers[i + 1]);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        }
    }

    static JsonElement get(ApiServer server, String path) throws Exception {
        return call(server, path, null);
    }

    /** The tweets the server finds for a query, asked with a bearer token of its own. */
    static JsonArray tweets(ApiServer server, String query) throws Exception {
        String token = call(server, "/oauth2/token", "grant_type=client_credentials", "Authorization", "Basic azpz")
                .getAsJsonObject().get("access_token").getAsString();
        return call(server, "/1.1/search/tweets.json?" + query, null, "Authorization", "Bearer " + token)
                .getAsJsonObject().getAsJsonArray("statuses");
    }

    static View in(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /** The fragment of a tab of a screen whose pager is R.id.pager. */
    static Fragment page(FragmentActivity a, int position) {
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** Rows the list holds, without its footer. */
    static int rows(AbsListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? 0 : a.getCount() - ((ListView) list).getFooterViewsCount();
    }

    /** The laid-out row view at a position, which must be on screen. */
    static View row(AbsListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text each row of a list shows in a view, as its adapter draws the row. */
    static List<String> shown(AbsListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) out.add(text(list.getAdapter().getView(i, null, list), id));
        return out;
    }

    /** One string field of each object of an array, e.g. the text of each tweet. */
    static List<String> each(JsonArray array, String... path) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : array) {
            for (String name : path) e = e.getAsJsonObject().get(name);
            out.add(e.getAsString());
        }
        return out;
    }

    /** The tabs of the strip at R.id.tabs. */
    static ViewGroup tabs(android.app.Activity a) {
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
    }

    static List<String> titles(ViewGroup tabs) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) out.add(((TextView) tabs.getChildAt(i)).getText().toString());
        return out;
    }

    /** Scrolls a list to its last row, as a fling to the end does. */
    static void scrollToEnd(AbsListView list) {
        list.setSelection(rows(list) - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pulls the list down by far more than the refresh distance and lets go; the spinner then
     * settles, and only when its animation ends does the layout tell its listener. View
     * animations advance only when the window draws a frame, so frames are drawn as a device does.
     */
    static void pullToRefresh(View swipeLayout) {
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            MotionEvent m = MotionEvent.obtain(t, t += 50, (int) e[0], 100, e[1], 0);
            swipeLayout.dispatchTouchEvent(m);
            m.recycle();
        }
        View root = swipeLayout.getRootView();
        for (int i = 0; i < 5; i++) {
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** Opens the share dialog and picks a plain share target in it, as the user does; returns what was sent. */
    static Intent shareWith(Runnable openShare) throws Exception {
        ComponentName target = new ComponentName("com.example.notes", "com.example.notes.Share");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("*/*");
        pm.addIntentFilterForActivity(target, filter);
        openShare.run();
        shadowOf(Looper.getMainLooper()).idle();
        ListView apps = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if (((CustomShareDialog.Entry) apps.getAdapter().getItem(i)).packageName.equals(target.getPackageName())) {
                apps.performItemClick(apps.getChildAt(i), i, i);
                Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(target, sent.getComponent());
                return sent;
            }
        }
        throw new AssertionError("the share dialog does not offer the share target");
    }
}
