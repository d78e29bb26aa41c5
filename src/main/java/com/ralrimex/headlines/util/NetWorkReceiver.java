package com.ralrimex.headlines.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ralrimex.headlines.base.ContactsApplication;

/**
 * Description: 无线网络广播接收器,用于接收网络连接状态信息
 */
public class NetWorkReceiver extends BroadcastReceiver {
    
    /**
     * One intent is reused for every broadcast, so each putExtra overwrites netstate before
     * sending.
     */
    private Intent networkIntent = new Intent("com.people.no.network");
    
    /**
     * 广播接收器
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //取得连接管理服务
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络连接的信息  
        if (connectivityManager != null) {
            // Entries are checked in order. The first connected entry, while NetworkUtil reports
            // type 2 or 1 for the application context, sends "ok" and returns. If no entry
            // qualifies, a single "no" is sent once the last entry has been checked.
            // With no entries, nothing is sent.
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();  
            for (int i = 0; i < info.length; i++) {  
                // 获取网络连接的信息    
                NetworkInfo.State state = info[i].getState();  
                // 判断网络是否已经连接  
                if (NetworkInfo.State.CONNECTED == state && (NetworkUtil.getNetworkType(ContactsApplication.getAppContext()) == 2)) { 
                    Log.d("NetWorkReceiver", "链接网络");
                    networkIntent.putExtra("netstate", "ok");
                    context.sendBroadcast(networkIntent);
                    return;
                } else if (NetworkInfo.State.CONNECTED == state && (NetworkUtil.getNetworkType(ContactsApplication.getAppContext()) == 1)) {
                    Log.d("NetWorkReceiver", "链接网络");
                    networkIntent.putExtra("netstate", "ok");
                    context.sendBroadcast(networkIntent);
                    System.out.println("------------> Network is ok"); 
                    return;
                } else {
                    Log.e("NetWorkReceiver", "断开网络");
                    if (i == info.length - 1) {
                        networkIntent.putExtra("netstate", "no");
                        context.sendBroadcast(networkIntent);
                    }
                }                                             
            }
        }
        System.out.println("------------> Network is validate"); 
    }
}
