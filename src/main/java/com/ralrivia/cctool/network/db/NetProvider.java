/*
 * Gives the base provider a matcher that matches no URI and an empty table list, so getType yields
 * null for every URI; the database helper is built from the provider's context.
 */
package com.ralrivia.cctool.network.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrivia.cctool.provider.base.BaseProvider;

import app.lib.core.api.db.DatabaseHelper;

public class NetProvider extends BaseProvider {

    @Override
    public UriMatcher createUriMatcher() {
        return new UriMatcher(UriMatcher.NO_MATCH);
    }

    @Override
    public String[] createTableNames() {
        return new String[]{};
    }


    @Override
    public SQLiteOpenHelper createDbHelper() {
        return new DatabaseHelper(getContext());
    }
}
