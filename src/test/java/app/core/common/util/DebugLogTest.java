/*
 * Tests DebugLog's text dumps of bundles and object fields, one entry per line, and its logging of
 * the call stack one frame per log line under a given tag.
 */
package app.core.common.util;

import static org.junit.Assert.*;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {
    static class Sample {
        String name = "x";
        int count = 2;
    }

    @Test
    public void debugTextListsEntriesOnePerLine() {
        Bundle b = new Bundle();
        b.putInt("k", 5);
        // the key/value separator is hidden ("")
        assertEquals("k5\n", DebugLog.bundleToString(b));
        // A null bundle gives an empty string, not an exception.
        assertEquals("", DebugLog.bundleToString(null));
        String s = DebugLog.objectToString(new Sample());
        // Checked with contains, since the order of fields found by reflection is not fixed.
        assertTrue(s, s.contains("namex\n"));
        assertTrue(s, s.contains("count2\n"));
        // A null object also gives an empty string.
        assertEquals("", DebugLog.objectToString(null));
    }

    @Test
    public void callStackIsLoggedFrameByFrame() {
        ShadowLog.clear();
        // Each frame becomes one log line under the tag, with the method name followed by the
        // class name.
        DebugLog.logCallStack("T");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        assertTrue(logs.size() > 2);
        // The first logged frame is logCallStack itself and the second is this test method, its
        // caller.
        assertEquals("logCallStack" + DebugLog.class.getName(), logs.get(0).msg);
        assertEquals("callStackIsLoggedFrameByFrame" + getClass().getName(), logs.get(1).msg);
    }
}
