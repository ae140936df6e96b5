/*
 * Robolectric tests that call onDraw on two custom widgets with a recording Canvas and check what
 * they drew. They check the progress bar's rounded rect against padding and progress, and the text
 * and colour OutlineTextView draws. The arithmetic that places its compound drawables is checked
 * directly.
 */
package app.widget;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;

import com.ralrivia.cctool.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.widget.progress.CircularProgressView;
import app.widget.text.OutlineTextView;

@RunWith(RobolectricTestRunner.class)
public class DrawnWidgetsTest {
    /**
     * A Canvas over a 200x40 bitmap that draws nothing and instead keeps the last rounded rect,
     * the last text and, for the CharSequence overload only, the paint colour.
     */
    static class Recorder extends Canvas {
        RectF bar;
        String text;
        int color;
        Recorder() { super(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)); }
        /**
         * The rect is copied because the caller may reuse and change its RectF after the call.
         */
        @Override public void drawRoundRect(RectF r, float rx, float ry, Paint p) { bar = new RectF(r); }
        @Override public void drawText(String t, float x, float y, Paint p) { text = t; }
        @Override public void drawText(CharSequence t, int s, int e, float x, float y, Paint p) { text = t.toString(); color = p.getColor(); }
    }

    @Test
    public void progressBarWidthFollowsProgress() {
        CircularProgressView v = new CircularProgressView(App.getApp(), null);
        v.setPadding(10, 0, 10, 0);
        v.layout(0, 0, 200, 40);
        v.setProgress(45, 180);
        Recorder c = new Recorder();
        v.onDraw(c);
        assertEquals(10f, c.bar.left, 0);
        // Padding 10 on each side of 200 leaves 180 px, and 45 of 180 is a quarter of it, so the
        // bar ends at 10 + 45 = 55.
        assertEquals(10f + 180 * 45 / 180, c.bar.right, 0);
        v.setProgress(50, 0); // max 0 counts as 100
        v.onDraw(c);
        // With max taken as 100, progress 50 is half of 180 px, so the bar ends at 10 + 90 = 100.
        assertEquals(10f + 90, c.bar.right, 0);
        // the progress text format is hidden (""), so no percentage is drawn
        assertEquals("", c.text);
    }

    @Test
    public void outlineTextDrawsTextInStateColorAndPlacesDrawables() {
        OutlineTextView v = new OutlineTextView(App.getApp());
        v.setText("Hi");
        v.setTextColor(0xff123456);
        v.layout(0, 0, 200, 50);
        Recorder c = new Recorder();
        v.onDraw(c);
        assertEquals("Hi", c.text);
        // The colour is read from the paint used for drawText, so the view draws the text in the
        // colour set on it.
        assertEquals(0xff123456, c.color);
        ShapeDrawable d = new ShapeDrawable();
        d.setIntrinsicWidth(20);
        d.setIntrinsicHeight(14);
        v.setCompoundDrawablePadding(6);
        // With text width 60 and drawable padding 6, the drawable is centred in the space left, so
        // (200 - 60 - 6 - 20) / 2 = 57.
        assertEquals((200 - 60 - 6 - 20) / 2, v.computeDrawableX(d, 60f));
        // Y puts the 14 px drawable against the bottom of the 50 px view, so 50 - 14 = 36.
        assertEquals(50 - 14, v.computeDrawableY(d));
    }
}
