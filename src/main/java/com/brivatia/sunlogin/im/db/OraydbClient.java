/*
 * Stores and reads visit records in the conver_data table through OraySqliteHelper. Each public
 * method opens a fresh writable database, does one operation and closes it again. As a result, no
 * connection outlives a call, and the methods need no particular call order. insert adds a row,
 * clearConvers removes every row for a target id, and getConvers returns all rows as VisitInfo
 * objects, newest start time first.
 */
package com.brivatia.sunlogin.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivatia.sunlogin.pojo.VisitInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OraydbClient {

    private static final String SEARCH_SQL_TITLE = "SELECT * FROM ";

    private SQLiteDatabase sqlitedatabase;
    private OraySqliteHelper dbhelper;
    private Context context;

    public OraydbClient(Context context) {
        this.context = context;
    }

    /**
     * Builds a new helper on every call; opening the database for the first time runs
     * OraySqliteHelper.onCreate, which creates the table.
     */
    private void opendb(Context context) {
        dbhelper = new OraySqliteHelper(context);
        sqlitedatabase = dbhelper.getWritableDatabase();
    }

    public void insert(String targetId, String name, long startTime, long endTime) {
        opendb(context);
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(OraySqliteHelper.TARGET_ID, String.valueOf(targetId));
        contentvalues.put(OraySqliteHelper.NAME, name);
        // The image column is always written as an empty string, and getConvers never reads it
        // back.
        contentvalues.put(OraySqliteHelper.IMG, "");
        contentvalues.put(OraySqliteHelper.START_TIME, startTime);
        contentvalues.put(OraySqliteHelper.END_TIME, endTime);
        sqlitedatabase.insert(OraySqliteHelper.CHAT_MSG_DB_TABLE, null, contentvalues);
        closedb();
    }

    public List<VisitInfo> getConvers() {
        List<VisitInfo> visitInfos = new ArrayList<>();
        try {
            opendb(context);
            // Reads every row with no filter or order; ordering is applied afterwards in Java.
            Cursor cursor = sqlitedatabase.rawQuery(SEARCH_SQL_TITLE + OraySqliteHelper.CHAT_MSG_DB_TABLE, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    VisitInfo visitInfo = new VisitInfo();
                    // Columns are looked up by name, so they must match the names
                    // OraySqliteHelper.onCreate used.
                    visitInfo.setTargetId(cursor.getString(cursor.getColumnIndex(OraySqliteHelper.TARGET_ID)));
                    visitInfo.setVisitName(cursor.getString(cursor.getColumnIndex(OraySqliteHelper.NAME)));
                    visitInfo.setVisitTime(cursor.getLong(cursor.getColumnIndex(OraySqliteHelper.START_TIME)));
                    visitInfo.setEndTime(cursor.getLong(cursor.getColumnIndex(OraySqliteHelper.END_TIME)));
                    visitInfos.add(visitInfo);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Sorts descending by visit time, which is filled from the start time column: times
            // 100, 300 and 200 come out as 300, 200, 100.
            Collections.sort(visitInfos, (o1, o2) -> {
                long visitTime1 = o1.getVisitTime();
                long visitTime2 = o2.getVisitTime();
                return Long.compare(visitTime2, visitTime1);
            });

            // Runs in finally so the database is closed on both the success and the failure path.
            closedb();
        }
        return visitInfos;
    }

    public void clearConvers(String targetId) {
        opendb(context);
        // Deletes every row whose targetId equals the argument, duplicates included; an id with no
        // rows deletes nothing.
        sqlitedatabase.delete(OraySqliteHelper.CHAT_MSG_DB_TABLE, OraySqliteHelper.TARGET_ID + OraySqliteHelper.SQL_LINK,
                new String[]{targetId});
        closedb();
    }

    private void closedb() {
        // The check avoids calling close on a handle that is already closed.
        if (sqlitedatabase.isOpen()) {
            sqlitedatabase.close();
        }
    }
}
