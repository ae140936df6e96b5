/*
 * Horizontal strip of TextView tabs rebuilt from a title array. Each tab reports its index to the
 * listener when clicked. select only bolds and marks the chosen tab; it never calls the listener,
 * so the caller keeps the pager and the strip in step.
 */
package app.main.core.widget.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.common.util.DensityUtils;

/**
 * A row of tab titles; the selected one is bold.
 */
public class TabStripView extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private OnTabClickListener listener;

    public TabStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void setStringArray(String[] titles) {
        // Replaces any earlier tabs, so calling it again does not add duplicates.
        removeAllViews();
        // 12 dp left and right, 6 dp top and bottom.
        int padding = DensityUtils.dp2px(12);
        for (int i = 0; i < titles.length; i++) {
            // A final copy per tab, so each click lambda reports its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setOnClickListener(v -> {
                // The listener is read at click time, so it may be set after the tabs are built.
                if (listener != null) {
                    listener.onTabClick(position);
                }
            });
            addView(tab);
        }
    }

    public void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // A position outside the tab range leaves every tab unselected and normal.
            tab.setSelected(i == position);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public int getTabOffset(int position) {
        // The tab's left edge in pixels within the strip; positions at or past the tab count give
        // 0.
        return position < getChildCount() ? getChildAt(position).getLeft() : 0;
    }
}
