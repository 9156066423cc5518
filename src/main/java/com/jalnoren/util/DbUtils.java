/*
 * Opens, closes and queries an SQLiteDatabase: checking for rows, and deleting old or all rows.
 * Table and column names are concatenated into the SQL, and only the values in hasMatchingRows are
 * bound as arguments. The two delete methods close the database they are handed, while the query
 * methods leave it open.
 */
package com.jalnoren.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 数据库工具类
 */
public class DbUtils {

    /**
     * The instance is created once, when getInstance first loads this holder class, and class
     * initialisation keeps that creation single even across threads.
     */
    private static class InstanceHolder {
        private static final DbUtils instance = new DbUtils();
    }

    private DbUtils() {
    }

    public static DbUtils getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 打开数据库
     */
    public SQLiteDatabase openDatabase(String sqlfilename) {
        // Without CREATE_IF_NECESSARY the file must already exist; a missing one makes the call
        // throw.
        return SQLiteDatabase.openDatabase(sqlfilename, null, SQLiteDatabase.OPEN_READWRITE);

    }

    /**
     * 关闭数据库
     */
    public SQLiteDatabase closeDatabase(SQLiteDatabase db) {
        // Returns null after closing an open database, otherwise the argument as passed. Only the
        // return value is cleared, so callers should assign it back to their own variable.
        if (db != null && db.isOpen()) {
            db.close();
            db = null;
        }
        return db;
    }

    /**
     * 表记录是否为空
     */
    public boolean isTableEmpty(SQLiteDatabase db, String tableName) {
        int count = 0;
        String search = "select * from ".concat(tableName).concat(";");
        Cursor cursor = db.rawQuery(search, null);
        cursor.moveToFirst();
        // Counts rows by walking the cursor. With no rows, moveToFirst lands after the last
        // position, the loop never runs and true is returned.
        while (!cursor.isAfterLast()) {
            cursor.moveToNext();
            count++;
        }
        cursor.close();
        return (count == 0);
    }

    /**
     * 是否有此数据行
     */
    public boolean hasMatchingRows(SQLiteDatabase db, String tableName, HashMap<String, String> hm) {
        int count = 0;
        String query = "select * from ".concat(tableName).concat(" ");
        ArrayList<String> argsList = null;
        String[] args = null;

        if (hm != null) {
            if (hm.size() > 0) {
                // 拼where
                int i = 0;
                argsList = new ArrayList<String>();
                String wheredynamic = "where ";
                Set<Map.Entry<String, String>> set = hm.entrySet();
                Iterator<Map.Entry<String, String>> it = set.iterator();
                while (it.hasNext()) {
                    // 拼接and
                    if (i > 0)
                        wheredynamic += "and ";
                    // 取出条目
                    Map.Entry<String, String> entry = it.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // 拼接参数
                    argsList.add(value);
                    // Key and value are added in the same step, so each ? stays paired with its
                    // value: {id=5} gives 'select * from T where id = ? ;' with args [5]. A null
                    // or empty map adds no where clause, so any row matches.
                    wheredynamic += key + " = ? ";
                    i++;
                }
                query += wheredynamic;
            }
        }
        query += ";";
        Cursor cursor = null;
        if (argsList == null) {
            cursor = db.rawQuery(query, null);
        } else {
            // ArrayList转换为数组
            args = new String[argsList.size()];
            argsList.toArray(args);
            cursor = db.rawQuery(query, args);
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            cursor.moveToNext();
            count++;
        }
        cursor.close();
        return (count > 0);
    }

    /**
     * 清除N天前数据
     */
    public void deleteDataOlderThanDays(SQLiteDatabase db, String tableName, String dateTime, int days) {

        // Builds 'delete from T where julianday(datetime('now','localtime'))-julianday(col) > N;'.
        // The difference is in fractional days, so with days = 3 a row stamped 3.5 days ago is
        // deleted and one stamped 3 days ago is kept.
        String query = "delete from ".concat(tableName).concat(" where").concat(" julianday(datetime('now','localtime'))").concat("-").concat("julianday").concat("(").concat(dateTime).concat(")")
                .concat(" > ").concat(Integer.toString(days)).concat(";");

        // The transaction is marked successful only when execSQL did not throw, so endTransaction
        // rolls back after a logged exception.
        db.beginTransaction();
        try {
            db.execSQL(query);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLog.logError("===============================");
            AppLog.logError("[deleteNDaysAgoData] exception");
            AppLog.logError("===============================");
            e.printStackTrace();
        }
        db.endTransaction();
        // The caller's database is closed here, and clearTable does the same, so it must be
        // reopened before further use.
        db.close();
    }

    /**
     * 清空表全记录
     */
    public void clearTable(SQLiteDatabase db, String tableName) {

        String query = "delete from ".concat(tableName).concat(";");

        db.beginTransaction();
        try {
            db.execSQL(query);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLog.logError("===============================");
            AppLog.logError("[cleanTable] exception");
            AppLog.logError("===============================");
            e.printStackTrace();
        }
        db.endTransaction();
        db.close();
    }

}
