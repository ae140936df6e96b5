package app.api.request;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.TreeMap;

import app.core.common.StringDecoder;
import app.crypto.DigestUtils;
import app.crypto.NetworkHelper;
import app.common.core.net.ResponseCallback;
import app.upload.config.HttpClient;
import app.upload.config.StringPool;
import app.upload.config.ToolQuery;

import org.json.JSONObject;

/**
 * @param <T> the type of data that the request returns
 */
public abstract class SignedRequest<T> extends BaseResultHandler<T> {

    private static final String EMPTY = "";

    public String requestBody;

    public ToolQuery params = new ToolQuery();

    public JSONObject jsonParams = new JSONObject();

    @Override
    public void onRetry() {
        // first, reset the completion flag
        completed = false;
        // sign the parameters before sending
        signParams();
        CallbackDispatcher.dispatchStart(listener);
        // stop if the request has been canceled
        if (isCanceled()) {
            return;
        }
        // NO network
        if (!NetworkHelper.getInstance().hasNetworkConnection()) {
            reportError(Constants.IntCodes.CODE_NETWORK_ERROR, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // can send request
        String url = getUrlTemplate();
        JSONObject baseObj = new JSONObject();
        try {
            baseObj.put(getActionName(), jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestBody = baseObj.toString();
        url = String.format(url, getActionName(), signature);
        send(url);
    }

    public String getUrlTemplate() {
        return StringPool.getFullPath();
    }

    /**
     * Collect all params used for signature
     */
    public TreeMap<String, String> collectParams() throws Exception {
        TreeMap<String, String> map = new TreeMap<>();
        // Retrieve all fields declared by the params class
        Field[] cFields = params.getClass().getDeclaredFields();
        // Loop over all fields, making each one accessible
        for (Field field : cFields) {
            if ((field.getModifiers() & Modifier.STATIC) != 0) {
                // skip static property
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(params);
            if (value == null || TextUtils.isEmpty(value.toString())) {
                // skip empty value
                continue;
            }
            JSONField jf = field.getAnnotation(JSONField.class);
            if (jf == null) {
                // skip non-annotated member
                continue;
            }
            String key = jf.name();
            // Add all non-null values to map
            map.put(key, value.toString());
            // final fields are only signed, not sent
            if ((field.getModifiers() & Modifier.FINAL) != 0) {
                continue;
            }
            // paste all params to json, so these will be request's parameters.
            jsonParams.put(key, value);
        }
        return map;
    }

    /**
     * for signing parameters
     */
    public void signParams() {
        try {
            TreeMap<String, String> map = collectParams();
            StringBuilder builder = new StringBuilder();
            for (String s : map.keySet()) {
                builder.append(s);
                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                builder.append(map.get(s));
                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            appendSignature(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Type responseType() {
        Type superClass = getClass().getGenericSuperclass();
        return HttpClient.getInstance().toBeanType(superClass);
    }

    public void appendSignature(StringBuilder builder) throws Exception {
        builder.append(getActionName());
        builder.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        signature = DigestUtils.getStringDigest(builder.toString());
        jsonParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), signature);
    }

    /**
     * Sends the request and reports the result
     */
    public void send(String url) {
        HttpClient.getInstance().postForm(url, requestBody, new ResponseCallback() {
            @Override
            public void onError(int statusCode, String message) {
                SignedRequest.this.reportError(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onSuccess(String content) {
                SignedRequest.this.handleResponse(content);
            }
        });
    }

}
