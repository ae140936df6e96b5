/*
 * A Lottie view that loops a decoded animation asset forever at 1.3 times speed and plays only
 * while visible.
 */
package app.widget.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import app.core.common.StringDecoder;

public class LoadingAnimationView extends LottieAnimationView {

    public LoadingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAnimation(StringDecoder
                .decode(new byte[]{}, new byte[]{}));
        setRepeatCount(LottieDrawable.INFINITE);
        setSpeed(1.3F);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than VISIBLE cancels the animation, and becoming visible again restarts
        // it.
        if (visibility == View.VISIBLE) {
            playAnimation();
        } else {
            cancelAnimation();
        }
    }
}
