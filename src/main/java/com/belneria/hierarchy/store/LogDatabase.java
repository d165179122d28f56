package com.belneria.hierarchy.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsatec.global.bean.LogBean;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 日志数据库
 */
public class LogDatabase {

    public SQLiteDatabase database;

    public static LogDatabase instance = null;

    /**
     * 获取当前类的实例
     *
     * @param context
     * @return
     */
    public static synchronized LogDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new LogDatabase(context);
        }
        return instance;
    }

    public final AtomicInteger logCount = new AtomicInteger(0);

    public LogDatabase(Context context) {
        openDatabase(context);

    }

    public LinkedBlockingQueue<LogBean> logQueue;

    /**
     * 入队
     *
     * @param logBean
     */
    public synchronized void enqueue(LogBean logBean) {
        try {
            if (logQueue != null && logBean != null) {
                logQueue.offer(logBean);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 写入日志
     *
     *
     * @param logBean
     */
    public synchronized void writeLog(LogBean logBean) {

        try {

            if (database == null) {
                return;
            }

            if (logCount.incrementAndGet() >= 1000) {
                logCount.set(logCount.get() - deleteExpired());
            }

            ContentValues cv = toContentValues(logBean);

            if (cv == null) {
                return;
            }
            database.insert("log", null, cv);

        } catch (Throwable e) {


        }
    }

    /**
     * 删除过期日志
     *
     * @return
     */
    public synchronized int deleteExpired() {
        if (database == null) {
            return 0;
        }
        long ms = System.currentTimeMillis() - 60 * 60 * 1000;
        return database.delete("log", "timestamp<?", new String[]{String.valueOf(ms)});

    }

    /**
     * 加载日志
     *
     * @param callback
     */
    public void loadLogs(final Context context, final LogCallback callback) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                final List<LogBean> logs = new ArrayList<LogBean>();
                Cursor cursor = null;
                try {
                    cursor = database.query("log", null, null, null,
                            null, null, null);
                    if (cursor.moveToFirst()) {

                        while (!cursor.isAfterLast()) {
                            logs.add(cursorToBean(cursor));
                            cursor.moveToNext();
                        }
                    }
                } catch (Throwable e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                try {

                    CommonUtils.runOnMainThread(context, new Runnable() {

                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onLogsLoaded(logs);
                            }

                        }
                    });
                } catch (Throwable e) {

                }

            }
        }).start();

    }

    /**
     * 获取表的所有列名
     *
     * @param db
     * @param tableName
     * @return
     */
    public final String[] getColumnNames(SQLiteDatabase db, String tableName) {
        String[] columnNames = null;
        Cursor c = null;
        try {
            c = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (null != c) {
                int columnIndex = c.getColumnIndex("name");
                if (-1 == columnIndex) {
                    return null;
                }

                int index = 0;
                columnNames = new String[c.getCount()];
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    columnNames[index] = c.getString(columnIndex);
                    index++;
                }
            }
        } catch (Exception e) {
            Logger.d("LocalSqLiteHelper.getColumnNames(SQLiteDatabase db, String tableName) catch " + e.toString());
        } finally {
            if (null != c) {
                try {
                    c.close();
                } catch (Exception e) {
                    Logger.d("LocalSqLiteHelper.getColumnNames(SQLiteDatabase db, String tableName) finally catch " + e.toString());
                }

            }
        }
        return columnNames;
    }

    /**
     * 获取表的列名列表
     *
     * @param db
     * @param tableName
     * @return
     */
    public String getColumnList(SQLiteDatabase db, String tableName) {
        String[] columnNames = getColumnNames(db, tableName);
        StringBuilder sb = new StringBuilder();
        if (null != columnNames && columnNames.length > 0) {
            sb.append(columnNames[0]);
            for (int i = 1; i < columnNames.length; ++i) {
                sb.append(",");
                sb.append(columnNames[i]);
            }
        }
        return sb.toString();
    }

    /**
     * 升级表的某些列
     *
     * @param db
     * @param tableName
     * @param createTableSql
     * @param columns
     */
    public void upgradeTable(SQLiteDatabase db, String tableName,
                             String createTableSql, String columns) {
        try {
            db.beginTransaction();
            String tableNameTemp = tableName + "_temp";
            // 改表名
            db.execSQL("ALTER TABLE " + tableName + " RENAME TO "
                    + tableNameTemp);

            // 创建表
            db.execSQL(createTableSql);

            // 插入数据
            db.execSQL("INSERT INTO " + tableName + " (" + columns + ")  SELECT " + columns + " FROM " + tableNameTemp);

            // 删除表
            db.execSQL("DROP TABLE IF EXISTS " + tableNameTemp);

            db.setTransactionSuccessful();

        } catch (Exception e) {
            Logger.d("LocalSqLiteHelper.upgradeTables(SQLiteDatabase db, String tableName, String createTableSql, String columns) catch " + e.toString());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 统计日志总数
     *
     * @return
     */
    public int countLogs() {

        int ret = 0;
        try {
            Cursor cursor = database.query("log", null, null, null, null, null,
                    null);
            if (cursor != null) {
                ret = cursor.getCount();
                cursor.close();
            }
        } catch (Throwable e) {
        }

        return ret;
    }

    /**
     * 处理数据库
     */
    public class LogDbHelper extends SQLiteOpenHelper {

        public LogDbHelper(Context context) {
            super(context, "global_log_db", null,1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String sql = "create table if not exists log ( _id integer primary key autoincrement , timestamp long, tag String, message String, level String );";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.d("Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            if (oldVersion < 2) {

                String tname = "log";
                String sql = "create table if not exists log ( _id integer primary key autoincrement , timestamp long, tag String, message String, level String );";
                String columns = getColumnList(db, tname);
                upgradeTable(db, tname, sql, columns);

            }
        }

    }

    /**
     * 打开数据库
     *
     * @param context
     */
    public final void openDatabase(Context context) {
        try {
            LogDbHelper helper = new LogDbHelper(context);

            database = helper.getWritableDatabase();
            logQueue = new LinkedBlockingQueue<LogBean>();

            new Thread(new Runnable() {

                @Override
                public void run() {
                    logCount.set(countLogs());
                    while (true) {

                        try {
                            LogBean bean = logQueue.take();
                            writeLog(bean);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                }
            }).start();

        } catch (Throwable e) {
        }
    }

    public final LogBean cursorToBean(Cursor cursor) {
        LogBean bean = new LogBean();
        bean.setTimeStamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
        bean.setTag(cursor.getString(cursor.getColumnIndex("tag")));
        bean.setMessage(cursor.getString(cursor.getColumnIndex("message")));
        bean.setLevel(cursor.getString(cursor.getColumnIndex("level")));
        return bean;
    }

    public final ContentValues toContentValues(LogBean bean) {

        if (bean == null) {
            return null;
        }

        ContentValues cv = new ContentValues();
        cv.put("timestamp", bean.getTimeStamp());
        cv.put("tag", bean.getTag());
        cv.put("message", bean.getMessage());
        cv.put("level", bean.getLevel());

        return cv;

    }

    public interface LogCallback {

        /**
         * 回调方法
         *
         * @param logBeans
         */
        void onLogsLoaded(List<LogBean> logBeans);
    }
}
