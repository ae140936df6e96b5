/*
 * Closes a resource on cleanup paths, ignoring null and any exception thrown by close.
 */
package app.crypto;

import java.io.Closeable;

public class FileUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
        }
    }
}
