// Plain stand-in for ShareSDK's Platform: no account is ever authorised here, so authorising and
// asking for the user both end in the listener's onError.
package cn.sharesdk.framework;

public class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isValid() {
		return false;
	}

	public void removeAccount() {
	}

	public PlatformDb getDb() {
		return new PlatformDb();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		fail(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		fail(ACTION_USER_INFOR);
	}

	private void fail(int action) {
		if (listener != null) {
			listener.onError(this, action, new IllegalStateException(name + ": no authorised account (stand-in)"));
		}
	}
}
