/*
 * Base page for paged lists: the layout holds a list, a pull-refresh container and an empty-state
 * text. Pull refresh asks the presenter for the first page, and reaching the bottom while hasMore
 * asks for the next one. The presenter's replies come back through onPageLoaded or onPageError,
 * which update the adapter and the flags. onDataRefresh then redraws the rows and decides whether
 * the empty text shows.
 */
package app.main.core.fragment.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.cctool.widget.custom.CustomSwipeRefreshLayout;
import com.ralrivia.danke.R;

import java.util.List;

import app.framework.core.model.search.ListView;
import app.lib.core.widget.adapter.BaseItemAdapter;
import app.main.core.widget.list.DividerListView;
import app.ui.base.BaseListPresenter;

/**
 * A paged list with pull refresh and load more at the end.
 */
public abstract class BaseListFragment<P extends BaseListPresenter, T> extends BaseFragment<P> implements ListView {
    public DividerListView listView;
    public BaseItemAdapter<T> adapter;
    public CustomSwipeRefreshLayout refreshLayout;
    public TextView emptyView;
    public boolean searching = false;
    /**
     * True after the first reply, success or error, so the empty text never shows before any load.
     */
    public boolean loaded = false;
    /**
     * Gates load-more; set from each successful reply.
     */
    public boolean hasMore = false;

    public abstract BaseItemAdapter<T> createAdapter();

    public CharSequence getEmptyText() {
        return "";
    }

    /**
     * @return the number of columns, 0 for a plain list
     */
    public int getColumnCount() {
        return 0;
    }

    public int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public boolean usesTitleBar() {
        // List pages hide the title bar.
        return false;
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        // The layout must contain ids layout_recycleview, layout_refresh and layout_empty.
        listView = view.findViewById(R.id.layout_recycleview);
        refreshLayout = view.findViewById(R.id.layout_refresh);
        emptyView = view.findViewById(R.id.layout_empty);
        // max(1, …) turns the default 0 into a single-column grid, which lays out like a plain
        // list; 2 gives two columns.
        listView.setLayoutManager(new GridLayoutManager(activity, Math.max(1, getColumnCount())));
        adapter = createAdapter();
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(() -> presenter.loadData());
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the bottom is reached, so this fires on
                // every scroll event there; the presenter's loading flag drops repeats.
                if (hasMore && !recyclerView.canScrollVertically(1)) {
                    presenter.loadMore();
                }
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPageLoaded(List<?> items, int page, boolean more) {
        // The first page replaces all rows; later pages append.
        if (page == BaseListPresenter.FIRST_PAGE) {
            adapter.clear();
        }
        if (items != null) {
            adapter.addData((List<T>) items);
        }
        // The presenter passes true whenever items came back, so load-more stops after a reply
        // without items.
        hasMore = more;
        loaded = true;
        searching = false;
        refreshView();
    }

    @Override
    public void onPageError(int page, String message) {
        loaded = true;
        searching = false;
        // The error overlay shows only when no rows are on screen; a failed later page keeps the
        // rows already loaded.
        if (adapter.getItemCount() == 0) {
            showErrorView();
        }
    }

    @Override
    public void onDataRefresh() {
        super.onDataRefresh();
        adapter.notifyDataSetChanged();
        // Example: the first page returns an empty list, so loaded is true, searching false and
        // the count 0, and the empty text shows.
        boolean empty = loaded && !searching && adapter.getItemCount() == 0;
        emptyView.setText(getEmptyText());
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finishLoad() {
        super.finishLoad();
        // Stops the pull-refresh spinner once a load ends either way.
        refreshLayout.setRefreshing(false);
    }
}
