package my.com.pelviza.musicfreedom.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets an adapter refill a plain container without inflating every row again: the container's
 * children are taken out into a pool and handed back one at a time as convert views.
 */
public class ViewRecycler {
    private final ViewGroup mContainer;
    private final List<View> mRecycledViews = new ArrayList<>();

    public ViewRecycler(ViewGroup container) {
        mContainer = container;
    }

    /**
     * Moves every child of the container into the pool and empties the container.
     */
    public void recycleViews() {
        int count = mContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            mRecycledViews.add(mContainer.getChildAt(i));
        }
        mContainer.removeAllViews();
    }

    /**
     * Takes one view out of the pool, or returns null when the pool is empty.
     */
    public View getRecycledView() {
        if (mRecycledViews.isEmpty()) {
            return null;
        }
        return mRecycledViews.remove(mRecycledViews.size() - 1);
    }

    /**
     * Drops the views that were not reused.
     */
    public void clearRecycledViews() {
        mRecycledViews.clear();
    }
}
