/*
 * Null-tolerant string helpers: whitespace-only strings count as empty, and trimSafe turns null
 * into an empty string.
 */
package com.ralrimex.headlines.util;

/**
 * 数据处理工具类
 */
public class StringUtil {
    public static boolean isEmpty(String str) {
        return (str == null || str.trim().length() <= 0 );
    }

    public static boolean isNotEmpty(String str) {
        return (isEmpty(str) == false);
    }

    public static String trimSafe(String str) {
        return (str == null ? "" : str.trim());
    }

}
