/*
 * Turns a server reply into an ApiResponse and routes it to a success or failure path.
 * handleResponse is the entry point: it reads the string stored under the action name, parseBean
 * deserializes it with the subclass's responseType, and handleResult picks the path by result
 * code. The failed flag and result field are shared state, and changes to failed are posted
 * through App.post. Listener callbacks, by contrast, go out at once through CallbackDispatcher on
 * the calling thread. start runs the subclass's onRetry on TaskExecutor instead of the caller's
 * thread.
 */
package app.api.request;

import com.ralrivia.cctool.app.App;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.crypto.JsonHelper;
import app.crypto.StatisticsManager;
import app.crypto.TaskExecutor;
import app.framework.core.data.api.base.ApiResponse;
import app.core.common.StringDecoder;

public abstract class BaseResultHandler<T> extends BaseHandler<T> {
    public String actionName;
    public ApiResponse<T> result = null;
    public boolean failed = false;

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * Stores the bean in result before any branch, so it holds the last response whether it
     * succeeded or not. On a success code it posts a reset of failed, dispatches success and
     * returns true. Any other code takes the failure path and returns false. Code 1010 also posts
     * an app reset and a statistics record before that failure path runs.
     */
    public boolean handleResult(final String content, final ApiResponse<T> bean) {
        this.result = bean;
        if (isSuccessCode(bean)) {
            App.getApp().post(() -> onDataBean(bean));
            CallbackDispatcher.dispatchSuccess(this.listener, bean);
            return true;
        }

        if (bean.code == Constants.IntCodes.CODE_RELOGIN) {
            App.getApp().post(() -> {
                App.getApp().onReset();
                StatisticsManager.getInstance().record(StringDecoder.decode(new byte[]{}, new byte[]{}));
            });
        }
        App.getApp().post(() -> onFailureBean(bean));
        CallbackDispatcher.dispatchFailure(this.listener, bean);
        return false;
    }

    /**
     * Callers never get null here. A thrown exception and a null result from JsonHelper both
     * become a fresh response with code -2 and a decoded message.
     */
    public ApiResponse<T> parseBean(String json) {
        ApiResponse<T> result = null;

        try {
            result = (ApiResponse<T>) JsonHelper.getInstance().fromJson(json, this.responseType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == null) {
            result = new ApiResponse<>();
            result.code = Constants.IntCodes.CODE_PARSE_ERROR;
            result.msg = StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        return result;
    }

    public abstract Type responseType();

    public String getActionName() {
        return this.actionName;
    }

    /**
     * Two codes count as success: 0 and 999. For example, 999 returns true, while 1010 and -2
     * return false.
     */
    public boolean isSuccessCode(ApiResponse<T> bean) {
        return bean.code == Constants.IntCodes.CODE_SUCCESS ||
                Constants.IntCodes.CODE_SUCCESS_ALT == bean.code;
    }

    public void markSucceeded(T data) {
        this.failed = false;
    }

    private void onDataBean(ApiResponse<T> bean) {
        markSucceeded(bean.data);
    }

    public abstract void onRetry();

    private void onFailureBean(ApiResponse<T> bean) {
        markFailed(bean);
    }

    /**
     * Does nothing once the request is aborted or cancelled. Otherwise it builds a response from
     * the given code and message and takes the failure path. Unlike handleResult, it never checks
     * for 1010, so reportError(1010, msg) does not reset the app.
     */
    public void reportError(int code, String msg) {
        if (isAborted()) {
            return;
        }
        if (cancelled) {
            return;
        }
        ApiResponse<T> bean = new ApiResponse<>();
        bean.code = code;
        bean.msg = msg;
        App.getApp().post(() -> markFailed(bean));

        CallbackDispatcher.dispatchFailure(this.listener, bean);
    }

    public void markFailed(ApiResponse<T> bean) {
        this.failed = true;
    }

    @Override
    public boolean handleResponse(String content) {
        // An aborted or cancelled request returns true without parsing or calling the listener.
        if (isAborted()) {
            return true;
        }
        if (cancelled) {
            return true;
        }
        try {
            JSONObject obj = new JSONObject(content);
            // getString throws when the reply has no entry under the action name. The catch below
            // then reports -2 through reportError.
            String data = obj.getString(getActionName());
            ApiResponse<T> bean = parseBean(data);
            // The full content is passed along, but handleResult only uses the parsed bean.
            return handleResult(content, bean);
        } catch (Exception e) {
            e.printStackTrace();
            reportError(Constants.IntCodes.CODE_PARSE_ERROR, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return false;
    }

    @Override
    public void start() {
        // The work runs through retryRequest on TaskExecutor, so onRetry never runs on the thread
        // that calls start.
        TaskExecutor.getInstance().execute(this::retryRequest);
    }

    private void retryRequest() {
        onRetry();
    }
}
