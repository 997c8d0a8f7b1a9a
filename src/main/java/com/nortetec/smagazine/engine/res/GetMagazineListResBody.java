/*
 * Holds one page of a magazine list: page number, context string, the MagazineInfo items on this
 * page and the paging totals; getters and setters are plain pass-throughs to the public fields, so
 * no value is checked or derived.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.MagazineInfo;

import java.util.ArrayList;

public class GetMagazineListResBody {

    public int CurrentPage;
    public String Context;
    /**
     * Null until set; setItems keeps the caller's list reference rather than copying it.
     */
    public ArrayList<MagazineInfo> Items;
    public int ItemsPerPage;
    public int TotalItems;
    /**
     * Stored as given, so it may disagree with TotalItems divided by ItemsPerPage, for example 0
     * with 30 items at 10 per page.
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
        return "GetMagazineListResBody [CurrentPage=" + CurrentPage
                + ", Context=" + Context + ", Items=" + Items
                + ", ItemsPerPage=" + ItemsPerPage + ", TotalItems="
                + TotalItems + ", TotalPages=" + TotalPages + "]";
    }

}
