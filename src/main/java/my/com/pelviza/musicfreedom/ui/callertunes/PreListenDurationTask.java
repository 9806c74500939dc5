/*
 * Finds a song's pre-listen length by preparing its URL on the adapter's shared MediaPlayer off
 * the main thread and reading the duration. The result is written back to the song on the main
 * thread. It is shown in the row only if that row still displays the same song.
 */
package my.com.pelviza.musicfreedom.ui.callertunes;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import my.com.pelviza.musicfreedom.model.CtSong;

/**
 * Background task run to get remote pre-listen duration.
 */
class PreListenDurationTask extends AsyncTask<Void, Void, Void> {


    final CtContentDetailAdapter adapter;
    final CtSong song;
    final CtContentDetailViewHolder holder;
    int duration = 0;

    PreListenDurationTask(CtContentDetailAdapter adapter, CtSong song, CtContentDetailViewHolder holder) {

        this.adapter = adapter;
        this.song = song;
        this.holder = holder;

    }


    @Override
    protected Void doInBackground(Void... params) {

        try {
            String url = song.getPreListenUrl();
            // reset puts the shared player back to idle so a new data source can be set after an
            // earlier prepare.
            adapter.mp.reset();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                url = url.replace("https", "http");
            }

            adapter.mp.setDataSource(url);
            adapter.mp.prepare(); // might take long! (for buffering, etc)
            duration = adapter.mp.getDuration();

        } catch (Exception ex) {
            // On any failure the player is released and replaced so the next task starts from a
            // fresh instance. duration then stays 0, which the adapter formats as empty text.
            adapter.mp.release();
            adapter.mp = new MediaPlayer();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        song.setDuration(duration);
        // A row recycled for another song meanwhile is left to that song.
        if (adapter.getItem((Integer) holder.songPlay.getTag()) != song) {
            return;
        }
        holder.songDuration.setVisibility(View.VISIBLE);
        holder.songDuration.setText(adapter.getDurationTimeString(duration));
    }
}
