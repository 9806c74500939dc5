/*
 * Claims a ticket for one event by sending a GET with the stored access token and the event id. It
 * then parses the body into a Ticket and posts OnClaimTicket. A non-200 reply posts ExceptionEvent
 * and throws. Any throwable from the run also posts OnClaimTicketFailed and ends the job without a
 * retry.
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
import my.com.pelviza.musicfreedom.event.TicketEvent.OnClaimTicket;
import my.com.pelviza.musicfreedom.event.TicketEvent.OnClaimTicketFailed;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.model.Ticket;
import my.com.pelviza.musicfreedom.util.UserUtil;

/**
 * A claim is skipped when a later ClaimTicket for the same event was constructed, so queuing
 * claims for two events back to back performs both.
 */
public class ClaimTicket extends Job {
    private static final AtomicInteger jobCounter = new AtomicInteger(0);
    /**
     * Event id of the most recently constructed ClaimTicket; volatile so worker threads read the
     * latest write.
     */
    private static volatile long latestEventId;
    private final int id;
    private final long eventId;

    public ClaimTicket(long eventId) {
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
        // Both conditions must hold for a skip. With jobs built as A(event 5) then B(event 5), A
        // has an older id and 5 equals latestEventId, so A returns and only B claims. With A(event
        // 5) then B(event 7), A's event differs from 7, so A still runs.
        if (this.id != jobCounter.get() && eventId == latestEventId) {
            return;
        }

        MyApplication context = MyApplication.getInstance();
        String accessToken = UserUtil.getToken(context);
        String url = UrlConst.claimTicket(accessToken, eventId);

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

        Ticket ticket = Ticket.fromJson(result);
        EventBus.getDefault().post(new OnClaimTicket(ticket));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Called for throwables from onRun, including the MyException thrown above, so listeners
        // learn of a failed claim.
        EventBus.getDefault().post(new OnClaimTicketFailed());
        return false;
    }
}
