/*
 * Identifies the device ROM by reading system properties through a shell command, and caches the
 * result in the static fields romType and romVersion. Every isRom* check and both getters go
 * through isRom, which probes only on the first call that finds romType null and afterwards just
 * compares. getSystemProperty builds the command line and runs it with execCommand, which returns
 * the trimmed standard output. Separate helpers inspect Build.DISPLAY and Build.MANUFACTURER or
 * set the status bar appearance.
 */
package app.crypto;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import app.core.common.StringDecoder;

public class RomUtils {


  //======================== rom type definition ========================
  private static final String unusedRomKey = /*not used*/
    StringDecoder.decode(
      new byte[]{},
      new byte[]{}
    );
  /**
   * The romId* constants are the values romType can hold besides an upper-cased manufacturer name,
   * so callers can compare them with getRomType().
   */
  public static final String            romIdMiui    =
    StringDecoder.decode(
      new byte[]{},
      new byte[]{}
    );
  public static final String            romIdSecond  =
    StringDecoder.decode(
      new byte[]{},
      new byte[]{}
    );
  public static final String            romIdFlyme   =
    StringDecoder.decode(
      new byte[]{},
      new byte[]{}
    );
  public static final String            romIdFourth  =
    StringDecoder.decode(
      new byte[]{},
      new byte[]{}
    );
  public static final String              romIdFifth   =
    StringDecoder.decode(
      new byte[]{},
      new byte[]{}
    );
  public static final String     romIdSixth   =
    StringDecoder.decode(
      new byte[]{},
      new byte[]{}
    );
  public static final String romIdSeventh   =
    StringDecoder.decode(
      new byte[]{},
      new byte[]{}
    );
  //======================== rom property key ========================
  private static final String romKeyMiui = StringDecoder.decode(
    new byte[]{},
    new byte[]{}
  );
  /**
   * isRom probes these keys in the order romKeyMiui, romKeyB, romKeyC, romKeyE, romKeyD, and the
   * first key with a non-empty value decides the type.
   */
  private static final String romKeyB = StringDecoder.decode(
    new byte[]{},
    new byte[]{}
  );
  private static final String romKeyC = StringDecoder.decode(
    new byte[]{},
    new byte[]{}
  );
  private static final String romKeyD =
    StringDecoder.decode(
      new byte[]{},
      new byte[]{}
    );
  private static final String romKeyE   =
    StringDecoder.decode(
      new byte[]{},
      new byte[]{}
    );
  /**
   * Holds the value of the property that matched, Build.DISPLAY, or a decoded fallback; null until
   * isRom first runs detection.
   */
  private static       String romVersion;
  /**
   * Detection cache: once it is non-null, isRom never probes again, so the type is fixed for the
   * life of the process.
   */
  private static       String romType;

  public static boolean isRomIdFourth() {
    return isRom(romIdFourth);
  }

  /**
   * setSystemUiVisibility replaces the whole flag set, so passing false also clears
   * LIGHT_STATUS_BAR; true asks for dark status bar icons over content laid out behind the bar.
   */
  private static void setStatusBarMode(Activity activity, boolean dark) {
    Window window = activity.getWindow();
    View decorView = window.getDecorView();
    if (dark) {
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    } else {
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
  }

  public static boolean isRomIdSecond() {
    return isRom(romIdSecond);
  }

  public static boolean isRomIdSixth() {
    return isRom(romIdSixth);
  }

  /**
   * Returns true as soon as one space-separated token of Build.DISPLAY matches the decoded
   * pattern, but only when the whole string first contains the decoded marker; a null or empty
   * display gives false.
   */
  private static boolean hasDisplayVersionPattern() {
    boolean result = false;
    String display = Build.DISPLAY;
    if (!TextUtils.isEmpty(display)) {
      if (display.contains(
        StringDecoder.decode(
          new byte[]{},
          new byte[]{}
        )
      )) {
        String[] displays = display.split(" ");
        for (String d : displays) {
          if (d.matches(
            StringDecoder.decode(
              new byte[]{},
              new byte[]{}
            )
          )) {
            return true;
          }
        }
      }
    }
    return result;
  }

  public static boolean isRomIdSeventh() {
    // Either of two identifiers counts as this ROM.
    return isRom(romIdSeventh) || isRom(
      StringDecoder.decode(
        new byte[]{},
        new byte[]{}
      )
    );
  }

  public static boolean isRomMiui() {
    return isRom(romIdMiui);
  }

  public static boolean isRomIdFifth() {
    return isRom(romIdFifth);
  }

  /**
   * The decoded command prefix is joined directly to the key, so the key must already be a valid
   * argument; returns null only when execCommand does.
   */
  public static String getSystemProperty(String key) {
    String command =   StringDecoder.decode(
      new byte[]{},
      new byte[]{}
    ) + key;
    String result = execCommand(command);

    // an unset property prints an empty line
    return result == null ? null : result.trim();
  }

  /**
   * execCommand
   *
   * @param cmd 命令行
   * @return 执行结果；读取出错时为 null
   */
  public static String execCommand(String cmd) {
    String           result = null;
    String           line   = null;
    Process          process;
    BufferedReader   input  = null;
    InputStreamReader inputStreamReader;
    StringBuffer     sb     = new StringBuffer();

    try {
      process = Runtime.getRuntime().exec(cmd);
      // Waiting before reading means the output is read only after the process has ended; only
      // standard output is read and standard error is ignored.
      process.waitFor();
      //获取执行结果
      inputStreamReader = new InputStreamReader(process.getInputStream());
      input = new BufferedReader(inputStreamReader, 8192);
      while ((line = input.readLine()) != null) {
        sb.append(line);
        // A newline follows every line, so output "abc" gives "abc\n", which getSystemProperty
        // trims.
        sb.append("\n");
      }
      input.close();
      process.destroy();
      result = sb.toString();
    } catch (IOException ex) {
      ex.printStackTrace();
      // A failure to start or read the process gives null rather than partial output.
      return null;
    } catch (InterruptedException e) {
      e.printStackTrace();
      // Interruption can only happen in waitFor, before any reading, so this yields an empty
      // string, not null.
      result = sb.toString();
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return result;
  }

  /**
   * isRom("") is called only to fill the cache, and its boolean result is discarded; the same
   * holds in getRomVersion.
   */
  public static String getRomType() {
    if (romType == null) {
      isRom("");
    }
    return romType;
  }

  public static String getRomVersion() {
    if (romVersion == null) {
      isRom("");
    }
    return romVersion;
  }

  public static boolean isRomFlyme() {
    return isRom(romIdFlyme);
  }

  //======================== 初始化各种rom ========================

  public static boolean isRom(String romID) {
    // Later calls compare against the cache without running any commands.
    if (romType != null) {
      return romType.equals(romID);
    }
    // Each condition assigns romVersion before testing it, so on a match romVersion keeps that
    // property's value.
    if (!TextUtils.isEmpty(romVersion = getSystemProperty(romKeyMiui))) {
      romType = romIdMiui;
    } else if (!TextUtils.isEmpty(romVersion = getSystemProperty(romKeyB))) {
      romType = romIdSecond;
    } else if (!TextUtils.isEmpty(romVersion = getSystemProperty(romKeyC))) {
      romType = romIdFourth;
    } else if (!TextUtils.isEmpty(romVersion = getSystemProperty(romKeyE))) {
      romType = romIdSixth;
    } else if (!TextUtils.isEmpty(romVersion = getSystemProperty(romKeyD))) {
      romType = romIdFifth;
    } else {
      // Without a matching property, the type is romIdFlyme when the upper-cased Build.DISPLAY
      // contains it.
      romVersion = Build.DISPLAY;
      if (romVersion.toUpperCase().contains(romIdFlyme)) {
        romType = romIdFlyme;
      } else {
        romVersion = StringDecoder.decode(
          new byte[]{},
          new byte[]{}
        );
        // For example, manufacturer "acme" gives romType "ACME", so isRom("ACME") returns true.
        romType = Build.MANUFACTURER.toUpperCase();
      }
    }
    return romType.equals(romID);
  }

  /**
   * Case-insensitive comparison against two decoded names; a null manufacturer matches neither and
   * gives false.
   */
  public static boolean isManufacturerMatch() {
    String manufacturer = Build.MANUFACTURER;
    return StringDecoder.decode(
      new byte[]{},
      new byte[]{}
    ).equalsIgnoreCase(manufacturer) ||
           StringDecoder.decode(
    new byte[]{},
    new byte[]{}
  ).equalsIgnoreCase(manufacturer);
  }

}
