/*
 * Stores ArticleInfo records in one SQLite table and implements the IArticleDao operations over
 * it. The shared instance from instance() receives a DatabaseManager on each call and works on the
 * SQLiteDatabase it returns. articleInfoToValues writes every field as TEXT, with numbers
 * converted by String.valueOf. cursortoArticleInfo parses them back with Integer.parseInt or
 * Float.parseFloat, so rows must hold numeric text in those columns. The id lookup, both list
 * reads, the by-id delete, the clear-all delete and the batch insert use the database; the single
 * insert, the update, the admin-id query and the admin-id delete return fixed results without
 * touching it.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.ArticleInfo;

import java.util.ArrayList;
import java.util.List;

public class TableRecArticleBase implements IArticleDao{

	static final String TABLE_NAME = "article_category_recommendation";
	/**
	 * Plain static field, filled on the first call to instance() and reused on every later call.
	 */
	private static TableRecArticleBase mInstance;

	/**
	 * _ID is the auto-incrementing key, while article_id is a plain TEXT column without a
	 * uniqueness constraint, so duplicate article ids are possible.
	 */
	protected interface ArticleColumns extends BaseColumns {
		String ADMIN_ID = "admin_id";
		String ARTICLE_ID = "article_id";
		String ARTICLE_TYPE = "article_type";
		String AUTHOR = "author";
		String CHANNEL_ID = "channel_id";
		String CONTENT = "content";
		String CREATE_DATE = "create_date";
		String CREATED_BY = "created_by";
		String ICO = "ico";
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
	
	public static TableRecArticleBase instance() {
		if (mInstance == null) {
			mInstance = new TableRecArticleBase();
		}
		return mInstance;
	}
	
	public void onCreate(SQLiteDatabase db) {
		// Every data column is TEXT; numeric fields such as ids, price and view count live here as
		// strings and must be parsed on the way out.
		String sql = "CREATE TABLE " 
				+ TABLE_NAME  
				+ "(" 
				+ ArticleColumns._ID 				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ArticleColumns.CREATED_BY 		+ " TEXT,"
				+ ArticleColumns.ADMIN_ID 			+ " TEXT," 
				+ ArticleColumns.ARTICLE_ID 		+ " TEXT,"
				+ ArticleColumns.ARTICLE_TYPE 		+ " TEXT," 
				+ ArticleColumns.AUTHOR 			+ " TEXT,"
				+ ArticleColumns.CHANNEL_ID 		+ " TEXT," 
				+ ArticleColumns.CONTENT 			+ " TEXT,"
				+ ArticleColumns.CREATE_DATE 		+ " TEXT," 
				+ ArticleColumns.ICO 				+ " TEXT," 
				+ ArticleColumns.IS_TOP 			+ " TEXT," 
				+ ArticleColumns.ITEM_ID 			+ " TEXT," 
				+ ArticleColumns.MAGAZINE_ID 		+ " TEXT,"
				+ ArticleColumns.PRICE 				+ " TEXT," 
				+ ArticleColumns.PRODUCT_LINK		+ " TEXT," 
				+ ArticleColumns.PUBLISH_DATE 		+ " TEXT,"
				+ ArticleColumns.SOURCE				+ " TEXT," 
				+ ArticleColumns.STATE 				+ " TEXT," 
				+ ArticleColumns.SUMMARY 			+ " TEXT,"
				+ ArticleColumns.TITLE 				+ " TEXT,"
				+ ArticleColumns.VIEW_COUNT 		+ " TEXT,"
				+ ArticleColumns.ITEM_COVER 		+ " TEXT,"
				+ ArticleColumns.ITEM_YEAR 			+ " TEXT,"
				+ ArticleColumns.IIEM_DESCRIPTION	+ " TEXT,"
				+ ArticleColumns.ISSUE 				+ " TEXT,"
				+ ArticleColumns.ITEM_TITLE			+ " TEXT"  + ");";
		db.execSQL(sql);
	}
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading from any version other than 25 drops the table with all its rows and recreates
		// it empty; from 25 the data is kept.
		if (oldVersion != 25) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	
	/**
	 * There is no null check, so a null articleinfo throws NullPointerException at the first put.
	 * An item id of 7 is stored as "7" and a price of 9.5f as "9.5". A null string field is stored
	 * as NULL.
	 */
	private void articleInfoToValues(ArticleInfo articleinfo, ContentValues values) {
		values.put(ArticleColumns.ADMIN_ID, 		String.valueOf(articleinfo.getAdminId()));
		values.put(ArticleColumns.ARTICLE_ID, 		String.valueOf(articleinfo.getArticleId()));
		values.put(ArticleColumns.ARTICLE_TYPE, 	String.valueOf(articleinfo.getArticleType()));
		values.put(ArticleColumns.AUTHOR, 			articleinfo.getAuthor());
		values.put(ArticleColumns.CHANNEL_ID, 		String.valueOf(articleinfo.getChannelId()));
		values.put(ArticleColumns.CONTENT, 			articleinfo.getContent());
		values.put(ArticleColumns.CREATE_DATE, 		articleinfo.getCreateDate());
		values.put(ArticleColumns.ICO, 				articleinfo.getIco());
		values.put(ArticleColumns.IS_TOP, 			String.valueOf(articleinfo.getIsTop()));
		values.put(ArticleColumns.ITEM_ID, 			String.valueOf(articleinfo.getItemId()));
		values.put(ArticleColumns.MAGAZINE_ID, 		String.valueOf(articleinfo.getMagazineId()));
		values.put(ArticleColumns.PRICE, 			String.valueOf(articleinfo.getPrice()));
		values.put(ArticleColumns.PRODUCT_LINK, 	articleinfo.getProductLink());
		values.put(ArticleColumns.PUBLISH_DATE, 	articleinfo.getPublishDate());
		values.put(ArticleColumns.SOURCE, 			articleinfo.getSource());
		values.put(ArticleColumns.STATE, 			String.valueOf(articleinfo.getState()));
		values.put(ArticleColumns.SUMMARY, 			articleinfo.getSummary());
		values.put(ArticleColumns.TITLE, 			articleinfo.getTitle());
		values.put(ArticleColumns.VIEW_COUNT, 		String.valueOf(articleinfo.getViewCount()));
		values.put(ArticleColumns.ITEM_COVER, 	    articleinfo.getItemCover());
		values.put(ArticleColumns.ITEM_YEAR, 		articleinfo.getItemYear());
		values.put(ArticleColumns.IIEM_DESCRIPTION, articleinfo.getItemDescription());
		values.put(ArticleColumns.ISSUE,			articleinfo.getIssue());
		values.put(ArticleColumns.ITEM_TITLE,		articleinfo.getItemTitle());
	}

    /**
     * Reads the row at the cursor's current position and has no fallback for numeric columns. A
     * NULL or non-numeric value in any of them makes parseInt or parseFloat throw
     * NumberFormatException, which propagates to the calling query method. For example, "12"
     * becomes 12 and "9.5" becomes 9.5f.
     */
    private ArticleInfo cursortoArticleInfo(Cursor cur) {
    	ArticleInfo ariinfo = new ArticleInfo();
    	int index = cur.getColumnIndex(ArticleColumns.ADMIN_ID);
    	ariinfo.setAdminId(Integer.parseInt(cur.getString(index)));
    	index = cur.getColumnIndex(ArticleColumns.ARTICLE_ID);
    	ariinfo.setArticleId(Integer.parseInt(cur.getString(index)));
    	index = cur.getColumnIndex(ArticleColumns.ARTICLE_TYPE);
    	ariinfo.setArticleType(Integer.parseInt(cur.getString(index)));
    	index = cur.getColumnIndex(ArticleColumns.AUTHOR);
    	ariinfo.setAuthor(cur.getString(index));
    	index = cur.getColumnIndex(ArticleColumns.CHANNEL_ID);
    	ariinfo.setChannelId(Integer.parseInt(cur.getString(index)));
    	index = cur.getColumnIndex(ArticleColumns.CONTENT);
    	ariinfo.setContent(cur.getString(index));
    	index = cur.getColumnIndex(ArticleColumns.CREATE_DATE);
    	ariinfo.setCreateDate(cur.getString(index));
    	index = cur.getColumnIndex(ArticleColumns.ICO);
    	ariinfo.setIco(cur.getString(index));
    	index = cur.getColumnIndex(ArticleColumns.IS_TOP);
    	ariinfo.setIsTop(Integer.parseInt(cur.getString(index)));
    	index = cur.getColumnIndex(ArticleColumns.ITEM_ID);
    	ariinfo.setItemId(Integer.parseInt(cur.getString(index)));
    	index = cur.getColumnIndex(ArticleColumns.MAGAZINE_ID);
    	ariinfo.setMagazineId(Integer.parseInt(cur.getString(index)));
    	index = cur.getColumnIndex(ArticleColumns.PRICE);
    	ariinfo.setPrice(Float.parseFloat(cur.getString(index)));
    	index = cur.getColumnIndex(ArticleColumns.PRODUCT_LINK);
    	ariinfo.setProductLink(cur.getString(index));
    	index = cur.getColumnIndex(ArticleColumns.PUBLISH_DATE);
    	ariinfo.setPublishDate(cur.getString(index));
    	index = cur.getColumnIndex(ArticleColumns.SOURCE);
    	ariinfo.setSource(cur.getString(index));
    	index = cur.getColumnIndex(ArticleColumns.STATE);
    	ariinfo.setState(Integer.parseInt(cur.getString(index))); 
    	index = cur.getColumnIndex(ArticleColumns.SUMMARY);
    	ariinfo.setSummary(cur.getString(index));
    	index = cur.getColumnIndex(ArticleColumns.TITLE);
    	ariinfo.setTitle(cur.getString(index));
    	index = cur.getColumnIndex(ArticleColumns.VIEW_COUNT);
    	ariinfo.setViewCount(Integer.parseInt(cur.getString(index)));
    	index = cur.getColumnIndex(ArticleColumns.ITEM_COVER);
    	ariinfo.setItemCover(cur.getString(index));
    	index = cur.getColumnIndex(ArticleColumns.ITEM_YEAR);
    	ariinfo.setItemYear(cur.getString(index));
    	index = cur.getColumnIndex(ArticleColumns.IIEM_DESCRIPTION);
    	ariinfo.setItemDescription(cur.getString(index));
    	index = cur.getColumnIndex(ArticleColumns.ISSUE);
    	ariinfo.setIssue(cur.getString(index));
    	index = cur.getColumnIndex(ArticleColumns.ITEM_TITLE);
    	ariinfo.setItemTitle(cur.getString(index));
    	return ariinfo;

    }

	/**
	 * Returns the first row whose article_id matches, or null when nothing matches, the database
	 * is missing, or conversion throws. No sort order is given, so if several rows share the id,
	 * which one comes first is left to SQLite.
	 */
	@Override
	public ArticleInfo getArticleInfo(DatabaseManager mgr, int articleId) {

		ArticleInfo art = null;
		if (mgr != null) {
			SQLiteDatabase sqldb = mgr.getDatabase();
			if (sqldb != null) {
				Cursor cursor = null;
				String selection = ArticleColumns.ARTICLE_ID + "=?";
				String[] selections = { String.valueOf(articleId) };
				try {
					cursor = sqldb.query(TABLE_NAME, null, selection,
							selections, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						art = cursortoArticleInfo(cursor);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		return art;
	}
	/**
	 * Returns every row in whatever order SQLite yields, since no ORDER BY is passed. The list is
	 * never null; a conversion failure ends the loop and keeps the rows read so far.
	 */
	@Override
	public synchronized ArrayList<ArticleInfo> getArticleInfos(DatabaseManager mgr) {
		ArrayList<ArticleInfo> mInfo = new ArrayList<ArticleInfo>();
		if (mgr != null) {
			SQLiteDatabase sqldb = mgr.getDatabase();			
			if (sqldb != null) {
				Cursor cursor = null;
				try {
					cursor = sqldb.query(TABLE_NAME, null, null, null, null,
							null, null);
					if (cursor != null && cursor.moveToFirst()) {
						do {
							ArticleInfo art = cursortoArticleInfo(cursor);
							mInfo.add(art);
						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}

		return mInfo;
	}


	@Override
	public synchronized boolean deleteArticle(DatabaseManager mgr, int ArticleId) {
		boolean result = false;
		if (mgr != null && ArticleId != -1){
			SQLiteDatabase sqldb = mgr.getDatabase();
			if (sqldb != null) {
				String selection = ArticleColumns.ARTICLE_ID + "=?";
				String[] selections = { Integer.toString(ArticleId) };
				try {
					int delete = sqldb.delete(TABLE_NAME, selection, selections);
					if (delete > 0) {
						result = true;
					}
					
				} catch (Exception e) {
					
				}							
			}
		}
		return result;
	}

	/**
	 * Stores nothing and always returns false; articles reach the table only through the batch
	 * insert.
	 */
	@Override
	public synchronized boolean insertArticle(DatabaseManager mgr, ArticleInfo articleinfo) {
		return false;
	}

	/**
	 * Changes nothing and always returns false.
	 */
	@Override
	public synchronized boolean updateArticleInfo(DatabaseManager mgr, ArticleInfo articleinfo) {
		return false;
	}

	/**
	 * Clears all rows and returns true whenever the delete call does not throw, even if the table
	 * was already empty.
	 */
	@Override
	public synchronized boolean delete(DatabaseManager mgr) {

		boolean result = false;
		if (mgr != null) {
			SQLiteDatabase sqldb = mgr.getDatabase();
			if (sqldb != null) {
				try {
					sqldb.delete(TABLE_NAME, null, null);
					result = true;
				} catch (Exception e) {
					e.printStackTrace();				
				}
			}
		}
		return result;
	}
	
	/**
	 * Writes at most number items from the head of info in one transaction and returns how many
	 * were stored, or 0 on failure. A number of zero or less means no limit: with 5 items and a
	 * number of 2, only the first two are written. A null element makes articleInfoToValues throw
	 * while the values are being built, before the transaction starts, and that exception reaches
	 * the caller.
	 */
	@Override
	public int insert(DatabaseManager mgr, List<ArticleInfo> info, int number) {
		int result = 0;

		if (mgr != null && info != null && !info.isEmpty()) {
			int length = info.size();
			SQLiteDatabase sqldb = mgr.getDatabase();
			if (sqldb != null && length >= 0) {
				if (number > 0 && length > number) {
					length = number;
				}
				ContentValues[] values = new ContentValues[length];
				for (int i = 0; i < length; i++) {
					ContentValues value = new ContentValues();
					ArticleInfo art = info.get(i);
					articleInfoToValues(art, value);
					values[i] = value;

				}

				sqldb.beginTransaction();
				try {
					for (ContentValues value : values) {
						long rowId = sqldb.insert(TABLE_NAME, null, value);
						if (rowId < 0) {
							// a failed row rolls back the whole batch
							return 0;
						}
						result++;

					}
					// Set only after every row succeeded; without it, endTransaction in the
					// finally block rolls back all rows inserted so far.
					sqldb.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
					// Reports 0 after an exception even if some rows were counted, because those
					// rows are rolled back.
					result = 0;
				} finally {					
					sqldb.endTransaction();
				}
			}
		}

		return result;
	}

	/**
	 * Always returns null rather than an empty list, so callers must check for null; the admin id
	 * is not used.
	 */
	@Override
	public ArrayList<ArticleInfo> getArticleInfos(DatabaseManager mgr,
			int admindID) {

		return null;
	}
	/**
	 * Deletes nothing and always returns false, whatever adminID is passed.
	 */
	@Override
	public boolean delete(DatabaseManager mgr, int adminID) {

		return false;
	}

}
