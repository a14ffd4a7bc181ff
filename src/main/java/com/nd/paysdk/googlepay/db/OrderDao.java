/*
 * Stores Google Play purchase records in the orderinfo table, keyed by orderSerial, through the
 * shared DatabaseManager handle. Each method opens the database, runs one statement and closes in
 * finally, so the open count returns to its prior value; when no handle is available it only logs.
 * updatePaid falls back to insert when no row matches, and queryPaid lists rows whose payState is
 * 1. Failures are caught and logged, so callers get null, an empty list or no change instead of an
 * exception.
 */
package com.nd.paysdk.googlepay.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.paysdk.googlepay.handler.NotifyManager;
import com.nd.paysdk.googlepay.utils.DebugLogger;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 本机订单管理类
 */
public class OrderDao {

    /**
     * Methods below name columns by index into this array, so reordering it changes which value
     * lands in which column.
     */
    private static final String[] COLUMNS = new String[]{"orderSerial", "cooOrderSerial", "purchaseData", "purchaseSign", "appKey", "checkUrl", "publicKey", "payState","extraInfo"};

    public static void insert(OrderInfo orderInfo) {
        SQLiteDatabase db = DatabaseManager.getInstance().openWritableDatabase();
        if (db != null) {
            try {
                ContentValues values = new ContentValues();
                values.put(COLUMNS[0], orderInfo.getOrderSerial());
                values.put(COLUMNS[1], orderInfo.getCooOrderSerial());
                values.put(COLUMNS[2], orderInfo.getPurchaseData());
                values.put(COLUMNS[3], orderInfo.getPurchaseSign());
                // appKey and publicKey are always written as empty strings, and fromCursor never
                // reads them back.
                values.put(COLUMNS[4], "");
                values.put(COLUMNS[5], orderInfo.getCheckUrl());
                values.put(COLUMNS[6], "");
                values.put(COLUMNS[7], orderInfo.getPayState());
                // A null extraInfo is stored as "".
                values.put(COLUMNS[8], orderInfo.getExtraInfo()!=null?orderInfo.getExtraInfo() : "");
                // insert returns the new row id, or -1 when the row is not added, for example when
                // orderSerial already exists as the primary key.
                long flag = db.insert("orderinfo", "", values);
                DebugLogger.log("OrderManager", "insert->succes,flag=" + flag);
            } catch (Exception ex) {
                ex.printStackTrace();
                DebugLogger.log("OrderManager", "insert->failed,ex=" + ex.getMessage());
            } finally {
                DatabaseManager.getInstance().close();
            }
        } else {
            DebugLogger.log("OrderManager", "insert->failed,db is null");
        }
    }

    /**
     * 根据订单号查询订单
     *
     * @param orderSerial
     * @return
     */
    public static OrderInfo queryOrder(String orderSerial) {
        OrderInfo orderInfo = null;

        SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();

        if (db != null) {
            try {
                String[] args = new String[]{orderSerial};
                // Matches on the primary key, so at most one row comes back and moveToLast picks
                // it; the method returns null when no row is found or the query fails.
                Cursor cursor = db.query("orderinfo", COLUMNS, COLUMNS[0] + "=?", args, null, null, null, null);
                if (cursor.moveToLast()) {
                    orderInfo = fromCursor(cursor);
                    DebugLogger.log("OrderManager", "getOrderItem->orderSerial=" + orderInfo.getOrderSerial());
                }
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                DebugLogger.log("OrderManager", "getOrderItem->failed,ex=" + ex.getMessage());
            } finally {
                DatabaseManager.getInstance().close();
            }
        } else {
            DebugLogger.log("OrderManager", "getOrderItem->failed,db is null");
        }

        return orderInfo;
    }

    public static void updatePaid(
            String cooOrderSerial,
            String orderSerial,
            String purchaseData,
            String purchaseSign,
            int payState
    ) {
        SQLiteDatabase db = DatabaseManager.getInstance().openWritableDatabase();
        if (db != null) {
            try {
                ContentValues values = new ContentValues();
                values.put(COLUMNS[1], cooOrderSerial);
                values.put(COLUMNS[2], purchaseData);
                values.put(COLUMNS[3], purchaseSign);
                values.put(COLUMNS[7], payState);
                // update returns the number of rows changed; 0 means no row has this orderSerial.
                long flag = db.update("orderinfo", values, "orderSerial=?", new String[]{orderSerial});
                DebugLogger.log("OrderManager", "updatePaid->succes,flag=" + flag);

                // The fallback insert runs while this handle is still open. Its open raises the
                // count from 1 to 2 and gets the same handle, its close drops the count to 1, and
                // this method's finally closes it at 0. The new row takes checkUrl from
                // NotifyManager and an empty extraInfo.
                if(flag<=0){//更新失败则插入
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setOrderSerial(orderSerial);
                    orderInfo.setCooOrderSerial(cooOrderSerial);
                    orderInfo.setPurchaseData(purchaseData);
                    orderInfo.setPurchaseSign(purchaseSign);
                    orderInfo.setPayState(payState);
                    orderInfo.setCheckUrl(NotifyManager.getNotifyUrl());
                    orderInfo.setExtraInfo("");
                    insert(orderInfo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                DebugLogger.log("OrderManager", "updatePaid->failed,ex=" + ex.getMessage());
            } finally {
                DatabaseManager.getInstance().close();
            }
        } else {
            DebugLogger.log("OrderManager", "updatePaid->failed,db is null");
        }
    }

    public static void delete(String orderSerial) {
        SQLiteDatabase db = DatabaseManager.getInstance().openWritableDatabase();
        if (db != null) {
            try {
                // flag is the number of deleted rows, which is 0 when orderSerial is not stored.
                long flag = db.delete("orderinfo", COLUMNS[0] + "=?", new String[]{orderSerial});
                DebugLogger.log("OrderManager", "delete->succes,flag=" + flag);
            } catch (Exception ex) {
                ex.printStackTrace();
                DebugLogger.log("OrderManager", "delete->failed,ex=" + ex.getMessage());
            } finally {
                DatabaseManager.getInstance().close();
            }
        } else {
            DebugLogger.log("OrderManager", "delete->failed,db is null");
        }
    }

    public static List<OrderInfo> queryPaid() {
        List<OrderInfo> infos = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
        if (db != null) {
            try {
                // payState is compared with the string "1"; SQLite's integer column affinity lets
                // it match a stored value of 1.
                String[] args = new String[]{String.valueOf(1)};
                Cursor cursor = db.query("orderinfo", COLUMNS, COLUMNS[7] + "=?", args, null, null, null, null);
                if (cursor.moveToFirst()) {
                    do {
                        infos.add(fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                DebugLogger.log("OrderManager", "getListPaid->failed,ex=" + ex.getMessage());
            } finally {
                DatabaseManager.getInstance().close();
            }
        } else {
            DebugLogger.log("OrderManager", "getListPaid->failed,db is null");
        }
        DebugLogger.log("OrderManager", "getListPaid->size=" + infos.size());
        // Never null: a failure or a missing db gives an empty list.
        return infos;
    }


    private static OrderInfo fromCursor(Cursor cursor) {
        OrderInfo orderInfo = new OrderInfo();
        // Columns are found by name, so the projection order does not matter here; payState is
        // read as an int.
        orderInfo.setOrderSerial(cursor.getString(cursor.getColumnIndex(COLUMNS[0])));
        orderInfo.setCooOrderSerial(cursor.getString(cursor.getColumnIndex(COLUMNS[1])));
        orderInfo.setPurchaseData(cursor.getString(cursor.getColumnIndex(COLUMNS[2])));
        orderInfo.setPurchaseSign(cursor.getString(cursor.getColumnIndex(COLUMNS[3])));
        orderInfo.setCheckUrl(cursor.getString(cursor.getColumnIndex(COLUMNS[5])));
        orderInfo.setPayState(cursor.getInt(cursor.getColumnIndex(COLUMNS[7])));
        orderInfo.setExtraInfo(cursor.getString(cursor.getColumnIndex(COLUMNS[8])));
        return orderInfo;
    }

}
