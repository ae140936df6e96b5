/*
 * BaseListPresenter reports each reply with the page number it asked for; BaseListFragment clears
 * its rows when that page is the first.
 */
package app.framework.core.model.search;

import java.util.List;

import app.framework.core.model.base.BaseModelView;

/**
 * A paged list: the presenter hands it each page it loads.
 */
public interface ListView extends BaseModelView {
    void onPageLoaded(List<?> items, int page, boolean hasMore);

    void onPageError(int page, String message);
}
