/*
 * Binds the settings screen's views and click handlers onto a SettingsActivity, and later clears
 * them. inject finds each view by id in the source, assigns six of them to fields on the target
 * and attaches debounced click listeners that call the target's handler methods. Four buttons get
 * only a listener and no field. reset nulls just the six fields, so it is meant to follow inject
 * on the same target, and it leaves the listeners on the views.
 */
package my.com.pelviza.musicfreedom.ui;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norrolor.widget.DrawShadowFrameLayout;

import my.com.pelviza.musicfreedom.R;

public class SettingsActivity$$ViewInjector<T extends my.com.pelviza.musicfreedom.ui.SettingsActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView call throws when its id is absent from the source, so the layout must
   * contain all ten ids. The quoted text names the field or method in that error message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notification_toggle, "field 'mNotificationToggle'");
    target.mNotificationToggle = finder.castView(view, R.id.notification_toggle, "field 'mNotificationToggle'");
    view = finder.findRequiredView(source, R.id.shadow_framelayout, "field 'mDrawShadowFramelayout'");
    target.mDrawShadowFramelayout = finder.castView(view, R.id.shadow_framelayout, "field 'mDrawShadowFramelayout'");
    view = finder.findRequiredView(source, R.id.txt_version, "field 'mVersion'");
    target.mVersion = finder.castView(view, R.id.txt_version, "field 'mVersion'");
    view = finder.findRequiredView(source, R.id.text_terms, "field 'mTermsView' and method 'onViewTerms'");
    target.mTermsView = finder.castView(view, R.id.text_terms, "field 'mTermsView'");
    // The listener captures target, so a click calls onViewTerms on the activity that was
    // injected. The debouncing listener drops rapid repeat clicks, so a double tap runs the
    // handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewTerms();
        }
      });
    view = finder.findRequiredView(source, R.id.text_phone, "field 'mPhone'");
    target.mPhone = finder.castView(view, R.id.text_phone, "field 'mPhone'");
    view = finder.findRequiredView(source, R.id.btn_login_logout, "field 'mLoginOut' and method 'onLoginOrLogout'");
    target.mLoginOut = finder.castView(view, R.id.btn_login_logout, "field 'mLoginOut'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onLoginOrLogout();
        }
      });
    // No field is set for this button, so its listener is the only link between the button and the
    // activity.
    view = finder.findRequiredView(source, R.id.btn_fb, "method 'onViewFacebook'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewFacebook();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_twitter, "method 'onViewTwitter'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewTwitter();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_email, "method 'onEmail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onEmail();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_website, "method 'onViewWebsite'");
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
   * Only the fields are cleared here. The listeners stay attached and still reference the target
   * for as long as the views exist.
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
