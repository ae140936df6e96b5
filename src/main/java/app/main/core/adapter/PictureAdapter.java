/*
 * Pager adapter that shows one picture per page, each in a fresh ImageView loaded from the
 * ImageInfo url at that position. The view itself serves as the page key, so isViewFromObject
 * compares them directly and destroyItem removes it from the container. A tap reports its page
 * position to the listener.
 */
package app.main.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import app.image.glide.ImageLoader2;
import app.upload.gift.ImageInfo;

public class PictureAdapter extends PagerAdapter {

    public interface OnPictureListener {
        void onPictureTap(int position);

        void onRelease();
    }

    private final Context context;
    private final List<ImageInfo> pictures;
    private final OnPictureListener listener;

    public PictureAdapter(Context context, List<ImageInfo> pictures, OnPictureListener listener) {
        this.context = context;
        this.pictures = pictures;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows zero pages instead of failing.
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself, so the key and the view are the same object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // No view is reused: each page builds a new ImageView, and destroyItem removes it.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView);
        ImageLoader2.loadImage(pictures.get(position).url, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is captured when the page is built, so a tap reports the index that
                    // page was created for.
                    listener.onPictureTap(position);
                }
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
