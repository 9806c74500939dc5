/*
 * Finds the four views of a caller-tune row in the source view, casts them and stores them in the
 * ViewHolderCallerTunes fields; reset clears the same fields.
 */
package my.com.pelviza.musicfreedom.ui;

import android.view.View;

import butterknife.ButterKnife;

import my.com.pelviza.musicfreedom.R;

/**
 * Binds a caller-tune row of list_item_gem_caller_tunes_store.
 */
public class EventDetailAdapter$ViewHolderCallerTunes$$ViewInjector<T extends my.com.pelviza.musicfreedom.ui.EventDetailAdapter.ViewHolderCallerTunes> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field is found and then cast; the quoted field name appears in the error raised when
    // the id is absent or the view has another type.
    view = finder.findRequiredView(source, R.id.song_album, "field 'songAlbum'");
    target.songAlbum = finder.castView(view, R.id.song_album, "field 'songAlbum'");
    view = finder.findRequiredView(source, R.id.song_title, "field 'songTitle'");
    target.songTitle = finder.castView(view, R.id.song_title, "field 'songTitle'");
    view = finder.findRequiredView(source, R.id.song_artist, "field 'songArtist'");
    target.songArtist = finder.castView(view, R.id.song_artist, "field 'songArtist'");
    view = finder.findRequiredView(source, R.id.song_buy, "field 'songBuy'");
    target.songBuy = finder.castView(view, R.id.song_buy, "field 'songBuy'");
  }

  /**
   * After reset the holder keeps no view references until inject runs again.
   */
  @Override public void reset(T target) {
    target.songAlbum = null;
    target.songTitle = null;
    target.songArtist = null;
    target.songBuy = null;
  }
}
