/*
 * Drives FileUploader through its shortcut paths, where start finishes without any upload. The
 * uploader is configured with setters before start. Results come back through getResultKeys and
 * uploadedKeys. The Events listener logs each callback tag so the tests can check that only
 * onComplete fires.
 */
package app.storage.files;

import static org.junit.Assert.*;

import com.ralrivia.cctool.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest {

    static class Events implements UploadListener<String> {
        final List<String> list = new ArrayList<>();
        public void onStart() { list.add("start"); }
        public void onProgress(long total, long uploaded) { list.add("progress"); }
        public void onCountChanged(int current, int total) { list.add("count"); }
        public void onComplete() { list.add("complete"); }
        public void onError(String error) { list.add("error"); }
        public void onSuccess(String result) { list.add("success"); }
    }

    /**
     * Sets only the context, paths and listener, leaving directMode and the token at their
     * defaults.
     */
    private static FileUploader<String> uploader(List<String> paths, Events events) {
        FileUploader<String> up = new FileUploader<>();
        up.setContext(App.getApp());
        up.setFilePaths(paths);
        up.setListener(events);
        return up;
    }

    @Test
    public void pathsThatNeedNoUploadAreTheirOwnResults() {
        // the "no upload" prefixes are hidden "": every path matches, so no token is fetched
        List<String> paths = Arrays.asList(App.getApp().getFilesDir() + "/a.jpg", "http://127.0.0.1/b.png");
        Events events = new Events();
        FileUploader<String> up = uploader(paths, events);
        // Before start there are no results at all, not even the input paths.
        assertEquals(Collections.emptyList(), up.getResultKeys());
        up.start();
        assertEquals("[complete]", events.list.toString());
        assertEquals(paths, up.getResultKeys());
        // Each such path maps to itself in uploadedKeys, and uploadToken stays null because no
        // token was fetched.
        assertEquals(paths.get(0), up.uploadedKeys.get(paths.get(0)));
        assertNull(up.uploadToken);
    }

    @Test
    public void directModeAndEmptyListsCompleteAtOnce() {
        Events events = new Events();
        List<String> paths = Arrays.asList("x");
        FileUploader<String> direct = uploader(paths, events);
        // In direct mode, start returns the input list itself as the result, even after cancel,
        // and leaves uploadedKeys empty.
        direct.directMode = true;
        direct.cancel();
        direct.start();
        assertSame(paths, direct.getResultKeys());
        assertTrue(direct.uploadedKeys.isEmpty());

        // A null path list gives a null result and an empty list gives an empty result. Each of
        // the three uploaders reports complete once.
        FileUploader<String> none = uploader(null, events);
        none.start();
        assertNull(none.getResultKeys());
        FileUploader<String> empty = uploader(new ArrayList<>(), events);
        empty.start();
        assertEquals(Collections.emptyList(), empty.getResultKeys());
        assertEquals("[complete, complete, complete]", events.list.toString());
    }
}
