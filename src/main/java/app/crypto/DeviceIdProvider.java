/*
 * Reads ANDROID_ID from the system settings and treats a null or empty value as an error rather
 * than a result.
 */
package app.crypto;

import android.provider.Settings;
import android.text.TextUtils;

import com.ralrivia.cctool.app.App;

public class DeviceIdProvider {

    /**
     * The device's ANDROID_ID; throws when there is none, so the caller uses its fallback.
     */
    public static String getId() {
        String id = Settings.Secure.getString(App.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            throw new IllegalStateException("no android id");
        }
        return id;
    }
}
