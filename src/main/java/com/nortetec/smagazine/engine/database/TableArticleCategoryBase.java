/*
 * Stores channel-category details (three icon strings and a recommend count) in their own SQLite
 * table, mapping ChannelCategoryBean to and from rows. A shared instance creates and upgrades the
 * table, adds one bean per insert call, and reads either one row by _ID or the whole table. It can
 * also clear the table. A null DatabaseManager or database gives a null, empty, false or zero
 * result, depending on the method.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.nortetec.smagazine.engine.data.ChannelCategoryBean;

public class TableArticleCategoryBase {
	
	static final String TABLE_NAME = "article_category_details";

	protected interface FeaturedCategoryColumns extends BaseColumns {
		static final String CATEGORY_ID = "category_id";
		static final String LOOK_ICON = "look_icon";	
		static final String MYSUB_ICON = "mysub_icon";
		static final String RECOMMEND_COUNT = "recommend_count";
		static final String RECOMMEND_ICON = "recommend_icon";
	}
	
	private static TableArticleCategoryBase mInstance = null;

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static TableArticleCategoryBase instance() {
		if (mInstance == null) {
			mInstance = new TableArticleCategoryBase();
		}
		return mInstance;
	}

	public void onCreate(SQLiteDatabase db) {
		// 创建文章信息表各个字段
		String CREATE_SQL = "CREATE TABLE " + TABLE_NAME+ "(" + FeaturedCategoryColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," +
				FeaturedCategoryColumns.CATEGORY_ID + " TEXT," +
				FeaturedCategoryColumns.LOOK_ICON + " TEXT," +
				FeaturedCategoryColumns.MYSUB_ICON + " TEXT," +
				FeaturedCategoryColumns.RECOMMEND_COUNT + " TEXT," +
				FeaturedCategoryColumns.RECOMMEND_ICON + " TEXT);";

		db.execSQL(CREATE_SQL);
	}
	
	

	/**
	 * Keeps the table when oldVersion is 25. Otherwise it drops the table and recreates it empty.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		switch (oldVersion) {
			case 25:
				break;
			default:
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
				onCreate(db);
				break;
		}
	}


	/**
	 * A null or empty icon string is stored as "", so reads return "" rather than null for these
	 * fields.
	 */
	private void articleInfoToValues(ChannelCategoryBean info, ContentValues values) {
		
		String look = info.getLookIco();
		if(TextUtils.isEmpty(look))
				look ="";
		values.put(FeaturedCategoryColumns.LOOK_ICON, look);
		
		String mysub = info.getMySubIco();
		if(TextUtils.isEmpty(mysub))
			mysub ="";
		values.put(FeaturedCategoryColumns.MYSUB_ICON, mysub);
		
		
		values.put(FeaturedCategoryColumns.RECOMMEND_COUNT, info.getRecommendCount());
		
		String icon= info.getRecommendIco();
		
		if(TextUtils.isEmpty(icon))
			icon ="";
		values.put(FeaturedCategoryColumns.RECOMMEND_ICON, icon);
	}
	
	/**
	 * Only recommend_count is parsed to an int. A null or non-numeric value there throws
	 * NumberFormatException, which the calling query methods catch.
	 */
	private ChannelCategoryBean cursortoArticleInfo(Cursor cur) {
		ChannelCategoryBean info = new ChannelCategoryBean();
		
		int index = cur.getColumnIndex(FeaturedCategoryColumns.LOOK_ICON);
		info.setLookIco(cur.getString(index));

		index = cur.getColumnIndex(FeaturedCategoryColumns.MYSUB_ICON);
		info.setMySubIco(cur.getString(index)); 
 
		index = cur.getColumnIndex(FeaturedCategoryColumns.RECOMMEND_COUNT);
		info.setRecommendCount(Integer.parseInt(cur.getString(index)));

		index = cur.getColumnIndex(FeaturedCategoryColumns.RECOMMEND_ICON);
		info.setRecommendIco(cur.getString(index));
		
		return info;
	}

	/**
	 * Matches articleId against the autoincrement _ID. It returns the first matching row, or null
	 * when no row matches, when dm or its database is null, or when reading fails.
	 */
	public ChannelCategoryBean getArticleInfo(DatabaseManager dm, int articleId) {
		ChannelCategoryBean article = null;
		if (dm == null) {
			return article;
		}
		SQLiteDatabase db = dm.getDatabase();
		if (db == null) {
			return article;
		}

		Cursor cur = null;
		try {
			String selection = FeaturedCategoryColumns._ID + "=?";
			String[] selectionArgs = { String.valueOf(articleId)};
			cur = db.query(TABLE_NAME, null, selection,
					selectionArgs, null, null, null);
			if (cur != null && cur.moveToFirst()) {

				article = cursortoArticleInfo(cur);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return article;
	}

	/**
	 * Each row read replaces the previous bean, so the result is the last row visited. With no
	 * ORDER BY, that follows SQLite's return order. An empty table gives a new empty bean. If
	 * parsing fails partway, the last row read successfully is returned.
	 */
	public synchronized ChannelCategoryBean getArticleInfos(DatabaseManager dm) {
		ChannelCategoryBean infos = new ChannelCategoryBean();
		if (dm == null) {
			return infos;
		}
		SQLiteDatabase db = dm.getDatabase();
		if (db == null) {
			return infos;
		}

		Cursor cur = null;
		try {
			cur = db.query(TABLE_NAME, null, null, null, null, null, null);
			if (cur != null && cur.moveToFirst()) {

				do {
					ChannelCategoryBean article = cursortoArticleInfo(cur);

					infos = article;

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

	public synchronized boolean deleteArticle(DatabaseManager dm, int ArticleId) {
		boolean ret = false;
		
		return ret;
	}

	
	/**
	 * Clears all rows. It returns true once delete returns, even when the table was already empty.
	 */
	public synchronized boolean delete( DatabaseManager dm) {
		boolean ret = false;
		if (dm == null) {
			return ret;
		}
		SQLiteDatabase db = dm.getDatabase();
		if (db == null) {
			return ret;
		}
			
		try{
			db.delete(TABLE_NAME, null, null);
			ret = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return ret;
	}

	/**
	 * Adds one row for the given bean. It returns 1 when insert gives a row id, and 0 otherwise or
	 * on an exception.
	 */
	public int insert(DatabaseManager dm, ChannelCategoryBean articles, int maxcount) {
		int okCount = 0;

		if (dm == null || articles == null) {
			return okCount;
		}

		SQLiteDatabase db = dm.getDatabase();
		if (db == null) {
			return okCount;
		}

			ContentValues contentValues = new ContentValues();
			articleInfoToValues(articles, contentValues);


			try {
				if (db.insert(TABLE_NAME, null, contentValues) != -1)
					okCount++;

			} catch (Exception e) {
				e.printStackTrace();
			}
			
		return okCount;
	}


}
