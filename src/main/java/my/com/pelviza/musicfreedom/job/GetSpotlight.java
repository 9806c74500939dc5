/*
 * Fetches one event's spotlight using the stored user token, then caches it and posts it on the
 * default EventBus. When the reply carries a non-empty CallerTune array, a second blocking request
 * loads that event's caller tune list, and merge copies each array entry's IsGiftable flag onto
 * the content with the same id. A static counter lets only the most recently constructed instance
 * do any work. Errors post an ExceptionEvent and are rethrown, after which the queue's throwable
 * hook posts OnGetEventFailed and declines a retry.
 */
package my.com.pelviza.musicfreedom.job;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.qachee.QacheeManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;
import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.event.ExceptionEvent;
import my.com.pelviza.musicfreedom.event.SpotlightEvent.OnGetEvent;
import my.com.pelviza.musicfreedom.event.SpotlightEvent.OnGetEventFailed;
import my.com.pelviza.musicfreedom.model.CtContent;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.model.Spotlight;
import my.com.pelviza.musicfreedom.util.UserUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSpotlight extends Job {
	/**
	 * Shared by all instances; each constructor increments it, so the newest job holds the highest
	 * id.
	 */
	private static final AtomicInteger jobCounter = new AtomicInteger(0);
	private final int id;
	private final long eventId;

	public GetSpotlight(long eventId) {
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
		// A job superseded by a newer GetSpotlight returns here and posts nothing. For example,
		// with jobs 1 and 2 queued, job 1 sees counter 2 and exits.
		if (id != jobCounter.get())
			return;

		final MyApplication app = MyApplication.getInstance();
		String token = UserUtil.getToken(app);
		String url = UrlConst.getEventNew(token, eventId);

		// get() blocks the job thread until the request finishes; a transport failure surfaces as
		// ExecutionException, which SneakyThrows lets escape onRun unchecked.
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
		JSONObject reply = new JSONObject(result);

		if (reply.has("CallerTune")) {
			JSONArray callerTunes = reply.getJSONArray("CallerTune");
			// An empty array skips the second request, leaving the content list as fromJson built
			// it.
			if (callerTunes.length() > 0) {
				List<CtContent> contents = fetchCallerTunes(app, token);
				merge(callerTunes, contents);
				spotlight.setCtContentList(contents);
			}
		}

		QacheeManager.getInstance().add(spotlight);
		EventBus.getDefault().post(new OnGetEvent(spotlight));
	}

	@Override
	protected void onCancel() {
		// nothing to do
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable t) {
		// Runs for any exception thrown from onRun, including non-200 replies, so listeners
		// receive both an ExceptionEvent and this failure event.
		EventBus.getDefault().post(new OnGetEventFailed());
		return false;
	}
	
	private List<CtContent> fetchCallerTunes(Context context, String token) 
			throws InterruptedException, ExecutionException {
		String url = UrlConst.getCallerTuneList(token, eventId);
		
		TypeToken<List<CtContent>> listType = new TypeToken<List<CtContent>>() {
		};

		return Ion.with(context).load(url)
				.setHeader(HTTP.CONTENT_TYPE, "application/json").as(listType)
				.get();
	}
	
	/**
	 * Indexes contents by content id, then sets giftable on the content matching each array entry;
	 * unmatched entries are ignored. Example: contents A and B with entry {ContentId: B,
	 * IsGiftable: true} leave A unchanged and make B giftable. With duplicate ids the later
	 * content wins the map, so the earlier one is never updated. A missing ContentId or IsGiftable
	 * key throws JSONException and fails the job.
	 */
	private void merge(JSONArray array, List<CtContent> contents) 
			throws JSONException {
		Map<String, CtContent> map = new HashMap<String, CtContent>(contents.size());
		for (int i = 0; i < contents.size(); i++) {
			map.put(contents.get(i).getContentID(), contents.get(i));
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject entry = array.getJSONObject(i);
			CtContent content = map.get(entry.getString("ContentId"));
			if (content != null) {
				content.setGiftable(entry.getBoolean("IsGiftable"));
			}
		}		
	}
}
