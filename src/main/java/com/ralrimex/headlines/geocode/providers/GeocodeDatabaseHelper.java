/*
 * Opens a prebuilt lookup database that is shipped as a raw resource instead of being built with
 * SQL. When the file on disk is missing or smaller than 1 MiB, the constructor starts a
 * DatabaseCopyTask thread and blocks on a latch until that thread has made up to three copy
 * attempts. The create and upgrade hooks are empty because the schema comes with the copied file.
 * getInstance keeps one shared helper, so callers that go through it run the check only once.
 */
package com.ralrimex.headlines.geocode.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;
import android.util.Log;

import com.ralrimex.headlines.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

public class GeocodeDatabaseHelper extends SQLiteOpenHelper {

    private static final String GECODE_DATABASE_NAME = "gecode.db";
    private static final int DATABASE_VERSION = 777;

    /**
     * Created only when a copy is needed; the copy thread counts it down whether the copy succeeds
     * or fails.
     */
    private CountDownLatch copyLatch;
    private static GeocodeDatabaseHelper instance;

    public GeocodeDatabaseHelper(Context context) {
        super(context, GECODE_DATABASE_NAME, null, DATABASE_VERSION);

        // Copy the bundled database if it is missing or incomplete, and wait for the copy
        File dboriginal = context.getDatabasePath(GECODE_DATABASE_NAME);
        // The 1 MiB floor treats a short file as a partial copy, and the copy routine checks the
        // same threshold afterwards.
        if (dboriginal == null || !dboriginal.exists() || dboriginal.length() < 1 * 1024 * 1024) {
            copyLatch = new CountDownLatch(1);

            new DatabaseCopyTask(context).start();

            try {
                // Blocks the constructing thread until the copy thread finishes; when reached
                // through GeocodeProvider, that thread is the provider's onCreate. If the wait is
                // interrupted, it ends early and the constructor returns while the file may still
                // be incomplete.
                copyLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized static  GeocodeDatabaseHelper getInstance(Context context) {
        if (instance == null) instance = new GeocodeDatabaseHelper(context);

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    class DatabaseCopyTask extends Thread {
        private Context context;

        public DatabaseCopyTask(Context context) {
            this.context = context;
        }

         /**
          * Streams the raw resource into the database path in 1 MiB chunks. It returns false and
          * deletes the file on any exception, or when the finished file is still under 1 MiB. This
          * way a failed attempt leaves no partial file behind for the next size check.
          */
         synchronized boolean copyDatabaseFile() {
            boolean success = true;
            InputStream is = null;
            OutputStream os = null;

            File dbFile = context.getDatabasePath(GECODE_DATABASE_NAME);
            // The databases directory may not exist on first run, and FileOutputStream does not
            // create parent directories.
            File dir = new File(dbFile.getParent());
            if (!dir.exists()) {
                dir.mkdirs();
            }

            try {
                is = context.getResources().openRawResource(R.raw.gecode);
                os = new FileOutputStream(dbFile);

                // Transfer bytes from in to out
                byte[] buf = new byte[1024*1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
                os.flush();
            } catch (Exception e) {
                success = false;

                Log.e("GecodeDatabaseHelper", "Copy database failed:" + e.toString());

                dbFile.delete();
            } finally{
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }

                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
            }

            if(success && dbFile.exists() && dbFile.length() < 1 * 1024 * 1024){
                success = false;
                Log.e("GecodeDatabaseHelper", "Copy database failed: the file is too small!");
                dbFile.delete();
            }

             return success;
        }

        @Override
        public void run() {
            Log.d("GecodeDatabaseHelper", "begin copy database.");
            long begin = SystemClock.elapsedRealtime();

            int failTimes = 0;
            // Makes at most three attempts with 100 ms pauses between them; after the third
            // failure the loop stops and the file stays absent.
            while(failTimes<3){
                if(copyDatabaseFile()){
                    break;
                }else{
                    failTimes++;
                    SystemClock.sleep(100);
                }
            }
            // Reached after the loop on both success and failure, so the waiting constructor is
            // released either way.
            copyLatch.countDown();

            long use = SystemClock.elapsedRealtime() - begin;

            Log.d("GecodeDatabaseHelper", "end copy database. Completed " + use +"ms");
        }
    }
}
