package my.com.pelviza.musicfreedom.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class GalleryDetailActivity$$ViewInjector<T extends my.com.pelviza.musicfreedom.ui.GalleryDetailActivity> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689548, "field 'mImage'");
    target.mImage = finder.castView(view, 2131689548, "field 'mImage'");
    view = finder.findRequiredView(source, 2131689597, "field 'mTabs'");
    target.mTabs = finder.castView(view, 2131689597, "field 'mTabs'");
    view = finder.findRequiredView(source, 2131689600, "field 'mPager'");
    target.mPager = finder.castView(view, 2131689600, "field 'mPager'");
    view = finder.findRequiredView(source, 2131689598, "field 'mSubText'");
    target.mSubText = finder.castView(view, 2131689598, "field 'mSubText'");
  }

  @Override public void reset(T target) {
    target.mImage = null;
    target.mTabs = null;
    target.mPager = null;
    target.mSubText = null;
  }
}
