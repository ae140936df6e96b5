/*
 * Keeps the most recently created or resumed activity so code without a Context can reach one; it
 * only sees these events once registered as the application's activity lifecycle callbacks.
 */
package app.core.common.util.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ralrivia.cctool.app.App;

/**
 * Follows the activities to know the one on top.
 */
public class ContextHolder implements Application.ActivityLifecycleCallbacks {
    private static final ContextHolder instance = new ContextHolder();

    private Activity topActivity;

    public static ContextHolder getInstance() {
        return instance;
    }

    /**
     * The activity on top, else the application.
     */
    public Context getContext() {
        // Falls back to App.getApp(), so callers must not assume an Activity; DialogManager checks
        // for this.
        return topActivity != null ? topActivity : App.getApp();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the tracked one: if B was resumed over A and
        // B is destroyed, getContext returns App until A resumes again.
        if (topActivity == activity) {
            topActivity = null;
        }
    }
}
