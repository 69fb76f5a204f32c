/*
 * Stores one serialized IndexResult in the single-column index_result table and reads it back.
 * Each method borrows the shared database through SQLiteHelper.openDatabase and gives it back with
 * closeDatabase, so calls stay balanced on the helper's open count. createOrUpdateIndex compares
 * the stored serialized string with the new one to choose between insert, update or doing nothing.
 * getIndex turns the stored text back into an object with SerializerUtil.
 */
package com.caltevan.gz.ticket.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caltevan.gz.ticket.data.bean.IndexResult;

public class IndexResultDao {

    public static final String TABLE_NAME = "index_result";

    public static final String OPEN_ID = "open_id";

    public static final String INDEX_RESULT = "index_result";

    private final String tag = IndexResultDao.class.getSimpleName();

    private SQLiteDatabase database;

    private SQLiteHelper helper;

    public IndexResultDao(Context context) {
        helper = SQLiteHelper.getInstance(context);
    }

    /**
     * Returns true when a row was inserted or changed. Returns false when the new serialization
     * equals the stored one, and also when serializing or writing throws, so false does not prove
     * the row is unchanged.
     */
    public boolean createOrUpdateIndex(IndexResult indexResult) {
        boolean b = true;
        // Read before openDatabase; getIndexSerialize opens and closes its own counted handle.
        String record = getIndexSerialize();
        database = helper.openDatabase();

        try {
            String result = SerializerUtil.Serialize(indexResult);
            if (record == null) {
                // The table has a single column, so the insert supplies only the serialized text.
                // URL-encoded output contains no quote character that could end the literal early.
                String sql = String.format("INSERT INTO %s VALUES('%s')", TABLE_NAME, result);
                database.execSQL(sql);
            } else if (!record.equals(result)) {
                // There is no WHERE clause, so every row in the table takes the new value.
                String sql = String.format("UPDATE %s SET %s='%s'", TABLE_NAME, INDEX_RESULT, result, OPEN_ID);
                database.execSQL(sql);
            } else {
                b = false;
            }
        } catch (Exception e) {
            Log.e(tag, "createOrUpdateIndex Exception: " + e.toString());
            return false;
        } finally {
            helper.closeDatabase();
        }
        return b;
    }

    public void deleteIndexInfo() {
        database = helper.openDatabase();
        String sql = String.format("delete from %s ", TABLE_NAME);
        database.execSQL(sql);
        helper.closeDatabase();
    }

    public IndexResult getIndex() {
        Cursor cursor = null;
        IndexResult indexResult = null;
        database = helper.openDatabase();
        String sql = String.format("SELECT * FROM %s ", TABLE_NAME, OPEN_ID).toString();
        try {
            cursor = database.rawQuery(sql, null);
            // If several rows exist, the loop keeps the last one. An empty table gives null. A
            // failed deserialization gives null, or the value already read from an earlier row.
            while (cursor.moveToNext()) {
                indexResult = (IndexResult) SerializerUtil.Deserialize(cursor.getString(cursor.getColumnIndex(INDEX_RESULT)));
            }
        } catch (Exception e) {
            Log.e(tag, "getIndex Exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.closeDatabase();
        }
        return indexResult;
    }

    /**
     * Returns the raw serialized text without deserializing it, so createOrUpdateIndex can compare
     * plain strings. Returns null when the table is empty or the query fails.
     */
    public String getIndexSerialize() {
        Cursor cursor = null;
        String record = null;
        database = helper.openDatabase();
        String sql = String.format("SELECT * FROM %s ", TABLE_NAME, OPEN_ID);
        try {
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                record = cursor.getString(cursor.getColumnIndex(INDEX_RESULT));
            }
        } catch (Exception e) {
            Log.e(tag, "getIndexSerialize Exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.closeDatabase();
        }
        return record;
    }


}
