/*
 * Raw reply of a network call: the body text, or a status code and message.
 */
package app.common.core.net;

public interface ResponseCallback {
    void onSuccess(String content);

    void onError(int statusCode, String message);
}
