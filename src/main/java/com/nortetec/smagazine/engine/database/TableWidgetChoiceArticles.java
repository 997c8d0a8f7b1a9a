/*
 * A TableArticlesBase that works on the widget_choice_article table and notifies one optional
 * listener after an insert stores rows.
 */
package com.nortetec.smagazine.engine.database;

import com.nortetec.smagazine.engine.data.ArticleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 小工具精选表格
 */
public class TableWidgetChoiceArticles extends TableArticlesBase {
    private static TableWidgetChoiceArticles mInstance = null;

    /**
     * One listener at a time: setting a new one replaces the old one, and null turns notification
     * off.
     */
    private OnTableWidgetChoiceArticlesDataChangeListener mListener;

    static final String TABLE_NAME = "widget_choice_article";

    public static TableWidgetChoiceArticles instance() {
        if (mInstance == null) {
            mInstance = new TableWidgetChoiceArticles();
        }
        return mInstance;
    }

    /**
     * Sets the inherited mTableName to this table's name.
     */
    private TableWidgetChoiceArticles() {
        mTableName = TABLE_NAME;
    }

    public void setTableWidgetChoiceArticlesDataChangeListener(OnTableWidgetChoiceArticlesDataChangeListener listener) {
        mListener = listener;
    }

    /**
     * The listener runs only when the base insert reports more than 0 rows, and it runs on the
     * calling thread. The cast requires the list to be an ArrayList; any other List type throws
     * ClassCastException after the rows are already stored.
     */
    @Override
    public synchronized int insert(DatabaseManager dm, List<ArticleInfo> articles, int maxNumOfStored) {
        int affect = super.insert(dm, articles, maxNumOfStored);
        if (affect > 0) {
            if (mListener != null) {
                mListener.onTableWidgetChoiceArticlesInsertFinish((ArrayList<ArticleInfo>) articles);
            }
        }
        return affect;
    }


    /**
     * 监听小工具精选表格的数据变化
     */
    public interface OnTableWidgetChoiceArticlesDataChangeListener {

        /**
         * 插入精选文章信息表格结束
         *
         * @param articleInfos - 文章信息
         */
        void onTableWidgetChoiceArticlesInsertFinish(ArrayList<ArticleInfo> articleInfos);
    }

}
