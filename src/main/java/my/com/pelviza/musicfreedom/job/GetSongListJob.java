/*
 * Loads the songs of one content item, identified by contentId and contentType, with the user's
 * access token and posts them on EventBus. A class-wide counter lets only the newest instance run.
 * A 200 reply becomes a CtSong list posted with its contentId as OnSongListFetched, and any
 * throwable from onRun posts OnSongListFetchFailed instead.
 */
package my.com.pelviza.musicfreedom.job;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;
import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.event.CallerTunesEvent.OnSongListFetchFailed;
import my.com.pelviza.musicfreedom.event.CallerTunesEvent.OnSongListFetched;
import my.com.pelviza.musicfreedom.event.ExceptionEvent;
import my.com.pelviza.musicfreedom.model.CtSong;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.util.UserUtil;

/**
 * Only the latest constructed instance runs, so opening a second content before the first list
 * arrives loads just the second.
 */
public class GetSongListJob extends Job {
    /**
     * Counts every GetSongListJob construction whatever content it targets, so a job for a
     * different content also silences older ones.
     */
    private static final AtomicInteger jobCounter = new AtomicInteger(0);
    private final int id;
    private final String contentId;
    private final int contentType;

    public GetSongListJob(String contentId, int contentType) {
        super(new Params(Priority.LOW).requireNetwork());
        this.id = jobCounter.incrementAndGet();
        this.contentId = contentId;
        this.contentType = contentType;
    }

    @Override
    public void onAdded() {

    }

    @Override
    @SneakyThrows
    public void onRun() {
        // Example: opening content A then B builds ids 1 and 2; job 1 returns here, so the screen
        // for A gets no event at all.
        if (id != jobCounter.get()) {
            return;
        }

        MyApplication context = MyApplication.getInstance();
        String accessToken = UserUtil.getToken(context);
        // The token, content id and type all go into the URL; the request carries no body.
        String url = UrlConst.getSongList(accessToken, contentId, contentType);

        Response<String> response = Ion.with(context)
                .load(url)
                .setHeader("Content-Type", "application/json")
                .asString()
                .withResponse()
                .get();

        String result = response.getResult();
        int code = response.getHeaders().code();
        // A non-200 reply posts ExceptionEvent and throws, so listeners also get
        // OnSongListFetchFailed.
        if (code != HttpStatus.SC_OK) {
            MyException exception = MyException.parse(result);
            EventBus.getDefault().post(new ExceptionEvent(exception));
            throw exception;
        }

        List<CtSong> list = CtSong.toList(result);
        // The contentId is posted with the list, as in the failure event, so a listener can tell
        // which content the songs belong to.
        EventBus.getDefault().post(new OnSongListFetched(list, contentId));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Carries the content id so the detail screen reacts only to its own failure.
        EventBus.getDefault().post(new OnSongListFetchFailed(contentId));
        // False drops the job; a retry needs a new instance.
        return false;
    }
}
