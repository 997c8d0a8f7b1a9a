/*
 * Maps MagazineInfo objects to rows of one SQLite table and back, and offers create, upgrade,
 * insert, update, query and delete operations on that table. Callers get the shared instance from
 * instance() and pass a DatabaseManager whose getDatabase() supplies the SQLiteDatabase for each
 * call. Writes go through magazineInfoToValues, which stores every field as TEXT, numbers
 * included. Reads go through cursorToMagazineInfo, which parses the numeric columns back and falls
 * back to -1 when parsing fails. The data methods are synchronized on the instance, so calls on it
 * run one at a time.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.MagazineInfo;

import java.util.ArrayList;
import java.util.List;

public class TableMagazines {
    static final String TABLE_NAME = "magazines";
    
    /**
     * Every statement in this class names this field rather than TABLE_NAME, so changing it
     * redirects all creates, reads and writes at once.
     */
    protected String mTableName = TABLE_NAME;


    /**
     * Creates the shared instance lazily on the first call and returns that same object on every
     * later call.
     */
    public static TableMagazines instance() {
        if (mInstance == null) {
            mInstance = new TableMagazines();
        }

        return mInstance;
    }

    /**
     * _ID from BaseColumns is the auto-incrementing primary key, while MagazineId is an ordinary
     * TEXT column with no uniqueness constraint, so several rows may carry the same magazine id.
     */
    protected interface MagazineColumns extends BaseColumns {
    	String ADMIN_ID = "AdminId";
    	String CATEGORY_ID = "CategoryId";
    	String CREATE_DATE = "CreateDate";
    	String DESCRIPTION = "Description";
    	String MAGAZINE_COVER = "MagazineCover";
    	String MAGAZINE_ID = "MagazineId";
    	String MAGAZINE_NAME = "MagazineName";
    	String PUBLISH_DATE = "PublishDate";
    	String SUBSCRIBE_TYPE = "SubscribeType";
    	String ITEM_COVER = "ItemCover";
    }

    private static volatile TableMagazines mInstance = null;



    private TableMagazines() {}

    public void onCreate(SQLiteDatabase db) {
        // Every data column is TEXT, including the ids and the subscribe type, which is why writes
        // convert numbers with String.valueOf and reads parse them back.
        String sql = "CREATE TABLE "+ mTableName +"(" +
        		MagazineColumns._ID 				+ " INTEGER PRIMARY KEY AUTOINCREMENT," +
				MagazineColumns.ADMIN_ID 			+ " TEXT," +
				MagazineColumns.CATEGORY_ID 		+ " TEXT," +
				MagazineColumns.CREATE_DATE 		+ " TEXT," +
				MagazineColumns.DESCRIPTION 		+ " TEXT," +
				MagazineColumns.MAGAZINE_COVER 			+ " TEXT," +
				MagazineColumns.MAGAZINE_ID 		+ " TEXT," +
				MagazineColumns.MAGAZINE_NAME 		+ " TEXT," +
				MagazineColumns.PUBLISH_DATE 		+ " TEXT," +
				MagazineColumns.SUBSCRIBE_TYPE 		+ " TEXT," +
				MagazineColumns.ITEM_COVER 		+ " TEXT" + ");";
        db.execSQL(sql);
    }


    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any old version other than 25 loses all stored rows because the table is dropped and
        // rebuilt empty; upgrading from 25 leaves the table and its data untouched.
        if (oldVersion != 25) {
            db.execSQL("DROP TABLE IF EXISTS " + mTableName);
            onCreate(db);
        }
    }
    
    /**
     * Numeric getters are turned into strings first, so a magazine id of 42 is stored as "42".
     * When either argument is null, values is left unchanged.
     */
    private void magazineInfoToValues(MagazineInfo msginfo, ContentValues values) {
    	if (msginfo != null && values != null) {
	    	values.put(MagazineColumns.ADMIN_ID, String.valueOf(msginfo.getAdminId()));
	    	values.put(MagazineColumns.CATEGORY_ID, String.valueOf(msginfo.getCategoryId()));
	    	values.put(MagazineColumns.CREATE_DATE, msginfo.getCreateDate());
	    	values.put(MagazineColumns.DESCRIPTION, msginfo.getDescription());
	    	values.put(MagazineColumns.MAGAZINE_COVER, msginfo.getMagazineCover());
	    	values.put(MagazineColumns.MAGAZINE_ID, String.valueOf(msginfo.getMagazineId()));
	    	values.put(MagazineColumns.MAGAZINE_NAME, msginfo.getMagazineName());
	    	values.put(MagazineColumns.PUBLISH_DATE, msginfo.getPublishDate());
	    	values.put(MagazineColumns.SUBSCRIBE_TYPE, String.valueOf(msginfo.getSubscribeType()));
	    	values.put(MagazineColumns.ITEM_COVER, msginfo.getItemCover());
    	}
    }
    
    /**
     * Reads the row the cursor currently points at, so the caller must position it first; only a
     * null cursor yields null.
     */
    private MagazineInfo cursorToMagazineInfo(Cursor cur) {
    	if (cur == null) {
    		return null;
    	}
    	
    	MagazineInfo mInfo = new MagazineInfo();
    	
    	// A stored "42" parses to 42, while a non-numeric string or a NULL cell makes parseInt
    	// throw NumberFormatException. That exception is swallowed, so the field keeps -1. The
    	// same pattern repeats for each numeric column below.
    	int index = cur.getColumnIndex(MagazineColumns.ADMIN_ID);
    	int value = -1;
    	try{
    		value = Integer.parseInt(cur.getString(index));
    	} catch (java.lang.NumberFormatException e)	{   
		}
    	mInfo.setAdminId(value);

    	index = cur.getColumnIndex(MagazineColumns.CATEGORY_ID);
    	value = -1;
    	try{
    		value = Integer.parseInt(cur.getString(index));
    	} catch (java.lang.NumberFormatException e)	{   
		}
    	mInfo.setCategoryId(value);

    	index = cur.getColumnIndex(MagazineColumns.CREATE_DATE);
    	mInfo.setCreateDate(cur.getString(index));

    	index = cur.getColumnIndex(MagazineColumns.DESCRIPTION);
    	mInfo.setDescription(cur.getString(index));

    	index = cur.getColumnIndex(MagazineColumns.MAGAZINE_COVER);
    	mInfo.setMagazineCover(cur.getString(index));

    	index = cur.getColumnIndex(MagazineColumns.MAGAZINE_ID);
    	value = -1;
    	try{
    		value = Integer.parseInt(cur.getString(index));
    	} catch (java.lang.NumberFormatException e)	{   
		}
    	mInfo.setMagazineId(value);

    	index = cur.getColumnIndex(MagazineColumns.MAGAZINE_NAME);
    	mInfo.setMagazineName(cur.getString(index));

    	index = cur.getColumnIndex(MagazineColumns.PUBLISH_DATE);
    	mInfo.setPublishDate(cur.getString(index));

    	index = cur.getColumnIndex(MagazineColumns.SUBSCRIBE_TYPE);
    	value = -1;
    	try{
    		value = Integer.parseInt(cur.getString(index));
    	} catch (java.lang.NumberFormatException e)	{   
		}
    	mInfo.setSubscribeType(value);

    	index = cur.getColumnIndex(MagazineColumns.ITEM_COVER);
    	mInfo.setItemCover(cur.getString(index));
    	
    	return mInfo;    	
    }


    /**
     * Inserts at most limitedCount items from the head of msgInfo in one transaction and returns
     * how many were stored, or 0 on any failure. A limit of zero or less means no limit: with 10
     * items and a limit of 3, items 0 to 2 are written; with a limit of 0, all 10 are written.
     */
    public synchronized int insert(DatabaseManager dbMgr, List<MagazineInfo> msgInfo, int limitedCount) {

    	int ret = 0;
    	if (dbMgr != null && msgInfo != null && !msgInfo.isEmpty()) {
    		int len = msgInfo.size();
    		SQLiteDatabase dBase = dbMgr.getDatabase();
	        if (dBase != null && len >= 0) {
	
	            if (limitedCount > 0 && len > limitedCount) {
	                len = limitedCount;
	            }
	
	            ContentValues[] valuesArray = new ContentValues[len];
	
	            for (int i = 0; i < len; i++) {
	            	MagazineInfo mInfo = msgInfo.get(i);
	
	                ContentValues values = new ContentValues();
	                magazineInfoToValues(mInfo, values);
	                valuesArray[i] = values;
	            }
	
	            dBase.beginTransaction();
	            try {
	                for (ContentValues values : valuesArray) {
	                    long rowId = dBase.insert(mTableName, null,values);
	                    if (rowId < 0) {
	                        // a failed row rolls back the whole batch
	                        return 0;
	                    }
	                    ret++;
	                }
	                // Reached only after every row succeeded; endTransaction in the finally block
	                // commits only when this flag was set.
	                dBase.setTransactionSuccessful();
	            }
	            catch(Exception e) {
	            	e.printStackTrace();
	            	// An exception after some rows were counted still reports 0, because the
	            	// transaction is then rolled back.
	            	ret = 0;
	            }
	            finally {            
	                dBase.endTransaction();            
	            }
	        }
    	}
        return ret;
    }
    
    /**
     * Inserts one magazine outside any explicit transaction. Returns false for null arguments, a
     * missing database, a negative row id or an exception.
     */
    public synchronized boolean insert(DatabaseManager dbMgr,
    		MagazineInfo msgInfo) {
        boolean ret = false;
        if (dbMgr != null && msgInfo != null) {
	        SQLiteDatabase dBase = dbMgr.getDatabase();
	        if (dBase != null) {
	            ContentValues values = new ContentValues();
	            magazineInfoToValues(msgInfo, values);
	
	            try {
	                long rowId = dBase.insert(mTableName, null, values);
	                if (rowId >= 0) {
	                    ret = true;
	                }
	            }
	            catch (Exception e) {
	            	e.printStackTrace();
	            }
	        }
        }
        return ret;
    }
    
    /**
     * Finds rows by MagazineId and overwrites every column with msgInfo's values. Returns true
     * only when exactly one row changed. If no row matches, the result is false; if two rows share
     * the id, both are rewritten and the result is still false.
     */
    public synchronized boolean updateMagazineInfo(DatabaseManager dbMgr, MagazineInfo msgInfo) {
    	boolean ret = false;
        if (dbMgr != null && msgInfo != null) {
	        SQLiteDatabase dBase = dbMgr.getDatabase();
	        if (dBase != null) {
	            String selection = MagazineColumns.MAGAZINE_ID + "=?";
	            String[] selectionArgs = { 
	                String.valueOf(msgInfo.getMagazineId()) 
	            };

	            ContentValues values = new ContentValues();
	            magazineInfoToValues(msgInfo, values);
	
	            try {
	                int count = dBase.update(mTableName, values, selection,
	                        selectionArgs);
	
	                if (count == 1) {
	                    ret = true;
	                }
	            }
	            catch (Exception e) {
	            	e.printStackTrace();
	            }
	        }
        }
        return ret;
    }
    
    /**
     * Returns rows in _ID order, which for an AUTOINCREMENT key is insertion order. The list is
     * never null: it is empty without a manager or database, and if a read throws midway it holds
     * the rows converted before the failure.
     */
    public synchronized ArrayList<MagazineInfo> getMagazineInfos(DatabaseManager dbMgr) {
    	ArrayList<MagazineInfo> msgInfo = new ArrayList<MagazineInfo>();
    	if (dbMgr != null) {
	        SQLiteDatabase dBase = dbMgr.getDatabase();
	        if (dBase != null) {
	            Cursor cur = null;
	            try {
	                cur = dBase.query(mTableName, null, null, null, null, null,
	                        MagazineColumns._ID + " asc");
	                if (cur != null && cur.moveToFirst()) {
		                do {
		                	MagazineInfo mInfo = cursorToMagazineInfo(cur);
		                	msgInfo.add(mInfo);
		                }
		                while (cur.moveToNext());
	                }
	            }
	            catch (Exception e) {
	            	e.printStackTrace();
	            }
	            finally {
	                if (cur != null) {
	                    cur.close();
	                }
	            }
	        }
    	}
    	return msgInfo;
    }
    
    /**
     * Removes every row with this MagazineId and returns true if at least one went. -1 is refused
     * up front; it is the value cursorToMagazineInfo assigns when an id cannot be parsed.
     * Exceptions are swallowed without logging and give false.
     */
    public synchronized boolean delete(DatabaseManager dbMgr, int MagazineId) {
        boolean ret = false;
        if (dbMgr != null && MagazineId != -1) {
	        SQLiteDatabase dBase = dbMgr.getDatabase();
	        if (dBase != null) {
	            String whereClause = MagazineColumns.MAGAZINE_ID + "=?";
	            String[] whereArgs = { 
	                    Integer.toString(MagazineId)
	            };
	
	            try {
	                int count = dBase.delete(mTableName, whereClause, whereArgs);
	                if (count > 0) {
	                    ret = true;
	                }
	            }
	            catch (Exception e) {
            	
	            }
	        }
        }
        return ret;
    }
    
    /**
     * Empties the table but keeps its structure; failures are only printed, and nothing is
     * reported to the caller.
     */
    public synchronized void delete(DatabaseManager dbMgr) {
        if (dbMgr != null) {
	        SQLiteDatabase dBase = dbMgr.getDatabase();
	        if (dBase != null) {
	
	            try {
	                dBase.delete(mTableName, null, null);
	            }
	            catch (Exception e) {
	            	e.printStackTrace();
	            }
	        }
        }
    }
    
}
