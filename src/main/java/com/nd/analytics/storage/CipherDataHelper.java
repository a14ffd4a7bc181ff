/*
 * Stores analytics events in one SQLCipher-encrypted SQLite table and reads them back as typed
 * entities for upload. A single, lazily built instance opens the database; if that fails it
 * retries with a CipherHook, and if that also fails it switches to a second file name. Writes go
 * through insertEvents, which queues PendingWrite items and starts a FlushTask on a worker thread.
 * insertRecord writes one row and may trigger a quick upload when a bucket's row count reaches the
 * configured limit. queryEvents reads up to 200 of the oldest rows per bucket, and deleteRecords
 * removes uploaded rows by the row id kept in each entity's timestamp; insertRecord, queryTable
 * and deleteFromTable all serialize on the instance lock.
 */
package com.nd.analytics.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.nd.analytics.common.utils.SPSecuredUtils;
import com.nd.analytics.common.utils.ThreadUtils;
import com.nd.analytics.common.utils.AnalyticsLog;
import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.model.entity.AnalyticsEvent;
import com.nd.analytics.model.entity.BaseSingleEntity;
import com.nd.analytics.model.entity.CustomEntity;
import com.nd.analytics.model.entity.ExceptionEntity;
import com.nd.analytics.model.entity.LoginEntity;
import com.nd.analytics.model.entity.PageViewEntity;
import com.nd.analytics.model.entity.PurchaseEntity;
import com.nd.analytics.model.entity.RegisterEntity;
import com.nd.analytics.sdk.core.AnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装 net.zetetic.database.sqlcipher 的数据库操作.
 */
public class CipherDataHelper extends SQLiteOpenHelper {

  /**
   * The single shared helper; it is assigned once inside getInstance under the class lock and
   * returned by every later call.
   */
  private static CipherDataHelper instance;

  /**
   * Context passed in at construction, used for logging, the WriteTaskDispatcher and quick
   * uploads.
   */
  Context context;
  /**
   * Events waiting to be written; enqueueEvents adds to it from any thread, and a FlushTask built
   * with this helper is started to write them.
   */
  ConcurrentLinkedQueue<PendingWrite> pendingWrites = new ConcurrentLinkedQueue<>();
  /**
   * Set by enqueueEvents when it starts a FlushTask; while it is true, further calls only add to
   * the queue and start no new task.
   */
  boolean flushScheduled = false;

  /**
   * File name used when the stored database cannot be opened; getInstance also saves it as the
   * db_name preference, so later starts open this file.
   */
  private static String DATABASE_VERSION_2 = "AnalyticsCipherDB_V2";

  /**
   * 表名.
   */
  static final String TABLE_ANALYTICS = "table_analytics";
  /**
   * Characters that getCipherKey turns into the database password.
   */
  private static final char[] keyChars = {
          'R', 'E', 'P', 'L',
          'A', 'C', 'E', '_',
          'W', 'I', 'T', 'H',
          '_', 'K', 'E', 'Y'};

  /**
   * Query switches keyed by log_event, error or common_event; queryTable turns a bucket off when
   * it finds no rows, and a missing key counts as enabled.
   */
  private Map<String,Boolean> tableEnabled = new ConcurrentHashMap<>();

  /**
   * Guards the one-time System.loadLibrary call shared by getInstance and loadSqlCipher.
   */
  private static boolean libraryLoaded = false;

  /**
   * 字段列表.
   */
  private static final List<String> columnNames = new ArrayList<>();

  static {
    //初始化表字段
    columnNames.add("session_id");
    // Position in this list is the column's index: session_id is 0 and extra_new is 8.
    // createTable, insertRecord and queryTable all address columns as columnNames.get(n), so a new
    // column must be appended at the end.
    columnNames.add("event_id");
    columnNames.add("identity_code");
    columnNames.add("target");
    columnNames.add("extra");
    columnNames.add("begin_time");
    columnNames.add("end_time");
    columnNames.add("category");
    // 扩展字段
    columnNames.add("extra_new");
  }

  /**
   * Main constructor; the other two constructors pass version 4 here, so a file created at an
   * older version goes through onUpgrade when it is opened.
   */
  private CipherDataHelper(Context context, String name,
                           String password,
                           SQLiteDatabase.CursorFactory factory,
                           int version, SQLiteDatabaseHook hook) {
    // Hands the password and the optional hook to the SQLCipher open helper; the database itself
    // is opened only when getReadableDatabase or getWritableDatabase is first called.
    super(context, name, password, factory, version, 0, null, hook, false);
    this.context = context;

  }


  /**
   * Cached password string, built once from keyChars.
   */
  private static String cipherKey;
  /**
   * @return 数据库加密密钥
   */
  private static synchronized String getCipherKey() {
    // Returns the cached string after the first call; the method is synchronized, so concurrent
    // first calls build it only once.
    if (!TextUtils.isEmpty(cipherKey)) {
      return cipherKey;
    }
    cipherKey = new String(keyChars);
    return cipherKey;
  }

  /**
   * Hands a CleanupTask to the WriteTaskDispatcher, but only when the dispatcher reports that the
   * database exists; onCreate calls this right after building the table.
   */
  public void scheduleCleanup() {
    if (WriteTaskDispatcher.getInstance(context).databaseExists()) {
      WriteTaskDispatcher.getInstance(context).queryEvents(new CleanupTask(this));
    }
  }

  /**
   * Runs when the opened file has no schema yet: it builds table_analytics at version 4, with
   * extra_new already present, and then requests a cleanup.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    createTable(db);
    scheduleCleanup();
  }

  /**
   * Runs when a file below version 4 is opened. There is only one step, adding extra_new, so old
   * and new files share the same columns; for example, 3->4 runs the ALTER once.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    AnalyticsLog.logDebug(context,"NdAnalytics", "数据库版本更新:"+oldVersion+"->"+newVersion);
    // 新增字段
    if (oldVersion < 4) {
      // An ALTER failure, such as the column already existing, is only logged, so the open still
      // completes.
      try {
        db.execSQL("ALTER TABLE " + TABLE_ANALYTICS + " ADD COLUMN extra_new text not null default ''");
        AnalyticsLog.logDebug(context,"NdAnalytics", "新增extra_new字段成功");
      } catch (Exception e) {
        AnalyticsLog.logError(context, "NdAnalytics", e.getMessage());
      }
    }

  }

  /**
   * Maps both null and "" to "", because every text column in table_analytics is declared not
   * null.
   */
  private String emptyIfNull(String string) {
    if (TextUtils.isEmpty(string)) {
      return "";
    }
    return string;
  }

  /**
   * Deletes the rows whose row id equals each record's timestamp; insertRecord and queryTable
   * store the row id there.
   */
  public void deleteRecords(List<BaseSingleEntity> records) {
    deleteFromTable(TABLE_ANALYTICS, records);
  }

  /**
   * Loads the native sqlcipher library once, then builds the singleton with double-checked
   * locking: the outer null check skips the lock once the instance exists.
   */
  public static CipherDataHelper getInstance(Context context) {
    if (instance == null) {
      synchronized (CipherDataHelper.class) {
        if (!libraryLoaded){
          System.loadLibrary("sqlcipher");
          AnalyticsLog.logDebug(context, "NdAnalytics", "AnalyticsCipherDataHelper.getInstance SQLiteDatabase.loadLibs");
          libraryLoaded = true;
        }
        if (instance == null) {
          // The file name comes from the db_name preference and defaults to AnalyticsCipherDB; it
          // differs only after the fallback below has saved DATABASE_VERSION_2.
          String dbName = SPSecuredUtils.getString(context, "nd_analytics_shared",
                  "db_name", "AnalyticsCipherDB", false);
          Log.d("NdAnalytics", "AnalyticsCipherDataHelper dbName:" + dbName);
          CipherDataHelper helper = new CipherDataHelper(context, dbName, getCipherKey());
          SQLiteDatabase db = null;
          try {
            // Opening here checks the password and runs onCreate or onUpgrade; any failure leads
            // to one retry with a CipherHook.
            db = helper.getReadableDatabase();
          } catch (Exception e) {
            // 打开失败时使用hook重试
            AnalyticsLog.logWarn(context, "NdAnalytics", "AnalyticsCipherDataHelper create fail:"+e.getMessage());
            CipherHook hook = new CipherHook();
            try {
              // A new helper is needed because the hook can only be given through the constructor.
              helper = new CipherDataHelper(context, dbName, getCipherKey(), hook);
              db = helper.getReadableDatabase();
            } catch (Exception e1) {
              AnalyticsLog.logWarn(context, "NdAnalytics", "AnalyticsCipherDataHelper hook create fail:"+e.getMessage());
            }
          }
          // db stays null only if both attempts threw. The helper then points at the second file,
          // which is opened on first use rather than here, and its name is saved so later starts
          // skip the failing file.
          if (db == null) {
            //创建新的数据库
            dbName = DATABASE_VERSION_2;
            helper = new CipherDataHelper(context, dbName , getCipherKey());
            Log.d("NdAnalytics", "AnalyticsCipherDataHelper dbName:"+dbName);
            SPSecuredUtils.putString(context, "nd_analytics_shared", "db_name", dbName);
          }
          // Whichever helper was built last becomes the instance, even when no open succeeded.
          instance = helper;
        }
      }
    }
    return instance;
  }

  /**
   * Builds a comma list of timestamps used as row ids: records with timestamps 3, 4 and 9 give
   * delete from table_analytics where rowid in(3,4,9). A null or empty list runs nothing.
   */
  private void deleteFromTable(String tableName, List<BaseSingleEntity> records) {
    if (records != null && records.size() > 0) {
      String idStr = "";
      for (BaseSingleEntity item : records) {
        if (idStr.length() > 0) {
          idStr += ",";
        }
        idStr += item.getTimestamp();
      }

      String sqlDel = "delete from " + tableName + " where rowid in(" + idStr + ")";
      AnalyticsLog.logDebug(context, "NdAnalytics", "sqlDel="+sqlDel);

      // Takes the same lock as insertRecord and queryTable so a delete never interleaves with
      // them; an SQL error is printed and dropped, leaving the rows in place.
      synchronized (CipherDataHelper.this) {
        try {
          getWritableDatabase().execSQL(sqlDel);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

  }

  /**
   * Looks the name up exactly as given, without folding it; any name never passed to
   * setTableEnabled reads as enabled.
   */
  private boolean isTableEnabled(String tableName){
    if(tableEnabled.containsKey(tableName)){
      return (boolean)tableEnabled.get(tableName);
    }
    return true;
  }

  /**
   * Opens the named file at version 4 with no hook.
   */
  private CipherDataHelper(Context context, String name, String password) {
    this(context, name, password, null, 4, null);

  }

  /**
   * Opens the named file at version 4 and passes the given hook to the open helper.
   */
  private CipherDataHelper(Context context, String name, String password,SQLiteDatabaseHook hook) {
    this(context, name, password, null, 4, hook);

  }

  /**
   * 加载 sqlcipher 库
   */
  public void loadSqlCipher(){
    // Performs the same once-only load as getInstance under the same class lock, so the library is
    // loaded at most once, whichever runs first.
    synchronized (CipherDataHelper.class) {
      if (!libraryLoaded) {
        System.loadLibrary("sqlcipher");
        AnalyticsLog.logDebug(context, "NdAnalytics", "SQLiteDatabase.loadLibs init");
        libraryLoaded = true;
      }
    }
  }

  /**
   * id is declared integer primary key, which SQLite makes the rowid, so deleting by rowid and
   * ordering by id use the same numbers.
   */
  private void createTable(SQLiteDatabase db) {
    //创建table_analytics表
    String sql =
            "create table " + TABLE_ANALYTICS + "(id integer primary key autoincrement,"
                    + columnNames.get(0) + " varchar(50) not null default ''," // session_id,
                    + columnNames.get(1) + " varchar(36) not null default ''," //event_id,
                    + columnNames.get(2) + " varchar(50) not null default ''," //identity_code,
                    + columnNames.get(3) + " varchar(255) not null default ''," //target,
                    + columnNames.get(4) + " varchar(255) not null default ''," //extra,
                    + columnNames.get(5) + " integer not null default '0'," // begin_time,
                    + columnNames.get(6) + " integer not null default '0'," //end_time,
                    + columnNames.get(7) + " varchar(32) not null default ''," //category,
                    + columnNames.get(8) + " text not null default '');"; // extra_new 保存字符串类型的 extra
    //建表
    db.execSQL(sql);

  }

  /**
   * Folds every name except log_event and error into common_event, matching the buckets
   * insertRecord counts: setTableEnabled("page_view", false) stores common_event=false, and a null
   * name also folds to common_event.
   */
  void setTableEnabled(String tableName,boolean enabled){
    if(!"log_event".equals(tableName) && !"error".equals(tableName)){
      tableName = "common_event";
    }
    tableEnabled.put(tableName,enabled);
  }


  /**
   * 插入一条事件，
   * 在子线程中写入
   */
  public void insertEvent(AnalyticsEvent entity){
    // Wraps one event in a list so it takes the same queued, asynchronous path as a batch.
    List<AnalyticsEvent> events = new ArrayList<>();
    events.add(entity);
    insertEvents(events);
  }

  /**
   * 批量插入事件
   */
  public void insertEvents(List<AnalyticsEvent> entities) {
    // Returns before anything is written; the rows appear once the FlushTask reaches them.
    enqueueEvents(TABLE_ANALYTICS, entities);
  }


  /**
   * Writes one entity and returns 0 on success, or 1 when the insert or the count query throws.
   * The entity must be the subclass that matches its event_id; otherwise the cast in the switch
   * throws before the try, and the exception reaches the caller.
   */
  int insertRecord(String tableName,BaseSingleEntity baseSingleEntity) {
    int errorCode = 0;
    Cursor cursor = null;

    String event_id = baseSingleEntity.getEventId();
    String eventName = "";
    long endTime = 0;
    // Type-specific fields go into this map and are stored as one JSON string in extra_new; the
    // extra column itself is always written empty.
    Map<String, Object> extra = new HashMap<>();
    extra.put("extra",baseSingleEntity.getExtra());
    if (event_id == null) {
      event_id = "";
    }
    // An event_id not listed here keeps an empty target and gets no type-specific keys.
    switch (event_id) {
      case "login_user":
        LoginEntity loginEntity = (LoginEntity)baseSingleEntity;
        eventName = loginEntity.getTarget();
        break;
      case "reg_user":
        RegisterEntity registerEntity = (RegisterEntity)baseSingleEntity;
        eventName = registerEntity.getTarget();
        extra.put("source", registerEntity.getSource());
        break;
      case "in_app_purchase":
        // 交易类型
        PurchaseEntity purchaseEntity = (PurchaseEntity)baseSingleEntity;
        eventName = purchaseEntity.getTarget();
        extra.put("userId", purchaseEntity.getUserId());
        extra.put("purchaseType", purchaseEntity.getPurchaseType());
        extra.put("amount", purchaseEntity.getAmount());
        break;
      case "page_view":
        // 页面类型
        PageViewEntity pageViewEntity = (PageViewEntity)baseSingleEntity;
        // For example, a page view of Home ending at 5000 with duration 1200 stores target Home,
        // end_time 5000, and duration 1200 inside the JSON.
        eventName = pageViewEntity.getPageName();
        endTime = pageViewEntity.getEndTime();
        extra.put("duration", pageViewEntity.getDuration());
        break;
      case "error":
        // 异常类型
        ExceptionEntity exceptionEntity = (ExceptionEntity)baseSingleEntity;
        eventName = exceptionEntity.getTarget();
        extra.put("errorType", exceptionEntity.getErrorType());
        extra.put("extSdk", exceptionEntity.getExternalSdkVersion());
        extra.put("logLevel", exceptionEntity.getLogLevel());
        break;
      case "log_event":
      case "standard_event":
      case "advanced_event":
        // 三者为自定义
        // 自定义事件(包含log事件)
        CustomEntity customEntity = (CustomEntity)baseSingleEntity;
        eventName = customEntity.getTarget();
        extra.put("eventName", customEntity.getEventName());
        break;
    }

    String extraStr;

    extra.put("extSid", baseSingleEntity.getExternalSdkSessionId());
    // extSid is added for every type before the map is serialized; queryTable reads each key back
    // with opt calls and their defaults.
    extraStr = new JSONObject(extra).toString();

    String sessionId = baseSingleEntity.getSessionId();
    String identityCode = baseSingleEntity.getIdentityCode();
    String target = eventName;
    // begin_time holds the entity's sequence number rather than a clock time; queryTable restores
    // it with setSequenceNumber.
    long beginTime = baseSingleEntity.getSequenceNumber();

    String category = baseSingleEntity.getCategory();
    // A null category is stored as the text "null", and queryTable turns it back into null, which
    // keeps it distinct from an empty category.
    if (category == null) {
      category = "null";
    }
    synchronized (this) {
      try {
        ContentValues cv = new ContentValues();
        cv.put(columnNames.get(0), emptyIfNull(sessionId));
        cv.put(columnNames.get(1), emptyIfNull(event_id));
        cv.put(columnNames.get(2), emptyIfNull(identityCode));
        cv.put(columnNames.get(3), emptyIfNull(target));
        cv.put(columnNames.get(4), "");
        cv.put(columnNames.get(5), beginTime);
        cv.put(columnNames.get(6), endTime);
        cv.put(columnNames.get(7), emptyIfNull(category));
        cv.put(columnNames.get(8), emptyIfNull(extraStr));

        // The new row id is kept in the entity's timestamp field, which is how uploaded entities
        // are later deleted.
        baseSingleEntity.setTimestamp(getWritableDatabase().insert(tableName, null, cv));
        AnalyticsLog.logDebug(context, "NdAnalytics", "table="+tableName+",recordId="+baseSingleEntity.getTimestamp());

        // When the entity is enabled and has a reporter, success is reported with code 0 and the
        // method returns at once, skipping the row count and the upload trigger.
        if(baseSingleEntity!=null && baseSingleEntity.isEnabled() && baseSingleEntity.getReporter()!=null){
          baseSingleEntity.getReporter().onError(0, null);
          return 0;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("select count(id) from ");
        buffer.append(tableName);

        // Counts rows in the event's bucket: log_event and error each count alone, and everything
        // else counts together. For example, inserting login_user counts all rows that are neither
        // log_event nor error, and event_id becomes common_event for the upload call.
        if ( "log_event".equals(event_id) || "error".equals(event_id) ) {
          buffer.append(" where event_id = '")
                  .append(event_id).append("'");
        } else {
          buffer.append(" where event_id != '")
                  .append("log_event")
                  .append("' and event_id != '")
                  .append("error")
                  .append("'");
          //替换计数表为“普通事件总数量”
          event_id = "common_event";
        }
        String sql = buffer.toString();
        cursor = getReadableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        AnalyticsLog.logDebug(context, "NdAnalytics", "sql="+sql+",count="+count);
        // Reaching the limit asks AnalyticsManager to upload that bucket at once; with a limit of
        // 50, the 50th common row triggers it, and so does every later insert until rows are
        // deleted.
        if(count >= AnalyticsManager.getInstance().getMaxOfTriggerUpload()){
          AnalyticsManager.getInstance().quickUpload(context,event_id);
        }
      } catch (Exception e) {
        e.printStackTrace();
        // Any failure, including the insert itself, yields code 1 and reports 1 to the reporter of
        // an enabled entity.
        errorCode = 1;
        if(baseSingleEntity!=null && baseSingleEntity.isEnabled() && baseSingleEntity.getReporter()!=null){
          baseSingleEntity.getReporter().onError(1, null);
        }
      } finally {
        // The finally block runs on every path, including the early return, where the cursor is
        // still null.
        if(cursor!=null) cursor.close();
      }
    }

    return errorCode;
  }


  /**
   * 将事件加入待写入队列，并在子线程中写入数据库
   *
   * @param tableName 表名
   * @param entities 事件列表
   */
  private void enqueueEvents(final String tableName,List<AnalyticsEvent> entities) {
    // Each event becomes a PendingWrite for the given table and is queued before the scheduling
    // check.
    for (AnalyticsEvent event : entities) {
      PendingWrite pendingWrite = new PendingWrite(tableName, event);
      pendingWrites.offer(pendingWrite);
    }

    // Only a call that finds flushScheduled false starts a FlushTask; later calls leave their
    // items in the queue.
    if (flushScheduled) {
      return;
    }
    flushScheduled = true;
    ThreadUtils.runOnSubThread(new FlushTask(this));


  }

  /**
   * 查询指定表中的数据；没有数据时暂停该类事件的查询
   *
   * @return 查询结果
   */
  private List<BaseSingleEntity> queryTable(String tableName,String eventId) {
    // Reads run under the instance lock, like inserts and deletes.
    synchronized (CipherDataHelper.this) {

      StringBuffer buffer = new StringBuffer();
      String[] selectionArgs = new String[]{};
      buffer.append("select rowid, * from ");
      buffer.append(tableName);
      // There are three query shapes: common_event selects every row except error and log_event;
      // any other non-empty id selects that id through a bound argument; and a null or empty id
      // selects all rows.
      if ("common_event".equals(eventId)) {
        //除去 log 和 error 的其他事件
        buffer.append(" where event_id != '")
                .append("error")
                .append("' and event_id != '")
                .append("log_event")
                .append("'");
      } else if(!TextUtils.isEmpty(eventId)){
        //按 event_id 查询
        buffer.append(" where event_id = ?");
        selectionArgs = new String[]{eventId};
      }
      // Only the 200 oldest rows by id come back per call, so they must be deleted before later
      // rows can be reached.
      String sql = buffer.append(" order by id asc limit 0").append(",")
              .append(200).append(";").toString();

      Cursor cursor = null;
      try {
        cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
        // A count of zero goes to the else branch, which switches the bucket off and returns null.
        if (cursor != null && cursor.getCount() > 0) {
          AnalyticsLog.logDebug(context, "NdAnalytics", "sql="+sql+"#getCount="+(cursor!=null?cursor.getCount():0));
          List<BaseSingleEntity> entities = new ArrayList<>();
          //数据库中存在未上传的数据时构造数据
          String record;
          int columnIdxAPPID = cursor
                  .getColumnIndex(columnNames.get(0));
          int columnIdxEventId = cursor
                  .getColumnIndex(columnNames.get(1));
          int columnIdxIdentityCode = cursor
                  .getColumnIndex(columnNames.get(2));
          int columnIdxTarget = cursor
                  .getColumnIndex(columnNames.get(3));
          int columnIdxExtra = cursor
                  .getColumnIndex(columnNames.get(4));
          int columnIdxBeginTime = cursor
                  .getColumnIndex(columnNames.get(5));
          int columnIdxEndTime = cursor
                  .getColumnIndex(columnNames.get(6));

          int columnIdxCategory = cursor
                  .getColumnIndex(columnNames.get(7));
          // Indexes are looked up by name once per query, because select rowid, * puts rowid at
          // position 0 ahead of the table columns.
          int columnIdxExtraNew = cursor
                  .getColumnIndex(columnNames.get(8));
          // A fresh cursor sits before the first row, so moveToNext visits every row starting with
          // the first.
          while (cursor.moveToNext()) {
            BaseSingleEntity entity = null;
            record = "";
            long id = -1;
            String event_id = "";
            String target = "";
            String sessionId = "";
            String identityCode = "";
            long beginTime = 0;
            String category = "";
            String extra = "";

            // Each row is parsed in its own try, so a bad row is logged and skipped while the
            // others are still returned.
            try {
              id = cursor.getLong(0);
              sessionId = cursor.getString(columnIdxAPPID);
              event_id = cursor.getString(columnIdxEventId);
              target = cursor.getString(columnIdxTarget);

              extra = cursor.getString(columnIdxExtra);
              category = cursor.getString(columnIdxCategory);
              identityCode = cursor.getString(columnIdxIdentityCode);

              beginTime = cursor.getLong(columnIdxBeginTime);
              // insertRecord leaves extra empty and writes its JSON to extra_new, so its rows are
              // read from extra_new; a row with a non-empty extra keeps that value instead.
              if ( TextUtils.isEmpty(extra)) {
                // 如果主字段不存在, 则尝试从新扩展字段中取值
                extra = cursor.getString(columnIdxExtraNew);
              }
              //拼接整行内容用于日志
              for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Column 0 is the rowid, read as an int; this string is used only for the log.
                if (i == 0) {
                  record += cursor.getColumnName(i) + "="
                          + cursor.getInt(i) + ",";
                } else {
                  record += cursor.getColumnName(i) + "="
                          + cursor.getString(i) + ",";
                }
              }
              AnalyticsLog.logDebug(context, "NdAnalytics", "record:"+record);

              //category存储由null改为"null"，需要还原
              if ("null".equals(category)) {
                category = null;
              }
              // Rows stored without a session or identity take the current ConstantParam values.
              if (TextUtils.isEmpty(sessionId)) {
                sessionId = ConstantParam.sessionId;
              }

              if (TextUtils.isEmpty(identityCode)) {
                identityCode = ConstantParam.identityCode;
              }

              JSONObject extraJSON;
              // Text that is not valid JSON, including an empty extra_new, becomes an empty
              // object, so every opt call below falls back to its default.
              try {
                extraJSON = new JSONObject(extra);
              } catch (JSONException e) {
                e.printStackTrace();
                extraJSON = new JSONObject();
              }
              //根据事件类型构造实体数据
              switch (event_id) {
                case "login_user"://登录事件
                  LoginEntity loginEntity = new LoginEntity();
                  entity = loginEntity;
                  loginEntity.setTarget(target);
                  break;
                case "reg_user"://注册事件
                  RegisterEntity registerEntity = new RegisterEntity();
                  entity = registerEntity;
                  registerEntity.setTarget(target);
                  registerEntity.setSource(extraJSON.optString("source", ""));
                  break;
                case "in_app_purchase"://交易事件
                  PurchaseEntity purchaseEntity = new PurchaseEntity();
                  entity = purchaseEntity;
                  purchaseEntity.setTarget(target);
                  purchaseEntity.setUserId(extraJSON.optString("userId", ""));
                  purchaseEntity.setPurchaseType(extraJSON.optString("purchaseType", ""));
                  purchaseEntity.setAmount(extraJSON.optString("amount", "0"));
                  break;
                case "page_view"://页面访问事件
                  PageViewEntity pageViewEntity = new PageViewEntity();
                  entity = pageViewEntity;
                  // The end_time column goes to setEndTime, while the duration is read from the
                  // JSON.
                  long duration = cursor.getLong(columnIdxEndTime);
                  pageViewEntity.setPageName(target);
                  pageViewEntity.setEndTime(duration);
                  pageViewEntity.setDuration(extraJSON.optLong("duration", 0));
                  break;
                case "error":
                  // 异常类型
                  ExceptionEntity exceptionEntity = new ExceptionEntity();
                  entity = exceptionEntity;
                  exceptionEntity.setTarget(target);
                  exceptionEntity.setErrorType(extraJSON.optInt("errorType", 2));
                  exceptionEntity.setExternalSdkVersion(extraJSON.optString("extSdk"));
                  exceptionEntity.setLogLevel(extraJSON.optInt("logLevel", 0));
                  break;
                case "first_open":
                  //首次打开
                  CustomEntity firstOpenEntity = new CustomEntity();
                  entity = firstOpenEntity;
                  firstOpenEntity.setTarget("sdk_first_open");
                  firstOpenEntity.setEventName("首次打开");
                  entity.setCategory("启动");
                  break;
                case "session_start":
                  //session开始
                  CustomEntity sessionStartEntity = new CustomEntity();
                  entity = sessionStartEntity;
                  sessionStartEntity.setTarget("sdk_start_session");
                  sessionStartEntity.setEventName("开始会话");
                  entity.setCategory("会话");
                  break;
                case "session_end":
                  //session结束
                  CustomEntity sessionEndEntity = new CustomEntity();
                  entity = sessionEndEntity;
                  sessionEndEntity.setTarget("sdk_end_session");
                  sessionEndEntity.setEventName("结束会话");
                  entity.setCategory("会话");
                  break;
                case "log_event":
                case "standard_event":
                case "advanced_event":
                  CustomEntity customEntity = new CustomEntity();
                  entity = customEntity;
                  customEntity.setTarget(target);
                  customEntity.setEventName(extraJSON.optString("eventName", ""));
                  break;
                // Any other event_id leaves entity null, so the row is logged and left out of the
                // result.
                default:
                  break;
              }

              if (entity != null) {
                // The rowid becomes the timestamp so that deleteRecords removes exactly these rows
                // after upload.
                entity.setTimestamp(id);
                entity.setEventId(event_id);
                entity.setSessionId(sessionId);
                entity.setIdentityCode(identityCode);
                entity.setSequenceNumber(beginTime);
                // The app id is not stored in the table; it always comes from ConstantParam at
                // read time.
                entity.setAppId(ConstantParam.app_id);
                if (!"first_open".equals(event_id)
                        && !"session_start".equals(event_id)
                        && !"session_end".equals(event_id)) {
                  //非session事件
                  entity.setCategory(category);
                }
                //存放json字符串
                entity.setExtra(extraJSON.optString("extra", "{}"));
                // The original extra was stored under the extra key; a row without it gets {} and
                // an empty extSid.
                entity.setExternalSdkSessionId(extraJSON.optString("extSid", ""));
                entities.add(entity);
              } else {
                AnalyticsLog.logDebug(context, "NdAnalytics", "entity is null, eventId="+event_id);
              }
            } catch (Exception e) {
              AnalyticsLog.logError(context, "NdAnalytics", e.getMessage());
              e.printStackTrace();
            }
            // 从cursor中解析得到了一个实体类
            // 继续循环, 直到将所有元素都解析
          }
          // The list may be empty when every row failed or had an unknown event_id, and that case
          // does not switch the bucket off.
          cursor.close();
          return entities;
        } else {
          // 表被查空了，暂时禁用
          AnalyticsLog.logDebug(this.context, "NdAnalytics", "sql="+sql+"#getCount=0");
          // Switches the bucket off; setTableEnabled folds the name, so an empty page_view query
          // disables common_event.
          setTableEnabled(eventId,false);
          if (cursor != null) {
            cursor.close();
          }
        }
      } catch (Exception e) {
        AnalyticsLog.logError(context, "NdAnalytics", e.getMessage());
        e.printStackTrace();
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    // Reached when there were no rows or the query threw, so callers must handle null as well as
    // an empty list.
    return null;
  }


  /**
   * 通用的查询方法
   *
   * @param event_id 事件类型
   * @return 查询结果
   */
  public List<BaseSingleEntity> queryEvents(String event_id){
    // Stays null, with no query made, when the id's switch is off.
    List<BaseSingleEntity> resultEntities = null;
    // The check uses the id as given, while queryTable disables the folded name, so only
    // log_event, error and common_event queries can be skipped here; a plain id such as page_view
    // always queries.
    if (isTableEnabled(event_id)) {
      //查询数据库
      resultEntities = queryTable(TABLE_ANALYTICS, event_id);
    } else {
      AnalyticsLog.logWarn(context, "NdAnalytics", TABLE_ANALYTICS+"表中没有数据不做"+event_id+"查询");
    }
    return resultEntities;
  }


}
