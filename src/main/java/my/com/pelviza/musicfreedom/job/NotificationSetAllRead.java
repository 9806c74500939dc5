/*
 * Marks every notification read on the server as a queued job that waits for network. onRun first
 * checks that it is the newest instance of this job and that the user is logged in. It then sends
 * a blocking PUT with the access token in the URL. Only on the success code does it clear the
 * stored unread flag and post an event so listeners refresh the unread count. Failures are never
 * retried.
 */
package my.com.pelviza.musicfreedom.job;

import com.koushikdutta.ion.Ion;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.event.NotificationEvent;
import my.com.pelviza.musicfreedom.util.PrefUtil;
import my.com.pelviza.musicfreedom.util.UserUtil;

public class NotificationSetAllRead extends Job {

    /**
     * Shared by all instances, and each constructor takes the next value, so only the
     * last-constructed job still matches it when it runs.
     */
    private static final AtomicInteger jobCounter = new AtomicInteger(0);
    private final int id;

    public NotificationSetAllRead() {
        super(new Params(Priority.HIGH).requireNetwork());
        id = jobCounter.incrementAndGet();
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws InterruptedException, ExecutionException {
        // skip if a newer job of this type has been queued
        if (id != jobCounter.get()) {
            return;
        }

        MyApplication context = MyApplication.getInstance();
        if (!UserUtil.isLogin(context)) {
            // need login
            return;
        }

        String url = UrlConst.markAllNotificationRead(
                UserUtil.getToken(context));

        // get() blocks the job thread until the response arrives, and any exception it throws
        // leaves onRun.
        int code = Ion.with(context)
                .load("PUT", url)
                .setHeader("Content-Type", "application/json")
                .setStringBody("")
                .asString()
                .withResponse()
                .get()
                .getHeaders().code();
        if (code != HttpStatus.SC_OK) {
            return;
        }

        PrefUtil.setBoolean(MyApplication.getInstance(), "hasUnread", false);

        // eventbus to update unread count
        EventBus.getDefault().post(new NotificationEvent.OnUpdateNotificationCount());
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
