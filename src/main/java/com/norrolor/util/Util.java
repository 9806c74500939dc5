package com.norrolor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

public class Util {

    /**
     * One instance shared by every model. Fields without @Expose are (de)serialised too, and field
     * names are used as the JSON keys unchanged.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, new DateTimeConverter())
            .create();

    public static Gson getGson() {
        return GSON;
    }

    /**
     * True when the active network is connected.
     */
    public static boolean hasInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows either the content or the progress view, as ListFragment.setListShown does. Nothing
     * happens when both are already in the requested state, so repeated calls do not fade again.
     */
    public static void setListShown(View content, View progress, boolean shown, boolean animate) {
        if (shown == (content.getVisibility() == View.VISIBLE)
                && shown == (progress.getVisibility() == View.GONE)) {
            return;
        }

        Context context = content.getContext();
        View show = shown ? content : progress;
        View hide = shown ? progress : content;
        if (animate) {
            hide.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
            show.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        } else {
            hide.clearAnimation();
            show.clearAnimation();
        }
        hide.setVisibility(View.GONE);
        show.setVisibility(View.VISIBLE);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Strips spaces, dashes and brackets from a contact's number, keeping its digits and a leading
     * "+", e.g. "+60 12-345 6789" gives "+60123456789".
     */
    public static String getPhoneNumberOnly(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        return number.trim().startsWith("+") ? "+" + digits : digits;
    }
}
