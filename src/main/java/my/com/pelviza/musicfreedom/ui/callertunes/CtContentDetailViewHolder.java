/*
 * Caches the child views of one caller-tune song row so the adapter can bind a recycled row
 * without looking up its children again. The constructor is private, so create is the only way to
 * build one. It finds each child by id under the given row view and keeps that row as rootView.
 */
package my.com.pelviza.musicfreedom.ui.callertunes;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norrolor.widget.ProgressView;

import my.com.pelviza.musicfreedom.R;

/**
 * View holder class for Content Detail TS List
 */
class CtContentDetailViewHolder {
    public TextView number;
    public TextView songTitle;
    public TextView songArtist;
    public TextView songDuration;
    public CheckBox songPlay;
    public ProgressView songPlaying;
    public View rootView;

    private CtContentDetailViewHolder() {
    }

    public static CtContentDetailViewHolder create(View rootView) {
        CtContentDetailViewHolder holder = new CtContentDetailViewHolder();
        holder.rootView = rootView;
        holder.number = (TextView) rootView.findViewById(R.id.ctlist_song_index);
        holder.songTitle = (TextView) rootView.findViewById(R.id.ctlist_song_title);
        holder.songArtist = (TextView) rootView.findViewById(R.id.ctlist_song_artist);
        // The casts require the row layout to use a CheckBox and a ProgressView for these two ids.
        holder.songPlay = (CheckBox) rootView.findViewById(R.id.ctlist_song_play);
        holder.songPlaying = (ProgressView) rootView.findViewById(R.id.ctlist_song_playing);
        holder.songDuration = (TextView) rootView.findViewById(R.id.ctlist_song_duration);
        return holder;
    }
}
