/*
 * Shows short toasts with the application context from any thread, posting to a main-looper
 * handler when called from another thread.
 */
package app.core.main.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralrivia.cctool.app.App;

public class ToastUtils {
    private static volatile ToastUtils instance = null;
    /**
     * Bound to the main looper at construction, so the singleton can be created on any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static ToastUtils getInstance() {
        if (instance == null) {
            synchronized (ToastUtils.class) {
                if (instance == null) {
                    instance = new ToastUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Shows a short toast; calls from other threads are posted to the main thread.
     */
    public void show(final CharSequence text) {
        // Toast needs a thread with a Looper; comparing loopers keeps main-thread calls
        // synchronous and moves the rest onto the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getApp(), text, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.getApp(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
