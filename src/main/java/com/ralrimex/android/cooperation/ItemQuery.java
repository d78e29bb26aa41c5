/*
 * Reads the items registered under one type id from the cooperation provider. queryItemsByType
 * builds the types/items/<id> URI and queries it with the contract's projection. readItems then
 * maps each row to a CooperationItem by fixed column index, so the indexes depend on the
 * PROJECTION order. The cursor is closed after mapping.
 */
package com.ralrimex.android.cooperation;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Query operation.
 */
public final class ItemQuery {
	private static String TYPES_PATH_PREFIX = "types/";
	private static String PATH_SEPARATOR = "/";
	private static String ITEMS_PATH_PREFIX = "items/";
	private static String UNKNOWN_VALUE = "UNKOWN";
	
	private static Uri uriFor(String path) {
		return CooperationUtils.getProviderUri(path);
	}
	
	/**
	 * Returns null, not an empty list, when the cursor is null or has no rows. The method is
	 * synchronized on the class, so concurrent calls map their cursors one at a time.
	 */
	private static synchronized List<CooperationItem> readItems(Cursor cursor) {
		List<CooperationItem> items = null;
		if (cursor != null && cursor.moveToFirst()) {
			items = new ArrayList<CooperationItem>(cursor.getCount());
			do {
				CooperationItem entry = new CooperationItem();
				entry.setId(cursor.getInt(0));
				entry.setTypeId(cursor.getInt(1));
				// The indexes follow PROJECTION: 9 is status, 6 is action, 7 is action_type and 8
				// is exclude_string.
				entry.setStatus(cursor.getInt(9));
				entry.setAction(cursor.getString(6));
				entry.setActionType(cursor.getInt(7));
				entry.setDisplayNameZh(cursor.getString(2));
				entry.setDisplayNameTw(cursor.getString(3));
				entry.setDisplayNameEn(cursor.getString(4));
				entry.setFeatureId(cursor.getString(5));
				entry.setComment(cursor.getString(10));
				entry.setMimeType(cursor.getString(11));
				entry.setIntentCategory(cursor.getString(12));
				entry.setDataSchema(cursor.getString(13));
				entry.setExcludeString(cursor.getString(8));
				entry.setFixedExtraName1(cursor.getString(14));
				entry.setFixedExtraValue1(cursor.getString(15));
				entry.setFixedExtraName2(cursor.getString(16));
				entry.setFixedExtraValue2(cursor.getString(17));
				entry.setFixedExtraName3(cursor.getString(18));
				entry.setFixedExtraValue3(cursor.getString(19));
				items.add(entry);
			} while(cursor.moveToNext());
		}
		return items;
	}
	
	public static List<CooperationItem> queryItemsByType(Context context, int typeId) {
		// For example, typeId 5 gives the path "types/items/5".
		Uri uri = uriFor(new StringBuilder(TYPES_PATH_PREFIX).append(ITEMS_PATH_PREFIX)
				.append(typeId).toString());
		Cursor cursor = context.getContentResolver().query(uri, CooperationContract.ItemColumns.PROJECTION, null, null, null);
		List<CooperationItem> items = readItems(cursor);
		if (cursor != null) {
			cursor.close();
		}
		return items;
	}
}
