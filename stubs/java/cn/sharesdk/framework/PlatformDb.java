// Plain stand-in for ShareSDK's per-platform account store: it holds no account.
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserId() {
		return null;
	}
}
