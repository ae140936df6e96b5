/*
 * Capitalizes strings: abc becomes Abc, while null, empty or already upper-case input is returned
 * as the same object.
 */
package app.crypto;

import android.text.TextUtils;

public class StringUtils {

    /**
     * Upper-cases the first character.
     */
    public static String capitalize(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        }
        return Character.toUpperCase(first) + str.substring(1);
    }
}
