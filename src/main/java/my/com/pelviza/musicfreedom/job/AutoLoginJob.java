/*
 * Logs in automatically by POSTing the given Device, serialized as JSON with Gson, to the
 * auto-login URL. Only the newest constructed instance does the work. A non-200 status or a
 * non-JSON body posts OnAutoLoginFailed and then throws. A JSON body without an AccessToken field
 * posts OnAutoLoginFailed without throwing. When AccessToken is present, the token and user are
 * saved through UserUtil, validation is scheduled and a sticky OnSuccess is posted.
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
import my.com.pelviza.musicfreedom.event.LoginEvent.OnAutoLoginFailed;
import my.com.pelviza.musicfreedom.event.LoginEvent.OnSuccess;
import my.com.pelviza.musicfreedom.model.Device;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.model.User;
import my.com.pelviza.musicfreedom.service.ValidationService;
import my.com.pelviza.musicfreedom.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginJob extends Job {
    private static final AtomicInteger jobCounter = new AtomicInteger(0);
    private final int id;
    private final Device device;

    public AutoLoginJob(Device device) {
        // Unlike the periodic check job, this job is not persisted.
        super(new Params(Priority.HIGH).requireNetwork());
        id = jobCounter.incrementAndGet();
        this.device = device;
    }

    @Override
    public void onAdded() {

    }

    @Override
    @SneakyThrows
    public void onRun() {
        // An instance built before the latest one returns without sending anything, so only the
        // last queued login runs.
        if (this.id != jobCounter.get()) {
            return;
        }

        String url = UrlConst.autologin();
        MyApplication context = MyApplication.getInstance();

        String deviceJson = Util.getGson().toJson(device);
        Response<String> response = Ion.with(context)
                .load(url)
                .setHeader("Content-Type", "application/json")
                .setStringBody(deviceJson)
                .asString()
                .withResponse()
                .get();

        String result = response.getResult();
        int code = response.getHeaders().code();
        // Throwing after posting the event ends the run; because shouldReRunOnThrowable returns
        // false, the job is not retried.
        if (code != HttpStatus.SC_OK) {
            MyException exception = MyException.parse(result);
            EventBus.getDefault().post(new OnAutoLoginFailed(exception));
            throw exception;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            // result not json
            MyException myException = new MyException("Please switch to your Digi data network to login.");
            EventBus.getDefault().post(new OnAutoLoginFailed(myException));
            throw e;
        }

        if (jsonObject.has("AccessToken")) {
            User user = User.fromJson(result);

            // set token
            String token = user.getAccessToken();
            UserUtil.setToken(context, token);

            // set user
            UserUtil.setUser(context, user);

            // schedule validation
            ValidationService.schedule(context);

            // Posted as sticky, so subscribers that register after this post still receive the
            // success.
            EventBus.getDefault().postSticky(new OnSuccess());
        } else {
            // Reached on a 200 JSON reply that lacks AccessToken; the job ends normally here, with
            // no exception.
            MyException myException = MyException.parse(result);
            EventBus.getDefault().post(new OnAutoLoginFailed(myException));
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
