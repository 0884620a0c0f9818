/*
 * Stores, updates, removes and lists order receipts in the order table, keyed by transaction id.
 * The constructor puts the shared DBHelper in a static field, so an OrderDao must be built once
 * before any static method runs, or those methods fail with a NullPointerException. Every method
 * takes the same lock, opens the database, runs one statement and closes the database in finally,
 * so calls from different threads run one after another.
 */
package com.cmcm.game.center.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.cmcm.game.center.model.SerializableOrder;
import com.cmcm.game.center.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class OrderDao {

    private static DBHelper dbHelper;
    
    /**
     * Serializes every database call in this class, including the close at the end of each.
     */
    private static final Object lock = new Object();

    public OrderDao(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }
    
    /**
     * Returns the new row id, which equals the transaction id because that column is the rowid.
     * Returns -1 when the insert fails, for example on a duplicate transaction id. The order must
     * not be null, since it is read before any check.
     */
    public static long insertOrder(SerializableOrder order) {
        long rowId = -1;
        Logger.log("DBAction", "table transaction_id:" + order.getTransactionId());
        Logger.log("DBAction", "table receipt:" + order.getReceipt());
        ContentValues values = new ContentValues();
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                values.put("transaction_id", order.getTransactionId());
                values.put("receipt", order.getReceipt());
                rowId =  db.insert(DBHelper.Tables.TABLE_ORDER_INFO, null, values);
            } catch (SQLiteConstraintException e) {
                Logger.log("DBAction", "" + e.getMessage());
            } catch (SQLiteException e) {
                Logger.log("DBAction", "" + e.getMessage());
            } finally {
                db.close();
            }
        }
        return rowId;

    }
    
    /**
     * Returns the number of rows removed: 1 when the id was stored, 0 when not, and -1 if SQLite
     * threw.
     */
    public static int deleteOrder(long transactionId) {
        int id = -1;
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                id = db.delete(DBHelper.Tables.TABLE_ORDER_INFO, "transaction_id=?", new String[] { String.valueOf(transactionId) });
            } catch (SQLiteException e) {
                Logger.log("DBAction", e.getMessage());
            } finally {
                db.close();
            }
        }
        return id;
    }
    
    /**
     * Replaces only the receipt of the row with the order's transaction id. A null order or an
     * unknown id changes nothing, and the update count is not returned.
     */
    public static void updateOrder(SerializableOrder order) {
        if (order != null) {
            synchronized (lock) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                try {
                    values.put("receipt", order.getReceipt());
                    db.update(DBHelper.Tables.TABLE_ORDER_INFO, values, "transaction_id=?", new String[] { String.valueOf(order.getTransactionId()) });
                } catch (SQLiteConstraintException e) {
                    Logger.log("DBAction", "" + e.getMessage());
                } catch (SQLiteException e) {
                    Logger.log("DBAction", "" + e.getMessage());
                } finally {
                    db.close();
                }
            }
        }
    }

    /**
     * Builds one SerializableOrder per row, and an empty table gives an empty list. The list is
     * handed back only after the finally block has closed both the cursor and the database.
     */
    public static List queryOrders() {
        List list = new ArrayList();
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from "+DBHelper.Tables.TABLE_ORDER_INFO,null);
            Logger.log("DBAction", "queryCmTable:cursor:"+cursor);
            try {
                while (cursor.moveToNext()) {
                    SerializableOrder info = new SerializableOrder();
                    long transactionId = cursor.getLong(cursor.getColumnIndexOrThrow("transaction_id"));
                    String receipt = cursor.getString(cursor.getColumnIndexOrThrow("receipt"));
                    Logger.log("DBAction", "queryCmTable:transactionId:"+transactionId);
                    info.setTransactionId(transactionId);
                    info.setReceipt(receipt);
                    Logger.log("DBAction", "queryCmTable:receipt:"+receipt);
                    list.add(info);
                    Logger.log("DBAction", "order Table:table size:" + list.size());
                }
                return list;
            } finally {
                closeCursor(cursor);
                db.close();
            }
        }

    }
    
    /**
     * Tolerates a null cursor and logs instead of throwing, so a failing cursor close cannot stop
     * db.close() from running.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable th) {
                Logger.log("DBAction", "关闭数据库操作失败" + th);
            }
        }
    }
}
