/*
 * Opens the app's SQLite database at DB_VERSION and creates the provider table from
 * ProviderContract.CREATE_TABLE_SQL.
 */
package app.lib.core.api.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.common.StringDecoder;
import app.download.db.ProviderContract;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final int DB_VERSION = 2022111417;

    public DatabaseHelper(Context context) {
        super(context, StringDecoder.decode(new byte[]{}, new byte[]{}), null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ProviderContract.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade reruns the create statement without dropping or migrating the existing
        // tables.
        onCreate(db);
    }

}
