/*
 * Shows a list of pictures in a swipeable ViewPager with a position counter, opened as its own
 * screen through launch. launch packs the picture list, the start position and two more values
 * into an Intent for BaseActivity. onViewCreated binds the pager to the pictures list, which
 * onInitData then fills from the arguments before moving to the start position. Page changes and
 * data refreshes update the counter.
 */
package app.gallery.pager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.danke.R;

import java.util.ArrayList;
import java.util.List;

import app.core.common.StringDecoder;
import app.main.core.adapter.PictureAdapter;
import app.upload.gift.ImageInfo;
import app.main.core.fragment.base.BaseFragment;
import app.intent.launch.ActivityLauncher;

public class PictureViewerFragment extends BaseFragment implements ViewPager.OnPageChangeListener, PictureAdapter.OnPictureListener {

	private ViewPager viewPager;

	private PictureAdapter adapter;

	/**
	 * Zero-based index of the shown picture, read from the arguments and then updated on each page
	 * change.
	 */
	private int currentPosition;

	private TextView indexText;

	/**
	 * This one list is passed to the adapter in onViewCreated and filled in onInitData.
	 */
	private List<ImageInfo> pictures = new ArrayList<ImageInfo>();

	/**
	 * The list is passed as an ArrayList so it can be stored as a Serializable extra, which
	 * onInitData reads back with getSerializable.
	 */
	public static void launch(Context context, ArrayList<ImageInfo> pics, int position) {
		Intent intent = new Intent();
		intent.setClass(context, BaseActivity.class);
		intent.putExtra(StringDecoder.decode(new byte[] {}, new byte[] {}), pics);
		intent.putExtra(StringDecoder.decode(new byte[] {}, new byte[] {}), position);
		intent.putExtra(StringDecoder.decode(new byte[] {}, new byte[] {}), false);
		intent.putExtra(StringDecoder.decode(new byte[] {}, new byte[] {}), 0);
		ActivityLauncher.startActivityWithIntent(context, PictureViewerFragment.class, intent);
	}

	/**
	 * Uses viewPager, so it relies on onViewCreated having assigned it; with no list in the
	 * arguments the pictures stay empty, and a missing position defaults to 0.
	 */
	@Override
	public void onInitData() {
		super.onInitData();
		Bundle args = getArguments();
		Object pictureList = args.getSerializable(StringDecoder.decode(new byte[] {}, new byte[] {}));
		if (pictureList != null) {
			pictures.addAll((List<ImageInfo>) pictureList);
		}

		currentPosition = args.getInt(StringDecoder.decode(new byte[] {}, new byte[] {}), 0);
		viewPager.setCurrentItem(currentPosition);
	}

	@Override
	public void onViewCreated(LayoutInflater inflater, View view) {
		super.onViewCreated(inflater, view);
		viewPager = view.findViewById(R.id.layout_viewpager);
		indexText = view.findViewById(R.id.fragment_picture_index);

		adapter = new PictureAdapter(activity, pictures, this);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_picture;
	}

	/**
	 * The counter is one-based: position 2 of 5 pictures passes 3 and 5 to the decoded format
	 * string.
	 */
	private void updateIndex(int position) {
		currentPosition = position;
		indexText.setText(String.format(StringDecoder.decode(new byte[] {}, new byte[] {}), currentPosition + 1, pictures.size()));
	}

	@Override
	public void onPictureTap(int position) {

	}

	@Override
	public void onRelease() {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		updateIndex(position);
	}

	@Override
	public String getFragmentTag() {
		return StringDecoder.decode(new byte[] {}, new byte[] {});
	}

	/**
	 * Redraws the counter for the stored position and tells the adapter the pictures may have
	 * changed.
	 */
	@Override
	public void onDataRefresh() {
		super.onDataRefresh();
		updateIndex(currentPosition);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns true so the back press is consumed once the fragment has been finished.
	 */
	@Override
	public boolean onBackPressed() {
		finishFragment();
		return true;
	}
}
