/*
 * Static helpers wrap Glide: they build request options and start image loads, either into an
 * ImageView or as detached requests sized by width and height. The option factories start from
 * baseOptions, which caches source data on disk, keeps the memory cache on, and sets a placeholder
 * and error image only for a positive resource id. View loads go through loadWhenSized or
 * loadAuto. loadWhenSized decodes a bitmap first and posts it to the view when a dimension is
 * wrap-content, and loadAuto picks a GIF or bitmap request from a marker in the URL. Detached
 * loads use App.getApp() for the request manager and report only through the given listener, and
 * every loader except loadFile catches and prints exceptions.
 */
package app.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;
import app.core.common.StringDecoder;
import app.core.common.util.DensityUtils;

import java.io.File;

/**
 * Holds only static methods and no state of its own; the caches that clearMemory and
 * clearDiskCache act on belong to Glide.
 */
public final class ImageLoader2 {

    /**
     * 根据配置加载一项图片
     *
     * @param url       图片地址
     * @param imageView 加载到的view
     * @param options   加载配置
     */
    public static void loadImageWithOptions(String url, @NonNull ImageView imageView, RequestOptions options) {
        // With null options, both branches of loadWhenSized fall back to baseOptions(-1), so no
        // placeholder is shown.
        loadWhenSized(url, imageView, options, null);
    }

    public static void clearDiskCache() {
        // Glide requires clearDiskCache to run off the main thread, so callers must invoke this
        // from a background thread.
        Glide.get(App.getApp()).clearDiskCache();
    }

    /**
     * 根据配置加载图片
     *
     * @param url       图片地址
     * @param imageView 加载到的view
     * @param options   加载配置
     */
    public static void loadImageWithOptionsSimple(String url, @NonNull ImageView imageView, RequestOptions options) {
        // Ends in loadAuto, where null options become baseOptions(R.drawable.icon_default), so the
        // default icon serves as both placeholder and error image.
        loadAuto(url, imageView, options, null);
    }

    /**
     * 加载gif或bitmap
     *
     * @param url      图片地址
     * @param width    加载的宽
     * @param height   加载的高
     * @param options  加载配置
     * @param listener 自己写的监听类
     */
    public static void loadGifOrBitmap(String url, int width, int height, RequestOptions options, RequestListener listener) {
        try {
            // A null url becomes "" so that url.contains below cannot throw.
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
            // A zero in either dimension turns each non-positive value into Target.SIZE_ORIGINAL:
            // (300, 0) becomes (300, SIZE_ORIGINAL), and (0, 0) asks for the original size in
            // both.
            if (width == 0 || height == 0) {
                width = width <= 0 ? Target.SIZE_ORIGINAL : width;
                height = height <= 0 ? Target.SIZE_ORIGINAL : height;
            }
            if (options == null) {
                options = baseOptions(-1);
            }
            // The application-scoped request manager ties the load to no Activity or Fragment
            // lifecycle, so closing a screen does not cancel it.
            RequestManager requestManager = Glide.with(App.getApp());
            // URLs containing the decoded marker are loaded as GIF and all others as bitmap; the
            // raw builder type means the listener's resource type is not checked.
            RequestBuilder requestBuilder = url.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    ? requestManager.asGif() : requestManager.asBitmap();
            // The future returned by submit is discarded, so the result reaches the caller only
            // through the listener.
            requestBuilder.load(url).apply(options).listener(listener).submit(width, height);
        } catch (Exception e) {
            // Only exceptions thrown while building the request land here; failures of the load
            // itself go to the listener asynchronously.
            e.printStackTrace();
        }
    }

    /**
     * 清除内存缓存
     */
    public static void clearMemory() {
        // Glide requires clearMemory to run on the main thread.
        Glide.get(App.getApp()).clearMemory();
    }

    public static void loadFile(@NonNull File file, @NonNull ImageView imageView, RequestOptions options) {
        // Uses the view's context, so the request follows that context's lifecycle; options are
        // applied as given, with no default substituted.
        Glide.with(imageView.getContext()).load(file).apply(options).into(imageView);
    }

    public static RequestOptions circleOptions() {
        return baseOptions(-1).circleCrop();
    }

    public static void loadImage(String url, @NonNull ImageView imageView) {
        loadImageWithOptions(url, imageView, null);
    }

    public static RequestOptions roundedCornerOptions(int placeHolder, int radius) {
        // Rounds all four corners by radius on top of the placeholder options.
        return baseOptions(placeHolder).transform(new ImageTransform(radius, ImageTransform.CornerType.ALL, false));
    }

    public static RequestOptions sizedOptions(int width, int height) {
        // override fixes the decoded size in pixels, independent of the target view's size.
        return baseOptions(-1).override(width, height);
    }

    public static void loadBitmap(String url, @Nullable RequestOptions options, @Nullable RequestListener<Bitmap> loadingListener) {
        // Passing zeros makes loadBitmapSized request the original size.
        loadBitmapSized(url, 0, 0, options, loadingListener);
    }

    public static RequestOptions grayOptions() {
        return baseOptions(R.color.color_text_gray);
    }

    private static RequestOptions baseOptions(int placeHolder) {
        // DATA caches only the unmodified source on disk, so transformations are reapplied from
        // that source on each decode.
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA).skipMemoryCache(false);
        // Any id that is not positive, such as the -1 passed by callers, means no placeholder. The
        // same id is also used as the error image, so a failed load looks like a pending one.
        if (placeHolder > 0) {
            options = options.placeholder(placeHolder).error(placeHolder);
        }
        return options;
    }

    public static RequestOptions placeholderOptions(int placeHolder) {
        return baseOptions(placeHolder);
    }

    public static RequestOptions cornerOptions(int placeHolder, int radius, ImageTransform.CornerType type) {
        return baseOptions(placeHolder).transform(new ImageTransform(radius, type, false));
    }

    public static void loadIcon(Context mContext, String thumbUrl, RequestListener<Bitmap> loadingListener) {
        try {
            // Width is a third of the screen width and height keeps a 220:180 ratio in integer
            // math, e.g. 1080 px gives width 360 and height 64800/220 = 294.
            int width = mContext.getResources().getDisplayMetrics().widthPixels / 3;
            int height = width * 180 / 220;
            // The GIF-or-bitmap choice by URL marker still applies to thumbnails.
            loadGifOrBitmap(thumbUrl, width, height, grayOptions(), loadingListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载bitmap
     *
     * @param url            图片地址
     * @param options        加载配置
     * @param requestListener 自己写的监听类
     */
    public static void loadBitmapSized(String url, int width, int height, @Nullable RequestOptions options, @Nullable RequestListener<Bitmap> requestListener) {
        try {
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
            // Same sizing rule as loadGifOrBitmap: each non-positive dimension becomes
            // SIZE_ORIGINAL once either one is zero.
            if (width == 0 || height == 0) {
                width = width <= 0 ? Target.SIZE_ORIGINAL : width;
                height = height <= 0 ? Target.SIZE_ORIGINAL : height;
            }
            if (options == null) {
                options = baseOptions(-1);
            }
            // Always decodes as a bitmap, whatever the URL contains, and delivers only through
            // requestListener.
            Glide.with(App.getApp()).asBitmap().load(url).apply(options).listener(requestListener).submit(width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RequestOptions grayPlaceholderOptions() {
        // Yields the same options as grayOptions and grayThumbOptions.
        return placeholderOptions(R.color.color_text_gray);
    }

    public static RequestOptions grayThumbOptions() {
        return placeholderOptions(R.color.color_text_gray);
    }

    public static void loadImageSimple(String url, @NonNull ImageView imageView) {
        loadImageWithOptionsSimple(url, imageView, null);
    }

    public static void loadBitmapWithListener(String url, @Nullable RequestListener<Bitmap> listener) {
        loadBitmap(url, null, listener);
    }

    public static void loadGif(String url, @Nullable RequestOptions options, @Nullable RequestListener listener) {
        loadGifOrBitmap(url, 0, 0, options, listener);
    }

    public static void loadGifWithListener(String url, @Nullable RequestListener listener) {
        loadGif(url, null, listener);
    }

    /**
     * 自动（图片、gif）
     */
    public static void loadAuto(final String url, ImageView imageView, RequestOptions options, final RequestListener<Object> listener) {
        try {
            String strUrl = TextUtils.isEmpty(url) ? "" : url;
            RequestBuilder requestBuilder;
            boolean gif;
            // The decoded marker in the URL chooses a GIF request; every other URL is decoded as a
            // bitmap.
            if (strUrl.contains(StringDecoder.decode(new byte[]{9, -59, 78, -60}, new byte[]{}))) {
                gif = true;
                requestBuilder = Glide.with(imageView.getContext()).asGif().load(strUrl);
            } else {
                gif = false;
                requestBuilder = Glide.with(imageView.getContext()).asBitmap().load(strUrl);
            }
            options = options == null ? baseOptions(R.drawable.icon_default) : options;
            if (gif) {
                int height = 0;
                int width = 0;
                // Measuring with UNSPECIFIED specs gives the size the view asks for on its own,
                // not its laid-out size.
                imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height = imageView.getMeasuredHeight(); //获取imageView的高
                width = imageView.getMeasuredWidth(); //获取imageView的宽
                // If both measured sizes are zero, the override sizes from the options are used.
                // Options with no override report equal unset values that do not exceed the
                // threshold, so the 140 dp override below applies.
                if (width == 0 && height == 0) {
                    width = options.getOverrideWidth();
                    height = options.getOverrideHeight();
                }
                // Only square sizes up to dp2px(140) are raised. If dp2px(140) were 420, a 200x200
                // view would decode the GIF at 420x420, while a 200x300 view would keep its
                // options unchanged.
                if (width == height && width <= DensityUtils.dp2px(140.0F)) {
                    options = options.override(DensityUtils.dp2px(140.0F), DensityUtils.dp2px(140.0F));
                }
            }
            // into binds the request to the view, replacing any earlier Glide request on that same
            // view.
            requestBuilder.apply(options).addListener(listener).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当加载控件宽高未确定时(wrap_content) 先加载获取bitmap，再去手动加载
     *
     * @param url           图片地址
     * @param imageView     加载到的view
     * @param options       加载配置
     * @param loadListener 自己写的监听类
     */
    public static void loadWhenSized(String url, final ImageView imageView, RequestOptions options, final RequestListener<Bitmap> loadListener) {
        try {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Null layout params, or wrap_content in either dimension, send the load down a
            // detached bitmap path at original size, and the result is set on the view by hand
            // instead of through into.
            if (params == null || params.width == ViewGroup.LayoutParams.WRAP_CONTENT
                    || params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                loadBitmap(url, options, new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returns false when there is no caller listener, which leaves Glide's
                        // default failure handling in place.
                        return loadListener != null && loadListener.onLoadFailed(e, model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Callbacks from submit may arrive off the main thread, so post queues
                        // setImageBitmap on the view's message queue.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(resource);
                            }
                        });
                        // The bitmap is posted to the view before the caller's listener runs, so
                        // it is shown whatever that listener returns.
                        return loadListener != null && loadListener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                    }
                });
            } else {
                String public_url = TextUtils.isEmpty(url) ? "" : url;
                options = options == null ? baseOptions(-1) : options;
                // With fixed layout sizes, into lets Glide size the decode from the view itself.
                Glide.with(imageView.getContext()).asBitmap().load(public_url).apply(options).listener(loadListener).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
