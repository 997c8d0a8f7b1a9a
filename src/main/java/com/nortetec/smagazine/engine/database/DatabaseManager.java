/*
 * Owns the SQLite handle for smagazine.db and hands schema creation, upgrades and bulk clearing to
 * the per-table singletons. getInstance or the constructor registers a manager, and create() must
 * then open the database through the nested helper. Table classes read the open handle through
 * getDatabase(). The helper and handle sit in static fields, so every manager instance shares them
 * and destroy() closes them for all. When upgrading from a stored version below 22, it also
 * renames an old media folder to a dot-prefixed name before each table runs its own upgrade.
 */
package com.nortetec.smagazine.engine.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.util.Util;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.FileUtils;

import java.io.File;

public class DatabaseManager {
	/**
	 * Context given to DatabaseHelper in create(); getInstance supplies the application object
	 * here.
	 */
	private Context mContext;
	private static DatabaseManager sInstance = null;
	
    /**
     * Builds the manager from the application instance on the first call. Later calls return that
     * object unless the public constructor has replaced it since.
     */
    public static DatabaseManager getInstance() {
    	if (sInstance == null) {
    		sInstance = new DatabaseManager(MixPlayerApplication.getInstance());
    	}
    	return sInstance;
    }
    
    public DatabaseManager(Context context) {
    	mContext = context;
        // Each new manager overwrites the static instance, so getInstance returns the most
        // recently constructed one.
        sInstance = this;
    }
    
    /**
     * Must run before any table access. If opening fails, the exception is printed and the
     * handle stays null, so every table call then returns its default result.
     */
    public void create() {
        try {
        	mHelper = new DatabaseHelper(mContext);
        	// getWritableDatabase runs onCreate for a new file, or onUpgrade when the stored
        	// version is lower than DATABASE_VERSION. Schema work and the folder move therefore
        	// happen inside this call.
        	mDatabase = mHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Closes the shared handle before its helper and clears both. Table calls then see a null
     * database and return their defaults until create() runs again.
     */
    public void destroy() {
    	if (mDatabase != null) {
    		mDatabase.close();
    		mDatabase = null;
    	}
    	if (mHelper != null) {
    		mHelper.close();
    		mHelper = null;
    	}
    }
    
    /**
     * Returns null before create(), after destroy(), or when opening failed; table methods check
     * for this and fall back to a default.
     */
    protected SQLiteDatabase getDatabase() {
    	return mDatabase;
    }
    
    /**
     * These are static, so all DatabaseManager instances share one helper and one open handle.
     */
    private static DatabaseHelper mHelper = null;
    private static SQLiteDatabase mDatabase = null;
    private static final String DATABASE_NAME = "smagazine.db";
    /**
     * Package-visible so table classes can compare the stored version against it in their own
     * onUpgrade.
     */
    static final int DATABASE_VERSION = 25;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	// Creates all 23 tables when the file is new. A table class added later must be called
        	// here and in onUpgrade.
        	TableChoiceArticles.instance().onCreate(db);
        	TableArticlesDetails.instance().onCreate(db);
        	TableRecommendations.instance().onCreate(db);
        	TableMagazines.instance().onCreate(db);
        	TableWidgetChoiceArticles.instance().onCreate(db);
        	TableBookShelf.instance().onCreate(db);
        	TableSingleMagazines.instance().onCreate(db);
        	TableSingleMagazineSubcriptionInfo.instance().onCreate(db);
        	TableDownloadToServer.instance().onCreate(db);
        	TableValuePackage.instance().onCreate(db);
        	TableMagazineState.instance().onCreate(db);
        	TableDownloadRanking.instance().onCreate(db);
        	TableSpecialRecommend.instance().onCreate(db);
        	TableSubscriptionBase.instance().onCreate(db);
        	TableArticleHistory.instance().onCreate(db);
        	TableArticleCategoryBase.instance().onCreate(db);
        	TableLooksArticleBase.instance().onCreate(db);

        	TableRecArticleBase.instance().onCreate(db);
        	TableArticleChannel.instance().onCreate(db);
        	TableAdminArticleBase.instance().onCreate(db);
        	TableSubArticleBase.instance().onCreate(db);
        	
        	TableArticleCategory.instance().onCreate(db);
        	TableArticleSource.instance().onCreate(db);	
        }
        
        @Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Runs only when the stored schema predates 22. For example, upgrading from 21 to 25
			// enters this block, while upgrading from 22 to 25 skips it.
			if (oldVersion < 22 && newVersion >= 22) {
				// move the old folder SMagazine to .SMagazine
				File oldFolder  = new File(FileUtils.getExtSDCardPath(MixPlayerApplication.getInstance()) + File.separator + "SMagazine");
				if (oldFolder.exists() && oldFolder.isDirectory()) {
					File newFolder = new File(FileUtils.getExtSDCardPath(MixPlayerApplication.getInstance()) + File.separator + ".SMagazine");
					// Any existing destination folder is deleted first, so the rename does not
					// collide with it.
					if (newFolder.exists() && newFolder.isDirectory()) {
						Util.delFolder(newFolder.getAbsolutePath());
					}
					boolean success = oldFolder.renameTo(newFolder);
					// When renameTo returns false, the folder is copied and the source deleted
					// instead.
					if (!success) {
						CommonUtils.folderCopy(oldFolder.getAbsolutePath(), newFolder.getAbsolutePath());
						Util.delFolder(oldFolder.getAbsolutePath());
					}
				}
				
				// Repeats the same move under primary external storage, but only while it is
				// mounted.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//Find the old folder in SDCard
					String oldPathExt = new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append(File.separator).append("SMagazine").toString();
					oldFolder  = new File(oldPathExt);
					if (oldFolder.exists() && oldFolder.isDirectory()) {
						File newPath = new File(new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append(File.separator).append(".SMagazine").toString());
						if (newPath.exists() && newPath.isDirectory()) {
							Util.delFolder(newPath.getAbsolutePath());
						}
						boolean success = oldFolder.renameTo(newPath);
						if (!success) {
							CommonUtils.folderCopy(oldPathExt, newPath.getAbsolutePath());
							Util.delFolder(oldFolder.getAbsolutePath());
						}
					}
				}
			}
			
			// Each table decides its own migration. TableAdminArticleBase, for example, drops and
			// rebuilds its table on any version change.
			TableChoiceArticles.instance().onUpgrade(db, oldVersion, newVersion);
			TableArticlesDetails.instance().onUpgrade(db, oldVersion, newVersion);
			TableRecommendations.instance().onUpgrade(db, oldVersion, newVersion);
			TableMagazines.instance().onUpgrade(db, oldVersion, newVersion);
			TableWidgetChoiceArticles.instance().onUpgrade(db, oldVersion, newVersion);
			TableSingleMagazines.instance().onUpgrade(db, oldVersion, newVersion);
			TableSingleMagazineSubcriptionInfo.instance().onUpgrade(db, oldVersion, newVersion);
			TableDownloadToServer.instance().onUpgrade(db, oldVersion, newVersion);
			TableBookShelf.instance().onUpgrade(db, oldVersion, newVersion);
			TableValuePackage.instance().onUpgrade(db, oldVersion, newVersion);
			TableMagazineState.instance().onUpgrade(db, oldVersion, newVersion);
			TableDownloadRanking.instance().onUpgrade(db, oldVersion, newVersion);
			TableSpecialRecommend.instance().onUpgrade(db, oldVersion, newVersion);
			TableSubscriptionBase.instance().onUpgrade(db, oldVersion, newVersion);
			TableArticleHistory.instance().onUpgrade(db, oldVersion, newVersion);
			TableArticleCategoryBase.instance().onUpgrade(db, oldVersion, newVersion);
			TableLooksArticleBase.instance().onUpgrade(db, oldVersion, newVersion);
			
			TableRecArticleBase.instance().onUpgrade(db, oldVersion, newVersion);
			TableArticleChannel.instance().onUpgrade(db, oldVersion, newVersion);
			TableAdminArticleBase.instance().onUpgrade(db, oldVersion, newVersion);

			TableSubArticleBase.instance().onUpgrade(db, oldVersion, newVersion);
			
			TableArticleCategory.instance().onUpgrade(db, oldVersion, newVersion);
			TableArticleSource.instance().onUpgrade(db, oldVersion, newVersion);
        }
    }
    
    /**
     * Empties the listed tables through each one's delete(this). Tables created in onCreate but
     * absent here, such as TableBookShelf and TableArticleHistory, keep their rows. Return values
     * are ignored, so a failed clear goes unreported.
     */
    public void clearTablesData() {
    	TableChoiceArticles.instance().delete(this);
    	TableArticlesDetails.instance().delete(this);
    	TableRecommendations.instance().delete(this);
    	TableMagazines.instance().delete(this);
    	TableWidgetChoiceArticles.instance().delete(this);
     	TableSingleMagazines.instance().delete(this);
     	TableSingleMagazineSubcriptionInfo.instance().delete(this);
     	TableDownloadRanking.instance().delete(this);
		TableSubscriptionBase.instance().delete(this);
		TableArticleCategoryBase.instance().delete(this);
		TableLooksArticleBase.instance().delete(this);
		TableRecArticleBase.instance().delete(this);
		TableAdminArticleBase.instance().delete(this);
		TableSubArticleBase.instance().delete(this);
		
		TableArticleSource.instance().delete(this);
    }
}
