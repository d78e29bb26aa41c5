package com.ralrimex.headlines.util;

import android.content.AsyncQueryHandler;
import android.content.EntityIterator;
import android.database.Cursor;

import java.lang.ref.WeakReference;

/**
 * Description: 异步queryHandler，在查询后返回调数据
 */
public class NotifyingAsyncQueryHandler extends AsyncQueryHandler {
    /**
     * 类描述：回调接口
     * 
     */
    public interface AsyncQueryListener {
        /**
         * Notify the registered listener that the query is complete.
         * 
         * @param token
         *            The token to identify the query , it sent to startQuery()
         * @param cookie An object that gets passed into onQueryComplete
         * @param cursor The cursor holding the results from the query.
         */
        void onQueryComplete(int token, Object cookie, Cursor cursor);

        void onQueryEntitiesComplete(int token, Object cookie, EntityIterator entityIterator);

    }
    
    /**
     * Held weakly so a pending query does not keep the listener alive.
     */
    private WeakReference<AsyncQueryListener> listenerRef;
    
    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A live listener takes ownership of the cursor and must close it. If the listener has
        // been collected, the cursor is closed here instead so it does not leak.
        AsyncQueryListener listener = listenerRef != null ? listenerRef.get() : null;
        // 监听者已回收时关闭游标
        if (listener != null) {
            listener.onQueryComplete(token, cookie, cursor);
        } else if (cursor != null) {
            cursor.close();
        }
    }
    
    /**
     * Create a new async query handler.
     */
    protected NotifyingAsyncQueryHandler() {
        super(null);
    }
}
