/*
 * Looks up an installed package's info through the application's PackageManager.
 */
package app.crypto;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralrivia.cctool.app.App;

public class PackageUtils {

    /**
     * The installed package's info, or null when the package is not installed.
     */
    public static PackageInfo getPackageInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            // Flags 0 fetch only the basic fields such as the version, not components or
            // signatures.
            return App.getApp().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
