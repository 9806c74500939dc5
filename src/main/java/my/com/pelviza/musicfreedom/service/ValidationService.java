package my.com.pelviza.musicfreedom.service;

import android.content.Context;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.TaskParams;

import my.com.pelviza.musicfreedom.job.AutoLoginCheckJob;

public class ValidationService extends GcmTaskService {

    public static void schedule(Context context) {
        // Runs AutoLoginCheckJob daily (86400 s = 24 h) within a one-hour flex (3600 s). PeriodicTask
        // takes seconds. It persists across reboots under the tag "validator", which cancelTask uses.
        PeriodicTask task = new PeriodicTask.Builder()
                .setService(ValidationService.class)
                .setPeriod(86400)
                .setFlex(3600) //set the flex time to 1 hour
                        .setTag("validator")
                        .setPersisted(true)
                .setRequiredNetwork(0)
                        .setRequiresCharging(false)
                        .build();
        GcmNetworkManager.getInstance(context).schedule(task);
    }

    public static void cancelTask(Context context) {
        GcmNetworkManager.getInstance(context).cancelTask("validator", ValidationService.class);
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        AutoLoginCheckJob j = new AutoLoginCheckJob();
        j.onAdded();
        try {
            j.onRun();
        }catch(Throwable e){
            e.printStackTrace();
        }

        // Errors from the job are only logged, and the same result is returned either way.
        return 0;
    }
}
