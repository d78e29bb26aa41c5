/*
 * Classifies the current connection as 0 (none), 1 (Wi-Fi) or 2 (mobile) by querying
 * ConnectivityManager; a null context gives 0.
 */
package com.ralrimex.headlines.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */

public class NetworkUtil {

	public static int getNetworkType(Context context) {
		int netType;
		if (context == null) {
			netType = 0;// no net
		} else {
			ConnectivityManager connectMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State wify = connectMgr.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();
			// CONNECTING counts too, so a link still being set up already gives 1; Wi-Fi is
			// checked first, so a device with both links reports 1.
			if (wify == NetworkInfo.State.CONNECTED
					|| wify == NetworkInfo.State.CONNECTING) {
				netType = 1;
			} else {
				NetworkInfo mobileInfo = connectMgr.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE);
				// A device without mobile network info yields a null state, which matches neither
				// check and gives 0.
				NetworkInfo.State gprs = mobileInfo == null ? null : mobileInfo.getState();
				if (gprs == NetworkInfo.State.CONNECTED
						|| gprs == NetworkInfo.State.CONNECTING)
					netType = 2;// gprs
				else
					netType = 0;// no net

			}
		}
		return netType;
	}

}
