/*
 * Saves FeaturedBannerInfo rows in the SQLite table featured_banner and reads them back. Each data
 * method takes a DatabaseManager and asks it for the SQLiteDatabase; if either is null it returns
 * an empty or failure result. Writes turn a banner into ContentValues through
 * FeaturedBannerInfoToValues. Reads rebuild each cursor row through cursorToFeaturedBannerInfo,
 * which parses the numeric columns back from text. onCreate must build the table before the other
 * calls, and onUpgrade rebuilds it. The data methods are synchronized on the one shared instance,
 * so they run one at a time.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.FeaturedBannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题 自留地栏目表，表名为featured_banner （用来保存featuredBanner）。
 */
public class TableFeaturedBannerItem {

    static final String TABLE_NAME = "featured_banner";


    private static volatile TableFeaturedBannerItem mInstance;

    /**
     * Returns the single shared instance and creates it on the first call; the constructor is
     * private, so this is the only way to get one.
     */
    public static TableFeaturedBannerItem instance() {
        if (mInstance == null) {
            mInstance = new TableFeaturedBannerItem();
        }
        return mInstance;
    }

    protected String mTableName = TABLE_NAME;

    /**
     * BaseColumns adds _ID, which onCreate makes the autoincrement key and the all-rows query
     * sorts by.
     */
    protected interface FeaturedBannerItemColumns extends BaseColumns {
        String FEATURE_ID = "FeatureId";
        String ICO = "Ico";
        String ID = "Id";
        String ORDER_NUM = "OrderNum";
    }

    private TableFeaturedBannerItem() {

    }

    public void onCreate(SQLiteDatabase db) {
        // Every data column is declared TEXT, so integers written by insert and update are stored
        // as text, and reads parse them back with Integer.parseInt.
        String sql = "CREATE TABLE " + mTableName + "(" + BaseColumns._ID
        + " INTEGER PRIMARY KEY AUTOINCREMENT," + FeaturedBannerItemColumns.FEATURE_ID
        + " TEXT," + FeaturedBannerItemColumns.ICO
        + " TEXT," + FeaturedBannerItemColumns.ID
        + " TEXT," + FeaturedBannerItemColumns.ORDER_NUM
        + " TEXT" + ");";

        db.execSQL(sql);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an old version of 30 keeps the table and its rows; any other old version drops the
        // table and recreates it empty, so stored banners are lost.
        switch (oldVersion) {
            case 30:
                break;
            default:
                db.execSQL("DROP TABLE IF EXISTS " + mTableName);
                onCreate(db);
        }
    }

    /**
     * Copies the four banner fields into values; with a null banner or map it does nothing.
     */
    private void FeaturedBannerInfoToValues(FeaturedBannerInfo feature,
                                            ContentValues values) {
        if (feature == null || values == null) {
            return;
        }
        values.put(FeaturedBannerItemColumns.FEATURE_ID, String.valueOf(feature.getFeatureId()));
        // String.valueOf turns a null Ico into the text null, which the row then holds and getIco
        // returns after a read.
        values.put(FeaturedBannerItemColumns.ICO, String.valueOf(feature.getIco()));
        // Id and OrderNum go in as integers and the TEXT column stores them as text, so 7 becomes
        // "7", which the string-argument lookups by Id then match.
        values.put(FeaturedBannerItemColumns.ID, feature.getId());
        values.put(FeaturedBannerItemColumns.ORDER_NUM, feature.getOrderNum());
    }


    /**
     * Builds a banner from the cursor's current row, or returns null for a null cursor. The cursor
     * is neither moved nor closed here.
     */
    private FeaturedBannerInfo cursorToFeaturedBannerInfo(Cursor cur) {
        FeaturedBannerInfo featured = null;

        if (cur != null) {
            featured = new FeaturedBannerInfo();

            int index = cur.getColumnIndex(FeaturedBannerItemColumns.FEATURE_ID);
            int id = -1;
            try {
                // A NULL or non-numeric column makes parseInt throw NumberFormatException, which
                // is swallowed, so the field stays -1; for example "abc" gives FeatureId -1.
                id = Integer.parseInt(cur.getString(index));
            } catch (NumberFormatException e) {
            }
            featured.setFeatureId(id);

            index = cur.getColumnIndex(FeaturedBannerItemColumns.ICO);
            featured.setIco(cur.getString(index));

            index = cur.getColumnIndex(FeaturedBannerItemColumns.ID);
            // id is reset to -1 before each parse so that a failed parse never keeps the previous
            // column's value.
            id = -1;
            try {
                id = Integer.parseInt(cur.getString(index));
            } catch (NumberFormatException e) {
            }

            featured.setId(id);
            index = cur.getColumnIndex(FeaturedBannerItemColumns.ORDER_NUM);
            id = -1;
            try {
                id = Integer.parseInt(cur.getString(index));
            } catch (NumberFormatException e) {
            }
            featured.setOrderNum(id);
        }
        return featured;
    }

    /**
     * Inserts up to maxCount banners from the front of the list in one transaction. It returns the
     * number of rows written, or 0 when nothing was kept. For example, 5 banners with maxCount 3
     * insert the first three and return 3. A maxCount of 0 or below means no cap.
     */
    public synchronized int insert(final DatabaseManager database,
                                   final List<FeaturedBannerInfo> featuredList, final int maxCount) {
        int retInsert = 0;
        if (database != null && featuredList != null && !featuredList.isEmpty()) {
            int size = featuredList.size();
            SQLiteDatabase db = database.getDatabase();
            if (db == null || size < 0) {
                return retInsert;
            }
            if (maxCount > 0 && size > maxCount) {
                size = maxCount;
            }

            // All ContentValues are built before the transaction begins, so the transaction holds
            // only the inserts.
            final ContentValues[] bulkArgs = new ContentValues[size];

            for (int i = 0; i < size; i++) {
                FeaturedBannerInfo news = featuredList.get(i);
                ContentValues values = new ContentValues();
                FeaturedBannerInfoToValues(news, values);
                bulkArgs[i] = values;
            }

            db.beginTransaction();

            try {
                final int len = bulkArgs.length;
                for (int i = 0; i < len; i++) {
                    long rowId = db.insert(mTableName, null, bulkArgs[i]);
                    if (rowId < 0) {
                        // a failed row rolls back the whole transaction
                        return 0;
                    }
                    retInsert += 1;
                }
                // Success is marked only after every row went in, so the commit covers all rows or
                // none.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // The count is reset to 0 to match the rollback that endTransaction does when
                // success was never marked.
                e.printStackTrace();
                retInsert = 0;
            } finally {
                db.endTransaction();
            }
        }

        return retInsert;
    }

    /**
     * Inserts one banner with no explicit transaction. It returns true only when SQLite gives a
     * row id; null arguments, a null database, a -1 row id or an exception all give false.
     */
    public synchronized boolean insert(final DatabaseManager database, FeaturedBannerInfo news) {

        long ret = -1;
        if (database == null || news == null) {
            return false;
        }
        SQLiteDatabase db = database.getDatabase();
        if (db == null) {
            return false;
        }

        ContentValues values = new ContentValues();
        FeaturedBannerInfoToValues(news, values);
        try {
            ret = db.insert(mTableName, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret >= 0;
    }

    /**
     * Rewrites every column of the rows whose Id text equals the banner's id and returns true only
     * when exactly one row changed. For example, two stored rows with Id 7 are both updated, but
     * ret is 2, so the result is false; no match gives 0 and false.
     */
    public synchronized boolean updateFeaturedBannerInfo(final DatabaseManager database,
                                                         FeaturedBannerInfo mFeaturedBannerInfo) {
        int ret = 0;
        if (database == null || mFeaturedBannerInfo == null) {
            return false;
        }
        SQLiteDatabase db = database.getDatabase();
        if (db == null) {
            return false;
        }

        String where = FeaturedBannerItemColumns.ID + "=?";
        String[] whereArgs = {
            String.valueOf(mFeaturedBannerInfo.getId())
        };
        ContentValues values = new ContentValues();
        FeaturedBannerInfoToValues(mFeaturedBannerInfo, values);

        try {
            ret = db.update(mTableName, values, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret == 1;
    }

    /**
     * Returns every stored banner in _ID order, which for this autoincrement key is insertion
     * order. A null database gives an empty list, never null.
     */
    public synchronized ArrayList<FeaturedBannerInfo> getFeaturedBannerInfo(
        final DatabaseManager database) {
        ArrayList<FeaturedBannerInfo> list = new ArrayList<FeaturedBannerInfo>();
        if (database == null) {
            return list;
        }

        SQLiteDatabase db = database.getDatabase();
        if (db == null) {
            return list;
        }

        Cursor cur = null;
        try {
            cur = db.query(mTableName, null, null, null, null, null, BaseColumns._ID + " asc");

            if (cur != null && cur.moveToFirst()) {
                do {
                    FeaturedBannerInfo cFeatured = cursorToFeaturedBannerInfo(cur);
                    list.add(cFeatured);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            // The exception is printed, and the rows read before it are still returned.
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return list;
    }

	/**
	 * Returns all banners whose FeatureId column matches the number, compared as text. The order
	 * is whatever SQLite yields because no orderBy is given; no match gives an empty list.
	 */
	public synchronized ArrayList<FeaturedBannerInfo> getFeaturedBannerInfos(
			final DatabaseManager database, int FeatureId) {
		ArrayList<FeaturedBannerInfo> list = new ArrayList<FeaturedBannerInfo>();

		if (database == null) {
			return list;
		}

		SQLiteDatabase db = database.getDatabase();
		if (db == null) {
			return list;
		}

		Cursor cur = null;

        String selection = FeaturedBannerItemColumns.FEATURE_ID + "=?";
        String[] selectionArgs = {
            Integer.toString(FeatureId)
        }; // 使用WHERE语句查询指定Id
        try {
            cur = db.query(mTableName, null, selection, selectionArgs, null, null, null);

            if (cur != null && cur.moveToFirst()) {
                do {
                    FeaturedBannerInfo news = cursorToFeaturedBannerInfo(cur);
                    list.add(news);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

		return list;
	}

	/**
	 * The DataTime argument is compared with the FeatureId column. Only the first matching row is
	 * returned; no match, a missing database or a failed query gives null.
	 */
	public synchronized FeaturedBannerInfo getFeaturedBannerInfo(
			final DatabaseManager database, int DataTime) {
		FeaturedBannerInfo featured = null;

        if (database == null) {
            return featured;
        }

		SQLiteDatabase db = database.getDatabase();
        if (db == null) {
            return featured;
        }

        Cursor cur = null;

        String selection = FeaturedBannerItemColumns.FEATURE_ID + "=?";
        String[] selectionArgs = {
            Integer.toString(DataTime)
        }; // 使用WHERE语句查询指定Id
        try {
            cur = db.query(mTableName, null, selection, selectionArgs, null, null, null);

            if (cur != null && cur.moveToFirst()) {
                featured = cursorToFeaturedBannerInfo(cur);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

		return featured;
	}

    /**
     * Deletes the rows whose Id column equals id and reports whether any were removed. An id of -1
     * is refused at the start, and an exception gives false without being printed.
     */
    public synchronized boolean deleteSingle(final DatabaseManager database, int id) {

        if (database == null || id == -1) {
            return false;
        }
        SQLiteDatabase db = database.getDatabase();
        if (db == null) {
            return false;
        }

        String whereClause = FeaturedBannerItemColumns.ID + "=?";
        String[] whereArgs = new String[] {
            Integer.toString(id)
        };
        try {
            int count = db.delete(mTableName, whereClause, whereArgs);
            if (count > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes all banners of one feature by matching FeatureId, not Id, and returns the row count.
     * The count is also 0 for null input, an id of -1 or a failure.
     */
    public synchronized int delete(final DatabaseManager database, int id) {
        int ret = 0;

        if (database == null || id == -1) {
            return ret;
        }
        SQLiteDatabase db = database.getDatabase();
        if (db == null) {
            return ret;
        }

        String whereClause = FeaturedBannerItemColumns.FEATURE_ID + "=?";
        String[] whereArgs = new String[] {
            Integer.toString(id)
        };
        try {
            ret = db.delete(mTableName, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Empties the table but keeps it; the caller is not told whether it worked.
     */
    public synchronized void delete(final DatabaseManager database) {

        if (database == null) {
            return;
        }
        SQLiteDatabase db = database.getDatabase();
        if (db == null) {
            return;
        }
        try {
            db.delete(mTableName, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
