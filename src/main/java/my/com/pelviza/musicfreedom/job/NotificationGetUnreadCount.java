/*
 * When a user is logged in, asks the server for the unread notification count and stores only
 * whether it is above zero in the "hasUnread" preference. It then posts OnUpdateNotificationCount
 * with no payload, so listeners read the preference. Only the newest constructed instance runs,
 * and nothing happens when no user is logged in. Failures post an ExceptionEvent and are not
 * retried.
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
import my.com.pelviza.musicfreedom.event.NotificationEvent.OnUpdateNotificationCount;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.util.PrefUtil;
import my.com.pelviza.musicfreedom.util.UserUtil;

import org.json.JSONObject;

public class NotificationGetUnreadCount  extends Job {
	private static final AtomicInteger jobCounter = new AtomicInteger(0);
	private final int id;

	public NotificationGetUnreadCount() {
		super(new Params(Priority.HIGH).requireNetwork());
		id = jobCounter.incrementAndGet();
	}

	@Override
	public void onAdded() {
		// nothing to do
	}

	@Override
	@SneakyThrows
	public void onRun() {
		if (id != jobCounter.get())
			return;

		MyApplication app = MyApplication.getInstance();
		if (UserUtil.isLogin(app)) {
			String token = UserUtil.getToken(app);
			String url = UrlConst.getNotificationUnreadCount(token);
			
			// Uses an explicit GET with an empty string body and a JSON content type.
			Response<String> response = Ion.with(app).load("GET", url)
					.setHeader(HTTP.CONTENT_TYPE, "application/json").setStringBody("")
					.asString().withResponse().get();

			String result = response.getResult();

			HeadersResponse headers = response.getHeaders();
			if (headers.code() != HttpStatus.SC_OK) {
				MyException ex = MyException.parse(result);
				EventBus.getDefault().post(new ExceptionEvent(ex));
				throw ex;
			}

			JSONObject reply = new JSONObject(result);
			// A missing Result key counts as no unread items. Result 3 stores true, while Result 0
			// or an absent key stores false.
			boolean hasUnread = reply.has("Result") ? reply.getInt("Result") > 0 : false;
			PrefUtil.setBoolean(app, "hasUnread", hasUnread);
			
			// Posted only after the preference write, so a listener that reads "hasUnread" gets
			// the new value.
			EventBus.getDefault().post(new OnUpdateNotificationCount());
		}
	}

	@Override
	protected void onCancel() {
		// nothing to do
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable t) {
		return false;
	}
}
