/*
 * Turns epoch timestamps into text with patterns decoded at call time. Four formatters treat
 * values below 10,000,000,000 as seconds and scale them to milliseconds before applying their own
 * pattern. formatRelativeTime instead takes milliseconds and picks one of two patterns depending
 * on whether the time falls after the start of the current year.
 */
package app.crypto;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.core.common.StringDecoder;

/**
 * 转换时间
 */
public class TimeFormatter
{
    public static String formatTimestamp(Long timestamp) {
        // For example, 1,700,000,000 becomes 1,700,000,000,000 ms, while a value already in
        // milliseconds is left alone; a null argument throws NullPointerException on unboxing.
        if (timestamp < 10000000000L) { // 判断是否为秒级Unix时间戳
            timestamp *= 1000L; // 转换为毫秒
        }

        // Formatting uses the default locale and time zone, so the same timestamp can print
        // differently on other devices.
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        dateFormat.applyPattern(StringDecoder.decode(new byte[]{},
      new byte[]{}));

        return dateFormat.format(new Date(timestamp));
    }

    public static String formatTimestampVariant(Long timestamp) {
        if (timestamp < 10000000000L) { // 判断是否为秒级Unix时间戳
            timestamp *= 1000L; // 转换为毫秒
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat();
        dateFormat.applyPattern(StringDecoder.decode(new byte[]{},
      new byte[]{}));

        return dateFormat.format(new Date(timestamp));
    }

    /**
     * The argument must already be in milliseconds, because seconds are not scaled here.
     */
    public static String formatRelativeTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{},
      new byte[]{}));
        try {
            Date date = new Date(time);
            Calendar calendar = Calendar.getInstance();
            // These settings move the current date to January 1, 00:00:00, of the current year in
            // the default time zone, which is the boundary between the two patterns.
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            Date firstDate = calendar.getTime();
            SimpleDateFormat sdf;
            // 是否晚于今年年初
            if (date.after(firstDate)) {
                sdf = new SimpleDateFormat(StringDecoder.decode(new byte[]{},
      new byte[]{}));
            } else {
                sdf = new SimpleDateFormat(StringDecoder.decode(new byte[]{},
      new byte[]{}));
            }
            return sdf.format(date);
        } catch (Exception e) {
            // Any failure while formatting returns an empty string instead of throwing.
            return "";
        }
    }

    public  static String formatTimestampAlternative(Long timestamp) {
        // Same seconds-to-milliseconds scaling as formatTimestamp; the methods differ only in the
        // decoded pattern.
        if (timestamp < 10000000000L) { // 判断是否为秒级Unix时间戳
            timestamp *= 1000L; // 转换为毫秒
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat();
        dateFormat.applyPattern(StringDecoder.decode(new byte[]{},
      new byte[]{}));

        return dateFormat.format(new Date(timestamp));
    }
    
    public static String formatTimestampDefault(Long timestamp) {
        if (timestamp < 10000000000L) { // 判断是否为秒级Unix时间戳
            timestamp *= 1000L; // 转换为毫秒
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat();
        dateFormat.applyPattern(StringDecoder.decode(new byte[]{},
      new byte[]{}));

        return dateFormat.format(new Date(timestamp));
    }
    

}
