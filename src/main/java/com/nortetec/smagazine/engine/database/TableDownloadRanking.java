/*
 * Stores MagazineInfo records for a download ranking in the SQLite table
 * magazine_download_ranking, through one lazily created shared instance. onCreate and onUpgrade
 * build or rebuild the table. Writes convert a MagazineInfo into ContentValues with
 * magazineInfoToValues, and reads convert cursor rows back with cursorToMagazineInfo, which falls
 * back to -1 for integer fields that do not parse. Every column is TEXT, so numbers round-trip as
 * strings. Each public data method is synchronized on the instance and returns early when the
 * DatabaseManager or its database is null.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.MagazineInfo;

import java.util.ArrayList;
import java.util.List;

public class TableDownloadRanking {

	static final String TABLE_NAME = "magazine_download_ranking";
	private static volatile TableDownloadRanking mInstance;

	/**
	 * Created on the first call and reused afterwards, so every caller shares the same object and
	 * therefore the same lock for the synchronized methods.
	 */
	public static TableDownloadRanking instance() {
		if (mInstance == null) {
			mInstance = new TableDownloadRanking();
		}
		return mInstance;
	}

	/**
	 * Copies TABLE_NAME so that every statement is built from this field.
	 */
	protected String mTableName = TABLE_NAME;

	/**
	 * Column names are CamelCase strings, unlike the article tables. MagazineId is the column that
	 * updates and deletes match on, though the schema does not make it unique.
	 */
	protected interface MagazineColumns extends BaseColumns {
		// 刊物属性
		String ADMIN_ID = "AdminId";
		String CATEGORY_ID = "CategoryId";
		String CREATE_DATE = "CreateDate";
		String DESCRIPTION = "Description";
		String MAGAZINE_COVER = "MagazineCover";
		String MAGAZINE_ID = "MagazineId";
		String MAGAZINE_NAME = "MagazineName";
		String PUBLISH_DATE = "PublishDate";
		String SUBSCRIBE_TYPE = "SubscribeType";
		String ITEM_COVER = "ItemCover";
		String RANK_ID = "RankId";
	}

	private TableDownloadRanking() {
		super();
	}

	public void onCreate(SQLiteDatabase db) {
		final String sql = "CREATE TABLE " + mTableName + "(" +
				MagazineColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
				MagazineColumns.ADMIN_ID + " TEXT," +
				MagazineColumns.CATEGORY_ID + " TEXT," +
				MagazineColumns.CREATE_DATE + " TEXT," +
				MagazineColumns.DESCRIPTION + " TEXT," +
				MagazineColumns.MAGAZINE_COVER + " TEXT," +
				MagazineColumns.MAGAZINE_ID + " TEXT," +
				MagazineColumns.MAGAZINE_NAME + " TEXT," +
				MagazineColumns.PUBLISH_DATE + " TEXT," +
				MagazineColumns.SUBSCRIBE_TYPE + " TEXT," +
				MagazineColumns.ITEM_COVER + " TEXT," +
				MagazineColumns.RANK_ID + " TEXT);";
		db.execSQL(sql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any old version other than 25 loses the table and its rows and gets an empty one;
		// upgrading from 25 changes nothing.
		if (oldVersion != 25) {
			final String sql = "DROP TABLE IF EXISTS " + mTableName;
			db.execSQL(sql);
			onCreate(db);
		}
	}

	/**
	 * A null magazine or a null values object returns without writing anything. Integer getters
	 * are stored as text, e.g. a category id of 7 becomes "7", which cursorToMagazineInfo parses
	 * back.
	 */
	private void magazineInfoToValues(MagazineInfo magazineInfo, ContentValues initialValues) {
		if (magazineInfo == null || initialValues == null) {
			return;
		}
		initialValues.put(MagazineColumns.ADMIN_ID, String.valueOf(magazineInfo.getAdminId()));
		initialValues.put(MagazineColumns.CATEGORY_ID, String.valueOf(magazineInfo.getCategoryId()));
		initialValues.put(MagazineColumns.CREATE_DATE, magazineInfo.getCreateDate());
		initialValues.put(MagazineColumns.DESCRIPTION, magazineInfo.getDescription());
		initialValues.put(MagazineColumns.MAGAZINE_COVER, magazineInfo.getMagazineCover());
		initialValues.put(MagazineColumns.MAGAZINE_ID, String.valueOf(magazineInfo.getMagazineId()));
		initialValues.put(MagazineColumns.MAGAZINE_NAME, magazineInfo.getMagazineName());
		initialValues.put(MagazineColumns.PUBLISH_DATE, magazineInfo.getPublishDate());
		initialValues.put(MagazineColumns.SUBSCRIBE_TYPE, String.valueOf(magazineInfo.getSubscribeType()));
		initialValues.put(MagazineColumns.ITEM_COVER, magazineInfo.getItemCover());
		initialValues.put(MagazineColumns.RANK_ID, magazineInfo.getRankId());
	}

	/**
	 * Reads the cursor's current row. Each integer column is parsed in its own try block, so text
	 * such as "abc" gives -1 for that field while the rest of the row still loads. A null cell
	 * makes parseInt throw NumberFormatException as well, so it also yields -1.
	 */
	private MagazineInfo cursorToMagazineInfo(Cursor cur) {

		if (cur == null)
			return null;

		MagazineInfo magazineInfo = new MagazineInfo();
		int idx = -1;
		idx = cur.getColumnIndex(MagazineColumns.ADMIN_ID);
		int id = -1;
		try {
			id = Integer.parseInt(cur.getString(idx));
		} catch (NumberFormatException e) {
		}
		magazineInfo.setAdminId(id);

		idx = cur.getColumnIndex(MagazineColumns.CATEGORY_ID);
		id = -1;
		try {
			id = Integer.parseInt(cur.getString(idx));
		} catch (NumberFormatException e) {
		}
		magazineInfo.setCategoryId(id);

		idx = cur.getColumnIndex(MagazineColumns.CREATE_DATE);
		magazineInfo.setCreateDate(cur.getString(idx));

		idx = cur.getColumnIndex(MagazineColumns.DESCRIPTION);
		magazineInfo.setDescription(cur.getString(idx));

		idx = cur.getColumnIndex(MagazineColumns.MAGAZINE_COVER);
		magazineInfo.setMagazineCover(cur.getString(idx));

		idx = cur.getColumnIndex(MagazineColumns.MAGAZINE_ID);
		id = -1;
		try {
			id = Integer.parseInt(cur.getString(idx));
		} catch (NumberFormatException e) {
		}
		magazineInfo.setMagazineId(id);

		idx = cur.getColumnIndex(MagazineColumns.MAGAZINE_NAME);
		magazineInfo.setMagazineName(cur.getString(idx));

		idx = cur.getColumnIndex(MagazineColumns.PUBLISH_DATE);
		magazineInfo.setPublishDate(cur.getString(idx));

		idx = cur.getColumnIndex(MagazineColumns.SUBSCRIBE_TYPE);
		id = -1;
		try {
			id = Integer.parseInt(cur.getString(idx));
		} catch (NumberFormatException e) {
		}
		magazineInfo.setSubscribeType(id);

		idx = cur.getColumnIndex(MagazineColumns.ITEM_COVER);
		magazineInfo.setItemCover(cur.getString(idx));

		idx = cur.getColumnIndex(MagazineColumns.RANK_ID);
		id = -1;
		try {
			id = Integer.parseInt(cur.getString(idx));
		} catch (NumberFormatException e) {
		}
		magazineInfo.setRankId(id);

		return magazineInfo;
	}

	/**
	 * Same batch rule as the article tables: a positive maxCount trims the list to its first
	 * maxCount items, and all rows go into one transaction. The result is the number inserted, or
	 * 0 after any failure, with everything rolled back.
	 */
	public synchronized int insert(DatabaseManager dbManager, List<MagazineInfo> magazineInfoList, int maxCount) {

		if (dbManager == null || magazineInfoList == null || magazineInfoList.isEmpty()) {
			return 0;
		}

		int insertCount = 0;
		final int magazineInfoListSize = magazineInfoList.size();
		SQLiteDatabase db = dbManager.getDatabase();
		if (db == null || magazineInfoListSize < 0) {
			return 0;
		}

		int count = 0;
		if (maxCount > 0 && magazineInfoListSize > maxCount) {
			count = maxCount;
		} else {
			count = magazineInfoListSize;
		}

		int i = 0;
		ContentValues[] array = new ContentValues[count];
		for (i = 0; i < count; i++) {
			MagazineInfo magazinInfo = magazineInfoList.get(i);
			ContentValues contentValues = new ContentValues();
			magazineInfoToValues(magazinInfo, contentValues);
			array[i] = contentValues;
		}

		// 使用事务性操作
		db.beginTransaction();
		try {
			for (ContentValues values : array) {
				long rowId = db.insert(mTableName, null, values);
				if (rowId < 0) {
					// the transaction is not marked successful, so it is rolled back
					return 0;
				} else {
					insertCount++;
				}
			}
			// The transaction commits in endTransaction only after every insert has succeeded.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			insertCount = 0;
		} finally {
			db.endTransaction();
		}

		return insertCount;
	}

	/**
	 * Single insert without a transaction; true when SQLite returns a row id.
	 */
	public synchronized boolean insert(DatabaseManager dbManager, MagazineInfo magazineInfo) {

		if (dbManager == null || magazineInfo == null) {
			return false;
		}

		boolean success = false;
		SQLiteDatabase db = dbManager.getDatabase();
		if (db == null) {
			return false;
		}

		ContentValues initialValues = new ContentValues();
		magazineInfoToValues(magazineInfo, initialValues);
		try {
			long rowId = db.insert(mTableName, null, initialValues);
			success = (rowId < 0) ? false : true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * Rewrites every column of the rows matching MagazineId; true only if exactly one row changed.
	 */
	public synchronized boolean updateMagazineInfo(DatabaseManager dbManager,
			MagazineInfo magazineInfo) {
		if (dbManager == null || magazineInfo == null) {
			return false;
		}

		boolean success = false;
		SQLiteDatabase db = dbManager.getDatabase();
		if (db == null) {
			return false;
		}

		String where = MagazineColumns.MAGAZINE_ID + "=?";
		String[] whereValue = { String.valueOf(magazineInfo.getMagazineId()) };
		ContentValues initialValues = new ContentValues();
		magazineInfoToValues(magazineInfo, initialValues);
		int count = 0;
		try {
			count = db.update(mTableName, initialValues, where, whereValue);
			success = (count == 1) ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Returns all ranking rows in _id order, which is the order they were inserted. The result is
	 * an empty list, never null, when nothing is stored or the query fails. Integer fields that
	 * fail to parse do not end the loop, because the reader maps them to -1.
	 */
	public synchronized ArrayList<MagazineInfo> getDownloadRankingInfos(DatabaseManager dbManager) {

		if (dbManager == null) {
			return new ArrayList<MagazineInfo>();
		}

		SQLiteDatabase db = dbManager.getDatabase();
		if (db == null) {
			return new ArrayList<MagazineInfo>();
		}

		ArrayList<MagazineInfo> magazineInfoList = new ArrayList<MagazineInfo>();
		Cursor cur = null;

		try {
			String orderBy = MagazineColumns._ID + " asc";
			cur = db.query(mTableName, null, null, null, null, null, orderBy);

			if (cur != null && cur.moveToFirst()) {
				do {
					MagazineInfo magazineInfo = cursorToMagazineInfo(cur);
					magazineInfoList.add(magazineInfo);
				} while (cur.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return magazineInfoList;
	}
	
	/**
	 * Deletes every row with this MagazineId. -1 is rejected up front, and an exception is dropped
	 * silently, giving false.
	 */
	public synchronized boolean delete(DatabaseManager dbManager, int MagazineId) {
		if (dbManager == null || MagazineId == -1) {
			return false;
		}
		
		boolean success = false;
		SQLiteDatabase db = dbManager.getDatabase();
		if (db == null) {
			return false;
		}
		
		String where = MagazineColumns.MAGAZINE_ID + "=?";
		String[] whereValue = { Integer.toString(MagazineId) };
		int count = 0;
		try {
			count = db.delete(mTableName, where, whereValue);
			success = (count <= 0) ? false : true;
		} catch (Exception e) {}
		return success;
	}

	/**
	 * Removes all rows but keeps the table itself; errors are only printed.
	 */
	public synchronized void delete(DatabaseManager dbManager) {
		if (dbManager == null) {
			return;
		}
		
		SQLiteDatabase db = dbManager.getDatabase();
		if (db == null) {
			return;
		}
		
		try {
			db.delete(mTableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
