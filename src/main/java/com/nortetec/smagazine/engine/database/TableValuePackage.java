/*
 * Stores value package records in a SQLite table keyed by vp_id, with dates, days and state held
 * as TEXT. Writers convert a ValuePackageInfo to ContentValues, and readers parse cursor rows
 * back, falling back to defaults when a number does not parse. update keeps a stored state of 2
 * once it is set. updateOrInsert tries update first and inserts only when no row changed.
 * getUnreceivedValuePackages returns rows in state 0 or 1. The query and write methods are
 * synchronized on the single instance and get the database from a DatabaseManager.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.nortetec.smagazine.engine.data.ValuePackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * app 价值包信息表格
 */
public class TableValuePackage {
	/**
	 * volatile lets the double-checked locking in instance() publish a fully constructed object to
	 * other threads.
	 */
	private static volatile TableValuePackage mInstance = null;

	/**
	 * Holds the same name as TABLE_NAME; every statement in this class uses this field.
	 */
	protected String mTableName = "value_package";

	static final String TABLE_NAME = "value_package";

	protected interface ValuePackageColumns extends BaseColumns {
		//价值包id
		String VP_ID = "vp_id";
		//起始日期
		String START_DATE = "start_date";
		//结束日期
		String END_DATE = "end_date";
		//持续天数
		String DAYS = "days";
		//state:0 = 用户未领取，
		//      1 = 用户已领取未开始使用，
		//      2 = 用户已领取并开始使用，
		//      3 = 用户使用完毕
		String STATE = "state";
	}

	/**
	 * The outer check skips locking once the instance exists, and the inner check stops two
	 * threads that both passed the outer check from each creating one.
	 */
	public static TableValuePackage instance() {
		if (mInstance == null) {
			synchronized (TableValuePackage.class) {
				if (mInstance == null) {
					mInstance = new TableValuePackage();
				}
			}
		}
		return mInstance;
	}

	private TableValuePackage() {

	}

	/**
	 * vp_id is an INTEGER PRIMARY KEY, so it is the SQLite row id, and a second insert with the
	 * same id fails.
	 */
	public void onCreate(SQLiteDatabase db) {
		StringBuilder query = new StringBuilder();
		query.append("CREATE TABLE ").append(mTableName).append("(").append(ValuePackageColumns.VP_ID)
				.append(" INTEGER PRIMARY KEY,").append(ValuePackageColumns.START_DATE)
				.append(" TEXT,").append(ValuePackageColumns.END_DATE)
				.append(" TEXT,").append(ValuePackageColumns.DAYS)
				.append(" TEXT,").append(ValuePackageColumns.STATE)
				.append(" TEXT").append(");");
		db.execSQL(query.toString());
	}

	/**
	 * Same rule as the other tables: version 25 keeps the data, and any other old version drops
	 * and recreates the table.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == 25)
			return;
		db.execSQL("DROP TABLE IF EXISTS " + mTableName);
		onCreate(db);
	}

	/**
	 * With a null argument the values are left untouched. The info's receiveState is what is
	 * written to the state column.
	 */
	private void valuePackageInfoToValues(ValuePackageInfo valuePackageInfo, ContentValues values) {
		if (valuePackageInfo == null || values == null) {
			return;
		}
		values.put(ValuePackageColumns.VP_ID, String.valueOf(valuePackageInfo.getId()));
		values.put(ValuePackageColumns.START_DATE, valuePackageInfo.getStartDate());
		values.put(ValuePackageColumns.END_DATE, valuePackageInfo.getEndDate());
		values.put(ValuePackageColumns.DAYS, String.valueOf(valuePackageInfo.getDays()));
		values.put(ValuePackageColumns.STATE, String.valueOf(valuePackageInfo.getReceiveState()));
	}

	/**
	 * Integer.parseInt also throws NumberFormatException for a NULL column, so missing or bad
	 * values fall back to -1 for the id, 0 for days and 0 for state.
	 */
	private ValuePackageInfo cursorToValuePackageInfo(Cursor cur) {
		if (cur == null) {
			return null;
		}
		ValuePackageInfo valuePackageInfo = new ValuePackageInfo();
		int index = cur.getColumnIndex(ValuePackageColumns.VP_ID);
		int value;
		try {
			value = Integer.parseInt(cur.getString(index));
		} catch (NumberFormatException e) {
			value = -1;
		}
		valuePackageInfo.setId(value);
		index = cur.getColumnIndex(ValuePackageColumns.START_DATE);
		valuePackageInfo.setStartDate(cur.getString(index));
		index = cur.getColumnIndex(ValuePackageColumns.END_DATE);
		valuePackageInfo.setEndDate(cur.getString(index));
		index = cur.getColumnIndex(ValuePackageColumns.DAYS);
		try {
			value = Integer.parseInt(cur.getString(index));
		} catch (NumberFormatException e) {
			value = 0;
		}
		valuePackageInfo.setDays(value);
		index = cur.getColumnIndex(ValuePackageColumns.STATE);
		try {
			value = Integer.parseInt(cur.getString(index));
		} catch (NumberFormatException e) {
			value = 0;
		}
		valuePackageInfo.setReceiveState(value);
		return valuePackageInfo;
	}

	/**
	 * True when db.insert returns a row id of 0 or more; it returns -1 for a failure such as a
	 * duplicate vp_id.
	 */
	public synchronized boolean insert(DatabaseManager dm, ValuePackageInfo valuePackageInfo) {
		boolean insertResult = false;
		if (dm == null || valuePackageInfo == null) {
			return insertResult;
		}
		SQLiteDatabase db = dm.getDatabase();
		if (db == null) {
			return insertResult;
		}
		ContentValues values = new ContentValues();
		valuePackageInfoToValues(valuePackageInfo, values);
		try {
			insertResult = db.insert(mTableName, null, values) >= 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return insertResult;
	}

	/**
	 * The state-2 check costs an extra read of the stored row before the write. The whole row is
	 * then rewritten from the given info.
	 */
	public synchronized boolean update(DatabaseManager dm, ValuePackageInfo valuePackageInfo) {
		boolean updateResult = false;
		if (dm == null || valuePackageInfo == null) {
			return updateResult;
		}
		SQLiteDatabase db = dm.getDatabase();
		if (db == null) {
			return updateResult;
		}
		//已开始使用的状态不被覆盖
		if (valuePackageInfo.getReceiveState() != 2) {
			ValuePackageInfo oldValuePackage = getValuePackage(dm, valuePackageInfo.getId());
			if (oldValuePackage != null
					&& oldValuePackage.getReceiveState() == 2) {
				// This also changes the caller's object. For example, an incoming state of 3 over
				// a stored 2 is written, and left in the object, as 2.
				valuePackageInfo.setReceiveState(2);
			}
		}
		String whereClause = ValuePackageColumns.VP_ID + "=?";
		String[] whereArgs = {String.valueOf(valuePackageInfo.getId())};

		ContentValues values = new ContentValues();
		valuePackageInfoToValues(valuePackageInfo, values);
		try {
			int numAffected = db.update(mTableName, values, whereClause, whereArgs);
			// False when no row has this id, which updateOrInsert takes as the cue to insert.
			updateResult = (numAffected != 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updateResult;
	}

	/**
	 * Only states 0 to 3 and ids of 0 or more are accepted. This reads the current row, changes
	 * only its state and writes it back. It does not apply the state-2 rule in update, so it can
	 * move a package out of state 2. It returns false when the row does not exist.
	 */
	public synchronized boolean updateValuePackageState(DatabaseManager dm, int packageId, int newState) {
		boolean updateResult = false;
		if (dm == null || packageId < 0 || newState < 0 || newState > 3) {
			return updateResult;
		}
		SQLiteDatabase db = dm.getDatabase();
		if (db == null) {
			return updateResult;
		}
		String whereClause = ValuePackageColumns.VP_ID + "=?";
		String[] whereArgs = {String.valueOf(packageId)};

		ValuePackageInfo valuePackageInfo = getValuePackage(dm, packageId);
		if (valuePackageInfo != null) {
			valuePackageInfo.setReceiveState(newState);
			ContentValues values = new ContentValues();
			valuePackageInfoToValues(valuePackageInfo, values);

			try {
				int numAffected = db.update(mTableName, values, whereClause, whereArgs);
				updateResult = (numAffected != 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return updateResult;
	}

	/**
	 * Returns the row with this vp_id, or null when there is none, when dm or its database is
	 * null, or when the query throws.
	 */
	public synchronized ValuePackageInfo getValuePackage(DatabaseManager dm, int packageId) {
		ValuePackageInfo valuePackageInfo = null;
		if (dm == null) {
			return valuePackageInfo;
		}
		SQLiteDatabase db = dm.getDatabase();
		if (db == null) {
			return valuePackageInfo;
		}
		String whereClause = ValuePackageColumns.VP_ID + "=?";
		String[] whereArgs = {String.valueOf(packageId)};

		Cursor cur = null;
		try {
			cur = db.query(mTableName, null, whereClause, whereArgs, null, null, null);
			if (cur != null && cur.moveToFirst()) {
				valuePackageInfo = cursorToValuePackageInfo(cur);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return valuePackageInfo;
	}

	/**
	 * Matches state values "0" and "1". The result is an empty list when nothing matches, and null
	 * only when dm or its database is null.
	 */
	public synchronized List<ValuePackageInfo> getUnreceivedValuePackages(DatabaseManager dm) {
		List<ValuePackageInfo> valuePackages = null;
		if (dm == null) {
			return valuePackages;
		}
		SQLiteDatabase db = dm.getDatabase();
		if (db == null) {
			return valuePackages;
		}
		valuePackages = new ArrayList<>();
		String whereClause = ValuePackageColumns.STATE + "=? OR " + ValuePackageColumns.STATE + "=?";
		String[] whereArgs = {String.valueOf(0),
				String.valueOf(1)};

		Cursor cur = null;
		try {
			cur = db.query(mTableName, null, whereClause, whereArgs, null, null, null);
			if (cur == null)
				return valuePackages;
			if (cur.moveToFirst()) {
				do {
					ValuePackageInfo info = cursorToValuePackageInfo(cur);
					valuePackages.add(info);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}
		return valuePackages;
	}

	/**
	 * Returns 2 when an existing row was updated, 1 when a new row was inserted, and 0 otherwise.
	 * update runs first, so the state-2 rule applies here too; the nested synchronized calls
	 * re-enter the same monitor.
	 */
	public synchronized int updateOrInsert(DatabaseManager dm, ValuePackageInfo valuePackageInfo) {
		int operation = 0;
		if (dm == null || valuePackageInfo == null) {
			return operation;
		}
		SQLiteDatabase db = dm.getDatabase();
		if (db == null) {
			return operation;
		}
		if (!update(dm, valuePackageInfo)) {
			if (insert(dm, valuePackageInfo)) {
				operation = 1;
			}
		} else {
			operation = 2;
		}
		return operation;
	}
}
