/*
 * Shows a confirmation screen for subscribing to one caller-tune content item, then starts the
 * purchase. onCreateView decodes the item from the arguments Bundle, fills in the art, title,
 * artist and ID views, and adds two fee rows: the purchase price and one renewal price chosen by
 * renewal type. Tapping confirm either asks a logged-in OCM user to switch type or, when a
 * connection exists, calls subscribe, which queues a background PurchaseContentJob and shows a
 * progress dialog. The job's outcome arrives as EventBus events, whose handlers close that dialog
 * and open either the success screen or an error alert.
 */
package my.com.pelviza.musicfreedom.ui.purchase;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolor.util.Util;

import de.greenrobot.event.EventBus;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.CallerTunesEvent.OnPurchaseFailed;
import my.com.pelviza.musicfreedom.event.CallerTunesEvent.OnPurchaseSuccess;
import my.com.pelviza.musicfreedom.job.PurchaseContentJob;
import my.com.pelviza.musicfreedom.model.CtContent;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.model.PurchaseTone;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.Constant.CtContentType;
import my.com.pelviza.musicfreedom.util.Constant.CtRenewalType;
import my.com.pelviza.musicfreedom.util.Constant.CtUserType;
import my.com.pelviza.musicfreedom.util.UIUtils;
import my.com.pelviza.musicfreedom.util.UserUtil;

public class SubscribeConfirmFragment extends Fragment {

    /**
     * Bundle key under which callers store the content as a string; onCreateView turns it back
     * into an object with CtContent.toObject.
     */
    public static final String CONTENT_DATA = "content";
    private LinearLayoutCompat mFeesLayout;

    private ImageView mSongAlbum;
    private TextView mSongTitle;
    private TextView mSongArtist;
    private TextView mSongId;
    /**
     * Compared by identity in clickListener, so only this button starts the purchase flow.
     */
    Button mConfirm;
    /**
     * Holds the single progress dialog shown while a purchase job runs; subscribe replaces it and
     * both purchase event handlers dismiss it.
     */
    private ProgressDialog pDialog;
    /**
     * Decoded in onCreateView; subscribe and the success handler read it, so both depend on the
     * view having been created.
     */
    private CtContent content;

    /**
     * Returns a fragment with no arguments; the caller must still attach a Bundle holding
     * CONTENT_DATA, because onCreateView reads getArguments without a null check.
     */
    public static Fragment newInstance() {
        Fragment fragment = new SubscribeConfirmFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getActivity().setTitle(R.string.title_confirm_subscription);
        View view =
                (View)inflater.inflate(R.layout.fragment_subscription_confirm, container, false);

        mSongAlbum = (ImageView) view.findViewById(R.id.album_art);
        mSongTitle = (TextView) view.findViewById(R.id.text_title);
        mSongArtist = (TextView) view.findViewById(R.id.text_artist);
        mSongId = (TextView) view.findViewById(R.id.text_id);
        mFeesLayout = (LinearLayoutCompat) view.findViewById(R.id.layout_fees);
        mConfirm = (Button) view.findViewById(R.id.button_confirm);

        Bundle bundle = getArguments();
        content = CtContent.toObject(bundle.getString(CONTENT_DATA));

        // photo stays null when the item has no ring details, so loadPhoto is called with a null
        // URL alongside the image_loading drawable.
        String photo = null;
        if (content.getRingDetails() != null) {
            photo = content.getRingDetails().getPictureUrl();
        }
        UIUtils.loadPhoto(mSongAlbum, photo, R.drawable.image_loading);

        mSongTitle.setText(content.getContentName());
        mSongId.setText(getString(R.string.format_song_id, content.getContentID()));

        // Compilations (3) and packages (2) get fixed labels. Singles, promotions and any other
        // code use the singer name, or null when ring details are absent.
        String artistType = null;
        switch (content.getContentType()) {
            case CtContentType.COMPILATION:
                artistType = getString(R.string.label_various_artists);
                break;

            case CtContentType.PACKAGE:
                artistType = getString(R.string.label_varying_artists);
                break;

            default:
                if (content.getRingDetails() != null) {
                    artistType = content.getRingDetails().getSingerName();
                }
                break;
        }
        mSongArtist.setText(artistType);

        View fees1 = getFeesStructureRow(getActivity().getString(R.string.label_purchase_price),
                content.getPurchasePrice());

        // default sits above MONTHLY and falls through into it, so an unknown renewal code such as
        // 0 or 5 shows the monthly label and the monthly price.
        View fees2 = null;
        switch (content.getRenewalType()) {
            default:
            case CtRenewalType.MONTHLY:
                fees2 = getFeesStructureRow(getActivity().getString(R.string.label_monthly_renewal),
                        content.getMonthlyRenewalPrice());
                break;

            case CtRenewalType.WEEKLY:
                fees2 = getFeesStructureRow(getActivity().getString(R.string.label_weekly_renewal),
                        content.getWeeklyRenewalPrice());
                break;

            case CtRenewalType.DAILY:
                fees2 = getFeesStructureRow(getActivity().getString(R.string.label_daily_renewal),
                        content.getDailyRenewalPrice());
                break;
        }

        // Rows were inflated without attaching, so they are added here in order: purchase price
        // first, renewal price second.
        mFeesLayout.addView(fees1);
        mFeesLayout.addView(fees2);

        mConfirm.setOnClickListener(clickListener);

        // Registered here and unregistered in onDestroyView, so purchase events reach this
        // fragment only while its view exists.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * EventBus calls this on the main thread for each OnPurchaseSuccess posted while registered.
     * It logs the success, opens PurchaseSuccessActivity with the current item, then closes the
     * progress dialog.
     */
    public void onEventMainThread(OnPurchaseSuccess event) {
        AnalyticsManager.sendEvent(AnalyticsManager.CAT_CALLERTUNES_SUB, "Subscribe Success");
        PurchaseSuccessActivity.show(getActivity(), content, null);
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * Failure counterpart: closes the progress dialog first, then shows an alert built from the
     * event's exception.
     */
    public void onEventMainThread(final OnPurchaseFailed event) {
        if (pDialog != null) {
            pDialog.dismiss();
        }

        displayFailedDialog(event.ex);
    }

    /**
     * Inflates one label/price row against mFeesLayout for its layout parameters without attaching
     * it; the price passes through UIUtils.prettyMoney before display.
     */
    private View getFeesStructureRow(String label, String price) {
        View v = LayoutInflater.from(getActivity())
                .inflate(R.layout.merge_pricing_fees_structure_row, mFeesLayout, false);

        TextView l = (TextView) v.findViewById(android.R.id.text1);
        TextView p = (TextView)v.findViewById(android.R.id.text2);
        l.setText(label);
        p.setText(UIUtils.prettyMoney(price));
        return v;
    }

    private void displayConfirmationDialog() {
        (new AlertDialog.Builder(getActivity()))
                .setMessage(R.string.alert_confirm_subscription)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.menu_subscribe,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (UserUtil.isLogin(getContext()) && UserUtil.getInstance(getContext()).getUserType() == CtUserType.OCM)
                                    displayUpgradeNoticeDialog(getActivity().getString(R.string.alert_upgrade_user));
                                else {
                                    if (Util.hasInternet(getActivity())) {
                                        subscribe();
                                    } else {
                                        Toast.makeText(getActivity(), R.string.alert_no_connection, Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        })
                .show();
    }

    /**
     * The exception's own wording is shown only when ex is a MyException with a non-empty message.
     * A null exception, another type or an empty message falls back to the generic failure string.
     */
    private void displayFailedDialog(Exception ex) {
        String s = getString(R.string.alert_subscription_purchase_failed);
        if (ex != null && !TextUtils.isEmpty(ex.getMessage()) && ex instanceof  MyException) {
            s = ex.getMessage();
        }

        AnalyticsManager.sendEvent(AnalyticsManager.CAT_CALLERTUNES_SUB, "Subscribe Failed");

        (new AlertDialog.Builder(getActivity()))
                .setTitle("Alert")
                .setMessage(s)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * A logged-in user whose type is OCM (2) sees the upgrade notice instead of subscribing.
     * Everyone else subscribes when a connection exists, or sees a short no-connection toast.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mConfirm) {

                if (UserUtil.isLogin(view.getContext()) && UserUtil.getInstance(view.getContext()).getUserType() == CtUserType.OCM){
                    displayUpgradeNoticeDialog(getActivity().getString(R.string.alert_upgrade_user));
                } else {
                    if (Util.hasInternet(getActivity())) {
                        subscribe();
                    } else {
                        Toast.makeText(getActivity(), R.string.alert_no_connection, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * On yes with a connection, the stored user type is set to NCM (1) before subscribe runs.
     * Without a connection, only a toast appears and the type stays unchanged; no changes nothing.
     */
    final void displayUpgradeNoticeDialog(String message) {
        new AlertDialog.Builder(getActivity())
                .setTitle("Alert")
                .setMessage(message)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (Util.hasInternet(getActivity())) {
                            UserUtil.getInstance(getActivity()).setUserType(CtUserType.NCM);
                            subscribe();
                        } else {
                            Toast.makeText(getActivity(), R.string.alert_no_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    /**
     * Only the content ID and type are sent in the PurchaseTone.
     */
    final void subscribe() {
        AnalyticsManager.sendEvent(AnalyticsManager.CAT_CALLERTUNES_CLICK_SUB, "Confirm Subscription");

        PurchaseTone pt = new PurchaseTone();
        pt.setContentId(content.getContentID());
        pt.setContentType(content.getContentType());

        // Returns at once; the result comes back later as OnPurchaseSuccess or OnPurchaseFailed.
        MyApplication.getInstance().getJobManager()
                .addJobInBackground(new PurchaseContentJob(pt, -1));
        // Any earlier dialog is dismissed before pDialog is overwritten, so a repeated tap never
        // leaves an unreferenced dialog on screen.
        if (pDialog != null) {
            pDialog.dismiss();
        }
        // Indeterminate and not cancelable, so only the event handlers close it.
        pDialog = ProgressDialog.show(getActivity(), "", "Loading...", true, false);
    }

}
