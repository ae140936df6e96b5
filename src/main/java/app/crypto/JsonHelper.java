/*
 * Singleton wrapper around fastjson that turns empty input and parse failures into null instead of
 * exceptions, printing the stack trace on failure.
 */
package app.crypto;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.List;

public class JsonHelper {
    private static volatile JsonHelper instance = null;

    private JsonHelper() {
    }

    public static JsonHelper getInstance() {
        if (instance == null) {
            synchronized (JsonHelper.class) {
                if (instance == null) {
                    instance = new JsonHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Parses json into the given type; null when the text is empty or not valid json.
     */
    public Object fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Taking a Type, not a Class, lets GenericType-built types such as a response holding
            // a list of items keep their item type; the caller casts the Object result.
            return JSON.parseObject(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the object as json. fastjson serializes by the runtime class, so the type may be null.
     */
    public String toJson(Object object, Type type) {
        return JSON.toJSONString(object);
    }

    /**
     * Parses a json array; null when the text is empty or not valid json.
     */
    public <T> List<T> fromJsonList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Text [] gives an empty list, whereas empty text gives null, so callers check for
            // both.
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
