/*
 * Binds the five views of GalleryDetailPhotoChild's grid layout to its fields by id, and reset
 * sets them back to null. The grid also gets an item click listener that forwards only the tapped
 * position to the fragment's onItemClick. The other arguments (parent, row view and row id) are
 * dropped. Each lookup fails if its id is missing. reset clears the fields but does not remove the
 * listener from the grid. The target is final so the anonymous listener can reach it.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import my.com.pelviza.musicfreedom.R;

public class GalleryDetailPhotoChild$$ViewInjector<T extends my.com.pelviza.musicfreedom.ui.GalleryDetailPhotoChild> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.endless_helper, "field 'mEndlessHelper'");
    target.mEndlessHelper = finder.castView(view, R.id.endless_helper, "field 'mEndlessHelper'");
    // The failure message names both the field and the click method, because both depend on this
    // one view.
    view = finder.findRequiredView(source, android.R.id.list, "field 'mGrid' and method 'onItemClick'");
    target.mGrid = finder.castView(view, android.R.id.list, "field 'mGrid'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmpty'");
    target.mEmpty = finder.castView(view, android.R.id.empty, "field 'mEmpty'");
    view = finder.findRequiredView(source, R.id.list_container, "field 'mListContainer'");
    target.mListContainer = finder.castView(view, R.id.list_container, "field 'mListContainer'");
    view = finder.findRequiredView(source, R.id.progress_container, "field 'mProgressContainer'");
    target.mProgressContainer = finder.castView(view, R.id.progress_container, "field 'mProgressContainer'");
  }

  @Override public void reset(T target) {
    target.mEndlessHelper = null;
    target.mGrid = null;
    target.mEmpty = null;
    target.mListContainer = null;
    target.mProgressContainer = null;
  }
}
