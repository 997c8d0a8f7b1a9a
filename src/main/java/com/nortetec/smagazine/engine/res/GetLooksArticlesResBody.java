/*
 * Holds one page of articles from this listing: page number, context string, ArticleInfo items and
 * the paging totals, each kept in a public field with a matching getter and setter that touch
 * nothing else.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.ArticleInfo;

import java.util.ArrayList;

public class GetLooksArticlesResBody {

    public int CurrentPage;

    public String Context;

    /**
     * Null until set; the setter stores the reference it is given, so the caller and this body
     * share one list.
     */
    public ArrayList<ArticleInfo> Items;

    public int ItemsPerPage;

    public int TotalItems;

    /**
     * Never computed here: with 10 items at 4 per page, TotalPages is whatever was set, not 3.
     */
    public int TotalPages;

    public int getCurrentPage() {
        return CurrentPage;
    }

    public void setCurrentPage(int currentPage) {
        CurrentPage = currentPage;
    }

    public String getContext() {
        return Context;
    }

    public void setContext(String context) {
        Context = context;
    }

    public ArrayList<ArticleInfo> getItems() {
        return Items;
    }

    public void setItems(ArrayList<ArticleInfo> items) {
        Items = items;
    }

    public int getItemsPerPage() {
        return ItemsPerPage;
    }

    public void setItemsPerPage(int itemsPerPage) {
        ItemsPerPage = itemsPerPage;
    }

    public int getTotalItems() {
        return TotalItems;
    }

    public void setTotalItems(int totalItems) {
        TotalItems = totalItems;
    }

    public int getTotalPages() {
        return TotalPages;
    }

    public void setTotalPages(int totalPages) {
        TotalPages = totalPages;
    }

    @Override
    public String toString() {
        return "GetLooksArticleResBody [CurrentPage=" + CurrentPage
                + ", Context=" + Context + ", Items=" + Items
                + ", ItemsPerPage=" + ItemsPerPage + ", TotalItems="
                + TotalItems + ", TotalPages=" + TotalPages + "]";
    }

}
