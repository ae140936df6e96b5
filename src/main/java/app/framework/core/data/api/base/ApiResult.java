/*
 * Read by BaseListPresenter, which passes list on as one page's items.
 */
package app.framework.core.data.api.base;

import java.util.List;

/**
 * One page of a paged list reply.
 */
public class ApiResult<T> {
    public List<T> list;
}
