/*
 * Binds the image, title, artist and play views of a song row to ViewHolderSong and sends clicks
 * on the play view to the holder's play method; reset clears the four fields.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import my.com.pelviza.musicfreedom.R;

/**
 * Binds a song row of list_item_gem_song and routes the play checkbox to play.
 */
public class EventDetailAdapter$ViewHolderSong$$ViewInjector<T extends my.com.pelviza.musicfreedom.ui.EventDetailAdapter.ViewHolderSong> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.song_title, "field 'mSongTitle'");
    target.mSongTitle = finder.castView(view, R.id.song_title, "field 'mSongTitle'");
    view = finder.findRequiredView(source, R.id.song_artist, "field 'mSongArtist'");
    target.mSongArtist = finder.castView(view, R.id.song_artist, "field 'mSongArtist'");
    // The play view is both stored and given the listener, which is why the message names both the
    // field and the method.
    view = finder.findRequiredView(source, R.id.song_play, "field 'mSongPlay' and method 'play'");
    target.mSongPlay = finder.castView(view, R.id.song_play, "field 'mSongPlay'");
    // Debounced, so a quick double tap calls play once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.play();
        }
      });
  }

  /**
   * The fields are nulled; the listener set in inject remains on the view.
   */
  @Override public void reset(T target) {
    target.mImage = null;
    target.mSongTitle = null;
    target.mSongArtist = null;
    target.mSongPlay = null;
  }
}
