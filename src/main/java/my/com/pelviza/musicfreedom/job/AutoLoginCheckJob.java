/*
 * Checks in the background whether the stored login is still accepted by the server. A run
 * continues only for the newest instance, a logged-in user and a non-empty token. It then sends a
 * GET to the periodic-check URL. On a non-200 reply whose parsed error code is 1007, it passes the
 * context to UserUtil.resetUser. A 200 reply has no further effect.
 */
package my.com.pelviza.musicfreedom.job;

import android.text.TextUtils;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.util.UserUtil;

public class AutoLoginCheckJob extends Job {
    /**
     * Shared by all instances; each constructor takes the next value, so the highest id belongs to
     * the most recently built job.
     */
    private static final AtomicInteger jobCounter = new AtomicInteger(0);
    private final int id;

    public AutoLoginCheckJob() {
        // persist() asks the job queue to keep this job across app restarts; requireNetwork()
        // holds it until a connection exists.
        super(new Params(Priority.HIGH).requireNetwork().persist());
        id = jobCounter.incrementAndGet();
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws InterruptedException, ExecutionException {
        // Drops superseded checks: if jobs 1, 2 and 3 were built, only job 3 calls the server.
        if (this.id != jobCounter.get()) {
            return;
        }

        MyApplication context = MyApplication.getInstance();
        if (!UserUtil.isLogin(context)) {
            return;
        }

        String token = UserUtil.getToken(context);
        if (TextUtils.isEmpty(token)) {
            return;
        }

        String url = UrlConst.periodicCheck(token);
        // get() blocks this worker thread until the request finishes and rethrows request failures
        // as ExecutionException.
        Response<String> response = Ion.with(context)
                .load(url)
                .asString()
                .withResponse()
                .get();
        String result = response.getResult();

        int code = response.getHeaders().code();
        if (code != 200) {
            MyException myException = MyException.parse(result);
            // The null checks keep an unparseable body, or one without an error part, from
            // reaching the code comparison.
            if (myException != null && myException.getError() != null && myException.getError().getErrorCode() == 1007) {
                UserUtil.resetUser(context);
            }
            return;
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
