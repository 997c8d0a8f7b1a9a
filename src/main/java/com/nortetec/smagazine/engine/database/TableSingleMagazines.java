/*
 * Stores single magazine issues (SingleMagazineInfo), including their download and trial state, in
 * the SQLite table single_magazine, keyed by ItemId. Writes go through toColumnValues, which
 * reduces the output of CommonUtils.getContentValues to the SingleMagazineColumns names. Reads
 * rebuild each row with CommonUtils.getClassObject. Because ItemId is the primary key, a second
 * insert of the same item fails, so an existing row is changed through updateSingleMagazineInfo.
 * Every statement uses mTableName, and the data methods are synchronized on the shared instance,
 * returning empty or false results when the DatabaseManager or its database is null.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.SingleMagazineInfo;
import com.nortetec.smagazine.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * 单本杂志 TABLE
 * 
 */
public class TableSingleMagazines {

	// TABLE NAME
	static final String TABLE_NAME = "single_magazine";

	/**
	 * 表定义各字段接口
	 */
	protected interface SingleMagazineColumns extends BaseColumns {
		/** 杂志项ID */
		final static String ITEM_ID = "ItemId";
		/** 是否订阅用户 */
		final static String IS_SUB = "IsSub";
		/** 建立日期 */
		final static String CREATE_DATE = "CreateDate";
		final static String ISSUE = "Issue";
		/** 介绍内容 */
		final static String ITEM_DESCRIPTION = "ItemDescription";
		/** 发行年份 */
		final static String ITEM_YEAR = "ItemYear";
		/** 最后修正日期 */
		final static String MODIFY_DATE = "ModifyDate";
		/** 定价 */
		final static String PRICE = "Price";
		final static String IS_JOIN_VIP_CLUB = "IsJoinVIP";
		/** 状态 */
		final static String STATE = "State";
		/** 试读的文件名称 */
		final static String TRIAL = "Trial";
		/** 试读的混合档长度 */
		final static String TRIAL_MIX_LENGTH = "TrialMixLength";
		/** 试读的混合档路径 */
		final static String TRIAL_MIX_PATH = "TrialMixPath";
		/** 杂志ID */
		final static String MAGAZINE_ID = "MagazineId";
		/** 杂志名称 */
		final static String MAGAZINE_NAME = "MagazineName";
		/** 杂志项名称 */
		final static String TITLE = "Title";
		/** 杂志封面图片名称 */
		final static String ITEM_COVER = "ItemCover";
		/** 下载开始时间 */
		final static String START_DOWNLOAD_TIME = "StartDownloadTime";
		/** 混合档总长度 */
		final static String MIX_LENGTH = "MixLength";
		/** 混合档当前已下载的长度（杂志大小） */
		final static String CURRENT_SIZE = "CurrentSize";
		/** 购买时间 */
		final static String BUY_TIME = "BuyTime";
		/** 当前杂志下载状态 */
		final static String CURRENT_STATE = "CurrentState";
		final static String IS_TRIAL = "isTrial";
		/** 是否有试读 */
		final static String IS_HAS_TRIAL = "IsHasTrial";
		/** 下载进度 */
		final static String DOWNLOAD_PROGRESS = "DownloadProgress";
		final static String MIX = "Mix";
		/** 文件保存名称 */
		final static String FILE_NAME = "FileName";
		/** 发行日期 */
		final static String PUBLISH_DATE = "PublishDate";
		final static String VERSION = "Version";
		/** (01:byCount 按期数 总期为例, 02:byMonth 按月数 月为例) */
		final static String ITEM_TYPE_NAME = "item_type_name";
	}
	
	/**
	 * Shared instance built by double-checked locking in instance(). volatile makes the fully
	 * constructed object visible to threads that skip the lock.
	 */
	private static volatile TableSingleMagazines mInstance;
	/**
	 * Table name read by every statement here, including schema creation and upgrade.
	 */
	protected String mTableName = TABLE_NAME;

	public static TableSingleMagazines instance() {
		if (mInstance == null) {
			synchronized (TableSingleMagazines.class) {
				if (mInstance == null) {
					mInstance = new TableSingleMagazines();
				}
			}
		}
		return mInstance;
	}

	protected TableSingleMagazines() {
	}

	public void onCreate(SQLiteDatabase db) {
		//PRIMARY KEY
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ");
		sb.append(mTableName); // table name
		sb.append("(");
		// ItemId is the primary key and the table has no _id column, so inserting an ItemId that
		// is already stored fails.
		sb.append(SingleMagazineColumns.ITEM_ID + " TEXT PRIMARY KEY,");
		
		sb.append(SingleMagazineColumns.IS_SUB + " TEXT,");

		sb.append(SingleMagazineColumns.CREATE_DATE + " TEXT,");

		sb.append(SingleMagazineColumns.ISSUE + " TEXT,");

		sb.append(SingleMagazineColumns.ITEM_DESCRIPTION + " TEXT,");

		sb.append(SingleMagazineColumns.ITEM_YEAR + " TEXT,");

		sb.append(SingleMagazineColumns.MODIFY_DATE + " TEXT,");

		sb.append(SingleMagazineColumns.PRICE + " TEXT,");
		
		sb.append(SingleMagazineColumns.IS_JOIN_VIP_CLUB + " TEXT,");
		
		sb.append(SingleMagazineColumns.STATE + " TEXT,");
		
		sb.append(SingleMagazineColumns.TRIAL + " TEXT,");
		
		sb.append(SingleMagazineColumns.TRIAL_MIX_LENGTH + " TEXT,");
		
		sb.append(SingleMagazineColumns.TRIAL_MIX_PATH + " TEXT,");
		
		sb.append(SingleMagazineColumns.MAGAZINE_ID + " TEXT,");

		sb.append(SingleMagazineColumns.MAGAZINE_NAME + " TEXT,");

		sb.append(SingleMagazineColumns.TITLE + " TEXT,");

		sb.append(SingleMagazineColumns.ITEM_COVER + " TEXT,");

		sb.append(SingleMagazineColumns.START_DOWNLOAD_TIME + " TEXT,");

		sb.append(SingleMagazineColumns.MIX_LENGTH + " TEXT,");

		sb.append(SingleMagazineColumns.CURRENT_SIZE + " TEXT,");

		sb.append(SingleMagazineColumns.BUY_TIME + " TEXT,");
		
		sb.append(SingleMagazineColumns.CURRENT_STATE + " TEXT,");
		
		sb.append(SingleMagazineColumns.IS_TRIAL + " TEXT,");
		
		sb.append(SingleMagazineColumns.IS_HAS_TRIAL + " TEXT,");
		
		sb.append(SingleMagazineColumns.DOWNLOAD_PROGRESS + " TEXT,");
		
		sb.append(SingleMagazineColumns.MIX + " TEXT,");
		
		sb.append(SingleMagazineColumns.FILE_NAME + " TEXT,");
		
		sb.append(SingleMagazineColumns.PUBLISH_DATE + " TEXT,");
		
		sb.append(SingleMagazineColumns.VERSION + " TEXT,");
		
		sb.append(SingleMagazineColumns.ITEM_TYPE_NAME + " TEXT"); // end field

		sb.append(");");
		db.execSQL(sb.toString());
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade from version 25 keeps the stored issues. Any other old version drops the
		// table and recreates it empty, losing download and purchase state along with it.
		if (oldVersion != 25) {
			String sql = "DROP TABLE IF EXISTS " + mTableName;
			db.execSQL(sql);
			onCreate(db);
		}
	}

	/**
	 * 插入杂志信息
	 * 
	 * @param dm
	 * @param singleMagazineInfoList 杂志列表
	 * @param number 数量
	 */
	public synchronized int insert(DatabaseManager dm, List<SingleMagazineInfo> singleMagazineInfoList, int number) {
		int success_number = 0;
		int all_count = 0;

		if (dm == null || singleMagazineInfoList == null || singleMagazineInfoList.isEmpty()) {
			return success_number;
		}

		all_count = singleMagazineInfoList.size();

		if (all_count < 0) {
			return success_number;
		}

		SQLiteDatabase db = dm.getDatabase();
		if (null == db) {
			return success_number;
		}
		// When number is positive, only the first number entries are written; zero or less writes
		// the whole list. For example, 6 issues with number 4 inserts indices 0 to 3.
		if (number > 0 && all_count > number) {
			all_count = number;
		}

		// The values are built before the transaction opens, so the transaction covers only the
		// inserts.
		ContentValues[] contentValues = new ContentValues[all_count];
		for (int i = 0; i < all_count; i++) {
			SingleMagazineInfo info = singleMagazineInfoList.get(i);
			ContentValues values = toColumnValues(info);
			contentValues[i] = values;
		}

		db.beginTransaction();
		try {
			for (ContentValues v : contentValues) {
				long row = db.insert(mTableName, null, v);
				// insert returns -1 on a duplicate ItemId, among other failures. Returning 0 skips
				// setTransactionSuccessful, so the whole batch is rolled back. For example, a
				// batch of 3 whose second item is already stored writes nothing and returns 0.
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
	 * 插入一个杂志信息
	 * 
	 * @param dm
	 * @param info  杂志信息
	 */
	public synchronized boolean insert(DatabaseManager dm, SingleMagazineInfo info) {
		if (dm == null || info == null) {
			return false;
		}

		SQLiteDatabase db = dm.getDatabase();
		if (null == db) {
			return false;
		}
		
		ContentValues values = toColumnValues(info);
		try {
			// Not wrapped in a transaction. An ItemId that is already stored makes insert return
			// -1 and the method return false, so existing items must go through
			// updateSingleMagazineInfo.
			long row = db.insert(mTableName, null, values);
			return row >= 0 ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 更新单个杂志信息
	 * 
	 * @param dm
	 * @param info 杂志信息
	 */
	public synchronized boolean updateSingleMagazineInfo(DatabaseManager dm, SingleMagazineInfo info) {
		boolean ret = false;

		if (dm == null || info == null) {
			return ret;
		}

		SQLiteDatabase db = dm.getDatabase();
		if (null == db) {
			return ret;
		}

		String whereClause = SingleMagazineColumns.ITEM_ID + "=?";
		// The row is found by ItemId as text. Since ItemId is the primary key, at most one row can
		// match.
		String whereArgs[] = { String.valueOf(info.getItemId()) };

		// Every column present in the filtered values is overwritten with the value taken from
		// info.
		ContentValues values = toColumnValues(info);

		try {
			int count = db.update(mTableName, values, whereClause, whereArgs);
			// True only when exactly one row changed. A count of 0 means the item is not stored
			// yet and must be added with insert.
			ret = count == 1 ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 得到所有杂志信息
	 * 
	 * @param dm
	 */
	public synchronized ArrayList<SingleMagazineInfo> getSingleMagazineInfos(DatabaseManager dm) {
		ArrayList<SingleMagazineInfo> magazine_list = new ArrayList<SingleMagazineInfo>();

		if (dm == null) {
			return magazine_list;
		}

		SQLiteDatabase db = dm.getDatabase();

		if (null == db) {
			return magazine_list;
		}

		String selection = null;
		String selectionArgs[] = null;
		Cursor cur = null;

		try {
			// the table has no _id column, so order by insertion via rowid
			cur = db.query(mTableName, null, selection, selectionArgs, null, null, "rowid asc");
			if (cur != null && cur.moveToFirst()) {
				do {
					// If converting any row fails, the loop ends in the catch and keeps the issues
					// already read.
					SingleMagazineInfo item = (SingleMagazineInfo) CommonUtils.getClassObject(cur, SingleMagazineInfo.class);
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
	 * 查找杂志信息
	 * 
	 * @param dm
	 * @param magazineId 杂志ID
	 */
	public synchronized ArrayList<SingleMagazineInfo> getSingleMagazineInfos(DatabaseManager dm, int magazineId) {
		ArrayList<SingleMagazineInfo> magazine_list = new ArrayList<SingleMagazineInfo>();

		if (dm == null) {
			return magazine_list;
		}

		SQLiteDatabase db = dm.getDatabase();
		if (null == db) {
			return magazine_list;
		}

		Cursor cursor = null;

		String whereClause = SingleMagazineColumns.MAGAZINE_ID + "=?";
		String whereArgs[] = { Integer.toString(magazineId) };

		try {
			// MagazineId is compared as its decimal string. No order is given, so the order of the
			// returned issues is left to SQLite.
			cursor = db.query(mTableName, null, whereClause, whereArgs, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					SingleMagazineInfo item = (SingleMagazineInfo) CommonUtils.getClassObject(cursor, SingleMagazineInfo.class);
					magazine_list.add(item);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// clean up ...

			if (cursor != null) {
				cursor.close();
			}
		}

		return magazine_list;
	}

	/**
	 * 删除杂志信息
	 * 
	 * @param dm
	 * @param magazineId 杂志ID
	 */
	public synchronized boolean delete(DatabaseManager dm, int magazineId) {

		boolean ret = false;

		// -1 means no magazine and returns false without a query.
		if (dm == null || magazineId == -1) {
			return ret;
		}

		SQLiteDatabase db = dm.getDatabase();

		if (null == db) {
			return ret;
		}

		// Removes every issue of the magazine, which can be several rows. The result is true when
		// any row was deleted; an exception is swallowed and leaves false.
		String whereClause = SingleMagazineColumns.MAGAZINE_ID + "=?";
		String whereArgs[] = { Integer.toString(magazineId) };

		try {
			int count = db.delete(mTableName, whereClause, whereArgs);
			ret = count <= 0 ? false : true;

		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 删除所有杂志信息
	 * 
	 * @param dm
	 */
	public synchronized void delete(DatabaseManager dm) {

		if (dm == null) {
			return;
		}

		SQLiteDatabase db = dm.getDatabase();

		if (null == db) {
			return ;
		}

		// A null where clause clears all rows but keeps the table.
		String whereClause = null;
		String whereArgs[] = null;

		try {
			db.delete(mTableName, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * CommonUtils.getContentValues maps every public field, but this table stores only the
	 * SingleMagazineColumns; the other keys are dropped so the insert or update does not fail.
	 */
	protected ContentValues toColumnValues(SingleMagazineInfo info) {
		ContentValues values = CommonUtils.getContentValues(info);
		// The set holds the values of the constants declared directly in SingleMagazineColumns.
		// getDeclaredFields skips the names inherited from BaseColumns, which fits a table with no
		// _id column.
		Set<String> columns = new HashSet<String>();
		for (Field field : SingleMagazineColumns.class.getDeclaredFields()) {
			try {
				// Interface constants are static, so get(null) reads them without an instance. A
				// field that cannot be read is left out, and its key would then be removed from
				// the values.
				columns.add(String.valueOf(field.get(null)));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// Looping over a copy of the keys lets entries be removed from values without changing the
		// collection being iterated.
		for (String key : new ArrayList<String>(values.keySet())) {
			if (!columns.contains(key)) {
				values.remove(key);
			}
		}
		return values;
	}
}
