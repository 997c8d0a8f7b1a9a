/*
 * Queues events waiting to be reported to the server, such as download counts and finished
 * purchases, as rows of one SQLite table tagged by a Type column. A single shared instance creates
 * the table in onCreate and rebuilds it in onUpgrade. The other methods fetch the database from
 * DatabaseManager and return quietly when it or the manager is null. Events are added with insert,
 * read back by type oldest first, and removed by type and item id or all at once.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.MagazineDownloadCompletedInfo;
import com.nortetec.smagazine.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 定义要上报到服务器端的记录表
 */
public class TableDownloadToServer {
	static final String TABLE_NAME = "post_to_server";
	/**
	 * Type codes. getPostServerUnCompletedInfo matches them against the Type column as decimal
	 * text, so TYPE_POST_FINISH_BUY selects rows whose Type is "1".
	 */
	public static final int TYPE_POST_DOWNLOAD = 0;			//上报下载次数
	public static final int TYPE_POST_FINISH_BUY = 1;		//当完成购买时，上报购买完成事件
	
	protected interface  DownloadToServerColumns extends BaseColumns {
		String TYPE = "Type";
        String ITEMID = "ItemId";
        String MAGAZINEID = "MagazineId";
        String USERID = "UserId";
        String UDID = "UDID";
        String APPVERSION = "AppVersion";
        String IS_TRIAL = "isTrial";
        String ORDERID = "OrderId";
        String TOTALPRICE = "TotalPrice";
    }
	
	private volatile static TableDownloadToServer mInstance = null;
	protected String mTableName = TABLE_NAME;
	
	public static TableDownloadToServer instance(){
		if(mInstance == null)
			mInstance = new TableDownloadToServer();
		return mInstance;
	}
	
	private TableDownloadToServer(){}
	
	/**
	 * The AUTOINCREMENT _ID grows with each insert, which lets the pending-events query return
	 * rows in insertion order.
	 */
	public void onCreate(SQLiteDatabase db){
		final String sql = "CREATE TABLE " + mTableName + "(" +
				DownloadToServerColumns._ID +" INTEGER PRIMARY KEY AUTOINCREMENT," + 
				DownloadToServerColumns.TYPE + " TEXT," + 
				DownloadToServerColumns.ITEMID + " TEXT," +
				DownloadToServerColumns.MAGAZINEID + " TEXT," +
				DownloadToServerColumns.USERID + " TEXT," +
				DownloadToServerColumns.UDID + " TEXT," +
				DownloadToServerColumns.APPVERSION + " TEXT," +
				DownloadToServerColumns.IS_TRIAL + " TEXT," +
				DownloadToServerColumns.ORDERID + " TEXT," +
				DownloadToServerColumns.TOTALPRICE + " TEXT" +
				");";
		db.execSQL(sql);
	}
	
	/**
	 * Only an old version of 0x19 keeps the existing table and its rows. From any other old
	 * version the table is dropped and recreated, so unsent events are lost.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		switch(oldVersion){
			case 0x19:
			//add your update code here
			break;	
			default:
				//at last,delete it
				db.execSQL("DROP TABLE IF EXISTS "+mTableName);
				onCreate(db);
		}
	}
	
	public synchronized boolean insert(DatabaseManager manager,
			final MagazineDownloadCompletedInfo info) {
		if (manager == null || info == null)
			return false;

		final SQLiteDatabase database = manager.getDatabase();
		if (database == null)
			return false;

		boolean result = false;
		ContentValues value = CommonUtils.getContentValues(info);
		try {
			long id = database.insert(mTableName, null, value);
			// SQLiteDatabase.insert returns -1 on failure, so any negative id counts as not
			// stored.
			result = (id < 0 ? false : true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	/**
	 * Never returns null. A null manager or database, no matching rows, or an error all give an
	 * empty list, and an error partway through keeps the rows already read.
	 */
	public synchronized ArrayList<MagazineDownloadCompletedInfo> getPostServerUnCompletedInfo(
			DatabaseManager manager, int type) {
		ArrayList<MagazineDownloadCompletedInfo> pinfos = new ArrayList<MagazineDownloadCompletedInfo>();

		if (manager == null)
			return pinfos;
		final SQLiteDatabase database = manager.getDatabase();
		if (database == null)
			return pinfos;
		Cursor cur = null;
		try {
			cur = database.query(mTableName, null,
					DownloadToServerColumns.TYPE + "=?",
					new String[] { Integer.toString(type) }, 
					null, null,	DownloadToServerColumns._ID +" asc");

			// Returning here still runs the finally block, so the cursor is closed even when
			// nothing matched.
			if (cur == null || !cur.moveToFirst())
				return pinfos;

			MagazineDownloadCompletedInfo mi;
			do {
				mi = (MagazineDownloadCompletedInfo) CommonUtils.getClassObject(cur,
						MagazineDownloadCompletedInfo.class);
				pinfos.add(mi);

			} while (cur.moveToNext());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}

		return pinfos;
	}
	
	
	
	/**
	 * Removes every row with both this type and this item id, so duplicates all go. An itemId of
	 * -1 is rejected, and the result is true only when at least one row was removed.
	 */
	public synchronized boolean delete(DatabaseManager manager, int itemId,int type) {
		boolean result = false;
		if (manager == null || itemId == -1)
			return result;
		final SQLiteDatabase database = manager.getDatabase();
		if (database == null)
			return result;
		
		int count = -1;
		String where = DownloadToServerColumns.TYPE + "=? and "+ DownloadToServerColumns.ITEMID + "=?";
		String[] whereArgs = new String[] { Integer.toString(type), Integer.toString(itemId)};
		try {
			count = database.delete(mTableName, where, whereArgs);
			result = (count <= 0 ? false : true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;		
	}
	
	/**
	 * Empties the table regardless of type. Failures are only printed, and the caller gets no
	 * result.
	 */
	public synchronized void delete(DatabaseManager manager){
		if(manager == null)
			return;
		final SQLiteDatabase database = manager.getDatabase();
		if(database == null)
			return;
		try{
			database.delete(mTableName, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
