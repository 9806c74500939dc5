/*
 * Binds the banner row's image and title views into a FreedomBannerAdapter.ViewHolder through
 * ButterKnife and clears them on reset. findRequiredView makes inject fail if either id is missing
 * from the row.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import my.com.pelviza.musicfreedom.R;

public class FreedomBannerAdapter$ViewHolder$$ViewInjector<T extends FreedomBannerAdapter.ViewHolder> implements Injector<T> {

  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, android.R.id.text1, "field 'mText1'");
    target.mText1 = finder.castView(view, android.R.id.text1, "field 'mText1'");
  }

  @Override public void reset(T target) {
    target.mImage = null;
    target.mText1 = null;
  }
}
