/*
 * Requests the top-up packages for the stored token, parses the body into a TopUp and posts it in
 * OnGetTopUp without caching it. Only the most recently constructed instance performs the request;
 * earlier ones return at once and post nothing. A non-200 reply posts an ExceptionEvent and
 * throws. The throwable hook then posts OnGetTopUpFailed and disables retries, so a listener sees
 * both events for one failure.
 */
package my.com.pelviza.musicfreedom.job;

import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;
import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.event.ExceptionEvent;
import my.com.pelviza.musicfreedom.event.FreedomEvent.OnGetTopUp;
import my.com.pelviza.musicfreedom.event.FreedomEvent.OnGetTopUpFailed;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.model.TopUp;
import my.com.pelviza.musicfreedom.util.UserUtil;

public class GetTopUpPackage extends Job {
	private static final AtomicInteger jobCounter = new AtomicInteger(0);
	private final int id;

	public GetTopUpPackage() {
		super(new Params(Priority.LOW).requireNetwork());
		id = jobCounter.incrementAndGet();
	}

	@Override
	public void onAdded() {

	}

	@Override
	@SneakyThrows
	public void onRun() {
		// A superseded job posts neither success nor failure, so listeners should not wait on a
		// particular instance.
		if (id != jobCounter.get())
			return;

		final MyApplication app = MyApplication.getInstance();
		String token = UserUtil.getToken(app);
		String url = UrlConst.getTopUpPackage(token);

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

		// Only reached with a 200 status; the body is parsed directly as TopUp JSON.
		TopUp topUp = TopUp.fromJson(result);
		EventBus.getDefault().post(new OnGetTopUp(topUp));
	}

	@Override
	protected void onCancel() {
		// nothing to do
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable t) {
		EventBus.getDefault().post(new OnGetTopUpFailed());
		return false;
	}
}
