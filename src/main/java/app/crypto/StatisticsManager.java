/*
 * Singleton whose record and onEvent both write the message to DebugLog at info level, and whose
 * showToast resolves a string resource through the application before handing it to ToastUtils, so
 * it works from any thread.
 */
package app.crypto;

import com.ralrivia.cctool.app.App;

import app.core.common.util.DebugLog;
import app.core.main.util.ToastUtils;

/**
 * Local event sink: events only go to the debug log.
 */
public class StatisticsManager {
    private static volatile StatisticsManager instance = null;

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }
        return instance;
    }

    public void record(String message) {
        DebugLog.logInfo(message);
    }

    public void onEvent(String event) {
        DebugLog.logInfo(event);
    }

    public void showToast(int resId) {
        ToastUtils.getInstance().show(App.getApp().getString(resId));
    }
}
