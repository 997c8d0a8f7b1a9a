/*
 * Stores article records in one SQLite table through the IArticleDao interface, with every field,
 * numeric ones included, kept as TEXT. articleInfoToValues turns an ArticleInfo into a row by
 * writing numbers in their String.valueOf form, and cursortoArticleInfo reverses this by parsing
 * those strings. Both must therefore stay in step with the columns created in onCreate. Reads look
 * up one article by its article id or return all rows; writes add a batch inside one transaction,
 * delete by article id, or empty the table. A single shared instance is handed out by instance().
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.ArticleInfo;

import java.util.ArrayList;
import java.util.List;

/**求美馆数据库存储表
 **/
public class TableLooksArticleBase implements IArticleDao
{
	/**
	 * Created on the first call to instance() and reused afterwards.
	 */
	private static TableLooksArticleBase mInstance = null;
	static final String TABLE_NAME = "article_category_looks";
	
	/**
	 * BaseColumns adds _ID; the other names here are the column keys used by both conversion
	 * methods and by onCreate.
	 */
	protected interface ArticleColumns  extends BaseColumns
	{
		String CREATED_BY = "created_by";
		String ADMIN_ID = "admin_id";
		String ARTICLE_ID  = "article_id";
		String ARTICLE_TYPE = "article_type";
		String AUTHOR = "author";
		String CHANNEL_ID = "channel_id";
		String CONTENT = "content";
		String CREATE_DATE = "create_date";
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
		String IIEM_DESCRIPTION ="item_description" ;
		String ISSUE = "issue";
		String ITEM_TITLE = "item_title";
	}
	
	/**
	 * 
	 * 创建统读 美容资料库
	 */
	public static TableLooksArticleBase instance()
	{
		if(mInstance == null)
		{
			mInstance = new TableLooksArticleBase();
		}
		return mInstance;
	}

	/**
	 * Every column is TEXT, so numeric fields survive only as strings and must be parsed back on
	 * read. _id is assigned by SQLite because the row values never set it.
	 */
	public void onCreate(SQLiteDatabase db)
	{
		String sql = "CREATE TABLE " + TABLE_NAME + 
		"("
		+ ArticleColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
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
	    + ArticleColumns.ITEM_TITLE + " TEXT"
	    + ");";
		db.execSQL(sql);	
	}

	/**
	 * An old version of 0x19 keeps the table untouched; every other old version drops it and
	 * recreates it empty, discarding stored articles.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV)
	{
		switch(oldV)
		{
			case 0x19:
				break;
			default:
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
				onCreate(db);
				break;            
		}
	}
	
	/**
	 * Expects a non-null article. Ints and the float price are stored as decimal text, so price
	 * 2.5f becomes "2.5" and isTop 1 becomes "1". String fields go in unchanged, and a null one
	 * becomes NULL.
	 */
	private void articleInfoToValues(ArticleInfo articleinfo,ContentValues values)
	{
		values.put(ArticleColumns.ADMIN_ID, String.valueOf(articleinfo.getAdminId()));
		values.put(ArticleColumns.ARTICLE_ID, String.valueOf(articleinfo.getArticleId()));
		values.put(ArticleColumns.ARTICLE_TYPE, String.valueOf(articleinfo.getArticleType()));
		values.put(ArticleColumns.AUTHOR,articleinfo.getAuthor());
		values.put(ArticleColumns.CHANNEL_ID, String.valueOf(articleinfo.getChannelId()));
		values.put(ArticleColumns.CONTENT,articleinfo.getContent());
		values.put(ArticleColumns.CREATE_DATE,articleinfo.getCreateDate());
		values.put(ArticleColumns.ICO,articleinfo.getIco());
		values.put(ArticleColumns.IS_TOP,String.valueOf(articleinfo.getIsTop()));
		values.put(ArticleColumns.ITEM_ID,String.valueOf(articleinfo.getItemId()));
		values.put(ArticleColumns.MAGAZINE_ID,String.valueOf(articleinfo.getMagazineId()));
		values.put(ArticleColumns.PRICE,String.valueOf(articleinfo.getPrice()));
		values.put(ArticleColumns.PRODUCT_LINK,articleinfo.getProductLink());
		values.put(ArticleColumns.PUBLISH_DATE,articleinfo.getPublishDate());
		values.put(ArticleColumns.SOURCE,articleinfo.getSource());
		values.put(ArticleColumns.STATE,String.valueOf(articleinfo.getState()));
		values.put(ArticleColumns.SUMMARY,articleinfo.getSummary());
		values.put(ArticleColumns.TITLE,articleinfo.getTitle());
		values.put(ArticleColumns.VIEW_COUNT,String.valueOf(articleinfo.getViewCount()));
		values.put(ArticleColumns.ITEM_COVER,articleinfo.getItemCover());
		values.put(ArticleColumns.ITEM_YEAR,articleinfo.getItemYear());
		values.put(ArticleColumns.IIEM_DESCRIPTION,articleinfo.getItemDescription());
		values.put(ArticleColumns.ISSUE,articleinfo.getIssue());
		values.put(ArticleColumns.ITEM_TITLE,articleinfo.getItemTitle());
	}

	/**
	 * Reads the row the cursor currently points at. Each numeric column goes through
	 * Integer.parseInt or Float.parseFloat, so a NULL or non-numeric value there throws
	 * NumberFormatException, which the callers catch.
	 */
	private ArticleInfo cursortoArticleInfo(Cursor cur)
	{
		ArticleInfo info = new ArticleInfo();
		int index = cur.getColumnIndex(ArticleColumns.ADMIN_ID);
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
		// Price is the only float field and round-trips through its text form, turning "2.5" back
		// into 2.5f.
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
	 * Returns the first row whose article_id matches. It returns null when none matches, when the
	 * manager or database is null, or when reading the row throws.
	 */
	@Override
	public ArticleInfo getArticleInfo(DatabaseManager manager, int articleId)
	{
		ArticleInfo articleInfo = null;
		if(manager == null)
		{
			return articleInfo;
		}
		
		final SQLiteDatabase database = manager.getDatabase();
		if(database == null)
		{
			return articleInfo;
		}
		
		Cursor cur = null;
		String selection = ArticleColumns.ARTICLE_ID + "=?";
		// The id is compared as text, matching the String.valueOf form written on insert, so 42
		// finds rows whose article_id is "42".
		String[] selectionArgs = new String[]{String.valueOf(articleId)};
		try
		{
			cur = database.query(TABLE_NAME, null, selection, selectionArgs,null, null, null);
			if(cur != null && cur.moveToFirst())
			{
				articleInfo = cursortoArticleInfo(cur);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cur != null)
			{
				cur.close();
			}
		}
		return articleInfo;
	}

	/**
	 * Returns every stored article, or an empty list, never null. If one row fails to parse, the
	 * exception ends the loop and the list holds only the rows read before it.
	 */
	@Override
	public synchronized ArrayList<ArticleInfo> getArticleInfos(DatabaseManager manager)
	{
		ArrayList<ArticleInfo> articleinfos = new ArrayList<ArticleInfo>();
		if(manager == null)
		{
			return articleinfos;
		}
		final SQLiteDatabase database = manager.getDatabase();
		   if(database == null)
		   {
			   return articleinfos;
		   }
		   
		   Cursor cur = null;
		   try
		   {
			   cur = database.query(TABLE_NAME, null, null,null,
						null,null,null);
			  if(cur != null && cur.moveToFirst())
			  {
				  do
				  {
					  ArticleInfo articleinfo = cursortoArticleInfo(cur);
					  articleinfos.add(articleinfo);
				  }while(cur.moveToNext());
			  }
         }
		   catch(Exception e)
		   {
			   e.printStackTrace();
		   }
		   finally
		   {
			   if(cur != null)
				   cur.close();
		   }
		return articleinfos;
	}

	/**
	 * Deletes every row with this article id. The value -1 is rejected without touching the
	 * database, and the result is true only when at least one row was removed.
	 */
	@Override
	public synchronized boolean deleteArticle(DatabaseManager manager, int ArticleId)
	{
		boolean result = false;
		if(manager == null || ArticleId == -1)
		{
			return result;
		}
		final SQLiteDatabase database = manager.getDatabase();
		if(database == null)
		{
			return result;
		}
		int count = -1;
		String where = ArticleColumns.ARTICLE_ID+ "=?";
		String[] whereArgs = new String[]{ Integer.toString(ArticleId)};
		try
		{
			count = database.delete(TABLE_NAME, where, whereArgs);
			result = (count <= 0 ? false : true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
		
	}
	@Override
	public synchronized boolean insertArticle(DatabaseManager manager, ArticleInfo articleinfo)
	{
		return false;
	}
	@Override
	public synchronized boolean updateArticleInfo(DatabaseManager manager, ArticleInfo info)
	{
		return false;
	}
	// 删除所有
	@Override
	public synchronized  boolean delete(DatabaseManager manager)
	{
		// Reports true whenever the delete does not throw, including when the table was already
		// empty.
		boolean  result= false;
		if(manager == null)
		{
			return result;
		}
		final SQLiteDatabase database = manager.getDatabase();
		if(database == null)
		{
			return result;
		}
		try
		{   
			database.delete(TABLE_NAME,null, null);
			result = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Writes at most size articles from the front of the list, or all of them when size is zero or
	 * negative. With 10 articles and size 4, the first 4 are written and 4 is returned; with size
	 * 0, all 10 are written. The result is the number inserted, or 0 when the list is empty, any
	 * insert fails, or an exception occurs.
	 */
	@Override
	public int insert(DatabaseManager manager, List<ArticleInfo> infos, int size)
	{
		if(manager == null || infos == null || infos.isEmpty())
		{
			return 0;
		}
		int total = infos.size();
		final SQLiteDatabase database = manager.getDatabase();
		if(database == null || total < 0)
		{
			return 0;
		}
		if(size > 0&& total > size)
		{
			total = size;
		}
		ContentValues values = null;
		// All ContentValues are built before the transaction opens, so the transaction covers only
		// the inserts.
		ContentValues[] articlevalue = new ContentValues[total];
		for(int index = 0; index < articlevalue.length;index++)
		{
			values = new ContentValues();
			ArticleInfo articleInfo = infos.get(index);
			articleInfoToValues(articleInfo,values);
			articlevalue[index] = values;
		}
		
		database.beginTransaction();
		try
		{
			// total is reused from here as the count of rows inserted so far.
			total = 0;
			// the transaction is committed only if every row was inserted
			boolean allInserted = true;
			for(ContentValues  value : articlevalue)
			{
				long rowId = database.insert(TABLE_NAME, null, value);
				// SQLiteDatabase.insert returns -1 on failure. Stopping here without marking the
				// transaction successful rolls back the rows already inserted, so the 0 returned
				// matches what is stored.
				if(rowId < 0)
				{
					total = 0;
					allInserted = false;
					break;
				}
				total++;
			}
			if(allInserted)
			{
				database.setTransactionSuccessful();
			}
		}
		catch(Exception e)
		{
			// The transaction is left unmarked, so endTransaction below discards every row of this
			// batch.
			total = 0;
			e.printStackTrace();
		}
		finally
		{
			// endTransaction commits only if setTransactionSuccessful was called and otherwise
			// rolls back. It runs on every path so the transaction is always closed.
			database.endTransaction();
		}
		return total;
		
	}
	@Override
	public ArrayList<ArticleInfo> getArticleInfos(DatabaseManager manager,
			int adminID)
	{
		return null;
	}
	@Override
	public boolean delete(DatabaseManager manager, int adminID)
	{
		return false;
	}
}
