package app.compat;

import static org.junit.Assert.*;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.intent.launch.ActivityLauncher;

@RunWith(RobolectricTestRunner.class)
public class ReflectionAndLauncherTest {

    @Test
    public void reflectionLookupsFailSoftlyWithHiddenMethodNames() {
        // the Class method names are hidden, so no lookup method is found
        assertNull(ReflectionHelper.methodLookup);
        ReflectionHelper<String> h = new ReflectionHelper<>();
        h.clazz = String.class;
        assertNull(h.getMethod("length", null));
        assertNull(h.getField("value"));
        assertNull(h.getConstructor(null));
        assertNull(h.getMethods());
    }

    @Test
    public void launcherGetStringReadsResources() {
        assertEquals(App.getApp().getString(R.string.text_main_title),
                ActivityLauncher.getString(App.getApp(), R.string.text_main_title));
    }
}
