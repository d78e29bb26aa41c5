/*
 * Looks up data for a phone number through two content providers: getAdscription queries the
 * adscription provider for a province and city label, and getDisplayNamesAndIds queries the
 * contacts phone lookup filter and fills name and id lists that the caller passes in. Both methods
 * log query exceptions instead of throwing them, and fall back to an unknown label or an empty
 * result. The private numbersMatch helper compares two numbers loosely, so getDisplayNamesAndIds
 * can drop lookup rows whose stored number does not match the search.
 */
package com.ralrimex.android.view.cooperation;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import com.ralrimex.android.common.R;
import com.ralrimex.android.utils.LogUtils;

import java.util.ArrayList;

public class AdscriptionQuery implements BaseColumns {
	/**
	 * Each adscription lookup URL-encodes the number and appends it as the last path segment of
	 * this base URI.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.ralrimex.android.providers.adscription/adscription");
	/**
	 * Columns requested from the phone lookup; the _id read back here is what callers later pass
	 * on as the contact_id extra.
	 */
	public static final String[] PROJECTION = new String[] {
		"display_name", "number", "_id" };

	/**
	 * Returns "province.city" from the first row. It returns the unknown string resource instead
	 * when the query throws, gives no cursor or no rows, or marks the row with error_type "1", so
	 * the result is never empty.
	 */
	public static String getAdscription(Context context, String number) {
		Cursor cursor = null;
		try {
			Uri uri = Uri.withAppendedPath(CONTENT_URI, Uri.encode(number));
			cursor = context.getContentResolver().query(uri, null, null, null, null);
		} catch (java.lang.SecurityException ex) {
			LogUtils.error("Adscription",
					"App have no security permission for reading Adscription");
		} catch (Exception ex) {
			LogUtils.error("Adscription",
					"There is a exception when query Adscription for phone number");
		}

		StringBuffer buffer = new StringBuffer();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				if("1".equals(cursor.getString(cursor.getColumnIndex("error_type")))) {
					buffer.append(context.getString(R.string.adscription_unknow));
				} else {
					buffer.append(cursor.getString(cursor.getColumnIndex("province_name")));
					buffer.append(".");
					buffer.append(cursor.getString(cursor.getColumnIndex("city_name")));
				}
			}
			// The cursor is closed whether or not it had a row.
			cursor.close();
		}

		String adscription = buffer.toString();
		if (adscription.equals("")) {
			adscription = context.getString(R.string.adscription_unknow);
		}
		return adscription;
	}

	/**
	 * Clears both lists, then fills them in step so that names.get(i) belongs to ids.get(i), and
	 * returns the number of ids. Invalid arguments return 0 and leave the lists untouched, while
	 * query failures return 0 with the lists already cleared.
	 */
	public static int getDisplayNamesAndIds(Context context, String number, ArrayList<String> names, ArrayList<Long> ids) {
		if (number == null || number.isEmpty() || names == null || ids == null) {
			LogUtils.debug("Adscription",
					"in getDisplayNameAndIDForNumber(), param is invalided!");
			return 0;
		}

		names.clear();
		ids.clear();
		Cursor cursor = null;
		try {
			Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			cursor = context.getContentResolver().query(lookupUri, PROJECTION, null, null, null);
		} catch (java.lang.SecurityException ex) {
			LogUtils.error("Adscription",
				"App have no security permission for reading com.android.providers.contacts.ContactsProvider2!");
			return 0;
		} catch (Exception ex) {
			LogUtils.error("Adscription",
					"There is a exception when query display name for phone number");
			return 0;
		}
		if (cursor == null) {
			return 0;
		}

		// A single row is taken as it is, with no number comparison; only when several rows come
		// back are they filtered with numbersMatch and deduplicated by name.
		int count = cursor.getCount();
		if (count <= 0) {
			cursor.close();
			LogUtils.debug("Adscription",
					"cursor.getCount <= 0");
			return 0;
		} else if (count == 1) {
			if (cursor.moveToFirst()) {
				String name = cursor.getString(cursor.getColumnIndex("display_name"));
				if (name != null) {
					Long id = cursor.getLong(cursor.getColumnIndex("_id"));
					names.add(name);
					ids.add(id);
				} else {
					LogUtils.debug("Adscription",
							"query displayname return null");
				}
			} else {
				LogUtils.debug("Adscription",
						"cursor.moveToFirst() return false");
			}
		} else {
			// Rows whose name is null or equals the searched number are not added directly; the
			// last such row is kept here, with -1 meaning none has been seen.
			Long unnamedId = Long.valueOf(-1);
			boolean hasMore = cursor.moveToFirst();
			String unnamedName = null;
			while (hasMore) {
				String realNumber = cursor.getString(cursor.getColumnIndex("number"));
				if (!numbersMatch(realNumber, number)) {
					if (realNumber == null) {
						realNumber = "";
					}
					LogUtils.debug("Adscription",
									"realNumber == null or src number and dest number not alike. continue! realNumber=" + realNumber);
					hasMore = cursor.moveToNext();
					continue;
				}

				String name = cursor.getString(cursor.getColumnIndex("display_name"));
				// Duplicate names are skipped, so two contacts that share a display name yield
				// only the first id.
				if (names.contains(name)) {
					LogUtils.debug("Adscription",
							"displayname already exists, continue!, displayname=" + name);
					hasMore = cursor.moveToNext();
					continue;
				}
				if (name != null && !name.equals(number)) {
					Long id = cursor.getLong(cursor.getColumnIndex("_id"));
					names.add(name);
					ids.add(id);
				} else {
					unnamedName = name;
					unnamedId = cursor.getLong(cursor.getColumnIndex("_id"));;
				}
				hasMore = cursor.moveToNext();
			}

			// Fall back to an entry whose name is missing or equals the number itself
			if (ids.size() == 0 && unnamedName != null && unnamedId.longValue() >= 0) {
				names.add(unnamedName);
				ids.add(unnamedId);
			}
		}
		cursor.close();
		return ids.size();
	}

	/**
	 * Strips spaces, dashes and parentheses, maps one character to p and lowercases both numbers,
	 * then matches when either contains the other. For example, stored "(010) 1234-5678" becomes
	 * "01012345678", which contains a search for "12345678". A number that normalizes to empty is
	 * contained in anything and so matches, while a null on either side never matches.
	 */
	private static boolean numbersMatch(String storeNumber, String searchNumber) {
		boolean matches = false;
		LogUtils.debug("Adscription", "comparePhoneNumber: storeNumer=" + storeNumber +"; searchNumber="+searchNumber);
		if (storeNumber != null && searchNumber != null) {
			String realNumber = storeNumber.trim();
			realNumber = realNumber.replace(" ", "");
			realNumber = realNumber.replace("-", "");
			realNumber = realNumber.replace("(", "");
			realNumber = realNumber.replace(")", "");
			realNumber = realNumber.replace("\u05ea", "p");
			realNumber = realNumber.toLowerCase();

			String number = searchNumber.trim();
			number = number.replace(" ", "");
			number = number.replace("-", "");
			number = number.replace("(", "");
			number = number.replace(")", "");
			number = number.replace("\u05ea", "p");
			number = number.toLowerCase();
			if (realNumber.contains(number) || number.contains(realNumber)) {
				matches = true;
			}
		}
		return matches;
	}
}
