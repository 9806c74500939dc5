/*
 * Decides which screen the app opens first, starts it and finishes. onCreate either relies on
 * cached home banners or queues four fetch jobs. The Runnable showMain is the only path onward,
 * run either by the handler timer armed in onResume or directly by a home-type banner event.
 * showMain parses an ACTION_VIEW deep link into a screen type and content id and calls
 * setTargetIntent. setTargetIntent records its choice in targetIntent and stackArray, which
 * showMain then reads to start the next screen.
 */
package my.com.pelviza.musicfreedom.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.BannerEvent;
import my.com.pelviza.musicfreedom.job.GetBannerList;
import my.com.pelviza.musicfreedom.job.GetFeaturedPartner;
import my.com.pelviza.musicfreedom.model.Banner;
import my.com.pelviza.musicfreedom.util.CacheUtil;
import my.com.pelviza.musicfreedom.util.Constant;

/**
 * Splash screen. If banners are cached it waits 2000 ms. Otherwise it fetches them and continues
 * once the type-0 banner result arrives, or 2000 ms after a return if it was left meanwhile. It
 * then routes any deep link before finishing.
 */
public class SplashScreenActivity extends BaseActivity {

    private static final int SPLASH_DISPLAY_LENGTH = 2000;
    private View mProgress;
    protected Bundle extras = null;
    /**
     * A null handler means navigation waits for a banner event; a non-null handler means the timer
     * path is active.
     */
    protected Handler mHandler;
    Intent targetIntent = null;
    /**
     * When non-empty, the whole list is started at once with the last intent on top, so pressing
     * back from a deep-linked detail screen lands on its list screen.
     */
    ArrayList<Intent> stackArray = new ArrayList<Intent>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splashscreen);

        mProgress = findViewById(R.id.progress);

        mHandler = new Handler();

        keepExtras(getIntent());

        // A null list, meaning nothing is cached under this key, is what triggers the network
        // fetch below.
        List<Banner> list = CacheUtil.get("home_banner", new TypeToken<List<Banner>>() {
        }.getType());

        if (list == null) {
            JobManager jobManager = MyApplication.getInstance().getJobManager();
            jobManager.addJobInBackground(new GetBannerList(Constant.BannerType.HOME));
            jobManager.addJobInBackground(new GetBannerList(Constant.BannerType.EVENT));
            jobManager.addJobInBackground(new GetBannerList(Constant.BannerType.FREEDOM));
            jobManager.addJobInBackground(new GetFeaturedPartner());

            // With the handler nulled, onResume and onPause schedule no timer; navigation then
            // comes only from the banner event handlers, until onStop brings the timer back.
            mHandler = null;
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The activity is registered only between onStart and onStop, so banner events reach it
        // only while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mHandler != null) {
            // Reposting on every resume restarts the full wait after each return.
            mHandler.postDelayed(showMain, SPLASH_DISPLAY_LENGTH);
        }
    }

    @Override
    protected void onPause() {
        if (mHandler != null) {
            mHandler.removeCallbacks(showMain);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        // A banner result that arrives while stopped is lost, so on return the timer takes over.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        super.onStop();
    }

    private final Runnable showMain = new Runnable() {
        @Override
        public void run() {
            // Unregistering first stops a later banner event from running showMain again on an
            // activity that is finishing.
            EventBus.getDefault().unregister(SplashScreenActivity.this);
            Uri uri = getIntent().getData();
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                if (uri != null) {
                    String dataScreenType = uri.getQueryParameter("screenType");
                    String dataContentId = uri.getQueryParameter("contentId");
                    // Splits the authority on colons for the pair form. For example,
                    // screenType:event:contentId:42 gives [screenType, event, contentId, 42].
                    String[] dataArr = uri.getAuthority().split(":");

                    // Three link shapes are tried in this order: a screenType query parameter, a
                    // path under an authority of screenType, and colon pairs in the authority.
                    if (TextUtils.isEmpty(dataScreenType)) {
                        if (uri.getPathSegments().size() > 0 && uri.getPathSegments().get(0) != null ) {
                            // A link that has path segments but a different authority sets nothing
                            // and so falls through to Home below, even if its authority holds
                            // colon pairs.
                            if ("screenType".equals(uri.getAuthority())) {
                                List<String> pathSegments = uri.getPathSegments();
                                String screenType = pathSegments.get(0);
                                // Path form: segments [event, contentId, 42] give screen type
                                // event and id 42. With fewer than three segments, the query's
                                // contentId, if any, is kept.
                                if (pathSegments.size() > 2) {
                                    if ("contentId".equals(pathSegments.get(1))) {
                                        dataContentId = pathSegments.get(2);
                                    }
                                }
                                setTargetIntent(screenType, dataContentId);
                            }
                        } else if (dataArr != null && dataArr.length > 1) {
                            // Scans for keys and takes the element after each one. A key at the
                            // end with no value is ignored, and a later duplicate key overwrites
                            // an earlier one.
                            for (int i = 0; i < dataArr.length; i++) {
                                if ("screenType".equals(dataArr[i])) {
                                    if ((i + 1) < dataArr.length) {
                                        dataScreenType = dataArr[i + 1];
                                    }
                                } else if ("contentId".equals(dataArr[i])) {
                                    if ((i + 1) < dataArr.length) {
                                        dataContentId = dataArr[i + 1];
                                    }
                                }
                            }

                            setTargetIntent(dataScreenType, dataContentId);
                        }
                    } else {
                        setTargetIntent(dataScreenType, dataContentId);
                    }
                }
            }

            // Covers a missing or non-view link, a path form with another authority, and an event
            // or galleryDetail id that was empty or not all digits.
            if (targetIntent == null) {
                targetIntent = new Intent(SplashScreenActivity.this, HomeActivity.class);
            }

            if (!stackArray.isEmpty()) {
                Intent[] stackIntent = stackArray.toArray(new Intent[stackArray.size()]);
                // Starts every stacked intent at once; for event 42 that puts EventDetail on top
                // of Home.
                ContextCompat.startActivities(SplashScreenActivity.this, stackIntent);
            } else {
                startActivity(targetIntent);
            }

            finish();
        }
    };

    /**
     * Sets targetIntent and may fill stackArray; showMain starts them.
     */
    final void setTargetIntent(String dataScreenType, String dataContentId) {

        // A link of colon pairs without a screenType gives null, which goes to Home as an unknown
        // type does.
        switch (dataScreenType == null ? "" : dataScreenType) {
            // spotlight and the default case both go to Home. event and galleryDetail need a
            // non-empty, all-digit id; isEmpty is checked first because isDigitsOnly accepts an
            // empty string. If the id fails, targetIntent is left unset.
            case "spotlight":
                targetIntent = new Intent(this, HomeActivity.class);
                break;
            case "gallery":
                this.targetIntent = new Intent(this, GalleryActivity.class);
                break;
            case "event":
                if (!TextUtils.isEmpty(dataContentId) && TextUtils.isDigitsOnly(dataContentId)) {
                    this.targetIntent = EventDetailActivity.getIntent(this, Long.parseLong(dataContentId));
                    // Home is placed under the detail screen so back returns to it. targetIntent
                    // is also set, but when the stack is filled showMain starts only the stack.
                    stackArray.add(new Intent(this, HomeActivity.class));
                    stackArray.add(this.targetIntent);
                }
                break;
            case "galleryDetail":
                if (!TextUtils.isEmpty(dataContentId) && TextUtils.isDigitsOnly(dataContentId)) {
                    this.targetIntent = GalleryDetailActivity.getIntent(this, Long.parseLong(dataContentId));
                    stackArray.add(new Intent(this, GalleryActivity.class));
                    stackArray.add(this.targetIntent);
                }
                break;
            case "musicfreedom":
                this.targetIntent = new Intent(this, FreedomActivity.class);
                break;
            default:
                this.targetIntent = new Intent(this, HomeActivity.class);
        }
    }

    private void keepExtras(Intent intent) {
        extras = intent.getExtras();
    }


    public void onEventMainThread(BannerEvent.OnGetBannerList event) {
        // Only the home banner result ends the splash. The event and freedom results and the
        // featured partner job are not waited for.
        if (event.getBannerType() == Constant.BannerType.HOME) {
            showMain.run();
        }
    }

    public void onEventMainThread(BannerEvent.OnGetBannerListFailed event) {
        // A failed home fetch also moves on, so a network error does not hold the splash screen.
        if (event.getBannerType() == Constant.BannerType.HOME) {
            showMain.run();
        }
    }

}
