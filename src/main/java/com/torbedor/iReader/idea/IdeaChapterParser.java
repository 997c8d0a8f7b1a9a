/*
 * Parses a chapter idea response into a ChapterCountData with two parts. The first is a map per
 * chapter from paragraph rate to idea count. The second is a flat list of IdeaItem2 entries
 * stamped with the book, chapter, rate and private flag. parseData creates the result object first
 * and keeps it in a field, because both helper passes register chapter indexes on it while they
 * run; counts are read before ideas.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.idea.bean.ChapterCountData;
import com.torbedor.iReader.idea.bean.IdeaItem2;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdeaChapterParser extends HttpJsonChannel {

	private BookItem bookItem;
	private boolean includePrivate;
	private ChapterCountData parsedData;
	
	/**
	 * item supplies the book id stamped on each parsed idea, and includePrivate is copied onto
	 * each one.
	 */
	public IdeaChapterParser(BookItem item, boolean includePrivate) {
		this.bookItem = item;
		this.includePrivate = includePrivate;
	}	

	@Override
	protected Object parseJson(String res) throws JSONException
	{		
		return parseData(res);
	}

	protected ChapterCountData parseData(String res) throws JSONException
	{
		JSONObject dataObj = new JSONObject(res);
		this.parsedData = new ChapterCountData();

		ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> chapterIdeaCounts = parseChapterCounts(dataObj);
		parsedData.setChapterCounts(chapterIdeaCounts);

		ArrayList<IdeaItem2> ideas = parseIdeaItems(dataObj);
		parsedData.setIdeas(ideas);

		return parsedData;
	}

	private ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> parseChapterCounts(JSONObject rootObj)
			throws JSONException {
		ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> result = new ConcurrentHashMap();

		// getJSONObject throws when chapter_counts is absent, which fails the whole parse, whereas
		// data below is optional.
		JSONObject chapterCountSet = rootObj.getJSONObject("chapter_counts");
		Iterator<String> chapterKeys = chapterCountSet.keys();
		while (chapterKeys.hasNext())
		{
			String chapterKey = chapterKeys.next();
			String chapterValue = chapterCountSet.optString(chapterKey);
			int chapterIdx;
			// Keys that are not integers are skipped without being registered. Example:
			// {"chapter_counts":{"3":{"0.25":2},"x":1}} yields {3:{0.25:2}} and registers chapter
			// 3 only.
			try {
				chapterIdx = Integer.parseInt(chapterKey);
				parsedData.addCountChapter(chapterIdx);
			} catch (Exception e) {
				continue;
			}

			// optString renders a nested object as its JSON text, so the brace check tells a
			// paragraph object apart from any other value, which gets an empty map.
			if ((chapterValue.startsWith("{")) && (chapterValue.endsWith("}"))) {
				ConcurrentHashMap<Double, Integer> paragraphIdeaCountMap = new ConcurrentHashMap();
				JSONObject pIdeaCounts = new JSONObject(chapterValue);
				Iterator<String> pKeys = pIdeaCounts.keys();
				while (pKeys.hasNext())
				{
					String pKey = pKeys.next();
					// A paragraph entry whose key is not a number or whose count is not an int is
					// dropped silently, and the rest of the chapter is kept.
					try {
						double pRate = Double.parseDouble(pKey);
						int countValue = pIdeaCounts.getInt(pKey);

						paragraphIdeaCountMap.put(Double.valueOf(pRate), Integer.valueOf(countValue));
					}
					catch (Exception e) {
					}
				}
				result.put(Integer.valueOf(chapterIdx), paragraphIdeaCountMap);
			}
			else {
				ConcurrentHashMap<Double, Integer> emptySet = new ConcurrentHashMap(1);
				result.put(Integer.valueOf(chapterIdx), emptySet);
			}
		}
		return result;
	}

	private ArrayList<IdeaItem2> parseIdeaItems(JSONObject rootObj)
			throws JSONException {
		ArrayList<IdeaItem2> ideaList = new ArrayList();

		JSONObject dataSet = rootObj.optJSONObject("data");
		if (dataSet == null) {
			return ideaList;
		}
		Iterator<String> chapterKeys = dataSet.keys();
		while (chapterKeys.hasNext())
		{
			String chapterKey = chapterKeys.next();
			String chapterValue = dataSet.optString(chapterKey);

			int chapterIdx = 0;
			try {
				chapterIdx = Integer.parseInt(chapterKey);
			}
			catch (Exception e)
			{
				continue;
			}
			// The chapter is registered as soon as its key parses, even when its value holds no
			// paragraph object.
			this.parsedData.addIdeaChapter(chapterIdx);
			if ((chapterValue.startsWith("{")) && (chapterValue.endsWith("}"))) {
				JSONObject pIdea = new JSONObject(chapterValue);
				Iterator<String> pKeys = pIdea.keys();
				while (pKeys.hasNext())
				{
					String pKey = pKeys.next();
					double pRate = 0.0D;
					try {
						// A paragraph key that is not a number skips that paragraph only.
						pRate = Double.parseDouble(pKey);
					}
					catch (Exception e)
					{
						continue;
					}
					// Each string in the array becomes one item. For example,
					// {"data":{"5":{"0.5":[s1,s2]}}} gives two items with chapterId 5 and
					// paragraphRate 0.5.
					JSONArray values = pIdea.optJSONArray(pKey);
					for (int i = 0; i < values.length(); i++)
					{
						String ideaStr = values.optString(i);
						IdeaItem2 item = IdeaItem2.parse(ideaStr);
						item.bookId = this.bookItem.mBookID;
						item.chapterId = chapterIdx;
						item.paragraphRate = pRate;
						item.includePrivate = this.includePrivate;
						ideaList.add(item);
					}
				}
			}
		}
		return ideaList;
	}
}
