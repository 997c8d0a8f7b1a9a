/*
 * Stores article categories in one SQLite table whose columns, apart from the autoincrement _ID,
 * are all TEXT. A single shared instance creates and upgrades the table. It turns ArticleCategory
 * objects into ContentValues on write and cursor rows back into objects on read. It offers a
 * sorted list read, a single insert, a batch insert in one transaction, and delete-all. Each data
 * method returns an empty list, false, zero or nothing when the DatabaseManager or its database is
 * null.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.ArticleCategory;

import java.util.ArrayList;
import java.util.List;

public class TableArticleCategory {
	
	static final String TABLE_NAME = "article_category";
	protected String mTableName = TABLE_NAME;

	/**
	 * Column names for the table; _ID comes from BaseColumns and is assigned by SQLite on insert.
	 */
	protected interface ArticleCategoryColumns extends BaseColumns {
		static final String CHANNEL_ID = "channel_id";
		static final String CHANNEL_ICO = "channel_ico";
		static final String CHANNEL_NAME = "channel_name";
		static final String DESCRIPTION = "description";
		static final String IS_HIDE = "is_hide";
		static final String ORDER_NUM = "order_num";
		static final String PARENT_ID = "parent_id";
		static final String TYPE = "type";
	}
	
	private static TableArticleCategory mInstance = null;

	private TableArticleCategory() {

	}

	/**
	 * Creates the shared instance on the first call; later calls return that same object.
	 */
	public static TableArticleCategory instance() {
		if (mInstance == null) {
			mInstance = new TableArticleCategory();
		}
		return mInstance;
	}

	/**
	 * Also called from onUpgrade after the old table is dropped, so it must build the full current
	 * schema.
	 */
	public void onCreate(SQLiteDatabase db) {
		String CREATE_SQL = "CREATE TABLE " + mTableName + "(" + ArticleCategoryColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," +
				ArticleCategoryColumns.CHANNEL_ID + " TEXT," +
				ArticleCategoryColumns.CHANNEL_ICO + " TEXT," +
				ArticleCategoryColumns.CHANNEL_NAME + " TEXT," +
				ArticleCategoryColumns.DESCRIPTION + " TEXT," +
				ArticleCategoryColumns.IS_HIDE + " TEXT," +
				ArticleCategoryColumns.ORDER_NUM + " TEXT," +
				ArticleCategoryColumns.PARENT_ID + " TEXT," +
				ArticleCategoryColumns.TYPE + " TEXT);";

		db.execSQL(CREATE_SQL);
	}

	/**
	 * An oldVersion of 25 leaves the table and its rows as they are. Any other oldVersion drops
	 * the table and recreates it empty, so every stored category is lost.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		switch (oldVersion) {
			case 25:
				break;
			default:
				db.execSQL("DROP TABLE IF EXISTS " + mTableName);
				onCreate(db);
				break;
		}
	}
		

	/**
	 * Fills the eight data columns; _ID is left out so SQLite assigns it.
	 */
	private void articleCategoryInfoToValues(ArticleCategory info, ContentValues values) {
		values.put(ArticleCategoryColumns.CHANNEL_ID, info.getChannelId());
		values.put(ArticleCategoryColumns.CHANNEL_ICO, info.getChannelIco());
		values.put(ArticleCategoryColumns.CHANNEL_NAME, info.getChannelName());
		values.put(ArticleCategoryColumns.DESCRIPTION, info.getDescription());
		values.put(ArticleCategoryColumns.IS_HIDE, info.getIsHide());
		values.put(ArticleCategoryColumns.ORDER_NUM, info.getOrderNum());
		values.put(ArticleCategoryColumns.PARENT_ID, info.getParentId());
		values.put(ArticleCategoryColumns.TYPE, info.getType());
	}

	/**
	 * Reads each column by name. Channel id, hide flag, order number, parent id and type are read
	 * as strings and passed through Integer.parseInt, so a null or non-numeric value throws
	 * NumberFormatException to the caller.
	 */
	private ArticleCategory cursorToArticleCategoryInfo(Cursor cur) {
		ArticleCategory info = new ArticleCategory();
		
		int index = cur.getColumnIndex(ArticleCategoryColumns.CHANNEL_ID);
		info.setChannelId(Integer.parseInt(cur.getString(index)));
		
		index = cur.getColumnIndex(ArticleCategoryColumns.CHANNEL_ICO);
		info.setChannelIco(cur.getString(index));		

		index = cur.getColumnIndex(ArticleCategoryColumns.CHANNEL_NAME);
		info.setChannelName(cur.getString(index));
		
		index = cur.getColumnIndex(ArticleCategoryColumns.DESCRIPTION);
		info.setDescription(cur.getString(index));		

		index = cur.getColumnIndex(ArticleCategoryColumns.IS_HIDE);
		info.setIsHide(Integer.parseInt(cur.getString(index)));

		index = cur.getColumnIndex(ArticleCategoryColumns.ORDER_NUM);
		info.setOrderNum(Integer.parseInt(cur.getString(index)));

		index = cur.getColumnIndex(ArticleCategoryColumns.PARENT_ID);
		info.setParentId(Integer.parseInt(cur.getString(index)));

		index = cur.getColumnIndex(ArticleCategoryColumns.TYPE);
		info.setType(Integer.parseInt(cur.getString(index)));

		
		return info;
	}
	
	/**
	 * Rows come back sorted by order_num. Because the column has TEXT affinity, the sort compares
	 * text, not numbers: "10" sorts before "9".
	 */
	public synchronized ArrayList<ArticleCategory> getArticleCategoryInfos(DatabaseManager dm) {
		ArrayList<ArticleCategory> infos = new ArrayList<ArticleCategory>();
		if (dm == null) {
			return infos;
		}
		SQLiteDatabase db = dm.getDatabase();
		if (db == null) {
			return infos;
		}

		Cursor cur = null;
		try {
			cur = db.query(mTableName, null, null, null, null, null, ArticleCategoryColumns.ORDER_NUM + " asc");
			if (cur != null && cur.moveToFirst()) {

				do {
					ArticleCategory articleCategory = cursorToArticleCategoryInfo(cur);
					infos.add(articleCategory);

				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return infos;
	}

	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 on failure, so true means one row was
	 * added.
	 */
	public synchronized boolean insertArticleCategory(DatabaseManager dm, ArticleCategory info) {
		boolean ret = false;
		if (dm == null || info == null) {
			return ret;
		}
		SQLiteDatabase db = dm.getDatabase();
		if (db == null) {
			return ret;
		}

		ContentValues values = new ContentValues();
		articleCategoryInfoToValues(info, values);

		try {
			long result = -1;
			result = db.insert(mTableName, null, values);
			if (result >= 0) {
				ret = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	/**
	 * Inserts the whole list in one transaction and returns how many rows were added, or 0 when
	 * any insert fails.
	 */
	public int insert(DatabaseManager dm, List<ArticleCategory> articleCategorys) {
		int okCount = 0;

		if (dm == null || articleCategorys == null || articleCategorys.isEmpty()) {
			return okCount;
		}

		int rawCount = articleCategorys.size();
		
		SQLiteDatabase db = dm.getDatabase();
		
		if (db == null || rawCount < 0) {
			return okCount;
		}

		// All ContentValues are built before the transaction starts, so a bad element fails here,
		// outside the transaction.
		ContentValues[] valuesArray = new ContentValues[rawCount];
		for (int i = 0; i < rawCount; i++) {
			ContentValues contentValues = new ContentValues();
			ArticleCategory info = articleCategorys.get(i);
			articleCategoryInfoToValues(info, contentValues);
			valuesArray[i] = contentValues;
		}

		db.beginTransaction();
		try {
			int index = 0;
			int dataSize = valuesArray.length;
			for (ContentValues values : valuesArray) {
				long result = -1;
				result = db.insert(mTableName, null, values);

				if (result >= 0) {
					okCount++;
				} else {
					// The transaction is never marked successful on this path, so endTransaction
					// rolls back every row already inserted; resetting the count to 0 matches
					// that.
					okCount = 0;
					break;
				}
				
				index++;
				// The transaction is marked successful only after the last row. With 3 rows, index
				// reaches 3 after the third insert, and 3 > 2 triggers the call.
				if (index > dataSize - 1) {
					db.setTransactionSuccessful();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Commits if setTransactionSuccessful was called, and otherwise rolls back, including
			// when an exception was thrown.
			db.endTransaction();
		}
		return okCount;
		
	}
	
	/**
	 * Removes every row but keeps the table. Errors are printed and not reported to the caller.
	 */
	public synchronized void delete(DatabaseManager dm){
		if (dm == null) {
			return;
		}
		SQLiteDatabase db = dm.getDatabase();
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
