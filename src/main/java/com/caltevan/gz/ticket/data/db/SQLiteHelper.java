/*
 * Opens the app's single SQLite database and defines its tables. Callers get the shared instance
 * from getInstance and must pair every openDatabase with exactly one closeDatabase. The first open
 * of a round obtains the writable database and the matching last close closes it, so overlapping
 * DAO calls share one connection.
 */
package com.caltevan.gz.ticket.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class SQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "db_newTickets.db";

	private static final int DATABASE_VERSION  = 4;

	// 创建主题联系人
	private static final String SPEC_CONTACT_LIST = "create table if not exists contact_list " +
			"(_id string primary key not null," +
			"open_id string," +
			"contact_model_data string);";


	// 用户信息
	private static final String USERINFO = "create table if not exists user_info " +
			"(open_id string primary key not null," +
			"user_info_result string);";

	// 默认选中城市
	private static final String DEFAULT_CITY = "create table if not exists default_city " +
			"(city string);";

	// 首页返回结果
	private static final String INDEX_RESULT = "create table if not exists index_result " +
			"(index_result string);";

	// 广告
	private static final String ADVERTISE = "create table if not exists advertise " +
			"(advertise_result string);";
	// 动态订单
	private static final String ORDER_LIST = "create table if not exists orderList (" +
			"order_id string primary key not null," +
			"sort string," +
			"order_list_data string);";

	private SQLiteDatabase database;
	
	private static SQLiteHelper sharedInstance;
	
	/**
	 * Counts openDatabase calls not yet matched by closeDatabase. The database is open only while
	 * this count is above zero.
	 */
	private AtomicInteger openCount = new AtomicInteger();

	public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	private SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private void createOrderListTable(SQLiteDatabase db){
		//动态订单表
		db.execSQL(ORDER_LIST);
	}

	/**
	 * Double-checked creation, so only the Context passed on the first call builds the instance.
	 * Contexts passed on later calls are ignored.
	 */
	public static SQLiteHelper getInstance(Context context){
		if (sharedInstance == null){
			synchronized (SQLiteHelper.class) {
				if (sharedInstance == null){
					sharedInstance = new SQLiteHelper(context);
				}
			}
		}
		return sharedInstance;
	}

	public synchronized void closeDatabase(){
		if (openCount.decrementAndGet() == 0){
			database.close();
		}
	}




	@Override
	public void onCreate(SQLiteDatabase db) {
		// 主题联系人
		db.execSQL(SPEC_CONTACT_LIST);
		// 用户信息
		db.execSQL(USERINFO);

		// 默认选中城市
		db.execSQL(DEFAULT_CITY);
		// 首页返回结果
		db.execSQL(INDEX_RESULT);
		// 广告
		db.execSQL(ADVERTISE);
		//order
		db.execSQL(ORDER_LIST);
	} 
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade to version 4 adds the orderList table. onCreate then runs every create
		// statement, and their if-not-exists clauses leave existing tables and data untouched.
		// This also creates any other table missing from an older schema.
		switch (newVersion){
			case 4:
				createOrderListTable(db);
				break;
		}
		onCreate(db);
	}


	public synchronized SQLiteDatabase openDatabase(){
		if (openCount.incrementAndGet() == 1){
			database = sharedInstance.getWritableDatabase();
		}
		return database;
	}
}
