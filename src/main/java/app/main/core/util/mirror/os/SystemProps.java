/*
 * Reflective handles to the hidden get and getInt methods, looked up once when the class loads.
 */
package app.main.core.util.mirror.os;

import java.lang.reflect.Method;

import app.compat.ReflectMethod;

/**
 * Mirror of the hidden android.os.SystemProperties.
 */
public class SystemProps {
    /**
     * Either handle wraps a null Method when its lookup failed.
     */
    public static ReflectMethod<String> get = new ReflectMethod<>(lookup("get", String.class), null);
    public static ReflectMethod<Integer> getInt = new ReflectMethod<>(lookup("getInt", String.class, int.class), null);

    private static Method lookup(String name, Class<?>... params) {
        try {
            // Matched by exact parameter types, so get(String) and getInt(String, int) are
            // separate lookups.
            Method method = Class.forName("android.os.SystemProperties").getDeclaredMethod(name, params);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            // Any failure gives null instead of an exception, so loading this class never fails.
            return null;
        }
    }
}
