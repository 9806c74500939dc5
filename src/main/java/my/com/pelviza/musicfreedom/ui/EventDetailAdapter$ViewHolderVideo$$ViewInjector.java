/*
 * Binds the image, title and duration views of a video row to ViewHolderVideo, and nulls them in
 * reset; no click handling is attached here.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;

import butterknife.ButterKnife;

import my.com.pelviza.musicfreedom.R;

/**
 * Binds a video row of list_item_gem_video.
 */
public class EventDetailAdapter$ViewHolderVideo$$ViewInjector<T extends my.com.pelviza.musicfreedom.ui.EventDetailAdapter.ViewHolderVideo> implements ButterKnife.Injector<T> {
  /**
   * A missing id or mismatched view type throws, naming the field in the message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.duration, "field 'mDuration'");
    target.mDuration = finder.castView(view, R.id.duration, "field 'mDuration'");
  }

  /**
   * Drops the view references held by the holder.
   */
  @Override public void reset(T target) {
    target.mImage = null;
    target.mTitle = null;
    target.mDuration = null;
  }
}
