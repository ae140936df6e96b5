package app.image.glide;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.request.RequestOptions;
import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.crypto.BitmapUtil;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void builderTagsViewWithModelBeforeLoading() {
        ImageView iv = new ImageView(App.getApp());
        new ImageLoader.Builder().setContext(App.getApp()).setImageView(iv)
                .setModel(" http://127.0.0.1:1/a.png ").rounded().start();
        assertEquals(" http://127.0.0.1:1/a.png ", iv.getTag(R.id.tag_key_start));
        ImageLoader.getInstance().clearTags(iv);
        assertNull(iv.getTag(R.id.tag_key_start));
    }

    @Test
    public void pauseAndResumeRequests() {
        ImageLoader.pauseRequests2(App.getApp());
        assertTrue(Glide.with(App.getApp()).isPaused());
        ImageLoader.resumeRequests2(App.getApp());
        assertFalse(Glide.with(App.getApp()).isPaused());
    }

    @Test
    public void clearAllCacheEmptiesExternalCacheAndReports() throws Exception {
        App app = App.getApp();
        File f = new File(app.getExternalCacheDir(), "img/x.bin");
        f.getParentFile().mkdirs();
        assertTrue(f.createNewFile());
        List<String> events = new ArrayList<>();
        ImageLoader.getInstance().clearAllCache(new ImageLoader.ClearListener() {
            public void onClearFinished() { events.add("done"); }
            public void onError() { events.add("error"); }
            public void onStart() { events.add("start"); }
        });
        for (int i = 0; i < 100 && events.size() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[start, done]", events.toString());
        assertFalse(f.exists());
        assertEquals(0, ImageLoader.getInstance().folderSize(app.getExternalCacheDir()));
    }

    @Test
    public void loader2OptionsCarryPlaceholderCacheAndTransform() {
        RequestOptions o = ImageLoader2.roundedCornerOptions(R.drawable.icon_default, 7);
        assertEquals(R.drawable.icon_default, o.getPlaceholderId());
        assertEquals(R.drawable.icon_default, o.getErrorId());
        assertEquals(DiskCacheStrategy.DATA, o.getDiskCacheStrategy());
        assertEquals(new ImageTransform(7, ImageTransform.CornerType.ALL, false),
                o.getTransformations().get(Bitmap.class));
        RequestOptions s = ImageLoader2.sizedOptions(40, 30);
        assertEquals(40, s.getOverrideWidth());
        assertEquals(30, s.getOverrideHeight());
        assertEquals(0, ImageLoader2.placeholderOptions(-1).getPlaceholderId());
        assertNotEquals(new ImageTransform(7, ImageTransform.CornerType.ALL, false),
                new ImageTransform(8, ImageTransform.CornerType.ALL, false));
    }

    @Test
    public void paddingTransformCropsThenScales() {
        BitmapPoolAdapter pool = new BitmapPoolAdapter();
        Bitmap src = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        Bitmap out = new PaddingTransformation("u", 0.5f, 0, 10).transform(pool, src, 100, 60);
        assertEquals(40, out.getWidth());
        assertEquals(20, out.getHeight());
        // padding too large for the height: only the width is cropped
        out = new PaddingTransformation("u", 0.5f, 4, 40).transform(pool, src, 100, 60);
        assertEquals(10, out.getWidth());
        assertEquals(30, out.getHeight());
        Bitmap tiny = BitmapUtil.scaleAndRound(Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888), 0.1f, 2);
        assertEquals(1, tiny.getWidth());
    }
}
