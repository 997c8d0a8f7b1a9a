/*
 * Plain holder for one page of an article list: the page number, a context string, the page's
 * ArticleInfo items and the paging totals, each exposed both as a public field and through a
 * getter and setter pair that read or write that same field.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.ArticleInfo;

import java.util.ArrayList;

public class GetAdminArticlesResBody
{

    public int CurrentPage;
    public String Context;
    public ArrayList<ArticleInfo> Items;
    public int ItemsPerPage;
    /**
     * No code here ties TotalItems, ItemsPerPage and TotalPages together; with 45 items at 20 per
     * page, TotalPages stays 0 until setTotalPages is called.
     */
    public int TotalItems;
    public int TotalPages;

    public int getCurrentPage () {
        return this.CurrentPage;
    }

    public void setCurrentPage (int CurrentPage) {
        this.CurrentPage = CurrentPage;
    }

    public String getContext () {
        return this.Context;
    }

    public void setContext (String Context) {
        this.Context = Context;
    }

    public ArrayList<ArticleInfo> getItems () {
        return this.Items;
    }

    public void setItems (ArrayList<ArticleInfo> Items) {
        this.Items = Items;
    }

    public int getItemsPerPage () {
        return this.ItemsPerPage;
    }

    public void setItemsPerPage (int ItemsPerPage) {
        this.ItemsPerPage = ItemsPerPage;
    }

    public int getTotalItems () {
        return this.TotalItems;
    }

    public void setTotalItems (int TotalItems) {
        this.TotalItems = TotalItems;
    }

    public int getTotalPages () {
        return this.TotalPages;
    }

    public void setTotalPages (int TotalPages) {
        this.TotalPages = TotalPages;
    }

    @Override
    public String toString () {
        // Items renders through ArrayList.toString, so each ArticleInfo's own toString shows up in
        // the output.
        return "GetAdminArticleResBody [CurrentPage=" + this.CurrentPage + ", Context=" + this.Context + ", Items=" + this.Items + ", ItemsPerPage=" + this.ItemsPerPage + ", TotalItems=" + this.TotalItems + ", TotalPages=" + this.TotalPages + "]";
    }
}
