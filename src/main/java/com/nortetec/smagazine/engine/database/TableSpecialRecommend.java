/*
 * Stores a list of recommended magazines in an SQLite table and reads it back, turning each
 * MagazineInfo into one row and back again. Every value, numbers included, sits in a TEXT column:
 * magazineInfoToValues writes numbers as strings and cursorToMagazineInfo parses them back, using
 * -1 for any that won't parse. One shared instance is reached through instance(), and its insert,
 * update, query and delete methods are synchronized on it, so calls through that instance run one
 * at a time. Each call takes a DatabaseManager and gets the database from its getDatabase, while
 * onCreate and onUpgrade build or rebuild the table.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.MagazineInfo;

import java.util.ArrayList;
import java.util.List;

public class TableSpecialRecommend {
    /**
     * Table name used to set mTableName, which is what every statement in this class actually
     * uses.
     */
    static final String TABLE_NAME = "special_recommend";
    
    /**
     * Set once by instance(); the method is synchronized, so two first calls cannot build two
     * objects.
     */
    private static volatile TableSpecialRecommend mInstance;
    
    public static synchronized TableSpecialRecommend instance() {
        if (mInstance == null) {
            mInstance = new TableSpecialRecommend();
        }
        return mInstance;
    }
    
    private TableSpecialRecommend(){
        
    }
    
    /**
     * Name used by every SQL statement and query in this class, set from TABLE_NAME when the
     * object is built.
     */
    protected String mTableName = TABLE_NAME;

    /**
     * Builds an autoincrement _id key plus 11 TEXT columns, one for each MagazineInfo field that
     * magazineInfoToValues writes; numeric fields are stored as text here too.
     */
    public void onCreate(SQLiteDatabase db) {
        String stauts = "CREATE TABLE " +mTableName+ "(" + MagazineColumns._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," 
                + MagazineColumns.ADMIN_ID + " TEXT,"
                + MagazineColumns.CATEGORY_ID + " TEXT,"
                + MagazineColumns.CREATE_DATE + " TEXT,"
                + MagazineColumns.DESCRIPTION + " TEXT," 
                + MagazineColumns.MAGAZINE_COVER + " TEXT,"
                + MagazineColumns.MAGAZINE_ID + " TEXT," 
                + MagazineColumns.MAGAZINE_NAME + " TEXT,"
                + MagazineColumns.PUBLISH_DATE + " TEXT," 
                + MagazineColumns.SUBSCRIBE_TYPE + " TEXT,"
                + MagazineColumns.ITEM_COVER + " TEXT,"
                + MagazineColumns.RANK_ID + " TEXT"
                + ");";
        db.execSQL(stauts);
    }

    /**
     * Dropping the table discards every stored recommendation before onCreate builds an empty one;
     * newVersion is not looked at.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // the table is recreated unless it comes from version 25
        switch (oldVersion) {
        case 25:
            break;

        default:
            db.execSQL("DROP TABLE IF EXISTS " + mTableName);
            onCreate(db);
            break;
        }
    }

    /**
     * Fills value with all 11 data columns but not _id, which SQLite assigns on insert; a null
     * argument leaves value as it was.
     */
    private void magazineInfoToValues (MagazineInfo magazineInfo, ContentValues value) {
        if (magazineInfo == null || value == null) { return; }
        value.put(MagazineColumns.ADMIN_ID,             String.valueOf(magazineInfo.getAdminId()));
        value.put(MagazineColumns.CATEGORY_ID,          String.valueOf(magazineInfo.getCategoryId()));
        value.put(MagazineColumns.CREATE_DATE,          magazineInfo.getCreateDate());
        value.put(MagazineColumns.DESCRIPTION,          magazineInfo.getDescription());
        value.put(MagazineColumns.MAGAZINE_COVER,       magazineInfo.getMagazineCover());
        value.put(MagazineColumns.MAGAZINE_ID,          String.valueOf(magazineInfo.getMagazineId()));
        value.put(MagazineColumns.MAGAZINE_NAME,        magazineInfo.getMagazineName());
        value.put(MagazineColumns.PUBLISH_DATE,         magazineInfo.getPublishDate());
        value.put(MagazineColumns.SUBSCRIBE_TYPE,       String.valueOf(magazineInfo.getSubscribeType()));
        value.put(MagazineColumns.ITEM_COVER,           magazineInfo.getItemCover());
        // The column is TEXT, so SQLite's type affinity stores this integer as text, and it is
        // parsed back like the other number fields.
        value.put(MagazineColumns.RANK_ID,              Integer.valueOf(magazineInfo.getRankId()));
    }

    /**
     * Expects cur to sit on a row of this table; each number column is parsed with
     * Integer.parseInt, and a NULL or non-numeric value (parseInt throws NumberFormatException for
     * both) becomes -1, so "12" gives 12 but "abc" gives -1.
     */
    private MagazineInfo cursorToMagazineInfo(Cursor cur) {
        if (cur == null) { return null; }
        MagazineInfo magazineInfo = new MagazineInfo();
        
        int columnIndex;
        
        columnIndex = cur.getColumnIndex(MagazineColumns.ADMIN_ID);
        int adminId = -1;
        try {
            adminId = Integer.parseInt(cur.getString(columnIndex));
        } catch (NumberFormatException e) {
        }
        magazineInfo.setAdminId(adminId);
        
        columnIndex = cur.getColumnIndex(MagazineColumns.CATEGORY_ID);
        int categoryId = -1;
        try {
            categoryId = Integer.parseInt(cur.getString(columnIndex));
        } catch (NumberFormatException e) {
        }
        magazineInfo.setCategoryId(categoryId);
        
        columnIndex = cur.getColumnIndex(MagazineColumns.CREATE_DATE); 
        magazineInfo.setCreateDate(cur.getString(columnIndex));

        columnIndex = cur.getColumnIndex(MagazineColumns.DESCRIPTION); 
        magazineInfo.setDescription(cur.getString(columnIndex));
        
        columnIndex = cur.getColumnIndex(MagazineColumns.MAGAZINE_COVER);
        magazineInfo.setMagazineCover(cur.getString(columnIndex));
        
        columnIndex = cur.getColumnIndex(MagazineColumns.MAGAZINE_ID);
        int magazineId = -1;
        try {
            magazineId = Integer.parseInt(cur.getString(columnIndex));
        } catch (NumberFormatException e) {
        }
        magazineInfo.setMagazineId(magazineId);
        
        columnIndex = cur.getColumnIndex(MagazineColumns.MAGAZINE_NAME);
        magazineInfo.setMagazineName(cur.getString(columnIndex));
        
        columnIndex = cur.getColumnIndex(MagazineColumns.PUBLISH_DATE);
        magazineInfo.setPublishDate(cur.getString(columnIndex));
        
        columnIndex = cur.getColumnIndex(MagazineColumns.SUBSCRIBE_TYPE);
        int subscribeType = -1;
        try {
            subscribeType = Integer.parseInt(cur.getString(columnIndex));
        } catch (NumberFormatException e) {
        }
        magazineInfo.setSubscribeType(subscribeType);
        
        columnIndex = cur.getColumnIndex(MagazineColumns.ITEM_COVER);
        magazineInfo.setItemCover(cur.getString(columnIndex));
        
        columnIndex = cur.getColumnIndex(MagazineColumns.RANK_ID);
        int rankId = -1;
        try {
            rankId = Integer.parseInt(cur.getString(columnIndex));
        } catch (NumberFormatException e) {
        }
        magazineInfo.setRankId(rankId);
        
        return magazineInfo;
    }

    /**
     * Writes at most dataCount records from the front of the list, all in one transaction, and
     * returns how many were written or 0 if any write failed.
     */
    public synchronized int insert(DatabaseManager manager, List<MagazineInfo> listMagazineInfo, int dataCount) {
        if (manager == null || listMagazineInfo == null || listMagazineInfo.isEmpty()) { return 0; }
        int recordsSize = listMagazineInfo.size();
        SQLiteDatabase db = manager.getDatabase();
        if (db == null || recordsSize < 0) { return 0; }

        // a positive dataCount limits how many records are inserted
        if (dataCount > 0 && recordsSize > dataCount) {
            recordsSize = dataCount;
        }
        
        // The ContentValues are all built before the transaction starts, so the transaction holds
        // only the inserts.
        ContentValues[] value = new ContentValues[recordsSize];

        for (int i = 0; i < recordsSize; i++) {

            MagazineInfo magazineInfo = listMagazineInfo.get(i);
            ContentValues contvalue = new ContentValues();
            magazineInfoToValues(magazineInfo, contvalue);
            value[i] = contvalue;

        }

        // With no setTransactionSuccessful, endTransaction in the finally block rolls everything
        // back, so an early return or an exception leaves no partial batch behind.
        db.beginTransaction();
        int insertRet = 0;
        try {
            for (ContentValues contentValues : value) {
                long ret = db.insert(mTableName, null, contentValues);
                // SQLiteDatabase.insert returns -1 on failure; returning here skips
                // setTransactionSuccessful, so rows already inserted in this batch are undone. For
                // example, if the third of five inserts fails, the first two are rolled back and
                // the result is 0.
                if (ret < 0) { return 0; }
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
    
    /**
     * Inserts one record with no transaction and reports whether SQLite gave back a row id.
     */
    public synchronized boolean insert (DatabaseManager manager, MagazineInfo magazineInfo) {
        if (manager == null || magazineInfo == null) { return false; }
        SQLiteDatabase db = manager.getDatabase();
        if (db == null) { return false; }
        ContentValues values = new ContentValues();
        magazineInfoToValues(magazineInfo, values);
        try {
            long ret = db.insert(mTableName, null, values);
            if (ret < 0) { return false; }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Rewrites all 11 data columns of the row whose MagazineId matches, keeping its _id, and
     * returns true only when exactly one row changed.
     */
    public synchronized boolean updateMagazineInfo(DatabaseManager manager, MagazineInfo magazineInfo) {
        if (manager == null || magazineInfo == null) { return false; }
        SQLiteDatabase db = manager.getDatabase();
        if (db == null) { return false; }
        // Uses the same column name as MagazineColumns.MAGAZINE_ID; the id was stored as
        // String.valueOf text, so the text argument below compares equal.
        String whereClause = "MagazineId=?";
        
        String[] whereArgs = { String.valueOf(magazineInfo.getMagazineId()) };
        ContentValues values = new ContentValues();
        magazineInfoToValues(magazineInfo, values);
        try {
            int ret = db.update(mTableName, values, whereClause, whereArgs);
            // Zero matches gives false, and so do two or more rows with the same MagazineId, even
            // though all of them have already been updated by then.
            if (ret != 1) { return false; }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Returns a new list on every call, empty rather than null when there is no manager, no
     * database or no rows.
     */
    public synchronized ArrayList<MagazineInfo> getSpecialRecommendInfos(DatabaseManager manager) {
        ArrayList<MagazineInfo> list = new ArrayList<MagazineInfo>();
        if (manager == null) { return list; }
        SQLiteDatabase db = manager.getDatabase();
        if (db == null) { return list; }
        Cursor cur = null;
        try {
            // Sorting by the autoincrement _id gives rows back in the order they were inserted.
            cur = db.query(mTableName, null, null, null, null, null, MagazineColumns._ID + " asc");
            if (cur != null && cur.moveToFirst()) {
                do {
                    MagazineInfo magazineInfo = cursorToMagazineInfo(cur);
                    list.add(magazineInfo);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            // If reading fails partway, the rows read before the failure are still returned.
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return list;
    }

    /**
     * delete the record with the given magazine id
     * 
     * @param manager
     * @param MagazineId
     * @return true if deleted successfully false otherwise
     */

    public synchronized boolean delete(DatabaseManager manager, int MagazineId) {
        // -1 is the value cursorToMagazineInfo gives an unreadable id, so it is refused without
        // touching the database.
        if (manager == null || MagazineId == -1) { return false; }
        SQLiteDatabase db = manager.getDatabase();
        if (db == null) { return false; }
        String whereClause = "MagazineId=?";
        String[] whereArgs = { Integer.toString(MagazineId) };
        try {
            int ret = db.delete(mTableName, whereClause, whereArgs);
            // Every row with this MagazineId is removed, and the result is true if there was at
            // least one; a thrown exception is swallowed and gives false.
            if (ret <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }
    
    /**
     * Removes every row but keeps the table; failures are printed and not reported to the caller.
     */
    public synchronized void delete (DatabaseManager manager) {
        if (manager == null) { return; }
        SQLiteDatabase db = manager.getDatabase();
        if (db == null) { return; }
        try {
            db.delete(mTableName, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Column names shared by onCreate, magazineInfoToValues, cursorToMagazineInfo and the where
     * clauses; _ID comes from BaseColumns as "_id". A renamed value only reaches an existing
     * database once onUpgrade rebuilds the table.
     */
    protected interface MagazineColumns extends BaseColumns {
        public static final String ADMIN_ID = "AdminId";
        public static final String CATEGORY_ID = "CategoryId";
        public static final String CREATE_DATE = "CreateDate";
        public static final String DESCRIPTION = "Description";
        public static final String MAGAZINE_COVER = "MagazineCover";
        public static final String MAGAZINE_ID = "MagazineId";
        public static final String MAGAZINE_NAME = "MagazineName";
        public static final String PUBLISH_DATE = "PublishDate";
        public static final String SUBSCRIBE_TYPE = "SubscribeType";
        public static final String ITEM_COVER = "ItemCover";
        public static final String RANK_ID = "RankId";
        
    }

}
