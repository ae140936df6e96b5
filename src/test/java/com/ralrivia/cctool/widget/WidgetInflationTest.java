/*
 * Robolectric tests for custom widgets inflated from the app's layouts. They check that the
 * refresh layout stops taking over drags once told to stop, that RatioImageView derives its height
 * from its width, and that the gift pager layout's tab scroll view is a BasicHorizontalScrollView
 * wrapping the tab strip.
 */
package com.ralrivia.cctool.widget;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.widget.custom.BasicHorizontalScrollView;
import com.ralrivia.cctool.widget.custom.CustomSwipeRefreshLayout;
import com.ralrivia.cctool.widget.icon.RatioImageView;
import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetInflationTest {

    /**
     * Feeds a DOWN at y 0 and then a MOVE to y dy 10 ms later, and returns whether the layout
     * intercepts the MOVE.
     */
    private static boolean dragIntercepted(CustomSwipeRefreshLayout v, float dy) {
        long t = SystemClock.uptimeMillis();
        // The DOWN result is ignored; it only sets the starting point that the MOVE distance is
        // measured from.
        v.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        return v.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, dy, 0));
    }

    @Test
    public void refreshLayoutIgnoresShortDragsWhenStopped() {
        ViewGroup root = App.getApp().inflateView(R.layout.layout_recycleview);
        CustomSwipeRefreshLayout refresh = root.findViewById(R.id.layout_refresh);
        assertNotNull(refresh);
        // A 60 px downward drag is taken over by default.
        assertTrue(dragIntercepted(refresh, 60));
        refresh.setNeedStop(true);
        // After setNeedStop(true), the same 60 px drag is left to the children.
        assertFalse(dragIntercepted(refresh, 60));
    }

    @Test
    public void ratioImageKeepsSixteenByNine() {
        ViewGroup root = App.getApp().inflateView(R.layout.fragment_home);
        RatioImageView cover = root.findViewById(R.id.fragment_home_header_cover);
        // The width is fixed and the height unconstrained, so the height comes from the ratio
        // alone.
        cover.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(320, cover.getMeasuredWidth());
        // 320 * 9 / 16 = 180.
        assertEquals(180, cover.getMeasuredHeight());
    }

    @Test
    public void tabScrollViewIsBuiltByTheFactory() {
        // Inflated without a parent, so layout params from the root are not applied.
        ViewGroup root = App.getApp().inflateViewWithParent(R.layout.fragment_gift_pager, null);
        View scroll = root.findViewById(R.id.fragment_gift_tab_scroll);
        assertTrue(scroll instanceof BasicHorizontalScrollView);
        // The tab strip must be the scroll view's only direct content, its first child.
        assertSame(root.findViewById(R.id.fragment_gift_tab_strip), ((ViewGroup) scroll).getChildAt(0));
    }
}
