/*
 * Applies a span with exclusive bounds, so text inserted at either edge is not covered by it.
 */
package app.core.common.util;

import android.text.Spannable;
import android.text.Spanned;

public final class SpanUtils {
  private SpanUtils() {}

  public static void setSpan(Spannable spannable, Object what, int start, int end) {
    spannable.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }
}
