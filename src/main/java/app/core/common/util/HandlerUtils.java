/*
 * Null-tolerant wrappers around posting to and clearing a Handler; a null runnable is ignored as
 * well.
 */
package app.core.common.util;

import android.os.Handler;

/**
 * Handler helpers; every method ignores a null handler.
 */
public final class HandlerUtils {
  private HandlerUtils() {}

  public static void post(Handler handler, Runnable runnable) {
    if (handler != null && runnable != null) {
      handler.post(runnable);
    }
  }

  public static void postDelayed(Handler handler, Runnable runnable, long delayMillis) {
    if (handler != null && runnable != null) {
      handler.postDelayed(runnable, delayMillis);
    }
  }

  public static void removeCallbacks(Handler handler) {
    if (handler != null) {
      // A null token removes every pending callback and message on this handler, including ones
      // posted by other code.
      handler.removeCallbacksAndMessages(null);
    }
  }

  public static void releaseHandler(Handler handler) {
    // Does the same as removeCallbacks; the handler stays usable afterwards.
    removeCallbacks(handler);
  }
}
