/*
 * Static hooks that record an activity's simple class name with StatisticsManager when it pauses
 * and when it resumes.
 */
package lib.core.common.util.upload;

import android.app.Activity;

import app.crypto.StatisticsManager;

/**
 * Reports the pages a user pauses and resumes.
 */
public class UploadListener {

    public static void onActivityPause(Activity activity) {
        // Pause and resume record the same string, so the records themselves don't tell the two
        // events apart.
        StatisticsManager.getInstance().record(activity.getClass().getSimpleName());
    }

    public static void onActivityResume(Activity activity) {
        StatisticsManager.getInstance().record(activity.getClass().getSimpleName());
    }
}
