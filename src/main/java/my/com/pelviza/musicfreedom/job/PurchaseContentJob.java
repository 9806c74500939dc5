/*
 * Sends a tone purchase to the server as a job that needs network: a buy, or a gift for the given
 * event when a receiver phone number is set. The purchase is serialized to JSON as the request
 * body, and the call blocks for the response. A 200 posts a success event. Any other code is
 * parsed into an error, posted and thrown, after which shouldReRunOnThrowable posts a failure
 * event and declines a retry.
 */
package my.com.pelviza.musicfreedom.job;

import android.text.TextUtils;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;
import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.event.CallerTunesEvent;
import my.com.pelviza.musicfreedom.event.ExceptionEvent;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.model.PurchaseTone;
import my.com.pelviza.musicfreedom.util.UserUtil;

public class PurchaseContentJob extends Job {

    private static final AtomicInteger jobCounter = new AtomicInteger(0);
    private final int id;
    private final PurchaseTone purchase;
    /**
     * Used only to build the gift URL; a buy ignores it.
     */
    private long eventId;

    public PurchaseContentJob(PurchaseTone purchase, long eventId) {
        super(new Params(Priority.HIGH).requireNetwork());
        this.eventId = eventId;
        id = jobCounter.incrementAndGet();
        this.purchase = purchase;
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

        String accessToken = UserUtil.getToken(context);
        String url;
        String phoneNumber = purchase.getReceiverPhoneNumber();

        // TextUtils.isEmpty treats both null and "" as empty, so either one picks the buy
        // endpoint.
        if (TextUtils.isEmpty(phoneNumber)) {
            // phoneNumber is null or empty, is buy
            url = UrlConst.buySong(accessToken);

        } else {
            // phoneNumber is not empty, is gift
            url = UrlConst.giftSong(accessToken, eventId);
        }

        Response<String> response = Ion.with(context)
                .load(url)
                .setHeader("Content-Type", "application/json")
                .setStringBody(purchase.toJson())
                .asString()
                .withResponse()
                .get();
        String body = response.getResult();

        if (response.getHeaders().code() != 200) {
            MyException e = MyException.parse(body);
            EventBus.getDefault()
                    .post(new ExceptionEvent(e));
            // SneakyThrows lets the parsed error leave onRun without a throws clause, so the job
            // queue receives it.
            throw e;
        }

        EventBus.getDefault()
                .post(new CallerTunesEvent.OnPurchaseSuccess());
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Request failures such as an ExecutionException from get() also arrive here, so listeners
        // get the failure event for those too.
        if (throwable instanceof Exception) {
            // error occur
            EventBus.getDefault()
                    .post(new CallerTunesEvent.OnPurchaseFailed((Exception) throwable));
        }
        return false;
    }

    @Override
    protected void onCancel() {
    }
}
