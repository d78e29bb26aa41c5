/*
 * Runs IDataLoader.fetchData on a background HandlerThread and hands its int result to
 * onFetchComplete. A MSG_WORKER_POST_LOAD message handled here lazily starts one LoaderThread and
 * asks it to load. The worker calls fetchData and sends MSG_WORKER_RESULT with the result in arg1
 * to resultHandler, and when that message reaches this callback it calls onFetchComplete.
 * dataLoader, context and resultHandler must be set before these messages arrive.
 */
package com.ralrimex.headlines.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Description: 异步数据加载
 */
public class AsyncDataLoader implements Handler.Callback {
    private IDataLoader dataLoader;
    private Context context;
    private LoaderThread workerThread;
    private Handler resultHandler;
    
    private static final int MSG_WORKER_POST_LOAD = 1;
    private static final int MSG_WORKER_RESULT = 2;
    
    public interface IDataLoader {
        public int fetchData();
        
        public void onFetchComplete(int totalSize);
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 启动工作线程加载数据
            case MSG_WORKER_POST_LOAD: {
                // The worker is created and started only once and reused for later loads.
                if (workerThread == null) {
                    workerThread = new LoaderThread(context);
                    workerThread.start();
                }
                workerThread.postLoad();
            }
            break;
            
            // 该消息由工作线程在加载数据完成之后发出，以通知onFetchComplete函数
            case MSG_WORKER_RESULT: {
                dataLoader.onFetchComplete(msg.arg1);
            }
            break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;
    }
    
    public class LoaderThread extends HandlerThread implements Handler.Callback {
        
        private Handler workerHandler = null;
        
        public LoaderThread(Context ctx) {
            super(ctx.toString());
        }
        
        public void postLoad() {
            if (workerHandler == null) {
                // getLooper waits until the started thread has prepared its looper, so the worker
                // handler is created only after start() in handleMessage.
                workerHandler = new Handler(getLooper(), this);
            }
            // The worker ignores what, so each queued message triggers exactly one fetch.
            workerHandler.sendEmptyMessage(0);
        }
        
        @Override
        public boolean handleMessage(Message msg) {
            
            // 在工作线程中加载数据，并把结果发回结果Handler
            int result = dataLoader.fetchData();
            
            Message notifyMsg = new Message();
            notifyMsg.what = MSG_WORKER_RESULT;
            notifyMsg.arg1 = result;
            resultHandler.sendMessage(notifyMsg);
            return true;
        }
    }
}
