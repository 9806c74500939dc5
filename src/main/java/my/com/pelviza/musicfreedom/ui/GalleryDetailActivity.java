/*
 * Shows one gallery: a cover thumbnail, a title, a subtitle, PHOTOS and VIDEOS tabs, and a share
 * action. onCreate reads the gallery id from the intent and looks it up in the cache. On a hit it
 * builds the layout at once; on a miss it queues a GetGallery job and waits for the EventBus
 * handlers to build the layout or close the screen. mGallery is the shared state: the menu, the
 * share dialog and the Facebook handler all read it, so they only work once it is set. Sharing
 * goes through CustomShareDialog, which calls back into OnSocialNetworkClicked when a network is
 * chosen.
 */
package my.com.pelviza.musicfreedom.ui;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norrolor.widget.SlidingTabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.GalleryEvent;
import my.com.pelviza.musicfreedom.job.GetGallery;
import my.com.pelviza.musicfreedom.model.Gallery;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.CustomShareDialog;
import my.com.pelviza.musicfreedom.util.SocialUtil;
import my.com.pelviza.musicfreedom.util.UIUtils;

public class GalleryDetailActivity extends BaseActivity implements CustomShareDialog.OnSocialNetworkClickListener {

	/**
	 * Null until the gallery is found in the cache or a fetch for this screen's id arrives.
	 */
	private Gallery mGallery;

	@InjectView(R.id.image)
	ImageView mImage;
	@InjectView(R.id.tabs)
	SlidingTabLayout mTabs;
	@InjectView(R.id.pager)
	ViewPager mPager;
    @InjectView(R.id.subText)
    TextView mSubText;

    /**
     * Rebuilt on every setupLayout call, so a fetched gallery replaces any earlier pages.
     */
    private MyPagerAdapter mAdapter;

	/**
	 * Intent extra key for the gallery id, stored as a long. The photo and video children use the
	 * same key for their fragment argument.
	 */
	public static final String GALLERY_ID = "galleryid";

	/**
	 * The scale-up animation starts from v's own bounds (offset 0,0, size v's width by height), so
	 * the screen appears to grow out of the tapped view.
	 */
	public static void show(Activity a, View v, long galleryId)
	{
        ActivityCompat.startActivity(a, getIntent(a, galleryId), ActivityOptionsCompat.makeScaleUpAnimation(v, 0,
                0, v.getWidth(), v.getHeight()).toBundle());
    }

	/**
	 * This static two-argument form builds a new intent; the no-argument getIntent used elsewhere
	 * returns the intent the activity was started with.
	 */
	public static Intent getIntent(Activity a, long galleryId)
	{
		Intent i = new Intent(a, GalleryDetailActivity.class);
		i.putExtra(GALLERY_ID, galleryId);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered until onDestroy, so a fetch result that arrives while the screen is stopped
		// (for example with the screen turned off) still builds the layout.
		EventBus.getDefault().register(this);
        // A missing extra gives -1. Any negative id finishes before setContentView, so no views
        // are injected. Registration happens before this check so that the unregister in onDestroy
        // always has a matching register.
        long id = getIntent().getLongExtra(GALLERY_ID, -1);
		if(id < 0)
		{
			finish();
		} else
		{
			AnalyticsManager.sendScreenView("View Gallery");
			mGallery = Gallery.getFromCache(id);

			// The layout must be set before ButterKnife.inject, because inject looks the ids up in
			// the content view, and setupLayout needs the injected fields.
			setContentView(R.layout.simple_tabs_white);
		    ButterKnife.inject(this);
        	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			if(mGallery != null)
			{
				setupLayout(mGallery);
			} else
				getData(id);
		}
	}

	/**
	 * Called from onCreate on a cache hit or from the fetch handler. It wires the adapter to the
	 * pager before giving the pager to the tabs, which take their titles from that adapter.
	 */
	private void setupLayout(Gallery gallery) {
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), gallery);
        mTabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true,
        // This makes the tabs Space Evenly in Available width
        mTabs.setCustomTabView(R.layout.custom_tab, android.R.id.text1);
        mTabs.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        mPager.setAdapter(mAdapter);
        mTabs.setViewPager(mPager);
		// Skips the image load when there is no cover or its thumbnail URL is null or empty;
		// mImage then keeps whatever the layout gives it.
		if(gallery.getCoverPhoto() != null && !TextUtils.isEmpty(gallery.getCoverPhoto().getThumbnailUrl()))
			ImageLoader.getInstance().displayImage(gallery.getCoverPhoto().getThumbnailUrl(), mImage);
		getSupportActionBar().setTitle(mGallery.getTitle());
        mSubText.setText(mGallery.getSubTitle());
	}
	
	@Override
	protected void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		ButterKnife.reset(this);
		super.onDestroy();
	}

    private void getData(long id)
    {
    	// Nothing is returned here. The layout is only built when an OnGetGallery event carrying
    	// this id reaches onEventMainThread.
    	MyApplication.getInstance().getJobManager().addJobInBackground(new GetGallery(id));
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The share action is offered once the gallery is available; onEventMainThread(OnGetGallery)
		// rebuilds the menu for a fetched one.
		if(mGallery != null)
			getMenuInflater().inflate(R.menu.share, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean out = false;
		// The share item is handled here and consumed (true). Every other item, such as
		// home-as-up, goes to BaseActivity.
		switch(item.getItemId())
		{
			case R.id.action_share:
				onShare();
				out = true;
				break;
			default:
				out = super.onOptionsItemSelected(item);
				break;
		}
		return out;
	}
	
	private void onShare()
	{
        // Attaches the cover image from the loader's disk cache. The file is null if the gallery
        // has no cover photo or that image was never cached.
        File file = mGallery.getCoverPhoto() == null ? null : DiskCacheUtils.findInCache(mGallery.getCoverPhoto().getImageUrl(), ImageLoader.getInstance().getDiskCache());
		// Passing this as the listener routes network choices to OnSocialNetworkClicked. The file
		// may be null, as described above.
		CustomShareDialog.Builder builder = new CustomShareDialog.Builder(GalleryDetailActivity.this)
				.withSubject(mGallery.getTitle())
				.withText(UIUtils.getShareString(mGallery))
				.withOnSocialNetworkClickListener(this)
				.withAppPriorityList(SocialUtil.getCustomList())
				.withFile(file);
			builder.show();
		// The analytics label is the same share string that was put into the dialog text.
		AnalyticsManager.sendEvent("Share", UIUtils.getShareString(mGallery));
	}

    /**
     * Builds pages only for kinds the gallery has. Example: imageCount 0 and linkCount 3 give
     * TITLES ["VIDEOS"], getCount 1, and page 0 is the video child. If both counts are 0 there are
     * no pages.
     */
    static class MyPagerAdapter extends FragmentPagerAdapter {
        private final Gallery gallery;
        private final List<String> TITLES;
        private static final String PHOTO = "PHOTOS";
        private static final String VIDEO = "VIDEOS";
 
        public MyPagerAdapter(FragmentManager fm, Gallery gallery) {
            super(fm);
            this.gallery = gallery;
            this.TITLES = new ArrayList<>(2);
            if (gallery.getImageCount() > 0) TITLES.add(PHOTO);
            if (gallery.getLinkCount() > 0) TITLES.add(VIDEO);
        }

        @Override
        public int getCount() {
            return TITLES.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position must be below getCount, because TITLES holds only the present kinds.
            return TITLES.get(position);
        }
 
        @Override
        public Fragment getItem(int position) {
            // The choice is made by title and not by position, because VIDEOS sits at position 0
            // or 1 depending on whether PHOTOS is present.
            return PHOTO.equals(getPageTitle(position).toString()) ? GalleryDetailPhotoChild.newInstance(gallery) : GalleryDetailVideoChild.newInstance(gallery);
        }
 
    }

    /**
     * Replaces the gallery with the fetched one of this screen's id and builds the layout on the
     * main thread.
     */
    public void onEventMainThread(GalleryEvent.OnGetGallery event)
	{
		// Another gallery screen's fetch is not this one's.
		if (event.getItem().getGalleryId() != getIntent().getLongExtra(GALLERY_ID, -1)) {
			return;
		}
		mGallery = event.getItem();
        setupLayout(mGallery);
        // This must come after mGallery is set, because the rebuilt menu checks it before adding
        // the share item.
        supportInvalidateOptionsMenu();
	}

    public void onEventMainThread(GalleryEvent.OnGetGalleryFailed event)
	{
		// Without a gallery there is nothing to show, so the screen closes.
		finish();
	}

    /**
     * Returns true only for the Facebook app's package. That share gets the title, a deeplink to
     * this gallery, the share text and the cover image URL (null when there is no cover). Any
     * other name returns false.
     */
    @Override
    public boolean OnSocialNetworkClicked(String name) {
        boolean out = true;

        switch (name) {
            case "com.facebook.katana":
                CustomShareDialog.shareToFacebook(GalleryDetailActivity.this,
                        mGallery.getTitle(),
                        UIUtils.getGalleryDeeplink(mGallery.getGalleryId()),
                        UIUtils.getShareString(mGallery),
                        mGallery.getCoverPhoto() == null ? null : mGallery.getCoverPhoto().getImageUrl());
                break;
            default:
                out = false;
                break;
        }
        return out;
    }
}
