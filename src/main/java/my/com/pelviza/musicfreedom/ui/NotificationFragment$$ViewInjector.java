/*
 * Binds the notification fragment's five views to its fields by resource id and sends taps on list
 * rows to the fragment's click handler. reset nulls those same fields. inject must run against a
 * layout that holds every one of these ids before the fields are used; ButterKnife's
 * findRequiredView fails injection when a required view is missing.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import my.com.pelviza.musicfreedom.R;

public class NotificationFragment$$ViewInjector<T extends NotificationFragment> implements Injector<T> {
  @Override
  public void inject(final Finder finder, final T target, Object source) {
    target.mDrawShadowFramelayout = finder.castView(
        finder.findRequiredView(source, R.id.drawerlayout, "field 'mDrawShadowFramelayout'"),
        R.id.drawerlayout, "field 'mDrawShadowFramelayout'");
    View view;
    // The list view is looked up once and used twice: it is cast into mList, and it is given an
    // item listener that passes the tapped row's position to onNotificationClicked.
    view = finder.findRequiredView(source, android.R.id.list,
        "field 'mList' and method 'onNotificationClicked'");
    target.mList = finder.castView(view, android.R.id.list, "field 'mList'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onNotificationClicked(position);
      }
    });
    target.mEmpty = finder.castView(finder.findRequiredView(source, android.R.id.empty,
        "field 'mEmpty'"), android.R.id.empty, "field 'mEmpty'");
    // mListContainer is declared as a plain View, so it is stored without a cast.
    target.mListContainer = finder.findRequiredView(source, R.id.listContainer, "field 'mListContainer'");
    target.mProgressContainer = finder.castView(finder.findRequiredView(source,
        R.id.progressContainer, "field 'mProgressContainer'"), R.id.progressContainer,
        "field 'mProgressContainer'");
  }

  @Override
  public void reset(T target) {
    // Nulling the fields drops the references to a layout that is going away.
    target.mDrawShadowFramelayout = null;
    target.mList = null;
    target.mEmpty = null;
    target.mListContainer = null;
    target.mProgressContainer = null;
  }
}
