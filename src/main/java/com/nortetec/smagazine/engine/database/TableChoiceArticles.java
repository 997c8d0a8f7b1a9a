/*
 * Singleton article table named choice_article; setting that name in the constructor directs every
 * inherited TableArticlesBase statement there.
 */
package com.nortetec.smagazine.engine.database;

/**
 * 精选文章
 */
public class TableChoiceArticles extends TableArticlesBase {

	static final String TABLE_NAME = "choice_article";
	private static TableChoiceArticles mInstance;

	public static TableChoiceArticles instance() {
		if (mInstance == null) {
			mInstance = new TableChoiceArticles();
		}
		return mInstance;
	}
	
	private TableChoiceArticles() {
		super();
		mTableName = TABLE_NAME;
	}
	
}
