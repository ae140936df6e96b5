/*
 * Wraps reflective lookups of a target class's methods, fields and constructors. The static
 * initializer resolves six Method handles on Class once, from names produced by StringDecoder.
 * Instance methods invoke those handles with the clazz field as the receiver and mark each
 * returned member accessible. Any exception becomes a null result, so callers must set clazz first
 * and check for null. If resolving one handle throws NoSuchMethodException, that handle and the
 * ones after it stay null, and the lookups that use them then return null through their catch
 * blocks.
 */
package app.compat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.core.common.StringDecoder;

public class ReflectionHelper<T> {
    private static final String EMPTY = "";
    // Methods of Class resolved by name, used to look up the members of clazz
    public static Method methodLookup;
    public static Method methodsLookup;
    public static Method fieldLookup;
    public static Method fieldsLookup;
    public static Method constructorLookup;
    public static Method constructorsLookup;

    static {

        try {
            methodLookup = Class.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class, Class[].class);
            methodsLookup = Class.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            fieldLookup = Class.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class);
            fieldsLookup = Class.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            constructorLookup = Class.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), Class[].class);
            constructorsLookup = Class.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public boolean accessible = true;
    public boolean strict = true;
    /**
     * Target class that every instance lookup runs against; it must be assigned before any lookup,
     * or the invoke calls fail and return null.
     */
    public Class clazz;
    public T instance;

    public static final Class load(String clsName) {
        return load(clsName, false);
    }

    public static final Class load(String clsName, boolean showLog) {
        Class cls = null;
        try {
            // Any failure, including a class that cannot be found, yields null; the stack trace is
            // printed only when showLog is true.
            cls = Class.class.getClassLoader().loadClass(clsName);
        } catch (Exception e) {
            if (showLog) {
                e.printStackTrace();
            }
        }
        return cls;
    }

    public Method[] getMethods() {
        Method methods[];
        try {
            // The handle is invoked with clazz as its receiver and no arguments; every returned
            // member is made accessible before the array is handed back.
            methods = (Method[]) methodsLookup.invoke(clazz);
            for (Method method : methods) {
                method.setAccessible(true);
            }
        } catch (Exception e) {
            methods = null;
        }
        return methods;
    }

    public Method getMethod(String methodName, Class[] paramsClass) {
        Method method;
        try {
            if (paramsClass == null || paramsClass.length == 0) {
                // A null or empty parameter array is passed to the handle as a null Class[]
                // argument.
                method = (Method) methodLookup.invoke(clazz, methodName, null);
            } else {
                method = (Method) methodLookup.invoke(clazz, methodName, paramsClass);
            }
            if (method != null) {
                method.setAccessible(true);
            }
        } catch (Exception e) {
            method = null;
        }
        return method;
    }

    public Field[] getFields() {
        Field fields[];
        try {
            fields = (Field[]) fieldsLookup.invoke(clazz);
            for (Field field : fields) {
                field.setAccessible(true);
            }
        } catch (Exception e) {
            fields = null;
        }
        return fields;
    }

    public Field getField(String fieldName) {
        Field field;
        try {
            field = (Field) fieldLookup.invoke(clazz, fieldName);
            if (field != null) {
                field.setAccessible(true);
            }
        } catch (Exception e) {
            field = null;
        }
        return field;
    }

    /**
     * Gives the same result as getField: if getField returns null, setAccessible throws
     * NullPointerException, which is caught, so null is returned.
     */
    public Field getFieldAccessible(String fieldName) {
        Field field;
        try {
            field = getField(fieldName);
            field.setAccessible(true);
        } catch (Exception e) {
            field = null;
        }
        return field;
    }

    public Constructor[] getConstructors() {
        Constructor constructors[];
        try {
            constructors = (Constructor[]) constructorsLookup.invoke(clazz);
            for (Constructor constructor : constructors) {
                constructor.setAccessible(true);
            }
        } catch (Exception e) {
            constructors = null;
        }
        return constructors;
    }

    public Constructor getConstructor(Class[] paramsClass) {
        Constructor constructor = null;
        try {
            if (paramsClass == null || paramsClass.length == 0) {
                // Wrapping null in an Object[] passes it as one null argument; a bare null would
                // be taken as the whole varargs array.
                constructor = (Constructor) constructorLookup.invoke(clazz, new Object[]{null});
            } else {
                // paramsClass is wrapped so it arrives as a single Class[] argument instead of
                // being spread out as the varargs array.
                constructor = (Constructor) constructorLookup.invoke(clazz, new Object[]{paramsClass});
            }
            if (constructor != null) {
                constructor.setAccessible(true);
            }
        } catch (Exception e) {
            // Unlike the other lookups, this one prints the stack trace before returning null.
            e.printStackTrace();
            constructor = null;
        }
        return constructor;
    }
}
