/*
 * Reads country calling-code rows from a database that CountryDbHelper opens from the country raw
 * resource, turning each row into a CountyCode with CountyCodeMapper. Each call opens its own
 * database handle and closes it before returning, so no connection is held between calls.
 */
package com.ralrimex.headlines.login.db.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrimex.headlines.R;
import com.ralrimex.headlines.login.bean.CountyCode;
import com.ralrimex.headlines.login.db.CountryCodeDao;
import com.ralrimex.headlines.login.db.CountyCodeMapper;
import com.ralrimex.headlines.login.db.CountryDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家码数据库层操作
 * 
 */
public class CountryCodeDaoImpl implements CountryCodeDao {

	Context context; // 存储上下文
	public static final String TAG = CountryCodeDaoImpl.class.getSimpleName();

	public CountryCodeDaoImpl(Context context) {
		this.context = context;
	}

	/**
	 * 获取所有国家码集合
	 */
	@Override
	public List<CountyCode> getCountryCodeList() {
		SQLiteDatabase sql = CountryDbHelper.openCountryDb(context, CountryDbHelper.DB_NAME,
				R.raw.country);

		List<CountyCode> list = new ArrayList<CountyCode>();
		String sql1 = "select * from " + CountryDbHelper.TABLE_NAME;
		// No order is requested, so rows arrive in SQLite's table order; an empty table gives an
		// empty list rather than null.
		Cursor cursor = sql.rawQuery(sql1, null);
		if (cursor != null) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				CountyCode countyCode = new CountyCodeMapper().parseCursor(cursor);
				list.add(countyCode);
			}
			cursor.close();
		}
		sql.close();
		return list;
	}

	/**
	 * 查询单个国家码
	 * 
	 * @param phonecode
	 *            电话区号
	 */
	@Override
	public CountyCode getCountyCode(String phonecode) {
		SQLiteDatabase sql = CountryDbHelper.openCountryDb(context, CountryDbHelper.DB_NAME,
				R.raw.country);
		String sql1 = "select * from " + CountryDbHelper.TABLE_NAME + " where PHONE_CODE = ?";
		// The code gets ".0" appended, so passing "86" matches rows whose PHONE_CODE is "86.0";
		// with several matches the loop keeps the last, and with none the result stays null.
		Cursor cursor = sql.rawQuery(sql1, new String[] { phonecode + ".0" });
		CountyCode countyCode = null;
		if (cursor != null) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				countyCode = new CountyCodeMapper().parseCursor(cursor);

			}
			cursor.close();
		}
		sql.close();
		return countyCode;
	}

}
