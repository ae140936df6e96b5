/*
 * Reads whether the overlay permission and given runtime permissions are granted, without asking
 * the user for them.
 */
package app.core.main.manager.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class PermissionChecker {

    /**
     * Whether the app may draw over other apps (always true below API 23).
     */
    public static boolean hasPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // canDrawOverlays exists only from API 23, hence the version check.
            return Settings.canDrawOverlays(activity);
        }
        return true;
    }

    /**
     * Whether every given runtime permission is granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // Stops at the first denied permission; an empty array yields true and a null array throws
        // NullPointerException.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
