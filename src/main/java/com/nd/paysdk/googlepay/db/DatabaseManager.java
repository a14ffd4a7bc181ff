/*
 * Shares one SQLite handle for the order database by counting opens and closes. The first open
 * gets the handle from the helper, later opens reuse it, and the last close releases it.
 */
package com.nd.paysdk.googlepay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

	private static volatile DatabaseManager instance;
	private static volatile OrderDbHelper helper;
	private SQLiteDatabase database;
	/**
	 * Number of open calls not yet matched by a close; each non-null open must be paired with
	 * exactly one close.
	 */
	private AtomicInteger openCount;

	public DatabaseManager() {
		openCount = new AtomicInteger();
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		return instance;
	}

	/**
	 * Only the first call creates the helper, so contexts passed on later calls are ignored.
	 */
	public synchronized void init(Context context) {
		if (helper == null) {
			helper = new OrderDbHelper(context);
		}
	}

	public synchronized SQLiteDatabase openReadableDatabase() {
		try {
			if (openCount.incrementAndGet() == 1) {
				if (helper == null) {
					openCount.decrementAndGet();
					return null;
				}
				database = helper.getReadableDatabase();
			}
			// Returns null if init was never called, without keeping the count raised.
			return database;
		} catch (Exception e) {
			openCount.decrementAndGet();
			e.printStackTrace();
			return null;
		}
	}

	public synchronized SQLiteDatabase openWritableDatabase() {
		try {
			// When the count was already above zero, the existing handle is returned, even if it
			// was opened readable.
			if (openCount.incrementAndGet() == 1) {
				if (helper == null) {
					openCount.decrementAndGet();
					return null;
				}
				database = helper.getWritableDatabase();
			}
			return database;
		} catch (Exception e) {
			openCount.decrementAndGet();
			e.printStackTrace();
			return null;
		}
	}

	public synchronized void close() {
		// Example: two opens raise the count to 2. The first close leaves 1 and keeps the handle;
		// the second reaches 0 and closes it.
		if ((openCount.decrementAndGet()) == 0) {
			database.close();
		}
	}
}
