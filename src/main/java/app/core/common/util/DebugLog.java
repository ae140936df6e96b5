/*
 * Static helpers that turn stack traces, timestamps, Bundles and object fields into text, writing
 * them to logcat or appending them to a file on external storage. The only state shared between
 * calls is the lazily opened file stream used by writeToFile. The level-specific log methods,
 * logObjects and setEnabled have empty bodies, so failures that bundleToString routes through
 * logObjects produce no output.
 */
package app.core.common.util;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import app.core.common.StringDecoder;

/**
 * Debug logging helpers. The level-specific log methods are disabled no-ops.
 */
public final class DebugLog {
  /**
   * The private constructor blocks instantiation, since every member is static.
   */
  private DebugLog() {}

  public static final String LOG_TAG = StringDecoder.decode(new byte[]{},new byte[]{});
  public static final boolean DEBUG_ENABLED = false;


  /**
   * Logs every frame of the current thread's stack at info level under the
   * given tag, as method name followed by class name.
   */
  public static final void logCallStack(String TAG) {
    // A new Throwable captures the stack at this point, so the first frame logged is logCallStack
    // itself, followed by its callers (logStack, then its caller, when reached through logStack).
    StackTraceElement elements[] = new Throwable().getStackTrace();
    for (StackTraceElement element : elements) {
      Log.i(TAG, element.getMethodName()+StringDecoder.decode(new byte[]{},new byte[]{})+element.getClassName());
    }
  }

  /**
   * 根据时间戳格式化时间，参数小于10000000000时视为秒并转为毫秒
   */
  public static String formatTime(Long time) {
    // Values below 10,000,000,000 are taken as seconds, so 1,700,000,000 becomes 1,700,000,000,000
    // ms, while 1,700,000,000,000 is already above the threshold and is used as is; a null
    // argument fails on unboxing.
    Long millis = time < 10000000000L ? time * 1000L : time;
    // A fresh formatter on each call means no formatter state is shared between threads.
    SimpleDateFormat dateFormat = new SimpleDateFormat();
    dateFormat.applyPattern(StringDecoder.decode(new byte[]{},new byte[]{}));
    return dateFormat.format(new Date(millis));
  }

  /**
   * Converts the entries of a Bundle to a string, one key and value per line.
   */
  public static final String bundleToString(Bundle in) {
    // A null Bundle yields a fixed decoded string instead of an exception.
    if (in == null) {
      return StringDecoder.decode(new byte[]{},new byte[]{});
    }
    StringBuilder sb = new StringBuilder();
    try {
      for (String key : in.keySet()) {
        sb.append(key).append(StringDecoder.decode(new byte[]{},new byte[]{}));
        sb.append(in.get(key)).append("\n");
      }
    } catch (Exception e) {
      logObjects(LOG_TAG, e);
    }
    return sb.toString();
  }

  public static final void logError(Object msg) {
	  return;
  }
  
  /**
   * Opened on the first writeToFile call in append mode and kept open, since this class never
   * closes it.
   */
  private static FileOutputStream logStream=null;

  /**
   * Appends a timestamped entry to a log file on external storage.
   */
  public static void writeToFile(String content) {

		/* 定义文件保存位置、文件名 */
		try {
			// The outer check skips locking once the stream exists, and the inner check under the
			// class lock stops two threads from both opening the file.
			if (logStream==null) {
				synchronized(DebugLog.class){
					if (logStream==null) {
						logStream=new FileOutputStream(new File(Environment.getExternalStorageDirectory(), StringDecoder.decode(new byte[]{},new byte[]{})),true);
		        	}
		        }
			}
			// Each entry is a header of the formatted current time plus a decoded suffix, then the
			// content, each followed by a newline; flush pushes it to the file at once.
			String line = DebugLog.formatTime(System.currentTimeMillis()) + StringDecoder.decode(new byte[]{},new byte[]{});
			logStream.write(line.getBytes());
			logStream.write("\n".getBytes());
			logStream.write(content.getBytes());
			logStream.write("\n".getBytes());
			logStream.flush();
		} catch (Exception e) {
			// Errors are printed and swallowed, so callers never see them; if opening failed,
			// logStream stays null and the next call tries again.
			e.printStackTrace();
		}
	}

  /**
   * Logs the current thread's stack under the default tag.
   */
  public static final void logStack() {
    logCallStack(LOG_TAG);
  }

  /**
   * 获取异常信息
   */
  public static String stackTraceToString(Throwable throwable) {
    return Log.getStackTraceString(throwable);
  }

  /**
   * Dumps the declared fields of an object as a string, one name and value
   * per line.
   */
  public static String objectToString(Object in) {

    if (in == null) {
      return StringDecoder.decode(new byte[]{},new byte[]{});
    }
    Field[] allFields = null;
    StringBuffer sb = new StringBuffer();

    try {
      // Only fields declared on the runtime class are listed, static ones included; inherited
      // fields are not.
      allFields = in.getClass().getDeclaredFields();

      for (Field field : allFields) {
        field.setAccessible(true);
        Object value = field.get(in);

        // Arrays are copied element by element through reflection so that primitive arrays print
        // their contents, e.g. int[]{1, 2} prints as [1, 2].
        if (value != null && value.getClass().isArray()) {
          Object[] items = new Object[Array.getLength(value)];
          for (int i = 0; i < items.length; i++) {
            items[i] = Array.get(value, i);
          }
          value = Arrays.asList(items);
        }

        sb.append(field.getName()).append(StringDecoder.decode(new byte[]{},new byte[]{}));
        sb.append(value).append("\n");
      }
    } catch (Exception e) {
    }
    return sb.toString();
  }

  public static final void logObjects(Object... in) {
  }

  public static final void logWarning(Object msg) {
    return;
  }

  public static final void logInfo(Object msg) {
    return;
  }

  public static final void logDebug(Object msg) {
    return;
  }

  public static final void logVerbose(Object msg) {
    return;
  }

  public static final void logWarningTagged(Object tag, Object msg) {
    return;
  }

  public static final void logInfoTagged(Object tag, Object msg) {
    return;
  }

  public static final void logDebugTagged(Object tag, Object msg) {
    return;
  }

  public static final void logVerboseTagged(Object tag, Object msg) {
    return;
  }

  public static final void logWithTag(Object tag, Object... msgs) {
    return;
  }

  public static final void logErrorTagged(Object tag, Object msg, Throwable t) {
    return;
  }

  /**
   * The argument is ignored; DEBUG_ENABLED is a final constant and cannot change.
   */
  public static void setEnabled(boolean enabled) {
  }

  public static final void logWtfTagged(Object tag, Object msg, Throwable t) {
    return;
  }
}
