/*
 * Looks up one CountyCode in the background through CountryCodeDaoImpl, keyed by the first execute
 * argument, then passes it on the UI thread to the callback set on the base task. A non-null
 * result goes to onSuccess and a null one to onError with null; with no callback set, nothing is
 * reported.
 */
package com.ralrimex.headlines.util;

import android.app.Activity;

import com.ralrimex.headlines.login.bean.CountyCode;
import com.ralrimex.headlines.login.db.impl.CountryCodeDaoImpl;

/**
 * 查询国家码任务类
 *
 */
public class CountryCodeTask extends XxtxBaseAsyncTask {

    @Override
    public void onResult(Object result) {
        handleCountryCode((CountyCode) result);
    }

    public CountryCodeTask(Activity activity, boolean showDialog) {
        super(activity, showDialog);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // params[0] must be a String; the cast throws otherwise.
        return queryCountryCode((String) params[0]);
    }

    // 按第一个参数查询国家码
    protected CountyCode queryCountryCode(String... args) {
        // A new DAO is built on each query, using the activity held by the base task.
        CountryCodeDaoImpl countryCodeDaoImpl = new CountryCodeDaoImpl(activity);
        return countryCodeDaoImpl.getCountyCode(args[0]);
    }

    public void handleCountryCode(CountyCode countryCodes){
        if(callBack != null && countryCodes != null){
            callBack.onSuccess(countryCodes);
            return;
        }
        // Reached when the lookup returned null, so onError always receives null.
        if (callBack != null) {
            callBack.onError(countryCodes);
        }
    }
}
