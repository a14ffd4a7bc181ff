/*
 * Keeps purchase tracking records, each a product id, a token and an amount, in one local SQLite
 * table, with insert, lookup by product id, full listing and delete operations. Every data method
 * opens its own database handle and closes it before returning, so no connection stays open
 * between calls. Inserting first looks the product id up through the lookup method and may delete
 * the old row before writing the new one.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrania.sdk.google.iab.entity.R2AdjustData;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;

public class AdjustDataDbHelper extends SQLiteOpenHelper {

	public static final String R2_ADJUST_DATA_DB = "r2_adjust_track_db";
	public static final String R2_ADJUST_DATA_TABLE_NAME = "r2_adjust_table";
	public static final String ADJUST_TRACK_AMOUNT = "amount";
	public static final String ADJUST_TRACK_TOKEN = "token";
	public static final String GOOGLE_IAB_PRODUCT_ID = "google_product_id";
	
	/**
	 * Passed to the framework as the schema version; raising it makes the framework call onUpgrade
	 * on devices that hold an older database file.
	 */
	public static final int R2_ADJUST_DATA_DB_VERSION = 10; 
	
	public AdjustDataDbHelper(Context context) {
		super(context, R2_ADJUST_DATA_DB, null, R2_ADJUST_DATA_DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The "if not exists" clause lets onUpgrade reuse this statement without failing when the
		// table is already there.
		String sql_create_db = "create table if not exists " + R2_ADJUST_DATA_TABLE_NAME + "(" 
						     + GOOGLE_IAB_PRODUCT_ID + " varchar(512)," 
						     + ADJUST_TRACK_TOKEN + " varchar(512)," 
						     + ADJUST_TRACK_AMOUNT + " double" + ");";
		db.execSQL(sql_create_db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This only creates the table when it is absent; an existing table and its rows are left
		// as they are, so a column change made in onCreate would not reach upgraded databases.
		onCreate(db);
	}

	public long insertNewAdjustData(R2AdjustData adjustData) {
		long id = -1;
		
		// Null or empty records are turned away with -1, the same value that a failed insert
		// yields.
		if(adjustData == null || adjustData.isEmpty()) {
			return id;
		}
		
		String pid = adjustData.getProductId();
		
		// This lookup opens and closes its own handle, so the writable handle below has to be
		// fetched after it rather than before.
		R2AdjustData temp = getAdjustDataByProductId(pid);
		//如果记录存在，则先删除
		if(temp != null && adjustData.isEqualsTo(temp)) {
			GoogleIabLogger.i(temp.toString() + " is already in the db,delete it firstly anyway");
			deleteAdjustData(temp);
		}
		
		SQLiteDatabase db = getWritableDatabase();
		if(db != null) {
			// insert returns the new row id, or -1 when the write fails, and the check below logs
			// that case as an error.
			id = db.insert(R2_ADJUST_DATA_TABLE_NAME, null, adjustData.toContenValues());
			try {
				if(db != null)
					db.close();
			} 
			catch (Exception e) { }
			
			if(id > 0) {
				GoogleIabLogger.i(adjustData.toString() + " is inserted to db successfully");
			}	
			else GoogleIabLogger.e("failed to insert " + adjustData.toString());
		}	
		
		return id;
	}
	
	public ArrayList<R2AdjustData> getAllAdjustData() {
		ArrayList<R2AdjustData> adjustDataArrayList = new ArrayList<R2AdjustData>();
		SQLiteDatabase db = getWritableDatabase();
		if(db != null) {
			// All columns and no filter, so every row is read; rows that the entity builder turns
			// into null or empty records are dropped from the result.
			Cursor cs = db.query(R2_ADJUST_DATA_TABLE_NAME, null, null, null, null, null, null);
			if(cs != null && cs.moveToFirst()) {
				while(!cs.isAfterLast()) {
					R2AdjustData temp = R2AdjustData.buildR2AdjustDataFromCursor(cs);
					if(temp != null && !temp.isEmpty())
						adjustDataArrayList.add(temp);
					cs.moveToNext();
				}
			}
			try {
				if(cs != null)
					cs.close();
			} 
			catch (Exception e) { }
			try {
				if(db != null)
					db.close();
			} 
			catch (Exception e) { }
		}
		return adjustDataArrayList;
	}
	
	public R2AdjustData getAdjustDataByProductId(String product_id) {
		R2AdjustData adjustData = null;
		
		if(product_id == null || "".equals(product_id))
			return adjustData;
		
		SQLiteDatabase db = getReadableDatabase();
		if(db != null) {
			// A distinct query limited to "1" on the product id, so when several rows share an id
			// only one of them is returned; with no match the result stays null.
			Cursor cs = db.query(true, R2_ADJUST_DATA_TABLE_NAME, null,
							     GOOGLE_IAB_PRODUCT_ID + "=?", 
							     new String[]{product_id}, 
							     null, null, null, "1");
			if(cs != null && cs.moveToFirst()) {
				if(!cs.isAfterLast()) {
					adjustData = R2AdjustData.buildR2AdjustDataFromCursor(cs);
				}
			}
			try {
				if(cs != null)
					cs.close();
			} 
			catch (Exception e) { }
			try {
				if(db != null)
					db.close();
			} 
			catch (Exception e) { }
		}
		
		return adjustData;
	}
	
	public long deleteAdjustData(R2AdjustData adjustData) {
		long num = 0;
		if(adjustData == null)
			return num;
		String pid = adjustData.getProductId();
		if(pid == null || "".equals(pid))
			return num;
		
		SQLiteDatabase db = getWritableDatabase();
		if(db != null) {
			// Deletes every row with this product id, so num can be greater than 1; zero matches
			// is logged as a failure.
			num = db.delete(R2_ADJUST_DATA_TABLE_NAME, GOOGLE_IAB_PRODUCT_ID + "=?", 
					        new String[]{pid});
			if(num > 0) {
				GoogleIabLogger.i(adjustData.toString() + " is deleted from db successfully");
			}
			else GoogleIabLogger.e("failed to delete " + adjustData.toString());
			try {
				if(db != null)
					db.close();
			} 
			catch (Exception e) { }
		}
		
		return num;
	}
	
	public boolean deleteAllAdjustData() {
		long num = 0;
		SQLiteDatabase db = getWritableDatabase();
		if(db != null) {
			num = db.delete(R2_ADJUST_DATA_TABLE_NAME, null, null);
		}
		try {
			if(db != null)
				db.close();
		} 
		catch (Exception e) { }
		
		// Also returns false when the table was already empty or when no handle was obtained.
		return num > 0;
	}
	
	public void closeDB() {
		// Opens a writable handle only so that it can close it.
		getWritableDatabase().close();
	}
	
}
