/*
 * Binds each video row's image and share button onto its view holder, and reset clears both
 * references; ButterKnife.inject in the holder's constructor runs it.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import my.com.pelviza.musicfreedom.R;

public class GalleryDetailVideoChild$VideoAdapter$ViewHolder$$ViewInjector<T extends GalleryDetailVideoChild.VideoAdapter.ViewHolder> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.btn_share, "field 'mShare'");
    target.mShare = finder.castView(view, R.id.btn_share, "field 'mShare'");
  }

  /**
   * After this the holder has no views and must be injected again before getView can use it.
   */
  @Override public void reset(T target) {
    target.mImage = null;
    target.mShare = null;
  }
}
