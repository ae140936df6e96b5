/*
 * Exposes the device's Android API level as boolean flags that are computed once, when the class
 * loads, from Build.VERSION.SDK_INT. Each release has a pair of flags: one for at least that level
 * and one for below it. Helper methods read the preview SDK number, check the prefix of a system
 * property (isArt), and detect vendor builds from Build.DISPLAY and from system properties read
 * through SystemProps.
 */
package app.compat;

import android.os.Build;
import android.text.TextUtils;

import app.core.common.StringDecoder;
import app.main.core.util.mirror.os.SystemProps;

public final class SdkVersion {

    /**
     * Each plain flag and its _LESS twin are exact complements. For example, with SDK_INT 26,
     * SDK_26_O is true, SDK_27_O_MR1 is false and SDK_27_O_MR1_LESS is true.
     */
    public static final boolean SDK_14_ICE                = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static final boolean SDK_14_ICE_LESS           = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static final boolean SDK_15_ICE_MR1            = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    public static final boolean SDK_15_ICE_MR1_LESS       = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    public static final boolean SDK_16_JELLY_BEAN         = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public static final boolean SDK_16_JELLY_BEAN_LESS    = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    public static final boolean SDK_17_JELLY_BEAN_MR1     = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    public static final boolean SDK_17_JELLY_BEAN_MR1_LESS= Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
    public static final boolean SDK_18_JELLY_BEAN_MR2     = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static final boolean SDK_18_JELLY_BEAN_MR2_LESS= Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static final boolean SDK_19_KITKAT             = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static final boolean SDK_19_KITKAT_LESS        = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    public static final boolean SDK_20_KITKAT_WATCH       = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    public static final boolean SDK_20_KITKAT_WATCH_LESS  = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH;
    public static final boolean SDK_21_LOLLIPOP           = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean SDK_21_LOLLIPOP_LESS      = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    public static final boolean SDK_22_LOLLIPOP_MR1       = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    public static final boolean SDK_22_LOLLIPOP_MR1_LESS  = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1;
    public static final boolean SDK_23_M                  = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean SDK_23_M_LESS             = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    public static final boolean SDK_24_N                  = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    public static final boolean SDK_24_N_LESS             = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    public static final boolean SDK_25_N_MR1              = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    public static final boolean SDK_25_N_MR1_LESS         = Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
    public static final boolean SDK_26_O                  = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean SDK_26_O_LESS             = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    public static final boolean SDK_27_O_MR1              = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    public static final boolean SDK_27_O_MR1_LESS         = Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1;
    public static final boolean SDK_28_P                  = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    public static final boolean SDK_28_P_LESS             = Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    public static final boolean SDK_29_Q                  = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    public static final boolean SDK_29_Q_LESS             = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;


    /**
     * API 23 才有 Build.VERSION.PREVIEW_SDK_INT
     */
    public static final int getPreviewSDKInt() {
        // Below API 23 the field is never touched and 0 is returned.
        if(SDK_23_M) {
            try {
                // The read is wrapped in a Throwable catch, so a linkage error raised by the field
                // access is logged and the method falls through to 0 rather than failing.
                return Build.VERSION.PREVIEW_SDK_INT;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public static final boolean isArt() {
        // True when the value of a decoded system property key starts with a decoded prefix.
        return System.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})).startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static final boolean isEMUI() {
        // Build.DISPLAY is upper-cased before the prefix test, and a match returns true at once
        // without reading any system property.
        if(Build.DISPLAY.toUpperCase().startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return true;
        }
        // Fallback check: the system property is read through SystemProps.get, and a null or empty
        // value gives false because TextUtils.isEmpty handles both.
        String sRom = SystemProps.get.invoke(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return !TextUtils.isEmpty(sRom)&&sRom.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
    public static final boolean isMIUI() {
            // The integer property is read with a default of 0, so an absent property gives 0 and
            // false; only a positive value gives true, and the null check guards the boxed result.
            Integer version = SystemProps.getInt.invoke(StringDecoder.decode(new byte[]{}, new byte[]{}),0);
            return version != null && version.intValue()>0;
    }

}
