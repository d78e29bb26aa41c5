/*
 * Makes sure a user table exists in the app database. It borrows the shared connection from
 * DatabaseManager and checks sqlite_master for the table inside a transaction. It creates the
 * table with text columns when the count is zero, then gives the connection back. Building a
 * ChatDao initializes DatabaseManager, which the open and release calls depend on.
 */
package com.ralrimex.headlines.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ChatDao {
    private XDatabaseHelper dbHelper;

    public ChatDao(Context context) {
        dbHelper = new XDatabaseHelper(context);

        // Only the first initialize call takes effect, so later ChatDao instances use the helper
        // passed by the first one.
        DatabaseManager.initialize(dbHelper);
    }

    public void createUserTable(String table) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        db.beginTransaction();

        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name = ?", new String[]{"xxtx_user"});
        cursor.moveToNext();

        if (cursor.getLong(0) == 0) {
            db.execSQL("CREATE TABLE xxtx_user (username TEXT PRIMARY KEY,nationality TEXT,sessionid TEXT,radomcode TEXT,password TEXT,birthday TEXT,y_animal TEXT," +
                    "constellation TEXT,name TEXT,sex TEXT,byname TEXT,photo TEXT,level TEXT,address TEXT,email TEXT,age TEXT,wealth TEXT,habbit TEXT," +
                    "duty TEXT,mark TEXT,ownname TEXT,owncount TEXT,qq TEXT,wechat TEXT,organization TEXT,position TEXT,bank TEXT,experience TEXT);");
        }

        if (cursor != null) {
            cursor.close();
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        DatabaseManager.getInstance().release();

    }




}
