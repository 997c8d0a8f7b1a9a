/*
 * Stores channels that belong to article categories in an SQLite table of TEXT columns keyed by an
 * autoincrement _ID. A shared instance creates and upgrades the table and converts ArticleChannel
 * objects to ContentValues and cursor rows back into objects. It supports single and capped batch
 * inserts, reads and deletes filtered by article_category_id, and deletes by admin_id. Filters
 * pass String.valueOf of an int id, which matches values that SQLite's TEXT affinity stored from
 * integers, such as 5 stored as "5".
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.ArticleChannel;

import java.util.ArrayList;
import java.util.List;

public class TableArticleChannel {
	/*article_category_id	
admin_id	
author	
ico	
publish_date*/
	
	static final String TABLE_NAME = "article_channel";

	protected interface ArticleChannelColumns extends BaseColumns {
		static final String ARTICLE_CATEGORY_ID = "article_category_id";
		static final String ADMIN_ID = "admin_id";	
		static final String AUTHOR = "author";
		static final String ICO = "ico";
		static final String PUBLISH_DATE="publish_date";
	}
	private static TableArticleChannel mInstance = null;
	protected String mTableName = TABLE_NAME;

	private TableArticleChannel() {

	}

	/**
	 * Creates the shared instance on the first call; later calls return that same object.
	 */
	public static TableArticleChannel instance() {
		if (mInstance == null) {
			mInstance = new TableArticleChannel();
		}
		return mInstance;
	}
	
	public void onCreate(SQLiteDatabase db) {

		String CREATE_SQL = "CREATE TABLE " + mTableName + "(" + ArticleChannelColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," +
				ArticleChannelColumns.ARTICLE_CATEGORY_ID + " TEXT," +
				ArticleChannelColumns.ADMIN_ID + " TEXT," +
				ArticleChannelColumns.AUTHOR + " TEXT," +
				ArticleChannelColumns.ICO + " TEXT," +
				ArticleChannelColumns.PUBLISH_DATE + " TEXT);";

		db.execSQL(CREATE_SQL);
	}
	
	/**
	 * An oldVersion of 25 keeps the table. Any other value drops it and recreates it empty, losing
	 * every stored channel.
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
	 * Writes the five data columns; _ID is assigned by SQLite.
	 */
	private void articleChannelInfoToValues(ArticleChannel info, ContentValues values) {
	
		values.put(ArticleChannelColumns.ARTICLE_CATEGORY_ID, info.getArticleCategoryId());
		values.put(ArticleChannelColumns.ADMIN_ID, info.getAdminId());
		values.put(ArticleChannelColumns.AUTHOR, info.getAuthor());
		values.put(ArticleChannelColumns.ICO, info.getIco());
		values.put(ArticleChannelColumns.PUBLISH_DATE, info.getPublishDate());

	
	}
	
	/**
	 * Category id and admin id are parsed with Integer.parseInt, so a null or non-numeric value
	 * throws NumberFormatException into the caller's catch block.
	 */
	private ArticleChannel cursorToArticleChannelInfo(Cursor cur) {
		ArticleChannel info = new ArticleChannel();
		
		int index = cur.getColumnIndex(ArticleChannelColumns.ARTICLE_CATEGORY_ID);
		info.setArticleCategoryId(Integer.parseInt(cur.getString(index)));
		
		index = cur.getColumnIndex(ArticleChannelColumns.ADMIN_ID);
		info.setAdminId(Integer.parseInt(cur.getString(index)));
		
		index = cur.getColumnIndex(ArticleChannelColumns.AUTHOR);
		info.setAuthor(cur.getString(index));
		
		index = cur.getColumnIndex(ArticleChannelColumns.ICO);
		info.setIco(cur.getString(index));
		
		index = cur.getColumnIndex(ArticleChannelColumns.PUBLISH_DATE);
		info.setPublishDate(cur.getString(index));
		// Every row of this table is a channel's source.
		info.setAdminFeature(true);
		
		
		
		
		return info;
	}

	
	/**
	 * Returns true when insert yields a row id, and false when it returns -1, throws, or dm, info
	 * or the database is null.
	 */
	public synchronized boolean insertArticleInfo(DatabaseManager dm, ArticleChannel info) {
		boolean ret = false;
		if (dm == null || info == null) {
			return ret;
		}
		SQLiteDatabase db = dm.getDatabase();
		if (db == null) {
			return ret;
		}

		ContentValues values = new ContentValues();
		articleChannelInfoToValues(info, values);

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
	 * Only the first maxcount elements are stored when maxcount is positive and smaller than the
	 * list. For example, 10 channels with maxcount 4 insert elements 0 to 3, and maxcount 0 or
	 * below means no cap. It returns the number inserted, or 0 if any insert fails.
	 */
	public int insert(DatabaseManager dm, List<ArticleChannel> articles, int maxcount) {
		int okCount = 0;

		if (dm == null || articles == null || articles.isEmpty()) {
			return okCount;
		}

		int rawCount = articles.size();
		if (maxcount > 0 && rawCount > maxcount) {
			rawCount = maxcount;
		}

		SQLiteDatabase db = dm.getDatabase();
		if (db == null || rawCount < 0) {
			return okCount;
		}

		ContentValues[] valuesArray = new ContentValues[rawCount];
		for (int i = 0; i < rawCount; i++) {
			ContentValues contentValues = new ContentValues();
			ArticleChannel info = articles.get(i);
			articleChannelInfoToValues(info, contentValues);
			valuesArray[i] = contentValues;
		}

		// All rows go in one transaction, so a failure leaves none of this batch in the table.
		db.beginTransaction();
		try {
			int index = 0;
			int dataSize = valuesArray.length;
			for (ContentValues values : valuesArray) {
				long result = -1;
				result = db.insert(TABLE_NAME, null, values);

				if (result >= 0) {
					okCount++;
				} else {
					// The transaction is not marked successful on this path, so endTransaction
					// rolls back the rows already inserted, and 0 matches that.
					okCount = 0;
					break;
				}

				// 检查数据完整性
				index++;
				// The transaction is marked successful only after the last row. With 4 rows, index
				// becomes 4 after the fourth insert, and 4 > 3 triggers it.
				if (index > dataSize - 1) {
					db.setTransactionSuccessful();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

		return okCount;
	}
	/**
	 * Returns every row whose article_category_id equals categoryId, in SQLite's return order
	 * since there is no ORDER BY. It returns an empty list on null input, no match, or an error
	 * before the first row.
	 */
	public synchronized ArrayList<ArticleChannel> getArticleChannelInfos(DatabaseManager dm, int categoryId) {
		ArrayList<ArticleChannel> infos = new ArrayList<ArticleChannel>();
		if (dm == null) {
			return infos;
		}
		SQLiteDatabase db = dm.getDatabase();
		if (db == null) {
			return infos;
		}
		Cursor cur = null;
		try {
			cur = db.query(TABLE_NAME, null, ArticleChannelColumns.ARTICLE_CATEGORY_ID + " = ?",
					new String[] { String.valueOf(categoryId) }, null, null,
					null);

			if (cur != null && cur.moveToFirst()) {
				do {

					ArticleChannel seedInfo = 
							cursorToArticleChannelInfo(cur);
					infos.add(seedInfo);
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
	 * Deletes every channel of the given category and leaves other categories' rows untouched.
	 */
	public synchronized void delete(DatabaseManager dm, int categoryId) {
		if (dm == null) {
			return;
		}
		SQLiteDatabase db = dm.getDatabase();
		if (db == null) {
			return;
		}

		try {
			db.delete(TABLE_NAME, ArticleChannelColumns.ARTICLE_CATEGORY_ID + " = ?",
					new String[] { String.valueOf(categoryId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns -1 when dm or its database is null or the delete throws. Otherwise it returns the
	 * number of rows removed, which is 0 when none match and more than 1 when several rows share
	 * the admin id.
	 */
	public synchronized int deleteSingleArticleChannel(DatabaseManager dm, int adminId){
		int deletedRows = -1;
		if(dm == null){
			return deletedRows;
		}
		SQLiteDatabase db = dm.getDatabase();
		if(db ==null){
			return deletedRows;
		}
		try {
			deletedRows = db.delete(TABLE_NAME, ArticleChannelColumns.ADMIN_ID+ " = ?", 
					new String[]{String.valueOf(adminId)});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deletedRows;
	}
}
