/*
 * Builds a tab pager of gift-pack lists and passes one search keyword to whichever tab is showing.
 * populateTabs clears the presenter, then adds a fixed first page with no category, then one
 * CategoryListFragment per TaskInfo from DownloadConfig, with a matching tab title for each. The
 * keyword is kept here and handed to a page through search when it is applied or when a page is
 * selected. Refreshing clears the keyword and rebuilds every tab.
 */
package app.gallery.pager;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.cctool.widget.custom.BasicHorizontalScrollView;
import com.ralrivia.danke.R;

import java.util.ArrayList;
import java.util.List;

import app.core.common.StringDecoder;
import app.model.TaskInfo;
import app.download.config.DownloadConfig;
import app.main.core.fragment.base.BasePagerFragment;
import app.ui.base.BasePresenter;
import app.ui.base.TabFragmentHolder;
import app.main.core.view.gift.PagerView;

public class GiftTabPagerFragment extends BasePagerFragment<TabFragmentHolder<PagerView>> implements PagerView {


    /**
     * Last applied keyword; null after onRefresh and before any keyword is applied.
     */
    private String searchKeyword;

    private BasicHorizontalScrollView tabScrollView;

    private void addNewPage() {
        CategoryListFragment newFragment = new CategoryListFragment();
        newFragment.setArguments(newFragment.createArguments(null, false));
        addPage(newFragment);
    }


    /**
     * Page 0 is always the category-less page titled text_new, so tab index and page index stay
     * aligned with the list order shifted by one.
     */
    private void populateTabs(List<TaskInfo> list) {

        List<String> tabs = new ArrayList<>();

        // Clears the presenter's pages before adding new ones so that a rebuild from onRefresh
        // does not keep the old pages.
        presenter.clear();

        addNewPage();

        tabs.add(getString(R.string.text_new));

        // With no tasks only the first page exists and the tab strip's scroll container is hidden.
        if (!BasePresenter.isNotEmpty(list)) {
            tabScrollView.setVisibility(View.GONE);
        } else {
            for (TaskInfo item : list) {
                CategoryListFragment fragment = new CategoryListFragment();
                fragment.setArguments(fragment.createArguments(String.valueOf(item.id), false));
                addPage(fragment);
                tabs.add(item.name);
            }
            tabScrollView.setVisibility(View.VISIBLE);
        }

        tabStrip.setStringArray(tabs.toArray(new String[]{}));
        adapter.notifyDataSetChanged();
        // The offscreen limit equals the tab count, so every page stays alive; for 3 tasks there
        // are 4 tabs and a limit of 4.
        viewPager.setOffscreenPageLimit(tabs.size());

        setCurrentPage(0);
        selectTab(0);
    }

    @Override
    public String getFragmentTag() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public void onViewCreated(LayoutInflater layoutInflater, View view) {
        super.onViewCreated(layoutInflater, view);
        tabScrollView = view.findViewById(R.id.fragment_gift_tab_scroll);

        populateTabs(DownloadConfig.getInstance().loadTaskList());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gift_pager;
    }


    /**
     * Ignores a keyword equal to the stored one, with null matching null.
     */
    public void applyKeyword(String searchKeyword) {
        if (TextUtils.equals(searchKeyword, this.searchKeyword)) {
            return;
        }

        this.searchKeyword = searchKeyword;
        int current = viewPager.getCurrentItem();
        // On page 0 the list is searched at once; otherwise the pager moves to page 0, and
        // onPageSelected hands the stored keyword to the selected page.
        if (current == 0) {
            ((CategoryListFragment) presenter.getFragments().get(current)).search(searchKeyword);
        } else {
            setCurrentPage(0);
            selectTab(0);
        }
    }

    /**
     * Each selection re-runs search on the page with the current keyword; search returns early
     * when that page already has this word.
     */
    @Override
    public void onPageSelected(final int position) {
        // Any exception from the page lookup or the cast is ignored, so the base selection
        // handling and tab scrolling still run.
        try {
            ((CategoryListFragment) presenter.getFragments().get(position)).search(this.searchKeyword);
        } catch (Exception e) {
        }
        super.onPageSelected(position);

        try {
            // Scroll the tab strip to the selected tab once layout has settled
            postDelayed(new Runnable() {
                public void run() {
                    tabScrollView.smoothScrollTo(tabStrip.getTabOffset(position), 0);
                }
            }, 150);

        } catch (Exception e) {
        }

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Clears the keyword before rebuilding, so pages are later searched with null.
     */
    @Override
    public void onRefresh() {
        searchKeyword = null;
        populateTabs(DownloadConfig.getInstance().loadTaskList());
    }
}
