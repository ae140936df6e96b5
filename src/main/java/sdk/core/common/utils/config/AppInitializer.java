/*
 * Start-up hook that hands DeviceInfo construction to TaskExecutor so the caller's thread doesn't
 * wait for it.
 */
package sdk.core.common.utils.config;

import android.app.Application;

import app.crypto.DeviceInfo;
import app.crypto.TaskExecutor;

/**
 * Start-up work of the application, done off the main thread: DeviceInfo reads the device once.
 */
public class AppInitializer {

    public static void init(Application application) {
        // getInstance is called to build the instance; its return value is dropped.
        TaskExecutor.getInstance().execute(DeviceInfo::getInstance);
    }
}
