/*
 * Defines the schema of the single conversation-record table in database "convers" at version 1
 * and creates it when the database is first opened. The column name constants are shared with
 * OraydbClient for its inserts, queries and delete clause.
 */
package com.brivatia.sunlogin.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OraySqliteHelper extends SQLiteOpenHelper {

    /**
     * 会话表的表名
     */
    public static final String CHAT_MSG_DB_TABLE = "conver_data";

    public static final String TARGET_ID = "targetId";
    public static final String NAME = "name";
    public static final String IMG = "img";
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";

    /**
     * Appended to a column name to form a one-parameter where clause, e.g. TARGET_ID + SQL_LINK
     * gives "targetId=?".
     */
    public static final String SQL_LINK = "=?";

    private Context context;

    public OraySqliteHelper(Context context) {
        super(context, "convers", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + CHAT_MSG_DB_TABLE + " (_id integer primary key autoincrement,"
                + TARGET_ID + " text,"
                + NAME + " text,"
                + IMG + " text,"
                + START_TIME + " long,"
                + END_TIME + " long)");
    }

    /**
     * With the version fixed at 1 this is not reached, and a higher version would leave the
     * existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
