/*
 * Serves a SQLite database through the ContentProvider API, and subclasses supply the matcher, the
 * table names and the open helper. onCreate only builds the matcher and the table list; each data
 * operation creates the helper on first use and shares it after that. Every operation reads the
 * table name from the first URI path segment and an optional numeric row id from the second,
 * narrows the statement to that row, then notifies observers of the URI. The static read helpers
 * let callers pull columns from returned cursors and get -1 or null in place of errors.
 */
package com.ralrivia.cctool.provider.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import app.core.common.StringDecoder;
import app.core.common.util.DebugLog;

public abstract class BaseProvider extends ContentProvider {
    private static final String TAG = BaseProvider.class.getSimpleName();

    /**
     * Created by whichever data operation runs first, then reused by every later call.
     */
    public SQLiteOpenHelper dbHelper;//数据源
    //数据表集合
    public String[] tableNames;
    //匹配器对象,匹配数据表里的具体操作
    public UriMatcher uriMatcher;

    /**
     * Returns -1 when reading fails for any reason, such as a column name the cursor lacks, so a
     * failure looks the same as a stored -1.
     */
    public static final long readLong(Cursor cursor, String columnName) {
        long value = -1L;

        try {
            value = cursor.getLong(cursor.getColumnIndex(columnName));
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * Uses the same -1 fallback as readLong, but prints the failure's stack trace first.
     */
    public static final int readInt(Cursor cursor, String columnName) {
        int defaultValue = -1;

        int value;
        try {
            value = cursor.getInt(cursor.getColumnIndex(columnName));
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }

        return value;
    }

    /**
     * Yields null on any read failure.
     */
    public static final String readString(Cursor cursor, String columnName) {
        String value = null;

        try {
            value = cursor.getString(cursor.getColumnIndex(columnName));
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * Passes the id segment through a long, so "007" becomes "7"; a non-numeric segment throws
     * NumberFormatException, which delete catches but query and update let propagate.
     */
    private static String parseRowId(String segment) {
        return String.valueOf(Long.parseLong(segment));
    }

    /**
     * Accepts null, so callers can pass a cursor from a query that returned nothing.
     */
    public static final void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }

    }

    public abstract UriMatcher createUriMatcher();

    public abstract String[] createTableNames();

    /**
     * Hook for query: if a subclass returns a non-null cursor here, it answers any call with
     * non-empty selection args and the URI is never looked at; the default null falls through to
     * the table query.
     */
    public Cursor queryByArgs(String[] args) {
        return null;
    }

    public abstract SQLiteOpenHelper createDbHelper();

    @Override
    public final int bulkInsert(Uri uri, ContentValues[] values) {
        //数据库helper
        if (dbHelper == null) {
            dbHelper = this.createDbHelper();
        }
        //数据源
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //事务
        db.beginTransaction();
        // Stays 0 if an empty path or a null array throws before the length is read.
        int len = 0;

        try {
            //链表  数据表模型
            ArrayList<String> links = new ArrayList<String>(
                    uri.getPathSegments());
            //数据表名称
            String tableName = links.remove(0);
            //具体数据
            len = values.length;

            for (int i = 0; i < len; i++) {
                db.replace(tableName, null, values[i]);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        if (getContext().getContentResolver() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return len;
    }

    /**
     * Any failure, including a bad id segment or an empty path, is caught and returned as -1
     * instead of thrown, and then no notification is sent.
     */
    @Override
    public final int delete(Uri uri, String selection, String[] args) {

        if (dbHelper == null) {
            dbHelper = this.createDbHelper();
        }

        try {
            //构造查询语句;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ArrayList<String> links = new ArrayList<String>(
                    uri.getPathSegments());
            //2.数据表
            String tableName = links.remove(0);
            //3 唯一标识
            String autoId = "";
            // A second path segment targets a single row; any segments after it are ignored.
            if (!links.isEmpty())
                autoId = parseRowId(links.remove(0));

            // 删除操作
            if (!TextUtils.isEmpty(autoId)) {
                // The row id becomes the whole clause when the caller gave none; otherwise decoded
                // fragments wrap the id and the caller's selection into one clause.
                if (TextUtils.isEmpty(selection)) {
                    selection = StringDecoder.decode(new byte[]{}, new byte[]{}) + autoId;
                } else {
                    selection = StringDecoder.decode(new byte[]{}, new byte[]{}) + autoId
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + selection
                            + StringDecoder.decode(new byte[]{}, new byte[]{});
                }
            }

            DebugLog.logObjects(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}),
                    tableName);
            // Returns the number of deleted rows; args stay bound to the caller's placeholders.
            int delete = db.delete(tableName, selection, args);
            if (getContext().getContentResolver() != null)
                getContext().getContentResolver().notifyChange(uri, null);
            return delete;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return -1;

    }

    /**
     * Even and odd codes get different decoded prefixes but share a table: code 4 and code 5 both
     * map to tableNames[2]. Subclasses must therefore number matcher codes as twice the table
     * index plus 0 or 1, or the lookup picks the wrong table or runs past the array.
     */
    @Override
    public final String getType(Uri uri) {
        int code = uriMatcher.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            return null;
        }
        if (code % 2 == 0) {
            return StringDecoder.decode(new byte[]{}, new byte[]{}) + tableNames[code / 2];
        } else {
            return StringDecoder.decode(new byte[]{}, new byte[]{}) + tableNames[code / 2];
        }
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        if (dbHelper == null) {
            dbHelper = this.createDbHelper();
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList links = new ArrayList(uri.getPathSegments());
        String tableName = (String) links.remove(0);
        ContentValues cv;
        if (values != null) {
            cv = new ContentValues(values);
        } else {
            cv = new ContentValues();
        }

        long rowId = db.insert(tableName, StringDecoder.decode(new byte[]{}, new byte[]{}), cv);
        if (rowId < 0L) {
            throw new SQLException(StringDecoder.decode(new byte[]{}, new byte[]{}) + uri);
        } else {
            Uri mUri = ContentUris.withAppendedId(uri, rowId);
            if (this.getContext().getContentResolver() != null) {
                this.getContext().getContentResolver().notifyChange(mUri, null);
            }

            return mUri;
        }
    }

    /**
     * Only prepares the table names and the matcher; the database opens on the first data call,
     * not here.
     */
    @Override
    public boolean onCreate() {
        tableNames = createTableNames();
        uriMatcher = createUriMatcher();
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] args, String orderBy) {

        if (dbHelper == null) {
            dbHelper = this.createDbHelper();
        }

        // Non-empty args go to queryByArgs first; if it returns null, the same args are still
        // bound to the selection below.
        if (args != null && args.length > 0) {
            Cursor cursor = queryByArgs(args);
            if (cursor != null) {
                return cursor;
            }
        }

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        //获取数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //查询语句组装
        ArrayList<String> links = new ArrayList<String>(uri.getPathSegments());
        //2.数据表
        String tableName = links.remove(0);
        //3 唯一标识
        String autoId = "";
        if (!links.isEmpty()) {
            autoId = parseRowId(links.remove(0));
        }
        // on 里面的过滤语句
        if (!TextUtils.isEmpty(autoId)) {
            // The row filter goes into the builder's own WHERE part, so the builder joins the
            // caller's selection to it instead of replacing it.
            builder.appendWhere(StringDecoder.decode(new byte[]{}, new byte[]{}));
            builder.appendWhere(autoId);
        }
        builder.setTables(tableName);

        Cursor cursor = builder.query(db, projection, selection, args, null, null, orderBy);
        // Registering the URI lets this cursor's observers react when the other operations here
        // notify that same URI.
        if (cursor != null && getContext().getContentResolver() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] args) {
        if (dbHelper == null) {
            dbHelper = this.createDbHelper();
        }

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        //获取数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //查询语句组装
        ArrayList<String> links = new ArrayList<String>(uri.getPathSegments());
        String tableName = links.remove(0);
        String autoId = "";
        if (!links.isEmpty()) {
            autoId = parseRowId(links.remove(0));
        }
        // A row id in the URI replaces the caller's selection and drops its args, so for
        // .../user/7 only the id clause applies.
        if (!TextUtils.isEmpty(autoId)) {
            selection = StringDecoder.decode(new byte[]{}, new byte[]{}) + autoId;
            args = null;
        }
        // Returns the number of rows changed; observers are notified even when it is 0.
        int update = db.update(tableName, values, selection, args);
        if (this.getContext().getContentResolver() != null) {
            this.getContext().getContentResolver().notifyChange(uri, null);
        }
        return update;
    }

}
