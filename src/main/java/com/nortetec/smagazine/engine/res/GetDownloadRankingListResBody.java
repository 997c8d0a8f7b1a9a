/*
 * Holds one page of the download ranking, whose items are MagazineInfo records rather than
 * articles, together with the page number, a context string and the paging totals; each value sits
 * in a public field that its getter and setter read and write directly.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.MagazineInfo;

import java.util.ArrayList;

public class GetDownloadRankingListResBody {

    public int CurrentPage;
    public String Context;
    /**
     * Null until set; setItems keeps the caller's list itself, not a copy.
     */
    public ArrayList<MagazineInfo> Items;
    public int ItemsPerPage;
    public int TotalItems;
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

    public ArrayList<MagazineInfo> getItems() {
        return Items;
    }

    public void setItems(ArrayList<MagazineInfo> items) {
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
        // Items prints through ArrayList.toString, calling each MagazineInfo's toString in turn.
        return "GetMagazineListResBody [CurrentPage=" + CurrentPage
                + ", Context=" + Context + ", Items=" + Items
                + ", ItemsPerPage=" + ItemsPerPage + ", TotalItems="
                + TotalItems + ", TotalPages=" + TotalPages + "]";
    }

}
