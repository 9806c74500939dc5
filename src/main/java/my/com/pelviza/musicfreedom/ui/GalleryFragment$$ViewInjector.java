/*
 * Binds the gallery list fragment's list, empty text, list container and progress container from a
 * source view onto its fields, and reset sets all four back to null. If any of the four ids is
 * missing from the view, findRequiredView fails, so the layout must contain all of them.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import my.com.pelviza.musicfreedom.R;

public class GalleryFragment$$ViewInjector<T extends GalleryFragment> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'mList'");
    target.mList = finder.castView(view, android.R.id.list, "field 'mList'");
    view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmpty'");
    target.mEmpty = finder.castView(view, android.R.id.empty, "field 'mEmpty'");
    view = finder.findRequiredView(source, R.id.container_list, "field 'mListContainer'");
    target.mListContainer = finder.castView(view, R.id.container_list, "field 'mListContainer'");
    view = finder.findRequiredView(source, R.id.container_progress, "field 'mProgressContainer'");
    target.mProgressContainer = finder.castView(view, R.id.container_progress, "field 'mProgressContainer'");
  }

  /**
   * Called from the fragment's onDestroy, after which those fields are null until the next inject.
   */
  @Override public void reset(T target) {
    target.mList = null;
    target.mEmpty = null;
    target.mListContainer = null;
    target.mProgressContainer = null;
  }
}
