/*
 * Lets callers hand a JSON parser a generic type assembled at run time, which a class literal
 * cannot express because type arguments are erased.
 */
package app.api.request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A parameterized type built at run time, e.g. ApiResponse&lt;List&lt;T&gt;&gt; for the JSON parser.
 */
public class GenericType implements ParameterizedType {
    private final Class<?> rawType;
    private final Type[] arguments;

    public GenericType(Class<?> rawType, Type... arguments) {
        this.rawType = rawType;
        // The array is stored as given, not copied.
        this.arguments = arguments;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return arguments;
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        // Null marks the raw type as top-level, not nested in another class.
        return null;
    }
}
