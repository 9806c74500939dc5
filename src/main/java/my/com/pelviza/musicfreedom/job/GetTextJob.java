/*
 * Downloads one text-store entry selected by textType and writes the raw body into AgmoCache,
 * keyed by the request URL. It posts no success event. Unlike the sibling jobs it never compares
 * its id with the counter, so every queued instance runs. A non-200 reply posts an ExceptionEvent
 * and throws, and the job is not retried.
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
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.util.AgmoCache;

public class GetTextJob extends Job {
	private static final AtomicInteger jobCounter = new AtomicInteger(0);
	private final int id;
	private final int textType;

	public GetTextJob(int textType) {
		super(new Params(Priority.LOW).requireNetwork());
		id = jobCounter.incrementAndGet();
		this.textType = textType;
	}

	@Override
	public void onAdded() {

	}

	@Override
	@SneakyThrows
	public void onRun() {
		final MyApplication app = MyApplication.getInstance();
		// The URL also serves as the cache key, so readers must build it the same way to find the
		// text.
		String url = UrlConst.getTextStoreSingle(textType);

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

		// Reached only on a 200 reply, so an error body is never written to the cache.
		AgmoCache.write(app, url, result);
	}

	@Override
	protected void onCancel() {
		// nothing to do
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable t) {
		// No screen waits on a text; the gallery screens' failure event is not posted for it.
		return false;
	}
}
