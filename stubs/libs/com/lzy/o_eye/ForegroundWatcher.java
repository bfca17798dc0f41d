package com.lzy.o_eye;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the com.lzy.o_eye app watcher: it counts
 * the started activities of the application and tells its listeners when the first one starts
 * (foreground) and when the last one stops (background).
 */
public class ForegroundWatcher implements Application.ActivityLifecycleCallbacks {

    private static ForegroundWatcher instance;

    private final Application application;
    private final List<ForegroundListener> listeners = new ArrayList<>();
    private int started;
    private boolean registered;

    private ForegroundWatcher(Application application) {
        this.application = application;
    }

    public static synchronized ForegroundWatcher get(Application application) {
        if (instance == null || instance.application != application) {
            instance = new ForegroundWatcher(application);
        }
        return instance;
    }

    public ForegroundWatcher addListener(ForegroundListener listener) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
        listeners.add(listener);
        return this;
    }

    public void stop() {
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
            for (ForegroundListener listener : new ArrayList<>(listeners)) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            for (ForegroundListener listener : new ArrayList<>(listeners)) {
                listener.onBackground();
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
