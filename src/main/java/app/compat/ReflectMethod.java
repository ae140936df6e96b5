/*
 * Wraps a reflected Method and its receiver so callers invoke it in one call and get a typed
 * result or null.
 */
package app.compat;

import java.lang.reflect.Method;

/**
 * A method looked up by reflection, invoked on a fixed receiver (null for static methods).
 * Without a method (a failed lookup) invoke returns null.
 */
public class ReflectMethod<T> {
    private Method method;
    private Object receiver;

    public ReflectMethod(Method method, Object receiver) {
        this.method = method;
        this.receiver = receiver;
    }

    @SuppressWarnings("unchecked")
    public T invoke(Object... args) {
        if (method == null) {
            return null;
        }
        // Any failure, including an exception thrown by the target method itself, yields null, so
        // null cannot be told apart from a method that returned null.
        try {
            // The cast is unchecked; a wrong T only fails with ClassCastException where the caller
            // uses the value.
            return (T) method.invoke(receiver, args);
        } catch (Exception e) {
            return null;
        }
    }
}
