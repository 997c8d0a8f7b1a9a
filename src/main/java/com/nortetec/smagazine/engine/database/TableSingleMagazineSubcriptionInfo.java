/*
 * Keeps subscription plans (MagazineSubcriptionInfo) for each magazine in the SQLite table
 * single_magazine_subcription. CommonUtils.getContentValues turns a plan into ContentValues, and
 * CommonUtils.getClassObject turns a row back into a plan. onCreate fixes the schema to the
 * SubcriptionInfoColumns names, all TEXT. Every statement uses mTableName. The data methods are
 * synchronized on the shared instance, look plans up by MagazineId, and return empty or false
 * results when the DatabaseManager or its database is null.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.MagazineSubcriptionInfo;
import com.nortetec.smagazine.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 杂志订阅信息 TABLE
 */
public class TableSingleMagazineSubcriptionInfo {

	// TABLE NAME
	static final String TABLE_NAME = "single_magazine_subcription";

	/**
	 * 表定义各字段接口
	 */
	protected interface SubcriptionInfoColumns extends BaseColumns {
		/** 杂志ID */
		final static String MAGAZINEID = "MagazineId";
		/** 杂志订阅ID */
		final static String MAGAZINESUBID = "MagazineSubId";
		/** 将购买此杂志定订后的有效期[月] */
		final static String MONTHCOUNT = "MonthCount";
		/** 定订限量 */
		final static String LIMITCOUNT = "LimitCount";
		/** 定价 */
		final static String PRICE = "Price";
		/** 定阅套餐名称 */
		final static String SUBNAME = "SubName";
		/** 画面显示套餐说明文字用, 一般X个月套餐
		范例:
			3个月套餐 (排除VIP)
			6个月套餐 (排除VIP)
			12个月套餐 (排除VIP)
			VIP 12个月套餐
			VIP 永久套餐
			 */
		final static String SUBMODELID = "SubModelId";
		/** 00:MonthCount 个月定阅服务, 01:Limit 为可下载杂志的总期数, 02: 本期号(单期/电子版) */
		final static String SUBCRIPTIONTYPE = "SubcriptionType";
		/** 建立日期 */
		final static String CREATEDATE = "CreateDate";
	}
	
	/**
	 * Lazily created shared instance. The constructor is private, so instance() is the only way to
	 * obtain it.
	 */
	private static volatile TableSingleMagazineSubcriptionInfo mInstance;
	/**
	 * Table name read by every statement in this class, including onCreate and onUpgrade.
	 */
	protected String mTableName = TABLE_NAME;

	public static TableSingleMagazineSubcriptionInfo instance() {
		if (mInstance == null) {
			mInstance = new TableSingleMagazineSubcriptionInfo();
		}
		return mInstance;
	}

	private TableSingleMagazineSubcriptionInfo() {
	}

	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ");
		sb.append(mTableName); // table name

		sb.append("(");

		sb.append(SubcriptionInfoColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");

		sb.append(SubcriptionInfoColumns.CREATEDATE + " TEXT,");

		sb.append(SubcriptionInfoColumns.LIMITCOUNT + " TEXT,");

		sb.append(SubcriptionInfoColumns.MAGAZINEID + " TEXT,");
		
		sb.append(SubcriptionInfoColumns.MAGAZINESUBID + " TEXT,");

		sb.append(SubcriptionInfoColumns.MONTHCOUNT + " TEXT,");
		
		sb.append(SubcriptionInfoColumns.PRICE + " TEXT,");
		
		sb.append(SubcriptionInfoColumns.SUBMODELID + " TEXT,");

		sb.append(SubcriptionInfoColumns.SUBNAME + " TEXT,");
		
		sb.append(SubcriptionInfoColumns.SUBCRIPTIONTYPE + " TEXT"); // end field

		sb.append(");");
		db.execSQL(sb.toString());
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade from version 25 keeps the table. Any other old version drops it and
		// recreates it empty, discarding all stored plans.
		if (oldVersion != 25) {
			String sql = "DROP TABLE IF EXISTS " + mTableName;
			db.execSQL(sql);
			onCreate(db);
		}
	}

	/**
	 * 插入杂志订阅信息
	 */
	public synchronized int insert(DatabaseManager dm, List<MagazineSubcriptionInfo> magazineSubcriptionInfoList, int number) {
		int success_number = 0;
		int all_count = 0;

		if (dm == null || magazineSubcriptionInfoList == null || magazineSubcriptionInfoList.isEmpty()) {
			return success_number;
		}

		all_count = magazineSubcriptionInfoList.size();

		if (all_count < 0) {
			return success_number;
		}

		SQLiteDatabase db = dm.getDatabase();
		if (null == db) {
			return success_number;
		}
		// When number is positive, only the first number entries are written; zero or less inserts
		// the whole list. For example, 4 plans with number 2 writes the first 2.
		if (number > 0 && all_count > number) {
			all_count = number;
		}

		ContentValues[] contentValues = new ContentValues[all_count];
		for (int i = 0; i < all_count; i++) {
			MagazineSubcriptionInfo info = magazineSubcriptionInfoList.get(i);
			// The values go to insert exactly as getContentValues builds them, with no filtering
			// against the column set. A key with no matching column makes that insert fail.
			ContentValues values = CommonUtils.getContentValues(info);
			contentValues[i] = values;
		}

		db.beginTransaction();
		try {
			for (ContentValues v : contentValues) {
				long row = db.insert(mTableName, null, v);
				// A failed insert returns 0 before setTransactionSuccessful, so endTransaction in
				// the finally block rolls back the rows already added. An exception has the same
				// result through the catch.
				if (row < 0) {
					return 0;
				} else {
					success_number++;
				}
			}
			db.setTransactionSuccessful();
			return success_number;
		} catch (Exception e) {
			e.printStackTrace();
			success_number = 0;
		} finally {
			db.endTransaction();
		}

		return success_number;
	}

	/**
	 * 插入单个杂志订阅信息
	 */
	public synchronized boolean insert(DatabaseManager dm, MagazineSubcriptionInfo info) {
		if (dm == null || info == null) {
			return false;
		}

		SQLiteDatabase db = dm.getDatabase();
		if (null == db) {
			return false;
		}
		
		// Written outside any explicit transaction. A failed insert is reported as -1 and turned
		// into false.
		ContentValues values = CommonUtils.getContentValues(info);
		try {

			long row = db.insert(mTableName, null, values);

			return row >= 0 ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 获得杂志订阅信息，根据杂志ID来查找 
	 */
	public synchronized ArrayList<MagazineSubcriptionInfo> getMagazineSubcriptionInfos(DatabaseManager dm, int magazineId) {
		ArrayList<MagazineSubcriptionInfo> magazine_list = new ArrayList<MagazineSubcriptionInfo>();

		if (dm == null) {
			return magazine_list;
		}

		SQLiteDatabase db = dm.getDatabase();

		if (null == db) {
			return magazine_list;
		}

		String whereClause = SubcriptionInfoColumns.MAGAZINEID + "=?";
		String whereArgs[] = { Integer.toString(magazineId) };
		Cursor cur = null;

		try {

			// MagazineId is stored as text, so the id is compared as its decimal string. Matching
			// plans come back in _id order, which is insertion order.
			cur = db.query(mTableName, null, whereClause, whereArgs, null, null, SubcriptionInfoColumns._ID + " asc");
			if (cur != null && cur.moveToFirst()) {
				do {
					// Each row becomes a plan object through getClassObject. An exception from it
					// ends the loop and keeps the plans already collected.
					MagazineSubcriptionInfo item = (MagazineSubcriptionInfo) CommonUtils.getClassObject(cur, MagazineSubcriptionInfo.class);
					magazine_list.add(item);
				} while (cur.moveToNext());
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// clean up ...

			if (cur != null) {
				cur.close();
			}
		}
		return magazine_list;
	}

	/**
	 * 删除某个杂志订阅数据 
	 */
	public synchronized boolean delete(DatabaseManager dm, int magazineId) {

		boolean ret = false;

		// -1 means no magazine and returns false without running a query.
		if (dm == null || magazineId == -1) {
			return ret;
		}

		SQLiteDatabase db = dm.getDatabase();
		if (null == db) {
			return ret;
		}

		// Deletes every plan of the given magazine, not a single plan. The result is true when at
		// least one row was removed, and false when none matched or an exception was swallowed.
		String whereClause = SubcriptionInfoColumns.MAGAZINEID + "=?";
		String whereArgs[] = { Integer.toString(magazineId) };

		try {
			int count = db.delete(mTableName, whereClause, whereArgs);
			ret = count <= 0 ? false : true;

		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 删除所有杂志订阅数据 
	 */
	public synchronized void delete(DatabaseManager dm) {

		if (dm == null) {
			return;
		}

		SQLiteDatabase db = dm.getDatabase();

		if (null == db) {
			return ;
		}

		// A null where clause removes all rows but keeps the table.
		String whereClause = null;
		String whereArgs[] = null;

		try {
			db.delete(mTableName, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
