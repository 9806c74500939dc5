/*
 * Binds the four view fields of EventDetailPlaylistAdapter.ViewHolder to views found by id in a
 * row. findRequiredView fails, naming the field, when an id is missing, castView converts each
 * view to the field's type, and reset sets all four references back to null.
 */
package my.com.pelviza.musicfreedom.ui;

import butterknife.ButterKnife;

import my.com.pelviza.musicfreedom.R;

public class EventDetailPlaylistAdapter$ViewHolder$$ViewInjector<T extends EventDetailPlaylistAdapter.ViewHolder>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTitle = finder.castView(finder.findRequiredView(source, R.id.title, "field 'mTitle'"), R.id.title, "field 'mTitle'");
    target.mImage = finder.castView(finder.findRequiredView(source, R.id.siv_image, "field 'mImage'"), R.id.siv_image, "field 'mImage'");
    target.mText1 = finder.castView(finder.findRequiredView(source, android.R.id.text1, "field 'mText1'"), android.R.id.text1, "field 'mText1'");
    target.mText2 = finder.castView(finder.findRequiredView(source, android.R.id.text2, "field 'mText2'"), android.R.id.text2, "field 'mText2'");
  }

  @Override public void reset(T target) {
    target.mTitle = null;
    target.mImage = null;
    target.mText1 = null;
    target.mText2 = null;
  }
}
