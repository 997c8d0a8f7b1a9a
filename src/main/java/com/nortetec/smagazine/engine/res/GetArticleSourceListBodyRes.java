package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.ArticleChannel;
import java.util.ArrayList;

/**
 * 分页的文章源列表
 */
public class GetArticleSourceListBodyRes {

	public int CurrentPage;
	public String Context;
	public ArrayList<ArticleChannel> Items;
	public int ItemsPerPage;
	public int TotalItems;
	public int TotalPages;

	public int getCurrentPage() {
		return CurrentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.CurrentPage = currentPage;
	}

	public String getContext() {
		return Context;
	}

	public void setContext(String context) {
		this.Context = context;
	}

	public ArrayList<ArticleChannel> getItems() {
		return Items;
	}

	public void setItems(ArrayList<ArticleChannel> items) {
		this.Items = items;
	}

	public int getItemsPerPage() {
		return ItemsPerPage;
	}

	public void setItemsPerPage(int itemsPerPage) {
		this.ItemsPerPage = itemsPerPage;
	}

	public int getTotalItems() {
		return TotalItems;
	}

	public void setTotalItems(int totalItems) {
		this.TotalItems = totalItems;
	}

	public int getTotalPages() {
		return TotalPages;
	}

	public void setTotalPages(int totalPages) {
		this.TotalPages = totalPages;
	}
}
