/*
 * SQLite store of order numbers in a single text column. Rows are added one at a time and removed
 * by exact value.
 */
package com.evrania.sdk.google.iab;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Order numbers (cno) whose purchase flow was started and has not returned yet.
 */
public class CnoDbHelper extends SQLiteOpenHelper {

	private static final String TABLE = "r2_cno_table";

	public CnoDbHelper(Context context) {
		// Version 1 with an empty onUpgrade, so the schema is only ever created, never migrated.
		super(context, "r2_cno_db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + TABLE + "(cno text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * There is no uniqueness constraint, so inserting the same cno twice keeps two rows.
	 */
	public synchronized long insertCno(String cno) {
		ContentValues cv = new ContentValues();
		cv.put("cno", cno);
		return getWritableDatabase().insert(TABLE, null, cv);
	}

	/**
	 * Removes every row with that cno and returns how many matched. 0 means it was not stored.
	 */
	public synchronized int deleteCno(String cno) {
		return getWritableDatabase().delete(TABLE, "cno=?", new String[] { cno });
	}
}
