/*
 * Application base that creates a main-looper handler in onCreate before it calls the onInit hook,
 * so subclasses can already post from onInit. Subclasses must supply the page through createPage.
 */
package sdk.core.common.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import lib.core.common.page.base.PageFragment;

/**
 * The application base: settings, the main-thread handler and the home page.
 */
public abstract class BaseApplication extends Application {
    private Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        onInit();
    }

    public void onInit() {
    }

    public abstract PageFragment createPage();

    public SharedPreferences getPreferences() {
        // One private preferences file named after the package; every call opens that same file.
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    public void post(Runnable runnable) {
        // Queues the task on the main thread from any thread; only valid after onCreate has set
        // the handler.
        mainHandler.post(runnable);
    }
}
