/*
 * Page model that also handles load-more and refresh requests.
 */
package app.main.core.view.gift;

import app.framework.core.model.base.BaseModel;

public interface PagerView extends BaseModel {
    void onLoadMore();

    void onRefresh();
}
