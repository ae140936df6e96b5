/*
 * Runs download tasks keyed by package name and drives them from Intents. handleIntent reads an
 * action extra and routes it to cancel-all, cancel, delete or start. Each started DownloadTask
 * goes into both the tasks map and DownloadMonitor and receives the one shared DownloadCallback.
 * That callback persists the bean through DownloadFileDao and broadcasts its state through
 * DownloadReceiver. On cancel, complete, delete and error it also drops the task from the map, so
 * a later start intent for the same package can create a new task.
 */
package app.download.db;

import android.content.Context;
import android.content.Intent;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.core.common.StringDecoder;

public class DownloadManager {
    private static final String EMPTY_STRING = "";
    private static volatile DownloadManager instance;
    /**
     * Holds at most one task per package, because the start branch skips packages already present.
     */
    private ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap();
    private DownloadCallback callback;
    private Context context;

    private DownloadManager() {
        this.callback = new DownloadCallback();
        this.context = App.getApp();
    }

    /**
     * Cancelling pauses the task instead of calling cancel(); onCancel still runs when no task was
     * registered, so the record is saved and the broadcast is sent anyway.
     */
    private synchronized void cancelTask(VSDownloadFileBean downloadFileBean) {
        try {
            DownloadTask task = this.tasks.remove(downloadFileBean.packageName);
            DownloadMonitor.getInstance().remove(task);
            if (task != null) {
                task.pause();
            }

            this.callback.onCancel(downloadFileBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * ConcurrentHashMap's weakly consistent iterator tolerates removeTask calls made by onCancel
     * during the loop, and the map is cleared afterwards in case any entries remain.
     */
    private synchronized void cancelAll() {
        if (this.tasks != null) {
            Iterator i = this.tasks.entrySet().iterator();
            DownloadMonitor.getInstance().clear();

            while (i.hasNext()) {
                DownloadTask task = (DownloadTask) ((Map.Entry) i.next()).getValue();
                if (task != null) {
                    task.pause();
                    this.callback.onCancel(task.getFileBean());
                }
            }

            this.tasks.clear();
        }

    }

    public static DownloadManager getInstance() {
        // Takes the class lock on every call, not only the first.
        synchronized (DownloadManager.class) {
            if (instance == null) {
                instance = new DownloadManager();
            }

            return instance;
        }
    }

    /**
     * Unlike cancelTask, this calls task.cancel(), and onDelete also removes the file and the
     * stored record.
     */
    private synchronized void deleteTask(VSDownloadFileBean downloadFileBean) {
        try {
            DownloadTask task = this.tasks.remove(downloadFileBean.packageName);
            DownloadMonitor.getInstance().remove(task);
            if (task != null) {
                task.cancel();
            }

            this.callback.onDelete(downloadFileBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from the callback's terminal events.
     */
    private synchronized void removeTask(String packageName) {
        this.tasks.remove(packageName);
    }

    public void handleIntent(Intent intent) {
        // The action picks one of four branches; any other value, or none, does nothing.
        String action = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
            this.cancelAll();
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
            this.cancelTask(intent.getParcelableExtra(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
            this.deleteTask(intent.getParcelableExtra(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
            try {
                VSDownloadFileBean bean = intent.getParcelableExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (bean != null) {
                    String packageName = bean.packageName;
                    // A start intent for a package that already has a task, including a paused
                    // one, is ignored.
                    if (!this.tasks.containsKey(packageName)) {
                        VSDownloadFileBean savedBean = DownloadDatabase.getInstance().queryBean(packageName);
                        // When the saved record's extraValue differs from the new bean's, its old
                        // file is deleted before the new task starts; any exception in this block
                        // is printed and no task is added.
                        if (!bean.extraValue.equals(savedBean.extraValue)) {
                            File file = savedBean.file;
                            if (file != null) {
                                file.delete();
                            }
                        }

                        DownloadTask task = new DownloadTask(this.context, bean, this.callback);
                        // The task is registered with the monitor before the map, the reverse of
                        // the removal order in cancel and delete.
                        DownloadMonitor.getInstance().add(task);
                        this.tasks.put(packageName, task);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The private constructor means only DownloadManager creates it, and every task shares this
     * one instance.
     */
    public class DownloadCallback implements DownloadListener {
        private DownloadCallback() {
        }

        @Override
        public void onCancel(VSDownloadFileBean bean) {
            DownloadManager.this.removeTask(bean.packageName);
            DownloadFileDao.insert(bean);
            DownloadReceiver.sendAction(DownloadManager.this.context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onPause(VSDownloadFileBean bean) {
            // A pause keeps the task in the map, so a start for that package is ignored until the
            // task is cancelled, completed, deleted or fails.
            DownloadFileDao.insert(bean);
            DownloadReceiver.sendAction(DownloadManager.this.context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onComplete(VSDownloadFileBean bean) {
            DownloadManager.this.removeTask(bean.packageName);
            DownloadFileDao.insert(bean);
            DownloadReceiver.sendAction(DownloadManager.this.context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onDelete(VSDownloadFileBean bean) {
            DownloadManager.this.removeTask(bean.packageName);
            // The file is deleted before the stored record is removed.
            bean.file.delete();
            DownloadFileDao.deleteByPackage(bean.packageName);
            DownloadReceiver.sendAction(DownloadManager.this.context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onUpdate(VSDownloadFileBean bean) {
            DownloadFileDao.insert(bean);
            DownloadReceiver.sendAction(DownloadManager.this.context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onError(VSDownloadFileBean bean, String msg) {
            DownloadManager.this.removeTask(bean.packageName);
            // The error message is written into bean.md5 and persisted with the bean.
            bean.md5 = msg;
            DownloadFileDao.insert(bean);
            DownloadReceiver.sendAction(DownloadManager.this.context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onStart(VSDownloadFileBean bean) {
            DownloadFileDao.insert(bean);
            DownloadReceiver.sendAction(DownloadManager.this.context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }
}
