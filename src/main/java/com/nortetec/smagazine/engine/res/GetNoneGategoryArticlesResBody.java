/*
 * Holds one page of ArticleChannel items with its page number, context string and paging totals,
 * each stored in a public field that its getter and setter read and write without checks.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.ArticleChannel;

import java.util.ArrayList;

public class GetNoneGategoryArticlesResBody {

	public int CurrentPage;

	public String Context;

	/**
	 * Null until set; the setter keeps the reference it receives.
	 */
	public ArrayList<ArticleChannel> Items;

	public int ItemsPerPage;

	public int TotalItems;

	/**
	 * Defaults to 0 and is never derived from the other totals.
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

	public ArrayList<ArticleChannel> getItems() {
		return Items;
	}

	public void setItems(ArrayList<ArticleChannel> items) {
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
		// Items renders through ArrayList.toString, so each ArticleChannel contributes its own
		// toString output.
		return "GetNoneCategoryArticleResBody [CurrentPage=" + CurrentPage + ", Context=" + Context + ", Items=" + Items + ", ItemsPerPage=" + ItemsPerPage + ", TotalItems=" + TotalItems + ", TotalPages=" + TotalPages + "]";
	}

}
