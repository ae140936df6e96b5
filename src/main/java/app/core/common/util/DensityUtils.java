/*
 * Converts dp to pixels and reads the screen size from the system display metrics, so no Context
 * is needed.
 */
package app.core.common.util;

import android.content.res.Resources;

public final class DensityUtils {
  private DensityUtils() {}

  /**
   * dp to px, rounded to whole pixels.
   */
  public static int dp2px(float dp) {
    // Adding 0.5 before truncating rounds to nearest for positive values: 10dp at density 2.75 is
    // 27.5, plus 0.5 is 28.
    return (int) (dpToPx(dp) + 0.5f);
  }

  /**
   * dp to px, unrounded.
   */
  public static float dpToPx(float dp) {
    return dp * Resources.getSystem().getDisplayMetrics().density;
  }

  public static int getScreenWidth() {
    return Resources.getSystem().getDisplayMetrics().widthPixels;
  }

  public static int getScreenHeight() {
    return Resources.getSystem().getDisplayMetrics().heightPixels;
  }
}
