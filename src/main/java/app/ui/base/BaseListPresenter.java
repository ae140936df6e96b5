/*
 * Presenter base for paged lists: loadData asks for page 1 and loadMore for the page after the
 * last one asked. requestPage records the page and sets loading before the subclass's loadPage
 * sends the request. The shared callback reports each reply with that page number, and onFinish
 * clears loading so the next load can start.
 */
package app.ui.base;

import java.util.List;

import app.api.request.CallbackDispatcher;
import app.framework.core.data.api.base.ApiResponse;
import app.framework.core.data.api.base.ApiResult;
import app.framework.core.model.search.ListView;

/**
 * Loads a list page by page and hands each page to its view.
 */
public abstract class BaseListPresenter<IModelImp extends ListView, T> extends BaseTitleFragment<IModelImp> {
    public static final int FIRST_PAGE = 1;

    /**
     * The page last requested, not the last one received; the callback reports it with each reply.
     */
    public int page = FIRST_PAGE;
    public boolean loading = false;

    public CallbackDispatcher<ApiResult<T>> callback = new CallbackDispatcher<ApiResult<T>>() {
        @Override
        public void onSuccess(ApiResponse<ApiResult<T>> bean) {
            List<T> items = hasResultItems(bean) ? bean.data.list : null;
            // hasMore is true exactly when items were taken from the reply.
            model.onPageLoaded(items, page, items != null);
        }

        @Override
        public void onError(ApiResponse<ApiResult<T>> bean) {
            model.onPageError(page, bean.msg);
        }

        @Override
        public void onFinish(ApiResponse<ApiResult<T>> bean) {
            // Clears the guard so loadMore can run again, and stops the view's loading state.
            loading = false;
            model.finishLoad();
        }
    };

    public abstract void loadPage(int page);

    @Override
    public void loadData() {
        super.loadData();
        requestPage(FIRST_PAGE);
    }

    public void loadMore() {
        // Drops load-more calls while a request is running, since the list fires them on every
        // scroll at the bottom.
        if (!loading) {
            requestPage(page + 1);
        }
    }

    private void requestPage(int page) {
        // Set before loadPage so the callback reports this page. Example: page 2 is loaded, and
        // loadMore requests page 3.
        this.page = page;
        loading = true;
        loadPage(page);
    }
}
