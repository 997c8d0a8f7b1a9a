/*
 * Keeps SingleMagazineInfo rows tagged with a featured-group id in a table named
 * special_recommend_detail. It extends TableSingleMagazines and only replaces mTableName in its
 * constructor. The methods here then add inserts, lookups and deletes keyed by FeaturedId.
 * Conversion between objects, ContentValues and cursor rows goes through CommonUtils. Each method
 * returns false, 0, null or an empty list when the manager or its database is null.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nortetec.smagazine.engine.data.SingleMagazineInfo;
import com.nortetec.smagazine.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 期刊
 */
public class TableSpecialRecommendDetail extends TableSingleMagazines {
    /**
     * Static and not final; the constructor copies it into mTableName.
     */
    protected static String TABLE_NAME = "special_recommend_detail";
    private static volatile TableSpecialRecommendDetail mInstance = null;

    /**
     * Returns the shared instance typed as TableSingleMagazines, so callers must cast it to
     * TableSpecialRecommendDetail to reach the FeaturedId methods below.
     */
    public static TableSingleMagazines instance() {

        if (mInstance == null) {
            synchronized (TableSpecialRecommendDetail.class) {
                if (mInstance == null) {
                    mInstance = new TableSpecialRecommendDetail();
                }
            }
        }

        return mInstance;
    }

    /**
     * Points the inherited mTableName at this table, so every statement in this class uses
     * special_recommend_detail.
     */
    public TableSpecialRecommendDetail() {
        mTableName = TABLE_NAME;
    }

    /**
     * Sets featuredId on the caller's magazine object before converting it, so the caller sees the
     * new FeaturedId afterwards. Returns true when the insert gave a row id.
     */
    public synchronized boolean insertByFeaturedId(DatabaseManager manager,int featuredId,SingleMagazineInfo magazine){
        boolean retVal = false;
        if(manager == null || magazine == null){
            return retVal;
        }

        SQLiteDatabase db = manager.getDatabase();
        if(db == null){
            return retVal;
        }

        magazine.setFeaturedId(featuredId);
        ContentValues values = CommonUtils.getContentValues(magazine);
        long rowid = -1;
        try {
            rowid = db.insert(mTableName,null, values);
            retVal = (rowid >= 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Stamps featuredId on each of the first size items and inserts them in one transaction. size
     * follows the usual rule: with 4 items, size 2 inserts two, while size 0 or 9 inserts all
     * four.
     */
    public synchronized int insertByFeaturedId(DatabaseManager manager,int featuredId,List<SingleMagazineInfo> singleMagazineInfoList,int size){
        int retVal = 0;
        if(manager == null || singleMagazineInfoList == null || singleMagazineInfoList.isEmpty()){
            return retVal;
        }

        int dataSize = singleMagazineInfoList.size();
        SQLiteDatabase db = manager.getDatabase();
        if(db == null || dataSize < 0){
            return retVal;
        }

        if(size <= 0 || dataSize <= size){
            size = dataSize;
        }

        ContentValues[] contentValuesArr = new ContentValues[size];
        for (int i = 0;i < size;++i){
            SingleMagazineInfo magazine = singleMagazineInfoList.get(i);
            // Only items within size are changed; later items in the list keep their own
            // FeaturedId.
            magazine.setFeaturedId(featuredId);
            ContentValues values = CommonUtils.getContentValues(magazine);
            contentValuesArr[i] = values;
        }

        int count = 0;
        db.beginTransaction();
        try{
            for(ContentValues values : contentValuesArr){
                if(db.insert(mTableName,null,values) >= 0){
                    ++count;
                }else{
                    // Returning before setTransactionSuccessful lets endTransaction roll back this
                    // call's earlier inserts, and the result is 0.
                    return retVal;
                }
            }
            db.setTransactionSuccessful();
            retVal = count;
        }catch (Exception e){
            e.printStackTrace();
            retVal = 0;
        }finally {
            db.endTransaction();
        }
        return retVal;
    }

    /**
     * Returns the first row matching all three ids. Returns null when none matches or when the
     * query throws.
     */
    public synchronized SingleMagazineInfo getSingleMagazineInfoByFeaturedId(DatabaseManager manager,int featuredId,int magazineId,int itemId){
        SingleMagazineInfo retVal = null;
        if(manager == null){
            return retVal;
        }

        SQLiteDatabase db = manager.getDatabase();
        if(db == null){
            return retVal;
        }

        Cursor cursor = null;
        // Column names are written as literal text here, so they must match the table's column
        // names exactly.
        String whereClause = "FeaturedId=?" + " and " + "MagazineId=?" + " and " + "ItemId=?";
        String[] whereArgs = new String[]{Integer.toString(featuredId),Integer.toString(magazineId),Integer.toString(itemId)};
        try {
            cursor = db.query(mTableName, null, whereClause, whereArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                retVal = (SingleMagazineInfo)CommonUtils.getClassObject(cursor,SingleMagazineInfo.class);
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
     * Returns every magazine row tagged with featuredId, in no fixed order, since the query passes
     * no ORDER BY.
     */
    public synchronized  ArrayList<SingleMagazineInfo> getSingleMagazineInfosByFeaturedId(DatabaseManager manager,int featuredId){
        ArrayList<SingleMagazineInfo> singleMagazineInfoList = new ArrayList<SingleMagazineInfo>();
        if(manager == null){
            return singleMagazineInfoList;
        }

        SQLiteDatabase db = manager.getDatabase();
        if(db == null){
            return singleMagazineInfoList;
        }

        Cursor cur = null;
        String whereClause = "FeaturedId=?";
        String[] whereArgs = new String[]{Integer.toString(featuredId)};
        try {
            cur = db.query(mTableName, null, whereClause, whereArgs, null, null, null);
            if (cur != null && cur.moveToFirst()) {
                do {
                    SingleMagazineInfo magazine = (SingleMagazineInfo)CommonUtils.getClassObject(cur,SingleMagazineInfo.class);
                    singleMagazineInfoList.add(magazine);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return singleMagazineInfoList;
    }

    /**
     * Removes every magazine row of the group and returns true if any row was deleted. A
     * featuredId of -1 is refused, and exceptions are swallowed; both cases give false.
     */
    public synchronized boolean deleteByFeaturedId(DatabaseManager manager,int featuredId){
        boolean retVal = false;
        if(manager == null || featuredId == -1){
            return retVal;
        }

        SQLiteDatabase db = manager.getDatabase();
        if(db == null){
            return retVal;
        }

        String whereClause = "FeaturedId=?";
        String[] whereArgs = new String[]{Integer.toString(featuredId)};
        try {
            int counts = db.delete(mTableName,whereClause,whereArgs);
            if(counts > 0){
                retVal = true;
            }
        } catch (Exception e) {
        }
        return  retVal;
    }

}
