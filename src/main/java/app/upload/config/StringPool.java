/*
 * Holds decoded string constants used to build upload addresses. baseUrl starts out equal to
 * defaultBaseUrl when the static initializer runs, and the getters compose longer paths from it on
 * each call.
 */
package app.upload.config;

import app.core.common.StringDecoder;

public class StringPool {
    public static final String separatorA = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String separatorB = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String prefixText = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String suffixText = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String pathText = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String defaultBaseUrl;
    /**
     * Public and mutable, so other code can replace it; getBaseUrl, getBaseUrlWithPath and
     * getFullPath read it on every call, so a change takes effect at once.
     */
    public static String baseUrl;
    public static String tagText;
    public static String endText;
    public static final String getBaseUrl() {
        return baseUrl;
    }
    public static final String getBaseUrlWithPath() {
        return getBaseUrl() + StringDecoder.decode(new byte[]{}, new byte[]{});
    }
    public static final String getFullPath() {
        // Appends a second decoded segment to getBaseUrlWithPath, so the result always begins with
        // the current baseUrl.
        return getBaseUrlWithPath() + StringDecoder.decode(new byte[]{}, new byte[]{});
    }
    static {
        defaultBaseUrl = StringDecoder.decode(new byte[]{}, new byte[]{});
        baseUrl = defaultBaseUrl;
        tagText = StringDecoder.decode(new byte[]{}, new byte[]{});
        endText = StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
