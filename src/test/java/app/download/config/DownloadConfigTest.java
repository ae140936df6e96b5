/*
 * Exercises the DownloadConfig singleton, which persists a download quota, a running count and a
 * task list. The first test walks the count from zero up to the quota's maxCount and checks that
 * canStartTask flips at the limit. The second test pins that all three values sit in one storage
 * slot, so only the value saved last reads back.
 */
package app.download.config;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.model.TaskInfo;
import app.model.quota.DownloadQuota;

@RunWith(RobolectricTestRunner.class)
public class DownloadConfigTest {

    /**
     * Builds a quota where only maxCount is set; every other field keeps its DownloadQuota
     * default.
     */
    private static DownloadQuota quota(int max) {
        DownloadQuota q = new DownloadQuota();
        q.maxCount = max;
        return q;
    }

    @Test
    public void countUpToTheQuotaAllowsTasks() {
        DownloadConfig config = DownloadConfig.getInstance();
        config.saveQuota(quota(2));
        // Resets the count because the singleton's storage outlives single calls. With max 2,
        // counts 0 and 1 allow a task and count 2 does not.
        config.saveCount(0);
        assertTrue(config.canStartTask());
        config.incrementCount();
        assertTrue(config.canStartTask());
        config.incrementCount();
        assertEquals(2, config.getCount());
        assertFalse(config.canStartTask());
        assertEquals(2, config.getQuota().maxCount);
    }

    @Test
    public void quotaTaskListAndCountShareTheEmptyKey() {
        DownloadConfig config = DownloadConfig.getInstance();
        config.saveQuota(quota(5));
        // the quota json now sits where the int count is read
        assertThrows(ClassCastException.class, config::canStartTask);
        assertThrows(ClassCastException.class, config::incrementCount);

        List<TaskInfo> tasks = new ArrayList<>();
        TaskInfo t = new TaskInfo();
        t.id = "1";
        t.name = "tab";
        tasks.add(t);
        // Saving the list replaces the quota in the shared slot, so loadTaskList now reads it back
        // and the int reader throws.
        config.saveTaskList(tasks);
        assertEquals("tab", config.loadTaskList().get(0).name);
        assertThrows(ClassCastException.class, config::getCount);

        config.saveCount(1);
        assertEquals(1, config.getCount());
        assertThrows(ClassCastException.class, config::loadTaskList);
    }
}
