/*
 * Opens the app's SQLite database through one shared helper and creates its three tables: token,
 * crash info and orders. getInstance names the database file after the token_info constant.
 * onCreate and onUpgrade both run the same CREATE TABLE IF NOT EXISTS script, so an upgrade only
 * adds missing tables and keeps existing rows.
 */
package com.cmcm.game.center.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cmcm.game.center.utils.Logger;

public class DBHelper extends SQLiteOpenHelper {
  /** 数据库版本号 */
  private final static int DATABASE_VERSION = 1;

  private static DBHelper instance = null;

  /**
   * Lazily builds the single helper. It is synchronized so two threads cannot create two helpers
   * for the same file, and later calls ignore their context.
   */
  public static synchronized DBHelper getInstance(Context context) {
    if (instance == null) {
      instance = new DBHelper(context, DBHelper.Tables.TABLE_TOKEN_INFO, true);
    }
    return instance;
  }

  public DBHelper(Context context, String name, boolean needRemoveOldDbFile) {
    super(context, name, null, DATABASE_VERSION);
  }

  public interface Tables {
    public static final String TABLE_TOKEN = "table_token";

    public static final String TABLE_TOKEN_INFO = "token_info";

    public static final String TABLE_CRASH_INFO = "table_crash_info";

    public static final String TABLE_ORDER_INFO = "table_order";
  }

  public interface TableColumns {

  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    createTables(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    Logger.log("DBHelper", "database onUpgrade");
    createTables(db);
  }

  private static void createTables(SQLiteDatabase db) {
    /** caching the token for local storage */
    String tokenSql = "CREATE TABLE IF NOT EXISTS " + Tables.TABLE_TOKEN
        + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "token_type INTEGER," + "token TEXT);";
    db.execSQL(tokenSql);

    String crashSql = "CREATE TABLE IF NOT EXISTS "
        + Tables.TABLE_CRASH_INFO
        + " (ctime TEXT,"
        + "uid TEXT,"
        + "client_id TEXT,"
        + "client_os INTEGER,"
        + "client_ver TEXT,"
        + "client_os_ver TEXT,"
        + "model TEXT,"
        + "device_id TEXT,"
        + "exception TEXT"
        + ");";
    db.execSQL(crashSql);

    // transaction_id INTEGER PRIMARY KEY makes that column SQLite's rowid, so inserting order 1234
    // returns row id 1234, and a second insert with 1234 fails on the key.
    String orderSql = "CREATE TABLE IF NOT EXISTS "
        + Tables.TABLE_ORDER_INFO
        + " (transaction_id INTEGER PRIMARY KEY ,receipt TEXT);";
    db.execSQL(orderSql);
  }
}
