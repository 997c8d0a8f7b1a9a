/*
 * Stores, in a single SQLite table, rows linking a featured id, banner id, item id and magazine id
 * with a type and an order value. One lazily created shared instance builds the table in onCreate
 * and rebuilds it in onUpgrade. It turns relation objects into ContentValues for insert and
 * update, and turns cursor rows back into objects for the two queries. Every column but _id is
 * TEXT, so each value is written as its decimal string and parsed back on read. Public data
 * methods are synchronized on the shared instance and return 0, false, an empty list or nothing
 * when the DatabaseManager or its database is null.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.SpecialRecommendRelation;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库表_热门推荐和杂志的关系表
 */
public class TableSpecialRecommendRelation {

    /**
     * 数据库的表的名称
     */
    static final String TABLE_NAME = "special_recommend_relation";

    /**
     * 数据库表的名称，实例化后的名称
     */
    protected String mTableName = TABLE_NAME;

    /**
     * Double-checked locking: the unlocked null test keeps later calls lock-free, and the second
     * test inside the class lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static TableSpecialRecommendRelation instance() {
        if (mInstance == null) {
            synchronized (TableSpecialRecommendRelation.class) {
                if (mInstance == null) {
                    mInstance = new TableSpecialRecommendRelation();
                }
            }
        }

        return mInstance;
    }

    /**
     * volatile, so a thread reading mInstance outside the lock sees a fully constructed object.
     */
    private static volatile TableSpecialRecommendRelation mInstance = null;

    private TableSpecialRecommendRelation() {
        super();
    }

    /**
     * 第一次创建数据库时 初始化表
     * @param db 数据库
     */
    public void onCreate(SQLiteDatabase db) {

        String COMMA_SEP = ",";

        // Builds CREATE TABLE special_recommend_relation(_id INTEGER PRIMARY KEY AUTOINCREMENT,
        // featured_Id TEXT, ..., order_Num TEXT); the last column closes the parenthesis instead
        // of adding a comma.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append(mTableName);
        builder.append("(");
        // AUTOINCREMENT gives each new row a larger _id than any earlier row, which the unfiltered
        // query's ascending _id order relies on to return rows in insertion order.
        builder.append(SpecialRecommendRelationColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP);
        // The id columns are TEXT, so the featured_Id = ? lookups compare strings; they match
        // because writes and lookups both use the plain decimal form.
        builder.append(SpecialRecommendRelationColumns.FEATURED_ID + " TEXT" + COMMA_SEP);
        builder.append(SpecialRecommendRelationColumns.FEATURED_BANNER_ID + " TEXT" + COMMA_SEP);
        builder.append(SpecialRecommendRelationColumns.ITEM_ID + " TEXT" + COMMA_SEP);
        builder.append(SpecialRecommendRelationColumns.MAGAZINE_ID + " TEXT" + COMMA_SEP);
        builder.append(SpecialRecommendRelationColumns.TYPE + " TEXT" + COMMA_SEP);
        builder.append(SpecialRecommendRelationColumns.ORDER_NUM + " TEXT" + ");");
        db.execSQL(builder.toString());
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from version 30 keeps the table and its rows; from any other old version the
        // table is dropped with all its data and recreated empty.
        if(oldVersion != 30) {
            db.execSQL("DROP TABLE IF EXISTS " + mTableName);
            onCreate(db);
        }
    }

    /**
     * 热门推荐和杂志关系表的列名
     */
    static protected interface SpecialRecommendRelationColumns extends BaseColumns {
        String FEATURED_ID = "featured_Id";
        String FEATURED_BANNER_ID = "featured_banner_Id";
        String ITEM_ID = "item_Id";
        String MAGAZINE_ID = "magazine_Id";
        String TYPE = "type";
        String ORDER_NUM = "order_Num";
    }


    /**
     * API功能：
     * 将向数据库插入热门推荐杂志关系时 封装参数
     */
    private void specialRecommendRelationToValues(SpecialRecommendRelation specialRecommendRelation, ContentValues values) {
        // A null relation or values leaves values untouched, so in the list insert a null element
        // reaches db.insert as an empty ContentValues.
        if (specialRecommendRelation == null || values == null) {
            return;
        }

        // Each field is stored through String.valueOf, e.g. an order number of 7 becomes the text
        // "7", matching the TEXT columns.
        values.put(SpecialRecommendRelationColumns.FEATURED_ID,
                String.valueOf(specialRecommendRelation.getFeaturedId()));

        values.put(SpecialRecommendRelationColumns.FEATURED_BANNER_ID,
                String.valueOf(specialRecommendRelation.getFeaturedBannerId()));
        values.put(SpecialRecommendRelationColumns.ITEM_ID, String.valueOf(specialRecommendRelation.getItemId()));
        values.put(SpecialRecommendRelationColumns.MAGAZINE_ID,
                String.valueOf(specialRecommendRelation.getMagazineId()));
        values.put(SpecialRecommendRelationColumns.TYPE,
                String.valueOf(specialRecommendRelation.getType()));
        values.put(SpecialRecommendRelationColumns.ORDER_NUM,
                String.valueOf(specialRecommendRelation.getOrderNum()));
    }

    /**
     * API功能：
     * 遍历数据库查询热门推荐和杂志的关系时 解析参数
     */
    private SpecialRecommendRelation cursorToSpecialRecommendRelation(Cursor cur) {
        if (cur == null) {
            return null;
        }

        SpecialRecommendRelation specialRecommendRelation = new SpecialRecommendRelation();

        // Every column follows the same pattern: read the text, parse it as an int, and keep -1
        // when it is null or not a number, since Integer.parseInt throws NumberFormatException for
        // both. For example "12" yields 12, while "abc" or a NULL cell yields -1.
        int columnIndex = cur.getColumnIndex(SpecialRecommendRelationColumns.FEATURED_ID);
        int featuredId = -1;
        try{
            featuredId = Integer.parseInt(cur.getString(columnIndex));
        }catch (NumberFormatException e){
        }
        specialRecommendRelation.setFeaturedId(featuredId);
        columnIndex = cur.getColumnIndex(SpecialRecommendRelationColumns.FEATURED_BANNER_ID);
        int featuredBannerId = -1;
        try{
            featuredBannerId = Integer.parseInt(cur.getString(columnIndex));
        }catch (NumberFormatException e){
        }
        specialRecommendRelation.setFeaturedBannerId(featuredBannerId);

        columnIndex = cur.getColumnIndex(SpecialRecommendRelationColumns.ITEM_ID);
        int itemId = -1;
        try{
            itemId = Integer.parseInt(cur.getString(columnIndex));
        }catch (NumberFormatException e){
        }
        specialRecommendRelation.setItemId(itemId);

        columnIndex = cur.getColumnIndex(SpecialRecommendRelationColumns.MAGAZINE_ID);
        int magazineId = -1;
        try{
            magazineId = Integer.parseInt(cur.getString(columnIndex));
        }catch (NumberFormatException e){
        }
        specialRecommendRelation.setMagazineId(magazineId);

        columnIndex = cur.getColumnIndex(SpecialRecommendRelationColumns.TYPE);
        int type = -1;
        try{
            type = Integer.parseInt(cur.getString(columnIndex));
        }catch (NumberFormatException e){
        }
        specialRecommendRelation.setType(type);

        columnIndex = cur.getColumnIndex(SpecialRecommendRelationColumns.ORDER_NUM);
        int orderNum = -1;
        try{
            orderNum = Integer.parseInt(cur.getString(columnIndex));
        }catch (NumberFormatException e){
        }
        specialRecommendRelation.setOrderNum(orderNum);

        return specialRecommendRelation;
    }


    /**
     * API功能：
     * 向数据库表中插入热门杂志列表
     */
    public synchronized int insert(DatabaseManager dm, List<SpecialRecommendRelation> specialRecommendRelationList, int numLimit) {
        // A null manager, a null list or an empty list inserts nothing and returns 0.
        if (dm == null || specialRecommendRelationList == null
                || specialRecommendRelationList.isEmpty()) {
            return 0;
        }

        int numInsert = specialRecommendRelationList.size();
        int numInsertRet = 0;
        SQLiteDatabase db = dm.getDatabase();
        if (db == null || numInsert < 0) {
            return 0;
        }

        // A positive numLimit caps how many leading elements are written; zero or negative means
        // no cap. For example 10 relations with numLimit 3 insert only the first 3 and return 3.
        if (numLimit > 0 && numInsert > numLimit) {
            numInsert = numLimit;
        }

        // All ContentValues are built before the transaction opens, so the transaction holds only
        // the inserts.
        ContentValues[] valuesList = new ContentValues[numInsert];
        SpecialRecommendRelation info = null;
        for (int i = 0; i < numInsert; ++i) {
            info = specialRecommendRelationList.get(i);
            ContentValues values = new ContentValues();
            specialRecommendRelationToValues(info, values);
            valuesList[i] = values;
        }

        // All rows go in one transaction: either every row is committed and the count equals the
        // rows written, or nothing is kept and 0 is returned.
        db.beginTransaction();
        try {
            for (ContentValues v : valuesList) {
                if (db.insert(mTableName, null, v) < 0) {
                    // the transaction is not marked successful, so it rolls back
                    return 0;
                }
                ++numInsertRet;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // An exception also leaves the transaction unmarked, so endTransaction rolls it back;
            // the count is reset to 0 to match.
            numInsertRet = 0;
        } finally {
            // Runs on every exit, including the early return inside the loop, and commits only if
            // setTransactionSuccessful was reached.
            db.endTransaction();
        }

        return numInsertRet;
    }

    /**
     * Writes one row outside any transaction; true only when db.insert returns a row id of 0 or
     * more, false on -1 or an exception.
     */
    public synchronized boolean insert(DatabaseManager dm, SpecialRecommendRelation info) {
        if (dm == null || info == null) {
            return false;
        }

        SQLiteDatabase db = dm.getDatabase();
        if (db == null) {
            return false;
        }

        ContentValues values = new ContentValues();
        specialRecommendRelationToValues(info, values);

        try {
            if (db.insert(mTableName, null, values) >= 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Rows are matched by featured_Id alone and all six columns are overwritten with info's
     * values. Only exactly one changed row returns true; no match, or several rows sharing the
     * featured id (all of which are still updated), returns false.
     */
    public synchronized boolean updateSpecialRecommendRelation(DatabaseManager dm, SpecialRecommendRelation info) {
        if (dm == null || info == null) {
            return false;
        }

        SQLiteDatabase db = dm.getDatabase();
        if (db == null) {
            return false;
        }

        String selection = SpecialRecommendRelationColumns.FEATURED_ID + "=?";
        String[] selectionArgs = {String.valueOf(info.getFeaturedId())};

        ContentValues values = new ContentValues();
        specialRecommendRelationToValues(info, values);
        try {
            int index = db.update(mTableName, values, selection, selectionArgs);
            if (index == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * API功能：
     * 轮询数据表，提取热门首页的 主题
     */
    public synchronized ArrayList<SpecialRecommendRelation> getSpecialRecommendInfos(
            DatabaseManager dm) {
        ArrayList<SpecialRecommendRelation> specialRecommendRelationList
                = new ArrayList<SpecialRecommendRelation>();

        SQLiteDatabase db = null;
        // Never returns null: a missing manager or database, an empty table or a failed query each
        // give an empty list, and a failure while reading keeps the rows already added.
        if (dm == null || (db = dm.getDatabase()) == null) {
            return specialRecommendRelationList;
        }

        Cursor cur = null;
        try {
            // All columns, no filter, ordered by _id ascending, which is insertion order given
            // AUTOINCREMENT.
            cur = db.query(mTableName, null, null, null, null, null,

                    BaseColumns._ID + " asc");

            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        // cursorToSpecialRecommendRelation only reads the current row, so the
                        // cursor position is advanced solely by moveToNext in this loop.
                        SpecialRecommendRelation info = cursorToSpecialRecommendRelation(cur);
                        specialRecommendRelationList.add(info);
                    } while (cur.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor whether reading succeeded or threw.
            if (cur != null) {
                cur.close();
            }
        }

        return specialRecommendRelationList;
    }

    /**
     * API功能：
     * 轮询特定主题
     */
    public synchronized ArrayList<SpecialRecommendRelation> getSpecialRecommendInfos(
            DatabaseManager dm, int featuredId) {
        ArrayList<SpecialRecommendRelation> specialRecommendRelationList
                = new ArrayList<SpecialRecommendRelation>();

        SQLiteDatabase db = null;
        if (dm == null || (db = dm.getDatabase()) == null) {
            return specialRecommendRelationList;
        }

        //查询条件
        Cursor cur = null;
        // Matches rows whose featured_Id text equals featuredId in decimal, e.g. 42 matches rows
        // stored as "42"; no ORDER BY is given, so row order is whatever SQLite returns.
        String selection = SpecialRecommendRelationColumns.FEATURED_ID + "=?";
        String[] selectionArgs = {Integer.toString(featuredId)};
        try {
            cur = db.query(mTableName, null, selection, selectionArgs, null, null, null);

            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        SpecialRecommendRelation info = cursorToSpecialRecommendRelation(cur);
                        specialRecommendRelationList.add(info);
                    } while (cur.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return specialRecommendRelationList;
    }


    /**
     * Deletes every row (null where clause) but keeps the table; errors are printed and otherwise
     * ignored.
     */
    public synchronized void delete(DatabaseManager dm) {
        if (dm == null) {
            return;
        }

        SQLiteDatabase db = dm.getDatabase();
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
