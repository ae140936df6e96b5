/*
 * Singleton event hub for downloads: it keeps a listener list, and each action method forwards a
 * bean to every listener's matching onDownload callback. It starts, stops or stores nothing
 * itself, except that queryBean reads a saved bean through DownloadFileDao.
 */
package app.download.db;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns the download broadcasts (see DownloadReceiver) into listener events.
 */
public class DownloadDatabase {
    private static volatile DownloadDatabase instance;
    /**
     * Copy-on-write lets listeners be added while an event is dispatched; each loop walks a
     * snapshot, so a listener added mid-dispatch misses that event.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    private DownloadDatabase() {
    }

    public static DownloadDatabase getInstance() {
        if (instance == null) {
            synchronized (DownloadDatabase.class) {
                if (instance == null) {
                    instance = new DownloadDatabase();
                }
            }
        }

        return instance;
    }

    public void addListener(DownloadListener listener) {
        // Null and an already registered listener, compared by equals, are ignored, so each
        // listener hears an event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public VSDownloadFileBean queryBean(String packageName) {
        return DownloadFileDao.queryByPackage(packageName);
    }

    public void startDownload(VSDownloadFileBean bean) {
        for (DownloadListener listener : listeners) {
            // An exception from one listener stops the loop and reaches the caller, skipping the
            // remaining listeners.
            listener.onDownloadStart(bean);
        }
    }

    public void pauseDownload(VSDownloadFileBean bean) {
        for (DownloadListener listener : listeners) {
            listener.onDownloadPause(bean);
        }
    }

    public void resumeDownload(VSDownloadFileBean bean) {
        for (DownloadListener listener : listeners) {
            listener.onDownloadResume(bean);
        }
    }

    public void cancelDownload(VSDownloadFileBean bean) {
        for (DownloadListener listener : listeners) {
            listener.onDownloadCancel(bean);
        }
    }

    public void deleteDownload(VSDownloadFileBean bean, String msg) {
        for (DownloadListener listener : listeners) {
            // Reported as onDownloadError, with msg passed through.
            listener.onDownloadError(bean, msg);
        }
    }

    public void installDownload(VSDownloadFileBean bean) {
        for (DownloadListener listener : listeners) {
            listener.onDownloadInstall(bean);
        }
    }

    public void openDownload(VSDownloadFileBean bean) {
        for (DownloadListener listener : listeners) {
            // Reported as onDownloadComplete.
            listener.onDownloadComplete(bean);
        }
    }
}
