/*
 * Inflates the progress layout, puts the message in its text view, and shows it in an AlertDialog
 * whose cancelability follows the argument.
 */
package my.com.pelviza.musicfreedom.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import my.com.pelviza.musicfreedom.R;

public class MyProgressDialog {

    public static AlertDialog show(Context context, String title, String message, boolean indeterminate,
            boolean cancelable) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        ((TextView)dialogView.findViewById(android.R.id.text1)).setText(message);
        // The dialog is already showing on return, and callers keep the instance to dismiss it.
        return new AlertDialog.Builder(context).setView(dialogView).setCancelable(cancelable).show();
    }


}
