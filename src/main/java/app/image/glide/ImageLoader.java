/*
 * Loads images through Glide and manages its caches, for the app as a whole. Static helpers start
 * bitmap or drawable requests with shared option presets, while the singleton clears the memory
 * and disk caches and rebuilds disk cache keys to locate cached files. Builder collects a model,
 * target view, placeholder, transformation and size, then start() issues one request into an
 * ImageTarget. The view's start tag, set before the request, and end tag, set once that same
 * request shows its image, let start() skip reloads and let stale callbacks leave the view alone.
 */
package app.image.glide;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.util.Util;
import com.ralrivia.cctool.app.App;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

import app.core.common.StringDecoder;
import app.core.common.util.DensityUtils;
import app.crypto.TaskExecutor;

public class ImageLoader {
	/**
	 * Double-checked locking in getInstance needs volatile so no thread sees a half-built
	 * instance.
	 */
	private static volatile ImageLoader sInstance;
	private Application app;

	private ImageLoader() {
		app  = App.getApp();
	}

	public static RequestOptions defaultRequestOptions() {
		// Both the placeholder and the error drawable use this resource, and images are cached as
		// source data rather than transformed output.
		return defaultOptions(com.ralrivia.danke.R.drawable.shape_game_icon_default_86).transform(
				new ImageTransform(DensityUtils.dp2px(86.0f), ImageTransform.CornerType.ALL, false));
	}

	public static ImageLoader getInstance() {
		if (sInstance == null) {
			synchronized(ImageLoader.class) {
				if (sInstance == null) {
					sInstance = new ImageLoader();
				}
			}
		}
		return sInstance;
	}

	// Rebuilds the disk cache key Glide uses for a RESOURCE-cached bitmap of the given url
	private String computeCacheKey(String url) {
		App app  = App.getApp();
		try {
			BaseRequestOptions requestOptions = Glide.with(app).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
			Options options = requestOptions.getOptions();
			byte[] resourceClassBytes = Bitmap.class.getName().getBytes(StringDecoder.decode(new byte[] {}, new byte[] {}));
			Transformation transformation = (Transformation) requestOptions.getTransformations().get(Bitmap.class);
			// A pooled array of exactly 8 bytes holds two ints, both SIZE_ORIGINAL, for the width
			// and height part of the key.
			byte[] exact = new LruArrayPool(new MemorySizeCalculator.Builder(app).build().getArrayPoolSizeInBytes()).getExact(8, byte[].class);
			ByteBuffer.wrap(exact).putInt(Target.SIZE_ORIGINAL).putInt(Target.SIZE_ORIGINAL).array();
			MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[] {}, new byte[] {}));
			EmptySignature.obtain().updateDiskCacheKey(messageDigest);
			new GlideUrl(url).updateDiskCacheKey(messageDigest);
			messageDigest.update(exact);
			if (transformation != null) {
				transformation.updateDiskCacheKey(messageDigest);
			}
			options.updateDiskCacheKey(messageDigest);
			messageDigest.update(resourceClassBytes);
			return Util.sha256BytesToHex(messageDigest.digest()) + StringDecoder.decode(new byte[] {}, new byte[] {});
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Submits without waiting on the returned future, so the result only reaches the caller
	 * through the listener; any exception while building the request is printed and swallowed.
	 */
	public static void loadBitmap(String uri, int width, int height, RequestOptions options, RequestListener<Bitmap> imageLoadingListener) {
		try {
			RequestManager manager = Glide.with(App.getApp());
			uri = TextUtils.isEmpty(uri) ? "" : uri;
			// Sizes are only adjusted when one of them is zero; for example (0, -1) becomes
			// (SIZE_ORIGINAL, SIZE_ORIGINAL) and (0, 200) becomes (SIZE_ORIGINAL, 200).
			if (width == 0 || height == 0) {
				if (width <= 0) {
					width = Target.SIZE_ORIGINAL;
				}
				if (height <= 0) {
					height = Target.SIZE_ORIGINAL;
				}
			}
			manager.asBitmap().load(uri).apply(options).listener(imageLoadingListener).submit(width, height);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Context resolveContext(Object obj) {
		if (obj instanceof Activity) {
			return ((FragmentActivity) obj).getApplication();
		}
		if (obj instanceof android.app.Fragment) {
			return ((android.app.Fragment) obj).getActivity();
		}
		return obj instanceof Fragment ? ((Fragment) obj).getActivity() : (Context) obj;
	}

	public static void resumeRequests(Context context) {
		Glide.with(context).resumeRequests();
	}

	/**
	 * Sets an error drawable but no placeholder; the PaddingTransformation takes part in the
	 * RESOURCE cache key, so each scale, radius and padding combination is cached separately.
	 */
	public static void loadTransformed(final Context context, Object uri, int defaultId, float scale, int radius, SimpleTarget<Drawable> tagTarget) {
		RequestOptions options = new RequestOptions().priority(Priority.HIGH).dontAnimate();
		RequestManager manager = requestManagerOf(context);
		options.error(defaultId);
		options.transform(new PaddingTransformation(uri, scale, radius)).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
		manager.load(uri).apply(options).into(tagTarget);
	}

	public static void loadBitmapAuto(String uri, RequestOptions requestOptions, RequestListener<Bitmap> imageLoadingListener) {
		// Zero width and height make loadBitmap request the original size.
		loadBitmap(uri, 0, 0, requestOptions, imageLoadingListener);
	}

	private static RequestManager requestManagerOf(Context context) {
		return Glide.with(context);
	}

	public static void loadBitmapDefault(String uri, RequestListener<Bitmap> imageLoadingListener) {
		loadBitmapAuto(uri, defaultRequestOptions(), imageLoadingListener);
	}

	public static RequestManager getRequestManager(Context context) {
		return requestManagerOf(context);
	}

	public static void pauseRequests(Context context) {
		Glide.with(context).pauseRequests();
	}

	/**
	 * Children are deleted before their parent so a directory is empty by the time it is checked;
	 * with deleteThisPath false only the contents go and the root stays. A directory that still
	 * has entries after the pass is kept.
	 */
	private void deleteRecursively(String filePath, Boolean deleteThisPath) {
		if (!TextUtils.isEmpty(filePath)) {
			try {
				File file = new File(filePath);
				if (file.isDirectory()) {
					for (File child : file.listFiles()) {
						deleteRecursively(child.getAbsolutePath(), Boolean.TRUE);
					}
				}
				if (deleteThisPath.booleanValue()) {
					if (!file.isDirectory()) {
						file.delete();
					} else if (file.listFiles().length == 0) {
						file.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A non-positive resId leaves both placeholder and error unset.
	 */
	private static RequestOptions defaultOptions(int resId) {
		RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(false);
		return resId > 0 ? options.placeholder(resId).error(resId) : options;
	}

	public void clearTags(ImageView imageView) {
		imageView.setTag(com.ralrivia.danke.R.id.tag_key_start, null);
		imageView.setTag(com.ralrivia.danke.R.id.tag_key_end, null);
	}

	public void clearMemory() {
		try {
			// Glide's clearMemory must run on the main thread, so off that thread this does
			// nothing.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				Glide.get(this.app).clearMemory();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sums file lengths recursively; if listing fails (for example a path that is not a
	 * directory), the exception is printed and the total reached so far is returned.
	 */
	public long folderSize(File file) {
		long size = 0;
		try {
			for (File child : file.listFiles()) {
				if (child.isDirectory()) {
					size += folderSize(child);
				} else {
					size += child.length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public String getCachePath(String url) {
		String key = computeCacheKey(url);
		// A null key from computeCacheKey gives an empty string instead of a path.
		return key != null ? App.getApp().getCacheDir().getAbsolutePath() + StringDecoder.decode(new byte[] {}, new byte[] {}) + key : "";
	}

	/**
	 * onStart is called synchronously; onClearFinished may arrive later on a background thread.
	 */
	public void clearAllCache(ClearListener clearListener) {
		clearListener.onStart();
		clearMemory();
		clearDiskCache(clearListener);
	}

	public void clearDiskCache(final ClearListener clearListener) {
		try {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					Glide.get(app).clearDiskCache();
					String path = app.getExternalCacheDir() + StringDecoder.decode(new byte[] {}, new byte[] {});
					deleteRecursively(path, Boolean.TRUE);
					// Reached only after both caches are cleared; an exception inside the runnable
					// on the executor never reaches the onError path below.
					clearListener.onClearFinished();
				}
			};
			// Disk cache must not be cleared on the main thread
			if (Looper.myLooper() == Looper.getMainLooper()) {
				TaskExecutor.getInstance().execute(runnable);
			} else {
				runnable.run();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only exceptions thrown on the calling thread, including a synchronous run of the
			// runnable, lead here.
			clearListener.onError();
		}
	}


	public interface ClearListener {
		void onClearFinished();

		void onError();

		void onStart();
	}


	/**
	 * Wraps a weakly held ImageView and an optional caller target; each callback updates the view
	 * if it is still alive and then forwards to the wrapped target.
	 */
	public static class ImageTarget extends SimpleTarget<Drawable> {
		private Object tag;
		private SimpleTarget target;
		/**
		 * Held weakly so a pending request does not keep a discarded view alive.
		 */
		private WeakReference<ImageView> viewRef;

		@Override
		public final void onLoadCleared(Drawable drawable) {
			Target target = this.target;
			if (target != null) {
				target.onLoadCleared(drawable);
			}
		}

		@Override
		public void onLoadFailed(Drawable drawable) {
			ImageView imageView;
			// The view is only updated while it still waits for this request's tag
			if (this.viewRef != null && (imageView = this.viewRef.get()) != null && this.tag.equals(imageView.getTag(com.ralrivia.danke.R.id.tag_key_start))) {
				// Both tags are cleared so a later start() with the same tag does not think the
				// image is already shown.
				imageView.setTag(com.ralrivia.danke.R.id.tag_key_start, null);
				imageView.setTag(com.ralrivia.danke.R.id.tag_key_end, null);
				imageView.setImageDrawable(drawable);
			}
			Target target = this.target;
			if (target != null) {
				target.onLoadFailed(drawable);
			}
		}

		@Override
		public final void onLoadStarted(Drawable drawable) {
			ImageView imageView;
			// The placeholder is set without the tag check, since loading has just begun for the
			// newest request.
			if (this.viewRef != null && (imageView = this.viewRef.get()) != null) {
				imageView.setImageDrawable(drawable);
			}
			Target target = this.target;
			if (target != null) {
				target.onLoadStarted(drawable);
			}
		}

		@Override
		public void onResourceReady(Drawable drawable, Transition transition) {
			ImageView imageView;
			if (this.viewRef != null && (imageView = this.viewRef.get()) != null && this.tag.equals(imageView.getTag(com.ralrivia.danke.R.id.tag_key_start))) {
				// Recording the end tag marks this tag as shown, which start() later uses to skip
				// an identical request.
				imageView.setTag(com.ralrivia.danke.R.id.tag_key_end, this.tag);
				imageView.setImageDrawable(drawable);
			}
			Target target = this.target;
			if (target != null) {
				target.onResourceReady(drawable, transition);
			}
		}

		/**
		 * The tag is only assigned here, not in the constructor, so callers must chain setTag
		 * before the target is used.
		 */
		public ImageTarget setTag(Object model) {
			this.tag = model;
			return this;
		}

		private ImageTarget(ImageView imageView, SimpleTarget target, Object model) {
			this.viewRef = new WeakReference<>(imageView);
			this.target = target;
		}
	}


	public static class Builder {
		/**
		 * Shared by every Builder, created lazily the first time circleCrop() is called.
		 */
		private static CircleCrop circleCrop;
		private Context context;
		private int height;
		private ImageView imageView;
		private Object model;
		private int placeholderId;
		private boolean skipMemoryCache = false;
		private SimpleTarget target;
		private Object tag;
		private Transformation transformation;
		/**
		 * Zero width or height means no override is applied and Glide sizes to the target.
		 */
		private int width;

		public Builder roundedCorners(float radius) {
			// The radius is given in dp and converted to pixels here.
			transformation = new RoundedCorners(DensityUtils.dp2px(radius));
			return this;
		}

		public Builder tag(Object tag) {
			this.tag = tag;
			return this;
		}

		public Builder placeholderAndRadius(int resId, int radius) {
			this.placeholderId = resId;
			// A non-positive radius leaves any earlier transformation in place.
			if (radius > 0) {
				roundedCorners(radius);
			}
			return this;
		}

		public Builder skipMemoryCache(boolean skip) {
			this.skipMemoryCache = skip;
			return this;
		}

		public Builder setImageView(ImageView imageView) {
			this.imageView = imageView;
			return this;
		}

		public Builder roundedWithRadius(int radius) {
			return placeholderAndRadius(com.ralrivia.danke.R.drawable.shape_game_icon_default_13, radius);
		}

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}

		public Builder setTransformation(Transformation transformation) {
			this.transformation = transformation;
			return this;
		}

		public Builder setTarget(SimpleTarget target) {
			this.target = target;
			return this;
		}

		public Builder circleCrop() {
			if (circleCrop == null) {
				circleCrop = new CircleCrop();
			}
			this.transformation = circleCrop;
			return this;
		}

		public Builder size(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public Builder rounded() {
			// Uses a corner radius of 8 dp with the small default icon as placeholder.
			return placeholderAndRadius(com.ralrivia.danke.R.drawable.shape_game_icon_default_13, 8);
		}

		public Builder placeholder(int resId) {
			this.placeholderId = resId;
			return this;
		}

		public void start() {
			Context context = this.context;
			if (context instanceof Activity) {
				// Requests for a finishing activity are dropped.
				if (((Activity) context).isFinishing()) {
					return;
				}
			}
			if (this.tag == null) {
				// Without an explicit tag the model itself identifies the request.
				this.tag = this.model;
			}
			ImageView imageView = this.imageView;
			if (imageView != null) {
				imageView.setTag(com.ralrivia.danke.R.id.tag_key_start, this.tag);
				// Skip the request when the view already shows this tag
				Object shownTag = this.imageView.getTag(com.ralrivia.danke.R.id.tag_key_end);
				// Comparing string forms lets equal values of different types, such as 5 and "5",
				// count as the same image.
				if (shownTag != null && String.valueOf(this.tag).equals(shownTag.toString())) {
					return;
				}
			}
			Object current = this.model;
			if (!(current instanceof Integer)) {
				if (current instanceof String) {
					if (TextUtils.isEmpty(current.toString())) {
						this.model = "";
					}
					// Strings are trimmed, so " a.png " and "a.png" load the same model.
					this.model = ((String) this.model).trim();
				}
			}
			if ((this.tag instanceof String) && TextUtils.isEmpty(this.model.toString())) {
				this.tag = "";
			}
			RequestManager requestManager = ImageLoader.getRequestManager(this.context);
			RequestOptions options = new RequestOptions().priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
			int placeholder = this.placeholderId;
			if (placeholder > 0) {
				// The placeholder also serves as the error drawable.
				options.placeholder(placeholder).error(this.placeholderId);
			}
			Transformation transformation = this.transformation;
			if (transformation != null) {
				options.transform(transformation);
			}
			boolean skip = this.skipMemoryCache;
			if (skip) {
				options.skipMemoryCache(skip);
			}
			int w = this.width;
			// Override is applied only when both dimensions are nonzero; square(0) or size(100, 0)
			// leaves the size to Glide.
			if (w != 0) {
				int h = this.height;
				if (h != 0) {
					options.override(w, h);
				}
			}
			requestManager.load(this.model).apply(options).into(new ImageTarget(this.imageView, this.target, this.tag).setTag(this.tag));
		}

		public Builder setModel(Object model) {
			// A null model becomes an empty string so start() can call toString() on it.
			if (model == null) {
				this.model = "";
			} else {
				this.model = model;
			}
			return this;
		}

		public Builder square(int size) {
			return size(size, size);
		}
	}
}
