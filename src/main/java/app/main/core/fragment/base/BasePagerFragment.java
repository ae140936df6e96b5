/*
 * Base page whose pages are the presenter's fragment list, shown in a ViewPager under a tab strip.
 * A tab click goes through setCurrentPage to the pager. A swipe or a programmatic change reaches
 * onPageSelected, which records the index in the presenter and bolds the matching tab, so both
 * paths keep presenter, pager and tabs in step.
 */
package app.main.core.fragment.base;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrivia.danke.R;

import app.main.core.widget.tab.TabStripView;
import app.ui.base.TabFragmentHolder;
import lib.core.common.page.base.PageFragment;

/**
 * Pages held by the presenter, shown in a ViewPager under a strip of tabs.
 */
public abstract class BasePagerFragment<P extends TabFragmentHolder> extends BaseFragment<P> implements ViewPager.OnPageChangeListener {
    public ViewPager viewPager;
    public TabStripView tabStrip;
    public PagerAdapter adapter;

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        viewPager = view.findViewById(R.id.layout_viewpager);
        // The layout must contain ids layout_viewpager and fragment_gift_tab_strip.
        tabStrip = view.findViewById(R.id.fragment_gift_tab_strip);
        tabStrip.setOnTabClickListener(this::setCurrentPage);
        // A state pager adapter over the child fragment manager; pages and count are read from the
        // presenter at every call.
        adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return (Fragment) presenter.getFragments().get(position);
            }

            @Override
            public int getCount() {
                return presenter.getCount();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes each notifyDataSetChanged rebuild every page, so changes to
                // the presenter's list show up.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    public void addPage(PageFragment fragment) {
        // Adds to the presenter only; the adapter is not notified here.
        presenter.addFragment(fragment);
    }

    public void setCurrentPage(int position) {
        // The pager then fires onPageSelected, which sets the index again and updates the tab.
        presenter.setCurrentIndex(position);
        viewPager.setCurrentItem(position);
    }

    public void selectTab(int position) {
        tabStrip.select(position);
    }

    public void onLoadMore() {
    }

    public void onRefresh() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        presenter.setCurrentIndex(position);
        // Both tab clicks and swipes end here, keeping the strip in step with the pager.
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
