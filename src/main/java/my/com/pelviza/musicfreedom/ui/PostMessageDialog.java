/*
 * Empty dialog fragment, marked deprecated, with no behaviour of its own.
 */
package my.com.pelviza.musicfreedom.ui;

import android.support.v4.app.DialogFragment;

@Deprecated
public class PostMessageDialog extends DialogFragment {
}
