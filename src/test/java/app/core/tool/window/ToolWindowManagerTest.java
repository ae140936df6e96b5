package app.core.tool.window;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ToolWindowManagerTest {

    @Test
    public void showAddsOneOverlayAndHideRemovesIt() {
        ShadowWindowManagerImpl windows = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        ToolWindowManager manager = ToolWindowManager.getInstance();
        int before = windows.getViews().size();
        manager.show();
        manager.show();
        assertTrue(manager.isShowing());
        assertEquals(before + 1, windows.getViews().size());
        manager.hide();
        assertFalse(manager.isShowing());
        assertEquals(before, windows.getViews().size());
    }
}
