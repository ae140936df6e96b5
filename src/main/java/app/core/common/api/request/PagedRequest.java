/*
 * Request base for paged data: page number and size go into the shared params as strings, and the
 * response type comes from the subclass's declared item type via HttpClient.
 */
package app.core.common.api.request;

import java.lang.reflect.Type;

import app.api.request.SignedRequest;
import app.framework.core.data.api.base.ApiResult;
import app.upload.config.HttpClient;

/**
 * A request for one page of T.
 */
public abstract class PagedRequest<T> extends SignedRequest<ApiResult<T>> {

    public void setPage(int page) {
        // Stored as text, so setPage(3) stores the string 3 in the params inherited from
        // SignedRequest.
        params.pageIndex = String.valueOf(page);
    }

    public void setPageSize(int pageSize) {
        params.pageSize = String.valueOf(pageSize);
    }

    @Override
    public Type responseType() {
        // As in ListRequest, the runtime subclass's superclass, e.g. PagedRequest<Item>, carries
        // the item type passed to toBeanResultType.
        return HttpClient.getInstance().toBeanResultType(getClass().getGenericSuperclass());
    }
}
