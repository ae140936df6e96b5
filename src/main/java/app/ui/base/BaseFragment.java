/*
 * Presenter base that keeps every request it sends. loadData is empty here, and pull refresh calls
 * it; onLoadComplete redraws the view. onDestroy cancels all kept requests and removes posted
 * callbacks.
 */
package app.ui.base;

import java.util.ArrayList;
import java.util.List;

import app.api.request.BaseHandler;
import app.api.request.ResultListener;
import app.framework.core.model.base.BaseModelView;

/**
 * The presenter of a page: loads its data and keeps its requests, which end with it.
 */
public class BaseFragment<IModelImp extends BaseModelView> extends BasePresenter<IModelImp> {
    /**
     * Holds each request from sendRequest until onDestroy cancels it.
     */
    public final List<BaseHandler<?>> requests = new ArrayList<>();

    public void loadData() {
    }

    public void onPullRefresh() {
        loadData();
    }

    public void onLoadComplete() {
        model.refreshView();
    }

    public void onPause() {
    }

    public <T> void sendRequest(BaseHandler<T> request, ResultListener<T> callback) {
        // The callback is set before start, so a fast reply still finds it.
        request.setCallback(callback);
        requests.add(request);
        request.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request still held, then empties the list and removes posted callbacks.
        for (BaseHandler<?> request : requests) {
            request.cancel();
        }
        requests.clear();
        removeCallbacks();
    }
}
