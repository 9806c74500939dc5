package my.com.pelviza.musicfreedom.ui.callertunes;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.norrolor.util.Util;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import my.com.pelviza.musicfreedom.R;
import my.com.pelviza.musicfreedom.model.CtSong;
import my.com.pelviza.musicfreedom.service.MediaPlayerService;

/**
 * Adapter for TS List (CT Content) Detail
 */
public class CtContentDetailAdapter extends ArrayAdapter<CtSong> {

    private final LayoutInflater mInflater;
    /**
     * Player used only by PreListenDurationTask to read remote durations; playback itself goes
     * through MediaPlayerService.
     */
    MediaPlayer mp;
    /**
     * Position of the row whose play toggle is on, or -1 when none; getView and PlayButtonListener
     * both read and write it.
     */
    int lastPlayedSong = -1;
    private final CompoundButton.OnCheckedChangeListener playButton = new PlayButtonListener(this);


    public CtContentDetailAdapter(Context c, List<CtSong> result) {
        super(c, 0, result);

        mInflater = LayoutInflater.from(c);
        mp = new MediaPlayer();
    }

    /**
     * Clears the playing row and redraws only if one was set, so repeated finish events do nothing
     * extra.
     */
    public void finishSong() {
        if (lastPlayedSong != -1) {
            lastPlayedSong = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the duration onto the first row with the same content id and redraws; if no row
     * matches, nothing changes.
     */
    public void updateSongDuration(CtSong cdata) {
        for (int index = 0; index < getCount(); index++) {
            CtSong c = getItem(index);
            if (c.getContentId().equals(cdata.getContentId())) {
                c.setDuration(cdata.getDuration());
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        CtContentDetailViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_ct_content_detail, parent, false);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = CtContentDetailViewHolder.create(convertView);
            convertView.setTag(holder);

        } else {
            // Get the ViewHolder back to get fast access to the child views.
            holder = (CtContentDetailViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        CtSong song = getItem(position);
        holder.number.setText(String.valueOf(position + 1));
        holder.songTitle.setText((song.getName()));
        holder.songArtist.setText(song.getSingerName());
        holder.songPlay.setEnabled(true);
        holder.songPlaying.setVisibility(View.VISIBLE);
        // Detach the listener before setChecked below, otherwise restoring the state of a recycled
        // row would fire PlayButtonListener and start or stop playback.
        holder.songPlay.setOnCheckedChangeListener(null);

        if (lastPlayedSong == position) {
            holder.songPlay.setChecked(true);
            holder.songPlaying.setVisibility(View.VISIBLE);
        } else {
            // A row is also marked playing when the service is already playing the same pre-listen
            // URL, for example after the list was rebuilt; that row is adopted as lastPlayedSong.
            if (MediaPlayerService.isPlaying && MediaPlayerService.song.getPreListenUrl().equals(song.getPreListenUrl())) {
                lastPlayedSong = position;
                holder.songPlay.setChecked(true);
                holder.songPlaying.setVisibility(View.VISIBLE);
            } else {
                holder.songPlay.setChecked(false);
                holder.songPlaying.setVisibility(View.GONE);
            }
        }
        holder.songPlay.setOnCheckedChangeListener(playButton);
        // The shared listener reads this position to know which song was toggled.
        holder.songPlay.setTag(position);

        // Duration 0 means unknown: the text is hidden and empty, and the duration is fetched in
        // the background only when online and a pre-listen URL exists; the task fills this holder
        // when done.
        if (song.getDuration() == 0) {
            holder.songDuration.setVisibility(View.INVISIBLE);
            holder.songDuration.setText(getDurationTimeString(song.getDuration()));
            //Only if there is Internet Connection we should perform the get duration task
            if (Util.hasInternet(getContext()) && !TextUtils.isEmpty(song.getPreListenUrl())) {
                new PreListenDurationTask(this, song, holder).execute();
            }
        } else {
            holder.songDuration.setVisibility(View.VISIBLE);
            holder.songDuration.setText(getDurationTimeString(song.getDuration()));
        }

        return holder.rootView;

    }


    public void setDuration(int i) {
    }

    /**
     * Formats milliseconds as mm:ss with whole hours dropped, e.g. 95000 gives "01:35" and 3725000
     * (1h 2m 5s) gives "02:05"; 0 gives an empty string.
     */
    final String getDurationTimeString(int duration) {

        if (duration == 0) {
            return "";
        }

        return (String.format(Locale.US, "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
        ));
    }
}
