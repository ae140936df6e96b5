/*
 * Builds a JSON description of the app and device and attaches it as request headers. The same
 * pattern covers three targets: an OkHttp builder, a String map and an HttpURLConnection. Each
 * entry point calls buildDeviceInfo. It then sets the encrypted JSON under one header name, plus a
 * second header with a fixed decoded value. If encryption or either header call throws, the plain
 * JSON is set under another header name instead. buildDeviceInfo reads its fields from the
 * DeviceInfo singleton and the platform Build and Locale values.
 */
package app.api.request;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Request;

import app.crypto.CipherUtils;
import app.crypto.DeviceInfo;
import app.core.common.StringDecoder;

import org.json.JSONObject;

/**
 * 网络请求通用头构建工具类
 * 统一管理 OkHttp Builder、原生 URLConnection、String Map 三种格式的请求头注入
 */
public class NetworkHeaders {

    // ==================== OkHttp Request.Builder 方式 ====================

    /**
     * 向 OkHttp Builder 添加通用请求头
     */
    public static void addHeaders(Context context, Request.Builder builder) {
        // The JSON is rebuilt on every call, so it reflects current DeviceInfo and locale values.
        String deviceData = buildDeviceInfo(context);
        try {
            builder.addHeader(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    CipherUtils.encryptHexUpperSafe(deviceData));
            // This fixed header is added only when encryption and the first addHeader did not
            // throw.
            builder.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            // The fallback sends the JSON unencrypted. If the exception came from the second
            // addHeader, the encrypted header has already been added.
            builder.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceData);
            e.printStackTrace();
        }
    }

    // ==================== String Map 方式 ====================

    /**
     * 向 String Map 添加通用请求头
     */
    public static void putHeaders(Context context, HashMap<String, String> headerMap) {
        String deviceData = buildDeviceInfo(context);
        try {
            // HashMap.put replaces any earlier value under the same name, whereas OkHttp addHeader
            // appends another value.
            headerMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), CipherUtils.encryptHexUpperSafe(deviceData));
            headerMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            headerMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceData);
            e.printStackTrace();
        }
    }

    // ==================== 设备信息构建 ====================
    public static String buildDeviceInfo(Context context){
        DeviceInfo instance = DeviceInfo.getInstance();
        JSONObject jsonObject = new JSONObject();
        // An exception stops the remaining puts, but earlier entries stay. For example, a failure
        // on the fifth put returns JSON with four entries.
        try {
            // Most string values are URL-encoded through DeviceInfo. versionCode, the constant
            // true and getPhoneType are put as raw values.
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), instance.urlEncode(instance.versionName));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), instance.urlEncode(instance.cpuAbi));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), instance.urlEncode(context.getPackageName()));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), instance.urlEncode(instance.appName));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), instance.versionCode);
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), instance.urlEncode(instance.osVersion));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), instance.urlEncode(android.os.Build.MANUFACTURER));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), instance.urlEncode(android.os.Build.PRODUCT));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), instance.urlEncode(Locale.getDefault().getLanguage()));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), instance.getPhoneType());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), instance.urlEncode(instance.screenResolution));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), instance.urlEncode(instance.getDeviceName()));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Never returns null. With no entries added, the result is "{}".
        return jsonObject.toString();
    }

    /**
     * setRequestProperty replaces any value already set under the same header name.
     */
    public static void setHeaders(Context context, HttpURLConnection httpURLConnection) {
        String deviceData = buildDeviceInfo(context);
        // 加密设备信息并设置请求头
        try {
            httpURLConnection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    CipherUtils.encryptHexUpperSafe(deviceData));
            httpURLConnection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            // 加密失败时兜底
            httpURLConnection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceData);
            e.printStackTrace();
        }
    }
}
