/*
 * Holds one page of articles for this listing: page number, context string, ArticleInfo items and
 * paging totals, kept in public fields that the getters and setters read and write directly.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.ArticleInfo;

import java.util.ArrayList;

public class GetSubArticlesResBody {

	public int CurrentPage;

	public String Context;

	/**
	 * Null until set; setItems stores the reference given, so the list is shared with the caller.
	 */
	public ArrayList<ArticleInfo> Items;

	public int ItemsPerPage;

	public int TotalItems;

	/**
	 * Defaults to 0; nothing here derives it.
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
		// Items prints via ArrayList.toString, which calls each ArticleInfo's toString.
		return "GetRecommendArticleResBody [CurrentPage=" + CurrentPage + ", Context=" + Context + ", Items=" + Items + ", ItemsPerPage=" + ItemsPerPage + ", TotalItems=" + TotalItems + ", TotalPages=" + TotalPages + "]";
	}

}
