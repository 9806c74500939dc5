/*
 * Fetches one page of a gallery's items from the API as a low-priority job that waits for a
 * network connection. onRun makes a blocking request. A non-200 reply is parsed as an error,
 * posted as an ExceptionEvent and thrown. A 200 reply is parsed into a list and posted as the
 * photo or video event. Any throw reaches shouldReRunOnThrowable, which posts the matching failure
 * event and stops the job from being run again.
 */
package my.com.pelviza.musicfreedom.job;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.List;

import lombok.SneakyThrows;
import my.com.pelviza.musicfreedom.MyApplication;
import my.com.pelviza.musicfreedom.event.ExceptionEvent;
import my.com.pelviza.musicfreedom.event.GalleryEvent.OnGetGalleryPhotoList;
import my.com.pelviza.musicfreedom.event.GalleryEvent.OnGetGalleryPhotoListFailed;
import my.com.pelviza.musicfreedom.event.GalleryEvent.OnGetGalleryVideoList;
import my.com.pelviza.musicfreedom.event.GalleryEvent.OnGetGalleryVideoListFailed;
import my.com.pelviza.musicfreedom.model.GalleryItem;
import my.com.pelviza.musicfreedom.model.MyException;

/**
 * No latest-only counter here: the photo and video tabs are built together and both requests must
 * land. filterType 0 posts the photo events, any other value the video events.
 */
public class GetGalleryItemList extends Job {
    private final long galleryId;
    private final int filterType;
    private final int take;
    private final int skip;

    public GetGalleryItemList(long galleryId, int filterType, int take, int skip) {
        // requireNetwork makes the queue hold the job until a connection is available.
        super(new Params(Priority.LOW).requireNetwork());
        this.galleryId = galleryId;
        this.filterType = filterType;
        this.take = take;
        this.skip = skip;
    }

    @Override
    public void onAdded() {

    }

    @Override
    @SneakyThrows
    public void onRun() {
        MyApplication context = MyApplication.getInstance();
        String url = UrlConst.getGalleryItems(galleryId, filterType, take, skip);

        // get() blocks the job's thread until the reply arrives or the request fails. A failure
        // throws and ends up in shouldReRunOnThrowable.
        Response<String> response = Ion.with(context)
                .load(url)
                .setHeader("Content-Type", "application/json")
                .asString()
                .withResponse()
                .get();

        String result = response.getResult();
        int code = response.getHeaders().code();
        // On any status other than 200 the body is read as an error. The error is then reported
        // twice: once here as an ExceptionEvent, and again by the failure event posted from
        // shouldReRunOnThrowable.
        if (code != HttpStatus.SC_OK) {
            MyException exception = MyException.parse(result);
            EventBus.getDefault().post(new ExceptionEvent(exception));
            // SneakyThrows lets a checked exception leave onRun even though onRun declares none.
            throw exception;
        }

        List<GalleryItem> list = GalleryItem.asList(result);
        if (filterType == 0) {
            EventBus.getDefault().post(new OnGetGalleryPhotoList(list));
        } else {
            EventBus.getDefault().post(new OnGetGalleryVideoList(list));
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // The failure goes to the tab that asked, so the other tab keeps waiting for its own
        // reply.
        if (filterType == 0) {
            EventBus.getDefault().post(new OnGetGalleryPhotoListFailed());
        } else {
            EventBus.getDefault().post(new OnGetGalleryVideoListFailed());
        }
        // Returning false means the job is dropped after one failure and is not run again.
        return false;
    }
}
