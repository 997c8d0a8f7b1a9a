/*
 * Keeps category and user pairs in the SQLite table magazine_category through one shared instance
 * from instance(). Each row holds a CategoryId stored as text and a UserId, and update, delete and
 * the existence check all match rows by that pair. Writes pass through
 * magazineCategoryInfoToValues and reads through cursorToMagazineCategoryInfo, so these helpers,
 * the CREATE TABLE text and MagazineCategoryColumns must agree. Data methods return false, 0 or an
 * empty list when the DatabaseManager or its database is null. All data methods except
 * isMagazineCategoryInfo are synchronized on the instance.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.MagazineCategoryInfo;

import java.util.ArrayList;
import java.util.List;

public class TableMagazineCategorys{

    static final String TABLE_NAME = "magazine_category";
    /**
     * Table name used by the statements here; it holds the same text as TABLE_NAME.
     */
    protected String mTableName = "magazine_category";
    /**
     * volatile so that double-checked locking in instance() never hands out a partly constructed
     * object.
     */
    private static volatile TableMagazineCategorys mInstance = null;

    public static TableMagazineCategorys instance() {

        if (mInstance == null) {
            synchronized (TableMagazineCategorys.class) {
                if (mInstance == null) {
                    mInstance = new TableMagazineCategorys();
                }
            }
        }

        return mInstance;
    }
    /**
     * Private, so instance() is the only way to obtain an object.
     */
    private TableMagazineCategorys(){
    }


    public void onCreate(SQLiteDatabase db) {
        // CategoryId and UserId are both TEXT, so a category id is stored and compared as its
        // decimal string.
        String publicBaseSQL = "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "CategoryId TEXT,"
                + "UserId TEXT";
        String BASE_SQL = "CREATE TABLE " + mTableName + "(" + publicBaseSQL + ")";

        BASE_SQL += ";";
        db.execSQL(BASE_SQL);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any old version other than 30 drops and recreates the table, discarding all stored
        // pairs. Upgrading from 30 leaves the table untouched.
        if (oldVersion != 30) {
            db.execSQL("DROP TABLE IF EXISTS " + mTableName);
            onCreate(db);
        }
    }


    /**
     * Writes only the category id, converted to text, and the user id. Does nothing if either
     * argument is null.
     */
    private void magazineCategoryInfoToValues(MagazineCategoryInfo magazineCategoryInfo, ContentValues values) {
        if (magazineCategoryInfo != null && values != null) {
            values.put(MagazineCategoryColumns.CATEGORY_ID, String.valueOf(magazineCategoryInfo.getMagazineCategoryId()));
            values.put(MagazineCategoryColumns.USER_ID, magazineCategoryInfo.getUserId());
        }
    }

    /**
     * Builds one MagazineCategoryInfo from the cursor's current row and returns null only for a
     * null cursor. A null or non-numeric CategoryId becomes -1: "5" gives 5, and a null cell gives
     * -1.
     */
    private MagazineCategoryInfo cursorToMagazineCategoryInfo(Cursor cur) {
        MagazineCategoryInfo magazineCategoryInfo = null;

        if (cur != null) {
            magazineCategoryInfo = new MagazineCategoryInfo();
            int columnIndex = cur.getColumnIndex(MagazineCategoryColumns.CATEGORY_ID);
            int categoryId;
            try {
                categoryId = Integer.parseInt(cur.getString(columnIndex));
            } catch (NumberFormatException e) {
                categoryId = -1;
            }
            magazineCategoryInfo.setMagazineCategoryId(categoryId);

            columnIndex = cur.getColumnIndex(MagazineCategoryColumns.USER_ID);
            String strUserId = cur.getString(columnIndex);
            magazineCategoryInfo.setUserId(strUserId);
        }
        return magazineCategoryInfo;
    }

    /**
     * Inserts the first size items in one transaction and returns the number added, or 0 if
     * nothing was committed. A size of zero or less, or one not smaller than the list, means all
     * items: with 4 items, size 2 inserts two, while size 0 inserts four.
     */
    public synchronized int insert(DatabaseManager dbManager, List<MagazineCategoryInfo> magazineInfoList, int size) {
        int retval = 0;
        if (dbManager == null || magazineInfoList == null || magazineInfoList.isEmpty()) {
            return retval;
        }

        int dataSize = magazineInfoList.size();
        SQLiteDatabase db = dbManager.getDatabase();
        if (db == null || dataSize < 0) {
            return retval;
        }

        if (size <= 0 || dataSize <= size) {
            size = dataSize;
        }

        ContentValues[] contentValuesArr = new ContentValues[size];
        for (int i = 0; i < size; ++i) {
            MagazineCategoryInfo magazineCategoryInfo = magazineInfoList.get(i);
            ContentValues values = new ContentValues();
            magazineCategoryInfoToValues(magazineCategoryInfo, values);
            contentValuesArr[i] = values;
        }

        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues values : contentValuesArr) {
                if (db.insert(mTableName, null, values) >= 0) {
                    ++count;
                } else {
                    // Leaving here without setTransactionSuccessful makes endTransaction roll back
                    // every row inserted so far in this call.
                    return retval;
                }
            }
            db.setTransactionSuccessful();
            retval = count;
        } catch (Exception e) {
            e.printStackTrace();
            retval = 0;
        } finally {
            db.endTransaction();
        }
        return retval;
    }


    /**
     * Inserts one row without checking for an existing pair, so two calls store duplicates.
     * Returns true when SQLiteDatabase.insert gives a row id rather than -1.
     */
    public synchronized boolean insert(DatabaseManager dbManager, MagazineCategoryInfo magazineCategoryInfo) {
        boolean retval = false;
        if (dbManager == null || magazineCategoryInfo == null) {
            return retval;
        }

        SQLiteDatabase db = dbManager.getDatabase();
        if (db == null) {
            return retval;
        }

        ContentValues values = new ContentValues();
        magazineCategoryInfoToValues(magazineCategoryInfo, values);
        long rowid = -1;
        try {
            rowid = db.insert(mTableName, null, values);
            retval = (rowid >= 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;
    }

    public synchronized boolean update(DatabaseManager dbManager, MagazineCategoryInfo magazineCategoryInfo) {
        boolean retval = false;
        if (dbManager == null || magazineCategoryInfo == null) {
            return retval;
        }
        SQLiteDatabase db = dbManager.getDatabase();
        if (db == null) {
            return retval;
        }
        // A row is identified by the pair of CategoryId and UserId. Returns true only when exactly
        // one row has the pair; with two duplicate rows, both are rewritten but false is returned.
        String whereClause = MagazineCategoryColumns.CATEGORY_ID + "=? and " + MagazineCategoryColumns.USER_ID + " =? ";
        String[] whereArgs = new String[]{String.valueOf(magazineCategoryInfo.getMagazineCategoryId()), magazineCategoryInfo.getUserId()};
        ContentValues values = new ContentValues();
        magazineCategoryInfoToValues(magazineCategoryInfo, values);

        try {
            if (db.update(mTableName, values, whereClause, whereArgs) == 1) {
                retval = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retval;
    }

    /**
     * Returns 2 when an existing row was updated, 1 when none matched and a new row was inserted,
     * and 0 when both failed or an argument or the database is null. update and insert synchronize
     * on the same instance, and Java monitors are reentrant, so both nested calls run while this
     * method holds the lock. No other synchronized call can run between them.
     */
    public synchronized int updateOrInsert(DatabaseManager dbManager, MagazineCategoryInfo magazineCategoryInfo) {
        int retval = 0;
        if (dbManager == null || magazineCategoryInfo == null) {
            return retval;
        }

        SQLiteDatabase db = dbManager.getDatabase();
        if (db == null) {
            return retval;
        }

        boolean updated = update(dbManager, magazineCategoryInfo);
        if (!updated) {
            // This also runs when update returned false because duplicates matched, adding one
            // more row.
            if (insert(dbManager, magazineCategoryInfo)) {
                retval = 1;
            }
        } else {
            retval = 2;
        }

        return retval;
    }


    /**
     * Deletes every row with the info's category id and user id and returns true if any was
     * deleted. Exceptions are swallowed and give false.
     */
    public synchronized boolean delete(DatabaseManager dbManager, MagazineCategoryInfo magazineCategoryInfo) {
        boolean retVal = false;
        if (dbManager == null || magazineCategoryInfo == null) {
            return retVal;
        }

        SQLiteDatabase db = dbManager.getDatabase();
        if (db == null) {
            return retVal;
        }
        String whereClause = MagazineCategoryColumns.CATEGORY_ID + "=? and " + MagazineCategoryColumns.USER_ID + " =? ";
        String[] whereArgs = new String[]{Integer.toString(magazineCategoryInfo.getMagazineCategoryId()), magazineCategoryInfo.getUserId()};
        try {
            int success = db.delete(mTableName, whereClause, whereArgs);
            if (success > 0) {
                retVal = true;
            }
        } catch (Exception e) {

        }

        return retVal;
    }


    /**
     * A null where clause makes SQLiteDatabase.delete remove every row in the table.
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
     * Returns all rows in ascending _id order, which is insertion order. The list is empty when
     * there are no rows, the manager or database is null, or the query fails.
     */
    public synchronized ArrayList<MagazineCategoryInfo> getMagazineCategoryInfos(DatabaseManager dbManager) {
        ArrayList<MagazineCategoryInfo> magazineCategoryInfos = new ArrayList<MagazineCategoryInfo>();
        if (dbManager == null) {
            return magazineCategoryInfos;
        }

        SQLiteDatabase db = dbManager.getDatabase();
        if (db == null) {
            return magazineCategoryInfos;
        }

        Cursor cur = null;
        try {
            cur = db.query(mTableName, null, null, null, null, null, BaseColumns._ID + " asc");
            if (cur != null && cur.moveToFirst()) {
                do {
                    MagazineCategoryInfo magazineCategoryInfo = cursorToMagazineCategoryInfo(cur);
                    magazineCategoryInfos.add(magazineCategoryInfo);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return magazineCategoryInfos;
    }

    /**
     * Reports whether at least one row has the info's category id and user id. Unlike the other
     * data methods, it is not synchronized. It queries TABLE_NAME, which holds the same text as
     * mTableName.
     */
    public boolean isMagazineCategoryInfo(DatabaseManager dbManager, MagazineCategoryInfo magazineCategoryInfo){
        boolean retVal = false;
        if (dbManager == null || magazineCategoryInfo == null) {
            return false;
        }

        SQLiteDatabase db = dbManager.getDatabase();
        if (db == null) {
            return false;
        }
        String whereClause = MagazineCategoryColumns.CATEGORY_ID + "=? and " + MagazineCategoryColumns.USER_ID + " =? ";
        String[] whereArgs = new String[]{String.valueOf(magazineCategoryInfo.getMagazineCategoryId()), magazineCategoryInfo.getUserId()};

        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME,null,whereClause,whereArgs,null,null,null);
            if (cursor != null && cursor.moveToFirst()) {
                // Returning from inside try still runs the finally block, so the cursor is closed.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retVal;
    }

    /**
     * Key and column names shared by every statement here; they must match onCreate. BaseColumns
     * supplies _ID, the "_id" primary key.
     */
    protected interface MagazineCategoryColumns extends BaseColumns {
        public static final String CATEGORY_ID =  "CategoryId";
        public static final String USER_ID = "UserId";
    }

}
