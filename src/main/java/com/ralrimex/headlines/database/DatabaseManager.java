/*
 * Holds a process-wide singleton with a reference count. initialize must run before getInstance,
 * which otherwise throws, and each openDatabase is meant to be paired with one release.
 */
package com.ralrimex.headlines.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shares one writable database among callers and closes it when the last one releases it.
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private static XDatabaseHelper helper;

    private AtomicInteger refCount = new AtomicInteger();
    private SQLiteDatabase database;

    public static synchronized  void initialize(XDatabaseHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            DatabaseManager.helper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() + " is not initialized, " +
                    "call initializeInstance(..) method first.");
        }

        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // A connection is fetched from the helper only when the count goes from 0 to 1. Later
        // callers get the same object.
        if (refCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }

        return database;
    }


    public synchronized void release(){
        // After the count returns to zero and the database is closed, the next openDatabase
        // fetches a new connection.
        if(refCount.decrementAndGet() == 0){
            database.close();
        }
    }
}
