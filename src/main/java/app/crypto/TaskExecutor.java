/*
 * Shared background executor for the app, created lazily on first use.
 */
package app.crypto;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static volatile TaskExecutor instance = null;
    /**
     * A cached pool starts threads on demand and reuses idle ones with no cap, so tasks never
     * queue behind each other; an exception thrown by a task ends only its own worker thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the task on a background thread.
     */
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
