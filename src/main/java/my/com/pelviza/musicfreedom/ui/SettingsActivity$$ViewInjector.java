package my.com.pelviza.musicfreedom.ui;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norrolor.widget.DrawShadowFrameLayout;

public class SettingsActivity$$ViewInjector<T extends my.com.pelviza.musicfreedom.ui.SettingsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not in the layout, and its message names the field or
    // method being bound.
    view = finder.findRequiredView(source, 2131689608, "field 'mNotificationToggle'");
    target.mNotificationToggle = finder.castView(view, 2131689608, "field 'mNotificationToggle'");
    view = finder.findRequiredView(source, 2131689590, "field 'mDrawShadowFramelayout'");
    target.mDrawShadowFramelayout = finder.castView(view, 2131689590, "field 'mDrawShadowFramelayout'");
    view = finder.findRequiredView(source, 2131689615, "field 'mVersion'");
    target.mVersion = finder.castView(view, 2131689615, "field 'mVersion'");
    view = finder.findRequiredView(source, 2131689616, "field 'mTermsView' and method 'onViewTerms'");
    target.mTermsView = finder.castView(view, 2131689616, "field 'mTermsView'");
    // The debouncing listener drops a second click that arrives before the first is handled, so a
    // double tap does not run the handler twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewTerms();
        }
      });
    view = finder.findRequiredView(source, 2131689613, "field 'mPhone'");
    target.mPhone = finder.castView(view, 2131689613, "field 'mPhone'");
    view = finder.findRequiredView(source, 2131689614, "field 'mLoginOut' and method 'onLoginOrLogout'");
    target.mLoginOut = finder.castView(view, 2131689614, "field 'mLoginOut'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onLoginOrLogout();
        }
      });
    // These buttons are bound for clicks only; the activity holds no field for them.
    view = finder.findRequiredView(source, 2131689609, "method 'onViewFacebook'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewFacebook();
        }
      });
    view = finder.findRequiredView(source, 2131689610, "method 'onViewTwitter'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewTwitter();
        }
      });
    view = finder.findRequiredView(source, 2131689611, "method 'onEmail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onEmail();
        }
      });
    view = finder.findRequiredView(source, 2131689612, "method 'onViewWebsite'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewWebsite();
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.mNotificationToggle = null;
    target.mDrawShadowFramelayout = null;
    target.mVersion = null;
    target.mTermsView = null;
    target.mPhone = null;
    target.mLoginOut = null;
  }
}
