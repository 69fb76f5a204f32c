/*
 * Stores one advertisement configuration as a serialized string in the advertise table and reads
 * it back. A write compares the new serialized text with the stored text: it inserts when the
 * table is empty, updates when the text differs and does nothing when it matches. Every method
 * opens its own handle through the helper, keeps it in the database field and closes it before
 * returning, so calls run one after another rather than sharing a connection.
 */
package com.caltevan.gz.ticket.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caltevan.gz.ticket.data.bean.AdvertiseConfigResult;

public class AdvertiseDao {
    public static final String TABLE_NAME = "advertise";
    public static final String ADVERTISE_RESULT = "advertise_result";
    private final String logTag = AdvertiseDao.class.getSimpleName();
    private SQLiteHelper dbHelper;
    private SQLiteDatabase database;

    public AdvertiseDao(Context context) {
        this.dbHelper = SQLiteHelper.getInstance(context);
    }

    public boolean createOrUpdateAdvertise(AdvertiseConfigResult result) {
        // This read must happen before the writable handle is opened, because it reuses and closes
        // the database field; run afterwards, it would close the handle that execSQL needs.
        String currentSerializeInfo = getAdvertiseSerializeInfo();

        database = dbHelper.getWritableDatabase();
        try {
            String sql;
            String insertSerializeInfo = SerializerUtil.Serialize(result);
            if (currentSerializeInfo == null) {
                sql = String.format("INSERT INTO %s VALUES('%s')", TABLE_NAME, insertSerializeInfo);
            } else if (!currentSerializeInfo.equals(insertSerializeInfo)) {
                // There is no WHERE clause, so every row in the table receives the new text.
                sql = String.format("UPDATE %s SET %s='%s'", TABLE_NAME, ADVERTISE_RESULT, insertSerializeInfo);
            } else {
                // Identical text writes nothing and returns false; the finally block still closes
                // the handle.
                return false;
            }
            database.execSQL(sql);
        } catch (Exception e) {
            Log.e(logTag, "createOrUpdateAdvertise Exception: " + e.toString());
            // Serialization or SQL failures are logged and reported as false.
            return false;
        } finally {
            database.close();
        }

        return true;
    }

    public void deleteAdvertise() {
        // The delete is skipped when nothing deserializes, including when a row exists but its
        // text cannot be turned back into an object.
        if (getAdvertise() == null)
            return;

        database = dbHelper.getWritableDatabase();
        String sql = String.format("delete from %s  ", TABLE_NAME);
        database.execSQL(sql);
        database.close();
    }

    public AdvertiseConfigResult getAdvertise() {
        database = dbHelper.getReadableDatabase();
        String sql = String.format("SELECT * FROM %s ", TABLE_NAME).toString();

        Cursor cursor = null;
        AdvertiseConfigResult result = null;
        try {
            cursor = database.rawQuery(sql, null);
            // Walks every row and keeps the last one that deserializes to non-null. With no rows
            // or a read error, the result stays null.
            while (cursor.moveToNext()) {
                String config = cursor.getString(cursor.getColumnIndex(ADVERTISE_RESULT));
                AdvertiseConfigResult config1 = (AdvertiseConfigResult) SerializerUtil.Deserialize(config);
                if (config1 != null)
                    result = config1;
            }
        } catch (Exception e) {
            Log.e(logTag, "getAdvertise Exception: " + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
            database.close();
        }

        return result;
    }

    public String getAdvertiseSerializeInfo() {
        database = dbHelper.getReadableDatabase();
        String sql = String.format("SELECT * FROM %s ", TABLE_NAME);

        Cursor cursor = null;
        String result = null;
        try {
            cursor = database.rawQuery(sql, null);
            // The last row's text wins. Null means an empty table or a failed query, and
            // createOrUpdateAdvertise treats it as a signal to insert.
            while (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(ADVERTISE_RESULT));
            }
        } catch (Exception e) {
            Log.e(logTag, "getAdvertiseSerializeInfo Exception: " + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
            database.close();
        }

        return result;
    }
}
