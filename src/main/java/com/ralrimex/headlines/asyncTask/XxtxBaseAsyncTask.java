/*
 * Declares an abstract AsyncTask base that reports progress as Exception values, plus a
 * success/error callback interface.
 */
package com.ralrimex.headlines.asyncTask;

import android.os.AsyncTask;

public abstract class XxtxBaseAsyncTask<Input,Result> extends AsyncTask<Input, Exception, Result>
{
    
    public static interface OnAsyncCallBack
    {
        
        void onSuccess(Object obj);
        
        void onError(Object obj);
        
        
    }
    
    
}
