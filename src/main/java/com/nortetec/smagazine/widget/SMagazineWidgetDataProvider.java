/*
 * A content provider that keeps the widget's chosen articles in one SQLite table. query, insert
 * and delete dispatch through the UriMatcher, acting either on the whole table or on one row by
 * tid. When TableWidgetChoiceArticles reports a finished insert, the callback clears the table,
 * writes one row per article using the list index as _id, and then calls update. update writes
 * nothing; it only notifies observers of CONTENT_URI. The static helper is created in onCreate, so
 * getDB returns null until then.
 */
package com.nortetec.smagazine.widget;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.nortetec.smagazine.engine.data.ArticleInfo;
import com.nortetec.smagazine.engine.database.TableWidgetChoiceArticles;

import java.util.ArrayList;
import java.util.List;

/**
 * Content provider that stores the articles chosen for the widget.
 */
public class SMagazineWidgetDataProvider extends ContentProvider implements TableWidgetChoiceArticles.OnTableWidgetChoiceArticlesDataChangeListener {
	
	/**
	 * Column names; ID holds the article's list position, while tid is the real primary key.
	 */
	public static class Columns {
        public static final String ID = "_id";
        public static final String ARTICLECOVER = "ArticleIco";
        public static final String ARTICLETITLE = "ArticleTitle";
        public static final String ARTICLEITEMID = "ArticleId";
        public static final String MAGAZINENAME = "MagazineName";
        public static final String PUBLISHDATE = "PublishDate";
    }
	
	/**
	 * Replaced wholesale by the reference handed to the insert-finished callback.
	 */
	private List<ArticleInfo> mArticleList = new ArrayList<ArticleInfo>();
    private TableWidgetChoiceArticles mTableWidgetChoiceArticles = TableWidgetChoiceArticles.instance();
    /**
     * Static and assigned in onCreate, so it can be shared through getDB.
     */
    private static DBlite mdBlite;
    private SQLiteDatabase mdb;
    public static DBlite getDB() {
    	return mdBlite;
    }
	
	private static final String TNAME = "smagazineWidgetArticleTable";
    private static final String TID = "tid";
    private static final String AUTOHORITY = "com.nortetec.smagazine.widget.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY+ "/"+ TNAME);
    private static final int ITEM = 1;
    private static final int ITEM_ID = 2;
    private static final UriMatcher sMatcher;
    private static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.widget.smagazine";
    private static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.widget.smagazine";
    private static final String DBNAME = "smagazineWidgetDB";
    private static final int VERSION = 1;
    
    static {
        sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sMatcher.addURI(AUTOHORITY, TNAME, ITEM);
        // The "#" wildcard matches only a numeric segment, so ITEM_ID URIs end in a row number.
        sMatcher.addURI(AUTOHORITY, TNAME +"/#", ITEM_ID);
    }
    
    public boolean onCreate() {
        mdBlite = new DBlite(getContext());
        // Registering here is what makes the provider rewrite its table whenever the article table
        // reports new data.
        mTableWidgetChoiceArticles.setTableWidgetChoiceArticlesDataChangeListener(this);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (sMatcher.match(uri)) {
        case ITEM:
            type = CONTENT_TYPE;
            break;
        case ITEM_ID:
            type = CONTENT_ITEM_TYPE;
            break;
        default:
            throw new IllegalArgumentException("Unknown URI" + uri);
        }
        return type;
    }
    
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
    	assert uri.getPathSegments().isEmpty(); // 参数检查
    	
    	mdb = mdBlite.getWritableDatabase();
    	Cursor c;
    	Log.d("SmagazineWidget", "WidgetContentProvider, query, "
                + "uri =" + uri
        		+ ", sMatcher.match(uri) =" + String.valueOf(sMatcher.match(uri)));
    	
        // 查询
        switch (sMatcher.match(uri)) {
        case ITEM: // 查询表中的所有记录
            c = mdb.query(TNAME, projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case ITEM_ID: // 查询tid等于指定值的记录
            // Segment 0 is the table name and segment 1 is the number; for example,
            // "/smagazineWidgetArticleTable/5" gives "tid=5", and "AND (selection)" is appended
            // when the caller passes a selection.
            String id = uri.getPathSegments().get(1);
            c = mdb.query(TNAME, projection, TID + "=" + id
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                    selectionArgs, null, null, sortOrder);
            break;
        default:
        	Log.d("SmagazineWidget", "WidgetContentProvider, query, "
                                         + "Unknown URI" + uri);
        	throw new IllegalArgumentException("Unknown URI" + uri);
        }
        return c;
    }

    public Uri insert(Uri uri, ContentValues values) {
    	Uri noteUri = null; 
    	mdb = mdBlite.getWritableDatabase();
    	
    	if (sMatcher.match(uri) != ITEM) {
            throw new IllegalArgumentException("Unknown URI" + uri);
        }
    	
    	// A row id greater than 0 is returned as CONTENT_URI with that id appended; a failed
    	// insert returns -1 and so throws.
    	long rowId = mdb.insert(TNAME, TID, values);
        if (rowId > 0) {
        	noteUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
        } else {
        	throw new IllegalArgumentException("Unknown URI" + uri);
        }
    	 return noteUri;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
    	mdb = mdBlite.getWritableDatabase();
    	int count = 0;
        switch (sMatcher.match(uri)) {
        case ITEM:
            // A null selection deletes every row, and the callback below relies on this to clear
            // the table.
            count = mdb.delete(TNAME, selection, selectionArgs);
            break;
        case ITEM_ID:
            String id = uri.getPathSegments().get(1);
            count = mdb.delete(TNAME, TID + "=" + id
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                    selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI" + uri);
        }
        return count;
    }
    
    // 不修改数据,只通知订阅者数据已更新
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        assert uri.getPathSegments().isEmpty(); //参数检查
        // 关键代码,通知所有订阅方(调用过getContentResolver().registerContentObserver()的订阅方),
        // 数据进行了更新,以便他们能够对界面呈现进行更新.
        Log.d("SmagazineWidget", "SMagazineWidgetDataProvider, update(), call notifyChange().");
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }
    
    /**
     * The order matters: old rows are deleted first so that the new list does not mix with them,
     * then each article is written, and then observers are notified. For example, three articles
     * become rows with _id 0, 1 and 2. Null placeholders are written back into the caller's
     * ArticleInfo objects themselves.
     */
    @Override
    public void onTableWidgetChoiceArticlesInsertFinish(ArrayList<ArticleInfo> articleInfoList) {
    	// First build a dataList;
        mArticleList = articleInfoList;
        Log.d("SmagazineWidget", "SMagazineWidgetDataProvider, onTableWidgetChoiceArticlesInsertFinish() enter. mArticleList.size=" 
        		+ mArticleList.size());        
        int delCount = delete(CONTENT_URI, null, null);
        Log.d("SmagazineWidget", "SMagazineWidgetDataProvider, onTableWidgetChoiceArticlesInsertFinish(), delCount =" 
        		+ delCount);
        for (int i = 0; i < mArticleList.size(); i++) {
        	if (mArticleList != null && !mArticleList.isEmpty()) {
        		ArticleInfo articleInfo_i = mArticleList.get(i);
            	if (articleInfo_i.Ico == null) {
            		Log.e("SmagazineWidget", "SMagazineWidgetDataProvider, onTableWidgetChoiceArticlesInsertFinish(), mArticleList" + i + " has "
            				+ "NULL ItemCover. Invalid!!!");
            		articleInfo_i.Ico = "NODATA";
            	}
            	if (articleInfo_i.Author == null) {
            		Log.e("SmagazineWidget", "SMagazineWidgetDataProvider, onTableWidgetChoiceArticlesInsertFinish(), mArticleList" + i + " has "
            				+ "NULL MagazineName. Invalid!!!");
            		articleInfo_i.Author = "示例刊物";
            	}
            	Log.d("SmagazineWidget", "SMagazineWidgetDataProvider, onTableWidgetChoiceArticlesInsertFinish(), mArticleList"
                        + "" + i + ", Ico=" + articleInfo_i.Ico + ", ArticleName=" + articleInfo_i.Title + ", "
                        		+ "ArticleId=" + articleInfo_i.ArticleId + ", MagazineName=" + articleInfo_i.Author + ", "
                        				+ "PublishDate=" + articleInfo_i.PublishDate);
        		// Each add opens the writable database and inserts one row; the rows are not
        		// grouped in a transaction.
        		mdBlite.add(i, articleInfo_i.Ico, articleInfo_i.Title, articleInfo_i.ArticleId, articleInfo_i.Author, articleInfo_i.PublishDate);
        	} else {
        		Log.d("SmagazineWidget", "SMagazineWidgetDataProvider, onTableWidgetChoiceArticlesInsertFinish(), mArticleList = null.");
        		mdBlite.add(i, "NODATA", "NODATA" + i, 0, "NODATA", "NODATA");
        	}
        }
        Log.d("SMagazineWidget", "SMagazineWidgetDataProvider, onTableWidgetChoiceArticlesInsertFinish(), call update().");
        update(SMagazineWidgetDataProvider.CONTENT_URI, null, null, null);
    }

    /**
     * A non-static inner class, so that its update can reach the enclosing provider.
     */
    public class DBlite extends SQLiteOpenHelper {
        public DBlite(Context context) {
            super(context, DBNAME, null, VERSION);
        }

        public void onCreate(SQLiteDatabase db) {
            // Every column except tid is NOT NULL, which is why the callback replaces a null cover
            // or author; a null title or date would make that row's insert fail.
            db.execSQL("create table " + TNAME + "(" +
                       TID + " integer primary key autoincrement not null," +
                       Columns.ID + " integer not null," + 
                       Columns.ARTICLECOVER + " text not null," +
                       Columns.ARTICLETITLE + " text not null," + 
                       Columns.ARTICLEITEMID + " integer not null," +
                       Columns.MAGAZINENAME + " text not null," + 
                       Columns.PUBLISHDATE + " text not null" + ");");
            // 创建表结构的语句,需要注意的是SQLite中没有date类型,所以如果要表现date类型,建议存成字符串或整数
        }

        public void add(int id, String ArticleCover, String ArticleTitle, int ArticleId,
                String MagazineName, String PublishDate) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            
            values.put(Columns.ID, id);
            values.put(Columns.ARTICLECOVER, ArticleCover);
            values.put(Columns.ARTICLETITLE, ArticleTitle);
            values.put(Columns.ARTICLEITEMID, ArticleId);
            values.put(Columns.MAGAZINENAME, MagazineName);
            values.put(Columns.PUBLISHDATE, PublishDate);
             
            db.insert(TNAME, "", values);
        }

        /**
         * Ignores all its arguments and only triggers the provider's change notification for
         * CONTENT_URI.
         */
        public void update(Uri uri, ContentValues values, String selection,
                String[] selectionArgs) {
            SMagazineWidgetDataProvider.this.update(CONTENT_URI, null, null, null);
        }

        /**
         * The schema is at VERSION 1, and upgrading does nothing.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }
}
