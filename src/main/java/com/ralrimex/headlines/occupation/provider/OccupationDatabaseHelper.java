/*
 * Opens occupation.db through SQLiteOpenHelper after making sure the file exists by copying it
 * from the occupation raw resource. When the file is missing, the constructor starts a
 * DatabaseCopyThread and waits on a one-count latch that the thread releases after its attempts,
 * so construction blocks until the copy ends. The schema and rows come from the resource, and the
 * create, upgrade and downgrade callbacks are empty.
 */
package com.ralrimex.headlines.occupation.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;
import android.util.Log;

import com.ralrimex.headlines.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

/**
 * 将SQLite文件复制到本地目录。
 * 
 */
public class OccupationDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Set only when the file is missing, which is also the only case that starts the thread that
	 * counts it down.
	 */
	private CountDownLatch copyLatch;

	public OccupationDatabaseHelper(Context context) {
		super(context, "occupation.db", null, 1);

		final File dbFile = context.getDatabasePath("occupation.db");
		if (dbFile == null || !dbFile.exists()) {
			// 数据库没有创建
			copyLatch = new CountDownLatch(1);
			new DatabaseCopyThread(context).start();
			try {
				// An interrupted wait lets the constructor return while the copy may still be
				// running.
				copyLatch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 什么也不需要做
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 必须实现该方法，但这里什么也不用做
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 这里什么也不用做
	}

	class DatabaseCopyThread extends Thread {

		private Context context;

		public DatabaseCopyThread(Context context) {
			this.context = context;
		}

		synchronized boolean copyDatabase() {
			InputStream in = null;
			FileOutputStream out = null;
			boolean result = true;
			File dbFile = context.getDatabasePath("occupation.db");
			// 如果文件不存在，复制过来
			File dir = new File(dbFile.getParent());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (!dbFile.exists()) {
				try {
					in = context.getResources().openRawResource(R.raw.occupation);
					out = new FileOutputStream(dbFile);
					byte[] buff = new byte[8192];
					int len = 0;
					while ((len = in.read(buff)) > 0) {
						out.write(buff, 0, len);
					}
				} catch (FileNotFoundException e) {
					result = false;
					e.printStackTrace();
					// 复制失败，删除文件
					dbFile.delete();
				} catch (IOException e) {
					result = false;
					e.printStackTrace();
					// 复制失败，删除文件
					dbFile.delete();
				} finally {
					try {
						if (out != null) {
							out.close();
						}
						if (in != null) {
							in.close();
						}
					} catch (Exception e) {
					}
				}
			}
			// An existing file counts as success without copying; a failed copy deletes the
			// partial file so the next attempt's exists check lets it copy again.
			return result;
		}

		@Override
		public void run() {
			Log.d("OccupationDatabaseHelper", "begin copy database.");
			long t1 = SystemClock.elapsedRealtime();
			// 复制失败时重试，最多尝试3次。
			for (int i = 0; i < 3; i++) {
				boolean result = copyDatabase();
				if (result) {
					// 复制成功，则退出
					break;
				}
				// Sleeps 100 ms after each failed attempt, the third included.
				SystemClock.sleep(100);
			}
			// Reached after a success or after three failures, so a failed copy still releases the
			// waiting constructor, which then continues without the file.
			copyLatch.countDown();
			Log.d("OccupationDatabaseHelper",
					"end copy database. Completed " + (SystemClock.elapsedRealtime() - t1) + "ms");
		}

	}

}
