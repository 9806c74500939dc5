/*
 * Closes the hosting activity when the no-content error dialog's button is pressed.
 */
package my.com.pelviza.musicfreedom.ui.callertunes;

import android.content.DialogInterface;

class NoContentDialogClickListener implements DialogInterface.OnClickListener {

    final CtContentDetailFragment fragment;

    NoContentDialogClickListener(CtContentDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.getActivity().finish();
    }
}
