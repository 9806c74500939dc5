/*
 * Binds HomeFragment's four view fields to views looked up by id in the given source, and clears
 * them again. findRequiredView fails when an id is missing from the layout. castView converts the
 * view to the field's declared type; mScrollView stays a plain View without a cast. reset sets all
 * four fields to null, so the fragment holds no views once its layout is gone.
 */
package my.com.pelviza.musicfreedom.ui;

import butterknife.ButterKnife;

import my.com.pelviza.musicfreedom.R;

public class HomeFragment$$ViewInjector<T extends my.com.pelviza.musicfreedom.ui.HomeFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mSwipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'"), R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mScrollView = finder.findRequiredView(source, R.id.home_scroll_view, "field 'mScrollView'");
    target.mProgressContainer = finder.castView(finder.findRequiredView(source, R.id.progress_container, "field 'mProgressContainer'"), R.id.progress_container, "field 'mProgressContainer'");
    target.mContainerHome = finder.castView(finder.findRequiredView(source, R.id.container_home, "field 'mContainerHome'"), R.id.container_home, "field 'mContainerHome'");
  }

  @Override public void reset(final T target) {
    target.mSwipeRefreshLayout = null;
    target.mScrollView = null;
    target.mProgressContainer = null;
    target.mContainerHome = null;
  }
}
