/*
 * Keeps each user's contacts in the contact_list table, one row per contact id and open id,
 * holding the serialized ContactModel. A single contact is inserted, updated or left alone by
 * comparing serialized text. createOrUpdateContactList syncs a whole new list by upserting each
 * entry and then deleting stored contacts missing from it. Reads deserialize rows back into
 * models, and getContactList puts the user's own entry first; each method opens and closes its own
 * handle through the shared database field.
 */
package com.caltevan.gz.ticket.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caltevan.gz.ticket.data.bean.ContactModel;
import com.caltevan.gz.ticket.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsListDao {
    public static final String TABLE_NAME = "contact_list";
    public static final String _ID = "_id";
    public static final String OPEN_ID = "open_id";
    public static final String CONTACT_MODEL_DATA = "contact_model_data";

    private final String logTag = ContactsListDao.class.getSimpleName();
    private SQLiteHelper dbHelper;
    private SQLiteDatabase database;

    public ContactsListDao(Context context) {
        this.dbHelper = SQLiteHelper.getInstance(context);
    }

    public boolean createOrUpdateContact(String openId, ContactModel contactModel) {
        // This lookup runs before getWritableDatabase because it closes the shared database field
        // when it finishes.
        String currentSerializeInfo = getContactSerializeInfo(contactModel.getId(), openId);
        database = dbHelper.getWritableDatabase();
        try {
            String sql;
            Object[] bindArgs;
            String insertSerializeInfo = SerializerUtil.Serialize(contactModel);
            if (currentSerializeInfo == null) {
                // The insert is positional, so the bind order _id, open_id, data must match the
                // table's column order.
                sql = String.format("INSERT INTO %s VALUES(?,?,?)", TABLE_NAME);
                // String.valueOf turns a null id or open id into the text "null", which is what
                // gets stored and later matched.
                bindArgs = new Object[]{String.valueOf(contactModel.getId()), String.valueOf(openId), String.valueOf(insertSerializeInfo)};
            } else if (!currentSerializeInfo.equals(insertSerializeInfo)) {
                sql = String.format("UPDATE %s SET %s=? WHERE %s=? and  %s=?", TABLE_NAME, CONTACT_MODEL_DATA, _ID, OPEN_ID);
                bindArgs = new Object[]{String.valueOf(insertSerializeInfo), String.valueOf(contactModel.getId()), String.valueOf(openId)};
            } else {
                // Unchanged text writes nothing and returns false, which createOrUpdateContactList
                // reads as "no change".
                return false;
            }
            database.execSQL(sql, bindArgs);
        } catch (Exception e) {
            Log.e(logTag, "createOrUpdateContactList Exception: " + e.toString());
            return false;
        } finally {
            database.close();
        }

        return true;
    }

    /**
     * 1.先循环一遍整个新的联系人List
     * 2.对当前的联系人进行创建或更新
     * 3.根据新的联系列表集合生成一个Map
     * 4.遍历当前联系人列表，如果当前联系人不存在于新的联系人List中，则删除掉当前联系人
     *
     * @param openId   用户ID
     * @param contacts 新的联系人列表
     */
    public boolean createOrUpdateContactList(String openId, List<ContactModel> contacts) {
        // The snapshot is taken before any upserts, so the delete pass compares against what was
        // stored at the start.
        List<ContactModel> currentContactList = getContactList(openId);
        Map<String, ContactModel> contactModelMap = new HashMap<>();

        // Becomes true if at least one contact was inserted, updated or deleted; an unchanged list
        // returns false.
        boolean isSuccess = false;
        for (ContactModel contactModel : contacts) {
            // A contact without an id takes its userId, so the map key, the stored _id and the
            // later delete check all see the same value.
            if (TextUtil.isEmptyString(contactModel.getId()))
                contactModel.setId(contactModel.getUserId());
            // With duplicate ids the map keeps the last contact, and each one is upserted in turn,
            // so the later write replaces the earlier row.
            contactModelMap.put(contactModel.getId(), contactModel);
            if (createOrUpdateContact(openId, contactModel))
                isSuccess = true;
        }

        for (ContactModel contactModel : currentContactList) {
            // 如果更新的联系人中没有当前的联系人则需要将其删除
            if (contactModelMap.get(contactModel.getId()) == null) {
                deleteContactInfo(contactModel.getId(), openId);
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    public void deleteContactInfo(String contactId, String openId) {
        // Removes only the row matching both the contact id and the open id; nothing happens when
        // no row matches.
        database = dbHelper.getWritableDatabase();
        String sql = String.format("delete from %s where %s=? and %s=?", TABLE_NAME, _ID, OPEN_ID);
        database.execSQL(sql, new Object[]{String.valueOf(contactId), String.valueOf(openId)});
        database.close();
    }

    public ContactModel getContactInfo(String contactId, String openId) {
        database = dbHelper.getReadableDatabase();
        String sql = String.format("SELECT * FROM %s WHERE %s=? and %s=?",
                TABLE_NAME, _ID, OPEN_ID).toString();

        Cursor cursor = null;
        ContactModel contactModel = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(contactId), String.valueOf(openId)});
            // If several rows share the key, the last one deserialized is returned; null means no
            // match or a read failure.
            while (cursor.moveToNext()) {
                String contactInfo = cursor.getString(cursor.getColumnIndex(CONTACT_MODEL_DATA));
                contactModel = (ContactModel) SerializerUtil.Deserialize(contactInfo);
            }
        } catch (Exception e) {
            Log.e(logTag, "getContactInfo Exception: " + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
            database.close();
        }

        return contactModel;
    }

    public List<ContactModel> getContactList(String openId) {
        database = dbHelper.getReadableDatabase();
        // Rows are sorted by _id ascending, which sets the order of the other contacts in the
        // returned list.
        String sql = String.format("SELECT * FROM %s WHERE %s=?order by %s asc",
                TABLE_NAME, OPEN_ID, _ID);

        Cursor cursor = null;
        List<ContactModel> contactModelList = new ArrayList<ContactModel>();
        ContactModel userSelfModel = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(openId)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String contactInfo = cursor.getString(cursor.getColumnIndex(CONTACT_MODEL_DATA));
                    ContactModel contactModel = (ContactModel) SerializerUtil.Deserialize(contactInfo);
                    // A contact with no id, or whose id equals its userId, is treated as the
                    // user's own entry. If several qualify, only the last one read is kept.
                    if (TextUtil.isEmptyString(contactModel.getId()) || contactModel.getId().equals(contactModel.getUserId())) {
                        userSelfModel = contactModel;
                    } else {
                        contactModelList.add(contactModel);
                    }
                }

                // The own entry is inserted at index 0, so it leads the list when present.
                if (userSelfModel != null)
                    contactModelList.add(0, userSelfModel);
            }
        } catch (Exception e) {
            // An exception, such as a row that deserializes to null, stops reading. The contacts
            // gathered so far are returned without the own entry moved to the front.
            Log.e(logTag, "getContactList Exception: " + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
            database.close();
        }

        return contactModelList;
    }

    public String getContactSerializeInfo(String contactId, String openId) {
        database = dbHelper.getReadableDatabase();
        String sql = String.format("SELECT * FROM %s WHERE %s=? and %s=?",
                TABLE_NAME, _ID, OPEN_ID);

        Cursor cursor = null;
        String result = null;
        try {
            // Returns the raw stored text rather than a model, so createOrUpdateContact can
            // compare it with freshly serialized text. Null means no matching row or a failed
            // query.
            cursor = database.rawQuery(sql, new String[]{String.valueOf(contactId), String.valueOf(openId)});
            while (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(CONTACT_MODEL_DATA));
            }
        } catch (Exception e) {
            Log.e(logTag, "getContactInfo Exception: " + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
            database.close();
        }

        return result;
    }
}
