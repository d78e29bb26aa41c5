/*
 * Reads the SIM's line-1 number from TelephonyManager, logs it, and returns an empty string when
 * it is null or blank.
 */
package com.ralrimex.headlines.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneInfoUtil {
	
	/**
	 * 获取当前手机号码
	 */
	public static final String getPhoneNumber(Context context) {
		String line1Number = ((TelephonyManager) context
			.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		Log.d("PhoneInfoUtil","取号为：　"+line1Number);
		// Whitespace-only counts as blank, but a non-blank value is returned untrimmed.
		if (line1Number == null || line1Number.trim().length() == 0) {
			return "";
		} else {
			return line1Number;
		}
	}

}
