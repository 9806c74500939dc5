/*
 * Builds an alert dialog that shows either a bundled privacy policy page or a remote terms page in
 * a `WebView`. The page never navigates inside the dialog. A `mailto:` link opens an email chooser
 * addressed to the link's target, and any other link opens in an outside app through a chooser.
 * The caller gets an unshown builder with an OK button that only dismisses it.
 */
package my.com.pelviza.musicfreedom.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.IntDef;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Reusable dialog used to add web view inside.
 */
public class WebViewDialog {
    /**
     * Values accepted by `newInstance` as `type`; `DialogMode` lists the same two for lint checks.
     */
    public static final int DIALOG_TYPE_POLICY = 0;
    public static final int DIALOG_TYPE_TERMS = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DIALOG_TYPE_POLICY, DIALOG_TYPE_TERMS})
    public @interface DialogMode {
    }

    public static AlertDialog.Builder newInstance(final Activity activity, final int type) {
        WebView webview = new WebView(activity);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Splitting on ':' leaves the scheme in `tokens[0]` and the text up to any next
                // colon in `tokens[1]`, which is used as the recipient.
                if (url.startsWith("mailto:")) {

                    String delims = "[:]";
                    String[] tokens = url.split(delims);

                    Intent intent = ShareCompat.IntentBuilder.from(activity)
                            .setType("message/rfc822")
                            .addEmailTo(tokens[1])
                            .createChooserIntent();
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    Intent chooser = Intent.createChooser(intent, null);
                    activity.startActivity(chooser);
                }
                // Returning true for every URL stops the `WebView` from loading links itself.
                return true;
            }
        });
        String url = null;

        switch (type) {
            case DIALOG_TYPE_POLICY:
                url = "file:///android_asset/privacypolicy.htm";
                break;
            case DIALOG_TYPE_TERMS:

                url = "http://terms.example/tnc";
                break;
        }

        webview.loadUrl(url);
        // Returns the builder, not a dialog, so the caller must call `show()`; the OK button has
        // no listener and just closes it.
        return new AlertDialog.Builder(activity)
                .setView(webview)
                .setPositiveButton(android.R.string.ok, null);
    }
}
