/*
 * Persists a single default City as serialized text in the default_city table. A write compares
 * the new serialized text with the stored text and then inserts, updates or skips. A read
 * deserializes the stored text back into a City, and the delete runs only when a City can be read.
 * Each call opens and closes its own handle through the helper, so the comparison read must finish
 * before the write opens its handle.
 */
package com.caltevan.gz.ticket.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caltevan.gz.ticket.data.bean.City;

public class DefaultCityDao {
    public static final String TABLE_NAME = "default_city";
    public static final String CITY = "city";
    /**
     * The log tag is taken from UserInfoDao, so messages from this class appear under that name.
     */
    private final String logTag = UserInfoDao.class.getSimpleName();
    private SQLiteHelper dbHelper;
    private SQLiteDatabase database;

    public DefaultCityDao(Context context) {
        this.dbHelper = SQLiteHelper.getInstance(context);
    }

    public boolean createOrUpdateCity(City city) {
        // This read runs before the writable handle is opened, because it closes the shared
        // database field when done.
        String currentSerializeInfo = getCitySerialize();

        database = dbHelper.getWritableDatabase();
        try {
            String sql;
            String insertSerializeInfo = SerializerUtil.Serialize(city);
            if (currentSerializeInfo == null) {
                sql = String.format("INSERT INTO %s VALUES('%s')", TABLE_NAME, insertSerializeInfo);
            } else if (!currentSerializeInfo.equals(insertSerializeInfo)) {
                // There is no WHERE clause, so every row receives the new text.
                sql = String.format("UPDATE %s SET %s='%s'", TABLE_NAME, CITY, insertSerializeInfo);
            } else {
                // Matching text writes nothing and returns false; exceptions are likewise logged
                // and return false.
                return false;
            }
            database.execSQL(sql);
        } catch (Exception e) {
            Log.e(logTag, "createOrUpdateCity Exception: " + e.toString());
            return false;
        } finally {
            database.close();
        }

        return true;
    }

    public void deleteCityInfo() {
        // The delete is skipped when no row exists or the stored text does not deserialize to a
        // City.
        if (getCity() == null)
            return;

        database = dbHelper.getWritableDatabase();
        String sql = String.format("delete from %s ", TABLE_NAME);
        database.execSQL(sql);
        database.close();
    }

    public City getCity() {
        database = dbHelper.getReadableDatabase();
        String sql = String.format("SELECT * FROM %s", TABLE_NAME).toString();

        Cursor cursor = null;
        City city = null;
        try {
            cursor = database.rawQuery(sql, null);
            // Keeps the last row's City; unlike getAdvertise, a null deserialization here replaces
            // an earlier result.
            while (cursor.moveToNext()) {
                String cityInfo = cursor.getString(cursor.getColumnIndex(CITY));
                city = (City) SerializerUtil.Deserialize(cityInfo);
            }
        } catch (Exception e) {
            Log.e(logTag, "getCity Exception: " + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
            database.close();
        }

        return city;
    }

    public String getCitySerialize() {
        database = dbHelper.getReadableDatabase();
        String sql = String.format("SELECT * FROM %s ", TABLE_NAME);

        Cursor cursor = null;
        String result = null;
        try {
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // Returns the last row's text or null, and null tells createOrUpdateCity to insert
                // rather than update.
                result = cursor.getString(cursor.getColumnIndex(CITY));
            }
        } catch (Exception e) {
            Log.e(logTag, "getCitySerialize Exception: " + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
            database.close();
        }

        return result;
    }
}
