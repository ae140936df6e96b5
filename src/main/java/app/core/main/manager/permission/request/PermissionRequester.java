/*
 * Sends the user to the overlay settings page; below API 23 it does nothing, as that settings
 * action does not exist there.
 */
package app.core.main.manager.permission.request;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class PermissionRequester {

    /**
     * Opens the system screen that grants this app the overlay permission.
     */
    public static void request(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The package URI opens this app's own entry; recheck with PermissionChecker.hasPermission
        // when the result for requestCode arrives.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }
}
