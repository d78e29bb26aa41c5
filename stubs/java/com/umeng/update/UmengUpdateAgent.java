// A plain stand-in for Umeng's update agent: no update is looked for or offered.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setDeltaUpdate(boolean deltaUpdate) {
	}

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void update(Context context) {
	}
}
