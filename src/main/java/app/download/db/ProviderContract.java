/*
 * Defines column names, the content URI and table-creation SQL for download records, all built
 * with StringDecoder.decode. Every constant is computed once, in declaration order, when the class
 * is first loaded. DownloadFileDao uses only CONTENT_URI from here and decodes its own column
 * names, so those names must match the columns this SQL creates.
 */
package app.download.db;

import android.net.Uri;

import app.core.common.StringDecoder;

public class ProviderContract {

    public static final String COLUMN_EXTRA_VALUE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_FILE_PATH = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_DOWNLOAD_STATE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_PROGRESS = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_FILE_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_VERSION = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_TITLE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_URL = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_SAVE_PATH = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_STATUS = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_ICON = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_SIZE = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * The URI is assembled from a scheme, an authority and a path. The query, delete and
     * bulkInsert calls in DownloadFileDao all target it.
     */
    public static final Uri CONTENT_URI = new Uri.Builder()
            .scheme(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .authority(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .path(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .build();

    /**
     * A format template filled with thirteen decoded arguments. If the template has more
     * specifiers than that, String.format throws during class initialisation, and every later use
     * of ProviderContract then fails.
     */
    public static final String CREATE_TABLE_SQL = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}));
}
