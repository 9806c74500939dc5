/*
 * Binds one row's four views (avatar, handle text, caption text and photo) to a ViewHolder's
 * fields by id. The holder's constructor triggers inject when a row is first inflated, and every
 * id must be present in the row layout. reset nulls the same four fields.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;

import butterknife.ButterKnife;

import my.com.pelviza.musicfreedom.R;

public class InstagramStreamChildFragment$InstagramAdapter$ViewHolder$$ViewInjector<T extends InstagramStreamChildFragment.InstagramAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.handle, "field 'mHandle'");
    target.mHandle = finder.castView(view, R.id.handle, "field 'mHandle'");
    view = finder.findRequiredView(source, R.id.tweet, "field 'mTweet'");
    target.mTweet = finder.castView(view, R.id.tweet, "field 'mTweet'");
    view = finder.findRequiredView(source, R.id.photo, "field 'mPhoto'");
    target.mPhoto = finder.castView(view, R.id.photo, "field 'mPhoto'");
  }

  @Override public void reset(T target) {
    target.mImage = null;
    target.mHandle = null;
    target.mTweet = null;
    target.mPhoto = null;
  }
}
