/*
 * Holds the integer result codes that the handlers compare responses against. It also holds four
 * string keys, each decoded once when StringKeys is first initialized.
 */
package app.api.request;

import app.core.common.StringDecoder;

public class Constants {
    /**
     * 业务错误码常量
     */
    public static final class IntCodes {

        /**
         * Both this and CODE_SUCCESS pass isSuccessCode.
         */
        public static final int CODE_SUCCESS_ALT = 999;           // 请求成功（服务器返回的替代码）
        public static final int CODE_SUCCESS = 0;
        /**
         * When a reply carries this code, handleResult posts App.onReset and records a statistics
         * event.
         */
        public static final int CODE_RELOGIN = 1010;
        /**
         * parseBean uses it when deserializing fails, and handleResponse uses it when reading the
         * reply JSON fails.
         */
        public static final int CODE_PARSE_ERROR = -2;             // 数据解析失败
        public static final int CODE_NETWORK_ERROR = -1;
    }


    /**
     * Each key is decoded once, during static initialization, and then reused.
     */
    public static final class StringKeys {
        public static final String PRIMARY_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String SECONDARY_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String TERTIARY_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String QUATERNARY_KEY = StringDecoder.decode(new byte[]{},
                new byte[]{});
    }
}
