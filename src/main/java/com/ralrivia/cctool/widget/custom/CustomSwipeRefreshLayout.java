/*
 * A SwipeRefreshLayout that can be told, through setNeedStop, to let short vertical drags pass to
 * its children instead of taking them for the refresh gesture. On each nested pre-scroll it also
 * reads two private superclass fields by reflection and hides the referenced view when the float
 * field is zero. Both fields are looked up once, when the object is built. If that lookup fails,
 * the stack trace is printed and the fields stay null, so the later reflective reads throw inside
 * onNestedPreScroll's own catch.
 */
package com.ralrivia.cctool.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;

import app.core.common.StringDecoder;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Device-scaled system touch slop in pixels; the drag threshold used below adds 100 px to it.
     */
    private int touchSlop;
    /**
     * Y of the most recent ACTION_DOWN, recorded only while needStop is true.
     */
    private float lastTouchY;
    private boolean needStop;
    private Field floatValueField;
    private Field viewField;
    
    public CustomSwipeRefreshLayout(Context context) {
        super(context);
        initReflection();
    }
    
    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initReflection();
    }
    
    /**
     * Both constructors call this, so the fields are ready before any nested scroll can reach
     * onNestedPreScroll.
     */
    private void initReflection() {
        try {
            // 初始化触摸事件相关
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            
            // 通过反射获取 SwipeRefreshLayout 的私有字段
            Class<?> clazz = SwipeRefreshLayout.class;
            floatValueField = clazz.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            floatValueField.setAccessible(true);
            
            viewField = clazz.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            viewField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass is called first for every event, so its own drag tracking stays current
        // even when its result is overridden below.
        boolean intercept = super.onInterceptTouchEvent(ev);
        if (needStop) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the down event updates this, so each move is measured from where the
                    // finger first landed, not from the previous move.
                    lastTouchY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float curTouchY = ev.getY();
                    float offset = curTouchY - lastTouchY;
                    // With a 16 px slop, any move within 116 px of the down point, up or down, is
                    // not intercepted.
                    if (Math.abs(offset) < touchSlop + 100) {
                        // 不拦截事件
                        return false;
                    }
                    break;
            }
        }
        // Up, cancel and larger moves keep the superclass's decision.
        return intercept;
    }
    
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
        try {
            // 字段值为 0 时通过反射隐藏对应视图
            float value = (float) floatValueField.get(this);
            if (0 == value) {
                View hiddenView = (View) viewField.get(this);
                // Nothing in this class makes the view visible again.
                hiddenView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
    
    public void setNeedStop(boolean needStop) {
        this.needStop = needStop;
    }
}
