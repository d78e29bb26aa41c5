/*
 * Builds the content URIs of the cooperation provider and names the item table's columns.
 * ItemQuery reads columns by position, so it depends on the column order in PROJECTION.
 */
package com.ralrimex.android.cooperation;

import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

/**
 * Cooperation Contract.
 */
public final class CooperationContract {
	private static String PATH_SEPARATOR = "/";

	private static Uri buildUri(String authority, String path) {
		StringBuilder builder = new StringBuilder();
		builder.append("content://").append(authority);
		if ( ! TextUtils.isEmpty(path)) {
			path = path.trim();
			if (path.startsWith(PATH_SEPARATOR)) {
				builder.append(path);
			} else {
				builder.append(PATH_SEPARATOR).append(path);
			}
		}
		return Uri.parse(builder.toString());
	}
	
	private static Uri providerUri(String path) {
		return buildUri("com.ralrimex.android.cooperation.provider", path);
	}

	/**
	 * Implements BaseColumns, whose _ID constant names the same "_id" column that is listed first
	 * in PROJECTION.
	 */
	public static final class ItemColumns implements BaseColumns {
		/**
		 * Content URI for this table
		 */
		public static final Uri CONTENT_URI = providerUri("/cooperationItems");

		/**
		 * Columns of an item, in the order read by ItemQuery.
		 */
		public static final String[] PROJECTION = new String[] { "_id", "type_id",
				"display_name_zh", "display_name_taiwan", "display_name_en",
				"feature_id", "action", "action_type", "exclude_string", "status", "comment", 
				"mime_type", "intent_category", "data_schema", 
				"fixed_extra_name_1", "fixed_extra_value_1",
				"fixed_extra_name_2", "fixed_extra_value_2",
				"fixed_extra_name_3", "fixed_extra_value_3" };
	}
}
