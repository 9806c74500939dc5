/*
 * Plays a YouTube video in one of two ways, chosen in `onCreate` from the launch extras. With a
 * spotlight event, it shows an embedded player above Twitter and Instagram tabs, with a share
 * menu. With only a video id, it hands off to the standalone YouTube player or a browser and then
 * closes itself. The player's fullscreen callback sets `fullscreen`, and `doLayout` reads it to
 * resize the container and hide or show the toolbar and tabs. Player errors go through a recovery
 * dialog whose result makes `onActivityResult` set up the player again.
 */
package my.com.pelviza.musicfreedom.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norrolor.widget.SlidingTabLayout;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.model.Spotlight;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.CustomShareDialog;
import my.com.pelviza.musicfreedom.util.SocialUtil;
import my.com.pelviza.musicfreedom.util.UIUtils;

public class WatchYouTubeActivity extends BaseActivity implements YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener, CustomShareDialog.OnSocialNetworkClickListener {
    public static final String VIDEO_ID = "videoid";
    /**
     * Request code for the standalone player; when it returns, `onActivityResult` finishes this
     * activity, which has no screen of its own in that path.
     */
    private static final int FIRE_YOUTUBE_INTENT = 1069;

    public static final String SPOTLIGHT_EVENT = "spotlight";
    /**
     * Request code given to the player's error dialog; its result makes `onActivityResult` retry
     * player setup.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @InjectView(R.id.container)
    ViewGroup mContainer;

    @InjectView(R.id.baseLayout)
    LinearLayout mBaseLayout;

    @InjectView(R.id.other_views)
    ViewGroup mOtherViews;

    /**
     * Last state reported by the player through `onFullscreen`; false until then, so the first
     * layout is the windowed one.
     */
    private boolean fullscreen;
    /**
     * Set only when a spotlight extra is present; the menu, player and share code all depend on it
     * being non-null.
     */
    private Spotlight mSpotlight;

    @InjectView(R.id.tabs)
    SlidingTabLayout mTabs;
    @InjectView(R.id.pager)
    ViewPager mPager;
    private MyPagerAdapter mAdapter;

    /**
     * The spotlight travels as its `toString()` text and is read back with `Spotlight.fromJson` in
     * `onCreate`. `fromView` must not be null, because its size sets where the scale-up animation
     * starts.
     */
    public static void show(Activity activity, View fromView, Spotlight spotlight, String videoId) {
        Intent intent = new Intent(activity, WatchYouTubeActivity.class);
        if(spotlight!=null)
            intent.putExtra(SPOTLIGHT_EVENT, spotlight.toString());
        intent.putExtra(VIDEO_ID, videoId);

        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(fromView,
                0,
                0,
                fromView.getWidth(),
                fromView.getHeight());



        ActivityCompat.startActivity(activity, intent,options.toBundle());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the launch intent to carry extras, as `show` always adds `VIDEO_ID`.
        Bundle bundle = getIntent().getExtras();
        String data = bundle.getString(SPOTLIGHT_EVENT);
        String videoId = bundle.getString(VIDEO_ID);

        // A spotlight takes priority over a plain video id; with neither, the activity closes at
        // once.
        if(!TextUtils.isEmpty(data)) {
            mSpotlight = Spotlight.fromJson(data);
            AnalyticsManager.sendScreenView("Watch LIVE");

            // The content view must be set before `ButterKnife.inject`, or the required views
            // cannot be found.
            setContentView(R.layout.activity_watch_youtube);
            ButterKnife.inject(this);

            // With no live video id the player fragment is never added, and the container stays
            // empty while the tabs still work.
            if(!TextUtils.isEmpty(mSpotlight.getLiveYouTubeId()))
                initYouTubeVideo();

            mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mSpotlight.getLiveTwitterTag(), mSpotlight.getLiveInstagramTag());

            mTabs.setDistributeEvenly(true);

            mTabs.setCustomTabView(R.layout.view_tab_light, android.R.id.text1);
            mTabs.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
            mPager.setAdapter(mAdapter);
            mTabs.setViewPager(mPager);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Live Now");

            // Applies the windowed layout at start, since `fullscreen` is still false.
            doLayout();
        } else if(!TextUtils.isEmpty(videoId)) {
            AnalyticsManager.sendScreenView("Watch Youtube");

            // Check if the devices have the YouTube app installed
            if (YouTubeIntents.isYouTubeInstalled(this) && YouTubeIntents.canResolvePlayVideoIntent(this))
            {
                // If YouTube is installed, create the video intent for the standalone player
                Intent intent = YouTubeStandalonePlayer.createVideoIntent(this, getString(R.string.google_api_key), videoId, 0, true, false);
                // Start the intent forResult; the result is handled in onActivityResult
                startActivityForResult(intent, FIRE_YOUTUBE_INTENT);
            }
            else
            {
                // Create the intent using the videoId for a regular youtube link
                Uri uri = Uri.parse("http://www.youtube.com/watch?v=" + videoId);
                // This fallback opens a normal watch URL through a chooser and closes at once,
                // because nothing will return a result here.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(Intent.createChooser(intent, null));
                finish();
            }


        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The share menu is only shown for a spotlight event
        if (mSpotlight != null) {
            getMenuInflater().inflate(R.menu.menu_with_share, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True only when this activity handled the share item; every other item goes to the
        // superclass.
        final boolean ret;
        switch (item.getItemId()) {

            case R.id.action_share:
                onShare();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
    /**
     * Reuses a player fragment that is already in the container, such as one the fragment manager
     * restored after recreation, so a second one is never added. `initialize` later reports back
     * through `onInitializationSuccess` or `onInitializationFailure`.
     */
    private void initYouTubeVideo() {
        // Initialize the player:
        YouTubePlayerSupportFragment playerFragment =
                (YouTubePlayerSupportFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.container);
        if(playerFragment==null) {
            playerFragment = YouTubePlayerSupportFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, playerFragment)
                    .commit();
        }
        playerFragment.initialize(getString(R.string.google_api_key), this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Retries setup after the recovery dialog returns, whatever its result code.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            initYouTubeVideo();
        } else if (requestCode == FIRE_YOUTUBE_INTENT) {
            finish();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the container sizes and visibility after a configuration change.
        doLayout();
    }

    @Override
    protected void onDestroy() {
        // Clears the bound views; after this `mContainer` is null, so any late `doLayout` call
        // does nothing.
        ButterKnife.reset(this);
        super.onDestroy();
    }

    private void doLayout() {
        // Views are bound only in the spotlight path; in the plain-video path `mContainer` is null
        // and nothing is laid out.
        if(mContainer!=null) {
            LinearLayout.LayoutParams containerLp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
            // In fullscreen the container fills the screen, and the toolbar, tabs and top padding
            // are removed.
            if (fullscreen) {
                containerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                containerLp.height = ViewGroup.LayoutParams.MATCH_PARENT;

                getActionBarToolbar().setVisibility(View.GONE);
                mOtherViews.setVisibility(View.GONE);
                mBaseLayout.setPadding(0, 0, 0, 0);
            } else {
                // In windowed mode the player takes its natural height with no weight, and the
                // area below it gets height 0. The top padding of one action bar height keeps the
                // content below the toolbar.
                getActionBarToolbar().setVisibility(View.VISIBLE);
                mOtherViews.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams otherLp = mOtherViews.getLayoutParams();
                otherLp.width = ViewGroup.LayoutParams.MATCH_PARENT;

                containerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                containerLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                containerLp.weight = 0.0f;

                otherLp.height = 0;

                mBaseLayout.setOrientation(LinearLayout.VERTICAL);
                mBaseLayout.setPadding(0, UIUtils.calculateActionBarSize(this), 0, 0);
            }
        }
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        // Stores the player's state first so `doLayout` reads the new value.
        this.fullscreen = fullscreen;
        doLayout();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

        player.addFullscreenControlFlag(14);

        // Specify that we want to handle fullscreen behavior ourselves.
        player.setOnFullscreenListener(this);
        player.setShowFullscreenButton(false);

        // When the player restored its own state, the video is already loaded, so it is cued and
        // played only on a fresh start.
        if (!wasRestored) {
            player.cueVideo(mSpotlight.getLiveYouTubeId());
            player.play();
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Recoverable errors show a dialog whose outcome comes back to `onActivityResult`; any
        // other error is shown as a long toast with the error's text.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, errorReason.toString(), Toast.LENGTH_LONG).show();
        }
    }

    private void onShare() {
        // Looks up the thumbnail in the image loader's disk cache so the share dialog can attach
        // the image it has already downloaded.
        final File cachedImage = DiskCacheUtils.findInCache(mSpotlight.getMainImage().getThumbnailUrl(), ImageLoader.getInstance().getDiskCache());

        new CustomShareDialog.Builder(this)
                .withSubject(mSpotlight.getTitle())
                .withText(UIUtils.getLiveShareString(mSpotlight))
                .withOnSocialNetworkClickListener(this)
                .withAppPriorityList(SocialUtil.getCustomList())
                .withFile(cachedImage)
                .show();

        // Logs the share with the same text that was put in the dialog.
        AnalyticsManager.sendEvent("Share", UIUtils.getLiveShareString(mSpotlight));

    }

    /**
     * Only the Facebook package id is handled here, with a share carrying an event deep link and
     * the full image URL; it returns true for that one, and false for any other id.
     */
    @Override
    public boolean OnSocialNetworkClicked(String applicationId) {
        boolean retValue = false;
        switch (applicationId) {
            case "com.facebook.katana":
                CustomShareDialog.shareToFacebook(this, mSpotlight.getTitle(),
                        UIUtils.getEventDeeplink(mSpotlight.getEventId()),
                        UIUtils.getLiveShareString(mSpotlight),
                        mSpotlight.getMainImage().getImageUrl());
                retValue = true;
                break;
        }
        return retValue;
    }

    /**
     * Exactly two pages, the length of `TITLES`: page 0 is the Twitter stream for `twTag`, and any
     * other position gives the Instagram stream for `igTag`.
     */
    static class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = new String[] {
                "TWITTER",
                "INSTAGRAM"
        };
        private String twTag;
        private String igTag;

        public MyPagerAdapter(FragmentManager fm, String twTag, String igTag) {
            super(fm);
            this.twTag = twTag;
            this.igTag = igTag;
        }
        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int position) {
            // `FragmentPagerAdapter` calls this only when the page's fragment is not already in
            // the fragment manager.
            return (position == 0) ? TwitterStreamChildFragment.newInstance(twTag) : InstagramStreamChildFragment.newInstance(igTag);
        }
    }
}
