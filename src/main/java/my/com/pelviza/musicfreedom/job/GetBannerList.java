/*
 * Fetches the banner list for one banner type, caches it under a key chosen by that type and posts
 * OnGetBannerList with the list and the type. This job has no instance counter, so every queued
 * job makes its own request. A failure, including a non-200 reply that first posts ExceptionEvent,
 * ends in OnGetBannerListFailed for the same type, with no retry.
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
import my.com.pelviza.musicfreedom.event.BannerEvent.OnGetBannerList;
import my.com.pelviza.musicfreedom.event.BannerEvent.OnGetBannerListFailed;
import my.com.pelviza.musicfreedom.event.ExceptionEvent;
import my.com.pelviza.musicfreedom.model.Banner;
import my.com.pelviza.musicfreedom.model.MyException;
import my.com.pelviza.musicfreedom.util.CacheUtil;
import my.com.pelviza.musicfreedom.util.Constant.BannerType;

public class GetBannerList extends Job {
    /**
     * Selects both the request URL and the cache key.
     */
    private final int bannerType;

    public GetBannerList(int bannerType) {
        super(new Params(Priority.LOW).requireNetwork());
        this.bannerType = bannerType;
    }

    @Override
    public void onAdded() {

    }

    @Override
    @SneakyThrows
    public void onRun() {
        MyApplication context = MyApplication.getInstance();
        String url = UrlConst.getBanners(bannerType);

        Response<String> response;
        response = Ion.with(context)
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

        List<Banner> list = Banner.asList(result);
        // The cache is written before the event is posted, so a listener that reads the cache when
        // the event arrives sees this list.
        storeToCache(list);

        EventBus.getDefault().post(new OnGetBannerList(list, bannerType));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Carries bannerType so listeners can tell which of several concurrent banner requests
        // failed.
        EventBus.getDefault().post(new OnGetBannerListFailed(bannerType));
        return false;
    }


    private void storeToCache(List<Banner> list) {
        String cacheKey;
        switch (bannerType) {
            case BannerType.HOME:
                cacheKey = "home_banner";
                break;
            case BannerType.FREEDOM:
                cacheKey = "freedom_banner";
                break;
            case BannerType.EVENT:
                cacheKey = "event_banner";
                break;
            // Types other than HOME, FREEDOM and EVENT are not cached, though the list is still
            // posted.
            default:
                cacheKey = null;
                break;
        }

        if (cacheKey != null) {
            CacheUtil.put(cacheKey, list);
        }
    }
}
