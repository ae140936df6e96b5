/*
 * Glide bitmap transformation whose result depends on three settings: the corner radius, the
 * corner type and whether to center-crop first. The same settings feed equals, hashCode and the
 * disk cache key, so cached bitmaps are reused only for an identical transformation.
 */
package app.image.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Rounds the corners of a bitmap, optionally center-cropping it to the target size first.
 */
public class ImageTransform extends BitmapTransformation {
	private static final String ID = ImageTransform.class.getName();
	/**
	 * Class-name bytes that prefix the disk cache key, so keys of other transformation types
	 * cannot collide with this one.
	 */
	private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

	public enum CornerType {
		ALL
	}

	private final int radius;
	/**
	 * Takes part only in equality, hash and cache key; transform does not read it.
	 */
	private final CornerType cornerType;
	private final boolean centerCrop;

	public ImageTransform(int radius, CornerType cornerType, boolean centerCrop) {
		this.radius = radius;
		this.cornerType = cornerType;
		this.centerCrop = centerCrop;
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		// With centerCrop the bitmap is first scaled and cropped to exactly outWidth by outHeight;
		// otherwise the source is rounded at its own size.
		Bitmap bitmap = centerCrop ? TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) : toTransform;
		return TransformationUtils.roundedCorners(pool, bitmap, radius);
	}

	@Override
	public boolean equals(Object obj) {
		// Glide compares transformations by equals and hashCode for its memory cache; a new field
		// must join all three of these methods.
		if (obj instanceof ImageTransform) {
			ImageTransform other = (ImageTransform) obj;
			return other.radius == radius && other.cornerType == cornerType && other.centerCrop == centerCrop;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Example: radius 8, ALL, centerCrop true gives ID.hashCode() + 8000 + 0 + 1.
		return ID.hashCode() + radius * 1000 + cornerType.ordinal() * 10 + (centerCrop ? 1 : 0);
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		messageDigest.update(ID_BYTES);
		// Nine bytes: four for radius, four for the ordinal and one for the flag, e.g. radius 8
		// with centerCrop gives 00 00 00 08, 00 00 00 00, 01.
		messageDigest.update(ByteBuffer.allocate(9).putInt(radius).putInt(cornerType.ordinal()).put((byte) (centerCrop ? 1 : 0)).array());
	}
}
