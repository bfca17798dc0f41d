package com.lzy.o_eye;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the com.lzy.o_eye app watcher (here named a_2, as its callers name it): it counts
 * the started activities of the application and tells its listeners when the first one starts
 * (foreground) and when the last one stops (background). a(Application) = the watcher of that
 * application, a(b_2) = add a listener, a() = stop watching.
 */
public class a_2 implements Application.ActivityLifecycleCallbacks {

    private static a_2 instance;

    private final Application application;
    private final List<b_2> listeners = new ArrayList<>();
    private int started;
    private boolean registered;

    private a_2(Application application) {
        this.application = application;
    }

    public static synchronized a_2 a(Application application) {
        if (instance == null || instance.application != application) {
            instance = new a_2(application);
        }
        return instance;
    }

    public a_2 a(b_2 listener) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
        listeners.add(listener);
        return this;
    }

    public void a() {
        if (registered) {
            application.unregisterActivityLifecycleCallbacks(this);
            registered = false;
        }
        listeners.clear();
        started = 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (++started == 1) {
            for (b_2 listener : new ArrayList<>(listeners)) {
                listener.a();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            for (b_2 listener : new ArrayList<>(listeners)) {
                listener.b();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
