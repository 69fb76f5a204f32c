/*
 * Stores each user's UserInfoResult, serialized with SerializerUtil, in the user_info table keyed
 * by open id. It takes the database straight from getWritableDatabase or getReadableDatabase and
 * closes it at the end of each method. It does not use the open count kept by openDatabase and
 * closeDatabase. createOrUpdateUserInfo reads the stored text first and writes only when that text
 * is missing or different.
 */
package com.caltevan.gz.ticket.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caltevan.gz.ticket.data.bean.UserInfoResult;

public class UserInfoDao {

    public static final String TABLE_NAME = "user_info";

    public static final String OPEN_ID = "open_id";

    public static final String USER_INFO_RESULT = "user_info_result";

    private final String tag = UserInfoDao.class.getSimpleName();

    private SQLiteDatabase database;

    private SQLiteHelper helper;

    public UserInfoDao(Context context) {
        helper = SQLiteHelper.getInstance(context);
    }

    /**
     * 创建
     *
     * @return true, 数据有更新  false, 数据无更新
     */
    public boolean createOrUpdateUserInfo(String openId, UserInfoResult userInfoResult) {
        // Returns false when the stored data is unchanged, and also when serializing or writing
        // throws.
        boolean b = true;
        // Read first: getUserSerializeInfo closes its database before this method opens one for
        // writing.
        String record = getUserSerializeInfo(openId);
        database = helper.getWritableDatabase();

        try {
            String result = SerializerUtil.Serialize(userInfoResult);
            if (record == null) {
                String sql = String.format("INSERT INTO %s VALUES(?,?)", TABLE_NAME);
                // The values follow the column order, open_id then user_info_result.
                database.execSQL(sql, new Object[]{openId, result});
            } else if (!record.equals(result)) {
                String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", TABLE_NAME, USER_INFO_RESULT, OPEN_ID);
                database.execSQL(sql, new Object[]{result, openId});
            } else {
                b = false;
            }
        } catch (Exception e) {
            Log.e(tag, "createOrUpdateUserInfo Exception: " + e.toString());
            return false;
        } finally {
            database.close();
        }
        return b;
    }


    /**
     * 删除
     */
    public void deleteUserInfo(String openId) {
        // Deleting an open id that is not stored changes nothing and raises no error.
        database = helper.getWritableDatabase();
        String sql = String.format("delete from %s where %s=? ", TABLE_NAME, OPEN_ID);
        database.execSQL(sql, new Object[]{openId});
        database.close();
    }


    /**
     * 查找
     */
    public UserInfoResult getUserInfo(String opendId) {
        Cursor cursor = null;
        UserInfoResult userInfoResult = null;
        database = helper.getReadableDatabase();
        String sql = String.format("SELECT * FROM %s WHERE %s=?", TABLE_NAME, OPEN_ID).toString();
        try {
            cursor = database.rawQuery(sql, new String[]{opendId});
            // open_id is the primary key, so at most one row matches. No match, or a failed
            // deserialization, returns null.
            while (cursor.moveToNext()) {
                userInfoResult = (UserInfoResult) SerializerUtil.Deserialize(cursor.getString(cursor.getColumnIndex(USER_INFO_RESULT)));
            }
        } catch (Exception e) {
            Log.e(tag, "getUserInfo Exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return userInfoResult;
    }

    /**
     * 查找
     */
    public String getUserSerializeInfo(String opendId) {
        Cursor cursor = null;
        String record = null;
        database = helper.getReadableDatabase();
        String sql = String.format("SELECT * FROM %s WHERE %s=?", TABLE_NAME, OPEN_ID);
        try {
            cursor = database.rawQuery(sql, new String[]{opendId});
            while (cursor.moveToNext()) {
                record = cursor.getString(cursor.getColumnIndex(USER_INFO_RESULT));
            }
        } catch (Exception e) {
            Log.e(tag, "getUserSerializeInfo Exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return record;
    }
}
