/*
 * Binds the views of the event info row to ViewHolderInfo and wires clicks on the navigate view to
 * onNavigate; reset clears every bound field. Start date, end date, lineup, venue and address each
 * bind two views, the row_* container and its value view, so the holder has a handle on the whole
 * row as well as its text.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import my.com.pelviza.musicfreedom.R;

/**
 * Binds the event info row of list_item_event_info and routes the navigate button to
 * onNavigate.
 */
public class EventDetailAdapter$ViewHolderInfo$$ViewInjector<T extends my.com.pelviza.musicfreedom.ui.EventDetailAdapter.ViewHolderInfo> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id throws at that view, naming the field, and the later fields stay unbound.
    view = finder.findRequiredView(source, R.id.desc, "field 'mDesc'");
    target.mDesc = finder.castView(view, R.id.desc, "field 'mDesc'");
    view = finder.findRequiredView(source, R.id.row_startdate, "field 'mRowStartDate'");
    target.mRowStartDate = finder.castView(view, R.id.row_startdate, "field 'mRowStartDate'");
    view = finder.findRequiredView(source, R.id.startdate, "field 'mStartDate'");
    target.mStartDate = finder.castView(view, R.id.startdate, "field 'mStartDate'");
    view = finder.findRequiredView(source, R.id.row_enddate, "field 'mRowEndDate'");
    target.mRowEndDate = finder.castView(view, R.id.row_enddate, "field 'mRowEndDate'");
    view = finder.findRequiredView(source, R.id.enddate, "field 'mEndDate'");
    target.mEndDate = finder.castView(view, R.id.enddate, "field 'mEndDate'");
    view = finder.findRequiredView(source, R.id.row_lineup, "field 'mRowLineup'");
    target.mRowLineup = finder.castView(view, R.id.row_lineup, "field 'mRowLineup'");
    view = finder.findRequiredView(source, R.id.lineup, "field 'mLineup'");
    target.mLineup = finder.castView(view, R.id.lineup, "field 'mLineup'");
    view = finder.findRequiredView(source, R.id.row_venue, "field 'mRowVenue'");
    target.mRowVenue = finder.castView(view, R.id.row_venue, "field 'mRowVenue'");
    view = finder.findRequiredView(source, R.id.venue, "field 'mVenue'");
    target.mVenue = finder.castView(view, R.id.venue, "field 'mVenue'");
    view = finder.findRequiredView(source, R.id.row_address, "field 'mRowAddress'");
    target.mRowAddress = finder.castView(view, R.id.row_address, "field 'mRowAddress'");
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.address, "field 'mAddress'");
    // The message names both the field and onNavigate because this one view serves both.
    view = finder.findRequiredView(source, R.id.navigate, "field 'mNavigate' and method 'onNavigate'");
    target.mNavigate = finder.castView(view, R.id.navigate, "field 'mNavigate'");
    // DebouncingOnClickListener drops clicks that follow an accepted one in quick succession, so a
    // double tap reaches onNavigate once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // The clicked view p0 is ignored; onNavigate takes no arguments.
          target.onNavigate();
        }
      });
  }

  /**
   * Clears all twelve fields set in inject; the click listener stays on the view.
   */
  @Override public void reset(T target) {
    target.mDesc = null;
    target.mRowStartDate = null;
    target.mStartDate = null;
    target.mRowEndDate = null;
    target.mEndDate = null;
    target.mRowLineup = null;
    target.mLineup = null;
    target.mRowVenue = null;
    target.mVenue = null;
    target.mRowAddress = null;
    target.mAddress = null;
    target.mNavigate = null;
  }
}
