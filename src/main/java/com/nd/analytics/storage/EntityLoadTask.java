/*
 * Reads every row of one table on a worker thread, turns each into a typed entity and reports the
 * list or an error to a callback. run() holds the WriteTaskDispatcher's monitor for the whole
 * read, picks the entity class from the event id column, fills type-specific fields from the JSON
 * in the record ext column and shared fields from the other columns. Results go out through
 * SuccessNotifyTask and errors through ErrorNotifyTask, both posted with
 * ThreadUtils.runOnUiThread, and both read this task's callback field. Error code 2 means the
 * table had no rows; code 1 means the query itself failed.
 */
package com.nd.analytics.storage;

import android.database.Cursor;
import android.text.TextUtils;

import com.nd.analytics.common.utils.AnalyticsLog;
import com.nd.analytics.common.utils.ThreadUtils;
import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.model.entity.BaseSingleEntity;
import com.nd.analytics.model.entity.CustomEntity;
import com.nd.analytics.model.entity.ExceptionEntity;
import com.nd.analytics.model.entity.LoginEntity;
import com.nd.analytics.model.entity.PageViewEntity;
import com.nd.analytics.model.entity.PurchaseEntity;
import com.nd.analytics.model.entity.RegisterEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取数据任务
 */
class EntityLoadTask implements Runnable {
    /**
     * Supplies the databases, the context used for logging, and the lock held during the read.
     */
    final WriteTaskDispatcher dbHelper;
    final String tableName;
    /**
     * Raw type, so the notify tasks can deliver any List; when null, results and errors are
     * dropped.
     */
    final WriteTaskDispatcher.QueryCallback callback;

    EntityLoadTask(WriteTaskDispatcher dbHelper, WriteTaskDispatcher.QueryCallback callback, String tableName) {
        this.dbHelper = dbHelper;
        this.callback = callback;
        this.tableName = tableName;
    }

    /**
     * The callback runs on the UI thread, not on the thread executing run(); the list is fully
     * built before it is posted.
     */
    private void notifyEntities(List<BaseSingleEntity> dataList){
        ThreadUtils.runOnUiThread(new SuccessNotifyTask(this, dataList));
    }

    private void notifyError(int code, String message) {
        ThreadUtils.runOnUiThread(new ErrorNotifyTask(this, code, message));
    }

    @Override
    public void run() {
        // Locks the same dispatcher instance as other code synchronizing on it, so the purge and
        // the read happen as one step with respect to that code.
        synchronized (dbHelper) {
            // Only the analytics table drops its session_start rows before reading, so those
            // events are never returned; a failed delete is printed and the read still goes ahead.
            if ("table_analytics".equals(tableName)) {
                try {
                    String removeSqlStr = "delete from " + tableName + " where event_id='session_start';";
                    AnalyticsLog.logDebug(dbHelper.context, "AnalyticsDB", "sql=" + removeSqlStr);
                    dbHelper.getWritableDatabase().execSQL(removeSqlStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // tableName is spliced into the SQL unquoted, so it must be a plain table identifier.
            String sqlStr = "select * from " + tableName + ";";
            Cursor cursor = null;
            try {
                cursor = dbHelper.getReadableDatabase().rawQuery(sqlStr, new String[0]);
                AnalyticsLog.logDebug(dbHelper.context, "AnalyticsDB", "sql=" + sqlStr);
                AnalyticsLog.logDebug(dbHelper.context, "AnalyticsDB", "getCount=" + (cursor != null ? cursor.getCount() : 0));
                // A null cursor or zero rows is reported as error 2, not as success with an empty
                // list.
                if (cursor != null && cursor.getCount() > 0) {
                    List<BaseSingleEntity> entities = new ArrayList<>();
                    BaseSingleEntity entity;
                    JSONObject jsonObject;
                    // Indexes are looked up once per query; entries 0 to 7 of
                    // WriteTaskDispatcher.columns must be, in order, session id, event id,
                    // identity code, record, record ext, sequence number, end time and category.
                    int idx = cursor.getColumnIndex("id");
                    int idx_sessionId = cursor.getColumnIndex(WriteTaskDispatcher.columns.get(0));
                    int idx_eventId = cursor.getColumnIndex(WriteTaskDispatcher.columns.get(1));
                    int idx_identityCode = cursor.getColumnIndex(WriteTaskDispatcher.columns.get(2));
                    int idx_record = cursor.getColumnIndex(WriteTaskDispatcher.columns.get(3));
                    int idx_recordExt = cursor.getColumnIndex(WriteTaskDispatcher.columns.get(4));
                    int idx_sequenceNumber = cursor.getColumnIndex(WriteTaskDispatcher.columns.get(5));
                    int idx_endTime = cursor.getColumnIndex(WriteTaskDispatcher.columns.get(6));
                    int idx_category = cursor.getColumnIndex(WriteTaskDispatcher.columns.get(7));
                    while (cursor.moveToNext()) {
                        try {
                            // The id column is read as an int and becomes the entity's timestamp.
                            int timestamp = cursor.getInt(idx);
                            String sessionId = cursor.getString(idx_sessionId);
                            String eventId = cursor.getString(idx_eventId);
                            String record = cursor.getString(idx_record);
                            String recordExt = cursor.getString(idx_recordExt);
                            String category = cursor.getString(idx_category);
                            String identityCode = cursor.getString(idx_identityCode);
                            long sequenceNumber = cursor.getLong(idx_sequenceNumber);
                            // Builds a debug line of name=value, pairs for every column, reading
                            // column 0 as an int and the rest as strings.
                            String log0 = "";
                            for (int i = 0; i < cursor.getColumnCount(); i++) {
                                if (i == 0) {
                                    log0 += (cursor.getColumnName(i) + "=" + cursor.getInt(i) + ",");
                                } else {
                                    log0 += (cursor.getColumnName(i) + "=" + cursor.getString(i) + ",");
                                }
                            }
                            AnalyticsLog.logDebug(dbHelper.context, "AnalyticsDB", "record:" + log0);
                            // The literal text null in category is turned into a real null.
                            if (TextUtils.equals("null", category)) {
                                category = null;
                            }
                            // Rows with an empty session id or identity code take whatever
                            // ConstantParam holds at load time.
                            if (TextUtils.isEmpty(sessionId)) {
                                sessionId = ConstantParam.sessionId;
                            }
                            if (TextUtils.isEmpty(identityCode)) {
                                identityCode = ConstantParam.identityCode;
                            }
                            // Malformed record ext JSON is replaced by an empty object, so every
                            // opt lookup below falls back to its default.
                            try {
                                jsonObject = new JSONObject(recordExt);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                jsonObject = new JSONObject();
                            }
                            try {
                                // A null event id makes the String switch throw, and the catch
                                // below turns that into a skipped row. Example: event id
                                // in_app_purchase with record ext {"amount":"9.9"} yields a
                                // PurchaseEntity with amount 9.9, empty userId and purchaseType,
                                // extra {} and an empty external session id.
                                switch (eventId) {
                                    case "advanced_event":
                                        CustomEntity customEntity = new CustomEntity();
                                        customEntity.setTarget(record);
                                        customEntity.setEventName(jsonObject.optString("eventName", ""));
                                        entity = customEntity;
                                        break;
                                    case "error":
                                        ExceptionEntity exceptionEntity = new ExceptionEntity();
                                        exceptionEntity.setTarget(record);
                                        exceptionEntity.setErrorType(jsonObject.optInt("errorType", 2));
                                        exceptionEntity.setExternalSdkVersion(jsonObject.optString("extSdk"));
                                        exceptionEntity.setLogLevel(jsonObject.optInt("logLevel", 0));
                                        entity = exceptionEntity;
                                        break;
                                    case "login_user":
                                        LoginEntity loginEntity = new LoginEntity();
                                        loginEntity.setTarget(record);
                                        entity = loginEntity;
                                        break;
                                    case "page_view":
                                        // Only page views read the end time column, and for them
                                        // record holds the page name rather than a target.
                                        long endTime = cursor.getLong(idx_endTime);
                                        PageViewEntity pageViewEntity = new PageViewEntity();
                                        pageViewEntity.setPageName(record);
                                        pageViewEntity.setEndTime(endTime);
                                        pageViewEntity.setDuration(jsonObject.optLong("duration", 0));
                                        entity = pageViewEntity;
                                        break;
                                    case "reg_user":
                                        RegisterEntity registerEntity = new RegisterEntity();
                                        registerEntity.setTarget(record);
                                        registerEntity.setSource(jsonObject.optString("source", ""));
                                        entity = registerEntity;
                                        break;
                                    case "in_app_purchase":
                                        PurchaseEntity purchaseEntity = new PurchaseEntity();
                                        purchaseEntity.setTarget(record);
                                        purchaseEntity.setUserId(jsonObject.optString("userId", ""));
                                        purchaseEntity.setPurchaseType(jsonObject.optString("purchaseType", ""));
                                        purchaseEntity.setAmount(jsonObject.optString("amount", "0"));
                                        entity = purchaseEntity;
                                        break;
                                    // Unknown event ids produce no entity; the row is logged and
                                    // left out of the list.
                                    default:
                                        entity = null;
                                        break;
                                }
                                // Fields shared by every type; appId always comes from
                                // ConstantParam rather than the row, extra defaults to {} and the
                                // external session id to empty.
                                if (entity != null) {
                                    entity.setTimestamp(timestamp);
                                    entity.setEventId(eventId);
                                    entity.setSessionId(sessionId);
                                    entity.setIdentityCode(identityCode);
                                    entity.setSequenceNumber(sequenceNumber);
                                    entity.setAppId(ConstantParam.app_id);
                                    entity.setCategory(category);
                                    entity.setExtra(jsonObject.optString("extra", "{}"));
                                    entity.setExternalSdkSessionId(jsonObject.optString("extSid", ""));
                                    entities.add(entity);
                                    AnalyticsLog.logDebug(dbHelper.context, "AnalyticsDB", "add entity eventId=" + eventId);
                                } else {
                                    AnalyticsLog.logDebug(dbHelper.context, "AnalyticsDB", "entity is null, eventId="+eventId);
                                }
                            } catch (Exception e) {
                                AnalyticsLog.logError(dbHelper.context, "AnalyticsDB", e.getMessage());
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            AnalyticsLog.logError(dbHelper.context, "AnalyticsDB", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    // Sent as success even when empty, which happens if every row was dropped.
                    notifyEntities(entities);
                } else {
                    notifyError(2, "empty data");
                }
            } catch (Exception e) {
                AnalyticsLog.logError(dbHelper.context, "AnalyticsDB", e.getMessage());
                e.printStackTrace();
                notifyError(1, e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

}
