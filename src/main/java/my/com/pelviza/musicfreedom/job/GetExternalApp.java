/*
 * Searches a partner service for a song name. getUrl picks the search URL for the app value, and a
 * blocking GET fetches it. parseJson deserializes the body into that app's SongResult type, which
 * is posted as OnGetSongResult. A non-200 reply posts ExceptionEvent and throws. Any throwable
 * posts OnGetSongResultFailed, with no retry. Only the newest constructed instance posts a result.
 */
package my.com.pelviza.musicfreedom.job;

import com.norrolor.util.Util;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;
import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.event.ExceptionEvent;
import my.com.pelviza.musicfreedom.event.SpotlightEvent.OnGetSongResult;
import my.com.pelviza.musicfreedom.event.SpotlightEvent.OnGetSongResultFailed;
import my.com.pelviza.musicfreedom.model.DeezerResult;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.model.SpotifyResult;
import my.com.pelviza.musicfreedom.util.Constant.PARTNER;
import my.com.pelviza.musicfreedom.util.SongResult;

public class GetExternalApp extends Job {
    private static final AtomicInteger jobCounter = new AtomicInteger(0);
    private final int id;
    private final int app; // PARTNER.SPOTIFY or PARTNER.DEEZER
    private final String songName;

    public GetExternalApp(int app, String songName) {
        super(new Params(Priority.LOW).requireNetwork());
        this.id = jobCounter.incrementAndGet();

        this.app = app;
        this.songName = songName;
    }

    @Override
    public void onAdded() {

    }

    @Override
    @SneakyThrows
    public void onRun() {
        // Skips a search that a newer instance has already superseded before this one starts.
        if (this.id != jobCounter.get()) {
            return;
        }

        MyApplication context = MyApplication.getInstance();
        String url = getUrl();

        Response<String> response = Ion.with(context)
                .load(url)
                .setHeader("Content-Type", "application/json")
                .asString()
                .withResponse()
                .get();

        String result = response.getResult();
        int code = response.getHeaders().code();
        if (code != HttpStatus.SC_OK) {
            MyException exception = MyException.parse(result);
            EventBus.getDefault().post(new ExceptionEvent(exception));
            throw exception;
        }

        // Checked again after the request, because a newer search may have been constructed while
        // this one waited on the network; the stale result is then dropped without any event.
        if (this.id != jobCounter.get()) {
            return;
        }

        SongResult songResult = parseJson(result);
        EventBus.getDefault().post(new OnGetSongResult(songResult));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        EventBus.getDefault().post(new OnGetSongResultFailed());
        return false;
    }

    /**
     * Only PARTNER.SPOTIFY and PARTNER.DEEZER are mapped; any other app value returns null.
     */
    private String getUrl() {
        String url = null;

        switch (app) {
            case PARTNER.SPOTIFY:
                url = UrlConst.searchSpotify(songName);
                break;

            case PARTNER.DEEZER:
                url = UrlConst.searchDeezer(songName);
                break;
        }

        return url;
    }

    /**
     * Mirrors getUrl: SPOTIFY maps to SpotifyResult and DEEZER to DeezerResult. Any other app
     * value yields null, and that null is still posted.
     */
    private SongResult parseJson(String json) {
        SongResult songResult = null;

        switch (app) {
            case PARTNER.SPOTIFY:
                songResult = Util.getGson().fromJson(json, SpotifyResult.class);
                break;

            case PARTNER.DEEZER:
                songResult = Util.getGson().fromJson(json, DeezerResult.class);
                break;
        }

        return songResult;
    }
}
