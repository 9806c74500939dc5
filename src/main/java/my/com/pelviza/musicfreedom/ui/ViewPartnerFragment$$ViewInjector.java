/*
 * Binds the partner fragment's list, empty text, list container and progress container by id, and
 * nulls the same four fields on reset. Each lookup fails with an error naming the quoted field
 * when its id is missing. The fragment calls reset from onDestroyView, so it drops these view
 * references when its view goes away.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import my.com.pelviza.musicfreedom.R;

public class ViewPartnerFragment$$ViewInjector<T extends ViewPartnerFragment> implements Injector<T> {

    public void inject(final Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, android.R.id.list, "field 'mList'");
      target.mList = finder.castView(view, android.R.id.list, "field 'mList'");
      view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmpty'");
      target.mEmpty = finder.castView(view, android.R.id.empty, "field 'mEmpty'");
      view = finder.findRequiredView(source, R.id.listContainer, "field 'mListContainer'");
      target.mListContainer = finder.castView(view, R.id.listContainer, "field 'mListContainer'");
      view = finder.findRequiredView(source, R.id.progressContainer, "field 'mProgressContainer'");
      target.mProgressContainer = finder.castView(view, R.id.progressContainer, "field 'mProgressContainer'");
    }

    public void reset(T target) {
      target.mList = null;
      target.mEmpty = null;
      target.mListContainer = null;
      target.mProgressContainer = null;
    }
}
