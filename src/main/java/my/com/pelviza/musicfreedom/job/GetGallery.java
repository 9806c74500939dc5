/*
 * Fetches a single gallery by id, adds the parsed Gallery to the QacheeManager instance and posts
 * OnGetGallery. Only the newest constructed instance runs, whatever galleryId the older ones asked
 * for. A non-200 reply posts ExceptionEvent and throws. Any throwable posts OnGetGalleryFailed and
 * ends the job without a retry.
 */
package my.com.pelviza.musicfreedom.job;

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
import my.com.pelviza.musicfreedom.event.GalleryEvent.OnGetGallery;
import my.com.pelviza.musicfreedom.event.GalleryEvent.OnGetGalleryFailed;
import my.com.pelviza.musicfreedom.model.Gallery;
import my.com.pelviza.musicfreedom.model.MyException;

public class GetGallery extends Job {
    private static final AtomicInteger jobCounter = new AtomicInteger(0);
    private final int id;
    private final long galleryId;

    public GetGallery(long galleryId) {
        super(new Params(Priority.LOW).requireNetwork());
        this.id = jobCounter.incrementAndGet();
        this.galleryId = galleryId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    @SneakyThrows
    public void onRun() {
        // The counter ignores galleryId, so building jobs for galleries 4 then 9 leaves only
        // gallery 9 fetched.
        if (id != jobCounter.get()) {
            return;
        }

        MyApplication context = MyApplication.getInstance();
        String url = UrlConst.getGallerySingle(galleryId);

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

        Gallery gallery = Gallery.fromJson(result);
        // Added to the cache before the event is posted.
        QacheeManager.getInstance().add(gallery);

        EventBus.getDefault().post(new OnGetGallery(gallery));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // The failure event carries no gallery id, so listeners cannot tell which request failed.
        EventBus.getDefault().post(new OnGetGalleryFailed());
        return false;
    }
}
