package my.com.pelviza.musicfreedom.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds each view field by id and wires the share click. Every view is required, so a layout
 * missing one fails injection with the field name in the message.
 */
public class MyTicketDetailFragment$$ViewInjector<T extends MyTicketDetailFragment> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    // Each id appears twice, once to find the view and once to cast it, so both uses must change
    // together.
    view = finder.findRequiredView(source, 2131689548, "field 'mImage'");
    target.mImage = finder.castView(view, 2131689548, "field 'mImage'");
    view = finder.findRequiredView(source, 2131689659, "field 'mTicketCode'");
    target.mTicketCode = finder.castView(view, 2131689659, "field 'mTicketCode'");
    view = finder.findRequiredView(source, 2131689660, "field 'mQrCode'");
    target.mQrCode = finder.castView(view, 2131689660, "field 'mQrCode'");
    view = finder.findRequiredView(source, 2131689552, "field 'mTitle'");
    target.mTitle = finder.castView(view, 2131689552, "field 'mTitle'");
    view = finder.findRequiredView(source, 2131689661, "field 'mRowVenue'");
    target.mRowVenue = finder.castView(view, 2131689661, "field 'mRowVenue'");
    view = finder.findRequiredView(source, 2131689662, "field 'mVenue'");
    target.mVenue = finder.castView(view, 2131689662, "field 'mVenue'");
    view = finder.findRequiredView(source, 2131689663, "field 'mRowAddress'");
    target.mRowAddress = finder.castView(view, 2131689663, "field 'mRowAddress'");
    view = finder.findRequiredView(source, 2131689664, "field 'mAddress'");
    target.mAddress = finder.castView(view, 2131689664, "field 'mAddress'");
    view = finder.findRequiredView(source, 2131689665, "field 'mRowDate'");
    target.mRowDate = finder.castView(view, 2131689665, "field 'mRowDate'");
    view = finder.findRequiredView(source, 2131689666, "field 'mDate'");
    target.mDate = finder.castView(view, 2131689666, "field 'mDate'");
    view = finder.findRequiredView(source, 2131689667, "field 'mRowTime'");
    target.mRowTime = finder.castView(view, 2131689667, "field 'mRowTime'");
    view = finder.findRequiredView(source, 2131689668, "field 'mTime'");
    target.mTime = finder.castView(view, 2131689668, "field 'mTime'");
    view = finder.findRequiredView(source, 2131689669, "method 'onShare'");
    // DebouncingOnClickListener drops a repeat click that arrives in quick succession, so one tap
    // opens one share dialog.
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
   * Nulls only the view fields when the view is destroyed. The share click listener is not cleared
   * here.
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
