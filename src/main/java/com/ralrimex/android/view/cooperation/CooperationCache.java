/*
 * Keeps a process-wide map from link type to the item list that ItemQuery returns, so repeated
 * dialogs share one list per type. Type 6 bypasses the map and is queried on every call, and a
 * type mapped to null is queried again and stored anew.
 */
package com.ralrimex.android.view.cooperation;

import android.content.Context;

import com.ralrimex.android.cooperation.CooperationItem;
import com.ralrimex.android.cooperation.ItemQuery;

import java.util.HashMap;
import java.util.List;

public final class CooperationCache {
	private static HashMap<Integer, List<CooperationItem>> cache = null;

	static {
		cache = new HashMap<Integer, List<CooperationItem>>();
	}

	public static List<CooperationItem> getContacts(Context context, int type) {
		List<CooperationItem> contacts = null;
		if (isNoCacheType(type)) {
			contacts = ItemQuery.queryItemsByType(context, type);
		} else if (cache.containsKey(Integer.valueOf(type))) {
			contacts = cache.get(Integer.valueOf(type));
			if (contacts == null) {
				contacts = ItemQuery.queryItemsByType(context, type);
				cache.put(Integer.valueOf(type), contacts);
			}
		} else {
			contacts = ItemQuery.queryItemsByType(context, type);
			cache.put(Integer.valueOf(type), contacts);
		}
		return contacts;
	}

	private static boolean isNoCacheType(int type) {
		return type == 6;
	}
}
