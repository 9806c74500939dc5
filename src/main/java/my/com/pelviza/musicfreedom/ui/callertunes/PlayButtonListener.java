package my.com.pelviza.musicfreedom.ui.callertunes;

import android.widget.CompoundButton;

import com.norrolor.util.Util;

import my.com.pelviza.musicfreedom.model.CtSong;
import my.com.pelviza.musicfreedom.service.MediaPlayerService;

/**
 * This listener will be triggered when play/stop icon is clicked so that we know
 * if we need to listen to the tone or stop it from playing.
 */
class PlayButtonListener implements CompoundButton.OnCheckedChangeListener {

    final CtContentDetailAdapter adapter;

    PlayButtonListener(CtContentDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Without a connection the toggle is reverted to unchecked and nothing is played or
        // stopped.
        if (Util.hasInternet(adapter.getContext())) {

            if (isChecked) {
                // The tag set in getView is the row position; its song goes to MediaPlayerService
                // and, after the redraw, that row is the only checked one.
                adapter.lastPlayedSong = (Integer) buttonView.getTag();
                CtSong song = adapter.getItem(adapter.lastPlayedSong);
                MediaPlayerService.execute(adapter.getContext(), song);

            } else {
                adapter.lastPlayedSong = -1;
                MediaPlayerService.stop(adapter.getContext());
            }
            adapter.notifyDataSetChanged();

        } else {
            buttonView.setChecked(false);
        }
    }
}
