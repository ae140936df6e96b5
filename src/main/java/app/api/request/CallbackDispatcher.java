/*
 * Static helpers deliver start, success and failure callbacks to a ResultListener, either on the
 * caller's thread or on the Android main thread. With isOnMain false the callbacks run at once on
 * the calling thread. With it true they run inline when the current Looper is the main Looper, and
 * otherwise they are posted through App.getApp().post. Success and failure each call the
 * listener's result method and then onFinish. The short dispatchStart, dispatchSuccess and
 * dispatchFailure overloads always pass true. The instance methods form a do-nothing listener
 * whose onStart records a timestamp.
 */
package app.api.request;

import android.os.Looper;

import com.ralrivia.cctool.app.App;

import app.core.common.StringDecoder;
import app.framework.core.data.api.base.ApiResponse;

/**
 * This class will dispatch interface return results to the UI layer
 */
public class CallbackDispatcher<T> implements ResultListener<T> {

    /**
     * Set by onStart to the wall-clock time in milliseconds; nothing in this class reads it.
     */
    public long startTime;

    public static <T> void dispatchSuccessOn(
            final ResultListener<T> listener,
            final ApiResponse<T> bean,
            final boolean isOnMain
    ) {
        // No thread switch: the callbacks run synchronously on whatever thread made the call.
        if (!isOnMain) {
            if (listener != null) {
                listener.onSuccess(bean);
                listener.onFinish(bean);
            }
            return;
        }

        // already on main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (listener != null) {
                listener.onSuccess(bean);
                listener.onFinish(bean);
            }
        } else {
            // From a background thread the work is queued for the main thread, and the null check
            // runs only when the posted block executes.
            App.getApp().post(() -> {
                if (listener != null) {
                    try {
                        // exceptions thrown by the listener are reported as an error
                        listener.onSuccess(bean);
                        listener.onFinish(bean);
                    } catch (Exception e) {
                        // This applies only on the posted path. A listener exception becomes a
                        // failure response with code -2, and because the block is already on the
                        // main thread, dispatchFailure calls onError and onFinish inline. If
                        // onFinish itself threw, the listener receives onFinish a second time.
                        e.printStackTrace();
                        final ApiResponse<T> response = new ApiResponse<>();
                        response.code = -2;
                        response.msg = StringDecoder.decode(new byte[]{}, new byte[]{});
                        dispatchFailure(listener, response);
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onSuccess(ApiResponse<T> bean) {
    }

    @Override
    public void onError(ApiResponse<T> bean) {
    }

    @Override
    public void onFinish(ApiResponse<T> bean) {
    }

    public static <T> void dispatchFailure(
            final ResultListener<T> listener,
            final ApiResponse<T> bean
    ) {
        // Failures dispatched this way always target the main thread.
        dispatchFailureOn(listener, bean, true);
    }

    public static <T> void dispatchStart(
            final ResultListener<T> listener
    ) {
        dispatchStartOn(listener, true);
    }

    public static <T> void dispatchSuccess(
            final ResultListener<T> listener,
            final ApiResponse<T> bean
    ) {
        dispatchSuccessOn(listener, bean, true);
    }

    /**
     * Mirrors dispatchSuccessOn, but the posted block does not catch exceptions thrown by the
     * listener.
     */
    public static <T> void dispatchFailureOn(
            final ResultListener<T> listener,
            final ApiResponse<T> bean,
            final boolean isOnMain
    ) {
        if (!isOnMain) {
            if (listener != null) {
                listener.onError(bean);
                listener.onFinish(bean);
            }
            return;
        }
        // already on main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (listener != null) {
                listener.onError(bean);
                listener.onFinish(bean);
            }
        } else {
            App.getApp().post(() -> {
                if (listener != null) {
                    listener.onError(bean);
                    listener.onFinish(bean);
                }
            });
        }
    }

    /**
     * Only onStart is delivered here; no onFinish follows a start.
     */
    public static <T> void dispatchStartOn(
            final ResultListener<T> listener,
            boolean isOnMain
    ) {
        if (!isOnMain) {
            if (listener != null) {
                listener.onStart();
            }
            return;
        }
        // already on main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (listener != null) {
                listener.onStart();
            }
        } else {
            App.getApp().post(() -> {
                if (listener != null) {
                    listener.onStart();
                }
            });
        }
    }

}
