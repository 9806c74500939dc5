/*
 * Shows one Spotlight event: a header image and title floating over an expandable list of songs,
 * videos and caller tune content, with a response button whose label and action follow the event's
 * ticket, claim and event times. onCreate wires the list and queues background jobs. Results
 * arrive over EventBus as onEventMainThread callbacks, and OnGetEvent fills mSpotlight, the
 * header, the optional countdown and Instagram headers, the adapter and the share menu. Claim and
 * roi jobs started from the button report back the same way, then update the cached event and
 * redraw the header. setupHandler re-renders the header at the next time boundary, and onScroll
 * slides and fades the floating header as the list scrolls.
 */
package my.com.pelviza.musicfreedom.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norrolor.util.Util;
import com.norrolor.widget.ScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.path.android.jobqueue.JobManager;
import com.qachee.QacheeManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.AppEvent;
import my.com.pelviza.musicfreedom.event.RoiEvent;
import my.com.pelviza.musicfreedom.event.SpotlightEvent;
import my.com.pelviza.musicfreedom.event.TicketEvent;
import my.com.pelviza.musicfreedom.job.ClaimTicket;
import my.com.pelviza.musicfreedom.job.GetRoiJob;
import my.com.pelviza.musicfreedom.job.GetSpotlight;
import my.com.pelviza.musicfreedom.job.GetTextJob;
import my.com.pelviza.musicfreedom.model.CtContent;
import my.com.pelviza.musicfreedom.model.Song;
import my.com.pelviza.musicfreedom.model.Spotlight;
import my.com.pelviza.musicfreedom.model.Video;
import my.com.pelviza.musicfreedom.ui.callertunes.CtContentDetailActivity;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.Constant;
import my.com.pelviza.musicfreedom.util.CustomShareDialog;
import my.com.pelviza.musicfreedom.util.DummyFactory;
import my.com.pelviza.musicfreedom.util.EventResponseHelper;
import my.com.pelviza.musicfreedom.util.FastBlur;
import my.com.pelviza.musicfreedom.util.SocialUtil;
import my.com.pelviza.musicfreedom.util.UIUtils;
import my.com.pelviza.musicfreedom.util.UserUtil;
import my.com.pelviza.musicfreedom.widget.EventCountdownHelper;
import my.com.pelviza.musicfreedom.widget.MyProgressDialog;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.Interval;

/**
 * Event detail screen for a Spotlight event.
 */
public class EventDetailActivity extends BaseActivity implements AbsListView.OnScrollListener, CustomShareDialog.OnSocialNetworkClickListener {

    /**
     * Intent extra key for the event id, stored as a long. getData reads it and closes the screen
     * when it is absent.
     */
    public static final String EVENT_ID = "event_id";

    /**
     * Builds a plain launch intent for one event. showLoginActivity uses it to come back to this
     * event after login.
     */
    public static Intent getIntent(Context context, long eventId) {
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra(EVENT_ID, eventId);
        return intent;
    }

    @InjectView(android.R.id.list)
    ExpandableListView mList;
    @InjectView(android.R.id.empty)
    TextView mEmpty;
    @InjectView(R.id.floating_container)
    View mFloatingContainer;
    @InjectView(R.id.image)
    ScaleImageView mImage;
    @InjectView(R.id.image2)
    ImageView mImage2;
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.response_button)
    Button mResponseButton;
    @InjectView(R.id.list_container)
    FrameLayout mListContainer;
    @InjectView(R.id.progress_container)
    LinearLayout mProgressContainer;

    /**
     * Runs the timed header refresh that setupHandler schedules. onStop clears it so nothing fires
     * while the activity is stopped.
     */
    private Handler mRefreshHandler = new Handler();
    private ActionBar mActionbar;
    EventDetailAdapter mAdapter;
    /**
     * First list header, a blank Space. Its height is set to mFloatingContainerHeight, so the real
     * rows start just below the floating image and button.
     */
    Space mHeaderSpace;
    /**
     * Image height plus half the response button height, set in calculateOffset. onScroll compares
     * the spacer's bottom edge against it.
     */
    int mFloatingContainerHeight;
    /**
     * Furthest distance the floating container may slide up: its height less the toolbar height
     * and the full button height. At that point the button's top sits right at the toolbar's
     * bottom.
     */
    int maxShrinkHeight;
    /**
     * Null until OnGetEvent arrives. The claim handlers and the button actions dereference it, so
     * they rely on the event having loaded first.
     */
    Spotlight mSpotlight;
    /**
     * Progress dialog shown while a claim or roi job runs. Each success and failure handler
     * dismisses it.
     */
    private AlertDialog mProgress;
    /**
     * Countdown header helper. It is null whenever no countdown header is in the list.
     */
    private EventCountdownHelper mHelper;
    private View mIgHeader;
    /**
     * Title shown in the action bar once the header has collapsed.
     */
    private String mEventTitle;

    /**
     * Starts the screen with a scale-up animation that grows from imageView's current position and
     * size.
     */
    public static void show(Activity activity, View imageView, long eventId) {

        Intent intent = new Intent(activity, EventDetailActivity.class);
        intent.putExtra(EventDetailActivity.EVENT_ID, eventId);

        ActivityOptionsCompat options = ActivityOptionsCompat
                .makeScaleUpAnimation(imageView, 0, 0,
                        imageView.getWidth(), imageView.getHeight());
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    /**
     * Sets up the list before any data exists. The spacer header is added first so that it stays
     * the list's first child, and the adapter is created here but only attached once the event
     * arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.sendScreenView("Event Detail");
        setContentView(R.layout.activity_live);
        ButterKnife.inject(this);
        mActionbar = getSupportActionBar();
        // The action bar title starts empty. onScroll fills in the event title once the header has
        // scrolled out of view.
        mActionbar.setDisplayHomeAsUpEnabled(true);
        mActionbar.setTitle(null);
        mAdapter = new EventDetailAdapter(this);
        mList.setOnScrollListener(this);
        mHeaderSpace = new Space(this);
        mList.addHeaderView(mHeaderSpace);

        mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Toggles the group by hand without animation and returns true. Returning true
                // skips the list's own group handling, so the click sound is played explicitly
                // here.
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    parent.expandGroup(groupPosition, false);
                }
                parent.playSoundEffect(SoundEffectConstants.CLICK);
                return true;
            }
        });

        mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                boolean returnValue = false;
                // Only song, video and caller tune rows open another screen. Any other type returns
                // false and leaves the click to the list.
                switch (mAdapter.getChildType(groupPosition, childPosition)) {
                    case EventDetailAdapter.LISTEN: // song
                        Song song = (Song) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                        SongDetailActivity.show(EventDetailActivity.this, v, song);
                        returnValue = true;
                        break;
                    case EventDetailAdapter.WATCH: // video
                        Video video = (Video) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                        WatchYouTubeActivity.show(EventDetailActivity.this, v, null, video.getYouTubeId());
                        AnalyticsManager.sendEvent("Preview Video", video.getName());
                        returnValue = true;
                        break;
                    case EventDetailAdapter.CALLERTUNES: // caller tune content
                        CtContent content = (CtContent) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                        // mSpotlight is set by the time rows exist, because the adapter is
                        // attached only in the OnGetEvent handler.
                        CtContentDetailActivity.show(EventDetailActivity.this, v, content, mSpotlight.getEventId());
                        AnalyticsManager.sendEvent("Callertunes Detail", content.getContentID());
                        returnValue = true;
                        break;
                }
                return returnValue;
            }
        });

        // Both calls only queue background jobs. The event itself comes back later through
        // onEventMainThread(SpotlightEvent.OnGetEvent).
        getDynamicText();
        getData();
    }

    /**
     * Queues background fetches for the music and video text types. Their results are not handled
     * in this class.
     */
    public void getDynamicText() {
        JobManager jobManager = MyApplication.getInstance().getJobManager();
        jobManager.addJobInBackground(new GetTextJob(Constant.TextType.MUSIC));
        jobManager.addJobInBackground(new GetTextJob(Constant.TextType.VIDEO));
    }

    private void getData() {
        // hasExtra is checked first, so the -1 default is never used. Without an id the screen
        // finishes at once.
        if (getIntent() != null && getIntent().hasExtra(EVENT_ID)) {
            long eventId = getIntent().getLongExtra(EVENT_ID, -1);
            JobManager jobManager = MyApplication.getInstance().getJobManager();
            jobManager.addJobInBackground(new GetSpotlight(eventId));
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share menu is inflated only after the event has loaded. OnGetEvent calls
        // supportInvalidateOptionsMenu to rebuild the menu, which also means mSpotlight is
        // non-null whenever onShare runs.
        if (mSpotlight != null) {
            getMenuInflater().inflate(R.menu.main, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share:
                onShare();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void onShare() {
        // The disk-cached copy of the main thumbnail is attached. The file is null when the event
        // has no main image or that image is not in the disk cache.
        File image = mSpotlight.getMainImage() == null ? null : DiskCacheUtils.findInCache(mSpotlight.getMainImage().getThumbnailUrl(), ImageLoader.getInstance().getDiskCache());
        // The same share string serves as both the dialog text and the analytics label. This
        // activity is passed as the listener, so OnSocialNetworkClicked can take over specific
        // apps.
        new CustomShareDialog.Builder(this)
                .withSubject(mSpotlight.getTitle())
                .withText(UIUtils.getShareString(mSpotlight))
                .withOnSocialNetworkClickListener(this)
                .withAppPriorityList(SocialUtil.getCustomList())
                .withFile(image)
                .show();
        AnalyticsManager.sendEvent("Share", UIUtils.getShareString(mSpotlight));
    }


    @Override
    protected void onStart() {
        // EventBus is registered only while the activity is started, so result callbacks run only
        // between onStart and onStop. On a restart, the countdown resumes, the refresh timer is
        // re-armed and the rows are redrawn.
        super.onStart();
        EventBus.getDefault().register(this);
        if (mHelper != null) {
            mHelper.onStart();
        }
        setupHandler();
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        // mAdapter is never null here because onCreate creates it. stopPlayer stops any playback
        // the adapter started.
        EventBus.getDefault().unregister(this);
        mAdapter.stopPlayer();
        if (mHelper != null) {
            mHelper.onStop();
        }
        // Cancels the pending header refresh. onStart's setupHandler schedules it again.
        mRefreshHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Nulls the injected views. Image-loader callbacks that finish later check mImage for null
        // before touching them.
        ButterKnife.reset(this);
        if (mHelper != null) {
            mHelper.reset();
        }
        super.onDestroy();
    }

    /**
     * Entry point for the loaded event, and the order matters. mSpotlight must be set before
     * updateHeader and setupHandler read it. The adapter must be attached before expandGroup(0)
     * opens the first group, which assumes at least one group exists. calculateOffset waits for
     * the next layout to size the spacer.
     */
    public void onEventMainThread(SpotlightEvent.OnGetEvent event) {
        mSpotlight = event.getItem();
        mEventTitle = mSpotlight.getTitle();
        updateHeader(mSpotlight);
        setCountdownHeaderIfRequired(mSpotlight);
        displayInstagramFeedButtonIfRequired(mSpotlight);
        mAdapter.setSpotlightEvent(mSpotlight);
        mList.setAdapter(mAdapter);
        mList.expandGroup(0, false);
        calculateOffset();
        setupHandler();
        supportInvalidateOptionsMenu();
    }

    /**
     * Any failure to load the event closes the screen and shows a short toast.
     */
    public void onEventMainThread(SpotlightEvent.OnGetEventFailed event) {
        finish();
        Toast.makeText(this, "Unexpected Error", Toast.LENGTH_SHORT).show();
    }

    public void onEventMainThread(AppEvent.OnDataSetChanged event) {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the claimed ticket on the event and puts the updated event back into the
     * QacheeManager cache. updateHeader then lets updateResponseButton pick the claimed-ticket
     * state. The dialog message formats the title and start date into R.string.get_ticket_success.
     */
    public void onEventMainThread(TicketEvent.OnClaimTicket event) {
        if (mProgress != null) {
            mProgress.dismiss();
        }
        mSpotlight.setTicket(event.getTicket());
        QacheeManager.getInstance().add(mSpotlight);
        updateHeader(mSpotlight);
        AnalyticsManager.sendEvent("Get Ticket Success", mSpotlight.getTitle());
        String message = getString(R.string.get_ticket_success, mSpotlight.getTitle(), UIUtils.toDateString(mSpotlight.getStartTime()));
        new AlertDialog.Builder(this)
                .setTitle("Congratulations")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
    public void onEventMainThread(TicketEvent.OnClaimTicketFailed event) {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }


    /**
     * Marks the event as roi, updates the cache and redraws the header. Type 3 and type 1 events
     * each get their own toast, and any other type gets none.
     */
    public void onEventMainThread(RoiEvent.OnClaimRoi event) {
        if (mProgress != null) {
            mProgress.dismiss();
        }
        mSpotlight.setIsRoi(true);
        QacheeManager.getInstance().add(mSpotlight);
        updateHeader(mSpotlight);
        if (mSpotlight.getEventType() == 3) {
            Toast.makeText(this, R.string.get_roi_success_message_for_live, Toast.LENGTH_LONG).show();
        } else if (mSpotlight.getEventType() == 1){
            Toast.makeText(this, R.string.enter_contest_success_message_for_event, Toast.LENGTH_LONG).show();
        }
    }

    public void onEventMainThread(RoiEvent.OnClaimRoiFailed event) {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    /**
     * Redraws the header from spotlight and can be called repeatedly. The image url stored in
     * mImage's tag stops the same image from loading twice, so the timer and the claim handlers
     * can call this again cheaply. With no url, a placeholder is shown and the list is revealed at
     * once; otherwise the list is revealed when the load completes, fails or is cancelled.
     */
    final void updateHeader(final Spotlight spotlight) {

        String imageUrl = null;
        if (spotlight.getMainImage() != null) {
            imageUrl = spotlight.getMainImage().getThumbnailUrl();
        }
        if (TextUtils.isEmpty(imageUrl)) {
            mImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.rectangle));
            calculateOffset();
            // onScroll is replayed with the list's current positions so the container offset and
            // title colour match the new sizes without waiting for the user to scroll.
            onScroll(mList, mList.getFirstVisiblePosition(), mList.getLastVisiblePosition() - mList.getFirstVisiblePosition(), mList.getCount());
            setListShown(true, false);
            mImage.setTag(null);
        } else if (!TextUtils.equals((String) mImage.getTag(), imageUrl)) {
            // The tag is set before loading starts, so a second call during the same load does not
            // start another request.
            mImage.setTag(imageUrl);
            ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The load can finish after the activity has started finishing, or after
                    // onDestroy's ButterKnife.reset nulled the views (as on a rotation); the views
                    // are left alone then.
                    if (EventDetailActivity.this == null || EventDetailActivity.this.isFinishing() || mImage == null) {
                        return;
                    }
                    Bitmap finalImage = loadedImage;
                    // Type 2 events show the main image blurred with radius 128. If blurring
                    // throws, finalImage still holds the unblurred bitmap.
                    if (spotlight.getEventType() == 2) {
                        try {
                            finalImage = FastBlur.doBlur(loadedImage, 128, false);
                        } catch (Exception e) {
                        }
                    }
                    mImage.setImageBitmap(finalImage);
                    calculateOffset();
                    onScroll(mList, mList.getFirstVisiblePosition(), mList.getLastVisiblePosition() - mList.getFirstVisiblePosition(), mList.getCount());
                    setListShown(true, false);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // The list is shown without the image, and the tag is cleared so that a later
                    // refresh loads it again.
                    if (EventDetailActivity.this.isFinishing() || mImage == null) {
                        return;
                    }
                    mImage.setTag(null);
                    setListShown(true, false);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // A cancelled load is handled exactly like a failed one.
                    onLoadingFailed(imageUri, view, null);
                }
            });
        }

        mTitle.setText(spotlight.getTitle());

        // Type 2 events also fill mImage2. It is loaded only when the url differs from the url in
        // its tag.
        if (spotlight.getEventType() == 2) {
            if (spotlight.getSecondImage() != null) {
                imageUrl = spotlight.getSecondImage().getThumbnailUrl();
            }
            if (!TextUtils.equals((String) mImage2.getTag(), imageUrl)) {
                mImage2.setTag(imageUrl);
                ImageLoader.getInstance().displayImage(imageUrl, mImage2);
            }
        } else if (spotlight.getEventType() == 3 && !TextUtils.isEmpty(spotlight.getDescription())) {

            // Type 3 events with a description get it appended on a new line at 0.777 of the title
            // size. Four lines leave room for the wrapped description.
            SpannableStringBuilder text = new SpannableStringBuilder(mTitle.getText());
            text.append("\n");
            int start = text.length();
            text.append(spotlight.getDescription());
            text.setSpan(new RelativeSizeSpan(0.777f), start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitle.setMaxLines(4);
            mTitle.setText(text);
        }
        updateResponseButton(spotlight);
    }

    /**
     * The button and spacer are sized from the laid-out image, so the work runs in a global layout
     * listener. Worked example: image 500px, button 80px, toolbar 56px gives a top margin of 460
     * (the button straddles the image's bottom edge), mFloatingContainerHeight 540 and
     * maxShrinkHeight 540 − 56 − 80 = 404. The listener is removed only after a pass where the
     * image has a height and all the views exist; until then it runs again on later layouts.
     */
    final void calculateOffset() {
        mImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                if (mImage.getHeight() != 0) {
                    if (mResponseButton != null && mResponseButton.getLayoutParams() != null && mHeaderSpace != null && mHeaderSpace.getLayoutParams() != null) {

                        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) mResponseButton.getLayoutParams();
                        int buttonHeight = mResponseButton.getHeight() / 2;
                        buttonParams.topMargin = mImage.getHeight() - buttonHeight;
                        mResponseButton.setLayoutParams(buttonParams);

                        mFloatingContainerHeight = mImage.getHeight() + buttonHeight;
                        AbsListView.LayoutParams spaceParams = (AbsListView.LayoutParams) mHeaderSpace.getLayoutParams();
                        spaceParams.height = mFloatingContainerHeight;
                        mHeaderSpace.setLayoutParams(spaceParams);

                        // getActionBarToolbar must already be laid out by now, or its height reads
                        // as 0 and the container could slide up further.
                        maxShrinkHeight = mFloatingContainerHeight - getActionBarToolbar().getHeight() - mResponseButton.getHeight();


                        // The newer removal method is used above API 16, and the older name
                        // otherwise.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            mImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            }
        });
    }

    /**
     * Schedules a single re-render at the earliest future boundary among four candidates: claim
     * start, claim end, one day before the start and one day after the end. Example: if the claim
     * ends in 2 hours and start − 1 day is 5 hours away, the runnable fires in 2 hours, redraws,
     * and calls setupHandler again, which then targets the remaining 3 hours. Clearing callbacks
     * first keeps at most one refresh queued. When every boundary has passed, nothing is
     * scheduled.
     */
    final void setupHandler() {
        mRefreshHandler.removeCallbacksAndMessages(null);
        if (mSpotlight != null) {
            List<DateTime> refresh = new ArrayList<>(4);
            if (mSpotlight.getClaimTicketStartTime() != null && mSpotlight.getClaimTicketStartTime().isAfterNow()) {
                refresh.add(mSpotlight.getClaimTicketStartTime());
            }

            if (mSpotlight.getClaimTicketEndTime() != null && mSpotlight.getClaimTicketEndTime().isAfterNow()) {
                refresh.add(mSpotlight.getClaimTicketEndTime());
            }

            if (mSpotlight.getStartTime() != null && mSpotlight.getStartTime().minusDays(1).isAfterNow()) {
                refresh.add(mSpotlight.getStartTime().minusDays(1));
            }

            if (mSpotlight.getEndTime() != null && mSpotlight.getEndTime().plusDays(1).isAfterNow()) {
                refresh.add(mSpotlight.getEndTime().plusDays(1));
            }

            if (!refresh.isEmpty()) {
                Collections.sort(refresh, DateTimeComparator.getInstance());
                // Each candidate passed isAfterNow, so the delay starts positive. Any small drift
                // since then only makes the post run sooner.
                long delay = refresh.get(0).getMillis() - System.currentTimeMillis();
                mRefreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable reads the current mSpotlight, so it also picks up a ticket
                        // or roi flag that was claimed while it was waiting.
                        updateHeader(mSpotlight);
                        setCountdownHeaderIfRequired(mSpotlight);
                        setupHandler();
                    }
                }, delay);
            }
        }
    }

    /**
     * Swaps between the list container and the progress container, optionally with animation.
     */
    final void setListShown(boolean shown, boolean animate) {
        Util.setListShown(mListContainer, mProgressContainer, shown, animate);
    }

    /**
     * The checks run in priority order, and the first match picks the button state: ended, live
     * now, no claim period, ticket held, roi, before the claim window, inside it, or after it.
     * Reaching the Interval checks means both claim times are non-null. An event that has ended
     * takes the ended state even when a ticket is held.
     */
    private void updateResponseButton(final Spotlight spotlight) {

        if (spotlight.getEndTime() != null && spotlight.getEndTime().isBeforeNow()) {
            EventResponseHelper.onLiveEnded(mResponseButton, spotlight);
        } else if (spotlight.isLiveNow()) {
            EventResponseHelper.onLiveMode(mResponseButton, spotlight);
        } else if (spotlight.getClaimTicketStartTime() == null || spotlight.getClaimTicketEndTime() == null) {
            EventResponseHelper.onNoClaimPeriod(mResponseButton, spotlight);
        } else if (spotlight.getTicket() != null) {
            EventResponseHelper.onClaimedItem(mResponseButton, spotlight);
        } else if (spotlight.isRoi()) {
            EventResponseHelper.onIsRoi(mResponseButton, spotlight);
        } else if (new Interval(spotlight.getClaimTicketStartTime(), spotlight.getClaimTicketEndTime()).isAfterNow()) {
            EventResponseHelper.onPreClaimPeriod(mResponseButton, spotlight);
        } else if (new Interval(spotlight.getClaimTicketStartTime(), spotlight.getClaimTicketEndTime()).containsNow()) {
            EventResponseHelper.onWithinClaimPeriod(mResponseButton, spotlight);
        } else {
            EventResponseHelper.onEndClaimPeriod(mResponseButton, spotlight);
        }
    }

    /**
     * Chooses a countdown target. For type 3, that is the end time once the event has started, and
     * none before. For every other type, it is the start time. The header shows only when the
     * target is in the future and no more than 99 days away: a start 30 days ahead shows it, while
     * one 120 days ahead does not.
     */
    final void setCountdownHeaderIfRequired(Spotlight spotlight) {
        DateTime dateTime = null;
        if (spotlight.getEventType() == 3) { // live event type
            if (spotlight.getStartTime() != null && spotlight.getStartTime().isBeforeNow()) {
                dateTime = spotlight.getEndTime(); // live streaming
            } else {
                dateTime = null;
            }
        } else {
            dateTime = spotlight.getStartTime();
        }

        if (dateTime != null && dateTime.minusDays(99).isBeforeNow() && dateTime.isAfterNow()) {
            if (mHelper == null) {
                // The countdown header is created and added once, as a non-selectable header after
                // the spacer, so the spacer stays onScroll's first child.
                View countdownHeader = LayoutInflater.from(this).inflate(R.layout.view_event_countdown, mList, false);
                mHelper = new EventCountdownHelper(countdownHeader);
                mList.addHeaderView(mHelper.getRootView(), null, false);
            }
            // Called on every refresh, so the target follows any change in the event's times.
            mHelper.setEventStartTime(dateTime);

            // set title
            switch (spotlight.getEventType()) {
                // Type 2 sets no title here.
                case 0:
                    mHelper.setCountdownTitle(R.string.title_countdown_header_default);
                    break;
                case 1:
                    mHelper.setCountdownTitle(R.string.title_countdown_header_event);
                    break;
                case 3:
                    mHelper.setCountdownTitle(getString(R.string.title_countdown_header_live, spotlight.getTitle()));
                    break;
            }

        } else {
            // When no countdown applies, the header is removed and the helper is dropped, so the
            // next qualifying call builds a fresh one.
            if (mHelper != null) {
                mList.removeHeaderView(mHelper.getRootView());
                mHelper.reset();
                mHelper = null;
            }
        }
    }

    /**
     * Adds the Instagram header once for type 3 events that have a live tag. The click listener is
     * bound again on each call, so it opens the tag of the spotlight passed most recently.
     */
    private void displayInstagramFeedButtonIfRequired(final Spotlight spotlight) {
        if (spotlight.getEventType() == 3 && !TextUtils.isEmpty(spotlight.getLiveInstagramTag())) {
            if (mIgHeader == null) {
                mIgHeader = LayoutInflater.from(this).inflate(R.layout.view_ig_header, mList, false);
                mList.addHeaderView(mIgHeader, null, false);
            }
            mIgHeader.findViewById(R.id.instagram_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InstagramActivity.show(EventDetailActivity.this, v, spotlight.getLiveInstagramTag());
                }
            });
        } else {
            if (mIgHeader != null) {
                mList.removeHeaderView(mIgHeader);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Slides the floating container up as the spacer scrolls away and fades mTitle. Example with
     * mFloatingContainerHeight 600 and maxShrinkHeight 400: a spacer bottom of 300 gives a
     * translation of −300 and a title alpha of 1 − 300/400 = 0.25. A spacer bottom of 100 gives
     * −500, which passes −400, so the container pins at −400, mTitle turns transparent and the
     * action bar shows the event title.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int tcolor = Color.WHITE;
        String newTitle = null;
        // We assume the first item shows the header image
        if (visibleItemCount > 0 && firstVisibleItem == 0) {
            View firstChild = view.getChildAt(0);
            int headerHeight = firstChild.getBottom();

            // While the spacer is fully visible, the container stays at rest, the title is white
            // and the action bar title is cleared.
            if (headerHeight >= mFloatingContainerHeight) {
                mFloatingContainer.setTranslationY(0);
            } else {
                float translationY = headerHeight - mFloatingContainerHeight;
                float maxtranslationY = 0;
                float diff = Math.min(Math.min(translationY, maxShrinkHeight), maxtranslationY);
                if (diff < -maxShrinkHeight) {
                    mFloatingContainer.setTranslationY(-maxShrinkHeight);
                    newTitle = mEventTitle;
                    tcolor = Color.TRANSPARENT;
                } else {
                    mFloatingContainer.setTranslationY(diff);
                    float distance = Math.abs(diff / maxShrinkHeight);
                    tcolor = UIUtils.setColorAlpha(Color.WHITE, 1f - distance);
                }
            }
        } else {
            // Once the spacer has left the screen, the fully collapsed state is applied directly.
            mFloatingContainer.setTranslationY(-maxShrinkHeight);
            newTitle = mEventTitle;
            tcolor = Color.TRANSPARENT;
        }
        mActionbar.setTitle(newTitle);
        mTitle.setTextColor(tcolor);
    }

    /**
     * The action depends on the button's current label, matched against string resources, so
     * changing one of those strings changes the routing. opentoview explains itself in a dialog.
     * endclaim, clicktounlock and enterSweepstake start a claim, or open login when signed out.
     * watchlive opens the live stream. eventstart, claimstart and prepare open the ticket detail
     * screen. myroidetail on type 3 and mycontestdetail on type 1 show a toast. Any other label
     * does nothing.
     */
    @OnClick(R.id.response_button)
    void onResponseClicked(Button button) {
        String text = button.getText().toString();
        if (TextUtils.equals(text, getString(R.string.label_button_response_opentoview))) {
            new AlertDialog.Builder(this)
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setTitle(R.string.label_button_response_opentoview)
                    .setMessage(R.string.open_to_view_explanation)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else if (!TextUtils.equals(text, getString(R.string.label_button_response_endclaim))
                && !TextUtils.equals(text, getString(R.string.label_button_response_clicktounlock))
                && !TextUtils.equals(text, getString(R.string.label_button_response_enterSweepstake))) {
            if (TextUtils.equals(text, getString(R.string.label_button_response_watchlive))) {
                WatchYouTubeActivity.show(this, button, mSpotlight, mSpotlight.getLiveYouTubeId());
            } else if (!TextUtils.equals(text, getString(R.string.label_button_response_eventstart))
                    && !TextUtils.equals(text, getString(R.string.label_button_response_claimstart))
                    && !TextUtils.equals(text, getString(R.string.label_button_response_prepare))) {
                if (TextUtils.equals(text, getString(R.string.label_button_response_myroidetail)) && mSpotlight.getEventType() == 3) {
                    Toast.makeText(this, R.string.get_roi_success_message_for_live_2, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(text, getString(R.string.label_button_response_mycontestdetail)) && mSpotlight.getEventType() == 1) {
                    Toast.makeText(this, R.string.get_roi_success_message_for_live_2, Toast.LENGTH_SHORT).show();
                }
            } else {
                MyTicketDetailActivity.show(this, button, mSpotlight.getEventId());
                AnalyticsManager.sendEvent("View My Tickets", mSpotlight.getTitle());
            }
        } else if (UserUtil.isLogin(this)) {
            // Type 0 events claim a ticket through ClaimTicket. Every other type goes through
            // GetRoiJob.
            if (mSpotlight.getEventType() == 0) {
                rsvpTicket();
            } else {
                registerRoiOrEnterContest();
            }
        } else {
            showLoginActivity();
        }
    }

    /**
     * Shows the progress dialog and queues ClaimTicket. The OnClaimTicket or OnClaimTicketFailed
     * handler dismisses the dialog.
     */
    private void rsvpTicket() {
        mProgress = MyProgressDialog.show(this, "", "Loading...", true, false);
        AnalyticsManager.sendEvent("Get Tickets", mSpotlight.getTitle());
        JobManager jobManager = MyApplication.getInstance().getJobManager();
        jobManager.addJobInBackground(new ClaimTicket(mSpotlight.getEventId()));
    }

    /**
     * Shows the progress dialog and queues GetRoiJob. The OnClaimRoi or OnClaimRoiFailed handler
     * dismisses the dialog.
     */
    private void registerRoiOrEnterContest() {
        mProgress = MyProgressDialog.show(this, "", "Loading...", true, false);
        JobManager jobManager = MyApplication.getInstance().getJobManager();
        jobManager.addJobInBackground(new GetRoiJob(mSpotlight.getEventId()));
    }

    /**
     * Passes LoginOtpActivity two intents: HomeActivity first, then this screen for the same
     * event, built with the static getIntent.
     */
    private void showLoginActivity() {
        LoginOtpActivity.show(this, new Intent[]{
                new Intent(this, HomeActivity.class),
                getIntent(this, mSpotlight.getEventId())
        });
    }

    private void testcase(int testName) {
        switch (testName) {
            case 1: // no claim period, no event times
                mSpotlight.setClaimTicketStartTime(null);
                mSpotlight.setClaimTicketEndTime(null);
                mSpotlight.setStartTime(null);
                mSpotlight.setEndTime(null);
                break;
            case 2: // no ticket, claim not start
                mSpotlight.setTicket(null);
                mSpotlight.setClaimTicketStartTime(DateTime.now().plusDays(1));
                mSpotlight.setClaimTicketEndTime(DateTime.now().plusDays(2));
                mSpotlight.setStartTime(DateTime.now().plusDays(2));
                mSpotlight.setEndTime(DateTime.now().plusDays(4));
                break;
            case 3: // no ticket, pre event, within claim
                mSpotlight.setTicket(null);
                mSpotlight.setClaimTicketStartTime(DateTime.now().minusDays(1));
                mSpotlight.setClaimTicketEndTime(DateTime.now().plusDays(1));
                mSpotlight.setStartTime(DateTime.now().plusDays(2));
                mSpotlight.setEndTime(DateTime.now().plusDays(4));
                break;
            case 4: // no ticket, pre event, post claim
                mSpotlight.setTicket(null);
                mSpotlight.setClaimTicketStartTime(DateTime.now().minusDays(2));
                mSpotlight.setClaimTicketEndTime(DateTime.now().minusDays(1));
                mSpotlight.setStartTime(DateTime.now().plusDays(2));
                mSpotlight.setEndTime(DateTime.now().plusDays(4));
                break;
            case 5:// ticket, no event times
                mSpotlight.setTicket(DummyFactory.getTicket());
                mSpotlight.setStartTime(null);
                mSpotlight.setEndTime(null);
                break;
            case 6:// ticket, pre event
                mSpotlight.setTicket(DummyFactory.getTicket());
                mSpotlight.setStartTime(DateTime.now().plusDays(2));
                mSpotlight.setEndTime(DateTime.now().plusDays(4));
                mSpotlight.setClaimTicketStartTime(DateTime.now().minusDays(4));
                mSpotlight.setClaimTicketEndTime(DateTime.now().minusDays(2));
                break;
            case 7://ticket, during event
                mSpotlight.setTicket(DummyFactory.getTicket());
                mSpotlight.setStartTime(DateTime.now().minusDays(1));
                mSpotlight.setEndTime(DateTime.now().plusDays(2));
                mSpotlight.setClaimTicketStartTime(DateTime.now().minusDays(4));
                mSpotlight.setClaimTicketEndTime(DateTime.now().minusDays(2));
                break;
            case 8://ticket, post event
                mSpotlight.setTicket(DummyFactory.getTicket());
                mSpotlight.setStartTime(DateTime.now().minusDays(3));
                mSpotlight.setEndTime(DateTime.now().minusDays(2));
                mSpotlight.setClaimTicketStartTime(DateTime.now().minusDays(4));
                mSpotlight.setClaimTicketEndTime(DateTime.now().minusDays(2));
                break;
            case 9: // no ticket, during event, claim starts soon
                mSpotlight.setTicket(null);
                mSpotlight.setClaimTicketStartTime(DateTime.now().plusSeconds(10));
                mSpotlight.setClaimTicketEndTime(DateTime.now().plusDays(2));
                mSpotlight.setStartTime(DateTime.now().plus(3));
                mSpotlight.setEndTime(DateTime.now().plusDays(4));
                break;
            case 10: // no ticket, during event, claim ends soon
                mSpotlight.setTicket(null);
                mSpotlight.setClaimTicketStartTime(DateTime.now().minusDays(1));
                mSpotlight.setClaimTicketEndTime(DateTime.now().plusSeconds(10));
                mSpotlight.setStartTime(DateTime.now().plus(3));
                mSpotlight.setEndTime(DateTime.now().plusDays(4));
                break;
            case 11: // no ticket, event starts in just over a day
                mSpotlight.setTicket(null);
                mSpotlight.setStartTime(DateTime.now().plusDays(1).plusSeconds(10));
                mSpotlight.setEndTime(DateTime.now().plusDays(4));
                mSpotlight.setClaimTicketStartTime(DateTime.now().minusDays(25));
                mSpotlight.setClaimTicketEndTime(DateTime.now().minusDays(20));
                break;
            case 12: // no ticket, event ended almost a day ago
                mSpotlight.setTicket(null);
                mSpotlight.setStartTime(DateTime.now().minusDays(3));
                mSpotlight.setEndTime(DateTime.now().minusDays(1).plusSeconds(10));
                mSpotlight.setClaimTicketStartTime(DateTime.now().minusDays(25));
                mSpotlight.setClaimTicketEndTime(DateTime.now().minusDays(20));
                break;
            case 13: // ticket, event starts in just over a day
                mSpotlight.setTicket(DummyFactory.getTicket());
                mSpotlight.setStartTime(DateTime.now().plusDays(1).plusSeconds(10));
                mSpotlight.setEndTime(DateTime.now().plusDays(2));
                mSpotlight.setClaimTicketStartTime(DateTime.now().minusDays(25));
                mSpotlight.setClaimTicketEndTime(DateTime.now().minusDays(20));
                break;
            case 14: // ticket, during event, ends in just over a day
                mSpotlight.setTicket(DummyFactory.getTicket());
                mSpotlight.setStartTime(DateTime.now());
                mSpotlight.setEndTime(DateTime.now().plusDays(1).plusSeconds(10));
                mSpotlight.setClaimTicketStartTime(DateTime.now().minusDays(25));
                mSpotlight.setClaimTicketEndTime(DateTime.now().minusDays(20));
                break;
            default:
                break;
        }
    }

    /**
     * Takes over sharing for the Facebook app's package. It posts the title, the event deep link,
     * the share text and the main thumbnail url, or null when the event has no main image. It
     * returns true only for that package and false for any other.
     */
    @Override
    public boolean OnSocialNetworkClicked(String packageName) {
        boolean returnValue = false;
        switch (packageName) {
            case "com.facebook.katana":
                CustomShareDialog.shareToFacebook(this,
                        mSpotlight.getTitle(),
                        UIUtils.getEventDeeplink(mSpotlight.getEventId()),
                        UIUtils.getShareString(mSpotlight), mSpotlight.getMainImage() == null ? null : mSpotlight.getMainImage().getThumbnailUrl());
                returnValue = true;
                break;
        }
        return returnValue;
    }

}
