/*
 * Reads the version code of the context's own package through PackageManager, and falls back to 1
 * when the lookup throws NameNotFoundException.
 */
package com.ralrimex.headlines.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {

	public static final int getVersionCode(Context context) {
		PackageManager pk = context.getPackageManager();
		String name = getPackageName(context);
		// Default kept if getPackageInfo throws below.
		int versionCode = 1;
		try {
			PackageInfo pi = pk.getPackageInfo(name, 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	public static final String getPackageName(Context context) {
		return context.getPackageName();
	}
}
