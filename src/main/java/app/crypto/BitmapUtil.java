/*
 * Produces a scaled copy of a bitmap, optionally with rounded corners drawn through a shader.
 */
package app.crypto;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class BitmapUtil {

    /**
     * Scales the bitmap by scale and rounds its corners with radius (px).
     */
    public static Bitmap scaleAndRound(Bitmap bitmap, float scale, int radius) {
        // Clamped to at least 1 px because createScaledBitmap rejects zero sizes: 300x10 at 0.04
        // gives 12x1 instead of 12x0.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (radius <= 0) {
            return scaled;
        }
        // ARGB_8888 leaves the cut corners transparent, and the clamp shader maps the scaled
        // bitmap one to one onto the rect starting at (0,0).
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }
}
