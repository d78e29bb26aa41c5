/*
 * Opens the app database file under a fixed name and takes the schema version from the app's
 * version code, so a raised version code leads to onUpgrade.
 */
package com.ralrimex.headlines.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralrimex.headlines.util.AppInfo;

public class XDatabaseHelper extends SQLiteOpenHelper {

    public XDatabaseHelper(Context context) {
        this(context, "xxtxb.db", null, AppInfo.getVersionCode(context));
    }

    public XDatabaseHelper(Context context, String name,
                           SQLiteDatabase.CursorFactory factory,
                           int version) {
        super(context, name, factory, version);
    }

    /**
     * No tables are made here; ChatDao creates its table on demand, and both hooks only log.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("XDatabaseHelper","XDatabaseHelper");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
        Log.d("XDatabaseHelper","onUpgrade");
    }
}
