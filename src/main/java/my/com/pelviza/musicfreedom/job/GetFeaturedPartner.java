/*
 * Loads the featured partner app list, stores it in the cache under "featured_partner" and posts
 * OnGetFeaturedPartnerList with it. Only the most recently constructed instance makes the request.
 * A non-200 reply posts ExceptionEvent and throws. That throwable, or any other, posts
 * OnGetFeaturedPartnerListFailed, and the job is not retried.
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
import my.com.pelviza.musicfreedom.event.PartnerEvent.OnGetFeaturedPartnerList;
import my.com.pelviza.musicfreedom.event.PartnerEvent.OnGetFeaturedPartnerListFailed;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.model.PartnerApp;
import my.com.pelviza.musicfreedom.util.CacheUtil;

public class GetFeaturedPartner extends Job {
    private static final AtomicInteger jobCounter = new AtomicInteger(0);
    private final int id;

    public GetFeaturedPartner() {
        super(new Params(Priority.LOW).requireNetwork());
        this.id = jobCounter.incrementAndGet();
    }

    @Override
    public void onAdded() {

    }

    @Override
    @SneakyThrows
    public void onRun() {
        // Older instances return without posting anything, neither success nor failure, so a
        // listener hears only from the newest job.
        if (this.id != jobCounter.get()) {
            return;
        }

        MyApplication context = MyApplication.getInstance();
        String url = UrlConst.getFeaturedPartners();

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

        List<PartnerApp> list = PartnerApp.asList(result);
        // Cached before posting, so listeners can read the new list from the cache when the event
        // arrives.
        CacheUtil.put("featured_partner", list);

        EventBus.getDefault().post(new OnGetFeaturedPartnerList(list));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        EventBus.getDefault().post(new OnGetFeaturedPartnerListFailed());
        return false;
    }
}
