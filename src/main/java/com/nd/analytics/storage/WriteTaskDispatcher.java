/*
 * A single SQLiteOpenHelper for the database file AnalyticsDB at schema version 3. The first
 * creation builds table_analytics and table_analytics_unfinish with the same columns, taken from
 * the shared columns list. Reads run off the caller's thread: queryEvents passes table_analytics
 * to queryTable, which hands an EntityLoadTask holding this helper and the callback to
 * ThreadUtils.runOnSubThread. Results and failures arrive through QueryCallback.
 */
package com.nd.analytics.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.analytics.common.utils.ThreadUtils;
import com.nd.analytics.common.utils.AnalyticsLog;
import com.nd.analytics.model.entity.BaseSingleEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 持久化数据库操作类。
 * <p>
 * SQLite数据库封装，数据表操作函数
 * </p>
 */
public class WriteTaskDispatcher extends SQLiteOpenHelper {

    /**
     * createTables reads these names by index 0 to 7 and gives each position its own type and
     * length, so reordering or inserting names changes the schema.
     */
    static final List<String> columns = new ArrayList<>();

    static {
        columns.add("session_id");
        columns.add("event_id");
        columns.add("identity_code");
        columns.add("target");
        columns.add("extra");
        columns.add("begin_time");
        columns.add("end_time");
        columns.add("category");
    }

    /**
     * 当前版本号
     * <p>升级数据库时需递增</p>
     */
    private static final int VERSION = 3;
    /**
     * Built on the first getInstance call and shared afterwards.
     */
    private static WriteTaskDispatcher instance;

    /**
     * <p>可用{@link #getInstance(Context)}获取数据库实例</p>
     *
     * @see SQLiteOpenHelper#SQLiteOpenHelper(Context, String, SQLiteDatabase.CursorFactory, int)
     */
    private WriteTaskDispatcher(Context context, String name,
                                SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // The context is kept so deleteDatabase and databaseExists can locate the file, and for
        // logging.
        this.context = context;
    }

    private WriteTaskDispatcher(Context context) {
        this(context, "AnalyticsDB", null, VERSION);
    }

    Context context;

    /**
     * @param context 上下文
     */
    public static WriteTaskDispatcher getInstance(Context context) {

        // Double-checked creation under the class lock. The context of the first call is kept, and
        // the contexts of later calls are ignored.
        if (instance == null) {
            synchronized (WriteTaskDispatcher.class) {
                if (instance == null) {
                    instance = new WriteTaskDispatcher(context);
                }
            }
        }
        return instance;
    }

    /**
     * 请勿随意调用。
     */
    public void deleteDatabase() {
        // Removes the file directly through the context's database path, without going through
        // SQLiteOpenHelper.
        File f = context.getDatabasePath("AnalyticsDB");
        if (f.exists()) {
            f.delete();
        }
    }

    public boolean databaseExists() {
        // Checks the file on disk, so it is false until a database has been opened for writing or
        // reading once.
        return context.getDatabasePath("AnalyticsDB").exists();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs the old and new version numbers; no table is altered here.
        AnalyticsLog.logDebug(context, "AnalyticsDB", "数据库版本更新:" + oldVersion + "->" + newVersion);
    }

    /**
     * 创建所有表
     */
    private void createTables(SQLiteDatabase db) {
        // The id column autoincrements. Text columns default to the empty string and the two time
        // columns default to zero.
        db.execSQL("create table table_analytics(id integer primary key autoincrement,"
                + columns.get(0) + " varchar(50) not null default '',"
                + columns.get(1) + " varchar(36) not null default '',"
                + columns.get(2) + " varchar(50) not null default '',"
                + columns.get(3) + " varchar(255) not null default '',"
                + columns.get(4) + " varchar(255) not null default '',"
                + columns.get(5) + " integer not null default '0',"
                + columns.get(6) + " integer not null default '0',"
                + columns.get(7) + " varchar(32) not null default '');");
        // 未完成数据表
        db.execSQL("create table table_analytics_unfinish(id integer primary key autoincrement,"
                + columns.get(0) + " varchar(50) not null default '',"
                + columns.get(1) + " varchar(36) not null default '',"
                + columns.get(2) + " varchar(50) not null default '',"
                + columns.get(3) + " varchar(255) not null default '',"
                + columns.get(4) + " varchar(255) not null default '',"
                + columns.get(5) + " integer not null default '0',"
                + columns.get(6) + " integer not null default '0',"
                + columns.get(7) + " varchar(32) not null default '');");
    }

    /**
     * 异步查询
     *
     * @param tableName 表名
     * @param callback  查询回调
     */
    private void queryTable(final String tableName,
                            final QueryCallback<List<BaseSingleEntity>> callback) {
        // Returns before the query runs; results are delivered only through the callback.
        ThreadUtils.runOnSubThread(new EntityLoadTask(this, callback, tableName));
    }

    /**
     * 异步查询事件表中数据
     *
     * @param callback 查询回调
     */
    public void queryEvents(final QueryCallback<List<BaseSingleEntity>> callback) {
        // The unfinished table has no query method here.
        queryTable("table_analytics", callback);
    }

    /**
     * 持久化数据库查询回调
     */
    public interface QueryCallback<T> {
        /**
         * 成功回调
         *
         * @param list 查询结果
         */
        void onSuccess(T list);

        /**
         * 失败回调
         *
         * @param errorCode 错误码
         * @param e         错误信息
         */
        void onError(int errorCode, String e);

    }
}
