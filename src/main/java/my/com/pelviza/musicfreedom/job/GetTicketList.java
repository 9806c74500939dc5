/*
 * Loads a list of the user's tickets as Spotlight entries, passing take and skip straight to the
 * URL builder. Entries that carry a ticket are cached, the rest are removed, and the filtered list
 * is posted in OnGetTicketList. Only the newest constructed instance runs. Errors post an
 * ExceptionEvent, then the throwable hook posts OnGetTicketListFailed, with no retry.
 */
package my.com.pelviza.musicfreedom.job;

import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.qachee.QacheeManager;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;
import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.event.ExceptionEvent;
import my.com.pelviza.musicfreedom.event.TicketEvent.OnGetTicketList;
import my.com.pelviza.musicfreedom.event.TicketEvent.OnGetTicketListFailed;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.model.Spotlight;
import my.com.pelviza.musicfreedom.util.UserUtil;

public class GetTicketList extends Job {
	private static final AtomicInteger jobCounter = new AtomicInteger(0);
	private final int id;
	private final int take;
	private final int skip;

	public GetTicketList(int take, int skip) {
		super(new Params(Priority.LOW).requireNetwork());
		id = jobCounter.incrementAndGet();
		this.take = take;
		this.skip = skip;
	}

	@Override
	public void onAdded() {

	}

	@Override
	@SneakyThrows
	public void onRun() {
		if (id != jobCounter.get())
			return;

		final MyApplication app = MyApplication.getInstance();
		String token = UserUtil.getToken(app);
		String url = UrlConst.getTickets(token, take, skip);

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

		List<Spotlight> list = Spotlight.asList(result);
		// An entry without a Ticket lacks the details to be cached: drop it from the list and
		// cache the rest.
		int len = list.size();
		// Walking from the end lets remove(i) run without shifting entries not yet visited. For
		// three entries where index 1 has no ticket, removing it moves only index 2, which is
		// already handled, and index 0 is checked next. The posted list keeps the server's order,
		// while caching happens last to first.
		for (int i = len - 1; i >= 0; i--) {
			Spotlight spotlight = list.get(i);
			if (spotlight.getTicket() != null) {
				QacheeManager.getInstance().add(list.get(i));
			} else {
				list.remove(i);
			}
		}

		// Posted even when every entry was dropped; in that case the list is empty.
		EventBus.getDefault().post(new OnGetTicketList(list));
	}

	@Override
	protected void onCancel() {
		// nothing to do
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable t) {
		EventBus.getDefault().post(new OnGetTicketListFailed());
		return false;
	}
}
