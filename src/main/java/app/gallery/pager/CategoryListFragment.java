/*
 * Shows one searchable list of gift packs, backed by a SearchPresenter, whose grid shape and
 * spacing follow the presenter's style string. The style decides the column count, the divider
 * widths set when the view is created, and the style given to the item adapter. The pager that
 * hosts these lists builds each page's arguments with createArguments and calls search when the
 * keyword or the selected tab changes.
 */
package app.gallery.pager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.core.common.StringDecoder;
import app.gift.item.GiftItemAdapter;
import app.upload.gift.GiftPackInfo;
import app.main.core.fragment.base.BaseListFragment;
import app.ui.search.SearchPresenter;
import app.framework.core.model.search.ListView;
import app.lib.core.widget.adapter.BaseItemAdapter;

public class CategoryListFragment extends BaseListFragment<SearchPresenter, GiftPackInfo> implements ListView {

	@Override
	public void onDataRefresh() {
		super.onDataRefresh();
	}

	@Override
	public String getFragmentTag() {
		return StringDecoder.decode(new byte[] {}, new byte[] {});
	}

	@Override
	public CharSequence getEmptyText() {
		return getString(R.string.data_none);
	}

	/**
	 * Returns 2 or 4 columns when the style matches one of the two decoded style names, ignoring
	 * case; a null or unmatched style gives 0.
	 */
	@Override
	public int getColumnCount() {
		String style = presenter.getStyle();
		if (style != null && StringDecoder.decode(new byte[] {}, new byte[] {}).equalsIgnoreCase(style)) {
			return 2;
		} else if (style != null && StringDecoder.decode(new byte[] {}, new byte[] {}).equalsIgnoreCase(style)) {
			return 4;
		}

		return 0;
	}

	/**
	 * Style-specific horizontal dividers and centred drawing are set only for the two known
	 * styles.
	 */
	@Override
	public void onViewCreated(LayoutInflater inflater, View view) {
		super.onViewCreated(inflater, view);
		String style = presenter.getStyle();
		if (style != null && StringDecoder.decode(new byte[] {}, new byte[] {}).equalsIgnoreCase(style)) {
			listView.setDividerWidth(8.0f);
			listView.setDrawCenter(true);
		} else if (style != null && StringDecoder.decode(new byte[] {}, new byte[] {}).equalsIgnoreCase(style)) {
			listView.setDividerWidth(5.0f);
			listView.setDrawCenter(true);
		}

		// The vertical divider is cleared for every style, including an unmatched one.
		listView.setDividerHeight(0f);
	}

	@Override
	public BaseItemAdapter<GiftPackInfo> createAdapter() {
		GiftItemAdapter adapter = new GiftItemAdapter();
		adapter.setStyle(presenter.getStyle());
		return adapter;
	}

	/**
	 * TextUtils.equals treats two nulls as equal, so a repeated keyword, or null while no word is
	 * set, returns without reloading.
	 */
	public void search(String key) {
		if (TextUtils.equals(key, presenter.getSearchWord())) {
			return;
		}

		// Sets the searching flag, empties the adapter and clears the loaded flag before loadData,
		// so the new request starts from an empty list.
		searching = true;
		adapter.clear();
		loaded = false;
		loadData();
		refreshView();

		// The presenter's word changes only after loadData and refreshView have been called.
		presenter.setSearchWord(key);
	}

	@Override
	public int getHeaderLayoutId() {
		return 0;
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_recycleview;
	}

	/**
	 * The category is stored only when it is non-empty, so the pager's null category leaves that
	 * key out; the hot flag and the style string read from app resources are always stored.
	 */
	public Bundle createArguments(String category, boolean ishot) {
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(category)) {
			bundle.putString(StringDecoder.decode(new byte[] {}, new byte[] {}), category);
		}
		bundle.putBoolean(StringDecoder.decode(new byte[] {}, new byte[] {}), ishot);
		bundle.putString(StringDecoder.decode(new byte[] {}, new byte[] {}), App.getApp().getString(R.string.setting_style));
		return bundle;
	}
}
