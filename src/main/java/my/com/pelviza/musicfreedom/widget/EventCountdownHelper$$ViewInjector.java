package my.com.pelviza.musicfreedom.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.github.adnansm.timelytextview.TimelyView;

/**
 * Fills each view field of the target from source. A view missing from the layout makes
 * findRequiredView fail, so every one listed here must exist.
 */
public class EventCountdownHelper$$ViewInjector<T extends EventCountdownHelper> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // In each find/cast pair the id literal and the field label must match the field being
    // assigned.
    view = finder.findRequiredView(source, 2131689681, "field 'mCountdownTitle'");
    target.mCountdownTitle = finder.castView(view, 2131689681, "field 'mCountdownTitle'");
    view = finder.findRequiredView(source, 2131689682, "field 'mDay1'");
    target.mDay1 = finder.castView(view, 2131689682, "field 'mDay1'");
    view = finder.findRequiredView(source, 2131689683, "field 'mDay2'");
    target.mDay2 = finder.castView(view, 2131689683, "field 'mDay2'");
    view = finder.findRequiredView(source, 2131689684, "field 'mHour1'");
    target.mHour1 = finder.castView(view, 2131689684, "field 'mHour1'");
    view = finder.findRequiredView(source, 2131689685, "field 'mHour2'");
    target.mHour2 = finder.castView(view, 2131689685, "field 'mHour2'");
    view = finder.findRequiredView(source, 2131689686, "field 'mMin1'");
    target.mMin1 = finder.castView(view, 2131689686, "field 'mMin1'");
    view = finder.findRequiredView(source, 2131689687, "field 'mMin2'");
    target.mMin2 = finder.castView(view, 2131689687, "field 'mMin2'");
    view = finder.findRequiredView(source, 2131689688, "field 'mSec1'");
    target.mSec1 = finder.castView(view, 2131689688, "field 'mSec1'");
    view = finder.findRequiredView(source, 2131689689, "field 'mSec2'");
    target.mSec2 = finder.castView(view, 2131689689, "field 'mSec2'");
  }

  /**
   * Clears only the view fields. The timer and root view are left to the caller.
   */
  @Override public void reset(T target) {
    target.mCountdownTitle = null;
    target.mDay1 = null;
    target.mDay2 = null;
    target.mHour1 = null;
    target.mHour2 = null;
    target.mMin1 = null;
    target.mMin2 = null;
    target.mSec1 = null;
    target.mSec2 = null;
  }
}
