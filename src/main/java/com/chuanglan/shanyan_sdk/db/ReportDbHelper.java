/*
 * Opens a SQLite database at schema version 1 under the name the caller gives, and creates the one
 * report table the first time.
 */
package com.chuanglan.shanyan_sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Creates the table "report_roccess" that SqliteReportDao uses. */
public class ReportDbHelper extends SQLiteOpenHelper {

	public ReportDbHelper(Context context, String dbName) {
		// Uses no cursor factory. With onUpgrade empty, raising the version would leave the
		// existing table as it is.
		super(context, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is assigned by autoincrement. Every other column is text, matching ReportRecord's
		// String fields one for one.
		db.execSQL("create table report_roccess (id integer primary key autoincrement, identifier text,"
				+ " processName text, sdkMode text, netState text, reqTime text, resTime text, resCode text, innerCode text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
