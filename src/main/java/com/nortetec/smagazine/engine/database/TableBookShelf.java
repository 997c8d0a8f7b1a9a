/*
 * Persists bookshelf magazine records in one SQLite table, one row per item id, through a lazily
 * created singleton. onCreate builds the full schema, while onUpgrade adds the same columns step
 * by step for older databases and then rewrites stored file paths, so the two must stay in
 * agreement. Every write flattens a BookShelfMagazine into text values through
 * bookShelfMagazineToValues, and every full-row read parses them back through
 * cursorToBookShelfMagazine, which tolerates nulls in columns that upgrades added. Most public
 * operations are synchronized on the singleton, take a DatabaseManager or a raw SQLiteDatabase,
 * and signal failure by returning false, 0, -1, null or an empty list after catching the
 * exception.
 */
package com.nortetec.smagazine.engine.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.nortetec.smagazine.common.Common;
import com.nortetec.smagazine.engine.data.BookShelfMagazine;
import com.nortetec.smagazine.engine.data.OpenMagazineInfo;
import com.nortetec.smagazine.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：TableBookShelf
 * 类功能：书架的表
 */
public class TableBookShelf {
	/**
	 * Package-private so other classes in this package can refer to the table; the instance field
	 * below starts from this value.
	 */
	static final String TABLE_NAME = "book_shelf"; // 表名

	/**
	 * Volatile so the double-checked locking in instance() publishes a fully constructed object to
	 * other threads.
	 */
	private static volatile TableBookShelf mInstance;

	/**
	 * Table name used by most queries here; getOpenMagazineInfos and getMagazineReadState query
	 * TABLE_NAME directly, which matches because this field is never reassigned in this class.
	 */
	protected String mTableName = TABLE_NAME;

	/**
	 * Double-checked locking: the unsynchronized null test skips the lock once the singleton
	 * exists, and the second test inside the lock stops two racing threads from each creating an
	 * instance.
	 */
	public static TableBookShelf instance() {
		if (mInstance == null) {
			synchronized (TableBookShelf.class) {
				if (mInstance == null) {
					mInstance = new TableBookShelf();
				}
			}
		}

		return mInstance;
	}

	private TableBookShelf() {

	}

	/**
	 * Builds the CREATE TABLE statement for a fresh database; every column is TEXT, so numeric
	 * fields are written as strings and parsed back when read. Any column added here must also get
	 * an ALTER step in onUpgrade, or databases upgraded from older versions will lack it.
	 */
	public void onCreate(SQLiteDatabase db) {
		final StringBuilder q = new StringBuilder(256);
		q.append("CREATE TABLE ").append(mTableName).append("(");
		// ITEM_ID is the primary key, so a second insert with the same item id fails, and update,
		// delete and getDowLoadInfo, which all match on ITEM_ID, affect at most one row.
		q.append(BookShelfColumns.ITEM_ID).append(" TEXT PRIMARY KEY,");
		q.append(BookShelfColumns.MAGAZINE_ID).append(" TEXT,");
		q.append(BookShelfColumns.TITLE).append(" TEXT,");
		q.append(BookShelfColumns.ITEM_COVER).append(" TEXT,");
		q.append(BookShelfColumns.PUBLISH_DATE).append(" TEXT,");
		q.append(BookShelfColumns.IS_HAS_TRIAL).append(" TEXT,");
		q.append(BookShelfColumns.MIX_LENGTH).append(" TEXT,");
		q.append(BookShelfColumns.MIX).append(" TEXT,");
		q.append(BookShelfColumns.CURRENT_STATE).append(" TEXT,");
		q.append(BookShelfColumns.FILE_NAME).append(" TEXT,");
		q.append(BookShelfColumns.START_DOWNLOAD_TIME).append(" TEXT,");
		q.append(BookShelfColumns.CURRENT_SIZE).append(" TEXT,");
		q.append(BookShelfColumns.BUY_TIME).append(" TEXT,");
		q.append(BookShelfColumns.DOWNLOAD_PROGRESS).append(" TEXT,");
		q.append(BookShelfColumns.VERSION).append(" TEXT,");
		q.append(BookShelfColumns.TRIAL).append(" TEXT,");
		q.append(BookShelfColumns.TRIAL_MIX_LENGTH).append(" TEXT,");
		q.append(BookShelfColumns.TRIAL_MIX_PATH).append(" TEXT,");
		q.append(BookShelfColumns.TRIAL_VERSION).append(" TEXT,");
		q.append(BookShelfColumns.CURRENT_TRIAL_STATE).append(" TEXT,");
		q.append(BookShelfColumns.TRIAL_CURRENT_SIZE).append(" TEXT,");
		q.append(BookShelfColumns.TRIAL_START_DOWNLOAD_TIME).append(" TEXT,");
		q.append(BookShelfColumns.TRIAL_DOWNLOAD_PROGRESS).append(" TEXT,");
		q.append(BookShelfColumns.TRIAL_FILE_NAME).append(" TEXT,");
		q.append(BookShelfColumns.LAST_READ_TIME).append(" TEXT,");
		q.append(BookShelfColumns.LAST_READ_POS).append(" TEXT,");
		q.append(BookShelfColumns.ISSUE).append(" TEXT,");
		q.append(BookShelfColumns.PAYMENT_TYPE).append(" TEXT,");
		q.append(BookShelfColumns.ITEM_TYPE).append(" TEXT,");//杂志类型
		q.append(BookShelfColumns.IS_LIMIT_FREE).append(" TEXT,");//杂志当前期是否限免
		q.append(BookShelfColumns.ITEM_TYPE_NAME).append(" TEXT,");//杂志类型名称
		q.append(BookShelfColumns.ITEM_YEAR).append(" TEXT,");//杂志年份
		q.append(BookShelfColumns.MAGAZINE_NAME).append(" TEXT,");//杂志名称
		q.append(BookShelfColumns.ONLINE_MIX_LENGTH).append(" TEXT,");// zip包大小
        q.append(BookShelfColumns.ONLINE_MIX_PATH).append(" TEXT,");// zip包的地址
        q.append(BookShelfColumns.PAGE_COUNT).append(" TEXT,");// 图片总数
        q.append(BookShelfColumns.IS_ONLINE_FINISH).append(" TEXT,");// 完成标记
        q.append(BookShelfColumns.ONLINE_MIX_CUR_PAGE_COUNT).append(" TEXT,");// 当前已下载图片
        q.append(BookShelfColumns.ONLINE_MIX_TOTAL_PAGE_COUNT).append(" TEXT,");// 总图片个数
        q.append(BookShelfColumns.DOWNLOAD_PAGE_PROGRESS).append(" TEXT,");// 下载图片进度
        q.append(BookShelfColumns.DOWNLOAD_FOLDER).append(" TEXT,");// 下载文件夹
        q.append(BookShelfColumns.DOWNLOAD_PATH).append(" TEXT,");// 下载路径
		// The last column carries no trailing comma, so a new column must go before it or this
		// separator must change.
		q.append(BookShelfColumns.MIX_ONLINE_VERSION).append(" TEXT ");// 资源包版本
		q.append(");");

		db.execSQL(q.toString());
	}

	/**
	 * Each block runs only when the upgrade crosses its version, using oldVersion < N and
	 * newVersion >= N, so a column is added exactly once. For example, old 12 to new 21 runs the
	 * blocks for 13, 15, 17, 19, 20 and 21 and skips 10 and 12. ADD COLUMN leaves existing rows
	 * null in the new columns, which is why the row reader checks those columns for null.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 10 && newVersion >= 10) {
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + BookShelfColumns.LAST_READ_TIME + " TEXT");
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + BookShelfColumns.LAST_READ_POS + " TEXT");
		}

		if (oldVersion < 12 && newVersion >= 12) {
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + BookShelfColumns.ISSUE + " TEXT");
		}

		if (oldVersion < 13 && newVersion >= 13) {
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + BookShelfColumns.PAYMENT_TYPE + " TEXT");
		}
		
		if (oldVersion < 15 && newVersion >= 15) {
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + BookShelfColumns.ITEM_TYPE + " TEXT");
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + BookShelfColumns.ITEM_TYPE_NAME + " TEXT");
		}
		
		if (oldVersion < 17 && newVersion >= 17) {
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + BookShelfColumns.ITEM_YEAR + " TEXT");
		}
		
		if (oldVersion < 19 && newVersion >= 19) {
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + BookShelfColumns.MAGAZINE_NAME + " TEXT");
		}
		
		if (oldVersion < 20 && newVersion >= 20) {
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + BookShelfColumns.IS_LIMIT_FREE + " TEXT");
		}
		
		if (oldVersion < 21 && newVersion >= 21) {
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + BookShelfColumns.ONLINE_MIX_LENGTH + " TEXT");
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + BookShelfColumns.ONLINE_MIX_PATH + " TEXT");
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + BookShelfColumns.PAGE_COUNT + " TEXT");
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + BookShelfColumns.IS_ONLINE_FINISH + " TEXT");
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + BookShelfColumns.MIX_ONLINE_VERSION + " TEXT");
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + BookShelfColumns.ONLINE_MIX_CUR_PAGE_COUNT + " TEXT");
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + BookShelfColumns.ONLINE_MIX_TOTAL_PAGE_COUNT + " TEXT");
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + BookShelfColumns.DOWNLOAD_PAGE_PROGRESS + " TEXT");
		}
		
		if (oldVersion < 22 && newVersion >= 22) {
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + BookShelfColumns.DOWNLOAD_FOLDER + " TEXT");
		}
		
		// For upgrades that cross version 24, the row purge runs right after the path column is
		// added and before the path rewrite below, so the rewrite only sees the rows that survive.
		if (oldVersion < 24 && newVersion >= 24) {
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + BookShelfColumns.DOWNLOAD_PATH + " TEXT");
			// Removes rows whose CurrentState is not 9 while CurrentTrialState is 100, using the
			// raw handle because the upgrade runs inside the open helper's own transaction.
			onUpgradeDeleteDownLoading(db);
		}
		
		// Runs after all ALTER steps above, so the rows are read with the columns added for the
		// versions crossed; the condition repeats the version-22 test deliberately placed last.
		if (oldVersion < 22 && newVersion >= 22) {
			// 将 SMagazine 目录改为 .SMagazine，并更新下载路径
			ArrayList<BookShelfMagazine> bookShelfMagazines = getBookShelfMagazineInfos(db, true);
			for (BookShelfMagazine bsm : bookShelfMagazines) {
				String filename = bsm.getFileName();
				if (!TextUtils.isEmpty(filename) && filename.contains(File.separator + "SMagazine" + File.separator)) {
					// String.replace swaps every occurrence, so /sdcard/SMagazine/a.zip becomes
					// /sdcard/.SMagazine/a.zip; paths without a separator-wrapped SMagazine
					// segment are left as they are.
					filename = filename.replace(File.separator + "SMagazine" + File.separator, File.separator + ".SMagazine" + File.separator);
					bsm.setFileName(filename);
				}

				String trialFileName = bsm.getTrialFileName();
				if (!TextUtils.isEmpty(trialFileName)
						&& trialFileName.contains(File.separator + "SMagazine" + File.separator)) {
					trialFileName = trialFileName.replace(File.separator + "SMagazine" + File.separator, File.separator
							+ ".SMagazine" + File.separator);
					bsm.setTrialFileName(trialFileName);
				}

				// Derives the base download path from the renamed file name: the full file name
				// with the formal cache directory when CurrentState is above 1 and the trial state
				// is exactly 100, and the trial file name with the sample cache directory when the
				// trial state is above 100 and CurrentState is exactly 1.
				if (bsm.getCurrentState() > 1 
						&& bsm.getCurrentTrialState() == 100) {
                    setPath(bsm, filename, Common.FORMAL_CACHE_DIR);
                } if (bsm.getCurrentTrialState() > 100
                        && bsm.getCurrentState() == 1) {
                    setPath(bsm, trialFileName, Common.SAMPLE_CACHE_DIR);
                }
				// Writes the whole row back by item id, storing the renamed file names, the
				// derived path and the remapped states together.
				update(db, bsm);
			}
		}
	}

	/**
	 * 功能说明: 用来更新或者插入时存储信息
	 * @param bookShelfMagazine
	 * @param values
	 */
	private void bookShelfMagazineToValues(BookShelfMagazine bookShelfMagazine, ContentValues values) {
		// Integer-like fields are stored through String.valueOf to match the TEXT columns, and
		// cursorToBookShelfMagazine parses them back with Integer.parseInt or Long.parseLong, so
		// both sides must agree on each field's numeric type. ITEM_ID is included, so an update
		// can also rewrite the key column, but the WHERE clause still matches the same id.
		values.put(BookShelfColumns.MAGAZINE_ID, String.valueOf(bookShelfMagazine.getMagazineId()));
		values.put(BookShelfColumns.ITEM_ID, String.valueOf(bookShelfMagazine.getItemId()));
		values.put(BookShelfColumns.TITLE, bookShelfMagazine.getTitle());
		values.put(BookShelfColumns.ITEM_COVER, bookShelfMagazine.getItemCover());
		values.put(BookShelfColumns.PUBLISH_DATE, bookShelfMagazine.getPublishDate());
		values.put(BookShelfColumns.IS_HAS_TRIAL, String.valueOf(bookShelfMagazine.getIsHasTrial()));
		values.put(BookShelfColumns.MIX_LENGTH, String.valueOf(bookShelfMagazine.getMixLength()));
		values.put(BookShelfColumns.MIX, bookShelfMagazine.getMix());
		values.put(BookShelfColumns.CURRENT_STATE, String.valueOf(bookShelfMagazine.getCurrentState()));
		values.put(BookShelfColumns.FILE_NAME, bookShelfMagazine.getFileName());
		values.put(BookShelfColumns.START_DOWNLOAD_TIME, bookShelfMagazine.getStartDownloadTime());
		values.put(BookShelfColumns.CURRENT_SIZE, String.valueOf(bookShelfMagazine.getCurrentSize()));
		values.put(BookShelfColumns.BUY_TIME, bookShelfMagazine.getBuyTime());
		values.put(BookShelfColumns.DOWNLOAD_PROGRESS, String.valueOf(bookShelfMagazine.getDownloadProgress()));
		values.put(BookShelfColumns.VERSION, bookShelfMagazine.getVersion());
		values.put(BookShelfColumns.TRIAL, bookShelfMagazine.getTrial());
		values.put(BookShelfColumns.TRIAL_MIX_LENGTH, String.valueOf(bookShelfMagazine.getTrialMixLength()));
		values.put(BookShelfColumns.TRIAL_MIX_PATH, bookShelfMagazine.getTrialMixPath());
		values.put(BookShelfColumns.TRIAL_VERSION, bookShelfMagazine.getTrialVersion());
		values.put(BookShelfColumns.CURRENT_TRIAL_STATE, String.valueOf(bookShelfMagazine.getCurrentTrialState()));
		values.put(BookShelfColumns.TRIAL_CURRENT_SIZE, String.valueOf(bookShelfMagazine.getTrialCurrentSize()));
		values.put(BookShelfColumns.TRIAL_START_DOWNLOAD_TIME, bookShelfMagazine.getTrialStartDownloadTime());
		values.put(BookShelfColumns.TRIAL_DOWNLOAD_PROGRESS, String.valueOf(bookShelfMagazine.getTrialDownloadProgress()));
		values.put(BookShelfColumns.TRIAL_FILE_NAME, bookShelfMagazine.getTrialFileName());
		values.put(BookShelfColumns.LAST_READ_TIME, bookShelfMagazine.getLastReadTime());
		values.put(BookShelfColumns.LAST_READ_POS, String.valueOf(bookShelfMagazine.getLastReadPos()));
		// ISSUE is put as an Integer rather than a String; the column's TEXT affinity stores it as
		// text, which the reader then parses back with Integer.parseInt.
		values.put(BookShelfColumns.ISSUE, Integer.valueOf(bookShelfMagazine.getIssue()));
		values.put(BookShelfColumns.PAYMENT_TYPE, bookShelfMagazine.getPaymentType());
		values.put(BookShelfColumns.ITEM_TYPE, String.valueOf(bookShelfMagazine.getItemType()));
		values.put(BookShelfColumns.ITEM_TYPE_NAME, bookShelfMagazine.getItemTypeName());
		values.put(BookShelfColumns.ITEM_YEAR, String.valueOf(bookShelfMagazine.getItemYear()));
		values.put(BookShelfColumns.MAGAZINE_NAME, bookShelfMagazine.getMagazineName());
		values.put(BookShelfColumns.IS_LIMIT_FREE, String.valueOf(bookShelfMagazine.getIsLimitFree()));
		values.put(BookShelfColumns.ONLINE_MIX_LENGTH, String.valueOf(bookShelfMagazine.getOnlineMixLength()));
		values.put(BookShelfColumns.ONLINE_MIX_PATH, bookShelfMagazine.getOnlineMixPath());
		values.put(BookShelfColumns.PAGE_COUNT, String.valueOf(bookShelfMagazine.getPageCount()));
		values.put(BookShelfColumns.IS_ONLINE_FINISH, String.valueOf(bookShelfMagazine.getIsOnlineFinish()));
		values.put(BookShelfColumns.MIX_ONLINE_VERSION, bookShelfMagazine.getMixOnlineVersion());
		values.put(BookShelfColumns.ONLINE_MIX_CUR_PAGE_COUNT, String.valueOf(bookShelfMagazine.getCurPageCount()));
		values.put(BookShelfColumns.ONLINE_MIX_TOTAL_PAGE_COUNT, String.valueOf(bookShelfMagazine.getTotalPageCount()));
		values.put(BookShelfColumns.DOWNLOAD_PAGE_PROGRESS, String.valueOf(bookShelfMagazine.getDownloadPagesProgress()));
		values.put(BookShelfColumns.DOWNLOAD_FOLDER, bookShelfMagazine.getFolder());
		values.put(BookShelfColumns.DOWNLOAD_PATH, bookShelfMagazine.getPath());
	}

	/**
	 * 功能说明: 将读取的游标转化成 BookShelfMagazine
	 * @param cur
	 * @return
	 */
	private BookShelfMagazine cursorToBookShelfMagazine(Cursor cur) {
		// Looks up each column by name, so column order in the cursor does not matter, but the
		// cursor must include every column read here; the callers query with a null projection,
		// which returns them all.
		BookShelfMagazine bookShelfMagazine = new BookShelfMagazine();
		int columnIndex = 0;
		columnIndex = cur.getColumnIndex(BookShelfColumns.MAGAZINE_ID);
		// Columns that existed in the original schema are parsed without a null check; a null
		// value makes Integer.parseInt or Long.parseLong throw NumberFormatException, which the
		// calling query method catches, ending its loop.
		bookShelfMagazine.setMagazineId(Integer.parseInt(cur.getString(columnIndex)));
		columnIndex = cur.getColumnIndex(BookShelfColumns.ITEM_ID);
		bookShelfMagazine.setItemId(Integer.parseInt(cur.getString(columnIndex)));
		columnIndex = cur.getColumnIndex(BookShelfColumns.TITLE);
		bookShelfMagazine.setTitle(cur.getString(columnIndex));
		columnIndex = cur.getColumnIndex(BookShelfColumns.ITEM_COVER);
		bookShelfMagazine.setItemCover(cur.getString(columnIndex));
		columnIndex = cur.getColumnIndex(BookShelfColumns.PUBLISH_DATE);
		bookShelfMagazine.setPublishDate(cur.getString(columnIndex));
		columnIndex = cur.getColumnIndex(BookShelfColumns.IS_HAS_TRIAL);
		bookShelfMagazine.setIsHasTrial(Integer.parseInt(cur.getString(columnIndex)));
		columnIndex = cur.getColumnIndex(BookShelfColumns.MIX_LENGTH);
		bookShelfMagazine.setMixLength(Long.parseLong(cur.getString(columnIndex)));
		columnIndex = cur.getColumnIndex(BookShelfColumns.MIX);
		bookShelfMagazine.setMix(cur.getString(columnIndex));
		columnIndex = cur.getColumnIndex(BookShelfColumns.CURRENT_STATE);
		bookShelfMagazine.setCurrentState(Integer.parseInt(cur.getString(columnIndex)));
		columnIndex = cur.getColumnIndex(BookShelfColumns.FILE_NAME);
		bookShelfMagazine.setFileName(cur.getString(columnIndex));
		columnIndex = cur.getColumnIndex(BookShelfColumns.START_DOWNLOAD_TIME);
		bookShelfMagazine.setStartDownloadTime(cur.getString(columnIndex));
		columnIndex = cur.getColumnIndex(BookShelfColumns.CURRENT_SIZE);
		bookShelfMagazine.setCurrentSize(Long.parseLong(cur.getString(columnIndex)));
		columnIndex = cur.getColumnIndex(BookShelfColumns.BUY_TIME);
		bookShelfMagazine.setBuyTime(cur.getString(columnIndex));
		columnIndex = cur.getColumnIndex(BookShelfColumns.DOWNLOAD_PROGRESS);
		bookShelfMagazine.setDownloadProgress(Integer.parseInt(cur.getString(columnIndex)));
		columnIndex = cur.getColumnIndex(BookShelfColumns.VERSION);
		bookShelfMagazine.setVersion(cur.getString(columnIndex));
		columnIndex = cur.getColumnIndex(BookShelfColumns.TRIAL);
		bookShelfMagazine.setTrial(cur.getString(columnIndex));
		columnIndex = cur.getColumnIndex(BookShelfColumns.TRIAL_MIX_LENGTH);
		bookShelfMagazine.setTrialMixLength(Long.parseLong(cur.getString(columnIndex)));
		columnIndex = cur.getColumnIndex(BookShelfColumns.TRIAL_MIX_PATH);
		bookShelfMagazine.setTrialMixPath(cur.getString(columnIndex));
		columnIndex = cur.getColumnIndex(BookShelfColumns.TRIAL_VERSION);
		bookShelfMagazine.setTrialVersion(cur.getString(columnIndex));
		columnIndex = cur.getColumnIndex(BookShelfColumns.CURRENT_TRIAL_STATE);
		bookShelfMagazine.setCurrentTrialState(Integer.parseInt(cur.getString(columnIndex)));
		columnIndex = cur.getColumnIndex(BookShelfColumns.TRIAL_CURRENT_SIZE);
		bookShelfMagazine.setTrialCurrentSize(Long.parseLong(cur.getString(columnIndex)));
		columnIndex = cur.getColumnIndex(BookShelfColumns.TRIAL_START_DOWNLOAD_TIME);
		bookShelfMagazine.setTrialStartDownloadTime(cur.getString(columnIndex));
		columnIndex = cur.getColumnIndex(BookShelfColumns.TRIAL_DOWNLOAD_PROGRESS);
		bookShelfMagazine.setTrialDownloadProgress(Integer.parseInt(cur.getString(columnIndex)));
		columnIndex = cur.getColumnIndex(BookShelfColumns.TRIAL_FILE_NAME);
		bookShelfMagazine.setTrialFileName(cur.getString(columnIndex));
		columnIndex = cur.getColumnIndex(BookShelfColumns.LAST_READ_TIME);
		bookShelfMagazine.setLastReadTime(cur.getString(columnIndex));
		columnIndex = cur.getColumnIndex(BookShelfColumns.LAST_READ_POS);
		bookShelfMagazine.setLastReadPos(cur.getString(columnIndex));
		columnIndex = cur.getColumnIndex(BookShelfColumns.ISSUE);
		// Columns added by upgrades are null in rows written before the upgrade, so each of them
		// is parsed only when non-null and otherwise keeps the BookShelfMagazine default. For
		// example, an upgraded row with a null issue skips setIssue.
		if (cur.getString(columnIndex) != null) {
			bookShelfMagazine.setIssue(Integer.parseInt(cur.getString(columnIndex)));
		}
		columnIndex = cur.getColumnIndex(BookShelfColumns.PAYMENT_TYPE);
		bookShelfMagazine.setPaymentType(cur.getString(columnIndex));
		columnIndex = cur.getColumnIndex(BookShelfColumns.ITEM_TYPE);
		//从旧版本升级后有的杂志 item_type 为空 
		if(cur.getString(columnIndex)!=null){
			bookShelfMagazine.setItemType(Integer.parseInt(cur.getString(columnIndex)));
		}
		columnIndex = cur.getColumnIndex(BookShelfColumns.ITEM_TYPE_NAME);
		bookShelfMagazine.setItemTypeName(cur.getString(columnIndex));
		columnIndex = cur.getColumnIndex(BookShelfColumns.ITEM_YEAR);
		//从旧版本升级后有的杂志 item_year 为空 
		if(cur.getString(columnIndex)!=null){
			bookShelfMagazine.setItemYear(Integer.parseInt(cur.getString(columnIndex)));
		}
		columnIndex = cur.getColumnIndex(BookShelfColumns.MAGAZINE_NAME);
		bookShelfMagazine.setMagazineName(cur.getString(columnIndex));
		columnIndex = cur.getColumnIndex(BookShelfColumns.IS_LIMIT_FREE);
		if (cur.getString(columnIndex) != null) {
			bookShelfMagazine.setIsLimitFree(Integer.parseInt(cur.getString(columnIndex)));
		}
		
		columnIndex = cur.getColumnIndex(BookShelfColumns.ONLINE_MIX_LENGTH);
		if (cur.getString(columnIndex) != null) {
			bookShelfMagazine.setOnlineMixLength(Long.parseLong(cur.getString(columnIndex)));
		}
		
		columnIndex = cur.getColumnIndex(BookShelfColumns.ONLINE_MIX_PATH);
		if (cur.getString(columnIndex) != null) {
			bookShelfMagazine.setOnlineMixPath(cur.getString(columnIndex));
		}
		
		columnIndex = cur.getColumnIndex(BookShelfColumns.PAGE_COUNT);
		if (cur.getString(columnIndex) != null) {
			bookShelfMagazine.setPageCount(Integer.parseInt(cur.getString(columnIndex)));
		}
		
		columnIndex = cur.getColumnIndex(BookShelfColumns.IS_ONLINE_FINISH);
		if (cur.getString(columnIndex) != null) {
			bookShelfMagazine.setIsOnlineFinish(Integer.parseInt(cur.getString(columnIndex)));
		}
		
		columnIndex = cur.getColumnIndex(BookShelfColumns.MIX_ONLINE_VERSION);
		if (cur.getString(columnIndex) != null) {
			bookShelfMagazine.setMixOnlineVersion(cur.getString(columnIndex));
		}
		
		columnIndex = cur.getColumnIndex(BookShelfColumns.ONLINE_MIX_CUR_PAGE_COUNT);
		if (cur.getString(columnIndex) != null) {
			bookShelfMagazine.setCurPageCount(Integer.parseInt(cur.getString(columnIndex)));
		}
		
		columnIndex = cur.getColumnIndex(BookShelfColumns.ONLINE_MIX_TOTAL_PAGE_COUNT);
		if (cur.getString(columnIndex) != null) {
			bookShelfMagazine.setTotalPageCount(Integer.parseInt(cur.getString(columnIndex)));
		}
		
		columnIndex = cur.getColumnIndex(BookShelfColumns.DOWNLOAD_PAGE_PROGRESS);
		if (cur.getString(columnIndex) != null) {
			bookShelfMagazine.setDownloadPagesProgress(Integer.parseInt(cur.getString(columnIndex)));
		}
		
		// Folder and path are copied as-is, null included, since they are plain strings that need
		// no parsing.
		columnIndex = cur.getColumnIndex(BookShelfColumns.DOWNLOAD_FOLDER);
		bookShelfMagazine.setFolder(cur.getString(columnIndex));
		
		columnIndex = cur.getColumnIndex(BookShelfColumns.DOWNLOAD_PATH);
        bookShelfMagazine.setPath(cur.getString(columnIndex));

		return bookShelfMagazine;
	}

	/**
	 * 功能说明: 往书架信息插入一条数据
	 * @param dm
	 * @param bookShelfMagazine
	 * @return
	 */
	public synchronized boolean insert(DatabaseManager dm, BookShelfMagazine bookShelfMagazine) {
		// Returns false without touching the database when the manager, the record or the database
		// handle is missing.
		boolean retval = false;

		if (dm == null || bookShelfMagazine == null) {
			return retval;
		}

		SQLiteDatabase db = dm.getDatabase();

		if (db == null) {
			return retval;
		}

		ContentValues values = new ContentValues();

		bookShelfMagazineToValues(bookShelfMagazine, values);

		try {
			// SQLiteDatabase.insert returns -1 on failure, for example when a row with the same
			// ITEM_ID already exists, so the result is true only for a real row id.
			retval = db.insert(mTableName, null, values) >= 0 ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retval;
	}
	
	/**
	 * 删除更新后没有完成下载的杂志
	 * @param db
	 * @return
	 */
	public synchronized boolean onUpgradeDeleteDownLoading(SQLiteDatabase db) {
		// Deletes with the supplied handle instead of a DatabaseManager so it can run inside
		// onUpgrade; returns true only if at least one row was removed, and false if none matched
		// or the delete threw.
		boolean retval = false;
		
		if (db == null) {
			return retval;
		}
		
		// Matches rows whose CurrentState is anything other than 9 and whose CurrentTrialState is
		// exactly 100, using the literal column names defined in BookShelfColumns.
		String whereClause = "CurrentState != ? and CurrentTrialState == 100";
		String whereArgs[] = { String.valueOf(9) };
		try {
			int ret = db.delete(mTableName, whereClause, whereArgs);
			retval = (ret <= 0 ? false : true);
		} catch (Exception e) {
		}

		return retval;
	}

	/**
	 * 功能说明: 更新数据
	 * @param dm
	 * @param bookShelfMagazine
	 * @return
	 */
	public synchronized boolean update(DatabaseManager dm, BookShelfMagazine bookShelfMagazine) {
		// Overwrites every column of the row whose ITEM_ID equals the record's item id, so fields
		// left unset on the record overwrite stored values with the record's defaults.
		boolean retval = false;

		if (dm == null || bookShelfMagazine == null) {
			return retval;
		}

		SQLiteDatabase db = dm.getDatabase();

		if (db == null) {
			return retval;
		}

		String whereClause = BookShelfColumns.ITEM_ID + "=?";
		String whereArgs[] = { String.valueOf(bookShelfMagazine.getItemId()) };

		ContentValues values = new ContentValues();

		bookShelfMagazineToValues(bookShelfMagazine, values);

		try {
			// A count of zero means no row has this item id, which updateOrInsert relies on to
			// decide to insert instead.
			retval = db.update(mTableName, values, whereClause, whereArgs) == 0 ? false : true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retval;
	}

	/**
	 * Same full-row update as above but on a handle passed in directly, for use from onUpgrade;
	 * unlike the manager version it has no null check on the record.
	 */
	public synchronized boolean update(SQLiteDatabase db, BookShelfMagazine bookShelfMagazine) {
		boolean retval = false;

		if (db == null) {
			return retval;
		}

		String whereClause = BookShelfColumns.ITEM_ID + "=?";
		String whereArgs[] = { String.valueOf(bookShelfMagazine.getItemId()) };

		ContentValues values = new ContentValues();

		bookShelfMagazineToValues(bookShelfMagazine, values);

		try {
			retval = db.update(mTableName, values, whereClause, whereArgs) == 0 ? false : true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retval;
	}

	/**
	 * 功能说明: 查询书架的所有数据
	 * @param dm
	 * @param init
	 * @return
	 */
	public synchronized ArrayList<BookShelfMagazine> getBookShelfMagazineInfos(DatabaseManager dm, boolean init) {
		// Delegates with a null context, so folder and path are not recomputed and keep the values
		// stored in the row.
		return getBookShelfMagazineInfos(dm, init, null);
	}

	public synchronized ArrayList<BookShelfMagazine> getBookShelfMagazineInfos(DatabaseManager dm, boolean init,
			Context context) {
		// Loads every row; with a context the download folder and path are recomputed from the
		// stored file names, and with init set the download states are remapped. Neither change is
		// written to the database here, so the stored row differs from the returned object until a
		// caller updates it.
		ArrayList<BookShelfMagazine> bookShelfMagazines = new ArrayList<BookShelfMagazine>();

		if (dm == null) {
			return bookShelfMagazines;
		}

		SQLiteDatabase db = dm.getDatabase();

		if (db == null) {
			return bookShelfMagazines;
		}

		Cursor cur = null;

		try {
			cur = db.query(mTableName, null, null, null, null, null, null);

			if (cur != null && cur.moveToFirst()) {
				do {
					BookShelfMagazine bookShelfMagazine = cursorToBookShelfMagazine(cur);

					// Recomputed values replace whatever folder and path the row held.
					if (context != null) {
					    initMixObject(bookShelfMagazine, context);
					}

					// Remapping for the init case: CurrentState 2 or 3 becomes 4, 7 becomes 8, and
					// 10 or 12 becomes 11. Only when CurrentState is 1 or lower is the trial state
					// checked, where 101 or 102 becomes 103 and 106 becomes 107. Other values pass
					// through unchanged; for example, a row with CurrentState 7 is returned with
					// 8.
					if (init) {
						// 如果app被强制关闭时 正在下载的 需要修改状态
						if (bookShelfMagazine.getCurrentState() > 1) {
							if (bookShelfMagazine.getCurrentState() == 2 || bookShelfMagazine.getCurrentState() == 3) {
								bookShelfMagazine.setCurrentState(4);
							} else if (bookShelfMagazine.getCurrentState() == 7) {
								bookShelfMagazine.setCurrentState(8);
							} else if (bookShelfMagazine.getCurrentState() == 12) {
								bookShelfMagazine.setCurrentState(11);
							} else if (bookShelfMagazine.getCurrentState() == 10) {
								bookShelfMagazine.setCurrentState(11);
							}
						} else if (bookShelfMagazine.getCurrentTrialState() > 100) {
							if (bookShelfMagazine.getCurrentTrialState() == 101
									|| bookShelfMagazine.getCurrentTrialState() == 102) {
								bookShelfMagazine.setCurrentTrialState(103);
							} else if (bookShelfMagazine.getCurrentTrialState() == 106) {
								bookShelfMagazine.setCurrentTrialState(107);
							}
						}
					}

					// Each row is added after conversion, so if a later row throws, the list
					// returned still holds the rows converted before it.
					bookShelfMagazines.add(bookShelfMagazine);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return bookShelfMagazines;
	}

	//初始化下载FolderPath对象
	private void initMixObject(BookShelfMagazine bsm, Context context) {
        // Folder is the separator, the formal cache directory name, then magazine id and item id
        // joined by an underscore; magazine 5 and item 42 give the separator plus that directory
        // name plus 5_42.
        String dir = File.separator + Common.FORMAL_CACHE_DIR + bsm.getMagazineId() + "_" + bsm.getItemId();
        bsm.setFolder(dir);
        
        String path = getPath(dir, bsm, context);
        bsm.setPath(path);
    }

	//获取内部&外部空间路径
    private String getPath(String dir, BookShelfMagazine bsm, Context context) {
        // Picks the storage root that the stored file name lives under, checked in order: the
        // common base path first, then the external SD card with .SMagazine appended, and
        // otherwise the app's internal files directory.
        String extSDCard = FileUtils.getExtSDCardPath(context);
        String path = null;
        // The folder built in initMixObject always contains the formal cache directory, so this
        // branch is taken whenever the formal file name is set and the trial branch only when it
        // is null.
        if (dir.contains(Common.FORMAL_CACHE_DIR) && bsm.getFileName() != null) {
            if (bsm.getFileName().contains(Common.getBasePath())) {
                path = Common.getBasePath();
            } else if (!TextUtils.isEmpty(extSDCard) && bsm.getFileName().contains(extSDCard)) {
                path = extSDCard + File.separator + ".SMagazine" + File.separator;
            } else {
                path = context.getFilesDir().getPath();
            }
        } else {
            // The trial branch calls contains on the trial file name directly, so it needs that
            // name to be non-null.
            if (bsm.getTrialFileName().contains(Common.getBasePath())) {
                path = Common.getBasePath();
            } else if (!TextUtils.isEmpty(extSDCard) && bsm.getTrialFileName().contains(extSDCard)) {
                path = extSDCard + File.separator + ".SMagazine" + File.separator;
            } else {
                path = context.getFilesDir().getPath();
            }
        }
        
        return path;
    }
	
	/**
	 * 功能说明: 查询书架的所有数据
	 * @param db
	 * @param init
	 * @return
	 */
	public synchronized ArrayList<BookShelfMagazine> getBookShelfMagazineInfos(SQLiteDatabase db, boolean init) {
		// Same loading and init remapping as the manager overload, minus the context step, but on
		// a handle passed in directly so onUpgrade can call it; the handle has no null check here.
		ArrayList<BookShelfMagazine> bookShelfMagazines = new ArrayList<BookShelfMagazine>();
		
		Cursor cur = null;
		
		try {
			// The handle is used without a null check, so a null handle throws inside the try and
			// yields an empty list.
			cur = db.query(mTableName, null, null, null, null, null, null);
			
			if (cur != null && cur.moveToFirst()) {
				do {
					BookShelfMagazine bookShelfMagazine = cursorToBookShelfMagazine(cur);
					
					if (init) {
						// 如果app被强制关闭时 正在下载的 需要修改状态
						if (bookShelfMagazine.getCurrentState() > 1) {
							if (bookShelfMagazine.getCurrentState() == 2
									|| bookShelfMagazine.getCurrentState() == 3) {
								bookShelfMagazine.setCurrentState(4);
							} else if (bookShelfMagazine.getCurrentState() == 7) {
								bookShelfMagazine.setCurrentState(8);
							} else if (bookShelfMagazine.getCurrentState() == 12) {
								bookShelfMagazine.setCurrentState(11);
							} else if (bookShelfMagazine.getCurrentState() == 10) {
								bookShelfMagazine.setCurrentState(11);
							}
						} else if (bookShelfMagazine.getCurrentTrialState() > 100) {
							if (bookShelfMagazine.getCurrentTrialState() == 101
									|| bookShelfMagazine.getCurrentTrialState() == 102) {
								bookShelfMagazine.setCurrentTrialState(103);
							} else if (bookShelfMagazine.getCurrentTrialState() == 106) {
								bookShelfMagazine.setCurrentTrialState(107);
							}
						}
					}
					
					bookShelfMagazines.add(bookShelfMagazine);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		
		return bookShelfMagazines;
	}

	/**
	 * 功能说明: 获取下载杂志信息
	 * @param dm
	 * @param itemId
	 * @return
	 */
	public synchronized BookShelfMagazine getDowLoadInfo(DatabaseManager dm, int itemId) {
		// Returns the single row for the item id, or null when the manager or database is missing,
		// no row matches, or conversion throws.
		if (dm == null) {
			return null;
		}

		SQLiteDatabase db = dm.getDatabase();

		if (db == null) {
			return null;
		}

		String whereClause = BookShelfColumns.ITEM_ID + "=?";
		String whereArgs[] = { String.valueOf(itemId) };

		Cursor cur = null;
		try {
			cur = db.query(mTableName, null, whereClause, whereArgs, null, null, null);

			// ITEM_ID is the primary key, so the first row is the only one; the finally block
			// still closes the cursor after this return.
			if (cur != null && cur.moveToFirst()) {
				return cursorToBookShelfMagazine(cur);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return null;
	}

	/**
	 * 功能说明: 删除指定书籍
	 * @param dm
	 * @param bookShelfMagazine
	 * @return
	 */
	public synchronized boolean delete(DatabaseManager dm, BookShelfMagazine bookShelfMagazine) {
		// Deletes the row with the record's item id; returns true only if a row was removed, and
		// false on any exception.
		boolean retval = false;

		if (dm == null || bookShelfMagazine == null) {
			return retval;
		}

		SQLiteDatabase db = dm.getDatabase();

		if (db == null) {
			return retval;
		}

		String whereClause = BookShelfColumns.ITEM_ID + "=?";
		String whereArgs[] = { String.valueOf(bookShelfMagazine.getItemId()) };

		try {
			int ret = db.delete(mTableName, whereClause, whereArgs);

			retval = (ret <= 0 ? false : true);
		} catch (Exception e) {
		}

		return retval;
	}

	/**
	 * Deletes each listed record's row inside one transaction and returns how many rows were
	 * removed; null entries are skipped and an empty or null list returns 0 without starting a
	 * transaction.
	 */
	public synchronized int delete(DatabaseManager dm, List<BookShelfMagazine> bookShelfMagazineList) {
		int retval = 0;

		if (dm == null || bookShelfMagazineList == null || bookShelfMagazineList.isEmpty()) {
			return retval;
		}


		int length = bookShelfMagazineList.size();
		SQLiteDatabase db = dm.getDatabase();

		if (db == null || length < 0) {
			return retval;
		}

		// All deletes share one transaction, so they commit together when the loop finishes.
		db.beginTransaction();
		try {
			String whereClause = null;
			String whereArgs[] = null;
			int ret = -1;
			for (BookShelfMagazine bookShelfMagazine : bookShelfMagazineList) {
				if (bookShelfMagazine == null) {
					continue;
				}
				
				whereClause = BookShelfColumns.ITEM_ID + "=?";
				whereArgs = new String[] { String.valueOf(bookShelfMagazine.getItemId()) };
				ret = db.delete(mTableName, whereClause, whereArgs);
				if (ret > 0) {
					retval++;
				}
			}
			// Reached only if no delete threw; an exception skips this call, so endTransaction in
			// finally rolls back every delete in the batch.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return retval;
	}

	/**
	 * 功能说明: 判断是否存在，如果存在则更新，如果不存在则插入
	 * @param dm
	 * @param bookShelfMagazine
	 * @return
	 */
	public synchronized int updateOrInsert(DatabaseManager dm, BookShelfMagazine bookShelfMagazine) {
		// Returns 2 when an existing row was updated, 1 when a new row was inserted, and 0 when
		// neither succeeded or an argument or the database is missing.
		int retVal = 0;

		if (dm == null || bookShelfMagazine == null) {
			return retVal;
		}

		SQLiteDatabase db = dm.getDatabase();

		if (db == null) {
			return retVal;
		}

		// Tries the update first, since a zero-row update means the item id is absent; update and
		// insert lock the same monitor, which Java allows because monitor locks are reentrant.
		if (!update(dm, bookShelfMagazine)) {
			if (insert(dm, bookShelfMagazine)) {
				retVal = 1;
			}
		} else {
			retVal = 2;
		}

		return retVal;
	}

	/**
	 * 功能说明: 删除数据库所有数据
	 * @param dm
	 */
	public synchronized void delete(DatabaseManager dm) {
		// Clears the table: a null where clause makes SQLiteDatabase.delete remove every row.
		if (dm == null) {
			return;
		}

		SQLiteDatabase db = dm.getDatabase();

		if (db == null) {
			return;
		}

		String whereClause = null;
		String whereArgs[] = null;

		try {
			db.delete(mTableName, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes every row whose CurrentState is stored as the text 1, leaving all other rows in
	 * place.
	 */
	public synchronized void deleteSampleData(DatabaseManager dm) {
		if (dm == null) {
			return;
		}

		SQLiteDatabase db = dm.getDatabase();

		if (db == null) {
			return;
		}

		String whereClause = BookShelfColumns.CURRENT_STATE + "=?";
		String whereArgs[] = {String.valueOf(1)};
		
		try {
			db.delete(mTableName, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 功能说明: 获取所有杂志的打开信息
	 * @param dm
	 * @return
	 */
	public synchronized ArrayList<OpenMagazineInfo> getOpenMagazineInfos(DatabaseManager dm) {
		// Builds a light record per row from three columns: item id, title as the magazine name,
		// and last read position as the chapter id.
		ArrayList<OpenMagazineInfo> openMagazineList = new ArrayList<OpenMagazineInfo>();
		if (dm == null) {
			return openMagazineList;
		}
		
		SQLiteDatabase db = dm.getDatabase();
		if (db == null) {
			return openMagazineList;
		}
		
		Cursor cur = null;
		try {
			String columns[] = { BookShelfColumns.ITEM_ID, BookShelfColumns.TITLE, BookShelfColumns.LAST_READ_POS};
			// Queries the constant table name rather than mTableName; the two hold the same value
			// here.
			cur = db.query(TABLE_NAME, columns, null, null, null, null, null);
			if (cur != null && cur.moveToFirst()) {
				int columnIndex = 0;
				do {
					OpenMagazineInfo magazine = new OpenMagazineInfo();
					columnIndex = cur.getColumnIndex(BookShelfColumns.ITEM_ID);
					magazine.setItemId(Integer.parseInt(cur.getString(columnIndex)));
					columnIndex = cur.getColumnIndex(BookShelfColumns.LAST_READ_POS);
					// A row never read has a null last_read_pos, which makes Integer.parseInt
					// throw; the catch then returns the records built before that row.
					magazine.setChapterId(Integer.parseInt(cur.getString(columnIndex)));
					columnIndex = cur.getColumnIndex(BookShelfColumns.TITLE);
					magazine.setMagazineName(cur.getString(columnIndex));
					openMagazineList.add(magazine);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return openMagazineList;
	}
	
	/**
	 * 功能说明: 从数据库获取指定杂志的阅读状态（上次阅读的位置）
	 * @param dm
	 * @param itemId
	 * @return
	 */
	public synchronized int getMagazineReadState(DatabaseManager dm, int itemId) {
		// Returns the stored last read position for the item id, or -1 when the manager, the
		// database or the row is missing, or when the position is null or not a number.
		int magazineReadState = -1;
		if (dm == null) {
			return magazineReadState;
		}
		
		SQLiteDatabase db = dm.getDatabase();
		if (db == null) {
			return magazineReadState;
		}
		
		Cursor cur = null;
		try {
			String columns[] = { BookShelfColumns.LAST_READ_POS};
			String whereClause = BookShelfColumns.ITEM_ID + "=?";
			String whereArgs[] = { String.valueOf(itemId) };

			cur = db.query(TABLE_NAME, columns, whereClause, whereArgs, null, null, null);
			if (cur != null && cur.moveToFirst()) {
				int columnIndex = cur.getColumnIndex(BookShelfColumns.LAST_READ_POS);
				// A null position makes parseInt throw, and the catch below leaves the result at
				// -1.
				magazineReadState = Integer.parseInt(cur.getString(columnIndex));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		
		return magazineReadState;
	}
	
	/**
	 * 功能说明: 更新当前阅读的杂志信息
	 */
	public synchronized boolean updateOpenMagazineInfo(DatabaseManager dm, OpenMagazineInfo openMagazineInfo) {
		// Read-modify-write: loads the full row, changes only the last read time and position,
		// then writes the whole row back, so the item must already be on the shelf; returns false
		// if it is not.
		boolean retval = false;

		if (dm == null || openMagazineInfo == null) {
			return retval;
		}

		SQLiteDatabase db = dm.getDatabase();
		if (db == null) {
			return retval;
		}

		// Both this lookup and the update below lock this monitor again, which is allowed because
		// monitor locks are reentrant.
		BookShelfMagazine magazineInfo = getDowLoadInfo(dm, openMagazineInfo.getItemId());
		if (magazineInfo != null) {
			magazineInfo.setLastReadTime(String.valueOf(openMagazineInfo.getOpenTime()));
			magazineInfo.setLastReadPos(openMagazineInfo.getChapterId());
			retval = update(dm, magazineInfo);
		}

		return retval;
	}
	
	 /**
	  * Sets the path to everything in the file name before the last occurrence of the cache
	  * directory, matched without regard to case. For example, a file name of /sd/.SMagazine/
	  * followed by the cache directory and 5_42 gives a path of /sd/.SMagazine/; when the
	  * directory is absent the path is left unchanged.
	  */
	 private void setPath(BookShelfMagazine magazine, String fileName, String cacheDir) {
        // Only the search is lower-cased; the substring is taken from the original file name, so
        // the path keeps its original case.
        int index = fileName.toLowerCase().lastIndexOf(cacheDir.toLowerCase());
        if (index > -1)
            magazine.setPath(fileName.substring(0, index));
    }
	
	/**
	 * Column names shared by the schema, the value writer and the cursor reader; they are SQL
	 * identifiers stored in existing databases, so renaming one requires a matching upgrade step.
	 */
	protected interface BookShelfColumns extends BaseColumns {
		/** 杂志智品的ID */
		public static final String ITEM_ID = "ItemId";
		/** 杂志的ID */
		public static final String MAGAZINE_ID = "MagazineId";
		/** 杂志智品的名称 */
		public static final String TITLE = "Title";
		/** 杂志智品的封面图片地址 */
		public static final String ITEM_COVER = "ItemCover";
		/** 杂志智品发布的时间 */
		public static final String PUBLISH_DATE = "PublishDate";
		/** 是否有试读 */
		public static final String IS_HAS_TRIAL = "IsHasTrial";
		/** 智品包的大小 */
		public static final String MIX_LENGTH = "MixLength";
		/** 智品的包名 */
		public static final String MIX = "Mix";
		/** 下载状态 */
		public static final String CURRENT_STATE = "CurrentState";
		/** 下载的文件名称 */
		public static final String FILE_NAME = "FileName";
		/** 开始下载的时间 */
		public static final String START_DOWNLOAD_TIME = "StartDownloadTime";
		/** 当前已经下载的包的大小 */
		public static final String CURRENT_SIZE = "CurrentSize";
		/** 书籍购买的时间 */
		public static final String BUY_TIME = "BuyTime";
		/** 下载的进度 */
		public static final String DOWNLOAD_PROGRESS = "DownloadProgress";
		/** 智品的版本 */
		public static final String VERSION = "Version";
		/** 智品的试读包的名称 */
		public static final String TRIAL = "Trial";
		/** 智品试读包的大小 */
		public static final String TRIAL_MIX_LENGTH = "TrialMixLength";
		/** 智品试读的名称 */
		public static final String TRIAL_MIX_PATH = "TrialMixPath";
		/** 智品试读的版本 */
		public static final String TRIAL_VERSION = "TrialVersion";
		/** 智品试读的下载状态 */
		public static final String CURRENT_TRIAL_STATE = "CurrentTrialState";
		/** 智品试读的下载大小 */
		public static final String TRIAL_CURRENT_SIZE = "TrialCurrentSize";
		/** 智品试读的开始下载时间 */
		public static final String TRIAL_START_DOWNLOAD_TIME = "TrialStartDownloadTime";
		/** 智品试读的下载进度 */
		public static final String TRIAL_DOWNLOAD_PROGRESS = "TrialDownloadProgress";
		/** 智品试读的下载保存名称 */
		public static final String TRIAL_FILE_NAME = "TrialFileName";
		/** 上次阅读时间*/
		public static final String LAST_READ_TIME = "last_read_time";
		/** 上次阅读的位置*/
		public static final String LAST_READ_POS = "last_read_pos";
		/** ISSUE */
		public static final String ISSUE = "issue";
		/** 付款类型 */
		public static final String PAYMENT_TYPE = "payment_type";
		/** 杂志类型*/
		public static final String ITEM_TYPE = "item_type";
		/** 杂志类型名字*/
		public static final String ITEM_TYPE_NAME = "item_type_name";
		/** 杂志类年份*/
		public static final String ITEM_YEAR = "item_year";
		/** 杂志名称*/
		public static final String MAGAZINE_NAME = "magazine_name";
		/** 是否限免*/
		public static final String IS_LIMIT_FREE = "IsLimitFree";
		
		/** 在线多媒体包大小*/
        public static final String ONLINE_MIX_LENGTH = "onlineMixLength";// zip包大小
        /** 在线多媒体包地址 */
        public static final String ONLINE_MIX_PATH = "onlineMixPath";// zip包的地址
        /** 在线多媒体图片个数*/
        public static final String PAGE_COUNT = "pageCount";// 图片总数
        /** 在线多媒体是否下载完成*/
        public static final String IS_ONLINE_FINISH = "IsOnlineFinish";// 完成标记
        /** 在线多媒体当前下载图片张数*/
        public static final String ONLINE_MIX_CUR_PAGE_COUNT = "curPageCount";//当前下载图片张数
        /** 在线多媒体包总共的页数*/
        public static final String ONLINE_MIX_TOTAL_PAGE_COUNT = "totalPageCount";// 图片总数
        /** 在线多媒体下载图片进度*/
        public static final String DOWNLOAD_PAGE_PROGRESS = "downloadPagesProgress";// 下载图片进度
        /** 在线多媒体版本号*/
        public static final String MIX_ONLINE_VERSION = "MixOnlineVersion";// 资源包版本
        /** 在线多媒体下载文件夹*/
        public static final String DOWNLOAD_FOLDER = "folder"; //下载文件夹
        /** 在线多媒体下载路径*/
        public static final String DOWNLOAD_PATH = "path"; //下载路径
	}
}
