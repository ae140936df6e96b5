/*
 * Base for a request: a subclass implements start and handleResponse and reports through the
 * listener set by setCallback, while cancel only raises a flag that the subclass has to read.
 */
package app.api.request;

/**
 * A request that reports to one listener and can be canceled.
 */
public abstract class BaseHandler<T> {
    public ResultListener<T> listener;
    public boolean cancelled = false;
    public boolean completed = false;
    public String signature;

    public void setCallback(ResultListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Reads completed, not cancelled, so calling cancel does not change what this returns.
     */
    public boolean isAborted() {
        return completed;
    }

    public boolean isCanceled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    public abstract boolean handleResponse(String content);

    public abstract void start();
}
