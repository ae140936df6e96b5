/*
 * Draws a horizontal rounded bar filled in proportion to progress over max, with a percentage
 * label centred across the view. onLayout derives the corner radius, full bar width, bar bounds
 * and text baseline from the size and padding, and onDraw reuses them each frame. setProgress
 * stores both values and requests a redraw, and the fill comes from a solid colour or a bitmap
 * shader on the same paint.
 */
package app.widget.progress;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import app.core.common.StringDecoder;
import app.core.common.util.DensityUtils;

public class CircularProgressView extends View {
    private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float radius;
    private int barWidth;
    private RectF barBounds = new RectF();

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float textBaseline;

    private long progress;
    private long max;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint.setTextSize(DensityUtils.dpToPx(13f));
        textPaint.setColor(0xff4862ed);
    }

    public void setProgress(long progress, long max) {
        this.progress = progress;
        this.max = max;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A max of 0 is treated as 100, which avoids division by zero.
        long max = this.max == 0 ? 100 : this.max;

        // Only the right edge moves, using long division that truncates: barWidth 200, progress 30
        // and max 120 give right = left + 50, and the label value is 25.
        barBounds.right = barBounds.left + barWidth * progress / max;
        canvas.drawRoundRect(barBounds, radius, radius, barPaint);

        String text = String.format(StringDecoder
                .decode(new byte[]{}, new byte[]{}), 100 * progress / max);
        float w = textPaint.measureText(text);

        canvas.drawText(text, (getWidth() - w) / 2f, textBaseline, textPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        radius = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        barWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        barBounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());

        // ascent is negative, so this puts the midpoint between ascent and descent at half the
        // view height, centring the text vertically.
        textBaseline = (getHeight() - textPaint.ascent()) / 2.f - textPaint.descent() / 2.f;
    }

    public void setShaderColor(int color){
        barPaint.setColor(color);
    }

    public void setShaderResId(int resId){
        // The resource must be a BitmapDrawable or the cast throws.
        BitmapDrawable bitmapDrawable = (BitmapDrawable)getResources().getDrawable(resId);
        // REPEAT tiles the bitmap along the bar's length, and CLAMP extends its edge pixels across
        // the height.
        BitmapShader barShader = new BitmapShader(bitmapDrawable.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        barPaint.setShader(barShader);
    }

    public void setShadowLayer(int shadowColor){
        textPaint.setShadowLayer(0.7f, 0.7f, 0.7f, shadowColor);
    }

    public void setTextColor(int color){
        textPaint.setColor(color);
    }
}
