/*
 * Keeps a location history in the SQLite table history_new, keyed by the coordinate pair
 * addr_x/addr_y. insertData first asks rawData whether that pair already has a row. If it does,
 * rawData refreshes that row's time, city and cityCode in place; otherwise insertData adds a new
 * row. getAllData reads back the five newest rows as History objects. Every method takes a
 * database the caller has already opened and never closes it.
 */
package com.alvalix.fingerlife.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alvalix.fingerlife.entity.History;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyDB {
	private static final String TAG = "MyDB";

	/**
	 * A point whose coordinates already exist is never inserted twice, and its stored address
	 * stays as it was, because only time, city and cityCode are updated.
	 */
	@SuppressLint("SimpleDateFormat")
	public static void insertData(SQLiteDatabase sqldb, History poi) {
		if (!rawData(sqldb, poi)) {
			ContentValues values = new ContentValues();
			values.put("address", poi.getName());
			values.put("addr_x", poi.getAddr_x());
			values.put("addr_y", poi.getAddr_y());
			// The fixed-width, year-first format makes string order match time order, which the
			// order by time desc in getAllData relies on.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateString = formatter.format(System.currentTimeMillis());

			values.put("time", dateString);
			values.put("city", poi.getCity());
			values.put("cityCode", poi.getCityCode());
			sqldb.insert("history_new", null, values);

		}
	}

	/**
	 * 若已有该坐标的记录，则更新并返回true，否则返回false
	 * 
	 * @param sqldb
	 * @param poi
	 * @return 记录是否已存在
	 */
	@SuppressLint("SimpleDateFormat")
	private static boolean rawData(SQLiteDatabase sqldb, History poi) {
		Log.i(TAG, poi.toString());
		Cursor cursor = sqldb.rawQuery("select * from history_new where addr_x=? and  addr_y=?",
				new String[] { poi.getAddr_x(), poi.getAddr_y() });
		ContentValues values = new ContentValues();
		// moveToFirst is true as soon as one matching row exists, and the cursor is closed on both
		// branches before returning.
		if (cursor.moveToFirst()) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateString = formatter.format(System.currentTimeMillis());
			values.put("time", dateString);
			values.put("city", poi.getCity());
			values.put("cityCode", poi.getCityCode());
			// 将更新后的值写入数据库(表名, 更新数据, 更新条件, 更新条件值)
			String whereClause = "addr_x=? and  addr_y=?";
			sqldb.update("history_new", values, whereClause, new String[] { poi.getAddr_x(), poi.getAddr_y() });
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}

	}

	public static void deleteLastItem(SQLiteDatabase sqldb) {
		sqldb.execSQL("delete from history_new where time < (select id from table order by time desc limit 0, 5) ");
	}

	public static List<History> getAllData(SQLiteDatabase sqldb) {
		List<History> lists = new ArrayList<History>();
		Cursor sum = sqldb.rawQuery("select  * from history_new order by time desc limit 0,5 ", null);
		while (sum.moveToNext()) {
			String name = sum.getString(sum.getColumnIndex("address"));
			String x = sum.getString(sum.getColumnIndex("addr_x"));
			String y = sum.getString(sum.getColumnIndex("addr_y"));
			String time = sum.getString(sum.getColumnIndex("time"));
			String city = sum.getString(sum.getColumnIndex("city"));
			String cityCode = sum.getString(sum.getColumnIndex("cityCode"));
			History info = new History(name, x, y, time);
			info.setCity(city);
			info.setCityCode(cityCode);
			lists.add(info);
		}
		sum.close();
		return lists;

	}
}
