/*
 * Singleton article table bound to the name article_details; its storage logic all comes from
 * TableArticlesBase.
 */
package com.nortetec.smagazine.engine.database;

/**
 * 刊物文章详情
 */
public class TableArticlesDetails extends TableArticlesBase {

	static final String TABLE_NAME = "article_details";
	private static TableArticlesDetails mInstance;

	public static TableArticlesDetails instance() {
		if (mInstance == null) {
			mInstance = new TableArticlesDetails();
		}
		return mInstance;
	}
	
	private TableArticlesDetails() {
		super();
		mTableName = TABLE_NAME;
	}
	
}
