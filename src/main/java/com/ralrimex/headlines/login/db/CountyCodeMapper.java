/*
 * Turns the current row of a country-code cursor into a CountyCode; the caller must already have
 * moved the cursor onto a row.
 */
package com.ralrimex.headlines.login.db;

import android.database.Cursor;

import com.ralrimex.headlines.login.bean.CountyCode;

public class CountyCodeMapper extends CursorMapper<CountyCode>{

    public CountyCode parseCursor(Cursor cursor) {
        CountyCode countryCode = new CountyCode();
        // getColumnIndex returns -1 for a missing column, so each field is set only when its
        // upper-case column exists and stays null otherwise.
        if (cursor.getColumnIndex("ENGLISH_NAME") >= 0)
            countryCode.setEnglishName(cursor.getString(cursor.getColumnIndex("ENGLISH_NAME")));
        if (cursor.getColumnIndex("ABBREVIATION") >= 0)
            countryCode.setAvbbreviation(cursor.getString(cursor.getColumnIndex("ABBREVIATION")));
        if (cursor.getColumnIndex("CHINA_NAME") >= 0)
            countryCode.setChinaName(cursor.getString(cursor.getColumnIndex("CHINA_NAME")));
        if (cursor.getColumnIndex("TIME_DIFFERENCE") >= 0)
            countryCode.setTimeDifference(cursor.getString(cursor.getColumnIndex("TIME_DIFFERENCE")));
        if (cursor.getColumnIndex("PHONE_CODE") >= 0)
            countryCode.setPhoneCode(cursor.getString(cursor.getColumnIndex("PHONE_CODE")));
        return countryCode;
    }

}
