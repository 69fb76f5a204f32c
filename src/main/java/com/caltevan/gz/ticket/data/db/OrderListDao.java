/*
 * Keeps OrderInfo entries in the orderList table, one row per order id with a sort key and the
 * serialized OrderInfo. createOrUpdateOrderList brings the table in line with a new list. It first
 * takes a snapshot of the stored entries with getOrderList. It then upserts each new entry through
 * createOrUpdateOrder, which reads the existing row with getOrderSerializeInfo and skips identical
 * data. Finally it deletes stored entries whose business type no longer appears. Each method opens
 * and releases its own counted handle from SQLiteHelper before the next one runs.
 */
package com.caltevan.gz.ticket.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caltevan.gz.ticket.data.bean.OrderListInfoResult;
import com.caltevan.gz.ticket.data.bean.OrderListInfoResult.OrderInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListDao {

    public static final String TABLE_NAME = "orderList";
    public static final String ORDER_ID = "order_id";
    public static final String SORT = "sort";
    public static final String ORDER_LIST_DATA = "order_list_data";

    private SQLiteHelper helper;

    private SQLiteDatabase database;

    private final String tag = OrderListDao.class.getSimpleName();

    public OrderListDao(Context context) {
        helper = SQLiteHelper.getInstance(context);
    }

    /**
     * 创建
     *
     * @return true, 数据有更新  false, 数据无更新
     */
    public boolean createOrUpdateOrder(String orderId, String sort, OrderListInfoResult.OrderInfo orderInfo) {
        // False is also returned when serializing or writing throws, so false does not prove the
        // row is unchanged.
        boolean b = true;
        String record = getOrderSerializeInfo(orderId);
        database = helper.openDatabase();

        try {
            String result = SerializerUtil.Serialize(orderInfo);
            if (record == null) {
                String sql = String.format("INSERT INTO %s VALUES(?,?,?)", TABLE_NAME);
                database.execSQL(sql, new Object[]{orderId, sort, result});
            } else if (!record.equals(result)) {
                String sql = String.format("UPDATE %s SET %s=?,%s=? WHERE %s=?", TABLE_NAME, SORT, ORDER_LIST_DATA, ORDER_ID);
                database.execSQL(sql, new Object[]{sort, result, orderId});
            } else {
                b = false;
            }
        } catch (Exception e) {
            Log.e(tag, "createOrUpdateOrderList Exception: " + e.toString());
            return false;
        } finally {
            helper.closeDatabase();
        }
        return b;
    }

    /**
     * 创建 / 更新
     *
     * @return true, 数据有更新  false, 数据无更新
     */
    public boolean createOrUpdateOrderList(List<OrderInfo> listOrder) {
        boolean b = false;
        // Read before any writes, so the deletion pass below compares against the rows stored
        // before this call.
        List<OrderInfo> orderInfoList = getOrderList();
        Map<String, OrderInfo> ordersByType = new HashMap<>();
        String orderId;
        for (OrderInfo info : listOrder) {
            // The business type serves as the order id. Example: the table holds A and B, and the
            // new list holds B and C. B is rewritten only if its serialization differs, C is
            // inserted and A is deleted. The result is true because of the insert and the delete.
            // If the list repeats a business type, both entries are written in turn and the later
            // one stays.
            ordersByType.put(info.getBusinessType(), info);
            orderId = info.getBusinessType();
            if (createOrUpdateOrder(orderId, info.getSort(), info)) {
                b = true;
            }
        }
        for (OrderInfo orderInfo : orderInfoList) {
            OrderInfo orderInfo2 = ordersByType.get(orderInfo.getBusinessType());
            if (orderInfo2 == null) {
                deleteOrderList(orderInfo.getBusinessType());
                b = true;
            }

        }
        return b;
    }


    /**
     * 删除
     */
    public void deleteOrderList(String orderId) {
        database = helper.openDatabase();
        String sql = String.format("delete from %s where %s=?", TABLE_NAME, ORDER_ID);
        database.execSQL(sql, new Object[]{orderId});
        helper.closeDatabase();
    }


    /**
     * 查找
     */
    public List<OrderInfo> getOrderList() {
        List<OrderInfo> listOrderInfo = new ArrayList<>();
        database = helper.openDatabase();
        // The sort column is declared as string, which SQLite gives numeric affinity. Sort values
        // that look like numbers are therefore ordered as numbers, for example 2 before 10.
        String sql = String.format("SELECT * FROM %s order by %s asc", TABLE_NAME, SORT);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // If one row fails to deserialize, the exception ends the loop and the list
                    // keeps only the rows read before it.
                    listOrderInfo.add((OrderInfo) SerializerUtil.Deserialize(cursor.getString(cursor.getColumnIndex(ORDER_LIST_DATA))));
                }
            }
        } catch (Exception e) {
            Log.e(tag, "getOrderList Exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.closeDatabase();
        }
        return listOrderInfo;
    }


    /**
     * 查找
     */
    public String getOrderSerializeInfo(String orderId) {
        Cursor cursor = null;
        String record = null;
        database = helper.openDatabase();
        String sql = String.format("SELECT * FROM %s WHERE %s=? ", TABLE_NAME, ORDER_ID);
        try {
            cursor = database.rawQuery(sql, new String[]{orderId});
            while (cursor.moveToNext()) {
                record = cursor.getString(cursor.getColumnIndex(ORDER_LIST_DATA));
            }
        } catch (Exception e) {
            Log.e(tag, "getOrderSerializeInfo Exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.closeDatabase();
        }
        return record;
    }

    /**
     * 查找
     */
    public String getOrderSoreInfo(String orderId) {
        Cursor cursor = null;
        String record = null;
        database = helper.openDatabase();
        String sql = String.format("SELECT * FROM %s WHERE %s=? ", TABLE_NAME, ORDER_ID);
        try {
            cursor = database.rawQuery(sql, new String[]{orderId});
            while (cursor.moveToNext()) {
                record = cursor.getString(cursor.getColumnIndex(ORDER_LIST_DATA));
            }
        } catch (Exception e) {
            Log.e(tag, "getOrderSerializeInfo Exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.closeDatabase();
        }
        return record;
    }

}
