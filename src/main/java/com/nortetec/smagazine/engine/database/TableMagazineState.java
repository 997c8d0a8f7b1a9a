/*
 * Keeps one row of viewing state per magazine in SQLite, keyed by the magazine id stored as a TEXT
 * primary key, with an update time and a viewed flag. A single shared instance creates and
 * upgrades the table. insert, update and getMagazineState reach the database through
 * DatabaseManager, converting MagazineState to and from column values. updateOrInsert combines
 * them by updating first and inserting only when no row matched.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.MagazineState;

public class TableMagazineState {
    static final String TABLE_NAME = "magazine_sate";

    protected interface MagazineStateColumns extends BaseColumns {
    	String MAGAZINE_ID = "magazine_id";
        String UPDATE_TIME = "updae_time";
        String VIEWED_FLAG = "viewed_flag";
        
    }

    private volatile static TableMagazineState mInstance = null;
    protected String mTableName = TABLE_NAME;

    public static TableMagazineState instance() {
        if (mInstance == null)
            mInstance = new TableMagazineState();
        return mInstance;
    }

    private TableMagazineState() {
    }

    /**
     * Because magazine_id is the primary key, inserting an id that already has a row fails, and
     * insert then returns false.
     */
    public void onCreate(SQLiteDatabase db) {
    	final String sql = "CREATE TABLE "
                + mTableName
                + "("
                + MagazineStateColumns.MAGAZINE_ID+ " TEXT PRIMARY KEY,"
                + MagazineStateColumns.UPDATE_TIME + " TEXT,"
                + MagazineStateColumns.VIEWED_FLAG + " TEXT"
                + ");";
        db.execSQL(sql);
    }
    
    /**
     * Only an old version of 0x19 keeps the stored states; any other old version drops the table
     * and recreates it empty.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 0x19:
                // add your update code here
                break;
            default:
                // at last,delete it
                db.execSQL("DROP TABLE IF EXISTS " + mTableName);
                onCreate(db);
        }
    }
    
    /**
     * Does nothing when either argument is null. The id and flag are stored as decimal text, so id
     * 7 and flag 1 become "7" and "1", and lookups pass the id the same way.
     */
    private void magazineSateToValues(MagazineState magazineState,
            ContentValues values) {
		if (magazineState == null || values == null)
			return;
		values.put(MagazineStateColumns.MAGAZINE_ID, String.valueOf(magazineState.getMagazineId()));
		values.put(MagazineStateColumns.UPDATE_TIME, magazineState.getUpdateTime());
		values.put(MagazineStateColumns.VIEWED_FLAG, String.valueOf(magazineState.getViewFlag()));
	}
    
    /**
     * 由Cursor生成对应的信息
     */
    private MagazineState cursorToMagazineState(final Cursor cur) {
    	// Returns null for a null cursor. Otherwise it reads the current row, and a NULL or
    	// non-numeric id or flag makes Integer.parseInt throw, which getMagazineState catches and
    	// turns into a null result.
    	MagazineState magazineState = null;
        if (cur == null)
            return magazineState;
        magazineState = new MagazineState();
        int index = cur.getColumnIndex(MagazineStateColumns.MAGAZINE_ID);
        magazineState.setMagazineId(Integer.parseInt((cur.getString(index))));
        index = cur.getColumnIndex(MagazineStateColumns.UPDATE_TIME);
        magazineState.setUpdateTime(cur.getString(index));
        index = cur.getColumnIndex(MagazineStateColumns.VIEWED_FLAG);
        magazineState.setViewFlag(Integer.parseInt(cur.getString(index)));
        return magazineState;
    }
    /**
     * True only when SQLite returns a row id. False for null input, a missing database, an error,
     * or a magazine id that is already stored.
     */
    public synchronized boolean insert(DatabaseManager manager,
            final MagazineState magazineState) {
        if (manager == null || magazineState == null)
            return false;

        final SQLiteDatabase database = manager.getDatabase();
        if (database == null)
            return false;

        boolean result = false;
        ContentValues value = new ContentValues();
        magazineSateToValues(magazineState, value);
        try {
            long id = database.insert(mTableName, null, value);
            result = (id >=0 ? true: false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Rewrites all three columns of the row with this magazine id. Returns false when no row
     * matched, so callers can tell a missing row from an updated one.
     */
    public synchronized boolean update(
    		DatabaseManager manager,final MagazineState magazineState){
    	if (manager == null || magazineState== null)
			return false;

		final SQLiteDatabase database = manager.getDatabase();
		if (database == null)
			return false;
		boolean result = false;
		ContentValues value = new ContentValues();
		magazineSateToValues(magazineState, value);
		String selection = MagazineStateColumns.MAGAZINE_ID + "=?";
        String[] selectionArgs = new String[] { String
                .valueOf(magazineState.getMagazineId()) };
		
		int count = 0;
		try {
			count = database.update(mTableName, value, selection, selectionArgs);
			result = (count == 0 ? false : true);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    /**
     * Returns null when the manager or database is null, no row exists for the id, or the row
     * fails to parse.
     */
    public synchronized MagazineState getMagazineState(DatabaseManager manager,int magazineId){
    	if (manager == null)
			return null;
		final SQLiteDatabase database = manager.getDatabase();
		if (database == null)
			return null;
		
    	MagazineState result = null;
        String selection = MagazineStateColumns.MAGAZINE_ID+ "=?";
        String[] selectionArgs = new String[] { String.valueOf( magazineId) };
        Cursor cur = null;

		try {

			cur = database.query(mTableName, null, selection, selectionArgs,
					null, null, null);

			if (cur != null && cur.moveToFirst()) {
				result = cursorToMagazineState(cur);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}
		return result;
    }
    
    /**
     * Returns 2 when an existing row was updated, 1 when none existed and a new one was inserted,
     * and 0 for null input, a missing database, or when both steps fail. For example, the first
     * call for magazine 7 gives 1 and a repeat call gives 2.
     */
    public synchronized int updateOrInsert(DatabaseManager manager,
            MagazineState magazineState) {
        if (manager == null || magazineState == null)
            return 0;

        final SQLiteDatabase database = manager.getDatabase();
        if (database == null)
            return 0;
        // Update runs first because the primary key makes an insert fail for an id that already
        // has a row. The nested synchronized calls lock the same reentrant monitor, so they do not
        // block.
        boolean ret = update(manager, magazineState);
        if(!ret){
        	if(insert(manager, magazineState)){
        		return 1;
        	}
        }else{
        	return 2;
        }
        
        return 0;
    }
}
