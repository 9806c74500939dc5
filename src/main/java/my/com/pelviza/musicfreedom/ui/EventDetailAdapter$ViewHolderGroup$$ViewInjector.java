/*
 * Binds the bar, title and count views of a group row to the ViewHolderGroup fields in inject, and
 * nulls them in reset.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;

import butterknife.ButterKnife;

import my.com.pelviza.musicfreedom.R;

/**
 * Binds a group row of list_item_group. findRequiredView throws if the layout lacks an id.
 */
public class EventDetailAdapter$ViewHolderGroup$$ViewInjector<T extends my.com.pelviza.musicfreedom.ui.EventDetailAdapter.ViewHolderGroup> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bar, "field 'mBar'");
    // castView converts to the field's declared view type, so a layout view of another class fails
    // here rather than at first use.
    target.mBar = finder.castView(view, R.id.bar, "field 'mBar'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.count, "field 'mCount'");
    target.mCount = finder.castView(view, R.id.count, "field 'mCount'");
  }

  /**
   * reset mirrors inject field for field.
   */
  @Override public void reset(T target) {
    target.mBar = null;
    target.mTitle = null;
    target.mCount = null;
  }
}
