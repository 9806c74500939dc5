/*
 * Sets up process-wide services when the app process starts: crash reporting through two
 * libraries, an image loader with a week-limited disk cache, a background job queue, an on-disk
 * object cache, a default font, social and analytics SDKs, and a registration service. The
 * application keeps itself in a static field, so other code can reach the job queue and object
 * cache through getInstance. If a user is stored as logged in, an auto-login check job is queued
 * during startup.
 */
package my.com.pelviza.musicfreedom;

import android.app.Application;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.norrolor.gcm.RegistrationIntentService;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.iainconnor.objectcache.CacheManager;
import com.iainconnor.objectcache.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;

import my.com.pelviza.musicfreedom.job.AutoLoginCheckJob;
import my.com.pelviza.musicfreedom.util.AnalyticsManager;
import my.com.pelviza.musicfreedom.util.UserUtil;

import net.danlew.android.joda.JodaTimeAndroid;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * ACRA.init in initACRA reads this annotation to learn where crash reports are posted and which
 * basic-auth credentials to send.
 */
@ReportsCrashes(
    formUri = "https://crash-reports.example/acrareport",
    formUriBasicAuthLogin = "YOUR_ACRA_LOGIN",
    formUriBasicAuthPassword = "YOUR_ACRA_PASSWORD"
)
public class MyApplication extends Application {
    private JobManager jobManager;
    /**
     * Set in onCreate, so getInstance returns null until the process has created the application.
     */
    private static MyApplication instance;
    private CacheManager cacheManager;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Assigned before the init helpers run, so getInstance already returns this object while
        // they execute.
        instance = this;
        this.initACRA();
        this.initImageLoader();
        // The job queue must exist before the login check at the end of this method adds a job to
        // it.
        this.configureJobManager();
        this.initObjectCache();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        FacebookSdk.sdkInitialize(getApplicationContext());
        AnalyticsManager.initializeAnalyticsTracker(getApplicationContext());
        startService(new Intent(this, RegistrationIntentService.class));
        JodaTimeAndroid.init(this);
        // A job is added only when a user is stored as logged in; otherwise nothing is queued at
        // startup.
        if (UserUtil.isLogin(this))
            jobManager.addJobInBackground(new AutoLoginCheckJob());
    }

    private void initACRA() {
        try {
            // An IllegalStateException or OutOfMemoryError here is swallowed, so startup continues
            // without ACRA reporting.
            ACRA.init(this);
        } catch (IllegalStateException ignored) {
        } catch (OutOfMemoryError ignored) {

        }
    }

    private void initImageLoader() {
        File cacheDir = StorageUtils.getCacheDirectory(this);
        // Fade-in duration in milliseconds for images shown by the displayer below.
        int fadeInTime = 800;
        DisplayImageOptions options;
        ImageLoaderConfiguration config;
        // Defaults for every display call: clear the view, show the placeholder while loading,
        // keep downloads on disk and fade in over fadeInTime.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.placeholder)
                .displayer(new FadeInBitmapDisplayer(fadeInTime, true, true, true))
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // Create global configuration and initialize ImageLoader with this configuration
        config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new LimitedAgeDiscCache(cacheDir, 60 * 60 * 24 * 7))
                .defaultDisplayImageOptions(options)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .build();

        // The disk cache configured above keeps files for 60*60*24*7 = 604800 seconds, one week,
        // and the weak memory cache lets the garbage collector reclaim bitmaps; this init must run
        // before any ImageLoader display call.
        ImageLoader.getInstance().init(config);
    }

    private void configureJobManager() {

        Configuration.Builder builder = new Configuration.Builder(this)
                .customLogger(new CustomLogger() {
                    private static final String TAG = "JOBS";

                    @Override
                    public boolean isDebugEnabled() {
                        return false;
                    }

                    @Override
                    public void d(String text, Object... args) {
                        String.format(text, args);
                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {
                        String.format(text, args);
                    }

                    @Override
                    public void e(String text, Object... args) {
                        String.format(text, args);
                    }
                })
                .minConsumerCount(1)//always keep at least one consumer alive
                .maxConsumerCount(3)//up to 3 consumers at a time
                .loadFactor(3)//3 jobs per consumer
                .consumerKeepAlive(120);//wait 2 minutes
        // Built once per process; getJobManager returns this instance, or null before onCreate.
        jobManager = new JobManager(this, builder.build());
    }

    private void initObjectCache() {
        DiskCache diskCache;
        final int appVersion = 13;

        File cacheDir = StorageUtils.getCacheDirectory(this);
        // Objects go in a subdirectory named after the package, inside the same cache directory
        // that the image loader uses.
        File fileCacheDir = new File(cacheDir + File.separator + getPackageName());
        try {
            final int DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10MB

            // appVersion and the 10,485,760-byte limit are passed along with the directory;
            // opening the cache can throw IOException.
            diskCache = new DiskCache(fileCacheDir, appVersion, DISK_CACHE_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
            // If opening fails, the manager is built with a null disk cache rather than stopping
            // startup.
            diskCache = null;
        }

        cacheManager = CacheManager.getInstance(diskCache);
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    /**
     * Null before onCreate has run, so callers must check.
     */
    @Nullable
    public CacheManager getCacheManager() {
        return cacheManager;
    }
}
