/*
 * Wires FreedomFragment's injected fields to views found by id in its layout and routes clicks on
 * the view-more container to onViewMorePartners. Each lookup uses findRequiredView, so a layout
 * missing any of these ids makes inject fail. reset nulls every field again.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import my.com.pelviza.musicfreedom.R;

public class FreedomFragment$$ViewInjector<T extends FreedomFragment> implements Injector<T> {

  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container_freedom, "field 'mContainerFreedom'");
    target.mContainerFreedom = finder.castView(view, R.id.container_freedom, "field 'mContainerFreedom'");
    view = finder.findRequiredView(source, R.id.container_partners, "field 'mContainerPartners'");
    target.mContainerPartners = finder.castView(view, R.id.container_partners, "field 'mContainerPartners'");
    view = finder.findRequiredView(source, R.id.h_list, "field 'mHList'");
    target.mHList = finder.castView(view, R.id.h_list, "field 'mHList'");
    // The view-more container is kept as a plain View without a cast. Its listener is
    // ButterKnife's debouncing one, which drops clicks that come too close together and forwards
    // the rest to the fragment.
    view = finder.findRequiredView(source, R.id.view_more_container, "field 'mViewMoreContainer' and method 'onViewMorePartners'");
    target.mViewMoreContainer = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewMorePartners(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.freedom_text, "field 'mFreedomText'");
    target.mFreedomText = finder.castView(view, R.id.freedom_text, "field 'mFreedomText'");
    view = finder.findRequiredView(source, R.id.freedom_partner_text, "field 'mFreedomPartnerText'");
    target.mFreedomPartnerText = finder.castView(view, R.id.freedom_partner_text, "field 'mFreedomPartnerText'");
  }

  /**
   * Only the fields are cleared; the click listener set in inject stays on the view.
   */
  @Override public void reset(T target) {
    target.mContainerFreedom = null;
    target.mContainerPartners = null;
    target.mHList = null;
    target.mViewMoreContainer = null;
    target.mFreedomText = null;
    target.mFreedomPartnerText = null;
  }
}
