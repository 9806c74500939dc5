/*
 * Sends the phone-login request, built by parsing the LoginOtp's string form as JSON, and turns
 * the reply body into login events. A reply with AccessToken stores the token and user and posts a
 * sticky OnSuccess. A reply with ErrorCode is mapped to OnRequireTac, OnInvalidTac or OnFailed,
 * and a reply with neither key posts nothing. The HTTP status is never checked. A body that fails
 * to parse posts an ExceptionEvent and is rethrown, after which shouldReRunOnThrowable also posts
 * OnFailed and no retry happens. Only the newest constructed instance runs.
 */
package my.com.pelviza.musicfreedom.job;

import android.text.TextUtils;

import com.norrolor.util.Util;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.ion.Ion;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.event.ExceptionEvent;
import my.com.pelviza.musicfreedom.event.LoginEvent.OnFailed;
import my.com.pelviza.musicfreedom.event.LoginEvent.OnInvalidTac;
import my.com.pelviza.musicfreedom.event.LoginEvent.OnRequireTac;
import my.com.pelviza.musicfreedom.event.LoginEvent.OnSuccess;
import my.com.pelviza.musicfreedom.model.LoginOtp;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.model.User;
import my.com.pelviza.musicfreedom.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOtpJob extends Job {
	private static final AtomicInteger jobCounter = new AtomicInteger(0);
	private final int id;
	private final LoginOtp login;

	public LoginOtpJob(LoginOtp login) {
		super(new Params(Priority.HIGH).requireNetwork());
		id = jobCounter.incrementAndGet();
		this.login = login;
	}

	@Override
	public void onAdded() {

	}

	/**
	 * Reply error codes that select a verification event instead of the generic OnFailed.
	 */
	private static final int VERIFICATION_CODE_REQUIRED = 1003;
	private static final int VERIFICATION_CODE_INVALID = 1004;

	@Override
	public void onRun() throws InterruptedException, ExecutionException,
			JSONException {
		if (id != jobCounter.get())
			return;

		final String url = UrlConst.loginOtp();
		final MyApplication app = MyApplication.getInstance();
		// leave out the verification code when it is empty
		JsonObject jLogin = Util.getGson().fromJson(login.toString(),
				JsonElement.class).getAsJsonObject();
		// Removing the key, rather than sending it empty, keeps the field out of the request body
		// entirely.
		if (TextUtils.isEmpty(login.getVerificationCode())) {
			jLogin.remove("VerificationCode");
		}
		// The response status is discarded here; success or error is decided only from the keys
		// found in the body below.
		String result = Ion.with(app).load(url).setJsonObjectBody(jLogin)
				.asString().withResponse().get().getResult();

		try {
			JSONObject reply = new JSONObject(result);
			if (reply.has("AccessToken")) {
				User user = User.fromJson(result);
				user.setPhoneNumber(login.getPhoneNumber());
				UserUtil.setToken(app, user.getAccessToken());
				UserUtil.setUser(app, user);

				// postSticky keeps the event in the bus, so a subscriber that registers after
				// login completes still receives it.
				EventBus.getDefault().postSticky(new OnSuccess());
			} else if (reply.has("ErrorCode")) {
				// error
				MyException ex = MyException.parse(result);
				// OTP required
				if (VERIFICATION_CODE_REQUIRED == ex.getError().getErrorCode()) {
					EventBus.getDefault().post(new OnRequireTac());
				} else if (VERIFICATION_CODE_INVALID == ex.getError().getErrorCode()) {
					EventBus.getDefault().post(new OnInvalidTac(ex));
				} else
					EventBus.getDefault().post(new OnFailed(ex));
			}
		} catch (JsonSyntaxException | JSONException e) {
			// The body that failed to parse is still handed to MyException.parse to build the
			// ExceptionEvent.
			MyException ex = MyException.parse(result);
			EventBus.getDefault().post(new ExceptionEvent(ex));
			throw e;
		}
	}

	@Override
	protected void onCancel() {
		// nothing to do
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable t) {
		// t.getMessage() may be any exception text, such as a network failure message, not
		// necessarily a server error body.
		EventBus.getDefault()
				.post(new OnFailed(MyException.parse(t.getMessage())));
		return false;
	}
}
