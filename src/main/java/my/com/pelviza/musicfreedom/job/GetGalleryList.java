/*
 * Fetches one page of galleries on a job-queue worker thread and reports the result on the default
 * EventBus. A 200 reply is parsed into Gallery objects, which are cached and then posted as
 * OnGetGalleryList. Anything thrown from onRun reaches shouldReRunOnThrowable, which posts
 * OnGetGalleryListFailed and drops the job.
 */
package my.com.pelviza.musicfreedom.job;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.qachee.QacheeManager;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;
import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.event.ExceptionEvent;
import my.com.pelviza.musicfreedom.event.GalleryEvent.OnGetGalleryList;
import my.com.pelviza.musicfreedom.event.GalleryEvent.OnGetGalleryListFailed;
import my.com.pelviza.musicfreedom.model.Gallery;
import my.com.pelviza.musicfreedom.model.MyException;

/**
 * Only the most recently constructed instance fetches; older queued pages return without posting
 * anything.
 */
public class GetGalleryList extends Job {
    /**
     * Counts constructions, not runs, so building an instance that is never queued still makes
     * older queued ones skip.
     */
    private static final AtomicInteger jobCounter = new AtomicInteger(0);
    private final int id;
    private final int take;
    private final int skip;

    public GetGalleryList(int take, int skip) {
        super(new Params(Priority.LOW).requireNetwork());
        this.id = jobCounter.incrementAndGet();
        this.take = take;
        this.skip = skip;
    }

    @Override
    public void onAdded() {

    }

    @Override
    @SneakyThrows
    public void onRun() {
        // Example: two pages built with ids 1 and 2 leave the counter at 2, so job 1 returns here
        // posting neither success nor failure, and only job 2 fetches.
        if (id != jobCounter.get()) {
            return;
        }

        MyApplication context = MyApplication.getInstance();
        String url = UrlConst.getGallery(take, skip);

        // get() blocks this worker thread until Ion completes; a failed request throws here
        // instead of returning a response.
        Response<String> response = Ion.with(context)
                .load(url)
                .setHeader("Content-Type", "application/json")
                .asString()
                .withResponse()
                .get();

        String result = response.getResult();
        int code = response.getHeaders().code();
        // A non-200 reply posts ExceptionEvent and throws, so listeners also get
        // OnGetGalleryListFailed.
        if (code != HttpStatus.SC_OK) {
            MyException exception = MyException.parse(result);
            EventBus.getDefault().post(new ExceptionEvent(exception));
            throw exception;
        }

        List<Gallery> list = Gallery.asList(result);
        // Each gallery is cached before posting, so the detail screen opened from this list finds
        // it without fetching.
        for (Gallery gallery : list) {
            QacheeManager.getInstance().add(gallery);
        }

        EventBus.getDefault().post(new OnGetGalleryList(list));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false drops the job, so a failed page is not retried and must be queued again.
        EventBus.getDefault().post(new OnGetGalleryListFailed());
        return false;
    }
}
