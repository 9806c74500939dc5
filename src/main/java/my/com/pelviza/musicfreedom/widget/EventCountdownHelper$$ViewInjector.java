/*
 * Binds the countdown helper's views from a root view: inject looks up each required view by id,
 * casts it and stores it in the matching package-private field, and reset nulls all nine fields
 * again.
 */
package my.com.pelviza.musicfreedom.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.github.adnansm.timelytextview.TimelyView;

import my.com.pelviza.musicfreedom.R;

public class EventCountdownHelper$$ViewInjector<T extends EventCountdownHelper> implements Injector<T> {
  /**
   * Each required lookup raises an error naming the label when the id is missing from the source,
   * so the layout must contain all nine ids. castView converts the found View to the field's type
   * (TextView for the title, TimelyView for the digits).
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // In each find/cast pair the id and the field label must match the field being
    // assigned.
    view = finder.findRequiredView(source, R.id.countdown_title, "field 'mCountdownTitle'");
    target.mCountdownTitle = finder.castView(view, R.id.countdown_title, "field 'mCountdownTitle'");
    view = finder.findRequiredView(source, R.id.day1, "field 'mDay1'");
    target.mDay1 = finder.castView(view, R.id.day1, "field 'mDay1'");
    view = finder.findRequiredView(source, R.id.day2, "field 'mDay2'");
    target.mDay2 = finder.castView(view, R.id.day2, "field 'mDay2'");
    view = finder.findRequiredView(source, R.id.hour1, "field 'mHour1'");
    target.mHour1 = finder.castView(view, R.id.hour1, "field 'mHour1'");
    view = finder.findRequiredView(source, R.id.hour2, "field 'mHour2'");
    target.mHour2 = finder.castView(view, R.id.hour2, "field 'mHour2'");
    view = finder.findRequiredView(source, R.id.min1, "field 'mMin1'");
    target.mMin1 = finder.castView(view, R.id.min1, "field 'mMin1'");
    view = finder.findRequiredView(source, R.id.min2, "field 'mMin2'");
    target.mMin2 = finder.castView(view, R.id.min2, "field 'mMin2'");
    view = finder.findRequiredView(source, R.id.sec1, "field 'mSec1'");
    target.mSec1 = finder.castView(view, R.id.sec1, "field 'mSec1'");
    view = finder.findRequiredView(source, R.id.sec2, "field 'mSec2'");
    target.mSec2 = finder.castView(view, R.id.sec2, "field 'mSec2'");
  }

  /**
   * Nulls the fields so the helper no longer holds the views.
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
