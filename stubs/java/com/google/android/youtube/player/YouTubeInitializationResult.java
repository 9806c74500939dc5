// Stand-in for the YouTube Android Player API's YouTubeInitializationResult.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    UNKNOWN_ERROR,
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED,
    SERVICE_INVALID,
    ERROR_CONNECTING_TO_SERVICE,
    CLIENT_LIBRARY_UPDATE_REQUIRED,
    NETWORK_ERROR,
    DEVELOPER_KEY_INVALID,
    INVALID_APPLICATION_SIGNATURE;

    /** True when installing, updating or enabling the YouTube app would fix it. */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED || this == SERVICE_DISABLED;
    }

    /** A dialog offering to get the YouTube app (its result returns with requestCode); null if not recoverable. */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        if (!isUserRecoverableError()) {
            return null;
        }
        // The message and button labels are fixed English strings here, not the localized texts of
        // the real library.
        return new AlertDialog.Builder(activity)
                .setMessage("This video needs an up-to-date, enabled YouTube app.")
                .setPositiveButton("Get YouTube", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + YouTubeIntents.YOUTUBE_PACKAGE));
                        try {
                            activity.startActivityForResult(intent, requestCode);
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
