/*
 * Crops a fixed padding off each side of a bitmap and then scales and rounds the result through
 * BitmapUtil. By default the padding is 20 dp in pixels. Its disk cache key is a fixed byte string
 * plus the scale, radius and padding, while equals also compares the url by its string form. Every
 * instance shares one hash code, which stays consistent with equals.
 */
package app.image.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ralrivia.cctool.app.App;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import app.core.common.StringDecoder;
import app.core.common.util.DensityUtils;
import app.crypto.BitmapUtil;

public class PaddingTransformation extends BitmapTransformation {
	private static final int VERSION = 1;
	private static final String ID = "";
	/**
	 * Computed once when the class loads, so App.getApp() must already return the application by
	 * then.
	 */
	private static final String cacheKey = App.getApp().getPackageName() + StringDecoder.decode(new byte[] {}, new byte[] {}) + "";
	private static final byte[] cacheKeyBytes = cacheKey.getBytes(Key.CHARSET);
	private int padding;
	private int radius;
	private float scale;
	private Object url;

	public PaddingTransformation(Object url, float scale, int radius) {
		this(url, scale, radius, DensityUtils.dp2px(20.0f));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof PaddingTransformation) {
			PaddingTransformation paddingTransformation = (PaddingTransformation) obj;
			return paddingTransformation.radius == this.radius && paddingTransformation.scale == this.scale && paddingTransformation.padding == this.padding && String.valueOf(paddingTransformation.url).equals(String.valueOf(this.url));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Equal instances always share this hash because it is the same constant for every
		// instance.
		return cacheKey.hashCode();
	}

	@Override
	public Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
		int top = this.padding;
		// A non-positive padding skips cropping and passes the bitmap straight to scaling.
		if (top > 0) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// Crop the padding off each side unless the bitmap is too small for it
			int croppedWidth = bitmap.getWidth() - (this.padding * 2);
			int left;
			// For example, padding 20 on a 100x60 bitmap gives left 20 and width 60, and top 20
			// and height 20; a 30x30 bitmap gives -10 on both axes, so the whole bitmap is kept.
			if (croppedWidth <= 0) {
				left = 0;
			} else {
				left = top;
				width = croppedWidth;
			}
			int croppedHeight = bitmap.getHeight() - (this.padding * 2);
			if (croppedHeight <= 0) {
				top = 0;
			} else {
				height = croppedHeight;
			}
			bitmap = Bitmap.createBitmap(bitmap, left, top, width, height, null, true);
		}
		// outWidth and outHeight are not used; the output size comes from scale alone.
		return BitmapUtil.scaleAndRound(bitmap, this.scale, this.radius);
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update(cacheKeyBytes);
		// Twelve bytes hold one float and two ints; the url does not go into this digest.
		messageDigest.update(ByteBuffer.allocate(12).putFloat(scale).putInt(radius).putInt(padding).array());
	}

	public PaddingTransformation(Object url, float scale, int radius, int padding) {
		this.scale = scale;
		this.radius = radius;
		this.url = url;
		this.padding = padding;
	}
}
