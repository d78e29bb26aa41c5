/*
 * Exposes the profession and job tables of the copied occupation database as a ContentProvider.
 * The static block maps four paths to codes: 1 all professions, 2 one profession by id, 3 all
 * jobs, 4 one job by id. query derives table, default columns, order and id filter from the code;
 * insert accepts only codes 1 and 3, while delete and update return 0 without touching the
 * database.
 */
package com.ralrimex.headlines.occupation.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class OccupationProvider extends ContentProvider {

	private static final UriMatcher uriMatcher;

	private static HashMap<String, String> projectionMap;
	/**
	 * Built in onCreate; its constructor can block while the database file is copied, delaying
	 * provider startup.
	 */
	private OccupationDatabaseHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new OccupationDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy;
		switch (uriMatcher.match(uri)) {
		case 1:
		case 2:
			qb.setTables("profession");
			// A null projection becomes the table's listed columns, and a null or empty sortOrder
			// orders by id ascending.
			if (projection == null) {
				projection = new String[] { "profession_id", "profession_name" };
			}
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "profession_id ASC";
			} else {
				orderBy = sortOrder;
			}
			break;
		case 3:
		case 4:
			qb.setTables("job");
			if (projection == null) {
				projection = new String[] { "job_id", "job_name", "profession_id" };
			}
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "job_id ASC";
			} else {
				orderBy = sortOrder;
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// The second match sets the projection map for all codes and narrows item URIs by id; the
		// # pattern lets only digits through, so profession/7 adds profession_id=7, ANDed with any
		// caller selection.
		switch (uriMatcher.match(uri)) {
		case 1:
		case 3:
			qb.setProjectionMap(projectionMap);
			break;
		case 2:
			qb.setProjectionMap(projectionMap);
			qb.appendWhere("profession_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case 4:
			qb.setProjectionMap(projectionMap);
			qb.appendWhere("job_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		Cursor c = qb.query(dbHelper.getReadableDatabase(), projection,
				selection, selectionArgs, null, null, orderBy);
		// Registers the cursor for changes on this URI, which insert signals with notifyChange.
		c.setNotificationUri(getContext().getContentResolver(), uri);

		return c;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		ContentValues values;
		if (initialValues != null) {
			// Works on a copy so the defaults added below do not alter the caller's values.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		String tableName;
		switch (uriMatcher.match(uri)) {
		case 1:
			tableName = "profession";
			if (!values.containsKey("profession_id")) {
				// Missing columns get placeholders, -1 for ids and an empty string for names.
				values.put("profession_id", -1);
			}
			if (!values.containsKey("profession_name")) {
				values.put("profession_name", "");
			}
			break;
		case 3:
			tableName = "job";
			if (!values.containsKey("job_id")) {
				values.put("job_id", -1);
			}
			if (!values.containsKey("job_name")) {
				values.put("job_name", "");
			}
			if (!values.containsKey("profession_id")) {
				values.put("profession_id", -1);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db.insert(tableName, null, values);
		// insert returns -1 on failure, so only a positive row id counts; row 12 on /job yields
		// /job/12, which is notified and returned.
		if (rowId > 0) {
			Uri profileUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(profileUri, null);
			return profileUri;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Returns 0 for every URI without deleting anything; update below does the same for
		// updates.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(
				"com.ralrimex.headlines.providers.occupation",
				"profession", 1);
		uriMatcher.addURI(
				"com.ralrimex.headlines.providers.occupation", "profession/#",
				2);
		uriMatcher.addURI(
				"com.ralrimex.headlines.providers.occupation", "job", 3);
		uriMatcher
				.addURI("com.ralrimex.headlines.providers.occupation", "job/#",
						4);
		// Each of the four column names maps to itself; the repeated profession_id put leaves a
		// single entry.
		projectionMap = new HashMap<String, String>();
		projectionMap.put("profession_id",
				"profession_id");
		projectionMap.put("profession_name",
				"profession_name");
		projectionMap.put("job_id",
				"job_id");
		projectionMap.put("job_name",
				"job_name");
		projectionMap.put("profession_id",
				"profession_id");
	}
}
