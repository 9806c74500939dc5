/*
 * Asks the server about the installed app version and posts the status it returns. It reads the
 * version name from the package manager and builds the version URL from it and the fixed argument
 * "2". It then sends a blocking GET. A non-200 reply posts ExceptionEvent and throws. Otherwise
 * the Status field of the JSON body is posted as OnAppVersionUpdate unless it is 3. Only the most
 * recently constructed instance contacts the server.
 */
package my.com.pelviza.musicfreedom.job;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;
import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.event.AppEvent.OnAppVersionUpdate;
import my.com.pelviza.musicfreedom.event.ExceptionEvent;
import my.com.pelviza.musicfreedom.model.MyException;

import org.json.JSONObject;

public class CheckAppVersion extends Job {

    private static final AtomicInteger jobCounter = new AtomicInteger(0);
    private final int id;

    public CheckAppVersion() {
        super(new Params(Priority.HIGH).requireNetwork());
        this.id = jobCounter.incrementAndGet();
    }

    @Override
    public void onAdded() {

    }

    @Override
    @SneakyThrows
    public void onRun() {
        // Earlier instances return at once; only the newest check runs.
        if (this.id != jobCounter.get()) {
            return;
        }

        Context context = MyApplication.getInstance();

        // Fallback that is sent if the package lookup below fails.
        String versionName = "1.0";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);

            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String url = UrlConst.getVersion(versionName, "2");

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

        JSONObject jsonObject = new JSONObject(result);
        // getInt throws JSONException when Status is missing or can't be read as an int;
        // SneakyThrows lets it leave onRun undeclared, and the job is not retried.
        int versionStatus = jsonObject.getInt("Status");

        // status 3 is not reported
        if (versionStatus != 3) {
            EventBus.getDefault().post(new OnAppVersionUpdate(versionStatus));
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
