/*
 * Keeps one shared pool of three worker threads for download tasks, created lazily on first use;
 * tasks beyond the three running ones wait in a priority queue, and remove or clear only ever drop
 * waiting tasks.
 */
package app.download.db;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs download tasks off the main thread; queued tasks are taken by priority.
 */
public class DownloadMonitor {
    private static final int POOL_SIZE = 3;
    /**
     * volatile so the double-checked creation in getInstance never hands out a half-built monitor.
     */
    private static volatile DownloadMonitor instance;
    private final ThreadPoolExecutor executor;

    private DownloadMonitor() {
        // Core and maximum size are both three, so the unbounded queue takes every extra task and
        // the pool never grows; the queue orders by natural order, so tasks must be Comparable.
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>());
        // Lets even the three core threads end after 30 idle seconds; a later execute starts new
        // ones.
        executor.allowCoreThreadTimeOut(true);
    }

    public static DownloadMonitor getInstance() {
        if (instance == null) {
            synchronized (DownloadMonitor.class) {
                if (instance == null) {
                    instance = new DownloadMonitor();
                }
            }
        }

        return instance;
    }

    public void add(DownloadTask task) {
        if (task != null) {
            executor.execute(task);
        }
    }

    /**
     * Drops a task that has not started yet; a running task is stopped by its own pause()/cancel().
     */
    public void remove(DownloadTask task) {
        if (task != null) {
            executor.remove(task);
        }
    }

    public void clear() {
        // Empties only the waiting queue; tasks already running keep going.
        executor.getQueue().clear();
    }
}
