/*
 * Binds the four views that GalleryDetailActivity's fields need, looking each one up by id and
 * clearing them again. inject looks up each id in source, fails if the view is absent, and casts
 * it to the field's type. reset sets every field back to null, and GalleryDetailActivity reaches
 * it through ButterKnife.reset in onDestroy.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import my.com.pelviza.musicfreedom.R;

public class GalleryDetailActivity$$ViewInjector<T extends my.com.pelviza.musicfreedom.ui.GalleryDetailActivity> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    // The quoted text names the field in the failure message when the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.tabs, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.subText, "field 'mSubText'");
    target.mSubText = finder.castView(view, R.id.subText, "field 'mSubText'");
  }

  @Override public void reset(T target) {
    target.mImage = null;
    target.mTabs = null;
    target.mPager = null;
    target.mSubText = null;
  }
}
