/*
 * Shows the first top-up package offered to the user and lets them subscribe to it. onCreate
 * registers on the EventBus and queues a background GetTopUpPackage job. Its result arrives on the
 * main thread as OnGetTopUp, which fills in the name, description and price, or as
 * OnGetTopUpFailed, which closes the screen. Tapping activate queues a SubscribePackage job for
 * that package and shows a progress dialog. The OnPackageSubscribed or OnPackageSubscribedFailed
 * handler dismisses that dialog and shows a result dialog. mTopUp is set by the load handler and
 * read by the activate click, so the click depends on a load result having arrived first.
 */
package my.com.pelviza.musicfreedom.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.IntentCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norrolor.util.Util;
import com.norrolor.widget.DrawShadowFrameLayout;

import de.greenrobot.event.EventBus;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.FreedomEvent.OnGetTopUp;
import my.com.pelviza.musicfreedom.event.FreedomEvent.OnGetTopUpFailed;
import my.com.pelviza.musicfreedom.event.FreedomEvent.OnPackageSubscribed;
import my.com.pelviza.musicfreedom.event.FreedomEvent.OnPackageSubscribedFailed;
import my.com.pelviza.musicfreedom.job.GetTopUpPackage;
import my.com.pelviza.musicfreedom.job.SubscribePackage;
import my.com.pelviza.musicfreedom.job.UrlConst;
import my.com.pelviza.musicfreedom.model.Text;
import my.com.pelviza.musicfreedom.model.TopUp;
import my.com.pelviza.musicfreedom.model.TopUpPackage;
import my.com.pelviza.musicfreedom.util.AgmoCache;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.UIUtils;
import my.com.pelviza.musicfreedom.util.UserUtil;
import my.com.pelviza.musicfreedom.widget.MyProgressDialog;

public class SubscribeActivity extends BaseActivity {

    @InjectView(R.id.promo_overlay)
    DrawShadowFrameLayout mDrawShadowFramelayout;
    @InjectView(R.id.list_container)
    ScrollView mListContainer;
    @InjectView(R.id.progress)
    ProgressBar mProgressContainer;
    @InjectView(R.id.package_name)
    TextView mPackageName;
    @InjectView(R.id.select_desc)
    TextView mDescription;
    @InjectView(R.id.price)
    TextView mPrice;
    @InjectView(R.id.txt_loading)
    TextView mLoadingText;
    @InjectView(R.id.terms_and_conditions)
    TextView mTerms;

    /**
     * The progress dialog shown while a subscription job runs, kept so that both result handlers
     * and onStop can dismiss it.
     */
    private AlertDialog mDialog;
    private TopUp mTopUp;

    /**
     * Kept as fields so that onStop can cancel the pending loading-text update.
     */
    private Handler handler;
    private Runnable verifyingRunnable;

    /**
     * Opens this screen with a scale-up transition that grows from the given button, starting at
     * its top-left corner and covering its full width and height.
     */
    public static void show(Activity activity, View button) {
        Intent intent = new Intent(activity, SubscribeActivity.class);
        ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeScaleUpAnimation(button, 0, 0,
                button.getWidth(), button.getHeight()).toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.sendScreenView("Subscribe");
        setContentView(R.layout.activity_subscribe);
        ButterKnife.inject(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Starts the overlay's shadow at the action bar height, so it lines up with the bar's
        // lower edge.
        mDrawShadowFramelayout.setShadowTopOffset(UIUtils.calculateActionBarSize(this));

        // Registered until onDestroy, so a result that arrives while the screen is stopped is still
        // shown when the user returns.
        EventBus.getDefault().register(this);
        // Registration comes before getData queues the job, so the load result cannot be posted
        // before this screen is listening.
        getData();

        // get Terms and Condition
        final Text text = Text.fromJson(AgmoCache.read(this, UrlConst.getTextStoreSingle(4)));
        // If parsing the cached entry gives null, the bundled terms string is shown instead.
        if (text != null) {
            mTerms.setText(text.getText());
        } else {
            mTerms.setText(R.string.txt_terms_and_conditions);
        }
    }

    private void getData() {
        handler = new Handler();
        // Updates the loading text if the package has not arrived after two seconds
        verifyingRunnable = new Runnable() {
            @Override
            public void run() {
                // The null check covers the runnable firing after ButterKnife.reset in onDestroy
                // has cleared the injected views.
                if (mLoadingText != null)
                    mLoadingText.setText("Verifying eligibility...");
            }
        };

        handler.postDelayed(verifyingRunnable, 2000);

        MyApplication.getInstance().getJobManager().addJobInBackground(new GetTopUpPackage());
    }

    @Override
    protected void onStop() {
        // Dismissing here keeps the progress dialog from staying attached to a window that is
        // going away. Removing the runnable stops the loading text from being updated while the
        // screen is stopped.
        if (mDialog != null)
            mDialog.dismiss();

        if (handler != null && verifyingRunnable != null)
            handler.removeCallbacks(verifyingRunnable);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the reset means no event handler can run against views that the
        // reset has set to null.
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);
        super.onDestroy();
    }

    /**
     * Only the first package in the list is used. The price comes from the fee record's amount
     * when there is one, otherwise from the recurring charge. Exactly 0 shows FREE, and any other
     * amount shows two decimals, so 5.5 becomes RM 5.50. An empty package list closes the screen.
     */
    public void onEventMainThread(OnGetTopUp event) {
        mTopUp = event.getItem();
        if (!mTopUp.getTopUpPackages().isEmpty()) {
            TopUpPackage pkg = mTopUp.getTopUpPackages().get(0);
            mPackageName.setText(pkg.getOfferName());
            mDescription.setText(pkg.getOfferDesc());

            if (pkg.getFeeRecord() == null) {

                if (Double.compare(pkg.getRecurringCharge(), 0) == 0)
                    mPrice.setText("FREE");
                else
                    mPrice.setText(String.format("RM %.2f", pkg.getRecurringCharge()));
            } else {

                if (Double.compare(pkg.getFeeRecord().getFeeAmount(), 0) == 0)
                    mPrice.setText("FREE");
                else
                    mPrice.setText(String.format("RM %.2f", pkg.getFeeRecord().getFeeAmount()));
            }
            setListShown(true, true);
        } else {
            finish();
        }
    }

    /**
     * Once the content is shown, the loading text is hidden as well as the progress view; nothing
     * here makes it visible again.
     */
    private void setListShown(boolean shown, boolean animate) {
        Util.setListShown(mListContainer, mProgressContainer, shown, animate);

        if (shown) {
            mLoadingText.setVisibility(View.GONE);
        }
    }

    /**
     * A failed load leaves nothing to show, so the screen closes.
     */
    public void onEventMainThread(OnGetTopUpFailed event) {
        finish();
    }

    /**
     * The success dialog cannot be cancelled, so OK is the only way out. OK restarts the task at
     * FreedomActivity with forceFreedomSubcriber set and finishes this screen.
     */
    public void onEventMainThread(OnPackageSubscribed event) {
        if (mDialog != null) {
            mDialog.dismiss();
        }

        // Clear the cached package
        UserUtil.setPackage(this, null);

        AnalyticsManager.sendEvent("Freedom", "Activate Success");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.txt_success).setTitle("Success").setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(SubscribeActivity.this, FreedomActivity.class);
                intent.putExtra("forceFreedomSubcriber", true);
                // makeRestartActivityTask takes only the component from intent, so putExtras
                // copies the flag across to the restart intent.
                Intent restartIntent = IntentCompat.makeRestartActivityTask(intent.getComponent()).putExtras(intent);
                startActivity(restartIntent);
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Unlike the success dialog, this one can be cancelled, and it leaves the user on this screen
     * so they can try again.
     */
    public void onEventMainThread(OnPackageSubscribedFailed event) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.txt_sorry_can_not_connect_to_the_internet).setTitle("Subscription Failed")
                .setPositiveButton("OK", null);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    @OnClick(R.id.button_activate)
    void onSubscribe() {
        // Uses the same first package that the OnGetTopUp handler displayed, together with the
        // order id of the loaded top-up.
        TopUpPackage pkg = mTopUp.getTopUpPackages().get(0);

        SubscribePackage job = new SubscribePackage(mTopUp.getOrderId(), pkg.getOfferId(), pkg.getOfferName());
        MyApplication.getInstance().getJobManager().addJobInBackground(job);
        // The progress dialog is kept in mDialog until a subscription result event or onStop
        // dismisses it.
        mDialog = MyProgressDialog.show(this, "", "Loading...", true, false);

        AnalyticsManager.sendEvent("Freedom", "Activate");
    }
}
