/*
 * Keeps a local chat store with two tables, chat_table for individual messages and
 * recent_chat_table for per-conversation summaries, and offers generic insert, update, query and
 * delete calls that take a table name with ContentValues or raw SQL. The tables are created by
 * onCreate the first time a readable or writable database is requested. Raising DATABASE_VERSION
 * makes onUpgrade drop both tables and recreate them empty, so stored chats are lost. Apart from
 * the two fetchQuery methods, failures inside these calls are printed and turned into -1 or no
 * result rather than thrown.
 */
package com.tellano.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Holds the local chat tables in tellano_db, which is separate from the prebuilt destinations
 * database. Use getInstance for the one shared instance per process.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Any increase here runs onUpgrade, which discards all rows in both tables.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "tellano_db";

    // Table Names
    private static final String TABLE_RECENT_TABLE = "recent_chat_table";
    private static final String TABLE_CHAT_TABLE = "chat_table";

    private static final String LOG = "DatabaseHelper";

    // Field Create Statements
    private static final String TB_CHAT_DELIVERED = "delivered";
    private static final String TB_CHAT_MESSAGE = "message";
    private static final String TB_CHAT_SENDER = "sender";
    private static final String TB_CHAT_TIME = "time";
    private static final String TB_CHAT_ID = "id";
    private static final String TB_CHAT_SENDTO = "sendTo";
    private static final String TB_CHAT_IS_ONLINE = "isOnline";
    private static final String TB_CHAT_MESSAGE_TYPE = "mesgType";
    private static final String TB_CHAT_FILE_URL = "fileUrl";

    private static final String TB_RECENT_USERID = "userid";
    private static final String TB_RECENT_PIC = "userPic";
    private static final String TB_RECENT_USER_NAME = "userName";
    private static final String TB_RECENT_LAST_MESG = "lastMsg";
    private static final String TB_RECENT_LAST_TIME = "lastTime";
    private static final String TB_RECENT_IS_DELEVERED = "isDelievered";
    private static final String TB_RECENT_SEND_TO = "sentTo";
    private static final String TB_RECENT_FULL_NAME = "fullName";

    // Table Create Statements
    private static final String CREATE_CHAT_TABLE = "CREATE TABLE "
            + TABLE_CHAT_TABLE + "(" + TB_CHAT_DELIVERED + " " + "VARCHHAR" + ", "
            + TB_CHAT_MESSAGE + " " + "VARCHAR" + ", " + TB_CHAT_SENDER + " " + "VARCHAR" + ", "
            + TB_CHAT_TIME + " " + "VARCHAR" + ", "
            + TB_CHAT_ID + " " + "VARCHAR" + ", " + TB_CHAT_SENDTO + " " + "VARCHAR" + ", "
            + TB_CHAT_IS_ONLINE + " " + "VARCHAR" + ", " + TB_CHAT_MESSAGE_TYPE + " " + "VARCHAR" + ", "
            + TB_CHAT_FILE_URL + " " + "VARCHAR"
            + ")";


    private static final String CREATE_RECENT_CHAT_TABLE = "CREATE TABLE "
            + TABLE_RECENT_TABLE + "(" + TB_RECENT_USERID + " " + "VARCHHAR" + ", "
            + TB_RECENT_PIC + " " + "VARCHAR" + ", " + TB_RECENT_USER_NAME + " " + "VARCHAR" + ", "
            + TB_RECENT_LAST_MESG + " " + "VARCHAR" + ", "
            + TB_RECENT_LAST_TIME + " " + "VARCHAR" + ", " + TB_RECENT_IS_DELEVERED + " " + "VARCHAR" + ", "
            + TB_RECENT_SEND_TO + " " + "VARCHAR" + ", " + TB_RECENT_FULL_NAME + " " + "VARCHAR"
            + ")";

    private static DatabaseHelper sAppDbHelper = null;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls cannot build two helpers for the same file.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (sAppDbHelper == null) {
            sAppDbHelper = new DatabaseHelper(context);
        }
        return sAppDbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // creating required tables
        db.execSQL(CREATE_CHAT_TABLE);
        db.execSQL(CREATE_RECENT_CHAT_TABLE);
    }

    /**
     * Ignores the version numbers: every upgrade drops both tables and rebuilds them from the
     * current create statements.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT_TABLE);

        // create new tables
        onCreate(db);
    }


    /**
     * Returns the new row id, or -1 when the insert fails or throws.
     */
    public long insertQuery(ContentValues contentValues, String tablename) throws SQLException {

        long result = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Log.e("in", "inser query");
            result = db.insert(tablename, null, contentValues);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * insertOrThrow raises on constraint or SQL errors, but the catch prints and discards them, so
     * the caller learns nothing about failure.
     */
    public void insertReplaceQuery(ContentValues contentValues, String tablename) throws SQLException {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.insertOrThrow(tablename, null, contentValues);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Updates rows of a table, returns the number of affected rows or -1 on failure
     */

    public int updateQuery(ContentValues values, String tablename, String where, String[] whereField) {
        int updateResult = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // where uses ? placeholders filled from whereField in order, e.g. "id = ?" with
            // {"42"}; a null where updates every row.
            updateResult = db.update(tablename, values, where, whereField);

            Log.e("Update Query ==", "---" + updateResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateResult;
    }

    /**
     * Fetching Information with query string without whereStatement
     */
    public Cursor fetchQuery(String qry) {
        // The returned cursor is already on its first row, so a caller that loops with moveToNext
        // skips that row; the caller owns the cursor and must close it.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(qry, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Fetching Information with query string and whereStatement
     */
    public Cursor fetchQuery(String qry, String[] whereStatement) {
        SQLiteDatabase db = this.getReadableDatabase();

        // whereStatement supplies the values for the ? placeholders in qry, in order.
        Cursor cursor = db.rawQuery(qry, whereStatement);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public void delete(String tableName) {

        SQLiteDatabase db = getWritableDatabase();

        // A null where clause deletes every row but leaves the table in place.
        db.delete(tableName, null, null);
    }

    public int delete(String tableName, String where, String[] whereStatement) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(tableName, where, whereStatement);
    }

    /**
     * Empties both chat tables while keeping their schemas.
     */
    public void clearDatabase() {
        String clearDBQuery = TABLE_CHAT_TABLE;
        delete(clearDBQuery);
        delete(TABLE_RECENT_TABLE);
    }

}
