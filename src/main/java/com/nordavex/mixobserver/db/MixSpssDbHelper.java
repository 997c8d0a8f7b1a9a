package com.nordavex.mixobserver.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 统计数据的离线存储：每个表（mcispss、spssoffline、view、download）一行一条待上传的数据，
 * 第 0 列为 _id，第 1 列为数据文本。
 */
public class MixSpssDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "mixspss.db";
	private static final int DB_VERSION = 1;

	private static final String[] TABLES = { "mcispss", "spssoffline", "view", "download" };

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_DATA = "data";

	public MixSpssDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : TABLES) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + COLUMN_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_DATA + " TEXT)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * 按存入顺序返回表中全部记录，调用者负责关闭 Cursor
	 */
	public Cursor select(String table) {
		SQLiteDatabase db = getReadableDatabase();
		return db.query(table, new String[] { COLUMN_ID, COLUMN_DATA }, null, null, null, null,
				COLUMN_ID + " ASC");
	}

	public long insert(String table, String data) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_DATA, data);
		return db.insert(table, null, values);
	}

	/**
	 * 删除数据文本等于 data 的记录
	 */
	public int delete(String table, String data) {
		SQLiteDatabase db = getWritableDatabase();
		return db.delete(table, COLUMN_DATA + " = ?", new String[] { data });
	}
}
