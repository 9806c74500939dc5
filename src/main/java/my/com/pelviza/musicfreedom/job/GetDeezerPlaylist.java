/*
 * Resolves a Playlist into its Deezer data by GETting a URL built from the playlist's source id.
 * Gson deserializes the body into a DeezerPlaylist. Success posts OnResolvePlaylist with both
 * objects. Any failure posts OnResolvePlaylistFailed for the same playlist, and the job is not
 * retried.
 */
package my.com.pelviza.musicfreedom.job;

import com.norrolor.util.Util;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ExecutionException;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.event.SpotlightEvent.OnResolvePlaylist;
import my.com.pelviza.musicfreedom.event.SpotlightEvent.OnResolvePlaylistFailed;
import my.com.pelviza.musicfreedom.model.DeezerPlaylist;
import my.com.pelviza.musicfreedom.model.Playlist;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeezerPlaylist extends Job {
    /**
     * Kept so both the success and failure events can name the playlist that was requested.
     */
    private Playlist playlist;

    public GetDeezerPlaylist(Playlist playlist) {
        super(new Params(Priority.LOW).requireNetwork());
        this.playlist = playlist;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws InterruptedException, ExecutionException, JSONException {
        MyApplication context = MyApplication.getInstance();
        String url = UrlConst.getDeezerPlaylist(playlist.getPlaylistSourceId());

        Response<String> response;
        response = Ion.with(context)
                .load(url)
                .setHeader("Content-Type", "application/json")
                .asString()
                .withResponse()
                .get();
        String result = response.getResult();

        // The HTTP status is never read; the body alone decides success. A non-JSON body throws
        // JSONException here.
        JSONObject jsonObject = new JSONObject(result);
        boolean hasError = jsonObject.has("error");
        if (hasError) {
            // Throwing routes an error reply into shouldReRunOnThrowable, which posts the failure
            // event.
            throw new IllegalArgumentException(result);
        }

        DeezerPlaylist deezerPlaylist = Util.getGson().fromJson(result, DeezerPlaylist.class);
        EventBus.getDefault().post(new OnResolvePlaylist(playlist, deezerPlaylist));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        EventBus.getDefault().post(new OnResolvePlaylistFailed(playlist));
        return false;
    }
}
