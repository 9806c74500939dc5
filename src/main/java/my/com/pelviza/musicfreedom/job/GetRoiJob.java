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
import my.com.pelviza.musicfreedom.event.RoiEvent.OnClaimRoi;
import my.com.pelviza.musicfreedom.event.RoiEvent.OnClaimRoiFailed;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.util.UserUtil;

/**
 * Registers for an ROI event or enters a contest. An entry is skipped when a later instance for the
 * same event was constructed, as with ClaimTicket.
 */
public class GetRoiJob extends Job {
    private static final AtomicInteger jobCounter = new AtomicInteger(0);
    private static volatile long latestEventId;
    private final int id;
    private final long eventId;

    public GetRoiJob(long eventId) {
        super(new Params(Priority.LOW).requireNetwork());
        id = jobCounter.incrementAndGet();
        this.eventId = eventId;
        latestEventId = eventId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    @SneakyThrows
    public void onRun() {
        if (this.id != jobCounter.get() && eventId == latestEventId) {
            return;
        }

        MyApplication context = MyApplication.getInstance();
        String accessToken = UserUtil.getToken(context);
        String url = UrlConst.claimRoiContest(accessToken, eventId);

        Response<String> response = Ion.with(context)
                .load(url)
                .setHeader("Content-Type", "application/json")
                .asString()
                .withResponse()
                .get();

        String result = response.getResult();
        int code = response.getHeaders().code();
        // A failed reply posts ExceptionEvent and then throws, so listeners also get
        // OnClaimRoiFailed from shouldReRunOnThrowable.
        if (code != HttpStatus.SC_OK) {
            MyException exception = MyException.parse(result);
            EventBus.getDefault().post(new ExceptionEvent(exception));
            throw exception;
        }

        // The reply body carries nothing the screen needs; success alone marks the event entered.
        EventBus.getDefault().post(new OnClaimRoi(eventId));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        EventBus.getDefault().post(new OnClaimRoiFailed(eventId));
        return false;
    }
}
