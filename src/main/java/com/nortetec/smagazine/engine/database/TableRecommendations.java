/*
 * Stores recommended ad entries (AdInfo) in the SQLite table store_recommends and reads them back.
 * onCreate and onUpgrade build or rebuild the schema. Apart from _id, every column is TEXT.
 * recommendationInfoToValues writes numeric fields as decimal strings, and
 * cursorToRecommendationInfo parses them back with Integer.parseInt. The insert, query and delete
 * methods are synchronized on the one shared instance. Each takes a DatabaseManager and gives an
 * empty or false result when it or its database is null. Rows are read back in _id order, which is
 * insertion order because the key is AUTOINCREMENT.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 推荐广告 TABLE
 * 
 */
public class TableRecommendations {

	// TABLE NAME
	static final String TABLE_NAME = "store_recommends";

	/**
	 * 表定义各字段接口
	 */
	protected interface RecommendationColumns extends BaseColumns {
		/** 推荐ID */
		final static String RECOMMEND_ID = "recommend_id";
		/** 杂志ID */
		final static String MAGAZINE_ID = "magazine_id";
		/** 杂志项ID */
		final static String ITEM_ID = "item_id";
		/** 推荐追加资源链接 */
		final static String URL = "url";
		/** 杂志名称 */
		final static String NAME = "name";
		/** 推荐描述 */
		final static String DESCRIPTION = "description";
		/** 推荐图片下载路径显示在客户端的推荐位子 */
		final static String IMG = "img";
		/** 推荐显示顺序 */
		final static String ORDER_NUM = "order_num";
		/** 推荐类型 */
		final static String TYPE = "type";
		/** 推荐创建日期 */
		final static String CREATE_DATE = "create_date";
		/** 推荐修改日期 */
		final static String MODIFY_DATA = "modify_date";
		/** 推荐日期 */
		final static String RECOMMEND_DATE = "recommend_date";
	}
	
	/**
	 * Single shared instance, created lazily by instance(). The accessor is synchronized, so two
	 * threads cannot each create their own object.
	 */
	private static volatile TableRecommendations mInstance;

	public static synchronized TableRecommendations instance() {
		if (mInstance == null) {
			mInstance = new TableRecommendations();
		}
		return mInstance;
	}
	
	public void onCreate(SQLiteDatabase db) {

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ");
		sb.append(TABLE_NAME); // table name

		sb.append("(");

		// _id is the only typed column. AUTOINCREMENT gives each new row a larger id than any
		// before it, and getRecommendationInfos relies on that for its ordering.
		sb.append(RecommendationColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");

		sb.append(RecommendationColumns.CREATE_DATE + " TEXT,");

		sb.append(RecommendationColumns.DESCRIPTION + " TEXT,");

		sb.append(RecommendationColumns.IMG + " TEXT,");

		sb.append(RecommendationColumns.ITEM_ID + " TEXT,");

		sb.append(RecommendationColumns.MAGAZINE_ID + " TEXT,");

		sb.append(RecommendationColumns.MODIFY_DATA + " TEXT,");

		sb.append(RecommendationColumns.NAME + " TEXT,");

		// order_num is stored as TEXT, so an SQL sort on it would compare strings, putting "10"
		// before "9". Reading it back goes through Integer.parseInt.
		sb.append(RecommendationColumns.ORDER_NUM + " TEXT,");

		sb.append(RecommendationColumns.RECOMMEND_DATE + " TEXT,");

		sb.append(RecommendationColumns.RECOMMEND_ID + " TEXT,");

		sb.append(RecommendationColumns.TYPE + " TEXT,");

		sb.append(RecommendationColumns.URL + " TEXT"); // end field

		sb.append(");");
		db.execSQL(sb.toString());
	}
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade from version 25 keeps the existing table and its rows. From any other old
		// version the table is dropped and rebuilt empty, so all stored recommendations are lost
		// and must be inserted again.
		if (oldVersion != 25) {
			String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
			db.execSQL(sql);
			onCreate(db);
		}
	}
	
	/**
	 * ContentValues  广告信息的设置
	 * 
	 * @param info     广告信息
	 * @param values   设置的数据
	 */
	private void recommendationInfoToValues(AdInfo info, ContentValues values) {
		values.put(RecommendationColumns.CREATE_DATE, info.getCreateDate());
		values.put(RecommendationColumns.DESCRIPTION, info.getDescription());
		values.put(RecommendationColumns.IMG, info.getImg());
		// Numeric fields are stored as their decimal text; an item id of 42 becomes "42". This
		// matches the TEXT column and the parseInt in cursorToRecommendationInfo.
		values.put(RecommendationColumns.ITEM_ID, String.valueOf(info.getItemId()));
		values.put(RecommendationColumns.MAGAZINE_ID, String.valueOf(info.getMagazineId()));
		values.put(RecommendationColumns.MODIFY_DATA, info.getModifyDate());
		values.put(RecommendationColumns.NAME, info.getName());
		values.put(RecommendationColumns.ORDER_NUM, String.valueOf(info.getOrderNum()));
		values.put(RecommendationColumns.RECOMMEND_DATE, info.getRecommendDate());
		values.put(RecommendationColumns.RECOMMEND_ID, String.valueOf(info.getRecommendId()));
		values.put(RecommendationColumns.TYPE, String.valueOf(info.getType()));
		values.put(RecommendationColumns.URL, info.getURL());
	}
	
	/**
	 * 得到广告信息
	 * 
	 * @param cur
	 * @return 广告信息
	 */
	private AdInfo cursorToRecommendationInfo(Cursor cur) {
		AdInfo info = new AdInfo();
		// Each column is looked up by name, so the conversion does not depend on the column order
		// the query returns.
		int index = cur.getColumnIndex(RecommendationColumns.CREATE_DATE);
		info.setCreateDate(cur.getString(index));

		index = cur.getColumnIndex(RecommendationColumns.DESCRIPTION);
		info.setDescription(cur.getString(index));

		index = cur.getColumnIndex(RecommendationColumns.IMG);
		info.setImg(cur.getString(index));

		index = cur.getColumnIndex(RecommendationColumns.ITEM_ID);
		// parseInt throws NumberFormatException when the stored text is null or not a decimal int.
		// In getRecommendationInfos that exception ends the read inside its catch.
		info.setItemId(Integer.parseInt(cur.getString(index)));

		index = cur.getColumnIndex(RecommendationColumns.MAGAZINE_ID);
		info.setMagazineId(Integer.parseInt(cur.getString(index)));

		index = cur.getColumnIndex(RecommendationColumns.MODIFY_DATA);
		info.setModifyDate(cur.getString(index));

		index = cur.getColumnIndex(RecommendationColumns.NAME);
		info.setName(cur.getString(index));

		index = cur.getColumnIndex(RecommendationColumns.ORDER_NUM);
		info.setOrderNum(Integer.parseInt(cur.getString(index)));

		index = cur.getColumnIndex(RecommendationColumns.RECOMMEND_DATE);
		info.setRecommendDate(cur.getString(index));

		index = cur.getColumnIndex(RecommendationColumns.RECOMMEND_ID);
		info.setRecommendId(Integer.parseInt(cur.getString(index)));

		index = cur.getColumnIndex(RecommendationColumns.TYPE);
		info.setType(Integer.parseInt(cur.getString(index)));

		index = cur.getColumnIndex(RecommendationColumns.URL);
		info.setURL(cur.getString(index));

		return info;
	}
	
	/**
	 * 插入数据更新广告信息
	 * 
	 * @param dm
	 * @param userTicketInfoList
	 * @param number
	 * @return 返回更新后广告数量 
	 */
	public synchronized int insert(DatabaseManager dm, List<AdInfo> userTicketInfoList, int number) {
		int success_number = 0;
		int backstage_count = 0;

		if (dm == null || userTicketInfoList == null || userTicketInfoList.isEmpty()) {
			return success_number;
		}

		backstage_count = userTicketInfoList.size();

		if (backstage_count < 0) {
			return success_number;
		}

		SQLiteDatabase db = dm.getDatabase();
		if (null == db) {
			return success_number;
		}
		// number caps how many leading entries are written, and zero or a negative value means
		// all. With 5 entries and number 3, only indices 0 to 2 are inserted; with number 0, all 5
		// are.
		if (number > 0 && backstage_count > number) {
			backstage_count = number;
		}

		// All ContentValues are built before the transaction opens, so the transaction covers only
		// the inserts themselves.
		ContentValues[] contentValues = new ContentValues[backstage_count];
		for (int i = 0; i < backstage_count; i++) {
			ContentValues values = new ContentValues();
			AdInfo info = userTicketInfoList.get(i);
			recommendationInfoToValues(info, values);
			contentValues[i] = values;
		}

		// The inserts share one transaction. endTransaction in the finally block commits only if
		// setTransactionSuccessful was reached.
		db.beginTransaction();
		try {
			for (ContentValues v : contentValues) {
				long row = db.insert(TABLE_NAME, null, v);
				// SQLiteDatabase.insert returns -1 on failure. Returning 0 here skips
				// setTransactionSuccessful, so endTransaction rolls back every row already
				// inserted in this batch and the caller sees none written.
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
	 * 插入广告信息的设置的数据
	 * 
	 * @param dm
	 * @param info
	 * @return 成功  true
	 * 		     失败  false
	 */
	public synchronized boolean insert(DatabaseManager dm, AdInfo info) {
		if (dm == null || info == null) {
			return false;
		}

		// Unlike the batch version, this runs without an explicit transaction, so the single row
		// is committed on its own.
		SQLiteDatabase db = dm.getDatabase();
		if (null == db) {
			return false;
		}

		ContentValues values = new ContentValues();
		recommendationInfoToValues(info, values);
		try {

			long row = db.insert(TABLE_NAME, null, values);

			// insert reports failure as -1 rather than throwing, so a failed insert and an
			// exception both end in false.
			return row >= 0 ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * 得到所有信息
	 * 
	 * @param dm
	 * @return ArrayList<AdInfo>  广告信息列表
	 */
	public synchronized ArrayList<AdInfo> getRecommendationInfos(DatabaseManager dm) {
		ArrayList<AdInfo> Recommendation_list = new ArrayList<AdInfo>();

		if (dm == null) {
			return Recommendation_list;
		}

		SQLiteDatabase db = dm.getDatabase();

		if (null == db) {
			return Recommendation_list;
		}

		String selection = null;
		String selectionArgs[] = null;
		Cursor cur = null;

		try {

			// Null selection and args read every row, and ordering by _id returns the entries in
			// insertion order.
			cur = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, RecommendationColumns._ID + " asc");
			// moveToFirst is false for an empty table, which leaves the list empty. If converting
			// a row throws, the catch keeps the rows already added and skips the rest.
			if (cur != null && cur.moveToFirst()) {
				do {
					AdInfo item = cursorToRecommendationInfo(cur);
					Recommendation_list.add(item);
				} while (cur.moveToNext());
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// clean up ...

			if (cur != null) {
				// The cursor is closed in the finally block on every path, including after a
				// conversion failure.
				cur.close();
			}
		}
		return Recommendation_list;
	}
	
	/**
	 * 删除表中的数据信息
	 * 
	 * @param dm
	 * @param recommendation_id
	 * @return 成功  true
	 *           失败  false
	 */
	public synchronized boolean delete(DatabaseManager dm, int recommendation_id) {

		boolean ret = false;

		// -1 is treated as no id and rejected without touching the database.
		if (dm == null || recommendation_id == -1) {
			return ret;
		}

		SQLiteDatabase db = dm.getDatabase();

		if (null == db) {
			return ret;
		}

		// recommend_id was written by String.valueOf, so Integer.toString produces the same text
		// and the equality match works. The column is not unique, so every row with that id is
		// deleted.
		String whereClause = RecommendationColumns.RECOMMEND_ID + "=?";
		String whereArgs[] = { Integer.toString(recommendation_id) };

		try {
			int count = db.delete(TABLE_NAME, whereClause, whereArgs);
			// True when at least one row was removed. An exception is swallowed and leaves the
			// result false.
			ret = count <= 0 ? false : true;

		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * 删除所有表中的信息
	 * 
	 * @param dm
	 */
	public synchronized void delete(DatabaseManager dm) {

		if (dm == null) {
			return;
		}

		SQLiteDatabase db = dm.getDatabase();

		if (null == db) {
			return;
		}

		// A null where clause and null args delete every row but keep the table itself.
		String whereClause = null;
		String whereArgs[] = null;

		try {
			db.delete(TABLE_NAME, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
