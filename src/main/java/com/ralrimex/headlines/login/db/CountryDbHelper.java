/*
 * Provides a prebuilt SQLite database shipped as a raw resource. copyRawDbIfAbsent copies it once
 * into the app's private files directory, and openCountryDb runs that copy step before opening the
 * file. DB_NAME and TABLE_NAME are public mutable statics holding the file and table names.
 */
package com.ralrimex.headlines.login.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountryDbHelper {
    public static String DB_NAME = "country.db";
    public static String TABLE_NAME = "CountryCode";
    private static final String TAG = CountryDbHelper.class
            .getSimpleName();

    /**
     * 获得应用私有目录下数据库文件的路径
     */
    public static String getDbFilePath(Context context, String fileName) {
        // getFileStreamPath resolves the name inside the app's private files directory, whether or
        // not the file exists yet.
        File file = context.getFileStreamPath(fileName);
        return file.getPath();
    }

    /**
     * 文件不存在时，从raw资源复制数据库文件，返回文件路径
     */
    public static String copyRawDbIfAbsent(Context context, String fileName,
                                           int srcId) {
        InputStream is = null;
        FileOutputStream fos = null;
        String filePath = getDbFilePath(context, fileName);
        File file = new File(filePath);
        // An existing file is never overwritten, so a changed raw resource is not copied over an
        // earlier copy.
        if (!file.exists()) {
            try {
                is = context.getResources().openRawResource(srcId);
                fos = new FileOutputStream(filePath);
                byte[] buffer = new byte[1024];
                int i = 0;
                // read returns -1 at end of stream, and the > 0 test stops the loop there.
                while ((i = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, i);
                }
            } catch (FileNotFoundException e) {
                // Copy failures are logged and any partial file is removed; the path is returned
                // either way.
                e.printStackTrace();
                file.delete();
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            } finally {
                // Close failures are ignored so they cannot replace the outcome of the copy.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return filePath;
    }

    /**
     * 打开数据库，必要时先从raw资源复制
     */
    public static SQLiteDatabase openCountryDb(Context context,
                                                     String fileName, int srcId) {
        String filePath = copyRawDbIfAbsent(context, fileName, srcId);
        // Because of CREATE_IF_NECESSARY, if the copy failed and the file was deleted, an empty
        // database is created at the path instead of an exception being thrown. The caller must
        // close the returned database.
        SQLiteDatabase deOpenHelperDatabase = SQLiteDatabase.openDatabase(
                filePath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return deOpenHelperDatabase;
    }
}
