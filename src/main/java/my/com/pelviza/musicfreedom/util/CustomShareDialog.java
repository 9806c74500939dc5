/*
 * Builds and shows a share chooser: Builder collects a subject, text, optional file, priority list
 * and click listener, then show() builds a share intent, asks the package manager which activities
 * handle it, reorders them by the priority list and lists them in an AlertDialog through
 * AppListAdapter. A click sets the chosen Entry's package and activity class on the intent and
 * starts it, unless the listener says it handled the click; packages whose name contains "twitter"
 * get their own text-only intent. The static helpers share a link through the Facebook SDK
 * ShareDialog. Builder holds the Activity only weakly, so the resource overloads, show() and the
 * intent builders need that Activity still alive.
 */
package my.com.pelviza.musicfreedom.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;

/**
 * Custom share dialog with a customisable list of popular social networking apps
 */
public class CustomShareDialog {

    public static final String APP_FACEBOOK = "com.facebook.katana";

    /**
     * Shows the SDK dialog only when canShow reports that link content can be shown; otherwise the
     * call silently does nothing.
     */
    public static void shareToFacebook(Activity activity, String title, String contentUrl, String description, String imageUrl) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareContent shareContent = buildShareLinkContent(title, contentUrl, description, imageUrl);
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.show(shareContent);
        }
    }

    /**
     * Title and description are always set, while the content and image URLs are set only when the
     * string is neither null nor empty, so those fields stay unset on the built content.
     */
    public static ShareContent buildShareLinkContent(String title, @Nullable String contentUrl, String description, @Nullable String imageUrl) {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder().setContentTitle(title).setContentDescription(description);
        if (!TextUtils.isEmpty(contentUrl))
            builder.setContentUrl(Uri.parse(contentUrl));
        if (!TextUtils.isEmpty(imageUrl))
            builder.setImageUrl(Uri.parse(imageUrl));
        return builder.build();
    }

    /**
     * Fluent builder: each with... method stores one value and returns this, and nothing is read
     * until show() runs.
     */
    public static class Builder {

        /**
         * Weak so the builder does not keep the Activity alive; once it is collected, get()
         * returns null and every method that dereferences it fails.
         */
        WeakReference<Activity> mRef;

        private String mSubject;
        /**
         * Replaced by the copied file inside buildIntent, so after show() this points at the
         * shared copy, not the caller's file.
         */
        private File mFile;
        String mText;
        /**
         * When set, its entries are moved or inserted at the top of the chooser in list order;
         * null keeps the package manager's order.
         */
        private List<Entry> appPriorityList;

        /**
         * Optional; when null every click goes straight to the default launch.
         */
        OnSocialNetworkClickListener mListener;

        public Builder(Activity activity) {
            mRef = new WeakReference<>(activity);
        }

        public Builder withSubject(String subject) {
            mSubject = subject;
            return this;
        }

        /**
         * The resource is resolved at once through the Activity, so this overload needs the
         * Activity alive when it is called.
         */
        public Builder withSubject(@StringRes int subjectRes) {
            mSubject = mRef.get().getString(subjectRes);
            return this;
        }

        public Builder withFile(File file) {
            mFile = file;
            return this;
        }

        public Builder withText(String text) {
            mText = text;
            return this;
        }

        public Builder withText(@StringRes int stringResource) {
            mText = mRef.get().getString(stringResource);
            return this;
        }

        public Builder withOnSocialNetworkClickListener(OnSocialNetworkClickListener listener) {
            mListener = listener;
            return this;
        }

        public Builder withAppPriorityList(List<Entry> apps) {
            appPriorityList = apps;
            return this;
        }

        /**
         * The intent is built once before the dialog opens and reused for every click, and the
         * adapter lists only activities that resolve that exact intent.
         */
        public void show() {
            final Intent intent = buildIntent();
            final ArrayAdapter<Entry> socialNetworkAdapter = getSocialNetworkAdapter(intent);

            new AlertDialog.Builder(mRef.get())
                    .setTitle("Share")
                    .setAdapter(socialNetworkAdapter,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int position) {
                                    Entry entry = socialNetworkAdapter.getItem(position);
                                    // send an event for analytics instance
                                    AnalyticsManager.sendSocialInteractions(entry.packageName, "Share", mText);

                                    // The listener is consulted first; returning true suppresses
                                    // the default launch below.
                                    boolean handled = false;
                                    if (mListener != null)
                                        handled = mListener.OnSocialNetworkClicked(entry.packageName);
                                    // This branch runs even when the listener returned true, so a
                                    // matching package is always launched with the text-only
                                    // intent.
                                    if (entry.packageName.contains("twitter")) {
                                        // A fresh intent without any stream, so a file attached in
                                        // buildIntent is not sent to this target.
                                        Intent intentForTwitter = buildIntentForTwitter();
                                        intentForTwitter.setClassName(entry.packageName, entry.packageClassName);
                                        mRef.get().startActivity(intentForTwitter);
                                        handled = true;
                                    }

                                    if (!handled) {
                                        // Sets the target on the shared intent; each click
                                        // overwrites the class set by an earlier one.
                                        intent.setClassName(entry.packageName, entry.packageClassName);
                                        mRef.get().startActivity(intent);
                                    }
                                }
                            }).show();

        }


        /**
         * Same subject and text as buildIntent but never carries a file.
         */
        final Intent buildIntentForTwitter() {
            return ShareCompat.IntentBuilder.from(mRef.get()).setType("text/plain").setSubject(mSubject).setText(mText).getIntent();
        }

        private Intent buildIntent() {
            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(mRef.get()).setType("text/plain").setSubject(mSubject).setText(mText);

            // Only an existing file is attached; a missing file leaves a plain text intent with no
            // stream.
            if (mFile != null) {
                if (mFile.exists()) {
                    // Copies on every call, always to the same target path, so each share
                    // overwrites the previous copy.
                    mFile = copyFileToExternal(mFile);
                    builder.setType("image/jpg");
                    Uri uri = Uri.fromFile(mFile);
                    try {
                        uri = MyFileProvider.getUriForFile(mRef.get(), "my.com.pelviza.musicfreedom.fileprovider", mFile);
                    } catch (IllegalArgumentException e) {
                        // keep the plain file uri
                    }
                    builder.setStream(uri);
                }
            }
            return builder.getIntent();
        }

        private ArrayAdapter<Entry> getSocialNetworkAdapter(Intent shareIntent) {
            PackageManager packageManager = mRef.get().getPackageManager();
            // Queried with the final intent, so an image/jpg intent lists only activities that
            // accept that type.
            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(shareIntent, 0);
            List<Entry> entryList = new LinkedList<>();

            for (int i = 0, len = resInfo.size(); i < len; ++i) {
                ResolveInfo info = resInfo.get(i);
                // The label becomes the row text through Entry.toString, and the package and
                // activity name are what the click handler targets.
                Entry entry = new Entry(info.loadLabel(packageManager).toString(),
                        info.loadIcon(packageManager),
                        info.activityInfo.packageName,
                        info.activityInfo.name);
                entryList.add(entry);
            }
            if (appPriorityList != null) {
                prioritiseAppList(entryList);
            }
            return new AppListAdapter(mRef.get(), entryList);
        }

        /**
         * Copies into a directory named .nomedia under the public Pictures directory, creating
         * both directories when absent, and always writes to shared_image.jpg there.
         */
        private File copyFileToExternal(File file) {
            File picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!picDir.exists()) {
                picDir.mkdirs();
            }
            File noMediaDir = new File(picDir, ".nomedia");
            if (!noMediaDir.exists()) {
                noMediaDir.mkdirs();
            }

            File toFile = new File(noMediaDir, "shared_image.jpg");

            //Copy file to the shared location
            FileChannel inputChannel = null;
            FileChannel outputChannel = null;
            try {
                inputChannel = new FileInputStream(file).getChannel();
                outputChannel = new FileOutputStream(toFile).getChannel();
                // Transfers the whole source, from position 0 through its current size, into the
                // new output file.
                outputChannel.transferFrom(inputChannel, 0, inputChannel.size());

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Whatever was opened is closed, whether or not the copy went through.
                try {
                    if (inputChannel != null) inputChannel.close();
                    if (outputChannel != null) outputChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return toFile;
        }

        /**
         * Entry i of the priority list ends at index i. Example: priority [A, B], entries [X, B,
         * Y]. At i=0, A is not found, so it is inserted, giving [A, X, B, Y]. At i=1, B is found
         * at index 2, removed and reinserted at 1, giving [A, B, X, Y]. A priority entry that was
         * not found still appears, with the label, icon and class the caller gave it.
         */
        private void prioritiseAppList(List<Entry> entryList) {
            for (int i = 0, len = appPriorityList.size(); i < len; ++i) {
                Entry app = appPriorityList.get(i);

                // indexOf goes through Entry.equals, which compares only packageName; a match
                // keeps the installed entry's own label, icon and class. When one package has
                // several share activities, only the first is moved.
                int originalIndexOfApp = entryList.indexOf(app);
                if (originalIndexOfApp != -1) {
                    Entry temp = entryList.remove(originalIndexOfApp);
                    entryList.add(i, temp);
                } else {
                    entryList.add(i, app);
                }

            }
        }

        private void saveBitmapAsFile(Bitmap bitmap, File file) throws IOException {
            OutputStream outputStream = new FileOutputStream(file);
            // Encodes the bitmap as JPEG at quality 85 into the given file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
            outputStream.flush();
            outputStream.close();
        }

    }

    /**
     * Uses the platform select_dialog_item row and adds each entry's icon to the left of its
     * label.
     */
    static class AppListAdapter extends ArrayAdapter<Entry> {

        private int dSize;
        private int drawablePadding;

        AppListAdapter(Context context, List<Entry> items) {
            super(context, android.R.layout.select_dialog_item, android.R.id.text1, items);
            // Converts 42 dp and 16 dp to pixels; at density 2.0 the icon is 84 px square and the
            // padding is 32 px.
            dSize = Math.round(42 * getContext().getResources().getDisplayMetrics().density);
            drawablePadding = Math.round(16 * getContext().getResources().getDisplayMetrics().density);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);

            TextView tv = (TextView) v.findViewById(android.R.id.text1);

            Entry item = getItem(position);
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set here;
            // a null icon leaves the row without an image while the padding is still applied.
            if (item.icon != null)
                item.icon.setBounds(0, 0, dSize, dSize);
            tv.setCompoundDrawables(item.icon, null, null, null);
            tv.setCompoundDrawablePadding(drawablePadding);
            return v;
        }
    }

    /**
     * Rows of the chooser; equality and hash use only packageName, so two activities of one
     * package count as equal.
     */
    public static class Entry {

        public final String name;
        public final Drawable icon;
        public final String packageName;
        public final String packageClassName;

        public Entry(String name, Drawable icon, String packageName, String packageClassName) {
            this.name = name;
            this.icon = icon;
            this.packageName = packageName;
            this.packageClassName = packageClassName;
        }

        @Override
        public boolean equals(Object o) {
            // Two entries whose packageName is null compare equal.
            return this == o || (o instanceof Entry && (packageName != null ? packageName.equals(((Entry) o).packageName) : ((Entry) o).packageName == null));
        }

        @Override
        public int hashCode() {
            return packageName != null ? packageName.hashCode() : 0;
        }

        @Override
        public String toString() {
            // ArrayAdapter fills text1 from toString, so this label is the row text.
            return name;
        }
    }



    /**
     * Always returns false, so every click falls through to the default launch.
     */
    public static class SimpleOnSocialNetworkClickListener implements OnSocialNetworkClickListener {
        @Override
        public boolean OnSocialNetworkClicked(String packageName) {
            return false;
        }
    }

    public interface OnSocialNetworkClickListener {

        /**
         * Notify the listener when user select certain application
         * @param packageName selected package name
         * @return false to proceed, true to capture the click event
         */
        boolean OnSocialNetworkClicked(String packageName);
    }


}
