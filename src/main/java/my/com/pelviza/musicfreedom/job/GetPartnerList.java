/*
 * Fetches one page of partner apps and posts it on the default EventBus. A class-wide counter lets
 * only the newest instance send a request. A 200 reply becomes a PartnerApp list posted as
 * OnGetPartnerList, and any throwable from onRun makes shouldReRunOnThrowable post
 * OnGetPartnerListFailed.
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
import my.com.pelviza.musicfreedom.event.ExceptionEvent;
import my.com.pelviza.musicfreedom.event.PartnerEvent.OnGetPartnerList;
import my.com.pelviza.musicfreedom.event.PartnerEvent.OnGetPartnerListFailed;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.model.PartnerApp;

/**
 * Only the most recently constructed instance fetches; older queued pages return without posting
 * anything.
 */
public class GetPartnerList extends Job {
    /**
     * Shared across instances as a static; incrementAndGet keeps ids distinct when jobs are built
     * on several threads.
     */
    private static final AtomicInteger jobCounter = new AtomicInteger(0);
    private final int id;
    private final int take;
    private final int skip;

    public GetPartnerList(int take, int skip) {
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
        // Example: ids 4 and 5 queued in turn leave the counter at 5, so job 4 returns without a
        // request.
        if (id != jobCounter.get()) {
            return;
        }

        MyApplication context = MyApplication.getInstance();
        // No access token is sent; the page depends only on take and skip.
        String url = UrlConst.getPartners(take, skip);

        // get() waits for the whole body as a String on this worker thread.
        Response<String> response = Ion.with(context)
                .load(url)
                .setHeader("Content-Type", "application/json")
                .asString()
                .withResponse()
                .get();

        String result = response.getResult();
        int code = response.getHeaders().code();
        // A non-200 reply posts ExceptionEvent and throws, so listeners also get
        // OnGetPartnerListFailed.
        if (code != HttpStatus.SC_OK) {
            MyException exception = MyException.parse(result);
            EventBus.getDefault().post(new ExceptionEvent(exception));
            throw exception;
        }

        // The whole page is posted; the screen drops partners it cannot show.
        List<PartnerApp> list = PartnerApp.asList(result);
        EventBus.getDefault().post(new OnGetPartnerList(list));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // False tells the queue not to run the job again.
        EventBus.getDefault().post(new OnGetPartnerListFailed());
        return false;
    }
}
