/*
 * Sends a logout POST with an empty body for the token captured at construction, and ignores the
 * reply. Only the newest constructed Logout runs. Because shouldReRunOnThrowable returns true, any
 * throwable makes the queue run the job again.
 */
package my.com.pelviza.musicfreedom.job;

import com.koushikdutta.ion.Ion;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import my.com.pelviza.musicfreedom.MyApplication;

public class Logout extends Job {
	private final static AtomicInteger jobCounter = new AtomicInteger(0);
	private final int id;
	private final String token;

	public Logout(String token) {
		super(new Params(Priority.HIGH).requireNetwork());
		id = jobCounter.incrementAndGet();
		this.token = token;
	}

	@Override
	public void onAdded() {

	}

	@Override
	public void onRun() throws InterruptedException, ExecutionException {
		if (id != jobCounter.get())
			return;

		MyApplication app = MyApplication.getInstance();
		String url = UrlConst.logout(token);
		// The result is read only to wait for completion; a failed request throws
		// ExecutionException, which triggers a rerun.
		Ion.with(app).load("POST", url).setHeader(HTTP.CONTENT_TYPE, "application/json")
				.setStringBody("").asString().withResponse().get().getResult();
	}

	@Override
	protected void onCancel() {
		// nothing to do
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable t) {
		return true;
	}
}
