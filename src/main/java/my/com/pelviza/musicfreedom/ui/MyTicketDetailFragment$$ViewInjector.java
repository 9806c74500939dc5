/*
 * Wires MyTicketDetailFragment's ticket views from an inflated layout. Each of the twelve field
 * ids is looked up as a required view, cast to the field's declared type and stored on the target.
 * The share view gets a click listener that calls onShare. Reset nulls those twelve fields but
 * leaves the share listener on its view.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import my.com.pelviza.musicfreedom.R;

public class MyTicketDetailFragment$$ViewInjector<T extends MyTicketDetailFragment> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so every id
    // below must exist in the fragment's layout.
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.ticket_code, "field 'mTicketCode'");
    target.mTicketCode = finder.castView(view, R.id.ticket_code, "field 'mTicketCode'");
    view = finder.findRequiredView(source, R.id.qr_code, "field 'mQrCode'");
    target.mQrCode = finder.castView(view, R.id.qr_code, "field 'mQrCode'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.row_venue, "field 'mRowVenue'");
    target.mRowVenue = finder.castView(view, R.id.row_venue, "field 'mRowVenue'");
    view = finder.findRequiredView(source, R.id.venue, "field 'mVenue'");
    target.mVenue = finder.castView(view, R.id.venue, "field 'mVenue'");
    view = finder.findRequiredView(source, R.id.row_address, "field 'mRowAddress'");
    target.mRowAddress = finder.castView(view, R.id.row_address, "field 'mRowAddress'");
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.row_date, "field 'mRowDate'");
    target.mRowDate = finder.castView(view, R.id.row_date, "field 'mRowDate'");
    view = finder.findRequiredView(source, R.id.date, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.row_time, "field 'mRowTime'");
    target.mRowTime = finder.castView(view, R.id.row_time, "field 'mRowTime'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.time, "field 'mTime'");
    // The share view is only needed to attach the listener; the target keeps no field for it.
    view = finder.findRequiredView(source, R.id.share, "method 'onShare'");
    // DebouncingOnClickListener drops repeat clicks that arrive while an earlier click is still
    // being handled, so a quick double tap opens only one share dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onShare();
        }
      });
  }

  /**
   * The share listener stays on its view and keeps a reference to the target until that view is
   * discarded.
   */
  @Override public void reset(T target) {
    target.mImage = null;
    target.mTicketCode = null;
    target.mQrCode = null;
    target.mTitle = null;
    target.mRowVenue = null;
    target.mVenue = null;
    target.mRowAddress = null;
    target.mAddress = null;
    target.mRowDate = null;
    target.mDate = null;
    target.mRowTime = null;
    target.mTime = null;
  }
}
