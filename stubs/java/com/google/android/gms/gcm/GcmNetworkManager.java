// Stand-in for Play services GCM's GcmNetworkManager: keeps scheduled tasks in memory (nothing runs them).
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GcmNetworkManager {
    private static GcmNetworkManager sInstance;

    private final Context appContext;
    private final Map<String, Task> tasks = new LinkedHashMap<String, Task>();

    private GcmNetworkManager(Context appContext) {
        this.appContext = appContext;
    }

    /** One manager per application context (a new application gets a fresh, empty manager). */
    public static synchronized GcmNetworkManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.appContext != app) {
            sInstance = new GcmNetworkManager(app);
        }
        return sInstance;
    }

    /** Adds the task, replacing any task with the same tag and service. */
    public synchronized void schedule(Task task) {
        tasks.put(key(task.getTag(), task.getServiceName()), task);
    }

    public synchronized void cancelTask(String tag, Class<? extends GcmTaskService> gcmTaskService) {
        tasks.remove(key(tag, gcmTaskService.getName()));
    }

    /** The tasks scheduled and not cancelled, in scheduling order. */
    public synchronized List<Task> getScheduledTasks() {
        return new ArrayList<Task>(tasks.values());
    }

    private static String key(String tag, String serviceName) {
        return serviceName + "#" + tag;
    }
}
