/*
 * Keeps a download quota, a download counter and a saved task list in the app's preferences, with
 * the quota and task list stored as JSON through JsonHelper. The single instance reads the quota
 * once, when it is first built, and keeps it in memory afterwards; saveQuota replaces the
 * in-memory copy and writes it back. The counter is never cached: getCount, saveCount and
 * incrementCount go to preferences on every call. canStartTask compares that counter with the
 * quota's maxCount, unless a package lookup succeeds first.
 */
package app.download.config;

import com.ralrivia.cctool.app.App;

import java.util.List;

import app.core.common.StringDecoder;
import app.crypto.JsonHelper;
import app.crypto.PackageUtils;
import app.model.TaskInfo;
import app.model.quota.DownloadQuota;

public class DownloadConfig {
    private static final String DATA_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String LIST_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String COUNT_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * volatile lets the double-checked getInstance publish a fully constructed object to other
     * threads.
     */
    private static volatile DownloadConfig instance = null;
    private DownloadQuota quota;

    private DownloadConfig() {
        this.quota = new DownloadQuota();

        // Any read or parse failure is swallowed, and the default DownloadQuota stays in place.
        try {
            String json = App.getApp().getPreferences().getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            DownloadQuota quota = (DownloadQuota) JsonHelper.getInstance().fromJson(json, DownloadQuota.class);
            if (quota != null) {
                this.quota = quota;
            }
        } catch (Exception e) {
        }

    }

    public static final DownloadConfig getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (DownloadConfig.class) {
                if (instance == null) {
                    instance = new DownloadConfig();
                }
            }
        }

        return instance;
    }

    public void saveTaskList(List<TaskInfo> list) {
        // A null list is ignored and the stored list is left as it was.
        if (list != null) {
            String json = JsonHelper.getInstance().toJson(list, null);
            App.getApp().getPreferences().edit().putString(LIST_KEY, json).apply();
        }
    }

    public void saveCount(int count) {
        App.getApp().getPreferences().edit().putInt(COUNT_KEY, count).apply();
    }

    public void saveQuota(DownloadQuota quota) {
        if (quota != null) {
            this.quota = quota;
            String json = JsonHelper.getInstance().toJson(this.quota, DownloadQuota.class);
            App.getApp().getPreferences().edit().putString(DATA_KEY, json).apply();
        }
    }

    public int getCount() {
        // Returns 0 when no count has been saved yet.
        return App.getApp().getPreferences().getInt(COUNT_KEY, 0);
    }

    public DownloadQuota getQuota() {
        return this.quota;
    }

    public void incrementCount() {
        // For example, a stored 4 becomes 5.
        int count = this.getCount() + 1;
        App.getApp().getPreferences().edit().putInt(COUNT_KEY, count).apply();
    }

    public boolean canStartTask() {
        // When package info is found, the quota is not consulted; otherwise, with count 3 and
        // maxCount 3, the result is false.
        if (PackageUtils.getPackageInfo(StringDecoder.decode(new byte[]{}, new byte[]{})) != null) {
            return true;
        } else {
            return this.getCount() < this.quota.maxCount;
        }
    }

    public List<TaskInfo> loadTaskList() {
        String json = App.getApp().getPreferences().getString(LIST_KEY, "");
        return JsonHelper.getInstance().fromJsonList(json, TaskInfo.class);
    }
}
