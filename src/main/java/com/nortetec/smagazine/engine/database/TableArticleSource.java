/*
 * Persists ArticleSourceProfileInfo records in the article_source SQLite table and finds them by
 * admin id. Writes map a record to ContentValues and run inside a transaction. Reads turn the
 * first matching cursor row back into a record, parsing the admin id and subscribe state from
 * their text columns. The shared object comes from instance(), and onCreate and onUpgrade manage
 * the schema.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.ArticleSourceProfileInfo;

public class TableArticleSource
{
    private static final String mTableName = "article_source";

    /**
     * Created on the first call to instance() and reused afterwards; volatile makes the stored
     * reference visible to other threads.
     */
    private static volatile TableArticleSource mInstance = null;

    private TableArticleSource()
    {
    }

    public static TableArticleSource instance()
    {
        if (mInstance == null)
        {
            mInstance = new TableArticleSource();
        }

        return mInstance;
    }

    public void onCreate(SQLiteDatabase db)
    {
        String sql = "CREATE TABLE " + mTableName + "(" + ArticleSource._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ArticleSource.ADMIN_ID + " TEXT," + ArticleSource.AUTHOR + " TEXT," + ArticleSource.DESCRIPTION
                + " TEXT," + ArticleSource.ICON + " TEXT," + ArticleSource.SUBSCRIBE_STATE + " TEXT" + ");";

        db.execSQL(sql);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Only an old version of 25 keeps the table and its rows; any other old version drops the
        // table and recreates it empty.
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
     * Fills every column except _id. Numbers go through String.valueOf, so an admin id of 12 is
     * stored and later matched as the text "12".
     */
    private void articleSourceToValues(ArticleSourceProfileInfo source, ContentValues values)
    {
        values.put(ArticleSource.ADMIN_ID, String.valueOf(source.getAdminId()));
        values.put(ArticleSource.AUTHOR, source.getAuthor());
        values.put(ArticleSource.DESCRIPTION, source.getDescription());
        values.put(ArticleSource.ICON, source.getIco());
        values.put(ArticleSource.SUBSCRIBE_STATE, String.valueOf(source.getIsSub()));
    }

    /**
     * The _id column is not read. admin_id and subscribe_state are parsed with Integer.parseInt,
     * so a null or non-numeric value throws NumberFormatException, which getArticleSource catches,
     * returning null.
     */
    private ArticleSourceProfileInfo cursortoArticleSource(Cursor c)
    {
        ArticleSourceProfileInfo source = new ArticleSourceProfileInfo();
        source.setAdminId(Integer.parseInt(c.getString(c.getColumnIndex(ArticleSource.ADMIN_ID))));
        source.setAuthor(c.getString(c.getColumnIndex(ArticleSource.AUTHOR)));
        source.setDescription(c.getString(c.getColumnIndex(ArticleSource.DESCRIPTION)));
        source.setIco(c.getString(c.getColumnIndex(ArticleSource.ICON)));
        source.setIsSub(Integer.parseInt(c.getString(c.getColumnIndex(ArticleSource.SUBSCRIBE_STATE))));

        return source;
    }

    /**
     * Returns the new row id, or -1 when an argument or the database is missing or the insert
     * fails.
     */
    public synchronized long insert(DatabaseManager dm, ArticleSourceProfileInfo source)
    {
        long ret = -1;
        if (dm == null || source == null)
        {
            return ret;
        }

        ContentValues values = new ContentValues();
        articleSourceToValues(source, values);

        SQLiteDatabase db = dm.getDatabase();
        if (db == null)
        {
            return ret;
        }

        // If the insert throws, setTransactionSuccessful is skipped, and endTransaction in the
        // finally block rolls the transaction back.
        db.beginTransaction();
        try
        {
            ret = db.insert(mTableName, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            db.endTransaction();
        }

        return ret;
    }

    /**
     * Overwrites all columns of every row whose admin_id matches and returns how many rows
     * changed. 0 means no row had that admin id and nothing is inserted; -1 means a missing
     * argument, no database, or an exception.
     */
    public synchronized long update(DatabaseManager dm, ArticleSourceProfileInfo source)
    {
        long ret = -1;
        if (dm == null || source == null)
        {
            return ret;
        }

        ContentValues values = new ContentValues();
        articleSourceToValues(source, values);

        SQLiteDatabase db = dm.getDatabase();
        if (db == null)
        {
            return ret;
        }

        db.beginTransaction();
        try
        {
            String where = ArticleSource.ADMIN_ID + " = ?";
            String[] whereArgs =
            { String.valueOf(source.getAdminId()) };
            ret = db.update(mTableName, values, where, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            db.endTransaction();
        }

        return ret;
    }

    /**
     * Returns the first row with the given admin id. Returns null when no row matches, an argument
     * or the database is missing, or parsing fails; the cursor is closed on every path.
     */
    public synchronized ArticleSourceProfileInfo getArticleSource(DatabaseManager dm, int adminId)
    {
        ArticleSourceProfileInfo source = null;

        if (dm == null)
        {
            return source;
        }

        SQLiteDatabase db = dm.getDatabase();
        if (db == null)
        {
            return source;
        }

        Cursor c = null;
        String where = ArticleSource.ADMIN_ID + " = ?";
        String[] whereArgs =
        { String.valueOf(adminId) };

        try
        {
            c = db.query(mTableName, null, where, whereArgs, null, null, null);
            if (c != null && c.moveToFirst())
            {
                source = cursortoArticleSource(c);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return source;
    }

    /**
     * Removes every row and leaves the table in place; exceptions are printed and then ignored.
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

    protected interface ArticleSource extends BaseColumns
    {
        public static final String ADMIN_ID = "admin_id";
        public static final String AUTHOR = "author";
        public static final String DESCRIPTION = "description";
        public static final String ICON = "icon";
        public static final String SUBSCRIBE_STATE = "subscribe_state";
    }
}
