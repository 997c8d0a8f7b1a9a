/*
 * Holds one page of featured articles: current page, a context string, the ArticleInfo items on
 * the page and the paging totals, with getters and setters over the same public fields.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.ArticleInfo;

import java.util.ArrayList;

public class GetChoiceArticlesResBody {

	public int CurrentPage;

	public String Context;

	/**
	 * Null until set; the setter keeps the caller's list reference, so edits to that list
	 * afterwards are visible here.
	 */
	public ArrayList<ArticleInfo> Items;

	public int ItemsPerPage;

	public int TotalItems;

	/**
	 * Stored as given and never computed from TotalItems and ItemsPerPage.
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
		return "GetChoiceArticleResBody [CurrentPage=" + CurrentPage + ", Context=" + Context + ", Items=" + Items + ", ItemsPerPage=" + ItemsPerPage + ", TotalItems=" + TotalItems + ", TotalPages=" + TotalPages + "]";
	}

}
