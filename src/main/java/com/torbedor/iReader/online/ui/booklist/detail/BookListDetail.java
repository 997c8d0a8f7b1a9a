package com.torbedor.iReader.online.ui.booklist.detail;

import java.util.ArrayList;

/**
 * A book list's detail as the server gives it: its info, its owner, the viewer's like and collect
 * state, its books and the books others added.
 */
public class BookListDetail {

	public static class Info {
		public String bookListName;
		public String creatorName;
		public String introduce;
		public String summary;
		public String tag;
		public int additionCount;
		public int likeNum;
		public int collectNum;
		public int commentNum;
		public int shareNum;
	}

	public Info info = new Info();
	public String userName;
	public String userLevel;
	public String likeEnable;
	public String collected;
	public String status;
	/** What the caller hears when the screen closes: the collect state and whether it was liked here. */
	public boolean collectResult;
	public boolean likeResult;
	public ArrayList<BookListItem> books = new ArrayList<BookListItem>();
	public ArrayList<BookListItem> additionBooks = new ArrayList<BookListItem>();
}
