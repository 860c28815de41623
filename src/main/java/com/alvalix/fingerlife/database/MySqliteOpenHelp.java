/*
 * Creates and opens a local SQLite database with one table, history_new. Each row stores an
 * address, two coordinate strings, a city, a city code and a time, keyed by an autoincrement id.
 */
package com.alvalix.fingerlife.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySqliteOpenHelp extends SQLiteOpenHelper {
	private static final String TAG = "MySqliteOpenHelp";
	public static final String DBNAME = "history_new.db";

	/**
	 * SQLiteOpenHelper runs onCreate only when the database file does not exist yet. It calls
	 * onUpgrade when this number is raised above the stored version.
	 */
	private static final int DB_VERSION = 1;

	public MySqliteOpenHelp(Context context) {
		super(context, DBNAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "创建数据库");
		db.execSQL("CREATE TABLE history_new ('id' INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL , "+
				" 'address'  VARCHAR(200),"
				+ "  'addr_x'  VARCHAR(50),"
				+"   'addr_y' VARCHAR(50),"
				+" 'city' VARCHAR(50),"
				+" 'cityCode' VARCHAR(50),"
				+"  'time'  VARCHAR(100))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
