/*
 * An ImageSpan that vertically centres its drawable in a line of text, with static helpers that
 * append it to an Editable. The append helpers add PLACEHOLDER at the end of the text and attach
 * the span over exactly those characters, so the image is drawn in their place. getSize reports
 * the drawable's right bound as the span width and, when the image is taller than the text,
 * enlarges the font metrics so the line grows to fit. draw then positions the drawable from the
 * line's top and bottom. Once set, the drawable field takes precedence over the one held by
 * ImageSpan.
 */
package app.ui.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.style.ImageSpan;

import app.core.common.StringDecoder;
import app.core.common.util.SpanUtils;

public class CenteredImageSpan extends ImageSpan {

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Its length decides how many characters each appended span covers.
     */
    private static final String PLACEHOLDER = StringDecoder.decode(new byte[]{}, new byte[]{});
    private Drawable drawable;
    private Object tag;
    private boolean small;

    public CenteredImageSpan(Drawable drawable) {
        this(drawable, ALIGN_BASELINE);
    }

    /**
     * A null span is ignored. With sized true the bounds are reset to the intrinsic size, e.g. a
     * 48x32 image gets (0,0,48,32) and getSize returns 48. With sized false the caller's bounds
     * are kept; Drawable bounds start empty, which gives a zero-width span.
     */
    public static void appendSpanSized(Editable s, CenteredImageSpan img, boolean sized) {
        if (img == null) {
            return;
        }
        if (sized) {
            img.drawable.setBounds(0, 0, img.drawable.getIntrinsicWidth(), img.drawable.getIntrinsicHeight());
        }
        // Taken before appending so the span starts at the first placeholder character.
        int start = s.length();
        s.append(PLACEHOLDER);
        SpanUtils.setSpan(s, img, start, start + PLACEHOLDER.length());

    }

    public static void appendDrawable(Editable s, Drawable drawable) {
        appendSpanSized(s, new CenteredImageSpan(drawable),true);
    }

    public static void appendSpan(Editable s, CenteredImageSpan img) {
        // Keeps whatever bounds were set earlier, for example through setBounds.
        appendSpanSized(s, img,false);
    }

    public void setSmall(boolean small) {
        this.small = small;
    }

    public CenteredImageSpan setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int t, int y, int b, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int drawableHeight = d.getBounds().height();
        float transY;
        int lineHeight = b - t;
        float textTop = fontMetrics.ascent + (y - t);
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
        // Centre the drawable within the line, or within the text height when the line is taller
        if (lineHeight <= drawableHeight) {
            transY = (lineHeight - d.getBounds().height()) / 2 + t;
        } else if (textHeight > drawableHeight) {
            transY = (textHeight - drawableHeight) / 2 + (t + textTop);
        } else {
            transY = (textHeight - drawableHeight) / 2 + (textTop + t);
            // This branch runs only when the drawable is at least as tall as the text but shorter
            // than the line; a negative offset is pulled back to the line top.
            if (transY < 0) {
                transY = t;
            }
        }
        // The drawable draws at its own bounds relative to this origin; save and restore keep the
        // translation from affecting later drawing.
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        if (drawable != null) {
            return drawable;
        }
        return super.getDrawable();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable dl = getDrawable();
        Rect rect = dl.getBounds();
        if (fm != null) {
            Paint.FontMetrics pfm = paint.getFontMetrics();
            float textHeight = pfm.bottom - pfm.top;
            float imageHeight = rect.bottom - rect.top;
            if (textHeight >= rect.height()) {
                fm.ascent = (int) (pfm.ascent + 0.5f);
                fm.top = (int) (pfm.top + 0.5f);
                fm.bottom = (int) (pfm.bottom + 0.5f);
                fm.descent = (int) (pfm.descent + 0.5f);
            } else {
                int offsetBottom = (int) (imageHeight / 2 - textHeight / 4.0f + 0.5f);
                int offsetTop = (int) (imageHeight / 2 + textHeight / 4.0f + 0.5f);
                fm.ascent = -offsetTop;
                fm.bottom = offsetBottom;
                fm.descent = offsetBottom;
                fm.top = -offsetTop;
            }
        }
        // Uses the right edge, not the width, so a positive left bound adds leading space.
        return rect.right;
    }

    public Object getTag() {
        return tag;
    }

    public CenteredImageSpan setBounds(int left, int top, int right, int bottom) {
        drawable.setBounds(left, top, right, bottom);
        return this;
    }

    public CenteredImageSpan setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Also stores the drawable in the field so getDrawable returns it directly.
     */
    public CenteredImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
        setDrawable(drawable);
    }
}
