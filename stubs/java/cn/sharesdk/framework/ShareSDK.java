// Plain stand-in for ShareSDK's entry class (the SDK is served by no registry): holds no app key,
// talks to no server, and hands out platforms that have no authorised account.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
