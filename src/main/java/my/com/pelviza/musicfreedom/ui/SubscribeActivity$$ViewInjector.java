/*
 * Binds SubscribeActivity's view fields to views found in a source and hooks the activate button
 * to onSubscribe; reset clears the same fields. inject must run only after the views exist,
 * because every lookup is required and raises an error when its id is absent. The fields it sets
 * are written straight on the target, so they cannot be private.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import my.com.pelviza.musicfreedom.R;

/**
 * Binds SubscribeActivity's fields from activity_subscribe and routes button_activate, which
 * has no field, to onSubscribe.
 */
public class SubscribeActivity$$ViewInjector<T extends my.com.pelviza.musicfreedom.ui.SubscribeActivity> implements ButterKnife.Injector<T> {
  /**
   * Each view is found by id and then cast to its field's type; the quoted text names that field
   * or method in the error raised when the id is missing or the cast fails.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.promo_overlay, "field 'mDrawShadowFramelayout'");
    target.mDrawShadowFramelayout = finder.castView(view, R.id.promo_overlay, "field 'mDrawShadowFramelayout'");
    view = finder.findRequiredView(source, R.id.list_container, "field 'mListContainer'");
    target.mListContainer = finder.castView(view, R.id.list_container, "field 'mListContainer'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressContainer'");
    target.mProgressContainer = finder.castView(view, R.id.progress, "field 'mProgressContainer'");
    view = finder.findRequiredView(source, R.id.package_name, "field 'mPackageName'");
    target.mPackageName = finder.castView(view, R.id.package_name, "field 'mPackageName'");
    view = finder.findRequiredView(source, R.id.select_desc, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.select_desc, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.price, "field 'mPrice'");
    target.mPrice = finder.castView(view, R.id.price, "field 'mPrice'");
    view = finder.findRequiredView(source, R.id.txt_loading, "field 'mLoadingText'");
    target.mLoadingText = finder.castView(view, R.id.txt_loading, "field 'mLoadingText'");
    view = finder.findRequiredView(source, R.id.terms_and_conditions, "field 'mTerms'");
    target.mTerms = finder.castView(view, R.id.terms_and_conditions, "field 'mTerms'");
    // The button is looked up only to attach a listener. The debouncing listener drops a click
    // that follows too closely on one already handled, so a quick double tap runs onSubscribe
    // once.
    view = finder.findRequiredView(source, R.id.button_activate, "method 'onSubscribe'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSubscribe();
        }
      });
  }

  /**
   * Sets every field that inject filled back to null, so the activity keeps no views after it; the
   * button's listener stays on the button.
   */
  @Override public void reset(T target) {
    target.mDrawShadowFramelayout = null;
    target.mListContainer = null;
    target.mProgressContainer = null;
    target.mPackageName = null;
    target.mDescription = null;
    target.mPrice = null;
    target.mLoadingText = null;
    target.mTerms = null;
  }
}
