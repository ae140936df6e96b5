/*
 * Checks ImageLoader, ImageLoader2 and PaddingTransformation on top of Glide. Served PNGs reach
 * image views and bitmap listeners, failures reach a caller's target, requests can be paused, and
 * the external cache can be wiped. The padding transform crops before it scales. Glide posts its
 * results to the main looper, so each async test sleeps and idles that looper until its condition
 * holds or the try limit runs out.
 */
package app.image.glide;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ralrivia.cctool.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.crypto.BitmapUtil;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void servedPngLoadsIntoViewsAndTheDefaultBitmapListener() throws Exception {
        // Encodes a transparent 6x4 PNG with desktop ImageIO, so every served image has known
        // dimensions to assert.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_ARGB), "png", png);
        ImageView built = new ImageView(App.getApp());
        ImageView plain = new ImageView(App.getApp());
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(plain, new ViewGroup.LayoutParams(-2, -2));
        List<Bitmap> bitmaps = new ArrayList<>();
        try (MockWebServer server = new MockWebServer()) {
            // Queues one response per load, because three loaders each fetch once.
            for (int i = 0; i < 3; i++) {
                server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
            }
            server.start();
            new ImageLoader.Builder().setContext(App.getApp()).setImageView(built).setModel(server.url("/a.png").toString()).start();
            ImageLoader2.loadImage(server.url("/b.png").toString(), plain);
            ImageLoader.loadBitmapDefault(server.url("/c.png").toString(), new RequestListener<Bitmap>() {
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean first) {
                    return false;
                }
                public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource source, boolean first) {
                    bitmaps.add(bitmap);
                    return false;
                }
            });
            // Polls up to 500 times at 10 ms, about 5 seconds, until both views have drawables and
            // the listener has a bitmap.
            for (int i = 0; i < 500 && (built.getDrawable() == null || plain.getDrawable() == null || bitmaps.isEmpty()); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
        }
        // Width 6 and height 4 match the encoded PNG, so each path delivered the served image.
        assertEquals(6, built.getDrawable().getIntrinsicWidth());
        assertEquals(4, plain.getDrawable().getIntrinsicHeight());
        assertEquals(6, bitmaps.get(0).getWidth());
    }

    @Test
    public void failedLoadReachesTheCallersTarget() throws Exception {
        List<String> events = new ArrayList<>();
        // Nothing is expected to listen on port 1 of loopback, so the load fails and only
        // onLoadFailed should reach the target.
        new ImageLoader.Builder().setContext(App.getApp()).setModel("http://127.0.0.1:1/x.png").setTarget(new SimpleTarget<Drawable>() {
            public void onResourceReady(Drawable d, Transition<? super Drawable> t) { events.add("ready"); }
            public void onLoadFailed(Drawable d) { events.add("failed"); }
        }).start();
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void pauseAndResumeRequests() {
        ImageLoader.pauseRequests(App.getApp());
        // Reads the pause state back through Glide's request manager for the same application
        // context.
        assertTrue(Glide.with(App.getApp()).isPaused());
        ImageLoader.resumeRequests(App.getApp());
        assertFalse(Glide.with(App.getApp()).isPaused());
    }

    @Test
    public void clearAllCacheEmptiesExternalCacheAndReports() throws Exception {
        App app = App.getApp();
        // Puts the file in a subfolder, so clearing has to remove nested content as well.
        File f = new File(app.getExternalCacheDir(), "img/x.bin");
        f.getParentFile().mkdirs();
        assertTrue(f.createNewFile());
        List<String> events = new ArrayList<>();
        ImageLoader.getInstance().clearAllCache(new ImageLoader.ClearListener() {
            public void onClearFinished() { events.add("done"); }
            public void onError() { events.add("error"); }
            public void onStart() { events.add("start"); }
        });
        // Waits up to 100 rounds of 50 ms for start plus a finishing callback.
        for (int i = 0; i < 100 && events.size() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[start, done]", events.toString());
        assertFalse(f.exists());
        // A folderSize of 0 confirms nothing is left under the external cache dir.
        assertEquals(0, ImageLoader.getInstance().folderSize(app.getExternalCacheDir()));
    }

    @Test
    public void paddingTransformCropsThenScales() throws Exception {
        BitmapPoolAdapter pool = new BitmapPoolAdapter();
        Bitmap src = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        // Cutting 10 px from each side turns 100x60 into 80x40, and the 0.5 scale gives 40x20.
        Bitmap out = new PaddingTransformation("u", 0.5f, 0, 10).transform(pool, src, 100, 60);
        assertEquals(40, out.getWidth());
        assertEquals(20, out.getHeight());
        // padding too large for the height: only the width is cropped
        out = new PaddingTransformation("u", 0.5f, 4, 40).transform(pool, src, 100, 60);
        assertEquals(10, out.getWidth());
        assertEquals(30, out.getHeight());
        // transformations with other settings keep other disk cache entries
        MessageDigest first = MessageDigest.getInstance("SHA-256");
        MessageDigest second = MessageDigest.getInstance("SHA-256");
        // Changing the third argument from 0 to 4 changes the digest, so transforms with different
        // settings never share cached output.
        new PaddingTransformation("u", 0.5f, 0, 10).updateDiskCacheKey(first);
        new PaddingTransformation("u", 0.5f, 4, 10).updateDiskCacheKey(second);
        assertFalse(Arrays.equals(first.digest(), second.digest()));
        // A 3x3 bitmap scaled by 0.1 would be 0.3 px wide, yet the result is 1 px wide, so
        // scaleAndRound keeps at least one pixel.
        Bitmap tiny = BitmapUtil.scaleAndRound(Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888), 0.1f, 2);
        assertEquals(1, tiny.getWidth());
    }
}
