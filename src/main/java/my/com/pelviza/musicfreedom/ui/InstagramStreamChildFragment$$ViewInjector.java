/*
 * Binds the fragment's five views to its fields by id and routes list item taps to the fragment's
 * onItemClick with the tapped position. Each lookup is required and fails if its id is absent from
 * the fragment's layout, so inject can only run once that view exists. reset nulls the same five
 * fields so the views are not held after the view is gone.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import my.com.pelviza.musicfreedom.R;

public class InstagramStreamChildFragment$$ViewInjector<T extends InstagramStreamChildFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeLayout'");
    target.mSwipeLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mSwipeLayout'");
    view = finder.findRequiredView(source, android.R.id.list, "field 'mList' and method 'onItemClick'");
    // One lookup serves both the field and the click listener, and only the position is passed on
    // to the fragment.
    target.mList = finder.castView(view, android.R.id.list, "field 'mList'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.onItemClick(position);
        }
      });
    view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmpty'");
    target.mEmpty = finder.castView(view, android.R.id.empty, "field 'mEmpty'");
    view = finder.findRequiredView(source, R.id.fragment_container, "field 'mListContainer'");
    target.mListContainer = finder.castView(view, R.id.fragment_container, "field 'mListContainer'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressContainer'");
    target.mProgressContainer = finder.castView(view, R.id.progress_layout, "field 'mProgressContainer'");
  }

  @Override public void reset(T target) {
    target.mSwipeLayout = null;
    target.mList = null;
    target.mEmpty = null;
    target.mListContainer = null;
    target.mProgressContainer = null;
  }
}
