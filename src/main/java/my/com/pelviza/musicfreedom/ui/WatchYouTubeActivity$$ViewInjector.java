/*
 * Binds the five views of the live-watch screen onto an activity's fields and clears them again.
 * `inject` looks up each id in `source` through the `Finder`, casts the view to the field's type
 * and stores it, and `reset` nulls the same fields. The description string passed with each lookup
 * names the field and is used in the error raised when an id is missing from the layout.
 */
package my.com.pelviza.musicfreedom.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.norrolor.widget.SlidingTabLayout;

import my.com.pelviza.musicfreedom.R;

public class WatchYouTubeActivity$$ViewInjector<T extends my.com.pelviza.musicfreedom.ui.WatchYouTubeActivity> implements Injector<T> {
    /**
     * Each view is required, so a layout without any one of these ids stops injection with an
     * error instead of leaving that field null.
     */
    @Override public void inject(Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.baseLayout, "field 'mBaseLayout'");
        target.mBaseLayout = finder.castView(view, R.id.baseLayout, "field 'mBaseLayout'");
        view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
        target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
        view = finder.findRequiredView(source, R.id.other_views, "field 'mOtherViews'");
        target.mOtherViews = finder.castView(view, R.id.other_views, "field 'mOtherViews'");
        view = finder.findRequiredView(source, R.id.tabs, "field 'mTabs'");
        target.mTabs = finder.castView(view, R.id.tabs, "field 'mTabs'");
        view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
        target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    }

    /**
     * Sets every bound field back to null so the activity no longer holds its views.
     */
    @Override public void reset(T target) {
        target.mBaseLayout = null;
        target.mContainer = null;
        target.mOtherViews = null;
        target.mTabs = null;
        target.mPager = null;
    }
}
