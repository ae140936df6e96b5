/*
 * Stores and reads download records through the app's content resolver at
 * ProviderContract.CONTENT_URI. Each cursor row is turned into a VSDownloadFileBean. loadAll fills
 * a map the caller supplies, queryByPackage returns one bean, and insert and deleteByPackage
 * change rows; readBean does the row-to-bean mapping for both readers. Every public method catches
 * any exception and prints its stack trace instead of throwing, so a failure shows up only as
 * missing or default data.
 */
package app.download.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.cctool.provider.base.BaseProvider;

import java.util.concurrent.ConcurrentMap;

import app.core.common.StringDecoder;
import app.crypto.CacheFiles;

public class DownloadFileDao {

    private static final String TAG = "";


    /**
     * Rows are keyed by packageName, so when two rows share a package the later one in sort order
     * replaces the earlier. Entries already in the map for other packages are kept, not cleared.
     */
    public static void loadAll(ConcurrentMap<String, VSDownloadFileBean> downloadFiles) {
        try {
            Uri uri = ProviderContract.CONTENT_URI;
            String sortOrder = StringDecoder.decode(new byte[]{}, new byte[]{});
            Cursor cursor = App.getApp().getContentResolver().query(uri, null, null, null, sortOrder);
            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves the position after the last row, so
                // isAfterLast is true at once and the loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    VSDownloadFileBean bean = new VSDownloadFileBean();
                    readBean(cursor, bean);
                    downloadFiles.put(bean.packageName, bean);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns a non-null bean, even when no row matches or the query throws. In that case
     * it holds the defaults set below: type 0, the given package name and the cache file for that
     * package and "0". Otherwise the first matching row overwrites them; any later rows are
     * ignored.
     */
    public static VSDownloadFileBean queryByPackage(String packageName) {

        VSDownloadFileBean result = new VSDownloadFileBean();
        result.type = 0;
        result.packageName = packageName;

        // The file is set before the query so that a missing row or a failed query still returns a
        // usable file location.
        result.file = CacheFiles.getCacheFile(packageName, String.valueOf(0));
        try {
            Uri uri = ProviderContract.CONTENT_URI;
            String selection = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The package name goes in as a selection argument, not into the selection text, so
            // any characters in it are bound as data.
            String[] selectionArgs = {packageName};
            String sortOrder = StringDecoder.decode(new byte[]{}, new byte[]{});
            Cursor cursor = App.getApp().getContentResolver().query(
                    uri, null, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    readBean(cursor, result);
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Copies nine columns, looked up by name through the BaseProvider helpers, into the bean. It
     * then recomputes file from the packageName and type just read; for example, type 2 gives
     * getCacheFile(pkg, "2").
     */
    private static void readBean(Cursor cursor, VSDownloadFileBean result) {
        result.extraValue = BaseProvider.readString(cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.totalSize = BaseProvider.readLong(cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.type = BaseProvider.readInt(cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.url = BaseProvider.readString(cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.path = BaseProvider.readString(cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.version = BaseProvider.readString(cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.title = BaseProvider.readString(cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.packageName = BaseProvider.readString(cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.jsonExtra = BaseProvider.readString(cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));

        // This must stay after both reads, or file would be built from the caller's earlier
        // values.
        result.file = CacheFiles.getCacheFile(result.packageName, String.valueOf(result.type));
    }

    public static void deleteByPackage(String packageName) {
        try {
            // packageName is the only selection argument, so the decoded where clause must contain
            // exactly one placeholder.
            App.getApp().getContentResolver().delete(
                    ProviderContract.CONTENT_URI,
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    new String[]{packageName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes ten values: the nine fields readBean reads back, with jsonExtra taken from
     * getJsonExtra(), plus the current time. readBean never reads the time back, and file is not
     * stored because it is derived again on read. bulkInsert is given a one-element array.
     */
    public static void insert(VSDownloadFileBean downloadFileBean) {
        try {
            Uri uri = ProviderContract.CONTENT_URI;
            ContentValues cv = new ContentValues();
            cv.put(StringDecoder.decode(new byte[]{}, new byte[]{}), downloadFileBean.extraValue);
            cv.put(StringDecoder.decode(new byte[]{}, new byte[]{}), downloadFileBean.totalSize);
            cv.put(StringDecoder.decode(new byte[]{}, new byte[]{}), downloadFileBean.type);
            cv.put(StringDecoder.decode(new byte[]{}, new byte[]{}), downloadFileBean.url);
            cv.put(StringDecoder.decode(new byte[]{}, new byte[]{}), downloadFileBean.path);
            cv.put(StringDecoder.decode(new byte[]{}, new byte[]{}), downloadFileBean.version);
            cv.put(StringDecoder.decode(new byte[]{}, new byte[]{}), downloadFileBean.title);
            cv.put(StringDecoder.decode(new byte[]{}, new byte[]{}), downloadFileBean.packageName);
            cv.put(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
            cv.put(StringDecoder.decode(new byte[]{}, new byte[]{}), downloadFileBean.getJsonExtra());
            App.getApp().getContentResolver().bulkInsert(
                    uri, new ContentValues[]{cv});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
