/*
 * Renders text through TextLayoutBuilder and measures CenteredImageSpan in native graphics mode,
 * so line breaks and font metrics are real. The layout test compares an unlimited layout with one
 * cut to two lines with a colored end text and one cut to a single line without it. The span test
 * checks that a tall drawable stretches the line metrics around the text and a short one leaves
 * them alone.
 */
package app.ui.text;

import static org.junit.Assert.*;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextLayoutTest {
    private static final String LONG = "one two three four five six seven eight nine ten eleven twelve";

    @Test
    public void layoutIsCutToMaxLinesWithColoredEnd() {
        // At width 80 and size 20 the text wraps past two lines, so the maxLines limits below
        // really truncate it.
        Layout all = new TextLayoutBuilder().setText(LONG).setTextSize(20).setWidth(80).build();
        assertTrue(all.getLineCount() > 2);
        Layout cut = new TextLayoutBuilder().setText(LONG).setTextSize(20).setWidth(80)
                .setMaxLines(2).setHasEnd(true).setEndText("..").setEllipsisColor(0xffff0000).build();
        assertTrue(cut instanceof StaticLayout);
        assertTrue(cut.getLineCount() <= 2);
        Spanned text = (Spanned) cut.getText();
        assertTrue(text.toString(), text.toString().endsWith(".."));
        // The kept text is a prefix of the original, and the single red span starts exactly at the
        // appended "..".
        assertTrue(LONG.startsWith(text.toString().substring(0, text.length() - 2)));
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0xffff0000, spans[0].getForegroundColor());
        assertEquals(text.length() - 2, text.getSpanStart(spans[0]));
        Layout plain = new TextLayoutBuilder().setText(LONG).setTextSize(20).setWidth(80).setMaxLines(1).build();
        assertTrue(plain.getLineCount() <= 1);
        assertTrue(plain.getText().length() < LONG.length());
    }

    @Test
    public void imageSpanSizeCentersTallImagesOnText() {
        Paint paint = new Paint();
        paint.setTextSize(20);
        Paint.FontMetrics pfm = paint.getFontMetrics();
        ColorDrawable d = new ColorDrawable();
        d.setBounds(0, 0, 30, 200);
        CenteredImageSpan span = new CenteredImageSpan(d);
        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
        // getSize returns the drawable's width. For a 200 px tall image it widens ascent and
        // descent to about 200 px in total, and the font's own extent stays inside that range.
        assertEquals(30, span.getSize(paint, "x", 0, 1, fm));
        assertTrue(fm.descent - fm.ascent >= 199 && fm.descent - fm.ascent <= 201);
        assertTrue(fm.ascent < pfm.ascent && fm.descent > pfm.descent);
        // A 1 px image is shorter than the text, so the metrics stay within 1 of the font's own
        // ascent and descent.
        d.setBounds(0, 0, 12, 1);
        assertEquals(12, span.getSize(paint, "x", 0, 1, fm));
        assertEquals(Math.round(pfm.ascent), fm.ascent, 1);
        assertEquals(Math.round(pfm.descent), fm.descent, 1);
    }
}
