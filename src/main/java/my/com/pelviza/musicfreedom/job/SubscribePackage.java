/*
 * Subscribes the user to a top-up package as a job that needs network. Order id, offer id and
 * offer name travel as URL query parameters with the access token, and no body is sent. A non-200
 * reply is parsed into an error, posted and thrown. Otherwise the JSON body's Result flag decides
 * between the subscribed event and the failed event. Any throwable that reaches
 * shouldReRunOnThrowable also posts the failed event and ends the job with no retry.
 */
package my.com.pelviza.musicfreedom.job;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;
import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.event.ExceptionEvent;
import my.com.pelviza.musicfreedom.event.FreedomEvent;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.util.UserUtil;

import org.json.JSONObject;

public class SubscribePackage extends Job {

    private static final AtomicInteger jobCounter = new AtomicInteger(0);
    private final int id;
    private final String orderId;
    private final String offerId;
    private final String offerName;

    public SubscribePackage(String orderId, String offerId, String offerName) {
        super(new Params(Priority.HIGH).requireNetwork());
        this.orderId = orderId;
        this.offerId = offerId;
        this.offerName = offerName;
        id = jobCounter.incrementAndGet();
    }

    @Override
    public void onAdded() {
    }

    @Override
    @SneakyThrows
    public void onRun() {
        // skip if a newer job of this type has been queued
        if (id != jobCounter.get()) {
            return;
        }

        MyApplication context = MyApplication.getInstance();

        String url = UrlConst.subscribeTopUpPackage(UserUtil.getToken(context), orderId, offerId, offerName);

        Response<String> response = Ion.with(context)
                .load(url)
                .setHeader("Content-Type", "application/json")
                .asString()
                .withResponse()
                .get();
        String body = response.getResult();

        if (response.getHeaders().code() != 200) {
            MyException e = MyException.parse(body);
            EventBus.getDefault()
                    .post(new ExceptionEvent(e));
            throw e;
        }

        // A missing Result key counts as false, so a body of {} yields the failed event; a body
        // that is not JSON throws and reaches shouldReRunOnThrowable.
        boolean result = new JSONObject(body).has("Result") &&
                new JSONObject(body).getBoolean("Result");

        if (result) {
            // result true
            try {
                // Holds the job thread for five seconds before it announces success.
                Thread.sleep(5000L);

            } catch (InterruptedException e) {
                // Restores the interrupt flag; the subscribed event is still posted after an
                // interrupted wait.
                Thread.currentThread().interrupt();
            }

            EventBus.getDefault()
                    .post(new FreedomEvent.OnPackageSubscribed());

        } else {
            // result false
            EventBus.getDefault()
                    .post(new FreedomEvent.OnPackageSubscribedFailed());
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // This also runs for the error thrown on a non-200 reply, so that case posts both
        // ExceptionEvent and the failed event.
        EventBus.getDefault()
                .post(new FreedomEvent.OnPackageSubscribedFailed());
        return false;
    }

    @Override
    protected void onCancel() {
    }
}
