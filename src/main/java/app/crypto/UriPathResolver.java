/*
 * Turns Android content, file and document Uris into file-system paths, and builds shareable Uris
 * for files. resolvePath is the entry point. On KitKat and above it uses getDocumentPath, which
 * branches on the Uri's authority or scheme and looks the path up through getDataColumn. When that
 * lookup finds nothing, it copies the content into a uniquely named file in the cacheDirName
 * subfolder and returns the copy's path. Older versions use getLegacyPath. Scheme, authority,
 * column and selection strings all come from StringDecoder.decode.
 */
package app.crypto;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UriPathResolver {

    /**
     * Subfolder of the app cache directory that getCacheFolder creates and copyToCache writes
     * into.
     */
    public static final String cacheDirName = app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Get a file uri and return its path
     *
     * @param context Context
     * @param uri     uri
     * @return path name of uri
     */
    public static String getLegacyPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();
        String data = null;

        // A Uri with no scheme is treated as a plain path.
        if (scheme == null) {
            data = uri.getPath();
        } else if (app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}).equals(scheme)) {
            data = uri.getPath();
        } else if (app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}).equals(scheme)){
            Cursor cursor = context.getContentResolver().query(uri
                    , new String[]{}, null, null,
                    null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    // Only the first row is read; getColumnIndex returns -1 for an absent column,
                    // which leaves data null.
                    int index = cursor.getColumnIndex(app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        // Null for a null uri, for an unrecognised scheme, or for a content query that finds no
        // row or column.
        return data;
    }

    /**
     * Compares the external storage state with the expected state.
     */
    public static boolean isExternalStorageReady() {
        final String status = Environment.getExternalStorageState();
        return app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}).equals(status);
    }

    /**
     * Return path according to api
     *
     * @param context Application Context
     * @param file    Target file
     * @return path
     */
    public static Uri getFileUri(Context context, File file) {
        // From Android N a FileProvider content Uri is returned. Its authority is the package name
        // plus a decoded suffix, which must match a provider the app declares. Older versions get
        // a plain file Uri.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}), file);
        }
        return Uri.fromFile(file);
    }

    /**
     * @param uri this method will throw an NPE if uri is null
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}).equals(uri.getAuthority());

    }

    /**
     * Get file path
     *
     * @param context Application Context
     * @param uri     Uri
     * @return Parsed file path
     */
    public static String getDocumentPath(final Context context, final Uri uri) {
        // DocumentProvider
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // The document id is split on a decoded separator. The first part is the type, and
                // the second is appended to the external storage directory. Other types fall
                // through to null. An id without the separator makes split[1] throw, which
                // resolvePath turns into an empty string.
                final String[] split = docId.split(app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}));
                final String type = split[0];
                if (app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}) + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                // Downloads handler
                final String id = DocumentsContract.getDocumentId(uri);
                // Ids with the decoded prefix carry a path directly, so only that prefix is
                // removed; replaceFirst treats it as a regular expression.
                if(id.startsWith(app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}))){
                    return id.replaceFirst(app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                }
                final String[] contentUriPrefixes = {};
                for (int i = 0; i < 3; i++) {
                    try {
                        final Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse(contentUriPrefixes[i])
                                , Long.valueOf(id));
                        final String path = getDataColumn(context, contentUri, null, null);
                        if (path != null) {
                            return path;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // When no lookup yields a path, the content is copied into the cache folder and
                // the copy's path is returned, or null if copying fails.
                return copyToCache(context, uri);
            } else if (isMediaDocument(uri)) {
                // MediaProvider
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}));
                final String type = split[0];
                Uri contentUri = null;
                // The type picks a MediaStore collection. An unmatched type leaves contentUri
                // null; getDataColumn then returns null, since it catches any exception.
                if (app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if (app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                final String selection = app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{});
                // The part of the document id after the separator is bound as the only selection
                // argument.
                final String[] selectionArgs = new String[]{
                        split[1]
                };

                String value = getDataColumn(context, contentUri, selection, selectionArgs);
                // A null or empty lookup falls back to a cache copy.
                value = TextUtils.isEmpty(value) ? copyToCache(context, uri) : value;

                return value;
            }
        }
        else if (app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(uri.getScheme())) {
            String value = getDataColumn(context, uri, null, null);
            value = TextUtils.isEmpty(value) ? copyToCache(context, uri) : value;
            return value;
        }
        else if (app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(uri.getScheme())) {
            // A Uri with this other scheme already holds the path.
            return uri.getPath();
        }

        // resolvePath turns this null into an empty string.
        return null;
    }

    public static String getFileName(Context context, Uri fileUri) {
        String fileName;
        if (context.getContentResolver().getType(fileUri) == null) {
            fileName = getNameFromPath(fileUri.toString());
        } else {
            // Otherwise all columns are queried and the decoded column is read from the first row.
            // The cursor closes even if getString throws, and a null cursor gives null.
            Cursor cursor = context.getContentResolver().query(fileUri, null, null, null, null);
            if (cursor != null) {
                try {
                    int nameIndex = cursor.getColumnIndex(app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}));
                    cursor.moveToFirst();
                    fileName = cursor.getString(nameIndex);
                } finally {
                    cursor.close();
                }
            } else {
                return null;
            }
        }
        return fileName;
    }

    private static boolean copyUriToFile(Context context, Uri uri, String path) {
        InputStream inputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            // Passing false truncates any existing file. Only an IOException gives false, and the
            // finally block closes the input before the output.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(path, false));
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                bufferedOutputStream.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String resolvePath(Context context, Uri uri) {
        // The path stays "" if the lookup throws. The exception is printed and swallowed, and null
        // becomes "", so callers never receive null.
        String path = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                path = getDocumentPath(context, uri);
            else
                path = getLegacyPath(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path != null ? path : "";
    }

    /**
     * @param uri The Uri to check.
     */
    public static boolean isMediaDocument(Uri uri) {
        return app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}).equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}).equals(uri.getAuthority());
    }

    public static File getCacheFolder(final Context context) {
        final File cacheDir = new File(context.getCacheDir(), cacheDirName);
        if (!cacheDir.exists()) {
            // The mkdirs result is not checked; the directory object is returned either way.
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {
        Cursor cursor = null;
        final String column = app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{});
        final String[] projection = {};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the column is absent; the catch turns that
                // into null.
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    public static String getFileExtension(String url) {
        String extension = "";
        if (!TextUtils.isEmpty(url)) {
            // cut the anchor portion
            int index = url.lastIndexOf('#');
            // The check is index > 0 rather than >= 0, so a '#' or '?' at position 0 is kept.
            if (index > 0) {
                url = url.substring(0, index);
            }

            // cut the query portion
            index = url.lastIndexOf('?');
            if (index > 0) {
                url = url.substring(0, index);
            }

            // get the filename
            index = url.lastIndexOf('/');
            if (index >= 0) {
                url = url.substring(index + 1);
            }

            // get the extension
            if (!url.isEmpty()) {
                index = url.lastIndexOf('.');
                if (index >= 0) {
                    extension = url.substring(index + 1).toLowerCase();
                }
            }
        }
        return extension;
    }

    private static String getNameFromPath(String path) {
        if (path == null) return null;
        int index = path.lastIndexOf('/');
        // With no '/', lastIndexOf returns -1 and the whole string is returned.
        return path.substring(index + 1);
    }

    public static boolean deleteFile(String path) {
        File f = new File(path);
        if (f.exists()) {
            // False when the file is missing or cannot be deleted.
            return f.delete();
        }
        return false;
    }

    private static String copyToCache(Context context, Uri uri) {
        String value = null;
        String name = getFileName(context, uri);
        // getName() strips any directory parts from the reported name, so the copy lands directly
        // in the cache folder. A null name means no file is made, and the method returns null.
        File temp_out_file = createNonConflictingFile(name == null ? null : new File(name).getName(), getCacheFolder(context));
        if (temp_out_file != null) {
            value = temp_out_file.getAbsolutePath();
            if (!copyUriToFile(context, uri, value)) {
                // no partial copy is handed out
                temp_out_file.delete();
                value = null;
            }
        }
        return value;
    }

    public static File createNonConflictingFile(String name, File directory) {
        if (name == null) return null;
        File pathFile = new File(directory, name);
        if (pathFile.exists()) {
            String ext = "";
            // With dotIndex > 0, a leading-dot name such as ".hidden" keeps its whole text as the
            // base and becomes ".hidden(1)".
            int dotIndex = name.lastIndexOf('.');
            if (dotIndex > 0) {
                ext = name.substring(dotIndex);
                name = name.substring(0, dotIndex);
            }

            // If "a.txt" exists, "a(1).txt" is tried, then "a(2).txt", until a free name is found.
            for (int i = 0; pathFile.exists(); i++) {
                pathFile = new File(directory, name + '(' + (i + 1) + ')' + ext);
            }
        }

        try {
            // createNewFile returns false if the file appeared after the existence check, and this
            // yields null.
            return pathFile.createNewFile() ? pathFile : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
