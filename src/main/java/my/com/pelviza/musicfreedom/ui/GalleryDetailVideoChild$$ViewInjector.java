/*
 * Binds the video tab fragment's list, empty text and two containers from a source view onto the
 * fragment's fields. It also routes list item clicks to the fragment's onItemClick with the row
 * position and row view. reset nulls the same four fields so the fragment holds no views after
 * teardown.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import my.com.pelviza.musicfreedom.R;

public class GalleryDetailVideoChild$$ViewInjector<T extends GalleryDetailVideoChild> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent. The description names both the field and the
    // click method because this one view feeds both.
    view = finder.findRequiredView(source, android.R.id.list, "field 'mList' and method 'onItemClick'");
    target.mList = finder.castView(view, android.R.id.list, "field 'mList'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the position and the clicked row view are forwarded; the parent and the row id
          // are dropped.
          target.onItemClick(p2, p1);
        }
      });
    view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmpty'");
    target.mEmpty = finder.castView(view, android.R.id.empty, "field 'mEmpty'");
    view = finder.findRequiredView(source, R.id.container_list, "field 'mListContainer'");
    target.mListContainer = finder.castView(view, R.id.container_list, "field 'mListContainer'");
    view = finder.findRequiredView(source, R.id.container_progress, "field 'mProgressContainer'");
    target.mProgressContainer = finder.castView(view, R.id.container_progress, "field 'mProgressContainer'");
  }

  @Override public void reset(T target) {
    target.mList = null;
    target.mEmpty = null;
    target.mListContainer = null;
    target.mProgressContainer = null;
  }
}
