package com.torbedor.iReader.online.ui.booklist.detail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the book-list server's JSON into a BookListDetail and its books.
 */
public class BookListParser {

	public static BookListDetail parseDetail(JSONObject body) {
		BookListDetail detail = new BookListDetail();
		detail.info.bookListName = body.optString("name");
		detail.info.creatorName = body.optString("userNick");
		detail.info.introduce = body.optString("description");
		detail.info.summary = body.optString("summary");
		detail.info.tag = body.optString("tag");
		detail.info.likeNum = body.optInt("likeNum");
		detail.info.collectNum = body.optInt("favoriteNum");
		detail.info.commentNum = body.optInt("commentNum");
		detail.info.shareNum = body.optInt("shareNum");
		detail.userName = body.optString("userName", null);
		detail.userLevel = body.optString("level");
		detail.likeEnable = body.optString("likeEnable");
		detail.collected = body.optString("isFavorite");
		detail.status = body.optString("status");
		detail.collectResult = "true".equalsIgnoreCase(detail.collected);
		return detail;
	}

	public static ArrayList<BookListItem> parseBooks(JSONArray books) {
		ArrayList<BookListItem> list = new ArrayList<BookListItem>();
		for (int i = 0; books != null && i < books.length(); i++) {
			JSONObject b = books.optJSONObject(i);
			if (b == null) {
				continue;
			}
			BookListItem item = new BookListItem();
			item.bookId = b.optString("bookId");
			item.bookName = b.optString("bookName");
			item.author = b.optString("author");
			item.coverUrl = b.optString("picUrl");
			item.imageName = item.bookId + ".jpg";
			item.description = b.optString("description");
			list.add(item);
		}
		return list;
	}

	public static ArrayList<BookListItem> parseAdditionBooks(JSONArray books) {
		return parseBooks(books);
	}
}
