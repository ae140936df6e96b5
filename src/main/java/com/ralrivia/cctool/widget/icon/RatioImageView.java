/*
 * ImageView that derives its height from its measured width at 9/16 and ignores the height spec,
 * unless the width is unspecified.
 */
package com.ralrivia.cctool.widget.icon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height follows its width at a fixed 16:9 ratio.
 */
public class RatioImageView extends AppCompatImageView {
    private static final float RATIO = 9f / 16f;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit there is no width to scale from, so normal measuring is used.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Example: width 320 gives round(320 × 0.5625) = 180.
        int height = Math.round(width * RATIO);
        setMeasuredDimension(width, height);
    }
}
