package com.ralrimex.headlines.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;

import com.ralrimex.headlines.login.bean.UserBean;
import com.ralrimex.headlines.login.db.UserDao;
import com.ralrimex.headlines.login.db.impl.UserDaoImpl;
import com.ralrimex.headlines.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: preferences, the current user and the screens opened for that user.
 * The system property "headlines.server" (host:port), when set, points every server URL of
 * CommonUtils at that address instead of the fixed one.
 */
public class ContactsApplication extends ContactsBaseApplication {

	private static ContactsApplication instance;

	private SharedPreferences preferences;
	private UserBean loginUser;
	private final List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		String server = System.getProperty("headlines.server");
		if (!TextUtils.isEmpty(server)) {
			CommonUtils.setServer(server);
		}
		// Sharing may start without passing through the login screen, so the SDK starts here.
		ShareSDK.initSDK(this);
	}

	public static ContactsApplication getInstance() {
		return instance;
	}

	/**
	 * The local store of the account's user record.
	 */
	public static UserDao getAccountStore() {
		return UserDaoImpl.getInstance(getAppContext());
	}

	/**
	 * The preferences behind PreferenceUtil.
	 */
	public SharedPreferences getPreferences() {
		return preferences;
	}

	/**
	 * The image sent with a share: the application icon, written once to the files directory.
	 * Null when it cannot be written.
	 */
	public String getShareImagePath() {
		File file = new File(getFilesDir(), "share_icon.png");
		if (!file.exists()) {
			try {
				Drawable icon = getApplicationInfo().loadIcon(getPackageManager());
				Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
				icon.draw(new Canvas(bitmap));
				FileOutputStream out = new FileOutputStream(file);
				boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				if (!written) {
					file.delete();
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				file.delete();
				return null;
			}
		}
		return file.getAbsolutePath();
	}

	/**
	 * Keeps a screen so that logout can close it.
	 */
	public void addActivity(Activity activity) {
		handleLoginBack();
		activityList.add(activity);
	}

	/**
	 * The user logged in, or null for a guest.
	 */
	public UserBean getLoginUser() {
		return loginUser;
	}

	public void setCurrentUser(UserBean user) {
		loginUser = user;
	}

	/**
	 * Forgets the user and the session and closes the screens kept.
	 */
	public void logout() {
		loginUser = null;
		preferences.edit().remove(CommonUtils.hostSessionIdKey).apply();
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * The login screen is left with the back key: the user stays as it was, and the screens
	 * already closed are forgotten.
	 */
	public void handleLoginBack() {
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).isFinishing() || activityList.get(i).isDestroyed()) {
				activityList.remove(i);
			}
		}
	}
}
