package com.ralrimex.headlines.geocode.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class GeocodeProvider extends ContentProvider {
    private static final int MATCH_NUMBER = 1;
    private static final int MATCH_CITA_ADSCRIPTION = 2;
    private static final int MATCH_ALL = 3;

    private static final UriMatcher URI_MATCHER;
    private GeocodeDatabaseHelper databaseHelper;

    private static final HashMap<String, String> PROJECTION_MAP;

    private static final String TABLE_NAME = "gecode";

    @Override
    public boolean onCreate() {
        Log.d("GeocodeProvider", "onCreate...");

        // The helper constructor may block here until the bundled database has been copied, so the
        // first provider start can take as long as the copy.
        databaseHelper = GeocodeDatabaseHelper.getInstance(getContext());

        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = 0;

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // NUMBER is passed as the null-column hack, so an empty ContentValues still produces an
        // insert.
        rowId = db.insert(TABLE_NAME, GeocodeAdscriptionConstants.GeocodeColumns.NUMBER, values);

        // insert returns -1 on error, so only a positive id becomes a row URI, for example id 42
        // appended to the request URI.
        if (rowId > 0) {
            return ContentUris.withAppendedId(uri, rowId);
        }

        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;

        // Covers a query that arrives before onCreate has set the helper: it returns a null cursor
        // instead of throwing.
        if(databaseHelper == null){
            Log.e("GeocodeProvider", "query database have not been loaded complete!");
            return c;
        }

        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case MATCH_NUMBER: {
                    // Example: "125931380000111" loses "12593" and becomes "1380000111", which is
                    // then cut to "1380000".
                    String number = stripPrefix(uri.getLastPathSegment());
                    number = truncateToPrefix(number);
                    // An empty or non-digit key returns a null cursor without querying.
                    if(TextUtils.isEmpty(number) || !TextUtils.isDigitsOnly(number)){
                        return c;
                    }
                    // The digit-only key is inlined unquoted, giving for example number=1380000.
                    String where = GeocodeAdscriptionConstants.GeocodeColumns.NUMBER + "=" + number;

                    sqlBuilder.setTables(TABLE_NAME);
                    sqlBuilder.setProjectionMap(PROJECTION_MAP);

                    selection = where;
                }

                break;

            case MATCH_CITA_ADSCRIPTION:
                Log.d("GeocodeProvider", "selection: " + selection);
                {
                    String number = uri.getLastPathSegment();
                    // Only plain digits may be put into the where clause
                    if(TextUtils.isEmpty(number) || !TextUtils.isDigitsOnly(number)){
                        return c;
                    }
                    String where = GeocodeAdscriptionConstants.GeocodeColumns.NUMBER + "=" + number;
                    sqlBuilder.setTables(TABLE_NAME);
                    sqlBuilder.setProjectionMap(PROJECTION_MAP);

                    selection = where;
                }

                break;

            case MATCH_ALL: {
                // No where clause is added here, so the caller's selection and arguments decide
                // which rows come back.
                sqlBuilder.setTables(TABLE_NAME);
                sqlBuilder.setProjectionMap(PROJECTION_MAP);
            }
            break;

            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        // The projection map limits requested columns to number, province and city; the builder
        // rejects other plain names.
        c = sqlBuilder.query(
                db,            // The database to query
                projection,    // The columns to return from the query
                selection,     // The where clause
                selectionArgs, // The values for the where clause
                null,          // don't group the rows
                null,          // don't filter by row groups
                sortOrder,     // The sort order
                null
        );

        return c;
    }

    /**
     * Checks PREFIXES in array order and removes only the first match, so at most one prefix is
     * stripped.
     */
    private String stripPrefix(String number){
        String stripNumber = number;

        for(String prefix : GeocodeAdscriptionConstants.PREFIXES){
            if(number.startsWith(prefix)){
                stripNumber = number.substring(prefix.length(), number.length());
                return stripNumber;
            }
        }

        return  stripNumber;
    }

    /**
     * Keeps at most the first seven characters; shorter or empty input passes through unchanged.
     */
    private String truncateToPrefix(String number){
        if(!TextUtils.isEmpty(number) && number.length()>7){
            number = number.substring(0, 7);
        }

        return  number;
    }


    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.ralrimex.headlines.providers.geocode", "number/*", MATCH_NUMBER);
        URI_MATCHER.addURI("com.ralrimex.headlines.providers.geocode", "city/*", MATCH_CITA_ADSCRIPTION);
        URI_MATCHER.addURI("com.ralrimex.headlines.providers.geocode", "cityname/#", MATCH_NUMBER);
        URI_MATCHER.addURI("com.ralrimex.headlines.providers.geocode", "all", MATCH_ALL);

        PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put(GeocodeAdscriptionConstants.GeocodeColumns.NUMBER, GeocodeAdscriptionConstants.GeocodeColumns.NUMBER);
        PROJECTION_MAP.put(GeocodeAdscriptionConstants.GeocodeColumns.PROVINCE, GeocodeAdscriptionConstants.GeocodeColumns.PROVINCE);
        PROJECTION_MAP.put(GeocodeAdscriptionConstants.GeocodeColumns.CITY, GeocodeAdscriptionConstants.GeocodeColumns.CITY);
    }



}
