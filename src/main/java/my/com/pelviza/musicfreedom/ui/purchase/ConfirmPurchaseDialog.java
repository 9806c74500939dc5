/*
 * Declares an empty dialog fragment with no behaviour of its own.
 */
package my.com.pelviza.musicfreedom.ui.purchase;

import android.support.v4.app.DialogFragment;

public class ConfirmPurchaseDialog extends DialogFragment {
}
