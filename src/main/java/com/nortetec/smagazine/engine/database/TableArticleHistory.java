/*
 * Stores a history of ArticleChannel records in the article_history SQLite table, looked up,
 * updated and deleted by admin id. Writes go through articleHistoryInfoToValues and reads come
 * back through cursortoArticleHistoryInfo, so both must agree on the columns in
 * ArticleHistoryColumns. Callers get the shared object from instance(). onCreate and onUpgrade
 * take the SQLiteDatabase directly, while every data method takes a DatabaseManager and is
 * synchronized on that one instance. When the manager, its database or the input record is
 * missing, the data methods return false, 0, null or an empty list, or do nothing, rather than
 * throw.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.ArticleChannel;

import java.util.ArrayList;

public class TableArticleHistory
{
    static final String TABLE_NAME = "article_history";
    /**
     * Created on the first call to instance() and reused for every later call.
     */
    private static TableArticleHistory mInstance = null;
    /**
     * Every SQL statement in this class uses this field rather than TABLE_NAME directly.
     */
    protected String mTableName = TABLE_NAME;

    public static TableArticleHistory instance()
    {
        if (mInstance == null)
        {
            mInstance = new TableArticleHistory();
        }

        return mInstance;
    }

    private TableArticleHistory()
    {
    }

    /**
     * Column names shared by the create statement, the value mapping and the queries; _ID comes
     * from BaseColumns and is the autoincrement key.
     */
    protected interface ArticleHistoryColumns extends BaseColumns
    {
        public static final String HISTORY_ID = "history_id";
        public static final String CREATED_DATE = "created_date";
        public static final String CREATED_BY = "created_by";
        public static final String ARTICLE_CATEGORY_ID = "article_category_id";
        public static final String ADMIN_ID = "admin_id";
        public static final String AUTHOR = "author";
        public static final String ICO = "ico";
        public static final String PUBLISH_DATE = "publish_date";
    }

    /**
     * Every column besides _id has TEXT type, so ids and dates are stored as text and parsed back
     * into numbers when read.
     */
    public void onCreate(SQLiteDatabase db)
    {
        String sql = "CREATE TABLE " + mTableName + "(" + ArticleHistoryColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ArticleHistoryColumns.HISTORY_ID + " TEXT," + ArticleHistoryColumns.CREATED_DATE + " TEXT," + ArticleHistoryColumns.CREATED_BY
                + " TEXT," + ArticleHistoryColumns.ARTICLE_CATEGORY_ID + " TEXT," + ArticleHistoryColumns.ADMIN_ID + " TEXT,"
                + ArticleHistoryColumns.AUTHOR + " TEXT," + ArticleHistoryColumns.ICO + " TEXT," + ArticleHistoryColumns.PUBLISH_DATE
                + " TEXT" + ");";

        db.execSQL(sql);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Only an old version of 25 keeps the existing table and its rows; any other old version
        // drops the table and recreates it empty, so all stored history is lost.
        switch (oldVersion)
        {
        case 25:
            break;

        default:
            db.execSQL("DROP TABLE IF EXISTS " + mTableName);
            onCreate(db);
            break;
        }
    }

    /**
     * Fills every column except _id, so the same values serve both insert and update. Numeric ids
     * go through String.valueOf, so an admin id of 7 is stored as "7", the exact text that the
     * admin_id queries later match.
     */
    private void articleHistoryInfoToValues(ArticleChannel info, ContentValues values)
    {
        values.put(ArticleHistoryColumns.HISTORY_ID, String.valueOf(info.getHistory_id()));
        values.put(ArticleHistoryColumns.CREATED_DATE, info.getCreated_date());
        values.put(ArticleHistoryColumns.CREATED_BY, String.valueOf(info.getCreated_by()));
        values.put(ArticleHistoryColumns.ARTICLE_CATEGORY_ID, info.getArticleCategoryId());
        values.put(ArticleHistoryColumns.ADMIN_ID, String.valueOf(info.getAdminId()));
        values.put(ArticleHistoryColumns.AUTHOR, info.getAuthor());
        values.put(ArticleHistoryColumns.ICO, info.getIco());
        values.put(ArticleHistoryColumns.PUBLISH_DATE, info.getPublishDate());
    }

    private ArticleChannel cursortoArticleHistoryInfo(Cursor cur)
    {
        int index;
        ArticleChannel info = new ArticleChannel();

        // The history id is read from the autoincrement _id column, not from the history_id column
        // that articleHistoryInfoToValues writes.
        index = cur.getColumnIndex(ArticleHistoryColumns._ID);
        info.setHistory_id(cur.getString(index));

        // created_date, article_category_id and admin_id are parsed from text. A null or
        // non-numeric value throws NumberFormatException, which the calling query methods catch
        // and print.
        index = cur.getColumnIndex(ArticleHistoryColumns.CREATED_DATE);
        info.setCreated_date(Long.parseLong(cur.getString(index)));

        index = cur.getColumnIndex(ArticleHistoryColumns.CREATED_BY);
        info.setCreated_by(cur.getString(index));

        index = cur.getColumnIndex(ArticleHistoryColumns.ARTICLE_CATEGORY_ID);
        info.setArticleCategoryId(Integer.parseInt(cur.getString(index)));

        index = cur.getColumnIndex(ArticleHistoryColumns.ADMIN_ID);
        info.setAdminId(Integer.parseInt(cur.getString(index)));

        index = cur.getColumnIndex(ArticleHistoryColumns.AUTHOR);
        info.setAuthor(cur.getString(index));

        index = cur.getColumnIndex(ArticleHistoryColumns.ICO);
        info.setIco(cur.getString(index));

        index = cur.getColumnIndex(ArticleHistoryColumns.PUBLISH_DATE);
        info.setPublishDate(cur.getString(index));
        
        // Every record read from this table is marked with category type 1, whatever was stored.
        info.setCategoryType(1);

        return info;
    }

    /**
     * Returns true when SQLiteDatabase.insert gives a row id of zero or more. It returns -1 on
     * failure, which leaves the result false, as does any exception.
     */
    public synchronized boolean insertArticleInfo(DatabaseManager dm, ArticleChannel info)
    {
        boolean result = false;

        if (dm == null || info == null)
        {
            return result;
        }

        SQLiteDatabase db = dm.getDatabase();
        if (db == null)
        {
            return result;
        }

        ContentValues values = new ContentValues();
        articleHistoryInfoToValues(info, values);

        try
        {
            long ret = db.insert(mTableName, null, values);
            if (ret >= 0)
            {
                result = true;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns 2 when rows with the same admin id were updated, 1 when none matched and a new row
     * was inserted, and 0 when an argument or the database is missing or both steps failed.
     */
    public synchronized int updateOrInsert(DatabaseManager dm, ArticleChannel info)
    {
        int result = 0;

        if (dm == null || info == null)
        {
            return result;
        }

        SQLiteDatabase db = dm.getDatabase();
        if (db == null)
        {
            return result;
        }

        // The update runs first so an existing admin_id row is overwritten. When two or more rows
        // already share the admin id, the update changes them all and reports true, so no row is
        // inserted.
        if (!updateArticleInfo(dm, info))
        {
            if (insertArticleInfo(dm, info))
            {
                result = 1;
            }
        } else
        {
            result = 2;
        }

        return result;
    }

    /**
     * Rewrites every stored column, including history_id and created_date, of all rows whose
     * admin_id text equals the record's admin id. Returns false when no row matches or an
     * exception occurs.
     */
    public synchronized boolean updateArticleInfo(DatabaseManager dm, ArticleChannel info)
    {
        boolean result = false;
        if (dm == null || info == null)
        {
            return result;
        }

        SQLiteDatabase db = dm.getDatabase();
        if (db == null)
        {
            return result;
        }

        String where = ArticleHistoryColumns.ADMIN_ID + "=?";
        String[] whereValue =
        { String.valueOf(info.getAdminId()) };

        ContentValues values = new ContentValues();
        articleHistoryInfoToValues(info, values);

        try
        {
            int ret = db.update(mTableName, values, where, whereValue);
            // Counts as success when at least one row changed. Zero matches returns false.
            if(ret < 1)
            {
                result = false;
            }
            else
            {
                result = true;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the first row whose admin_id matches; the query gives no ordering. Returns null when
     * no row matches, an argument or the database is missing, or a stored number fails to parse.
     */
    public synchronized ArticleChannel getArticleInfo(DatabaseManager dm, int adminId)
    {
        ArticleChannel articleChannelInfo = null;

        if (dm == null)
        {
            return articleChannelInfo;
        }

        SQLiteDatabase db = dm.getDatabase();
        if (db == null)
        {
            return articleChannelInfo;
        }

        Cursor cur = null;
        String selection = ArticleHistoryColumns.ADMIN_ID + "=?";
        String[] selectionValue =
        { String.valueOf(adminId) };

        try
        {
            cur = db.query(mTableName, null, selection, selectionValue, null, null, null);
            // moveToFirst returns false on an empty result, which leaves the returned record null.
            if (cur != null && cur.moveToFirst())
            {
                articleChannelInfo = cursortoArticleHistoryInfo(cur);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }

        return articleChannelInfo;
    }

    /**
     * Returns all rows newest first by created_date. Because the column is TEXT, the comparison is
     * on strings: numbers with the same number of digits sort numerically, but "9" comes before
     * "10". If a row fails to parse, the exception ends the loop and the rows already read are
     * returned.
     */
    public synchronized ArrayList<ArticleChannel> getArticleHistoryInfos(DatabaseManager dm)
    {
        ArrayList<ArticleChannel> infos = new ArrayList<ArticleChannel>();

        if (dm == null)
        {
            return infos;
        }

        SQLiteDatabase db = dm.getDatabase();
        if (db == null)
        {
            return infos;
        }

        Cursor cur = null;
        try
        {
            cur = db.query(mTableName, null, null, null, null, null, ArticleHistoryColumns.CREATED_DATE + " desc");
            if (cur != null && cur.moveToFirst())
            {
                do
                {
                    ArticleChannel info = cursortoArticleHistoryInfo(cur);
                    infos.add(info);
                } while (cur.moveToNext());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }

        return infos;
    }
    
    /**
     * Works like the unlimited overload but passes counts as the SQL LIMIT. A counts of 5 returns
     * at most the five newest rows, and 0 returns an empty list.
     */
    public synchronized ArrayList<ArticleChannel> getArticleHistoryInfos(DatabaseManager dm, int counts)
    {
        ArrayList<ArticleChannel> infos = new ArrayList<ArticleChannel>();

        if (dm == null)
        {
            return infos;
        }

        SQLiteDatabase db = dm.getDatabase();
        if (db == null)
        {
            return infos;
        }

        Cursor cur = null;
        try
        {
            cur = db.query(mTableName, null, null, null, null, null, ArticleHistoryColumns.CREATED_DATE + " desc", String.valueOf(counts));
            if (cur != null && cur.moveToFirst())
            {
                do
                {
                    ArticleChannel info = cursortoArticleHistoryInfo(cur);
                    infos.add(info);
                } while (cur.moveToNext());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }

        return infos;
    }

    /**
     * The given value is matched against admin_id, and -1 is rejected before any query. Returns
     * true only when at least one row was deleted; exceptions are caught without being printed,
     * and the result stays false.
     */
    public synchronized boolean delete(DatabaseManager dm, int ArticleId)
    {
        boolean result = false;

        if (dm == null || ArticleId == -1)
        {
            return result;
        }

        SQLiteDatabase db = dm.getDatabase();
        if (db == null)
        {
            return result;
        }
        
        String where = ArticleHistoryColumns.ADMIN_ID + "=?";
        String[] whereValue =
        { Integer.toString(ArticleId) };

        try
        {
            int ret = db.delete(mTableName, where, whereValue);
            if (ret > 0)
            {
                result = true;
            } else
            {
                result = false;
            }
        } catch (Exception e)
        {
        }
        return result;
    }

    /**
     * Clears every row but keeps the table. A DELETE does not reset the AUTOINCREMENT counter, so
     * new rows keep getting higher _id values.
     */
    public synchronized void delete(DatabaseManager dm)
    {
        if (dm == null)
        {
            return;
        }

        SQLiteDatabase db = dm.getDatabase();
        if (db == null)
        {
            return;
        }

        try
        {
            db.delete(mTableName, null, null);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
