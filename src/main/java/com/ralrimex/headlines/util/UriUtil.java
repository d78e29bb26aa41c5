/*
 * Compares two Uris with equals, treating two nulls as equal and a single null as unequal.
 */
package com.ralrimex.headlines.util;

import android.net.Uri;

/**
 * URI工具类
 */
public class UriUtil {
    /**
     * 判断uri是否相等
     */
    public static boolean isUriEqual(Uri uri0, Uri uri1){
        if(uri0==null && uri1==null){
            return true;
        }
        else if(uri0!=null && uri1!=null){
            return uri0.equals(uri1);
        }
        else{
            return false;
        }
    }
}
