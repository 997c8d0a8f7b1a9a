/*
 * Keeps a SQLite table of subscription article rows in which every ArticleInfo field is stored as
 * TEXT, and converts between ArticleInfo objects and rows. onCreate builds the schema, and
 * onUpgrade drops and rebuilds it unless the old version is 25. Writes go through insert, which
 * maps up to a capped number of articles into ContentValues and adds them in one transaction.
 * Reads run a query and map each cursor row back, parsing the numeric fields. Methods that touch
 * the database get it from a DatabaseManager and return an empty, false, null or zero result when
 * the manager or its database is null.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.ArticleInfo;

import java.util.ArrayList;
import java.util.List;

public class TableSubscriptionBase implements IArticleDao {
	/**
	 * Single shared instance, created by the first call to instance() and reused afterwards.
	 */
	private static TableSubscriptionBase mInstance = null;
	/**
	 * Package-visible name used by every statement in this class.
	 */
	static final String TABLE_NAME = "subscription_details";

	/**
	 * Creates the instance on the first call and returns the same object after that; the check and
	 * the assignment are not synchronized.
	 */
	public static TableSubscriptionBase instance() {
		if (mInstance == null)
			mInstance = new TableSubscriptionBase();
		return mInstance;
	}

	/**
	 * The `_ID` column inherited from BaseColumns becomes the autoincrement key, while rows are
	 * looked up and deleted by `ARTICLE_ID`.
	 */
	protected static interface ArticleColumns extends BaseColumns {
		String SUB_ID = "sub_id";
		String ARTICLE_ID = "article_id";
		String CHANNEL_ID = "channel_id";
		String TITLE = "title";
		String SOURCE = "source";
		String ARTICLE_TYPE = "article_type";
		String STATE = "state";
		String ADMIN_ID = "admin_id";
		String ICO = "ico";
		String IS_TOP = "is_top";
		String ITEM_ID = "item_id";
		String AUTHOR = "author";
		String VIEW_COUNT = "view_count";
		String CREATE_DATE = "create_date";
		String CREATED_BY = "created_by";
		String PRICE = "price";
		String PRODUCT_LINK = "product_link";
		String PUBLISH_DATE = "publish_date";
		String SUMMARY = "summary";
		String CONTENT = "content";
		String ITEM_COVER = "item_cover";
		String ITEM_YEAR = "item_year";
		String IIEM_DESCRIPTION = "item_description";
		String ISSUE = "issue";
		String ITEM_TITLE = "item_title";
		String MAGAZINE_ID = "magazine_id";

	}

	/**
	 * Every column except `_ID` is TEXT, even the numeric ones, so numbers are written as their
	 * String.valueOf form and parsed back in cursortoArticleInfo. A column added here also needs a
	 * line in articleInfoToValues and in cursortoArticleInfo.
	 */
	public void onCreate(SQLiteDatabase db) {
		StringBuilder query = new StringBuilder();
		query.append("CREATE TABLE ").append(TABLE_NAME).append("(")
				.append(ArticleColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(ArticleColumns.ADMIN_ID).append(" TEXT,")
				.append(ArticleColumns.ARTICLE_ID).append(" TEXT,")
				.append(ArticleColumns.ARTICLE_TYPE).append(" TEXT,")
				.append(ArticleColumns.AUTHOR).append(" TEXT,")
				.append(ArticleColumns.CHANNEL_ID).append(" TEXT,")
				.append(ArticleColumns.CONTENT).append(" TEXT,")
				.append(ArticleColumns.CREATE_DATE).append(" TEXT,")
				.append(ArticleColumns.ICO).append(" TEXT,")
				.append(ArticleColumns.IS_TOP).append(" TEXT,")
				.append(ArticleColumns.ITEM_ID).append(" TEXT,")
				.append(ArticleColumns.MAGAZINE_ID).append(" TEXT,")
				.append(ArticleColumns.PRICE).append(" TEXT,")
				.append(ArticleColumns.PRODUCT_LINK).append(" TEXT,")
				.append(ArticleColumns.PUBLISH_DATE).append(" TEXT,")
				.append(ArticleColumns.SOURCE).append(" TEXT,")
				.append(ArticleColumns.STATE).append(" TEXT,")
				.append(ArticleColumns.SUMMARY).append(" TEXT,")
				.append(ArticleColumns.TITLE).append(" TEXT,")
				.append(ArticleColumns.VIEW_COUNT).append(" TEXT,")
				.append(ArticleColumns.ITEM_COVER).append(" TEXT,")
				.append(ArticleColumns.ITEM_YEAR).append(" TEXT,")
				.append(ArticleColumns.IIEM_DESCRIPTION).append(" TEXT,")
				.append(ArticleColumns.ISSUE).append(" TEXT,")
				.append(ArticleColumns.ITEM_TITLE).append(" TEXT")
				.append(");");
		db.execSQL(query.toString());
	}

	/**
	 * An upgrade from version 25 keeps the table and its rows. Any other old version, for example
	 * 24, drops the table and every row in it, then recreates the empty schema.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == 25)
			return;
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	public synchronized boolean insertArticle(DatabaseManager dm,
			ArticleInfo articleinfo) {
		return false;
	}

	/**
	 * Numeric getters are turned into strings to fit the TEXT columns, and string getters are
	 * stored as they are. `_ID` is never put, so SQLite assigns it on insert. A null info throws a
	 * NullPointerException on the first getter.
	 */
	private void articleInfoToValues(ArticleInfo info, ContentValues values) {
		values.put(ArticleColumns.ADMIN_ID, String.valueOf(info.getAdminId()));
		values.put(ArticleColumns.ARTICLE_ID,
				String.valueOf(info.getArticleId()));
		values.put(ArticleColumns.ARTICLE_TYPE, String.valueOf(info.getArticleType()));
		values.put(ArticleColumns.AUTHOR, info.getAuthor());
		values.put(ArticleColumns.CHANNEL_ID, String.valueOf(info.getChannelId()));
		values.put(ArticleColumns.CONTENT, info.getContent());
		values.put(ArticleColumns.CREATE_DATE, info.getCreateDate());
		values.put(ArticleColumns.ICO, info.getIco());
		values.put(ArticleColumns.IS_TOP, String.valueOf(info.getIsTop()));
		values.put(ArticleColumns.ITEM_ID, String.valueOf(info.getItemId()));
		values.put(ArticleColumns.MAGAZINE_ID, String.valueOf(info.getMagazineId()));
		values.put(ArticleColumns.PRICE, String.valueOf(info.getPrice()));
		values.put(ArticleColumns.PRODUCT_LINK, info.getProductLink());
		values.put(ArticleColumns.PUBLISH_DATE, info.getPublishDate());
		values.put(ArticleColumns.SOURCE, info.getSource());
		values.put(ArticleColumns.STATE, String.valueOf(info.getState()));
		values.put(ArticleColumns.SUMMARY, info.getSummary());
		values.put(ArticleColumns.TITLE, info.getTitle());
		values.put(ArticleColumns.VIEW_COUNT, String.valueOf(info.getViewCount()));
		values.put(ArticleColumns.ITEM_COVER, info.getItemCover());
		values.put(ArticleColumns.ITEM_YEAR, info.getItemYear());
		values.put(ArticleColumns.IIEM_DESCRIPTION, info.getItemDescription());
		values.put(ArticleColumns.ISSUE, info.getIssue());
		values.put(ArticleColumns.ITEM_TITLE, info.getItemTitle());
	}

	/**
	 * Reads the cursor's current row, so the caller must have moved the cursor onto a row, and the
	 * query must return every column (both callers pass a null projection). Numeric columns go
	 * through Integer.parseInt or Float.parseFloat, so a NULL or non-numeric value throws
	 * NumberFormatException, which the callers catch. For example, a price stored as "12.5"
	 * becomes 12.5f.
	 */
	private ArticleInfo cursortoArticleInfo(Cursor cur) {
		ArticleInfo info = new ArticleInfo();
		int index = -1;
		index = cur.getColumnIndex(ArticleColumns.ADMIN_ID);
		info.setAdminId(Integer.parseInt(cur.getString(index)));
		index = cur.getColumnIndex(ArticleColumns.ARTICLE_ID);
		info.setArticleId(Integer.parseInt(cur.getString(index)));
		index = cur.getColumnIndex(ArticleColumns.ARTICLE_TYPE);
		info.setArticleType(Integer.parseInt(cur.getString(index)));
		index = cur.getColumnIndex(ArticleColumns.AUTHOR);
		info.setAuthor(cur.getString(index));
		index = cur.getColumnIndex(ArticleColumns.CHANNEL_ID);
		info.setChannelId(Integer.parseInt(cur.getString(index)));
		index = cur.getColumnIndex(ArticleColumns.CONTENT);
		info.setContent(cur.getString(index));
		index = cur.getColumnIndex(ArticleColumns.CREATE_DATE);
		info.setCreateDate(cur.getString(index));
		index = cur.getColumnIndex(ArticleColumns.ICO);
		info.setIco(cur.getString(index));
		index = cur.getColumnIndex(ArticleColumns.IS_TOP);
		info.setIsTop(Integer.parseInt(cur.getString(index)));
		index = cur.getColumnIndex(ArticleColumns.ITEM_ID);
		info.setItemId(Integer.parseInt(cur.getString(index)));
		index = cur.getColumnIndex(ArticleColumns.MAGAZINE_ID);
		info.setMagazineId(Integer.parseInt(cur.getString(index)));
		index = cur.getColumnIndex(ArticleColumns.PRICE);
		info.setPrice(Float.parseFloat(cur.getString(index)));
		index = cur.getColumnIndex(ArticleColumns.PRODUCT_LINK);
		info.setProductLink(cur.getString(index));
		index = cur.getColumnIndex(ArticleColumns.PUBLISH_DATE);
		info.setPublishDate(cur.getString(index));
		index = cur.getColumnIndex(ArticleColumns.SOURCE);
		info.setSource(cur.getString(index));
		index = cur.getColumnIndex(ArticleColumns.STATE);
		info.setState(Integer.parseInt(cur.getString(index)));
		index = cur.getColumnIndex(ArticleColumns.SUMMARY);
		info.setSummary(cur.getString(index));
		index = cur.getColumnIndex(ArticleColumns.TITLE);
		info.setTitle(cur.getString(index));
		index = cur.getColumnIndex(ArticleColumns.VIEW_COUNT);
		info.setViewCount(Integer.parseInt(cur.getString(index)));
		index = cur.getColumnIndex(ArticleColumns.ITEM_COVER);
		info.setItemCover(cur.getString(index));
		index = cur.getColumnIndex(ArticleColumns.ITEM_YEAR);
		info.setItemYear(cur.getString(index));
		index = cur.getColumnIndex(ArticleColumns.IIEM_DESCRIPTION);
		info.setItemDescription(cur.getString(index));
		index = cur.getColumnIndex(ArticleColumns.ISSUE);
		info.setIssue(cur.getString(index));
		index = cur.getColumnIndex(ArticleColumns.ITEM_TITLE);
		info.setItemTitle(cur.getString(index));

		return info;
	}

	/**
	 * Returns the first row whose article_id text equals the given id (7 is matched as "7"). It
	 * returns null when there is no such row, when dm or its database is null, or when mapping the
	 * row throws.
	 */
	public ArticleInfo getArticleInfo(DatabaseManager dm, int articleId) {
		ArticleInfo article = null;
		if (dm == null)
			return article;

		SQLiteDatabase db = dm.getDatabase();
		if (db == null)
			return article;

		Cursor cur = null;
		String selection = ArticleColumns.ARTICLE_ID + "=?";
		String[] selectionArgs = { String.valueOf(articleId), };
		try {
			cur = db.query(TABLE_NAME, null, selection, selectionArgs, null,
					null, null);
			if (cur != null) {
				// If several rows share the same article_id, only the first row the query returns
				// is mapped; no ORDER BY is given.
				if (cur.moveToFirst()) {
					article = cursortoArticleInfo(cur);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (cur != null)
				cur.close();
		}

		return article;
	}

	/**
	 * Returns every row in query order and never returns null. If one row fails to parse, the
	 * exception ends the loop, and the list keeps only the rows mapped before it.
	 */
	public synchronized ArrayList<ArticleInfo> getArticleInfos(DatabaseManager dm) {
		ArrayList<ArticleInfo> infos = new ArrayList<ArticleInfo>();
		if (dm == null)
			return infos;

		SQLiteDatabase db = dm.getDatabase();
		if (db == null)
			return infos;

		Cursor cur = null;
		try {
			cur = db.query(TABLE_NAME, null, null, null, null, null, null);
			if (cur == null)
				return infos;
			if (cur.moveToFirst()) {
				do {
					ArticleInfo info = cursortoArticleInfo(cur);
					infos.add(info);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}

		return infos;
	}

	@Override
	public ArrayList<ArticleInfo> getArticleInfos(DatabaseManager dm, int adminID) {
		return null;
	}

	public synchronized boolean updateArticleInfo(DatabaseManager dm,
			ArticleInfo info) {
		return false;
	}

	/**
	 * An id of -1 is treated as "no article" and returns false without touching the database.
	 * Every row with a matching article_id is removed, and the result is true only when at least
	 * one row was deleted.
	 */
	public synchronized boolean deleteArticle(DatabaseManager dm,
			int ArticleId) {
		boolean delete = false;
		if (dm == null || ArticleId == -1)
			return delete;

		SQLiteDatabase db = dm.getDatabase();
		if (db == null)
			return delete;

		try {
			String whereClause = ArticleColumns.ARTICLE_ID + "=?";
			String[] whereArgs = { Integer.toString(ArticleId), };

			int numAffected = db.delete(TABLE_NAME, whereClause, whereArgs);
			delete = (numAffected > 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return delete;
	}

	/**
	 * A null where clause removes every row. The result is true even when the table was already
	 * empty, and false only for a null manager, a null database or an exception.
	 */
	public synchronized boolean delete(DatabaseManager dm) {
		boolean delete = false;
		if (dm == null)
			return delete;

		SQLiteDatabase db = dm.getDatabase();
		if (db == null)
			return delete;

		try {
			String whereClause = null;
			String[] whereArgs = null;

			db.delete(TABLE_NAME, whereClause, whereArgs);
			delete = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return delete;
	}
	
	@Override
	public boolean delete(DatabaseManager dm, int adminID) {
		return false;
	}
	
	/**
	 * Returns the number of rows committed, which is either every mapped article or 0.
	 */
	@Override
	public int insert(DatabaseManager dm, List<ArticleInfo> articles,
			int count) {
		if (dm == null || articles == null || articles.isEmpty())
			return 0;

		int articleSize = articles.size();
		SQLiteDatabase db = dm.getDatabase();
		if (db == null || articleSize < 0)
			return 0;

		// A positive count caps how many leading articles are stored, and 0 or less means no cap.
		// For example, 10 articles with count 4 store the first 4, and with count 0 they store all
		// 10.
		if (count > 0 && articleSize > count)
			articleSize = count;

		// All ContentValues are built before the transaction opens, so a mapping error is thrown
		// to the caller rather than caught below.
		ContentValues[] valueArray = new ContentValues[articleSize];
		ArticleInfo info = null;
		ContentValues values = null;
		for (int index = 0; index < articleSize; index++) {
			values = new ContentValues();
			info = articles.get(index);
			articleInfoToValues(info, values);
			valueArray[index] = values;
		}

		// All inserts share one transaction, so they are committed together or not at all.
		db.beginTransaction();
		int numOfSuccess = 0;
		try {
			for (ContentValues value : valueArray) {
				long rowID = db.insert(TABLE_NAME, null, value);
				if (rowID < 0) {
					// a failed row rolls back the whole transaction
					return 0;
				}
				numOfSuccess++;
			}
			// endTransaction in the finally block commits only if this line was reached. Any early
			// return or exception skips it and leaves nothing stored.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// The rows counted so far were rolled back, so the count is reset to match.
			numOfSuccess = 0;
		} finally {
			db.endTransaction();
		}

		return numOfSuccess;
	}


}
