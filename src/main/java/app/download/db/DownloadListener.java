/*
 * Callback set for download progress; every method is a no-op default, so an implementation
 * overrides only the events it uses.
 */
package app.download.db;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

/**
 * Download events. The task/manager side uses onReady..onError, the app side
 * (receiver broadcasts turned into listener calls) uses the onDownload* methods.
 */
public interface DownloadListener {

    default void onReady(VSDownloadFileBean bean) {
    }

    default void onStart(VSDownloadFileBean bean) {
    }

    default void onUpdate(VSDownloadFileBean bean) {
    }

    default void onPause(VSDownloadFileBean bean) {
    }

    default void onCancel(VSDownloadFileBean bean) {
    }

    default void onDelete(VSDownloadFileBean bean) {
    }

    default void onComplete(VSDownloadFileBean bean) {
    }

    default void onError(VSDownloadFileBean bean, String msg) {
    }

    default void onDownloadStart(VSDownloadFileBean bean) {
    }

    /**
     * DownloadDatabase.deleteDownload calls this with its msg.
     */
    default void onDownloadError(VSDownloadFileBean bean, String msg) {
    }

    default void onDownloadPause(VSDownloadFileBean bean) {
    }

    default void onDownloadResume(VSDownloadFileBean bean) {
    }

    /**
     * Fired by DownloadDatabase.openDownload.
     */
    default void onDownloadComplete(VSDownloadFileBean bean) {
    }

    default void onDownloadCancel(VSDownloadFileBean bean) {
    }

    /**
     * Fired by DownloadDatabase.installDownload.
     */
    default void onDownloadInstall(VSDownloadFileBean bean) {
    }
}
