/*
 * Sends the user out of the app to social pages, a support email, websites and store pages. Each
 * launcher builds a view or email intent and asks resolveActivity whether an installed app can
 * take it. It then starts the intent, or falls back to a web URL or a short toast; the store
 * launchers route their web fallback through launchWebsite. getDeviceName and capitalize supply
 * the device line of the support email, and no mutable state is held.
 */
package my.com.pelviza.musicfreedom.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ShareCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SocialUtil {
    private static final String facebookPageId = "FACEBOOK_PAGE_ID";
    private static final String contactEmail = "support@mail.example";
    private static final String facebookPage = "http://links.example/freedomfb";
    private static final String twitterPage = "http://links.example/freedomtt";
    private static final String mainWeb = "http://links.example/freedomw";
    private static final String twitterUsername = "example_user";
    private static final String devAccName = "Example+Developer";

    /**
     * Builds a fresh one-entry list on each call, with the Facebook app's package name among the
     * entry's arguments.
     */
    public static List<CustomShareDialog.Entry> getCustomList() {
        List<CustomShareDialog.Entry> list = new ArrayList<>();
        list.add(new CustomShareDialog.Entry("Facebook", null, "com.facebook.katana", null));
        return list;
    }

    public static void launchTwitter(Activity activity) {
        Intent intent;
        String uriString = "twitter://user?screen_name=" + twitterUsername;
        Uri uri = Uri.parse(uriString);
        intent = new Intent(Intent.ACTION_VIEW, uri);
        // The flag lets the external screen be dropped when this app's task is reset from the
        // launcher, which returns the user to the app; each ACTION_VIEW launcher here sets it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // fall back to the web page when the Twitter app is not installed
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setData(Uri.parse(twitterPage));
        }
        activity.startActivity(intent);
    }

    public static void launchFacebookPage(Activity activity) {
        Intent intent;
        String uriString = "fb://page/" + facebookPageId;
        Uri uri = Uri.parse(uriString);
        intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // fall back to the web page when the Facebook app is not installed
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setData(Uri.parse(facebookPage));
        }
        activity.startActivity(intent);
    }

    /**
     * Pre-fills the body with blank lines for the user's own text, followed by the device name,
     * Android release and app version.
     */
    public static void launchEmail(Activity activity) {
        String make = getDeviceName();
        String version = Build.VERSION.RELEASE;
        String appVer = "";
        try {
            // If the package lookup fails, appVer stays empty and the email still goes out with a
            // blank version line.
            appVer = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The message/rfc822 type narrows the handlers to email clients, and resolveActivity
        // returns null when none is installed, which leads to the toast rather than a failed
        // start.
        Intent intent = ShareCompat.IntentBuilder.from(activity)
                .setType("message/rfc822")
                .addEmailTo(contactEmail)
                .setSubject("Music Freedom")
                .setText("\n\n" + "\n" +
                        "Device" + ": " + make + "\n" +
                        "OS Version" + ": " + "Android " + version + "\n" +
                        "Version" + ": " + appVer)
                .getIntent();
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "No Email app installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A model that already starts with the manufacturer, case-sensitively, is used alone. A
     * manufacturer equal to htc in any case is written as HTC before the model, so htc with One
     * gives HTC One. Otherwise the capitalized manufacturer is prepended, so samsung with SM-G900
     * gives Samsung SM-G900.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else if (manufacturer.equalsIgnoreCase("HTC")) {
            return "HTC " + model;
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter after each whitespace and keeps every other character; null or
     * empty input comes back unchanged. The flag stays set across leading non-letters, so samsung
     * sm-g900 becomes Samsung Sm-g900.
     */
    private static String capitalize(String s) {
        if (!TextUtils.isEmpty(s)) {
            char[] arr = s.toCharArray();
            boolean capitalizeNext = true;
            String phrase = "";
            for (char c : arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase += Character.toUpperCase(c);
                    capitalizeNext = false;
                    continue;
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase += c;
            }
            return phrase;
        } else {
            return s;
        }
    }

    public static void launchDigiWebsite(Activity activity) {
        launchWebsite(activity, mainWeb);
    }

    /**
     * Other launchers here use this as their web fallback, so they share its toast when no app can
     * open the URL.
     */
    public static void launchWebsite(Context context, String web) {
        Uri uri = Uri.parse(web);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "No browser app installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tries the store app's publisher search first and, when nothing handles market URIs, sends
     * the same search to the store website.
     */
    public static void launchPlayStoreDevApp(Activity activity) {
        Intent goToMarket;
        Uri uri = Uri.parse("market://search?q=pub:" + devAccName);
        goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        if (goToMarket.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(goToMarket);
        } else {
            String link = "http://play.google.com/store/search?q=pub:" + devAccName;
            launchWebsite(activity, link);
        }
    }

    /**
     * Example: http://play.google.com/store/apps/details?id=com.google.android.gm
     */
    public static String getStoreAppPage(Context context) {
        // Uses the running app's own package name, so the link points to this app's store page.
        String appId = context.getPackageName();
        return "http://play.google.com/store/apps/" + "details?id=" + appId;
    }
    /**
     * Uses the same market-then-web pattern for the details page of the given package id; the web
     * step ends in a toast if no browser exists either.
     */
    public static void launchStoreAppPage(Context context, String appId) {
        Intent goToMarket;
        Uri uri = Uri.parse("market://details?id=" + appId);
        goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        if (goToMarket.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(goToMarket);
        } else {
            String link = "http://play.google.com/store/apps/details?id=" + appId;
            launchWebsite(context, link);
        }
    }

}
