/*
 * Drives DownloadTask through its listener callbacks, runs it through DownloadMonitor, and checks
 * that DownloadDatabase forwards user actions to its listeners. Each task gets a partial file in
 * the cache dir, and the file's length against the bean's totalSize picks the path. A complete
 * file finishes, a short one with free space attempts a ranged request, and an oversized one is
 * deleted. A paused task stops after onReady. Events records callback names in order, so each test
 * compares one joined string.
 */
package app.download.db;

import static org.junit.Assert.*;

import android.os.Environment;
import android.os.Looper;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    /**
     * Logs each callback as a short tag in a thread-safe list, because the monitor may call it
     * from another thread. onComplete releases done, and offMain captures which thread onStart ran
     * on.
     */
    static class Events implements DownloadListener {
        final List<String> list = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        volatile boolean offMain;
        public void onReady(VSDownloadFileBean b) { list.add("ready"); }
        public void onStart(VSDownloadFileBean b) {
            offMain = Looper.myLooper() != Looper.getMainLooper();
            list.add("start");
        }
        public void onComplete(VSDownloadFileBean b) { list.add("complete"); done.countDown(); }
        public void onError(VSDownloadFileBean b, String m) { list.add("error:" + m); }
        public void onDownloadStart(VSDownloadFileBean b) { list.add("dStart"); }
        public void onDownloadPause(VSDownloadFileBean b) { list.add("dPause"); }
        public void onDownloadResume(VSDownloadFileBean b) { list.add("dResume"); }
        public void onDownloadCancel(VSDownloadFileBean b) { list.add("dCancel"); }
        public void onDownloadError(VSDownloadFileBean b, String m) { list.add("dError:" + m); }
        public void onDownloadInstall(VSDownloadFileBean b) { list.add("dInstall"); }
        public void onDownloadComplete(VSDownloadFileBean b) { list.add("dComplete"); }
    }

    /**
     * Writes bytesOnDisk zero bytes to the same part.apk cache file on every call, so a later call
     * replaces the earlier file. url and total then decide how the task treats it.
     */
    private static VSDownloadFileBean bean(String url, int bytesOnDisk, long total) throws Exception {
        VSDownloadFileBean bean = new VSDownloadFileBean();
        bean.packageName = "pkg.test";
        bean.url = url;
        bean.totalSize = total;
        bean.file = new File(App.getApp().getCacheDir(), "part.apk");
        try (FileOutputStream out = new FileOutputStream(bean.file)) {
            out.write(new byte[bytesOnDisk]);
        }
        return bean;
    }

    @Test
    public void monitorRunsAFinishedDownloadOffMainAndCompletesIt() throws Exception {
        Events events = new Events();
        // The file already holds all 10 bytes of totalSize, and the test expects ready, start and
        // complete with no download step between them.
        DownloadTask task = new DownloadTask(App.getApp(), bean("http://127.0.0.1:1/a.apk", 10, 10), events);
        DownloadMonitor.getInstance().add(task);
        // Waits up to 10 seconds for onComplete, since the monitor does not deliver it on the test
        // thread.
        assertTrue(events.done.await(10, TimeUnit.SECONDS));
        assertEquals("[ready, start, complete]", events.list.toString());
        assertTrue(events.offMain);
        assertEquals(10, task.fileBean.file.length());
    }

    @Test
    public void rangedDownloadStopsAtTheHiddenRequestMethod() throws Exception {
        // Reports free blocks for the data directory so the space check passes and the task goes
        // on to build its request.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        Events events = new Events();
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("0123456789"));
            server.start();
            DownloadTask task = new DownloadTask(App.getApp(), bean(server.url("/a.apk").toString(), 3, 10), events);
            // setRequestMethod("") is refused; the retry check then reads the null ConnectivityManager
            NullPointerException e = assertThrows(NullPointerException.class, task::download);
            // The top stack frame pins where the NullPointerException arises. Zero server requests
            // and the unchanged 3 bytes show that no data was fetched.
            assertEquals("isConnected", e.getStackTrace()[0].getMethodName());
            assertEquals(0, server.getRequestCount());
            assertEquals(3, task.fileBean.file.length());
        }
        assertEquals("[ready, start]", events.list.toString());
    }

    @Test
    public void oversizedFileIsDroppedNoSpaceIsAnErrorAndAPausedTaskDoesNothing() throws Exception {
        Events events = new Events();
        // 5 bytes on disk exceed totalSize 3, so the task deletes the file and download returns
        // false; the error tag that follows carries an empty message.
        DownloadTask task = new DownloadTask(App.getApp(), bean("http://127.0.0.1:1/a.apk", 5, 3), events);
        assertFalse(task.download());
        assertFalse(task.fileBean.file.exists());
        // no StatFs registered: 0 bytes free
        assertEquals("[ready, start, error:]", events.list.toString());

        Events paused = new Events();
        DownloadTask other = new DownloadTask(App.getApp(), bean("http://127.0.0.1:1/a.apk", 5, 10), paused);
        // A task paused before download returns false, and onReady is the only callback it makes.
        other.pause();
        assertFalse(other.download());
        assertEquals("[ready]", paused.list.toString());
    }

    @Test
    public void databaseFansEventsOutOnceButReceiverBroadcastsLoseTheBean() throws Exception {
        Events events = new Events();
        DownloadDatabase db = DownloadDatabase.getInstance();
        // The same listener is added twice, yet each event arrives once below, so adding a
        // listener again has no effect.
        db.addListener(events);
        db.addListener(events);
        VSDownloadFileBean bean = bean("u", 0, 0);
        db.startDownload(bean);
        db.pauseDownload(bean);
        db.resumeDownload(bean);
        db.cancelDownload(bean);
        db.deleteDownload(bean, "m");
        db.installDownload(bean);
        // openDownload reaches listeners as onDownloadComplete, the last tag in the list.
        db.openDownload(bean);
        assertEquals("[dStart, dPause, dResume, dCancel, dError:m, dInstall, dComplete]", events.list.toString());

        // EXTRA_BEAN and EXTRA_ACTION are both "": the action string replaces the bean
        events.list.clear();
        DownloadReceiver.sendAction(App.getApp(), bean, DownloadReceiver.ACTION_START);
        DownloadReceiver.broadcastAction(App.getApp(), bean, DownloadReceiver.ACTION_OPEN);
        // Runs all queued main-looper work so any broadcast would already be delivered before the
        // emptiness check.
        ShadowLooper.idleMainLooper();
        assertTrue(events.list.isEmpty());
    }
}
