/*
 * Fluent builder that turns text and paint settings into an Android Layout. Setters only record
 * values and return this. build applies size, colour and fake bold to one TextPaint it reuses
 * across calls, then lays the text out as a StaticLayout or DynamicLayout. If the result has more
 * lines than maxLines, it cuts the text at the last allowed line, optionally appends endText or
 * ELLIPSIS, and rebuilds a StaticLayout. The shadow layer is set on the same paint afterwards, so
 * it applies when the returned layout draws with that paint.
 */
package app.ui.text;

import android.graphics.Paint;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import app.core.common.StringDecoder;
import app.core.common.util.SpanUtils;

public class TextLayoutBuilder {

    public static final String ELLIPSIS = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Zero unless set; build always applies it to the paint.
     */
    private float textSize = 0;
    private float spacingMult;
    private float spacingAdd;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;
    private int textColor = 0;
    /**
     * Integer.MAX_VALUE by default, so no truncation happens unless this is set.
     */
    private int maxLines;
    /**
     * Zero by default, which makes the layout wrap at every position; set it before build.
     */
    private int width = 0;
    private Layout.Alignment alignment;
    private TextPaint paint;
    private CharSequence text = null;
    private CharSequence endText = null;
    /**
     * Zero means no colour span, so a fully transparent colour cannot be chosen for the suffix.
     */
    private int ellipsisColor = 0;
    private boolean fakeBold = false;
    private boolean hasEnd = false;
    private boolean marquee;
    private boolean useStaticLayout;

    public TextLayoutBuilder() {
        spacingMult = 1;
        spacingAdd = 0;
        maxLines = Integer.MAX_VALUE;
        alignment = Layout.Alignment.ALIGN_NORMAL;
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        marquee = false;
        useStaticLayout = false;
    }

    public TextLayoutBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TextLayoutBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public TextLayoutBuilder setShadow(float shadowRadius,float shadowDx,float shadowDy,int shadowColor) {
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowColor = shadowColor;
        return this;
    }

    public TextLayoutBuilder setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public TextLayoutBuilder setSpacingAdd(float spacingAdd) {
        this.spacingAdd = spacingAdd;
        return this;
    }

    public TextLayoutBuilder setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public TextLayoutBuilder setStaticLayout(boolean useStaticLayout) {
        this.useStaticLayout = useStaticLayout;
        return this;
    }

    public TextLayoutBuilder setEllipsisColor(int textEllipseColor) {
        ellipsisColor = textEllipseColor;
        return this;
    }

    public TextLayoutBuilder setHasEnd(boolean hasEnd) {
        this.hasEnd = hasEnd;
        return this;
    }

    public TextLayoutBuilder setFakeBold(boolean fakeBoldText) {
        fakeBold = fakeBoldText;
        return this;
    }

    public TextLayoutBuilder setMarquee(boolean marquee) {
        this.marquee = marquee;
        return this;
    }

    public TextLayoutBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public Layout build() {
        Layout layout;
        // The empty string replaces null in the field itself, so later builds see it too.
        if (text == null) {
            text = "";
        }
        // The paint is reused, so every build overwrites these three settings, while a shadow
        // layer set once stays for later builds.
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setFakeBoldText(fakeBold);
        if (useStaticLayout) {
            layout = new StaticLayout(text, paint, width, alignment, spacingMult, spacingAdd, false);
        } else {
            layout = new DynamicLayout(text, paint, width, alignment, spacingMult, spacingAdd, false);
        }

        // Too many lines: cut the text at the last allowed line and rebuild a static layout
        if (layout.getLineCount() > maxLines) {
            if (hasEnd) {
                int off;
                // A null or empty endText falls back to ELLIPSIS.
                boolean useEndText = !TextUtils.isEmpty(endText);
                if (useEndText) {
                    // Line index is zero-based, so maxLines-1 is the last allowed line. Example:
                    // width 300 and a suffix measuring 24 give the character offset at x=276,
                    // leaving room for the suffix.
                    off = layout.getOffsetForHorizontal(maxLines - 1, width - paint.measureText(endText, 0, endText.length()));
                } else {
                    off = layout.getOffsetForHorizontal(maxLines - 1, width - paint.measureText(ELLIPSIS));
                }
                SpannableStringBuilder s = new SpannableStringBuilder();
                s.append(text.subSequence(0, off));
                // The colour span covers only the suffix, not the kept text.
                if (ellipsisColor != 0) {
                    int start = s.length();
                    s.append(useEndText ? endText : ELLIPSIS);
                    int end = s.length();
                    SpanUtils.setSpan(s, new ForegroundColorSpan(ellipsisColor), start, end);
                } else {
                    s.append(useEndText ? endText : ELLIPSIS);
                }
                text = s;
            } else {
                // Without hasEnd the text is cut at the full width of the last line and nothing is
                // appended.
                int off = layout.getOffsetForHorizontal(maxLines - 1, width);
                // Replaces the field, so a second build starts from the shortened text.
                text = text.subSequence(0, off);
            }
            // Always a StaticLayout here, whatever useStaticLayout says.
            layout = new StaticLayout(text, paint, width, alignment, spacingMult, spacingAdd, false);
        }
        // Only positive values turn the shadow on, e.g. dx=-2, dy=0, radius=0 adds no shadow.
        if (shadowDx > 0 || shadowDy > 0 || shadowRadius > 0) {
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
        return layout;
    }

    public TextLayoutBuilder setSpacingMult(float spacingmult) {
        spacingMult = spacingmult;
        return this;
    }

    /**
     * Used only when hasEnd truncation happens, in place of ELLIPSIS.
     */
    public TextLayoutBuilder setEndText(CharSequence endText) {
        this.endText = endText;
        return this;
    }
}
