/*
 * A lazily created singleton wraps two OkHttp clients and sends requests asynchronously. Each
 * response body reaches a ResponseCallback as a string, and each failure as error code -1 with a
 * decoded message. The client built in the constructor passes every request through an interceptor
 * that lets a caller-set HeaderProvider add headers. The second client, built on first use by
 * buildCall or newCall, has the same timeouts but no interceptors. GET requests use the plain
 * client, while POSTs choose between the two by a useHeader flag.
 */
package app.upload.config;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import app.core.common.StringDecoder;
import app.common.core.net.ResponseCallback;
import app.framework.core.data.api.base.ApiResponse;
import app.framework.core.data.api.base.ApiResult;
import app.api.request.GenericType;
import app.core.common.util.DebugLog;

/**
 * HTTP请求客户端
 */
public class HttpClient {

    /**
     * The 20-second connect, read and write timeouts are shared by both clients.
     */
    public static final int DEFAULT_TIMEOUT_SECONDS = 20;
    public static final int DEFAULT_READ_TIMEOUT_SECONDS = 20;
    public static final int DEFAULT_WRITE_TIMEOUT_SECONDS = 20;
    /**
     * The form field under which postFormRequest sends the whole body string.
     */
    private static final String FORM_FIELD_NAME = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private static final String TAG = HttpClient.class.getSimpleName();
    private static final MediaType MEDIA_TYPE = MediaType.parse(StringDecoder.decode(new byte[]{},
            new byte[]{}));

    /**
     * volatile lets double-checked locking publish a fully constructed instance to other threads.
     */
    private static volatile HttpClient instance;
    /**
     * Static, but assigned by the constructor, so it exists only after getInstance has run once;
     * enqueueRequest depends on it when useHeader is true.
     */
    private static OkHttpClient client;
    /**
     * Created on first use by buildCall or newCall and shared from then on.
     */
    private static OkHttpClient callClient;

    /**
     * Read by the interceptor as each request runs, so a provider set later affects later
     * requests; null adds no headers.
     */
    private HeaderProvider headerProvider;

    /**
     * 私有 - 构造方法
     */
    private HttpClient() {
        client = buildClient();
    }

    /**
     * 获取HttpClient实例化对象
     *
     * 单例 存在
     * 则返回存在 不存在 创建新的
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * 创建OkHttpClient 对象
     */
    private OkHttpClient buildClient() {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Added after the header interceptor, so if the level were raised the log would include
        // the provider's headers.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {

                        // 由headerProvider补充请求头
                        final Request.Builder builder = chain.request().newBuilder();
                        // newBuilder copies the outgoing request, so the provider adds headers to
                        // that copy before it proceeds.
                        if (headerProvider != null) {
                            headerProvider.applyHeaders(builder);
                        }

                        return chain.proceed(builder.build());
                    }
                })
                .addInterceptor(loggingInterceptor)
                .readTimeout(DEFAULT_READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    public static void warmUp() {

    }


    public Type toBeanType(Type type) {
        // Requires a ParameterizedType, or the cast throws ClassCastException; for X<User> the
        // result is GenericType(ApiResponse, [User]).
        return new GenericType(ApiResponse.class, ((ParameterizedType) type).getActualTypeArguments()) {
        };
    }

    public Type toBeanResultType(Type type) {
        // Nests ApiResponse over ApiResult over the type's arguments.
        return new GenericType(ApiResponse.class, new GenericType(ApiResult.class, ((ParameterizedType) type).getActualTypeArguments()) {
        }) {
        };
    }

    public Type toBeanListType(Type type) {
        // Nests ApiResponse over List over the type's arguments.
        return new GenericType(ApiResponse.class, new GenericType(List.class, ((ParameterizedType) type).getActualTypeArguments()) {
        }) {
        };
    }

    public void get(String url, final ResponseCallback callback) {
        getWithCharset(url, Charset.defaultCharset().name(), callback);
    }

    public void getWithCharset(String url, final String charset, final ResponseCallback callback) {
        // buildCall uses the plain client, so GET requests carry no HeaderProvider headers;
        // callbacks run on OkHttp's dispatcher thread.
        buildCall(url).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (null != callback) {
                    callback.onError(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes an IOException that shares the catch below. An
                    // exception thrown inside onSuccess also reaches that catch and triggers
                    // onError.
                    if (!response.isSuccessful()) {
                        throw new IOException(response.message());
                    }
                    // bytes() reads the whole body into memory; an unsupported charset name throws
                    // into the catch.
                    String bodyText = new String(response.body().bytes(), charset);
                    if (null != callback) {
                        callback.onSuccess(bodyText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != callback) {
                        callback.onError(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
            }
        });
    }

    /**
     *  调用
     */
    private Call buildCall(String url) {

        if (null == callClient) {
            callClient = new OkHttpClient.Builder()
                    .readTimeout(DEFAULT_READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }

        // A malformed URL throws IllegalArgumentException here, synchronously in the caller's
        // thread.
        Request request = new Request.Builder().url(url).build();
        return callClient.newCall(request);
    }

    public Call newCall(Request request) {

        if (null == callClient) {
            callClient = new OkHttpClient.Builder()
                    .readTimeout(DEFAULT_READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }

        return callClient.newCall(request);
    }

    public void postForm(String url, String body, final ResponseCallback callback) {
        // Always goes through the client that applies HeaderProvider headers.
        postFormRequest(url, body, true, callback);
    }

    public void postFormRequest(String url, String body, boolean useHeader, final ResponseCallback callback) {

        DebugLog.logObjects(TAG, StringDecoder.decode(new byte[]{},
                new byte[]{}), url);
        DebugLog.logObjects(TAG, StringDecoder.decode(new byte[]{},
                new byte[]{}), body);

        // Sends the body string as the value of a single url-encoded form field.
        RequestBody requestBody = new FormBody.Builder()
                .add(FORM_FIELD_NAME, body)
                .build();

        postBody(url, requestBody, useHeader, callback);
    }

    public void postBody(String url, RequestBody requestBody, boolean useHeader, final ResponseCallback callback) {
        Request request = new Request.Builder().url(url).post(requestBody).build();

        enqueueRequest(request, useHeader, callback);
    }

    private void enqueueRequest(Request request, boolean useHeader, final ResponseCallback callback) {
        // Here client is already set, because the constructor has run on this instance.
        Call call = useHeader ? client.newCall(request) : newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (null != callback) {
                    callback.onError(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {

                try {
                    if (!response.isSuccessful()) {
                        throw new IOException(response.message());
                    }
                    if (null != callback) {
                        // Decodes with the platform default charset, unlike getWithCharset.
                        callback.onSuccess(new String(response.body().bytes()));
                    }
                } catch (Exception e) {
                    if (null != callback) {
                        callback.onError(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
            }
        });

    }

    public void setHeaderProvider(HeaderProvider provider) {
        this.headerProvider = provider;
    }

    /**
     * Called once per request, on the thread that executes the call.
     */
    public interface HeaderProvider {
        void applyHeaders(Request.Builder builder);
    }
}
