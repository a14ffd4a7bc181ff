/*
 * SQLite queue of pay results, with one text column for each field of R2PayResult and the cno
 * column used for lookups and deletes. Results are inserted with all fields, read back all at once
 * for resending, and removed by cno once accepted. Every method synchronizes on the helper
 * instance.
 */
package com.evrania.sdk.google.iab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrania.sdk.google.iab.entity.R2PayResult;

import java.util.ArrayList;

/**
 * Pay results not yet accepted by the R2 server, one row per order number (cno).
 */
public class PayResultDbHelper extends SQLiteOpenHelper {

	private static final String DB = "r2_pay_result_db";
	private static final String TABLE = "r2_pay_result_table";
	/**
	 * The order is shared by create, insert and read. Insert maps values to names by index, and
	 * getAllPayResults reads cursor columns 0 to 8 in this order, so all three must change
	 * together.
	 */
	private static final String[] COLUMNS = { "product_id", "user_id", "game_id", "cno", "order_id",
			"original_json", "signature", "adref", "missed" };

	private Context mContext;

	public PayResultDbHelper(Context context) {
		super(context, DB, null, 1);
		// Kept to build R2PayResult objects when rows are read back.
		mContext = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("create table if not exists " + TABLE + "(");
		// Produces "(product_id text,user_id text,...,missed text)", with a comma before every
		// column except the first.
		for (int i = 0; i < COLUMNS.length; i++) {
			sql.append(i == 0 ? "" : ",").append(COLUMNS[i]).append(" text");
		}
		db.execSQL(sql.append(");").toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * No unique key exists on cno, so the same order inserted twice gives two rows, and
	 * deletePayResult then removes both.
	 */
	public synchronized long insertNewPayResult(R2PayResult r) {
		String[] values = { r.productId, r.userId, r.gameId, r.cno, r.orderId, r.originalJson, r.signature, r.adref, r.missed };
		ContentValues cv = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++) {
			cv.put(COLUMNS[i], values[i]);
		}
		return getWritableDatabase().insert(TABLE, null, cv);
	}

	public synchronized int deletePayResult(R2PayResult r) {
		return getWritableDatabase().delete(TABLE, "cno=?", new String[] { r.cno });
	}

	public synchronized boolean exists(String cno) {
		Cursor cs = getReadableDatabase().query(TABLE, null, "cno=?", new String[] { cno }, null, null, null);
		try {
			// The cursor is closed in finally even when counting throws.
			return cs.getCount() > 0;
		} finally {
			cs.close();
		}
	}

	public synchronized ArrayList<R2PayResult> getAllPayResults() {
		ArrayList<R2PayResult> results = new ArrayList<R2PayResult>();
		Cursor cs = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, null);
		try {
			while (cs.moveToNext()) {
				// Indexes follow COLUMNS because the query asks for exactly those columns in that
				// order.
				results.add(new R2PayResult(mContext, cs.getString(0), cs.getString(1), cs.getString(2), cs.getString(3),
						cs.getString(4), cs.getString(5), cs.getString(6), cs.getString(7), cs.getString(8)));
			}
		} finally {
			cs.close();
		}
		return results;
	}
}
