/*
 * Stores article rows keyed by an admin id in the article_category_admin table, with every field
 * kept as TEXT. articleInfoToValues turns an ArticleInfo into a row by calling String.valueOf on
 * numeric fields. cursortoArticleInfo parses them back with Integer.parseInt or Float.parseFloat,
 * so the two mappings must change together. Each read or write uses the handle from
 * DatabaseManager.getDatabase() and returns a default (null, false, 0 or an empty list) when the
 * manager or handle is null. DatabaseManager drives onCreate and onUpgrade from its helper, and
 * its clearTablesData calls delete(manager).
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.ArticleInfo;

import java.util.ArrayList;
import java.util.List;

public class TableAdminArticleBase implements IArticleDao {

	/**
	 * Shared by every statement here, including the DROP in onUpgrade.
	 */
	static final String TABLE_NAME = "article_category_admin";
	
	private static TableAdminArticleBase mInstance;

	/**
	 * Singleton created on first use; DatabaseManager calls it for schema creation, upgrades and
	 * clearing.
	 */
	public static TableAdminArticleBase instance() {
		if (mInstance == null) {
			mInstance = new TableAdminArticleBase();
		}
		return mInstance;
	}

	/**
	 * These names serve as CREATE TABLE columns, ContentValues keys and cursor lookups alike. _ID
	 * comes from BaseColumns and is filled by AUTOINCREMENT, never by the mapping methods.
	 */
	protected interface ArticleColumns extends BaseColumns {
		public static final String CREATED_BY = "created_by";
		public static final String ADMIN_ID = "admin_id";
		public static final String ARTICLE_ID = "article_id";
		public static final String ARTICLE_TYPE = "article_type";
		public static final String AUTHOR = "author";
		public static final String CHANNEL_ID = "channel_id";
		public static final String CONTENT = "content";
		public static final String CREATE_DATE = "create_date";
		public static final String ICO = "ico";
		public static final String IS_TOP = "is_top";
		public static final String ITEM_ID = "item_id";
		public static final String MAGAZINE_ID = "magazine_id";
		public static final String PRICE = "price";
		public static final String PRODUCT_LINK = "product_link";
		public static final String PUBLISH_DATE = "publish_date";
		public static final String SOURCE = "source";
		public static final String STATE = "state";
		public static final String SUMMARY = "summary";
		public static final String TITLE = "title";
		public static final String VIEW_COUNT = "view_count";
		public static final String ITEM_COVER = "item_cover";
		public static final String ITEM_YEAR = "item_year";
		public static final String IIEM_DESCRIPTION = "item_description";
		public static final String ISSUE = "issue";
		public static final String ITEM_TITLE = "item_title";
	}

	public void onCreate(SQLiteDatabase db) {
		String createQuery = "CREATE TABLE " + TABLE_NAME + "(" + ArticleColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ ArticleColumns.CREATED_BY + " TEXT," 
				+ ArticleColumns.ADMIN_ID + " TEXT," 
				+ ArticleColumns.ARTICLE_ID + " TEXT,"
				+ ArticleColumns.ARTICLE_TYPE + " TEXT," 
				+ ArticleColumns.AUTHOR + " TEXT,"
				+ ArticleColumns.CHANNEL_ID + " TEXT," 
				+ ArticleColumns.CONTENT + " TEXT," 
				+ ArticleColumns.CREATE_DATE + " TEXT," 
				+ ArticleColumns.ICO + " TEXT,"
				+ ArticleColumns.IS_TOP + " TEXT,"
				+ ArticleColumns.ITEM_ID + " TEXT," 
				+ ArticleColumns.MAGAZINE_ID + " TEXT," 
				+ ArticleColumns.PRICE + " TEXT," 
				+ ArticleColumns.PRODUCT_LINK + " TEXT," 
				+ ArticleColumns.PUBLISH_DATE + " TEXT," 
				+ ArticleColumns.SOURCE + " TEXT," 
				+ ArticleColumns.STATE + " TEXT," 
				+ ArticleColumns.SUMMARY + " TEXT," 
				+ ArticleColumns.TITLE + " TEXT," 
				+ ArticleColumns.VIEW_COUNT + " TEXT," 
				+ ArticleColumns.ITEM_COVER + " TEXT," 
				+ ArticleColumns.ITEM_YEAR + " TEXT," 
				+ ArticleColumns.IIEM_DESCRIPTION + " TEXT," 
				+ ArticleColumns.ISSUE + " TEXT," 
				+ ArticleColumns.ITEM_TITLE + " TEXT" + ");";
		// Every data column is TEXT, so numbers are stored as decimal strings. For example, a
		// price of 1.5f is stored as "1.5" and read back with Float.parseFloat.
		db.execSQL(createQuery);
	}

	/**
	 * DatabaseManager's helper always passes DATABASE_VERSION as the new version. Any upgrade
	 * reaching here therefore has a lower oldVersion, so the table is dropped with its rows and
	 * rebuilt empty.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion != DatabaseManager.DATABASE_VERSION) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	/**
	 * Fills every column except _ID and CREATED_BY. Numeric getters go through String.valueOf (an
	 * int 7 becomes "7"); string getters are put exactly as returned.
	 */
	private void articleInfoToValues(ArticleInfo articleInfo, ContentValues values) {
		values.put(ArticleColumns.ADMIN_ID, String.valueOf(articleInfo.getAdminId()));
		values.put(ArticleColumns.ARTICLE_ID, String.valueOf(articleInfo.getArticleId()));
		values.put(ArticleColumns.ARTICLE_TYPE, String.valueOf(articleInfo.getArticleType()));
		values.put(ArticleColumns.AUTHOR, articleInfo.getAuthor());
		values.put(ArticleColumns.CHANNEL_ID, String.valueOf(articleInfo.getChannelId()));
		values.put(ArticleColumns.CONTENT, articleInfo.getContent());
		values.put(ArticleColumns.CREATE_DATE, articleInfo.getCreateDate());
		values.put(ArticleColumns.ICO, articleInfo.getIco());
		values.put(ArticleColumns.IS_TOP, String.valueOf(articleInfo.getIsTop()));
		values.put(ArticleColumns.ITEM_ID, String.valueOf(articleInfo.getItemId()));
		values.put(ArticleColumns.MAGAZINE_ID, String.valueOf(articleInfo.getMagazineId()));
		values.put(ArticleColumns.PRICE, String.valueOf(articleInfo.getPrice()));
		values.put(ArticleColumns.PRODUCT_LINK, articleInfo.getProductLink());
		values.put(ArticleColumns.PUBLISH_DATE, articleInfo.getPublishDate());
		values.put(ArticleColumns.SOURCE, articleInfo.getSource());
		values.put(ArticleColumns.STATE, String.valueOf(articleInfo.getState()));
		values.put(ArticleColumns.SUMMARY, articleInfo.getSummary());
		values.put(ArticleColumns.TITLE, articleInfo.getTitle());
		values.put(ArticleColumns.VIEW_COUNT, String.valueOf(articleInfo.getViewCount()));
		values.put(ArticleColumns.ITEM_COVER, articleInfo.getItemCover());
		values.put(ArticleColumns.ITEM_YEAR, articleInfo.getItemYear());
		values.put(ArticleColumns.IIEM_DESCRIPTION, articleInfo.getItemDescription());
		values.put(ArticleColumns.ISSUE, articleInfo.getIssue());
		values.put(ArticleColumns.ITEM_TITLE, articleInfo.getItemTitle());
	}

	/**
	 * Reads the row the cursor currently points at and does not move it. A null or non-numeric
	 * string in a numeric column makes the parse call throw, and both query methods catch that in
	 * their try block.
	 */
	private ArticleInfo cursortoArticleInfo(Cursor cur) {
		ArticleInfo articleInfo = new ArticleInfo();

		int idx = cur.getColumnIndex(ArticleColumns.ADMIN_ID);
		articleInfo.setAdminId(Integer.parseInt(cur.getString(idx)));

		idx = cur.getColumnIndex(ArticleColumns.ARTICLE_ID);
		articleInfo.setArticleId(Integer.parseInt(cur.getString(idx)));

		idx = cur.getColumnIndex(ArticleColumns.ARTICLE_TYPE);
		articleInfo.setArticleType(Integer.parseInt(cur.getString(idx)));

		idx = cur.getColumnIndex(ArticleColumns.AUTHOR);
		articleInfo.setAuthor(cur.getString(idx));

		idx = cur.getColumnIndex(ArticleColumns.CHANNEL_ID);
		articleInfo.setChannelId(Integer.parseInt(cur.getString(idx)));

		idx = cur.getColumnIndex(ArticleColumns.CONTENT);
		articleInfo.setContent(cur.getString(idx));

		idx = cur.getColumnIndex(ArticleColumns.CREATE_DATE);
		articleInfo.setCreateDate(cur.getString(idx));

		idx = cur.getColumnIndex(ArticleColumns.ICO);
		articleInfo.setIco(cur.getString(idx));

		idx = cur.getColumnIndex(ArticleColumns.IS_TOP);
		articleInfo.setIsTop(Integer.parseInt(cur.getString(idx)));

		idx = cur.getColumnIndex(ArticleColumns.ITEM_ID);
		articleInfo.setItemId(Integer.parseInt(cur.getString(idx)));

		idx = cur.getColumnIndex(ArticleColumns.MAGAZINE_ID);
		articleInfo.setMagazineId(Integer.parseInt(cur.getString(idx)));

		idx = cur.getColumnIndex(ArticleColumns.PRICE);
		// PRICE is the only column parsed as a float; the other numeric columns use
		// Integer.parseInt.
		articleInfo.setPrice(Float.parseFloat(cur.getString(idx)));

		idx = cur.getColumnIndex(ArticleColumns.PRODUCT_LINK);
		articleInfo.setProductLink(cur.getString(idx));

		idx = cur.getColumnIndex(ArticleColumns.PUBLISH_DATE);
		articleInfo.setPublishDate(cur.getString(idx));

		idx = cur.getColumnIndex(ArticleColumns.SOURCE);
		articleInfo.setSource(cur.getString(idx));

		idx = cur.getColumnIndex(ArticleColumns.STATE);
		articleInfo.setState(Integer.parseInt(cur.getString(idx)));

		idx = cur.getColumnIndex(ArticleColumns.SUMMARY);
		articleInfo.setSummary(cur.getString(idx));

		idx = cur.getColumnIndex(ArticleColumns.TITLE);
		articleInfo.setTitle(cur.getString(idx));

		idx = cur.getColumnIndex(ArticleColumns.VIEW_COUNT);
		articleInfo.setViewCount(Integer.parseInt(cur.getString(idx)));

		idx = cur.getColumnIndex(ArticleColumns.ITEM_COVER);
		articleInfo.setItemCover(cur.getString(idx));

		idx = cur.getColumnIndex(ArticleColumns.ITEM_YEAR);
		articleInfo.setItemYear(cur.getString(idx));

		idx = cur.getColumnIndex(ArticleColumns.IIEM_DESCRIPTION);
		articleInfo.setItemDescription(cur.getString(idx));

		idx = cur.getColumnIndex(ArticleColumns.ISSUE);
		articleInfo.setIssue(cur.getString(idx));

		idx = cur.getColumnIndex(ArticleColumns.ITEM_TITLE);
		articleInfo.setItemTitle(cur.getString(idx));

		return articleInfo;
	}

	@Override
	public ArticleInfo getArticleInfo(DatabaseManager manager, int articleId) {
		ArticleInfo articleInfo = null;

		if (manager != null) {
			SQLiteDatabase db = manager.getDatabase();
			if (db != null) {
				Cursor cur = null;
				String selection = ArticleColumns.ARTICLE_ID + "=?";
				String[] selectionArgs = { String.valueOf(articleId) };
				try {
					cur = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
					if (cur != null && cur.moveToFirst()) {
						articleInfo = cursortoArticleInfo(cur);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closing in finally releases the cursor even when parsing throws partway
					// through the row.
					if (cur != null) {
						cur.close();
						cur = null;
					}
				}
			}
		}

		return articleInfo;
	}

	@Override
	public synchronized ArrayList<ArticleInfo> getArticleInfos(DatabaseManager manager) {
		return null;
	}

	@Override
	public synchronized boolean deleteArticle(DatabaseManager manager, int ArticleId) {
		boolean ret = false;
		if (manager != null) {
			if (ArticleId != -1) {
				SQLiteDatabase db = manager.getDatabase();
				if (db != null) {
					String whereClause = ArticleColumns.ARTICLE_ID + "=?";
					String[] selectionArgs = new String[] { Integer.toString(ArticleId) };
					try {
						int numRowsDeleted = db.delete(TABLE_NAME, whereClause, selectionArgs);
						if (numRowsDeleted > 0) {
							ret = true;
						}
					} catch (Exception e) {
					}
				}
			}
		}

		return ret;

	}

	@Override
	public synchronized boolean insertArticle(DatabaseManager manager, ArticleInfo articleInfo) {
		return false;
	}

	@Override
	public synchronized boolean updateArticleInfo(DatabaseManager manager, ArticleInfo articleInfo) {
		return false;
	}

	@Override
	public synchronized boolean delete(DatabaseManager manager) {
		boolean ret = false;
		if (manager != null) {
			SQLiteDatabase db = manager.getDatabase();
			if (db != null) {
				try {
					db.delete(TABLE_NAME, null, null);
					ret = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}

	@Override
	public int insert(DatabaseManager manager,
			List<ArticleInfo> choiceArticlesList, int referrerId) {
		int ret = 0;

		// A null or empty list returns 0 without touching the database.
		if ((manager != null) && (choiceArticlesList != null) && (!choiceArticlesList.isEmpty())) {
			int size = choiceArticlesList.size();
			SQLiteDatabase db = manager.getDatabase();
			if ((db != null) && (size >= 0)) {
				// if max records to insert is invalid then set to number of items.
				if ((referrerId <= 0) || (size <= referrerId)) {
					referrerId = size;
				}
				// Rows are built before the transaction and outside the try, so an exception from
				// a null item reaches the caller instead of being caught here.
				ContentValues array[] = new ContentValues[referrerId];
				for (int i = 0; i < referrerId; ++i) {
					ContentValues values = new ContentValues();
					ArticleInfo articleInfo = choiceArticlesList.get(i);
					articleInfoToValues(articleInfo, values);
					array[i] = values;
				}
				// All inserts share one transaction, so either every row is committed or none is.
				db.beginTransaction();
				try {
					boolean failed = false;
					for (ContentValues v : array) {
						long insertId = db.insert(TABLE_NAME, null, v);
						// there's an error when we try to insert one record then we will stop and return O -- insert failed
						if (insertId < 0) {
							ret = 0;
							failed = true;
							break;
						} else {
							ret++;
						}
					}
					// commit only when every record was inserted
					if (!failed) {
						db.setTransactionSuccessful();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ret = 0;
				} finally {
					// Ending the transaction without setTransactionSuccessful rolls it back,
					// discarding rows inserted before a failure; ret is already 0 in that case.
					db.endTransaction();
				}
			}
		}

		return ret;
	}

	@Override
	public ArrayList<ArticleInfo> getArticleInfos(DatabaseManager manager, int adminID) {
		ArrayList<ArticleInfo> articleInfos = new ArrayList<ArticleInfo>();
		if (manager != null) {
			SQLiteDatabase db = manager.getDatabase();
			if (db != null) {
				Cursor cur = null;
				String selection = ArticleColumns.ADMIN_ID + "=?";
				String[] selectionArgs = { String.valueOf(adminID) };
				try {
					cur = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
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
						cur = null;
					}
				}
			}
		}
		return articleInfos;
	}

	@Override
	public boolean delete(DatabaseManager manager, int adminID) {
		boolean ret = false;
		if (manager != null) {
			SQLiteDatabase db = manager.getDatabase();
			if (db != null) {
				String selection = ArticleColumns.ADMIN_ID + "=?";
				String[] selectionArgs = { String.valueOf(adminID) };
				try {
					db.delete(TABLE_NAME, selection, selectionArgs);
					ret = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

}
