/*
 * Tests UpdateManager.startUpdate: it sends a HEAD request to the notice's url to learn the file
 * size, then starts VSDownloadServer with a VSDownloadFileBean that describes the download. A null
 * notice, or one without a url, starts no service. The mock server answers only the HEAD request,
 * and the test waits for the started service while the server is still open.
 */
package app.core.main.manager.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.cctool.helper.download.VSDownloadServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import lib.app.core.bean.remote.detail.DetailBean;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    /**
     * Polls the shadow application for a started service, draining the main looper between tries,
     * and returns null once waitMs has passed.
     */
    private static Intent nextService(long waitMs) throws Exception {
        // The for header has no exit test; it sleeps 10 ms after each try, and only the return
        // inside ends the loop.
        for (long end = System.currentTimeMillis() + waitMs; ; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(App.getApp()).getNextStartedService();
            if (intent != null || System.currentTimeMillis() > end) return intent;
        }
    }

    @Test
    public void updateAsksTheSizeAndStartsTheDownloadServiceWithoutAnAction() throws Exception {
        DetailBean notice = new DetailBean();
        notice.versionName = "2.0";
        Intent intent;
        try (MockWebServer server = new MockWebServer()) {
            // Content-Length on the HEAD reply is the size the bean must carry, 1234 here.
            server.enqueue(new MockResponse().setHeader("Content-Length", "1234"));
            server.start();
            notice.url = server.url("/app.apk").toString();
            UpdateManager.getInstance().startUpdate(notice);
            // Waits up to 10 seconds; a null here would fail at getMethod.
            RecordedRequest head = server.takeRequest(10, TimeUnit.SECONDS);
            assertEquals("HEAD", head.getMethod());
            assertEquals("/app.apk", head.getPath());
            // Taken before the server closes, because the service is only started after the HEAD
            // reply.
            intent = nextService(10000);
        }
        assertEquals(VSDownloadServer.class.getName(), intent.getComponent().getClassName());
        VSDownloadFileBean bean = intent.getParcelableExtra(VSDownloadServer.EXTRA_BEAN);
        assertEquals(notice.url, bean.url);
        assertEquals("2.0", bean.version);
        // versionName fills both version and extraValue.
        assertEquals("2.0", bean.extraValue);
        assertEquals(1234, bean.totalSize);
        assertEquals(App.getApp().getPackageName(), bean.packageName);
        // EXTRA_ACTION and EXTRA_BEAN are both "": the action is gone, so DownloadManager starts nothing
        assertNull(intent.getStringExtra(VSDownloadServer.EXTRA_ACTION));
        // Creating the service and delivering this intent must not throw.
        Robolectric.buildService(VSDownloadServer.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void noticeWithoutUrlStartsNothing() throws Exception {
        // Neither a null notice nor a missing url may throw.
        UpdateManager.getInstance().startUpdate(null);
        UpdateManager.getInstance().startUpdate(new DetailBean());
        // Waits 300 ms; anything started in that time would show up as a non-null intent.
        assertNull(nextService(300));
    }
}
