/*
 * onProgress takes the total before the uploaded amount, and onCountChanged the current count
 * before the total.
 */
package app.storage.files;

/**
 * Callbacks of FileUploader.
 */
public interface UploadListener<T> {

    void onStart();

    void onProgress(long total, long uploaded);

    void onCountChanged(int current, int total);

    void onComplete();

    void onError(String error);

    void onSuccess(T result);
}
