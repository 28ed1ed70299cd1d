/*
 * Persists report records in the SQLite table report_roccess through ReportDbHelper. insert writes
 * one record inside its own transaction. takeAll reads every row ordered by processName and
 * deletes all rows in the same transaction, so each stored record is handed out once. exceedsCount
 * counts rows without a transaction. insert and takeAll close the database when they finish;
 * exceedsCount does not.
 */
package com.chuanglan.shanyan_sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chuanglan.shanyan_sdk.report.model.ReportRecord;

import java.util.ArrayList;
import java.util.List;

public class SqliteReportDao implements ReportDao {

	private ReportDbHelper dbHelper;
	
	public SqliteReportDao(Context context,String dbName) {
	    dbHelper = new ReportDbHelper(context, dbName);
		
	}
	
	public List<ReportRecord> takeAll() {
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		// Null column and selection arguments select every column of every row, sorted by the
		// processName text ascending, so records of one process come out together.
		Cursor cursor = db.query("report_roccess", 
				null, null, null, null, null, "processName ASC",null);
		List<ReportRecord> records = new ArrayList<ReportRecord>();
		while (cursor.moveToNext()) {
			ReportRecord record = new ReportRecord();
			record.identifier = cursor.getString(cursor.getColumnIndex("identifier"));
			record.processName = cursor.getString(cursor.getColumnIndex("processName"));
			record.sdkMode = cursor.getString(cursor.getColumnIndex("sdkMode"));
			record.netState = cursor.getString(cursor.getColumnIndex("netState"));
			record.reqTime = cursor.getString(cursor.getColumnIndex("reqTime"));
			record.resTime = cursor.getString(cursor.getColumnIndex("resTime"));
			record.resCode = cursor.getString(cursor.getColumnIndex("resCode"));
			record.innerCode = cursor.getString(cursor.getColumnIndex("innerCode"));
			records.add(record);
		}
		cursor.close();
		// A null where clause deletes every row, so the table is left empty after the read.
		db.delete("report_roccess", null, null);
		// Without this mark, endTransaction rolls back, which would undo the delete and leave the
		// rows in place.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return records;
	}

	public void insert(ReportRecord record) {
		// A null record is ignored and no database is opened.
		if (record != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("identifier", record.identifier);
			values.put("processName", record.processName);
			values.put("sdkMode", record.sdkMode);
			values.put("netState", record.netState);
			values.put("reqTime", record.reqTime);
			values.put("resTime", record.resTime);
			values.put("resCode", record.resCode);
			values.put("innerCode", record.innerCode);
			db.insert("report_roccess", null, values);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}

	public boolean exceedsCount(int count) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from report_roccess", null);
		// count(*) always returns exactly one row, so moveToFirst succeeds even on an empty table
		// and num is 0.
		cursor.moveToFirst();
		long num = cursor.getLong(0);
		cursor.close();
		// The test is strictly greater: with count 100, a table of 100 rows gives false and 101
		// rows gives true.
		if (num > count) {
			return true;
		} else {
			return false;
		}
	}

}
