/*
 * Shows a gallery's photos in a swipeable full-screen pager that opens at a given position. show()
 * passes most of the data outside the Intent: the gallery goes into a static field and the item
 * list is posted as a sticky EventBus event, and onCreate reads both back. Only the start position
 * travels in the intent. Tapping a photo toggles the action bar. Sharing sends the current photo's
 * disk-cached file with the gallery's share text, and picking Facebook goes through a separate
 * share call that carries the gallery deep link and the photo's thumbnail.
 */
package my.com.pelviza.musicfreedom.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Collection;
import java.util.List;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.event.GalleryEvent;
import my.com.pelviza.musicfreedom.model.Gallery;
import my.com.pelviza.musicfreedom.model.GalleryItem;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.CustomShareDialog;
import my.com.pelviza.musicfreedom.util.CustomShareDialog.Builder;
import my.com.pelviza.musicfreedom.util.CustomShareDialog.OnSocialNetworkClickListener;
import my.com.pelviza.musicfreedom.util.DepthPageTransformer;
import my.com.pelviza.musicfreedom.util.SocialUtil;
import my.com.pelviza.musicfreedom.util.UIUtils;
import my.com.pelviza.musicfreedom.widget.HackyViewPager;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerActivity extends BaseActivity implements OnSocialNetworkClickListener {
  private static final String POSITION = "position";
  /**
   * Static, so it is shared by every instance; the last call to show() sets it for the next
   * screen.
   */
  private static Gallery mGallery;
  private ViewPager mViewPager;
  private GalleryPagerAdapter adapter;
  /**
   * Holds the list from the sticky event and is indexed by the pager's current item when sharing.
   */
  private List<GalleryItem> mPhoto;

  public static void show(final Context context, final Gallery gallery, final List<GalleryItem> items, int position) {
    final Intent intent = new Intent(context, PhotoPagerActivity.class);
    intent.putExtra(POSITION, position);
    // Both the static gallery and the sticky list are set before startActivity, so onCreate finds
    // them.
    mGallery = gallery;
    EventBus.getDefault().postSticky(new GalleryEvent.OnViewPhotoPager(items));
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_photo_pager);
    mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
    final GalleryEvent.OnViewPhotoPager event = EventBus.getDefault()
        .getStickyEvent(GalleryEvent.OnViewPhotoPager.class);
    // After the process was killed neither the sticky list nor the static gallery exists, so the
    // screen closes and the gallery beneath it shows again.
    if (event == null || mGallery == null) {
      finish();
      return;
    }
    mPhoto = event.getList();
    adapter = new GalleryPagerAdapter(this, event.getList());
    getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_banner));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(mGallery.getTitle());
    mViewPager.setAdapter(adapter);
    mViewPager.setPageTransformer(true, new DepthPageTransformer());
    // Defaults to the first photo when the intent has no position.
    int position = getIntent().getIntExtra(POSITION, 0);
    mViewPager.setCurrentItem(position);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Without a gallery, which is the case after onCreate finishes early, no share item is added.
    if (mGallery != null) {
      getMenuInflater().inflate(R.menu.menu_photo_pager, menu);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean ret = true;
    switch (item.getItemId()) {
      case android.R.id.home:
        // The home arrow behaves like the back button.
        super.onBackPressed();
        break;

      case R.id.share:
        onShare();
        break;

      default:
        // Unhandled items go to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
    return ret;
  }

  private void onShare() {

    // Looks up the current photo's full image in the image loader's disk cache. findInCache
    // returns null if that image has not been cached.
    File image = DiskCacheUtils.findInCache(mPhoto.get(mViewPager.getCurrentItem()).getImageUrl(), ImageLoader.getInstance().getDiskCache());
    new Builder(this)
        .withSubject(mGallery.getTitle())
        .withText(
            UIUtils.getGalleryItemShareString(mGallery))
        .withOnSocialNetworkClickListener(this)
        .withAppPriorityList(SocialUtil.getCustomList())
        .withFile(image)
        .show();
    AnalyticsManager.sendEvent("Share", UIUtils.getGalleryItemShareString(mGallery));
  }

  /**
   * Called from a tap on any page.
   */
  final void toggleActionBar() {
    if (getSupportActionBar().isShowing()) {
      getSupportActionBar().hide();
    } else {
      getSupportActionBar().show();
    }
  }


  // Facebook listener
  @Override
  public boolean OnSocialNetworkClicked(final String packageName) {
    // Facebook gets the current page's thumbnail URL, not the cached file.
    String image = mPhoto.get(mViewPager.getCurrentItem()).getThumbnailUrl();
    boolean ret = false;
    // Returns true only for the Facebook app package, so only that choice takes the deep-link
    // share. Every other package returns false.
    switch (packageName) {
      case "com.facebook.katana":
        CustomShareDialog.shareToFacebook(this, mGallery.getTitle(),
            UIUtils.getGalleryDeeplink(mGallery.getGalleryId()), UIUtils.getGalleryItemShareString(mGallery), image);
        ret = true;
        break;
      default:
        ret = false;
        break;
    }
    return ret;
  }

  /**
   * Builds a new PhotoView for each page and removes it when the page is destroyed; each page's
   * view is also its key.
   */
  class GalleryPagerAdapter extends PagerAdapter {

    private final List<GalleryItem> mList;
    final PhotoPagerActivity activity;

    GalleryPagerAdapter(PhotoPagerActivity act, List<GalleryItem> list) {
      activity = act;
      mList = list;
    }

    /**
     * Appends to the same list object the adapter pages through.
     */
    public void addAll(final Collection<? extends GalleryItem> objects) {
      mList.addAll(objects);
    }

    @Override
    public int getCount() {
      return mList.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
      PhotoView photoView = new PhotoView(container.getContext());

      // Loads the full image URL into the page and shows the empty-state drawable as a fallback.
      UIUtils.loadPhoto(photoView, mList.get(position).getImageUrl(), R.drawable.ic_empty_state_highlight);
      container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
          activity.toggleActionBar();
        }
      });
      return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
      // instantiateItem returns the view itself, so an identity comparison matches a page to its
      // key.
      return view == o;
    }


  }
}
