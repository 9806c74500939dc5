/*
 * Loads the user's package usage with the stored access token and broadcasts it over EventBus. On
 * a 200 reply the body is parsed into PackageUsage items and saved through UserUtil before
 * OnGetMyPackagesList is posted. A bad status or any exception leads to OnGetMyPackagesListFailed
 * through shouldReRunOnThrowable.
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
import my.com.pelviza.musicfreedom.event.FreedomEvent.OnGetMyPackagesList;
import my.com.pelviza.musicfreedom.event.FreedomEvent.OnGetMyPackagesListFailed;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.model.PackageUsage;
import my.com.pelviza.musicfreedom.util.UserUtil;

/**
 * Only the most recently constructed instance fetches; older queued ones return without posting
 * anything.
 */
public class GetMyPackageList extends Job {
    /**
     * Class-wide and separate from the other jobs' counters, so only another GetMyPackageList can
     * make this one skip.
     */
    private static final AtomicInteger jobCounter = new AtomicInteger(0);
    private final int id;

    public GetMyPackageList() {
        super(new Params(Priority.LOW).requireNetwork());
        this.id = jobCounter.incrementAndGet();
    }

    @Override
    public void onAdded() {

    }

    @Override
    @SneakyThrows
    public void onRun() {
        // Example: three refresh taps build ids 1, 2 and 3; ids 1 and 2 return here and only one
        // request goes out.
        if (id != jobCounter.get()) {
            return;
        }

        MyApplication context = MyApplication.getInstance();
        // Read when the job runs, not when it is built, so a token saved while the job waited for
        // a network is the one sent.
        String accessToken = UserUtil.getToken(context);
        String url = UrlConst.getMyPackage(accessToken);

        Response<String> response = Ion.with(context)
                .load(url)
                .setHeader("Content-Type", "application/json")
                .asString()
                .withResponse()
                .get();

        String result = response.getResult();
        int code = response.getHeaders().code();
        // A non-200 reply posts ExceptionEvent and throws, so listeners also get
        // OnGetMyPackagesListFailed.
        if (code != HttpStatus.SC_OK) {
            MyException exception = MyException.parse(result);
            EventBus.getDefault().post(new ExceptionEvent(exception));
            throw exception;
        }

        // If parsing throws, setPackage is never reached and nothing is saved.
        List<PackageUsage> list = PackageUsage.asList(result);
        // Stored before posting: the subscriber redraws from UserUtil.getPackage, not from the
        // event.
        UserUtil.setPackage(context, result);

        EventBus.getDefault().post(new OnGetMyPackagesList(list));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false drops the job without retry.
        EventBus.getDefault().post(new OnGetMyPackagesListFailed());
        return false;
    }
}
