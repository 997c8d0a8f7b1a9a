package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * One book of a book list.
 */
public class BookListItem {
	public String bookId;
	public String bookName;
	public String author;
	public String coverUrl;
	public String imageName;
	public String description;
}
