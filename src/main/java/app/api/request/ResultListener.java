/*
 * Callbacks a request sends its listener: a start signal, then success, error and finish events
 * carrying the ApiResponse.
 */
package app.api.request;

import app.framework.core.data.api.base.ApiResponse;

public interface ResultListener<T> {
    void onStart();

    void onSuccess(ApiResponse<T> bean);

    void onError(ApiResponse<T> bean);

    void onFinish(ApiResponse<T> bean);
}
