/*
 * Fetches a single event's ticket details for the stored token, parses the body as a Spotlight,
 * caches it and posts it in OnGetTicket. Only the most recently constructed GetTicket runs; older
 * ones exit silently. On a non-200 status the error body is parsed into a MyException, posted as
 * an ExceptionEvent and thrown. The queue then calls shouldReRunOnThrowable, which posts
 * OnGetTicketFailed and refuses a retry.
 */
package my.com.pelviza.musicfreedom.job;

import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.qachee.QacheeManager;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;
import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.event.ExceptionEvent;
import my.com.pelviza.musicfreedom.event.TicketEvent.OnGetTicket;
import my.com.pelviza.musicfreedom.event.TicketEvent.OnGetTicketFailed;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.model.Spotlight;
import my.com.pelviza.musicfreedom.util.UserUtil;

public class GetTicket extends Job {
	private static final AtomicInteger jobCounter = new AtomicInteger(0);
	private final int id;
	private final long eventId;

	public GetTicket(long eventId) {
		super(new Params(Priority.LOW).requireNetwork());
		id = jobCounter.incrementAndGet();
		this.eventId = eventId;
	}

	@Override
	public void onAdded() {

	}

	@Override
	@SneakyThrows
	public void onRun() {
		// Compares against the shared counter, so constructing a new GetTicket before this one
		// runs turns this one into a no-op.
		if (id != jobCounter.get())
			return;

		final MyApplication app = MyApplication.getInstance();
		String token = UserUtil.getToken(app);
		String url = UrlConst.getTicket(token, eventId);

		Response<String> response = Ion.with(app).load(url)
				.setHeader(HTTP.CONTENT_TYPE, "application/json").asString()
				.withResponse().get();

		String result = response.getResult();

		HeadersResponse headers = response.getHeaders();
		if (headers.code() != HttpStatus.SC_OK) {
			MyException ex = MyException.parse(result);
			EventBus.getDefault().post(new ExceptionEvent(ex));
			throw ex;
		}

		Spotlight spotlight = Spotlight.fromJson(result);
		// The spotlight is cached before the event is posted, so the cache is already updated when
		// subscribers receive OnGetTicket.
		QacheeManager.getInstance().add(spotlight);
		EventBus.getDefault().post(new OnGetTicket(spotlight));
	}

	@Override
	protected void onCancel() {
		// nothing to do
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable t) {
		EventBus.getDefault().post(new OnGetTicketFailed());
		return false;
	}
}
