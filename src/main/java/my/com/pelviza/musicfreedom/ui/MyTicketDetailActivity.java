/*
 * Shows the ticket detail screen for one event inside a single container. Callers build the launch
 * intent with an event id and a force-refresh flag. onCreate either shows the detail fragment
 * straight from the Spotlight cache, or shows a progress fragment and queues a background
 * GetTicket job. The job's result comes back over EventBus, which is registered only between
 * onStart and onStop, and it either swaps in the detail fragment or closes the screen.
 */
package my.com.pelviza.musicfreedom.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.TicketEvent;
import my.com.pelviza.musicfreedom.job.GetTicket;
import my.com.pelviza.musicfreedom.model.Spotlight;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;

public class MyTicketDetailActivity extends BaseActivity {

    @InjectView(R.id.container) FrameLayout mContainer;
    private static final String KEY_FORCE_REFRESH = "force";

    public static void show(Activity activity, View origin, long eventId) {
        Intent intent = getIntent(activity, eventId);
        // The scale-up animation grows from the origin view's full bounds, starting at its
        // top-left corner (0, 0).
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeScaleUpAnimation(origin, 0, 0, origin.getWidth(), origin.getHeight());
        ActivityCompat.startActivity(activity, intent, compat.toBundle());
    }

    public static Intent getIntent(Context context, long eventId) {
        Intent intent = new Intent(context, MyTicketDetailActivity.class);
        intent.putExtra(MyTicketDetailFragment.EVENT_ID, eventId);
        // getIntent always sets this flag to true, so every launch through show or getIntent skips
        // the cache shortcut in onCreate and fetches again.
        intent.putExtra(KEY_FORCE_REFRESH, true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.sendScreenView("Ticket Detail");
        setContentView(R.layout.activity_my_ticket_detail);
        ButterKnife.inject(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs only on first creation; after recreation the fragment manager restores the earlier
        // fragment, so adding one here again would put a second fragment in the container.
        if (savedInstanceState == null) {
            long eventId = getIntent().getLongExtra(MyTicketDetailFragment.EVENT_ID, -1);
            // A missing extra reads as -1 and fails this check, as does zero, which leaves the
            // container empty.
            if (eventId > 0) {
                Spotlight spotlight = Spotlight.getFromCache(eventId);
                if (spotlight != null && spotlight.getTicket() != null && !getIntent().getBooleanExtra(KEY_FORCE_REFRESH, false)) {
                    showContent(eventId);
                }else{
                    showProgress();
                    getData(eventId);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.reset(this);
        super.onDestroy();
    }

    /**
     * A result without a ticket closes the screen instead of showing an empty detail.
     */
    public void onEventMainThread(TicketEvent.OnGetTicket event) {
        if (event.getItem().getTicket() != null) {
            showContent(event.getItem().getEventId());
        }
        else finish();
    }

    public void onEventMainThread(TicketEvent.OnGetTicketFailed event) {
        finish();
    }

    private void getData(long eventId) {
        // The job runs off the main thread; its outcome arrives as one of the two TicketEvent
        // types handled above.
        MyApplication.getInstance().getJobManager().addJobInBackground(new GetTicket(eventId));
    }
    private void showProgress() {
        getSupportFragmentManager().beginTransaction().add(R.id.container, ProgressFragment.newInstance()).commit();
    }

    private void showContent(long eventId) {
        if (mContainer.getChildCount() > 0) {
            // the progress fragment is shown
            mContainer.removeAllViews();
        }
        // replace drops whatever fragment is in the container, such as the progress fragment,
        // before adding the detail fragment for this id.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, MyTicketDetailFragment.newInstance(eventId)).commit();
    }

}
