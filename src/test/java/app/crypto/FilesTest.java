/*
 * Tests UriPathResolver, CacheFiles and FilePaths: FileProvider uris, extension parsing,
 * uri-to-path and name lookup, numbered names for files that already exist, and cache and files
 * directory paths.
 */
package app.crypto;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.Uri;

import com.ralrivia.cctool.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.storage.files.FilePaths;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    @Test
    public void fileProviderUriUsesManifestAuthority() throws Exception {
        Context app = App.getApp();
        File f = new File(app.getCacheDir(), "shot.png");
        assertTrue(f.createNewFile());
        // getFileUri builds a content uri through the FileProvider declared in the manifest.
        Uri uri = UriPathResolver.getFileUri(app, f);
        assertEquals("content", uri.getScheme());
        // The authority must match the provider declared in the manifest.
        assertEquals("com.ralrivia.danke", uri.getAuthority());
        assertEquals("shot.png", uri.getLastPathSegment());
    }

    @Test
    public void fileExtensionIgnoresQueryAndAnchor() {
        // Query and anchor are cut first, then the text after the last dot is lower-cased: Pic.JPG
        // gives jpg, not png or gif.
        assertEquals("jpg", UriPathResolver.getFileExtension("http://h/a.b/Pic.JPG?x=1.png#t.gif"));
        // Only the part after the last dot counts: a.tar.gz gives gz.
        assertEquals("gz", UriPathResolver.getFileExtension("/d/a.tar.gz"));
        // A trailing slash leaves an empty last segment, so the dot in dir.d does not count.
        assertEquals("", UriPathResolver.getFileExtension("http://h/dir.d/"));
        assertEquals("", UriPathResolver.getFileExtension("noext"));
        assertEquals("", UriPathResolver.getFileExtension(null));
    }

    @Test
    public void uriPathsAndNames() {
        Context app = App.getApp();
        assertNull(UriPathResolver.getLegacyPath(app, null));
        // A uri without a scheme is returned as its plain path.
        assertEquals("/sdcard/a.txt", UriPathResolver.getLegacyPath(app, Uri.parse("/sdcard/a.txt")));
        // getFileName still takes the last segment of a file uri.
        assertEquals("pic.png", UriPathResolver.getFileName(app, Uri.parse("file:///sdcard/x/pic.png")));
        // the "file" and "content" scheme names are hidden, so such uris resolve to no path
        assertNull(UriPathResolver.getLegacyPath(app, Uri.parse("file:///sdcard/a.txt")));
        // resolvePath gives an empty string, not null, when no path is found.
        assertEquals("", UriPathResolver.resolvePath(app, Uri.parse("file:///sdcard/a.txt")));
    }

    @Test
    public void nonConflictingFilesGetNumberedNames() throws Exception {
        File dir = UriPathResolver.getCacheFolder(App.getApp());
        assertTrue(dir.isDirectory());
        // The first call takes the plain name; each later call finds it taken and puts (n) before
        // the extension, counting up from 1.
        assertEquals("a.txt", UriPathResolver.createNonConflictingFile("a.txt", dir).getName());
        assertEquals("a(1).txt", UriPathResolver.createNonConflictingFile("a.txt", dir).getName());
        assertEquals("a(2).txt", UriPathResolver.createNonConflictingFile("a.txt", dir).getName());
        // Without an extension the number goes at the end: b, then b(1).
        assertEquals("b", UriPathResolver.createNonConflictingFile("b", dir).getName());
        assertEquals("b(1)", UriPathResolver.createNonConflictingFile("b", dir).getName());
        // A null name gives null.
        assertNull(UriPathResolver.createNonConflictingFile(null, dir));
        String path = new File(dir, "a.txt").getPath();
        // deleteFile returns true once, then false because the file is gone.
        assertTrue(UriPathResolver.deleteFile(path));
        assertFalse(UriPathResolver.deleteFile(path));
    }

    @Test
    public void cacheAndDataPaths() {
        Context app = App.getApp();
        // the sub-directory and separators are hidden, so the names join directly under the cache dir
        assertEquals(new File(app.getCacheDir(), "list3").getPath(), CacheFiles.getCacheFile("list", "3").getPath());
        // Spaces are removed, not replaced.
        assertEquals("myfilename.txt", CacheFiles.sanitizeFileName("my file name.txt"));
        // The absolute path of the app's files directory.
        assertEquals(app.getFilesDir().getAbsolutePath(), FilePaths.getFilePath(app));
    }
}
