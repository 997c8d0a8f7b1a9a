/*
 * Stores featured-group items in the SQLite table featured_item through one shared instance
 * obtained from instance(). onCreate and onUpgrade build the schema. The other public methods take
 * a DatabaseManager, fetch its SQLiteDatabase, and return an empty or zero result when either is
 * null. Writes turn each FeaturedItemsInfo into ContentValues with featuredItemInfoToValues, and
 * reads turn each cursor row back with cursorToFeaturedItemInfo, so both helpers and the
 * FeaturedItemColumns names must stay in step with the CREATE TABLE text. Every data method is
 * synchronized on the single instance, so calls from different threads run one at a time.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.FeaturedItemsInfo;

import java.util.ArrayList;
import java.util.List;

public class TableFeaturedItem {

	static final String TABLE_NAME = "featured_item";
	/**
	 * Table name used in every SQL statement in this class; it holds the same text as TABLE_NAME.
	 */
	protected String mTableName = "featured_item";
	/**
	 * volatile so that a thread seeing a non-null value also sees a fully constructed object under
	 * the double-checked locking in instance().
	 */
	private static volatile TableFeaturedItem mInstance = null;

	public static TableFeaturedItem instance() {

		// The outer check skips the lock once the instance exists. The inner check, made while
		// holding the lock, stops two threads that both saw null from each creating an instance.
		if (mInstance == null) {
			synchronized (TableFeaturedItem.class) {
				if (mInstance == null) {
					mInstance = new TableFeaturedItem();
				}
			}
		}

		return mInstance;
	}

	/**
	 * Private, so instance() is the only way to obtain an object.
	 */
	private TableFeaturedItem() {

	}

	/**
	 * 创建 FeaturedItem 表相关字段
	 * 
	 * @param db
	 */
	public void onCreate(SQLiteDatabase db) {
		// Every column besides _id is TEXT, so numeric fields are stored as decimal strings and
		// parsed back on read.
		String publicBaseSQL = "_id INTEGER PRIMARY KEY AUTOINCREMENT,FeaturedId TEXT,Issue TEXT,ItemCover TEXT,ItemDescription TEXT,ItemId TEXT,ItemYear TEXT,MagazineId TEXT,MagazineName TEXT,Title TEXT";
		String BASE_SQL = "CREATE TABLE " + mTableName + "(" + publicBaseSQL
				+ ")";
		BASE_SQL += ";";
		 db.execSQL(BASE_SQL);
	}

	/**
	 * 数据库版本更新
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any old version other than 30 drops the table and rebuilds it empty, losing stored
		// featured items. Upgrading from 30 keeps the table as it is: for example, 29 to 31
		// rebuilds, while 30 to 31 does not.
		if (oldVersion != 30) {
			db.execSQL("DROP TABLE IF EXISTS " + mTableName);
			onCreate(db);
		}
	}

    /**
     * Copies the item's fields into values under the column names and does nothing when either
     * argument is null. ItemYear is not written, so that column stays null on insert and unchanged
     * on update.
     */
    private void featuredItemInfoToValues(FeaturedItemsInfo featuredItemInfo, ContentValues values) {
        if (featuredItemInfo != null && values != null) {
            values.put(FeaturedItemColumns.FEATURED_ID, String.valueOf(featuredItemInfo.getFeaturedId()));
            values.put(FeaturedItemColumns.ISSUE, String.valueOf(featuredItemInfo.getIssue()));
            values.put(FeaturedItemColumns.ITEM_COVER, String.valueOf(featuredItemInfo.getItemCover()));
            values.put(FeaturedItemColumns.ITEM_DESCRIPTION, featuredItemInfo.getItemDescription());
            values.put(FeaturedItemColumns.ITEM_ID, featuredItemInfo.getItemId());
            values.put(FeaturedItemColumns.MAGAZINE_ID, featuredItemInfo.getMagazineId());
            values.put(FeaturedItemColumns.MAGAZINE_NAME, featuredItemInfo.getMagazineName());
            values.put(FeaturedItemColumns.TITLE, featuredItemInfo.getTitle());
        }
    }

    /**
     * Builds a FeaturedItemsInfo from the cursor's current row and returns null only when cur is
     * null. The cursor must already be positioned on a row.
     */
    private FeaturedItemsInfo cursorToFeaturedItemInfo(Cursor cur) {
        FeaturedItemsInfo featuredItemInfo = null;
        if (cur != null) {
            featuredItemInfo = new FeaturedItemsInfo();
            int columnIndex = cur.getColumnIndex(FeaturedItemColumns.FEATURED_ID);
            int FeaturedId;
            try {
                // A null or non-numeric cell makes parseInt throw NumberFormatException, and the
                // field becomes -1: "12" gives 12 and "abc" gives -1. Issue, ItemId and MagazineId
                // follow the same rule below.
                FeaturedId = Integer.parseInt(cur.getString(columnIndex));
            } catch (NumberFormatException e) {
                FeaturedId = -1;
            }
            featuredItemInfo.setFeaturedId(FeaturedId);

            columnIndex = cur.getColumnIndex(FeaturedItemColumns.ISSUE);
            int Issue;
            try {
                Issue = Integer.parseInt(cur.getString(columnIndex));
            } catch (NumberFormatException e) {
                Issue = -1;
            }
            featuredItemInfo.setIssue(Issue);

            columnIndex = cur.getColumnIndex(FeaturedItemColumns.ITEM_COVER);
            String ItemCover = cur.getString(columnIndex);
            featuredItemInfo.setItemCover(ItemCover);

            columnIndex = cur.getColumnIndex(FeaturedItemColumns.ITEM_DESCRIPTION);
            String ItemDescription = cur.getString(columnIndex);
            featuredItemInfo.setItemDescription(ItemDescription);

            columnIndex = cur.getColumnIndex(FeaturedItemColumns.ITEM_ID);
            int ItemId;
            try {
                ItemId = Integer.parseInt(cur.getString(columnIndex));
            } catch (NumberFormatException e) {
                ItemId = -1;
            }
            featuredItemInfo.setItemId(ItemId);

            columnIndex = cur.getColumnIndex(FeaturedItemColumns.MAGAZINE_ID);
            int MagazineId;
            try {
                MagazineId = Integer.parseInt(cur.getString(columnIndex));
            } catch (NumberFormatException e) {
                MagazineId = -1;
            }
            featuredItemInfo.setMagazineId(MagazineId);

            columnIndex = cur.getColumnIndex(FeaturedItemColumns.MAGAZINE_NAME);
            String MagazineName = cur.getString(columnIndex);
            featuredItemInfo.setMagazineName(MagazineName);

            columnIndex = cur.getColumnIndex(FeaturedItemColumns.TITLE);
            String Title = cur.getString(columnIndex);
            featuredItemInfo.setTitle(Title);
        }
        return featuredItemInfo;
    }

    /**
     * Inserts the first size items of the list in one transaction. Returns how many rows were
     * added, or 0 when nothing was committed.
     */
    public synchronized int insert(DatabaseManager dbManager, List<FeaturedItemsInfo> featuredItemInfoList, int size) {
        int retval = 0;
        if (dbManager == null || featuredItemInfoList == null || featuredItemInfoList.isEmpty()) {
            return retval;
        }
        int dataSize = featuredItemInfoList.size();
        SQLiteDatabase db = dbManager.getDatabase();
        if (db == null || dataSize < 0) {
            return retval;
        }
        // A size of zero or less, or one not smaller than the list, means the whole list. With 5
        // items, size 3 inserts items 0 to 2, while size 0 or 8 inserts all 5.
        if (size <= 0 || dataSize <= size) {
            size = dataSize;
        }
        // All ContentValues are built before the transaction begins, so the conversion runs
        // outside it.
        ContentValues[] contentValuesArr = new ContentValues[size];
        for (int i = 0; i < size; ++i) {
            FeaturedItemsInfo featuredItemInfo = featuredItemInfoList.get(i);
            ContentValues values = new ContentValues();
            featuredItemInfoToValues(featuredItemInfo, values);
            contentValuesArr[i] = values;
        }
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues values : contentValuesArr) {
                if (db.insert(mTableName, null, values) >= 0) {
                    ++count;
                } else {
                    // Returning here skips setTransactionSuccessful, so endTransaction in the
                    // finally block rolls back the rows already inserted in this call, and the
                    // result is 0.
                    return retval;
                }
            }
            // Marks the transaction for commit; endTransaction in the finally block then commits
            // every row at once.
            db.setTransactionSuccessful();
            retval = count;
        } catch (Exception e) {
            e.printStackTrace();
            // An exception also leaves the transaction unmarked, so it is rolled back and 0 is
            // returned.
            retval = 0;
        } finally {
            db.endTransaction();
        }
        return retval;
    }

    /**
     * Matches the row by FeaturedId and ItemId, the one item within its featured group. Returns
     * true only when exactly one row changed.
     */
    public synchronized boolean updateFeaturedItemsInfo(DatabaseManager dbManager, FeaturedItemsInfo featuredItemInfo) {
        boolean retval = false;
        if (dbManager == null || featuredItemInfo == null) {
            return retval;
        }
        SQLiteDatabase db = dbManager.getDatabase();
        if (db == null) {
            return retval;
        }
        // Both ids are bound as strings, and the TEXT columns hold ids as text. An item saved with
        // FeaturedId 7 and ItemId 3 is therefore found by the arguments "7" and "3".
        String whereClause = FeaturedItemColumns.FEATURED_ID + "=? AND " + FeaturedItemColumns.ITEM_ID + "=?";
        String[] whereArgs = new String[] { String.valueOf(featuredItemInfo.getFeaturedId()),
                String.valueOf(featuredItemInfo.getItemId()) };
        ContentValues values = new ContentValues();
        // The new values include FeaturedId and ItemId themselves, so the matched row keeps the
        // same key fields.
        featuredItemInfoToValues(featuredItemInfo, values);

        try {
            // If the pair matches no row, or more than one, the count is not 1 and false is
            // returned. When several rows match, they are all still rewritten.
            if (db.update(mTableName, values, whereClause, whereArgs) == 1) {
                retval = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;
    }

    /**
     * Returns every row ordered by ascending _id, which with AUTOINCREMENT is insertion order. An
     * empty list means no rows, a null manager or database, or a failed query; a query that fails
     * midway returns the rows read so far.
     */
    public synchronized ArrayList<FeaturedItemsInfo> getFeaturedItemsInfos(DatabaseManager dbManager) {
        ArrayList<FeaturedItemsInfo> FeaturedItemsInfos = new ArrayList<FeaturedItemsInfo>();
        if (dbManager == null) {
            return FeaturedItemsInfos;
        }
        SQLiteDatabase db = dbManager.getDatabase();
        if (db == null) {
            return FeaturedItemsInfos;
        }
        Cursor cur = null;
        try {
            cur = db.query(mTableName, null, null, null, null, null, BaseColumns._ID + " asc");
            if (cur != null && cur.moveToFirst()) {
                do {
                    FeaturedItemsInfo FeaturedItemsInfo = cursorToFeaturedItemInfo(cur);
                    FeaturedItemsInfos.add(FeaturedItemsInfo);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return FeaturedItemsInfos;
    }

    /**
     * Returns the rows whose FeaturedId equals id as text. The order is not fixed, since the query
     * passes no ORDER BY.
     */
    public synchronized ArrayList<FeaturedItemsInfo> getFeaturedItemsInfos(DatabaseManager dbManager, int id) {

        ArrayList<FeaturedItemsInfo> FeaturedItemsInfos = new ArrayList<FeaturedItemsInfo>();
        if (dbManager == null) {
            return FeaturedItemsInfos;
        }
        SQLiteDatabase db = dbManager.getDatabase();
        if (db == null) {
            return FeaturedItemsInfos;
        }
        Cursor cur = null;
        String whereClause = FeaturedItemColumns.FEATURED_ID + "=?";
        String[] whereArgs = new String[] { Integer.toString(id) };
        try {
            cur = db.query(mTableName, null, whereClause, whereArgs, null, null, null);
            if (cur != null && cur.moveToFirst()) {
                do {
                    FeaturedItemsInfo FeaturedItemsInfo = cursorToFeaturedItemInfo(cur);
                    FeaturedItemsInfos.add(FeaturedItemsInfo);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return FeaturedItemsInfos;
    }

    /**
     * Removes every row of featured group id and returns true if at least one row was deleted. -1
     * is rejected because reads give that value to a FeaturedId that could not be parsed.
     */
    public synchronized boolean delete(DatabaseManager dbManager, int id) {
        boolean retVal = false;
        if (dbManager == null || id == -1) {
            return retVal;
        }

        SQLiteDatabase db = dbManager.getDatabase();
        if (db == null) {
            return retVal;
        }
        String whereClause = FeaturedItemColumns.FEATURED_ID + "=?";
        String[] whereArgs = new String[] { Integer.toString(id) };
        try {
            // Any exception from delete is swallowed without printing, which leaves the result
            // false.
            int success = db.delete(mTableName, whereClause, whereArgs);
            if (success > 0) {
                retVal = true;
            }
        } catch (Exception e) {
        }
        return retVal;
    }

    /**
     * Clears the whole table: a null where clause makes SQLiteDatabase.delete remove all rows.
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
	/**
	 * Column names used for every ContentValues key and where clause; they must match the names in
	 * onCreate. BaseColumns adds _ID, the "_id" primary key used for ordering.
	 */
	protected interface FeaturedItemColumns extends BaseColumns {

		public static final String FEATURED_ID = "FeaturedId";
		public static final String ISSUE = "Issue";
		public static final String ITEM_COVER = "ItemCover";
		public static final String ITEM_DESCRIPTION = "ItemDescription";
		public static final String ITEM_ID = "ItemId";
		public static final String ITEM_YEAR = "ItemYear";
		public static final String MAGAZINE_ID = "MagazineId";
		public static final String MAGAZINE_NAME = "MagazineName";
		public static final String TITLE = "Title";
	}
}
