/*
 * Plays a song's pre-listen audio stream in a started service. Callers use execute or stop, which
 * update the static isPlaying and song fields and send either a PLAY intent carrying the URL or a
 * STOP intent. onStartCommand resets the single MediaPlayer and prepares it asynchronously,
 * onPrepared starts it, and completion or error posts CallerTunesEvent.onFinishSong on EventBus. A
 * Wi-Fi lock is taken when the player is first built and released in onDestroy.
 */
package my.com.pelviza.musicfreedom.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.norrolor.util.Util;

import de.greenrobot.event.EventBus;

import my.com.pelviza.musicfreedom.event.CallerTunesEvent;
import my.com.pelviza.musicfreedom.model.CtSong;

public class MediaPlayerService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

	public static final String ACTION_PLAY = "my.com.pelviza.android.callertune.action.PLAY";
	public static final String ACTION_STOP = "my.com.pelviza.android.callertune.action.STOP";

	MediaPlayer mp;
	private WifiManager.WifiLock wifiLock;
	AudioManager audio;

	/**
	 * These static fields are read outside the service. isPlaying is cleared on completion, error,
	 * failure and destroy, but song is not, so it keeps the last song sent to play.
	 */
	public static boolean isPlaying = false;
	public static CtSong song = null;


	/**
	 * Sets the static isPlaying and song before the service starts, so callers see the new state
	 * at once. Without internet a song is not played; a stop is still sent. A null song or empty
	 * pre-listen URL sends STOP.
	 */
	public static void execute(Context context, CtSong song) {
		if (song != null && !Util.hasInternet(context))
			return;

		Intent i = new Intent(context, MediaPlayerService.class);
		if (song != null) {
			String url = song.getPreListenUrl();
			if (TextUtils.isEmpty(url)) {
				isPlaying = false;
				i.setAction(ACTION_STOP);
			}else{
				isPlaying = true;
				MediaPlayerService.song = song;
				i.setAction(ACTION_PLAY);
				i.setData(Uri.parse(url));
			}
		}
		else{
			isPlaying = false;
			i.setAction(ACTION_STOP);
		}

		context.startService(i);
	}


    public static void stop(Context context){
        isPlaying = false;
        execute(context, null);
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		setupPlayer();
		super.onCreate();
	}

	/**
	 * Releases any previous player before building a new one. The Wi-Fi lock is created and
	 * acquired only once per service instance, even when the player is rebuilt after an error.
	 */
	private void setupPlayer() {
		if (mp != null) {
			mp.release();
		}
		mp = new MediaPlayer();

		// Set Volume to Max
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		mp.setVolume(maxVolume, maxVolume);


		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// Locks
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (wifiLock == null) {
			wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
			wifiLock.acquire();
		}

		// Listeners
		mp.setOnPreparedListener(this);
		mp.setOnCompletionListener(this);
		mp.setOnErrorListener(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		String action = intent.getAction();

		if (action.equals(ACTION_PLAY)) {
			String url = intent.getData().toString();
			try {
				// Stopping and resetting returns the player to idle, so a new source can be set
				// even while another song is still playing.
				mp.stop();
				mp.reset();

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1){
					url = url.replace("https", "http");
				}

				mp.setDataSource(url);
				mp.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				isPlaying = false;
				// On failure the player is rebuilt and listeners are told the song has finished.
				setupPlayer();
				EventBus.getDefault().post(new CallerTunesEvent.onFinishSong());
			}
		}
		else{
			// Any action other than PLAY stops the service, and onDestroy then releases the player
			// and the Wi-Fi lock.
			stopSelf();
		}

		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {

		if (mp != null) {
			mp.release();
			mp = null;
		}

		wifiLock.release();
		isPlaying = false;

		super.onDestroy();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		isPlaying = false;
		setupPlayer();
		EventBus.getDefault().post(new CallerTunesEvent.onFinishSong());
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		isPlaying = false;
		EventBus.getDefault().post(new CallerTunesEvent.onFinishSong());
		// The player is kept in its stopped state; the next PLAY resets it before setting a new
		// source.
		mp.stop();
	}
}
