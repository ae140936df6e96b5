/*
 * Plain public-field holder; BaseListPresenter reads msg on errors and data.list for pages.
 */
package app.framework.core.data.api.base;

/**
 * The reply of every request: a result code, its message and the data.
 */
public class ApiResponse<T> {
    public int code;
    public String msg;
    public T data;
}
