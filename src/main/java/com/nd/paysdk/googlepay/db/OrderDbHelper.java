/*
 * Creates and upgrades the local order database, ndpaydb at schema version 2, which holds the
 * single orderinfo table keyed by orderSerial.
 */
package com.nd.paysdk.googlepay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.paysdk.googlepay.utils.DebugLogger;

public class OrderDbHelper extends SQLiteOpenHelper {

	private static final String TAG = "c";

	public OrderDbHelper(Context context) {
		// Version 2 sends databases created at version 1 through onUpgrade, which adds extraInfo;
		// fresh installs get that column from onCreate.
		super(context, "ndpaydb", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Errors are logged and not rethrown, so a failed create leaves the table absent and
			// later OrderDao statements fail and only log.
			db.execSQL("create table if not exists orderinfo (orderSerial varchar(50) primary key,"
					+ "cooOrderSerial varchar(50),"
					+ "purchaseData text,"
					+ "purchaseSign text,"
					+ "appKey varchar(50),"
					+ "checkUrl varchar(300),"
					+ "publicKey text,"
					+ "payState integer,"
					+ "extraInfo text)");
			DebugLogger.log(TAG, "onCreate success");
		} catch (Exception e) {
			e.printStackTrace();
			DebugLogger.log(TAG, "onCreate faild " + e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the step from 1 to 2 is handled; any other pair of versions leaves the schema
		// unchanged.
		if(oldVersion == 1 && newVersion == 2){//版本1的基础上，新增extraInfo字段的升级
			try {
				db.execSQL("ALTER TABLE orderinfo ADD COLUMN extraInfo text");
				DebugLogger.log(TAG, "新增extraInfo字段成功");
			}catch (Exception e){
				DebugLogger.log(TAG, "新增extraInfo字段失败："+e.getMessage());
			}
		}
	}

}
