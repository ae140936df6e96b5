/*
 * Base download job that runs download and orders tasks by priority.
 */
package app.download.db;

/**
 * A download job run by DownloadMonitor; a higher priority is taken from the queue first.
 */
public abstract class BaseDownloadTask implements Runnable, Comparable<BaseDownloadTask> {

    public abstract int getPriority();

    public abstract boolean download() throws Exception;

    @Override
    public void run() {
        try {
            // The boolean result is discarded and exceptions are only printed, so the executor
            // never sees a failure.
            download();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int compareTo(BaseDownloadTask other) {
        // The reversed arguments make priority 5 compare below priority 1, so a priority queue
        // polls the 5 first.
        return Integer.compare(other.getPriority(), getPriority());
    }
}
