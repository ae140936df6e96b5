/*
 * Starts an app update download: startUpdate checks the notice, then on a TaskExecutor thread
 * fills this package's download bean with the new url and version, sizes the file with a HEAD
 * request and hands the bean to VSDownloadServer.
 */
package app.core.main.manager.update;

import android.text.TextUtils;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.cctool.helper.download.VSDownloadServer;

import java.net.HttpURLConnection;
import java.net.URL;

import app.crypto.TaskExecutor;
import app.download.db.DownloadDatabase;
import lib.app.core.bean.remote.detail.DetailBean;

/**
 * Downloads the APK of an update notice through the download service;
 * App.onDownloadInstall installs it when the download completes.
 */
public class UpdateManager {
    private static volatile UpdateManager instance;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }

        return instance;
    }

    public void startUpdate(final DetailBean notice) {
        // A null notice or an empty url starts nothing.
        if (notice == null || TextUtils.isEmpty(notice.url)) {
            return;
        }
        // The HEAD request is network I/O, which Android forbids on the main thread, so the whole
        // step runs in the background.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                VSDownloadFileBean bean = DownloadDatabase.getInstance().queryBean(App.getApp().getPackageName());
                bean.url = notice.url;
                bean.version = notice.versionName;
                // extraValue gets an empty string instead of null when the version name is
                // missing.
                bean.extraValue = notice.versionName == null ? "" : notice.versionName;
                // DownloadTask needs the full size up front
                bean.totalSize = getContentLength(notice.url);
                VSDownloadServer.startDownload(bean);
            }
        });
    }

    private static long getContentLength(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Waits at most 5 s to connect and 12 s for the reply.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(12 * 1000);
            conn.setRequestMethod("HEAD");
            // getContentLength gives -1 when the header is absent or above Integer.MAX_VALUE; that
            // -1, like the one from a failure, becomes totalSize.
            return conn.getContentLength();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
