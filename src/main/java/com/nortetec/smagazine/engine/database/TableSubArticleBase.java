/*
 * Keeps a list of articles in an SQLite table for the IArticleDao operations, turning each
 * ArticleInfo into one row and back again. All 25 data columns are TEXT: articleInfoToValues
 * writes numbers as strings, and cursortoArticleInfo parses them back with no fallback, so a
 * single unparseable value makes that read fail. The bulk insert runs in one transaction that is
 * rolled back unless every row goes in, while lookups and deletes each run one statement and
 * report the result as a value or flag. The shared instance comes from instance(), and onCreate
 * and onUpgrade build or rebuild the table.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.ArticleInfo;

import java.util.ArrayList;
import java.util.List;

public class TableSubArticleBase implements IArticleDao {
    /**
     * Table name used by every statement in this class.
     */
    static final String TABLE_NAME = "article_category_mysubscription";
    /**
     * Created on the first call to instance() and returned by every later call.
     */
    private static TableSubArticleBase mInstance;

    public static TableSubArticleBase instance() {
        if (mInstance == null) {
            mInstance = new TableSubArticleBase();
        }
        return mInstance;
    }

    /**
     * Builds an autoincrement _id key plus 25 TEXT columns, one per ArticleColumns name other than
     * _ID; numeric values such as price and view_count are stored as text.
     */
    public void onCreate(SQLiteDatabase db) {
        String stauts = "CREATE TABLE " + TABLE_NAME + "(" + ArticleColumns._ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + ArticleColumns.CREATED_BY + " TEXT,"
            + ArticleColumns.ADMIN_ID + " TEXT," + ArticleColumns.ARTICLE_ID + " TEXT,"
            + ArticleColumns.ARTICLE_TYPE + " TEXT,"
            + ArticleColumns.AUTHOR + " TEXT," + ArticleColumns.CHANNEL_ID + " TEXT,"
            + ArticleColumns.CONTENT + " TEXT,"
            + ArticleColumns.CREATE_DATE + " TEXT," + ArticleColumns.ICO + " TEXT,"
            + ArticleColumns.IS_TOP + " TEXT,"
            + ArticleColumns.ITEM_ID + " TEXT," + ArticleColumns.MAGAZINE_ID + " TEXT,"
            + ArticleColumns.PRICE + " TEXT,"
            + ArticleColumns.PRODUCT_LINK + " TEXT," + ArticleColumns.PUBLISH_DATE + " TEXT,"
            + ArticleColumns.SOURCE + " TEXT,"
            + ArticleColumns.STATE + " TEXT," + ArticleColumns.SUMMARY + " TEXT,"
            + ArticleColumns.TITLE + " TEXT,"
            + ArticleColumns.VIEW_COUNT + " TEXT," + ArticleColumns.ITEM_COVER + " TEXT,"
            + ArticleColumns.ITEM_YEAR + " TEXT,"
            + ArticleColumns.IIEM_DESCRIPTION + " TEXT," + ArticleColumns.ISSUE + " TEXT,"
            + ArticleColumns.ITEM_TITLE + " TEXT" + ");";
        db.execSQL(stauts);
    }

    /**
     * Dropping the table discards every stored article before onCreate builds an empty one;
     * newVersion is not consulted.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // the table is recreated unless it comes from version 25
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
     * Both arguments must be non-null, since nothing here checks them. 24 columns are filled;
     * created_by and _id are not, so an insert through this class leaves created_by NULL and lets
     * SQLite pick _id. A float price such as 9.5f is stored as "9.5".
     */
    private void articleInfoToValues(ArticleInfo articleInfo, ContentValues value) {
        value.put(ArticleColumns.ADMIN_ID, String.valueOf(articleInfo.getAdminId()));
        value.put(ArticleColumns.ARTICLE_ID, String.valueOf(articleInfo.getArticleId()));
        value.put(ArticleColumns.ARTICLE_TYPE,
            String.valueOf(articleInfo.getArticleType()));
        value.put(ArticleColumns.AUTHOR, articleInfo.getAuthor());
        value.put(ArticleColumns.CHANNEL_ID, String.valueOf(articleInfo.getChannelId()));
        value.put(ArticleColumns.CONTENT, articleInfo.getContent());
        value.put(ArticleColumns.CREATE_DATE, articleInfo.getCreateDate());
        value.put(ArticleColumns.ICO, articleInfo.getIco());
        value.put(ArticleColumns.IS_TOP, String.valueOf(articleInfo.getIsTop()));
        value.put(ArticleColumns.ITEM_ID, String.valueOf(articleInfo.getItemId()));
        value.put(ArticleColumns.MAGAZINE_ID, String.valueOf(articleInfo.getMagazineId()));
        value.put(ArticleColumns.PRICE, String.valueOf(articleInfo.getPrice()));
        value.put(ArticleColumns.PRODUCT_LINK, articleInfo.getProductLink());
        value.put(ArticleColumns.PUBLISH_DATE, articleInfo.getPublishDate());
        value.put(ArticleColumns.SOURCE, articleInfo.getSource());
        value.put(ArticleColumns.STATE, String.valueOf(articleInfo.getState()));
        value.put(ArticleColumns.SUMMARY, articleInfo.getSummary());
        value.put(ArticleColumns.TITLE, articleInfo.getTitle());
        value.put(ArticleColumns.VIEW_COUNT, String.valueOf(articleInfo.getViewCount()));
        value.put(ArticleColumns.ITEM_COVER, articleInfo.getItemCover());
        value.put(ArticleColumns.ITEM_YEAR, articleInfo.getItemYear());
        value.put(ArticleColumns.IIEM_DESCRIPTION, articleInfo.getItemDescription());
        value.put(ArticleColumns.ISSUE, articleInfo.getIssue());
        value.put(ArticleColumns.ITEM_TITLE, articleInfo.getItemTitle());

    }

    /**
     * Expects cur to sit on a row of this table and maps each column back to an ArticleInfo field.
     * The numeric fields go through Integer.parseInt or Float.parseFloat with no catch, so a NULL
     * or non-numeric value throws out of this method, and the caller's catch decides what is
     * returned.
     */
    private ArticleInfo cursortoArticleInfo(Cursor cur) {
        ArticleInfo articleInfo = new ArticleInfo();
        int columnIndex;
        columnIndex = cur.getColumnIndex(ArticleColumns.ADMIN_ID);
        String adminid = cur.getString(columnIndex);
        // For example, "17" becomes 17, while NULL or "" throws NumberFormatException, which stops
        // the read of this row.
        int AdminId = Integer.parseInt(adminid);
        articleInfo.setAdminId(AdminId);

        columnIndex = cur.getColumnIndex(ArticleColumns.ARTICLE_ID);
        String articleid = cur.getString(columnIndex);
        int ArticleId = Integer.parseInt(articleid);
        articleInfo.setArticleId(ArticleId);

        columnIndex = cur.getColumnIndex(ArticleColumns.ARTICLE_TYPE);
        String articletype = cur.getString(columnIndex);
        int ArticletType = Integer.parseInt(articletype);
        articleInfo.setArticleType(ArticletType);

        columnIndex = cur.getColumnIndex(ArticleColumns.AUTHOR);
        articleInfo.setAuthor(cur.getString(columnIndex));

        columnIndex = cur.getColumnIndex(ArticleColumns.CHANNEL_ID);
        String channelid = cur.getString(columnIndex);
        int ChannelId = Integer.parseInt(channelid);
        articleInfo.setChannelId(ChannelId);

        columnIndex = cur.getColumnIndex(ArticleColumns.CONTENT);
        articleInfo.setContent(cur.getString(columnIndex));

        columnIndex = cur.getColumnIndex(ArticleColumns.CREATE_DATE);
        articleInfo.setCreateDate(cur.getString(columnIndex));

        columnIndex = cur.getColumnIndex(ArticleColumns.ICO);
        articleInfo.setIco(cur.getString(columnIndex));

        columnIndex = cur.getColumnIndex(ArticleColumns.IS_TOP);
        String istop = cur.getString(columnIndex);
        int IsTop = Integer.parseInt(istop);
        articleInfo.setIsTop(IsTop);

        columnIndex = cur.getColumnIndex(ArticleColumns.ITEM_ID);
        String itemid = cur.getString(columnIndex);
        int ItemId = Integer.parseInt(itemid);
        articleInfo.setItemId(ItemId);

        columnIndex = cur.getColumnIndex(ArticleColumns.MAGAZINE_ID);
        String megazineid = cur.getString(columnIndex);
        int MagazineId = Integer.parseInt(megazineid);
        articleInfo.setMagazineId(MagazineId);

        columnIndex = cur.getColumnIndex(ArticleColumns.PRICE);
        String pricestr = cur.getString(columnIndex);
        // Parses the text written by String.valueOf(float), so "9.5" becomes 9.5f; a NULL here
        // throws NullPointerException rather than NumberFormatException.
        float Price = Float.parseFloat(pricestr);
        articleInfo.setPrice(Price);

        columnIndex = cur.getColumnIndex(ArticleColumns.PRODUCT_LINK);
        articleInfo.setProductLink(cur.getString(columnIndex));

        columnIndex = cur.getColumnIndex(ArticleColumns.PUBLISH_DATE);
        articleInfo.setPublishDate(cur.getString(columnIndex));

        columnIndex = cur.getColumnIndex(ArticleColumns.SOURCE);
        articleInfo.setSource(cur.getString(columnIndex));

        columnIndex = cur.getColumnIndex(ArticleColumns.STATE);
        String state = cur.getString(columnIndex);
        int State = Integer.parseInt(state);
        articleInfo.setState(State);

        columnIndex = cur.getColumnIndex(ArticleColumns.SUMMARY);
        articleInfo.setSummary(cur.getString(columnIndex));

        columnIndex = cur.getColumnIndex(ArticleColumns.TITLE);
        articleInfo.setTitle(cur.getString(columnIndex));

        columnIndex = cur.getColumnIndex(ArticleColumns.VIEW_COUNT);
        String viewcount = cur.getString(columnIndex);
        int ViewCount = Integer.parseInt(viewcount);
        articleInfo.setViewCount(ViewCount);

        columnIndex = cur.getColumnIndex(ArticleColumns.ITEM_COVER);
        articleInfo.setItemCover(cur.getString(columnIndex));

        columnIndex = cur.getColumnIndex(ArticleColumns.ITEM_YEAR);
        articleInfo.setItemYear(cur.getString(columnIndex));

        columnIndex = cur.getColumnIndex(ArticleColumns.IIEM_DESCRIPTION);
        articleInfo.setItemDescription(cur.getString(columnIndex));

        columnIndex = cur.getColumnIndex(ArticleColumns.ISSUE);
        articleInfo.setIssue(cur.getString(columnIndex));

        columnIndex = cur.getColumnIndex(ArticleColumns.ITEM_TITLE);
        articleInfo.setItemTitle(cur.getString(columnIndex));

        return articleInfo;
    }

    @Override
    public ArticleInfo getArticleInfo(DatabaseManager manager, int articleid) {
        ArticleInfo articleinfo = null;
        if (manager == null) {
            return null;
        }
        SQLiteDatabase db = manager.getDatabase();
        if (db == null) {
            return null;
        }
        Cursor cur = null;
        String selection = ArticleColumns.ARTICLE_ID + "=?";

        String articleids = String.valueOf(articleid);
        String[] selectionArgs = { articleids };

        try {
            cur = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
            // Only the first match is read, even if several rows share this article_id.
            if (cur != null && cur.moveToFirst()) {

                articleinfo = cursortoArticleInfo(cur);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return articleinfo;
    }

    @Override
    public synchronized ArrayList<ArticleInfo> getArticleInfos(DatabaseManager manager) {
        ArrayList<ArticleInfo> list = new ArrayList<ArticleInfo>();
        if (manager == null) {
            return list;
        }
        SQLiteDatabase db = manager.getDatabase();
        if (db == null) {
            return list;
        }
        Cursor cur = null;

        try {
            cur = db.query(TABLE_NAME, null, null, null, null, null, null);
            if (cur != null && cur.moveToFirst()) {
                do {
                    ArticleInfo articleInfo = cursortoArticleInfo(cur);
                    list.add(articleInfo);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            // A row that fails to parse ends the loop here, so the list holds only the rows read
            // before it.
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return list;
    }

    @Override
    public ArrayList<ArticleInfo> getArticleInfos(DatabaseManager manager, int adminID) {
        return null;
    }

    @Override
    public synchronized boolean updateArticleInfo(DatabaseManager manager, ArticleInfo articleInfo) {
        return false;
    }

    /**
     * delete the record with the given article id
     * 
     * @param manager
     * @param ArticleId
     * @return true if deleted successfully false otherwise
     */

    @Override
    public synchronized boolean deleteArticle(DatabaseManager manager, int ArticleId) {
        if (manager == null || ArticleId == -1) {
            return false;
        }
        SQLiteDatabase db = manager.getDatabase();
        if (db == null) {
            return false;
        }
        // The id is compared as text, matching the String.valueOf form that articleInfoToValues
        // stores.
        String whereClause = ArticleColumns.ARTICLE_ID + "=?";
        String[] whereArgs = { Integer.toString(ArticleId) };

        try {
            int ret = db.delete(TABLE_NAME, whereClause, whereArgs);
            if (ret <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    public boolean delete(DatabaseManager manager, int adminID) {
        return false;
    }

    @Override
    public int insert(DatabaseManager manager, List<ArticleInfo> listArticleInfo, int dataCount) {

        if (manager == null || listArticleInfo == null || listArticleInfo.isEmpty()) {
            return 0;
        }
        int recordsSize = listArticleInfo.size();
        SQLiteDatabase db = manager.getDatabase();
        if (db == null || recordsSize < 0) {
            return 0;
        }

        // a positive dataCount limits how many records are inserted
        if(dataCount > 0 && recordsSize > dataCount) {
            recordsSize = dataCount;
        }

        // Every ContentValues is built before the transaction opens, so an exception thrown while
        // converting a record happens outside it.
        ContentValues[] value = new ContentValues[recordsSize];

        for (int i = 0; i < recordsSize; i++) {

            ContentValues contvalue = new ContentValues();
            ArticleInfo articleinfo = listArticleInfo.get(i);
            articleInfoToValues(articleinfo, contvalue);
            value[i] = contvalue;

        }

        // endTransaction in the finally block commits only if setTransactionSuccessful ran, so any
        // early return or exception rolls back every row of the batch.
        db.beginTransaction();
        int insertRet = 0;
        try {
            for (ContentValues contentValues : value) {
                long ret = db.insert(TABLE_NAME, null, contentValues);
                // SQLiteDatabase.insert returns -1 on failure; returning 0 here skips
                // setTransactionSuccessful, so rows already inserted in this batch are undone as
                // well.
                if (ret < 0) {
                    return 0;
                }
                insertRet += 1;
            }

            db.setTransactionSuccessful();
            return insertRet;

        } catch (Exception e) {
            e.printStackTrace();
            insertRet = 0;
        } finally {
            db.endTransaction();
        }
        return insertRet;
    }

    @Override
    public synchronized boolean insertArticle(DatabaseManager manager, ArticleInfo articleinfo) {
        return false;
    }

    @Override
    public synchronized boolean delete(DatabaseManager manager) {
        boolean ret = false;
        if (manager == null) {
            return ret;
        }
        SQLiteDatabase db = manager.getDatabase();
        if (db == null) {
            return ret;
        }
        try {
            db.delete(TABLE_NAME, null, null);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Column names used by onCreate, articleInfoToValues, cursortoArticleInfo and the where
     * clauses, with _ID taken from BaseColumns as "_id". Changing a value renames the column for
     * new tables only, and an existing database picks it up only after onUpgrade drops and
     * rebuilds the table.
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
}
