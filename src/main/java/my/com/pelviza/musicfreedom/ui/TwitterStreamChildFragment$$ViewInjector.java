package my.com.pelviza.musicfreedom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

/**
 * Binds the fragment's view fields from its layout. findRequiredView fails when a view is absent,
 * so every field is non-null after inject.
 */
public class TwitterStreamChildFragment$$ViewInjector<T extends TwitterStreamChildFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.mSwipeLayout = (SwipeRefreshLayout) finder.castView(finder.findRequiredView(source, 2131689657, "field 'mSwipeLayout'"), 2131689657, "field 'mSwipeLayout'");
        View view;
        view = finder.findRequiredView(source, 16908298, "field 'mList' and method 'onItemClick'");
        // The list view also gets the click listener that routes to onItemClick.
        target.mList = finder.castView(view, 16908298, "field 'mList'");
        ((AdapterView<?>) view).setOnItemClickListener(new ItemClickListener(this, target));
        target.mEmpty = finder.castView(finder.findRequiredView(source, 16908292, "field 'mEmpty'"), 16908292, "field 'mEmpty'");
        target.mListContainer = finder.castView(finder.findRequiredView(source, 2131689592, "field 'mListContainer'"), 2131689592, "field 'mListContainer'");
        target.mProgressContainer = finder.castView(finder.findRequiredView(source, 2131689596, "field 'mProgressContainer'"), 2131689596, "field 'mProgressContainer'");
    }

    /**
     * Reached through ButterKnife.reset in onDestroyView, so the fragment holds no views once its
     * view is gone.
     */
    @Override public void reset(T target) {
        target.mSwipeLayout = null;
        target.mList = null;
        target.mEmpty = null;
        target.mListContainer = null;
        target.mProgressContainer = null;
    }

    /**
     * Forwards list item clicks to the fragment's onItemClick, passing only the position.
     */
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
