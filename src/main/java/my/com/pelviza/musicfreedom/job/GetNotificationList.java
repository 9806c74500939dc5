/*
 * Fetches one page of the user's notifications with the stored access token and posts it on
 * EventBus. A class-wide counter lets only the newest instance run. A 200 reply is parsed into
 * Notification items and posted as OnGetNotificationList, and anything thrown ends in
 * OnGetNotificationListFailed.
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
import my.com.pelviza.musicfreedom.event.NotificationEvent.OnGetNotificationList;
import my.com.pelviza.musicfreedom.event.NotificationEvent.OnGetNotificationListFailed;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.model.Notification;
import my.com.pelviza.musicfreedom.util.UserUtil;

/**
 * Only the most recently constructed instance fetches, so a refresh queued after a load-more wins.
 */
public class GetNotificationList extends Job {
    /**
     * Incremented once per construction and never reset, so ids only grow and the newest id equals
     * the counter.
     */
    private static final AtomicInteger jobCounter = new AtomicInteger(0);
    private final int id;
    /**
     * take and skip go unchanged into UrlConst.getNotificationList to select the page.
     */
    private final int take;
    private final int skip;

    public GetNotificationList(int take, int skip) {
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
        // A job that returns here posts nothing, so a screen waiting on an older page gets neither
        // a list nor a failure event.
        if (id != jobCounter.get()) {
            return;
        }

        MyApplication context = MyApplication.getInstance();
        // The token is "" when logged out; the request is sent all the same.
        String accessToken = UserUtil.getToken(context);
        String url = UrlConst.getNotificationList(accessToken, take, skip);

        // get() blocks until the reply arrives; connection errors throw from here into
        // shouldReRunOnThrowable.
        Response<String> response = Ion.with(context)
                .load(url)
                .setHeader("Content-Type", "application/json")
                .asString()
                .withResponse()
                .get();

        String result = response.getResult();
        int code = response.getHeaders().code();
        // A non-200 reply posts ExceptionEvent and throws, so listeners also get
        // OnGetNotificationListFailed.
        if (code != HttpStatus.SC_OK) {
            MyException exception = MyException.parse(result);
            EventBus.getDefault().post(new ExceptionEvent(exception));
            throw exception;
        }

        List<Notification> list = Notification.asList(result);
        EventBus.getDefault().post(new OnGetNotificationList(list));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false drops the job after one attempt.
        EventBus.getDefault().post(new OnGetNotificationListFailed());
        return false;
    }
}
