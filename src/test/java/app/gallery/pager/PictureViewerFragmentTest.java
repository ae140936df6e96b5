/*
 * Covers the picture viewer from three entry points: the gift page's JavaScript bridge, a bare
 * class-name intent, and direct hosting with a picture list. The first two tests pin that an
 * intent from openImgShow or from the class name alone yields no working viewer. The third test
 * gives the fragment real arguments and checks the pager, the index text and back handling.
 */
package app.gallery.pager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.cctool.utils.js.MPlayJs;
import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.upload.gift.GiftPackInfo;
import app.upload.gift.ImageInfo;

@RunWith(RobolectricTestRunner.class)
public class PictureViewerFragmentTest {

    @Test
    public void pageScriptOpensPictureViewerActivityWhoseExtrasLoseThePictures() {
        GiftDetailFragment page = (GiftDetailFragment) GiftDetailFragmentTest.hostPage(GiftDetailFragment.class);
        GiftPackInfo gift = new GiftPackInfo();
        gift.descriptionRichText = "<p>rich</p>";
        page.showData(gift);
        // Looks up the JavaScript interface the page registered on its web view. getHtmlData
        // returns the description that showData passed in.
        MPlayJs js = (MPlayJs) shadowOf(page.webView).getJavascriptInterface("");
        assertEquals("<p>rich</p>", js.getHtmlData());

        // openImgShow returns the same HTML and starts BaseActivity to show the image.
        assertEquals("<p>rich</p>", js.openImgShow("file:///a.png"));
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), started.getComponent().getClassName());
        // every extra went under "", the empty title last
        assertEquals("", started.getStringExtra(""));
        // An activity built from that intent ends up with no fragment.
        assertNull(Robolectric.buildActivity(BaseActivity.class, started).setup().get().fragment);
    }

    @Test
    public void hostedByClassNameAloneTheViewerCastsTheNameToItsPictureList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra("", PictureViewerFragment.class.getName());
        try {
            Robolectric.buildActivity(BaseActivity.class, intent).setup();
            fail();
        } catch (RuntimeException e) {
            Throwable cause = e;
            // The failure arrives wrapped, so the loop walks the cause chain. The test passes only
            // if a ClassCastException appears somewhere in the chain.
            while (!(cause instanceof ClassCastException) && cause.getCause() != null) {
                cause = cause.getCause();
            }
            assertTrue(cause instanceof ClassCastException);
        }
    }

    @Test
    public void showsPagerOverThePicturesItIsGiven() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ArrayList<ImageInfo> pictures = new ArrayList<>();
        for (String url : new String[]{"file:///a.png", "file:///b.png"}) {
            ImageInfo info = new ImageInfo();
            info.url = url;
            pictures.add(info);
        }
        Bundle args = new Bundle();
        // Stores the picture list under the same argument key the viewer reads.
        args.putSerializable("", pictures);
        PictureViewerFragment viewer = new PictureViewerFragment();
        viewer.setArguments(args);
        activity.fragment = viewer;
        // Assigns the viewer as the activity's fragment and commits it at once, so contentView
        // exists before the assertions.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, viewer).commitNow();
        ShadowLooper.idleMainLooper();

        ViewPager pager = viewer.contentView.findViewById(R.id.layout_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        // The index text is brought up to date by calling refreshView after the move to item 1.
        viewer.refreshView();
        // the index format is hidden ("")
        assertEquals("", ((TextView) viewer.contentView.findViewById(R.id.fragment_picture_index)).getText().toString());

        // handleBackPressed reports the press as handled and finishes the hosting activity.
        assertTrue(viewer.handleBackPressed());
        assertTrue(activity.isFinishing());
    }
}
