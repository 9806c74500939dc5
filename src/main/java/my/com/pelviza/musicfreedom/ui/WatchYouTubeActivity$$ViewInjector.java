package my.com.pelviza.musicfreedom.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.norrolor.widget.SlidingTabLayout;

public class WatchYouTubeActivity$$ViewInjector<T extends my.com.pelviza.musicfreedom.ui.WatchYouTubeActivity> implements Injector<T> {
    @Override public void inject(Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131689623, "field 'mBaseLayout'");
        target.mBaseLayout = finder.castView(view, 2131689623, "field 'mBaseLayout'");
        view = finder.findRequiredView(source, 2131689591, "field 'mContainer'");
        target.mContainer = finder.castView(view, 2131689591, "field 'mContainer'");
        view = finder.findRequiredView(source, 2131689624, "field 'mOtherViews'");
        target.mOtherViews = finder.castView(view, 2131689624, "field 'mOtherViews'");
        view = finder.findRequiredView(source, 2131689597, "field 'mTabs'");
        target.mTabs = finder.castView(view, 2131689597, "field 'mTabs'");
        view = finder.findRequiredView(source, 2131689600, "field 'mPager'");
        target.mPager = finder.castView(view, 2131689600, "field 'mPager'");
    }

    @Override public void reset(T target) {
        target.mBaseLayout = null;
        target.mContainer = null;
        target.mOtherViews = null;
        target.mTabs = null;
        target.mPager = null;
    }
}
