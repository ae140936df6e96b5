/*
 * Checks that ReflectionHelper lookups give null instead of throwing when no lookup method was
 * found.
 */
package app.compat;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReflectionAndLauncherTest {

    @Test
    public void reflectionLookupsFailSoftlyWithHiddenMethodNames() {
        // the Class method names are hidden, so no lookup method is found
        assertNull(ReflectionHelper.methodLookup);
        // clazz is set directly, and each lookup uses a member that String really has, so a null
        // can only come from the missing lookup method.
        ReflectionHelper<String> h = new ReflectionHelper<>();
        h.clazz = String.class;
        assertNull(h.getMethod("length", null));
        assertNull(h.getField("value"));
        assertNull(h.getConstructor(null));
        assertNull(h.getMethods());
    }
}
