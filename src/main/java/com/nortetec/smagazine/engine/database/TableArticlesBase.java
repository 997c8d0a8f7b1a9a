/*
 * Maps ArticleInfo objects to and from rows of an SQLite table whose name a subclass puts in
 * mTableName. onCreate and onUpgrade build or rebuild that table. Writes turn an article into
 * ContentValues through articleInfoToValues, and reads turn cursor rows back through
 * cursortoArticleInfo. Every column is TEXT, so numeric fields are stored as strings and parsed
 * again on read. Each public data method is synchronized on the table object, and it returns early
 * (0, false, null, an empty list or nothing) when the DatabaseManager or its database is null.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.ArticleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no table name of its own: a subclass must assign mTableName in its constructor before any
 * method here runs, since every SQL statement is built from it.
 */
public class TableArticlesBase {

	protected String mTableName;
	
	/**
	 * Column names shared by onCreate, the value mapping and the queries. _ID comes from
	 * BaseColumns and is the autoincrement key, while article_id is an ordinary column that
	 * updates, lookups and deletes match on.
	 */
	protected interface ArticleColumns extends BaseColumns{
		// 文章属性
		String ADMIN_ID = "admin_id";
		String ARTICLE_ID = "article_id";
		String ARTICLE_TYPE = "article_type";
		String AUTHOR = "author";
		String CHANNEL_ID = "channel_id";
		String CONTENT = "content";
		String CREATE_DATE = "create_date";
		String ICO = "ico";
		// 0:非头条  1:头条
		String IS_TOP = "is_top";
		String ITEM_ID = "item_id";
		String MAGAZINE_ID = "magazine_id";
		String PRICE = "price";
		String PRODUCT_LINK = "product_link";
		String PUBLISH_DATE = "publish_date";
		String SOURCE = "source";
		String STATE = "state";
		String SUMMARY = "summary";
		String TITLE = "title";
		String VIEW_COUNT = "view_count";
		
		String ITEM_COVER = "item_cover";
		String ITEM_YEAR = "item_year";
		String IIEM_DESCRIPTION = "item_description";
		String ISSUE = "issue";
		String ITEM_TITLE = "item_title";
	}
	
	public void onCreate(SQLiteDatabase db) {
		// Every field column is plain TEXT with no constraint, so the schema lets two rows hold
		// the same article_id.
		final String sql = "CREATE TABLE " + mTableName + "(" +
				ArticleColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
				ArticleColumns.ADMIN_ID + " TEXT," +
				ArticleColumns.ARTICLE_ID + " TEXT," +
				ArticleColumns.ARTICLE_TYPE + " TEXT," +
				ArticleColumns.AUTHOR + " TEXT," +
				ArticleColumns.CHANNEL_ID + " TEXT," +
				ArticleColumns.CONTENT + " TEXT," +
				ArticleColumns.CREATE_DATE + " TEXT," +
				ArticleColumns.ICO + " TEXT," +
				ArticleColumns.IS_TOP + " TEXT," +
				ArticleColumns.ITEM_ID + " TEXT," +
				ArticleColumns.MAGAZINE_ID + " TEXT," +
				ArticleColumns.PRICE + " TEXT," +
				ArticleColumns.PRODUCT_LINK + " TEXT," +
				ArticleColumns.PUBLISH_DATE + " TEXT," +
				ArticleColumns.SOURCE + " TEXT," +
				ArticleColumns.STATE + " TEXT," +
				ArticleColumns.SUMMARY + " TEXT," +
				ArticleColumns.TITLE + " TEXT," +
				ArticleColumns.VIEW_COUNT + " TEXT," +
				ArticleColumns.ITEM_COVER + " TEXT," +
				ArticleColumns.ITEM_YEAR + " TEXT," +
				ArticleColumns.IIEM_DESCRIPTION + " TEXT," +
				ArticleColumns.ISSUE + " TEXT," +
				ArticleColumns.ITEM_TITLE + " TEXT);";
		db.execSQL(sql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any old version other than 25 drops the table with all its rows and recreates it empty;
		// upgrading from 25 leaves table and data as they are, and newVersion is not consulted.
		if (oldVersion != 25) {
			final String sql = "DROP TABLE IF EXISTS " + mTableName;
			db.execSQL(sql);
			onCreate(db);
		}
	}
	
	/**
	 * Fills every column except _ID, which SQLite assigns. Numeric getters go through
	 * String.valueOf: a price of 9.5f is stored as "9.5" and an isTop of 1 as "1", the exact text
	 * getTopArticle searches for. String getters are stored as returned.
	 */
	private void articleInfoToValues(ArticleInfo article, ContentValues initialValues) {
		initialValues.put(ArticleColumns.ADMIN_ID, String.valueOf(article.getAdminId()));
		initialValues.put(ArticleColumns.ARTICLE_ID, String.valueOf(article.getArticleId()));
		initialValues.put(ArticleColumns.ARTICLE_TYPE, String.valueOf(article.getArticleType()));
		initialValues.put(ArticleColumns.AUTHOR, article.getAuthor());
		initialValues.put(ArticleColumns.CHANNEL_ID, String.valueOf(article.getChannelId()));
		initialValues.put(ArticleColumns.CONTENT, article.getContent());
		initialValues.put(ArticleColumns.CREATE_DATE, article.getCreateDate());
		initialValues.put(ArticleColumns.ICO, article.getIco());
		initialValues.put(ArticleColumns.IS_TOP, String.valueOf(article.getIsTop()));
		initialValues.put(ArticleColumns.ITEM_ID, String.valueOf(article.getItemId()));
		initialValues.put(ArticleColumns.MAGAZINE_ID, String.valueOf(article.getMagazineId()));
		initialValues.put(ArticleColumns.PRICE, String.valueOf(article.getPrice()));
		initialValues.put(ArticleColumns.PRODUCT_LINK, article.getProductLink());
		initialValues.put(ArticleColumns.PUBLISH_DATE, article.getPublishDate());
		initialValues.put(ArticleColumns.SOURCE, article.getSource());
		initialValues.put(ArticleColumns.STATE, String.valueOf(article.getState()));
		initialValues.put(ArticleColumns.SUMMARY, article.getSummary());
		initialValues.put(ArticleColumns.TITLE, article.getTitle());
		initialValues.put(ArticleColumns.VIEW_COUNT, String.valueOf(article.getViewCount()));
		initialValues.put(ArticleColumns.ITEM_COVER, article.getItemCover());
		initialValues.put(ArticleColumns.ITEM_YEAR, article.getItemYear());
		initialValues.put(ArticleColumns.IIEM_DESCRIPTION, article.getItemDescription());
		initialValues.put(ArticleColumns.ISSUE, article.getIssue());
		initialValues.put(ArticleColumns.ITEM_TITLE, article.getItemTitle());
	}
	
	/**
	 * Reads the row the cursor currently points at, so the caller must position it first. Columns
	 * are found by name, so their order in the table does not matter. Integer and float fields go
	 * through Integer.parseInt or Float.parseFloat, so a null or non-numeric cell throws
	 * NumberFormatException out of this method, into the catch block of the calling query.
	 */
	private ArticleInfo cursortoArticleInfo(Cursor cur) {
		ArticleInfo article = new ArticleInfo();
		int idx = -1;
		idx = cur.getColumnIndex(ArticleColumns.ADMIN_ID);
		article.setAdminId(Integer.parseInt(cur.getString(idx)));
		idx = cur.getColumnIndex(ArticleColumns.ARTICLE_ID);
		article.setArticleId(Integer.parseInt(cur.getString(idx)));
		idx = cur.getColumnIndex(ArticleColumns.ARTICLE_TYPE);
		article.setArticleType(Integer.parseInt(cur.getString(idx)));
		idx = cur.getColumnIndex(ArticleColumns.AUTHOR);
		article.setAuthor(cur.getString(idx));
		idx = cur.getColumnIndex(ArticleColumns.CHANNEL_ID);
		article.setChannelId(Integer.parseInt(cur.getString(idx)));
		idx = cur.getColumnIndex(ArticleColumns.CONTENT);
		article.setContent(cur.getString(idx));
		idx = cur.getColumnIndex(ArticleColumns.CREATE_DATE);
		article.setCreateDate(cur.getString(idx));
		idx = cur.getColumnIndex(ArticleColumns.ICO);
		article.setIco(cur.getString(idx));
		idx = cur.getColumnIndex(ArticleColumns.IS_TOP);
		article.setIsTop(Integer.parseInt(cur.getString(idx)));
		idx = cur.getColumnIndex(ArticleColumns.ITEM_ID);
		article.setItemId(Integer.parseInt(cur.getString(idx)));
		idx = cur.getColumnIndex(ArticleColumns.MAGAZINE_ID);
		article.setMagazineId(Integer.parseInt(cur.getString(idx)));
		idx = cur.getColumnIndex(ArticleColumns.PRICE);
		article.setPrice(Float.parseFloat(cur.getString(idx)));
		idx = cur.getColumnIndex(ArticleColumns.PRODUCT_LINK);
		article.setProductLink(cur.getString(idx));
		idx = cur.getColumnIndex(ArticleColumns.PUBLISH_DATE);
		article.setPublishDate(cur.getString(idx));
		idx = cur.getColumnIndex(ArticleColumns.SOURCE);
		article.setSource(cur.getString(idx));
		idx = cur.getColumnIndex(ArticleColumns.STATE);
		article.setState(Integer.parseInt(cur.getString(idx)));
		idx = cur.getColumnIndex(ArticleColumns.SUMMARY);
		article.setSummary(cur.getString(idx));
		idx = cur.getColumnIndex(ArticleColumns.TITLE);
		article.setTitle(cur.getString(idx));
		idx = cur.getColumnIndex(ArticleColumns.VIEW_COUNT);
		article.setViewCount(Integer.parseInt(cur.getString(idx)));
		idx = cur.getColumnIndex(ArticleColumns.ITEM_COVER);
		article.setItemCover(cur.getString(idx));
		idx = cur.getColumnIndex(ArticleColumns.ITEM_YEAR);
		article.setItemYear(cur.getString(idx));
		idx = cur.getColumnIndex(ArticleColumns.IIEM_DESCRIPTION);
		article.setItemDescription(cur.getString(idx));
		idx = cur.getColumnIndex(ArticleColumns.ISSUE);
		article.setIssue(cur.getString(idx));
		idx = cur.getColumnIndex(ArticleColumns.ITEM_TITLE);
		article.setItemTitle(cur.getString(idx));
		
		return article;
	}
	
/**
 * Inserts the first count articles in a single transaction and returns how many went in, or 0 when
 * any insert fails or throws, in which case none of them remain.
 */
public synchronized int insert(DatabaseManager dbManager, List<ArticleInfo> articles, int maxCount) {
		
		if (dbManager == null || articles == null || articles.isEmpty()) {
			return 0;
		}
		
		int insertCount = 0;
		final int articlesSize = articles.size();
		SQLiteDatabase db = dbManager.getDatabase();
		if (db == null || articlesSize < 0) {
			return 0;
		}
		
		int count = 0;
		// A positive maxCount caps the batch: 30 articles with maxCount 20 store the first 20,
		// while a maxCount of 0 or -1 stores all 30.
		if (maxCount > 0 && articlesSize > maxCount) {
			count = maxCount;
		} else {
			count = articlesSize;
		}

		int i = 0;
		// All ContentValues are built before the transaction opens, so a null element or a
		// throwing getter propagates to the caller with the database untouched.
		ContentValues[] array = new ContentValues[count];
		for (i = 0; i < count; i++) {
			ContentValues contentValues = new ContentValues();
			ArticleInfo article = articles.get(i);
			articleInfoToValues(article, contentValues);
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
			// Reached only when every row was inserted; without this call endTransaction would
			// roll the whole batch back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			insertCount = 0;
		} finally {
			// Runs on every path, including the early return inside the loop, so the transaction
			// is always closed.
			db.endTransaction();
		}

		return insertCount;
	}

	/**
	 * Inserts one article outside any transaction and does not check for an existing article_id;
	 * true when SQLite returned a row id, false on failure or exception.
	 */
	public synchronized boolean insert(DatabaseManager dbManager, ArticleInfo article) {
		if (dbManager == null || article == null) {
			return false;
		}
		
		boolean success = false;
		
		SQLiteDatabase db = dbManager.getDatabase();
		if (db == null) {
			return false;
		}
		
		ContentValues initialValues = new ContentValues();
		articleInfoToValues(article, initialValues);
		try {
			long rowId = db.insert(mTableName, null, initialValues);
			success = (rowId < 0) ? false : true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return success;
	}
	
		
	/**
	 * Overwrites every column of the rows whose article_id equals the article's id. True only when
	 * exactly one row changed: no match gives false, and several matches are all rewritten yet
	 * also give false.
	 */
	public synchronized boolean updateArticleInfo(DatabaseManager dbManager, ArticleInfo article) {
		if (dbManager == null || article == null) {
			return false;
		}
		
		boolean success = false;
		SQLiteDatabase db = dbManager.getDatabase();
		if (db == null) {
			return false;
		}

		String where = ArticleColumns.ARTICLE_ID + "=?";
		String[] whereValue = { String.valueOf(article.getArticleId()) };
		ContentValues initialValues = new ContentValues();
		articleInfoToValues(article, initialValues);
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
	 * Returns the first row with the given article_id, or null when none matches or reading
	 * throws, including a parse failure inside cursortoArticleInfo.
	 */
	public synchronized ArticleInfo getArticleInfo(DatabaseManager dbManager, int articleId) {
		
		if (dbManager == null) {
			return null;
		}
		
		SQLiteDatabase db = dbManager.getDatabase();
		if (db == null) {
			return null;
		}
		
		ArticleInfo articleInfo = null;
		Cursor cur = null;
		String selection = ArticleColumns.ARTICLE_ID + "=?";
		String[] selectionArgs = new String[] { String.valueOf(articleId) };

		try {
			cur = db.query(mTableName, null, selection, selectionArgs, null, null, null);
			if (cur != null && cur.moveToFirst()) {
				articleInfo = cursortoArticleInfo(cur);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor on the exception path as well.
			if (cur != null) {
				cur.close();
			}
		}

		return articleInfo;
	}
	
	
	
	/**
	 * Returns all rows ordered by _id, which under AUTOINCREMENT is insertion order, and never
	 * returns null. If one row fails to parse, the loop ends and the rows read so far are
	 * returned.
	 */
	public synchronized ArrayList<ArticleInfo> getArticleInfos(DatabaseManager dbManager) {

		if (dbManager == null) {
			return new ArrayList<ArticleInfo>();
		}
		
		SQLiteDatabase db = dbManager.getDatabase();
		if (db == null) {
			return new ArrayList<ArticleInfo>();
		}

		ArrayList<ArticleInfo> articleInfos = new ArrayList<ArticleInfo>();
		Cursor cur = null;

		try {
			String orderBy = ArticleColumns._ID + " asc";
			cur = db.query(mTableName, null, null, null, null, null, orderBy);
			
			if (cur != null && cur.moveToFirst()) {
				do {
					ArticleInfo articleInfo = cursortoArticleInfo(cur);
					articleInfos.add(articleInfo);
				} while (cur.moveToNext());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return articleInfos;
	}
	
	
	/**
	 * Matches rows whose is_top text equals "1", the form articleInfoToValues writes for 1. With
	 * no ORDER BY, SQLite decides which of several matches comes first; null when none matches or
	 * on error.
	 */
	public synchronized ArticleInfo getTopArticle(DatabaseManager dbManager) {

		if (dbManager == null) {
			return null;
		}
		
		SQLiteDatabase db = dbManager.getDatabase();
		if (db == null) {
			return null;
		}
		
		ArticleInfo articleInfo = null;
		String SLECTED = "is_top=?";
		Cursor cur = null;
		try {
			cur = db.query(mTableName, null, SLECTED, new String[] { "1" }, null, null, null);
			if (cur != null && cur.moveToFirst()) {
				articleInfo = cursortoArticleInfo(cur);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		
		return articleInfo;
	}
		
	
	/**
	 * Deletes every row with this article_id and reports whether at least one went. -1 is rejected
	 * before the database is touched, and an exception is swallowed without logging, yielding
	 * false.
	 */
	public synchronized boolean delete(DatabaseManager dbManager, int ArticleId) {
		if (dbManager == null || ArticleId == -1) {
			return false;
		}
		
		boolean success = false;
		
		SQLiteDatabase db = dbManager.getDatabase();
		if (db == null) {
			return false;
		}

		String where = ArticleColumns.ARTICLE_ID + "=?";
		String[] whereValue = { Integer.toString(ArticleId) };
		int count = 0;
		try {
			count = db.delete(mTableName, where, whereValue);
			success = (count <= 0) ? false : true;
		} catch (Exception e) {
		}
		return success;
	}
	
	
	/**
	 * Empties the table but keeps its schema; errors are only printed.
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
