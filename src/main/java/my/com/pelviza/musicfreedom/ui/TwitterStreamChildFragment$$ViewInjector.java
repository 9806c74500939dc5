/*
 * Binds the views in a TwitterStreamChildFragment's layout to its fields and sends list row clicks
 * to the fragment. reset clears the same fields again. inject looks up each id in the source
 * through the finder, which fails when a required view is absent, and casts the result to the
 * field's type.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import my.com.pelviza.musicfreedom.R;

public class TwitterStreamChildFragment$$ViewInjector<T extends TwitterStreamChildFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.mSwipeLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeLayout'"), R.id.swipe_refresh_layout, "field 'mSwipeLayout'");
        View view;
        // The list view is looked up once and used twice: it is cast into mList and also given the
        // click listener that calls the fragment.
        view = finder.findRequiredView(source, android.R.id.list, "field 'mList' and method 'onItemClick'");
        target.mList = finder.castView(view, android.R.id.list, "field 'mList'");
        ((AdapterView<?>) view).setOnItemClickListener(new ItemClickListener(this, target));
        target.mEmpty = finder.castView(finder.findRequiredView(source, android.R.id.empty, "field 'mEmpty'"), android.R.id.empty, "field 'mEmpty'");
        target.mListContainer = finder.castView(finder.findRequiredView(source, R.id.list_container, "field 'mListContainer'"), R.id.list_container, "field 'mListContainer'");
        target.mProgressContainer = finder.castView(finder.findRequiredView(source, R.id.progress_container, "field 'mProgressContainer'"), R.id.progress_container, "field 'mProgressContainer'");
    }

    @Override public void reset(T target) {
        // The fragment's network callbacks check mList == null after these nulls are set to tell
        // that the view was destroyed.
        target.mSwipeLayout = null;
        target.mList = null;
        target.mEmpty = null;
        target.mListContainer = null;
        target.mProgressContainer = null;
    }

    static class ItemClickListener implements AdapterView.OnItemClickListener {
        final TwitterStreamChildFragment$$ViewInjector injector;
        final TwitterStreamChildFragment target;

        ItemClickListener(TwitterStreamChildFragment$$ViewInjector injector, TwitterStreamChildFragment target) {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            target.onItemClick(position);
        }
    }
}
