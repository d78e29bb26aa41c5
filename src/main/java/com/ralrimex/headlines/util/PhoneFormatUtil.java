/*
 * Formats phone strings for display with Android's PhoneNumberUtils, using China as the default
 * region, and only for strings made of digits and '+'.
 */
package com.ralrimex.headlines.util;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

/**
 * 号码格式化工具类
 */
public class PhoneFormatUtil {
    public static boolean isPhoneNumeric(String str) {
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                // Any char outside '0'-'9' other than '+' fails, e.g. "138-0000" gives false; '+'
                // is accepted at any position.
                if ((c > '9' || c < '0') && c != '+') {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static String formatPhone(String phoneNumber) {
        if (isPhoneNumeric(phoneNumber)) {
            String newPhoneStr = PhoneNumberUtils.formatNumber(phoneNumber, "CN");
            // formatNumber can return null, in which case the input is kept unchanged.
            if (!TextUtils.isEmpty(newPhoneStr)) {
                phoneNumber = newPhoneStr;
            }
        }
        return phoneNumber;
    }
}
