/*
 * In-memory store for content the app has already fetched: article lists and details, ad
 * recommendations, magazine lists, bookshelf entries, and per-magazine issue lists and
 * subscription models. Most caches are maps keyed by an id read from each item, so a duplicate id
 * keeps the later item, while LinkedHashMap keeps the order in which keys first arrived. Set
 * methods clear and refill a cache, add methods merge into it, and get methods copy the values
 * into a new list, returning null instead of an empty list. Bookshelf entries and issue lists are
 * linked: removing a bookshelf entry resets download progress on the matching issue. Many maps are
 * created lazily on first set or add, so their getters check for null first.
 */
package com.nortetec.smagazine.engine;

import android.support.v4.util.LruCache;

import com.nortetec.smagazine.engine.data.AdInfo;
import com.nortetec.smagazine.engine.data.ArticleCategory;
import com.nortetec.smagazine.engine.data.ArticleChannel;
import com.nortetec.smagazine.engine.data.ArticleInfo;
import com.nortetec.smagazine.engine.data.BookShelfMagazine;
import com.nortetec.smagazine.engine.data.MagazineInfo;
import com.nortetec.smagazine.engine.data.MagazineSubcriptionInfo;
import com.nortetec.smagazine.engine.data.OpenMagazineInfo;
import com.nortetec.smagazine.engine.data.SingleMagazineInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
	/**
	 * Maximum size of the details LRU; because sizeOf returns 1, this is a count of articles, so
	 * adding a 21st evicts the least recently used one.
	 */
	private final int ARTICLE_DETAILS_CACHE_COUNT = 20;
	/**
	 * Keyed by article id; getArticleInfo checks this map before the details LRU.
	 */
	private LinkedHashMap<Integer, ArticleInfo> mChoiceArticlesCache = null;// 精彩推荐列表
	private LruCache<Integer, ArticleInfo> mArticlesDetails = null;// 文章列表

	private LinkedHashMap<Integer, AdInfo> mRecommendationsCache = null;// 广告推荐列表
	private LinkedHashMap<Integer, MagazineInfo> mMagazineListCache = null;// 精品推荐电子杂志列表
	private LinkedHashMap<Integer, MagazineInfo> mDownloadRankingListCache = null;// 下载排行榜
	private LinkedHashMap<Integer, MagazineInfo> mSpecialRecommendMagazineListCache = null;// 专题精选
	/**
	 * A ConcurrentHashMap has no defined iteration order, so getBookShelfMagazineList may return
	 * entries in a different order than the list given to the setter.
	 */
	private ConcurrentHashMap<Integer, BookShelfMagazine> mBookShelfMagazineListCache = null; // 书架电子杂志列表
	private LinkedHashMap<Integer, ArticleChannel> mArticleHistoryInfosCache = null;// 文选历史;
	/**
	 * Keyed by position in the list passed to setFeatureTopCategory, not by any id on the channel.
	 */
	private LinkedHashMap<Integer, ArticleChannel> mTopArticleInfosCache = null;// <文选推荐频道>
	private LinkedHashMap<Integer, ArticleInfo> mLooksArticleInfosCache = null;// <文选<潮人>>
	private LinkedHashMap<Integer, ArticleCategory> mArticleCategoryCache = null;// 分类列表;
	private LinkedHashMap<Integer, List<ArticleChannel>> mArticleChannelCache = null;// 频道列表
	/**
	 * Outer key is a channel id, inner key an article id; the isChoice flag of the get and set
	 * methods picks this map or mAdminArticles.
	 */
	private Map<Integer, LinkedHashMap<Integer, ArticleInfo>> mFeaturedArticles = null;// //再分文章出来<根据文选频道id来分><文选>
	private Map<Integer, LinkedHashMap<Integer, ArticleInfo>> mAdminArticles = null;// 在分文章出来<根据文选频道id来分><商务合作>

	/**
	 * 保存某一本杂志的所有期数信息
	 */
	private Map<Integer, LinkedHashMap<Integer, SingleMagazineInfo>> mSingleMagazines = null;// <杂志id, <期数id,期数实体>>

	/**
	 * 保存某一本杂志的所有期数订阅模式信息
	 */
	private Map<Integer, LinkedHashMap<Integer, MagazineSubcriptionInfo>> mMagazineSubscriptionInfos = null;

	/**
	 * 专题精选详情：<专题id, 期数列表>
	 */
	private Map<Integer, List<SingleMagazineInfo>> mSpecialRecommendDetails = new ConcurrentHashMap<Integer, List<SingleMagazineInfo>>();

	/**
	 * The four nested maps are built here rather than lazily because getMagazineItems,
	 * setMagazineItems and the subscription methods call them without a null check.
	 */
	public CacheManager() {
		mFeaturedArticles = new HashMap<Integer, LinkedHashMap<Integer, ArticleInfo>>();
		mAdminArticles = new HashMap<Integer, LinkedHashMap<Integer, ArticleInfo>>();
		mSingleMagazines = new HashMap<Integer, LinkedHashMap<Integer, SingleMagazineInfo>>();
		mMagazineSubscriptionInfos = new HashMap<Integer, LinkedHashMap<Integer, MagazineSubcriptionInfo>>();
		initArticlesDetailsList();
	}

	/**
	 * Builds the LRU only when absent; called again by addArticleDetails because clearAllCache
	 * sets the field to null.
	 */
	private void initArticlesDetailsList() {
		if (mArticlesDetails == null) {
			mArticlesDetails = new LruCache<Integer, ArticleInfo>(ARTICLE_DETAILS_CACHE_COUNT) {
				// 如果你的每个item单元不为1
				@Override
				protected int sizeOf(Integer key, ArticleInfo value) {
					// 返回item单元的Size
					return 1;
				}
			};
		}
	}

	/**
	 * 找文章
	 * 
	 * @param articleId
	 * @return 文章，找不到时为null
	 */
	public ArticleInfo getArticleInfo(int articleId) {
		// A hit in the choice list wins; otherwise the LRU is asked, and an LruCache get also
		// marks that entry as recently used.
		ArticleInfo ai = null;
		if (mChoiceArticlesCache != null)
			ai = mChoiceArticlesCache.get(articleId);

		if (ai == null && mArticlesDetails != null) {
			ai = mArticlesDetails.get(articleId);
		}
		return ai;
	}

	/**
	 * Reads only the LRU, so this returns null after clearAllCache until an article is added
	 * again.
	 */
	public ArticleInfo getArticleDetails(int articleId) {
		ArticleInfo ai = null;
		if (mArticlesDetails != null)
			ai = mArticlesDetails.get(articleId);
		return ai;
	}

	public void addArticleDetails(ArticleInfo ai) {
		if (ai != null) {
			// Recreates the LRU if clearAllCache dropped it, so adding after a clear still stores
			// the article.
			initArticlesDetailsList();
			if (mArticlesDetails != null)
				mArticlesDetails.put(ai.getArticleId(), ai);
		}
	}

	/**
	 * Replaces the whole list; a null list leaves an empty map, after which getChoiceArticles
	 * returns null.
	 */
	public void setChoiceArticlesCache(List<ArticleInfo> list) {
		if (mChoiceArticlesCache != null) {
			mChoiceArticlesCache.clear();
		} else {
			mChoiceArticlesCache = new LinkedHashMap<Integer, ArticleInfo>();
		}

		if (list != null) {
			for (ArticleInfo info : list) {
				if (info != null)
					mChoiceArticlesCache.put(info.getArticleId(), info);
			}

		}
	}

	/**
	 * Merges without clearing; re-adding an existing id replaces the value but keeps its first
	 * position, since a LinkedHashMap put on a present key does not reorder it.
	 */
	public void addChoiceArticlesCache(List<ArticleInfo> list) {
		if (mChoiceArticlesCache == null) {
			mChoiceArticlesCache = new LinkedHashMap<Integer, ArticleInfo>();
		}

		if (list != null) {
			for (ArticleInfo info : list) {
				if (info != null)
					mChoiceArticlesCache.put(info.getArticleId(), info);
			}

		}
	}

	/**
	 * Returns a new list so callers can change it without touching the cache, though the elements
	 * are the cached objects themselves.
	 */
	public List<ArticleInfo> getChoiceArticles() {
		List<ArticleInfo> infos = null;
		if (mChoiceArticlesCache != null) {
			Collection<ArticleInfo> items = mChoiceArticlesCache.values();
			if (items != null && !items.isEmpty()) {
				infos = new ArrayList<ArticleInfo>();
				for (ArticleInfo info : items) {
					infos.add(info);
				}
			}
		}
		return infos;
	}

	/**
	 * Keyed by getAdminId, so two channels with the same admin id collapse into one entry.
	 */
	public void setArticleHistoryCache(List<ArticleChannel> list) {
		if (mArticleHistoryInfosCache != null) {
			mArticleHistoryInfosCache.clear();
		} else {
			mArticleHistoryInfosCache = new LinkedHashMap<Integer, ArticleChannel>();
		}

		if (list != null) {
			for (ArticleChannel info : list) {
				if (info != null) {
					mArticleHistoryInfosCache.put(info.getAdminId(), info);
				}
			}
		}
	}

	/**
	 * The remove before the put moves an existing channel to the end of the order: keys 3, 5, 7
	 * then adding 5 gives 3, 7, 5. The argument must not be null, since getAdminId is called on it
	 * directly.
	 */
	public void addArticleHistoryCache(ArticleChannel info) {
		if (mArticleHistoryInfosCache == null) {
			mArticleHistoryInfosCache = new LinkedHashMap<Integer, ArticleChannel>();
		}
		if (mArticleHistoryInfosCache.containsKey(info.getAdminId())) {
			mArticleHistoryInfosCache.remove(info.getAdminId());
		}
		mArticleHistoryInfosCache.put(info.getAdminId(), info);
	}

	public List<ArticleChannel> getFeatureTopCategory() {
		List<ArticleChannel> infos = null;
		if (mTopArticleInfosCache != null) {
			Collection<ArticleChannel> items = mTopArticleInfosCache.values();
			if (items != null && !items.isEmpty()) {
				infos = new ArrayList<ArticleChannel>();
				for (ArticleChannel info : items) {
					infos.add(info);
				}
			}
		}
		return infos;
	}

	/**
	 * Returns null when the channel has no entry or an empty one, so callers cannot tell a missing
	 * channel from an empty one.
	 */
	public List<ArticleInfo> getFeaturedArticlesCache(int channelId,
			boolean isChoice) {
		List<ArticleInfo> infos = null;
		Map<Integer, LinkedHashMap<Integer, ArticleInfo>> maps;
		if (isChoice == true) {
			maps = mFeaturedArticles;
		} else {
			maps = mAdminArticles;
		}

		if (maps != null) {
			LinkedHashMap<Integer, ArticleInfo> articles = maps.get(channelId);
			if (articles != null && !articles.isEmpty()) {
				Collection<ArticleInfo> items = articles.values();
				if (items != null && !items.isEmpty()) {
					infos = new ArrayList<ArticleInfo>();
					for (ArticleInfo info : items) {
						infos.add(info);
					}
				}
			}
		}
		return infos;
	}

	/**
	 * isChoice is a boxed Boolean and is unboxed by the comparison below, so it must not be null.
	 */
	public void setFeaturedArticlesCache(int channelId,
			List<ArticleInfo> articles, Boolean isChoice) {
		// 识别加入哪种数据：精品 或者 商务合作
		Map<Integer, LinkedHashMap<Integer, ArticleInfo>> maps;
		if (isChoice == true) {
			maps = mFeaturedArticles;
		} else {
			maps = mAdminArticles;
		}
		if (maps == null) {
			maps = new HashMap<Integer, LinkedHashMap<Integer, ArticleInfo>>();
		}
		// An existing non-empty map is cleared in place; an absent or empty one is replaced with a
		// fresh map, so the loop below always finds a map for the channel.
		LinkedHashMap<Integer, ArticleInfo> info = maps.get(channelId);
		if (info != null && !info.isEmpty()) {
			maps.get(channelId).clear();
		} else {
			LinkedHashMap<Integer, ArticleInfo> cache = new LinkedHashMap<Integer, ArticleInfo>();
			maps.put(channelId, cache);
		}

		if (articles != null) {
			for (ArticleInfo item : articles) {
				if (item != null) {
					maps.get(channelId).put(item.getArticleId(), item);
				}
			}
		}

	}

	public List<ArticleInfo> getLooksFeatureCache() {
		List<ArticleInfo> infos = null;
		if (mLooksArticleInfosCache != null) {
			Collection<ArticleInfo> items = mLooksArticleInfosCache.values();
			if (items != null && !items.isEmpty()) {
				infos = new ArrayList<ArticleInfo>();
				for (ArticleInfo info : items) {
					infos.add(info);
				}
			}
		}
		return infos;
	}

	/**
	 * Replaces the list, keyed by article id; a null list leaves the map empty.
	 */
	public void setLooksFeatureCache(List<ArticleInfo> list) {
		if (mLooksArticleInfosCache != null) {
			mLooksArticleInfosCache.clear();
		} else {
			mLooksArticleInfosCache = new LinkedHashMap<Integer, ArticleInfo>();
		}

		if (list != null) {
			for (ArticleInfo info : list) {
				if (info != null) {
					mLooksArticleInfosCache.put(info.getArticleId(), info);
				}
			}
		}
	}

	/**
	 * Keys are list positions, so null elements leave gaps: a list a, null, b stores keys 0 and 2,
	 * and the getter returns a then b.
	 */
	public void setFeatureTopCategory(List<ArticleChannel> list) {
		if (mTopArticleInfosCache != null) {
			mTopArticleInfosCache.clear();
		} else {
			mTopArticleInfosCache = new LinkedHashMap<Integer, ArticleChannel>();
		}

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ArticleChannel info = list.get(i);
				if (info != null)
					mTopArticleInfosCache.put(i, info);
			}
		}
	}

	public List<ArticleChannel> getArticleHistoryCache() {

		List<ArticleChannel> infos = null;
		if (mArticleHistoryInfosCache != null) {
			Collection<ArticleChannel> items = mArticleHistoryInfosCache
					.values();
			if (items != null && !items.isEmpty()) {
				infos = new ArrayList<ArticleChannel>();
				for (ArticleChannel info : items) {
					infos.add(info);
				}
			}
		}
		return infos;
	}

	public List<AdInfo> getRecommendations() {
		List<AdInfo> infos = null;
		if (mRecommendationsCache != null) {
			Collection<AdInfo> items = mRecommendationsCache.values();
			if (items != null && !items.isEmpty()) {
				infos = new ArrayList<AdInfo>();
				for (AdInfo info : items) {
					infos.add(info);
				}
			}
		}
		return infos;
	}

	/**
	 * Keyed by getRecommendId; a null or empty list leaves the map empty, so getRecommendations
	 * then returns null.
	 */
	public void setRecommendationsCache(List<AdInfo> list) {
		if (mRecommendationsCache != null) {
			mRecommendationsCache.clear();
		} else {
			mRecommendationsCache = new LinkedHashMap<Integer, AdInfo>();
		}
		if (list != null && list.size() > 0) {
			for (AdInfo info : list) {
				if (info != null)
					mRecommendationsCache.put(info.getRecommendId(), info);
			}
		} else {
			mRecommendationsCache.clear();
		}

	}

	/**
	 * Replaces the recommended magazine list, keyed by magazine id.
	 */
	public void setMagazineListCache(List<MagazineInfo> list) {
		if (mMagazineListCache != null) {
			mMagazineListCache.clear();
		} else {
			mMagazineListCache = new LinkedHashMap<Integer, MagazineInfo>();
		}

		if (list != null) {
			for (MagazineInfo info : list) {
				if (info != null)
					mMagazineListCache.put(info.getMagazineId(), info);
			}

		}

	}

	/**
	 * Merges into the recommended magazine list; a magazine already present keeps its position and
	 * takes the new value.
	 */
	public void addMagazineListCache(List<MagazineInfo> list) {
		if (mMagazineListCache == null) {
			mMagazineListCache = new LinkedHashMap<Integer, MagazineInfo>();
		}

		if (list != null) {
			for (MagazineInfo info : list) {
				if (info != null)
					mMagazineListCache.put(info.getMagazineId(), info);
			}

		}

	}

	public List<MagazineInfo> getMagazineList() {
		List<MagazineInfo> infos = null;
		if (mMagazineListCache != null) {
			Collection<MagazineInfo> MagazineInfos = mMagazineListCache
					.values();
			if (MagazineInfos != null && !MagazineInfos.isEmpty()) {
				infos = new ArrayList<MagazineInfo>();
				for (MagazineInfo info : MagazineInfos) {
					infos.add(info);
				}
			}
		}
		return infos;
	}

	/**
	 * Removes only from the recommended list; the ranking and special lists keep their own copies.
	 */
	public void removeMagazine(int magazineId) {
		if (mMagazineListCache != null) {
			mMagazineListCache.remove(magazineId);
		}
	}

	/**
	 * Finds the bookshelf entry by the open record's item id and writes the chapter id and open
	 * time onto it; nothing happens if the item is not on the shelf. Lists already returned by
	 * getBookShelfMagazineList hold the same objects and see the change.
	 */
	public void updateMagazineOpenInfo(OpenMagazineInfo omi) {
		if (omi != null) {
			BookShelfMagazine bfm = getBookShelfMagazine(omi.getItemId());
			if (bfm != null) {
				bfm.setLastReadPos(omi.getChapterId());
				bfm.setLastReadTime(omi.getOpenTime());
			}
		}
	}

	/**
	 * Replaces the bookshelf contents, keyed by item id.
	 */
	public void setBookShelfMagazineListCache(List<BookShelfMagazine> list) {
		if (mBookShelfMagazineListCache != null) {
			mBookShelfMagazineListCache.clear();
		} else {
			mBookShelfMagazineListCache = new ConcurrentHashMap<Integer, BookShelfMagazine>();
		}

		if (list != null) {
			for (BookShelfMagazine info : list) {
				if (info != null)
					mBookShelfMagazineListCache.put(info.getItemId(), info);
			}

		}
	}

	/**
	 * Null elements are passed on and skipped by the null check in removeBookShelfMagazine.
	 */
	public void removeBookShelfMagazineListCache(List<BookShelfMagazine> list) {
		if (list != null) {
			for (BookShelfMagazine info : list) {
				removeBookShelfMagazine(info);
			}

		}
	}

	public void removeBookShelfMagazine(BookShelfMagazine bfm) {
		if (bfm != null) {
			// Requires the bookshelf map to exist, since it is used without a null check; a set or
			// add call creates it.
			mBookShelfMagazineListCache.remove(bfm.getItemId());

			// 删除正版杂志下载缓存
			if (mSingleMagazines != null
					&& mSingleMagazines.containsKey(bfm.getMagazineId())) {
				LinkedHashMap<Integer, SingleMagazineInfo> list = mSingleMagazines
						.get(bfm.getMagazineId());
				if (list != null) {
					SingleMagazineInfo info = list.get(bfm.getItemId());
					if (info != null) {
						// 正版抹去下载进度
						info.setCurrentSize(0L);
						info.setDownloadProgress(0);
						info.setCurrentState(1);

						// 试读版抹去下载进度
						info.setTrialCurrentSize(0L);
						info.setTrialDownloadProgress(0);
						info.setCurrentTrialState(100);
					}
				}
			}
		}
	}

	/**
	 * An entry with the same item id is replaced, so adding twice leaves one entry.
	 */
	public void addBookShelfMagazine(BookShelfMagazine bfm) {
		if (mBookShelfMagazineListCache == null) {
			mBookShelfMagazineListCache = new ConcurrentHashMap<Integer, BookShelfMagazine>();
		}
		if (bfm != null) {
			mBookShelfMagazineListCache.put(bfm.getItemId(), bfm);
		}
	}

	public void addBookShelfMagazineListCache(List<BookShelfMagazine> list) {
		if (mBookShelfMagazineListCache == null) {
			mBookShelfMagazineListCache = new ConcurrentHashMap<Integer, BookShelfMagazine>();
		}
		if (list != null) {
			for (BookShelfMagazine info : list) {
				if (info != null)
					mBookShelfMagazineListCache.put(info.getItemId(), info);
			}
		}
	}

	/**
	 * Membership is decided by item id alone; false if the shelf map was never created or the
	 * argument is null.
	 */
	public boolean isExistThisBookShelfMagazine(BookShelfMagazine bfm) {
		return (mBookShelfMagazineListCache != null && bfm != null && mBookShelfMagazineListCache
				.containsKey(bfm.getItemId()));
	}

	public List<BookShelfMagazine> getBookShelfMagazineList() {
		List<BookShelfMagazine> infos = null;
		if (mBookShelfMagazineListCache != null) {
			Collection<BookShelfMagazine> items = mBookShelfMagazineListCache
					.values();
			if (items != null && !items.isEmpty()) {
				infos = new ArrayList<BookShelfMagazine>();
				for (BookShelfMagazine info : items) {
					infos.add(info);
				}
			}
		}
		return infos;
	}

	/**
	 * The argument is matched against the item ids used as keys by every bookshelf setter.
	 */
	public BookShelfMagazine getBookShelfMagazine(int bookShelfId) {
		if (mBookShelfMagazineListCache == null)
			return null;

		return mBookShelfMagazineListCache.get(bookShelfId);
	}

	/**
	 * Copies the issue map's values in insertion order; the list is presized to the map's size.
	 */
	public List<SingleMagazineInfo> getMagazineItems(int magazineId) {
		List<SingleMagazineInfo> infos = null;
		LinkedHashMap<Integer, SingleMagazineInfo> itemsMap = mSingleMagazines
				.get(magazineId);
		if (itemsMap != null) {
			Collection<SingleMagazineInfo> items = itemsMap.values();
			if (items != null && !items.isEmpty()) {
				infos = new ArrayList<SingleMagazineInfo>(itemsMap.size());
				for (SingleMagazineInfo smi : items) {
					infos.add(smi);
				}
			}
		}
		return infos;
	}

	/**
	 * A null list removes the magazine's entry entirely, while an empty list leaves an empty map,
	 * and both make getMagazineItems return null.
	 */
	public void setMagazineItems(int magazineId,
			List<SingleMagazineInfo> magazineItems) {
		if (magazineItems == null) {
			if (mSingleMagazines != null) {
				mSingleMagazines.remove(magazineId);
			}
		} else {
			LinkedHashMap<Integer, SingleMagazineInfo> itemsList = mSingleMagazines
					.get(magazineId);
			if (itemsList == null) {
				itemsList = new LinkedHashMap<Integer, SingleMagazineInfo>(
						magazineItems.size());
				mSingleMagazines.put(magazineId, itemsList);
			} else {
				itemsList.clear();
			}
			for (SingleMagazineInfo smi : magazineItems) {
				if (smi != null) {
					itemsList.put(smi.getItemId(), smi);
				}
			}
		}
	}

	/**
	 * Merges issues by item id without clearing, creating the magazine's map on first use.
	 */
	public void addMagazineItems(int magazineId,
			List<SingleMagazineInfo> magazineItems) {
		if (magazineItems != null) {
			LinkedHashMap<Integer, SingleMagazineInfo> itemsList = mSingleMagazines
					.get(magazineId);
			if (itemsList == null) {
				itemsList = new LinkedHashMap<Integer, SingleMagazineInfo>(
						magazineItems.size());
				mSingleMagazines.put(magazineId, itemsList);
			}
			for (SingleMagazineInfo smi : magazineItems) {
				if (smi != null) {
					itemsList.put(smi.getItemId(), smi);
				}
			}
		}
	}

	/**
	 * Only the isSub flag is copied onto the cached issue with the same ItemId; the issue map is
	 * chosen by smi's magazine id, and nothing changes if that magazine is not cached.
	 */
	public void updateSingleMagazineSubSate(SingleMagazineInfo smi) {
		if (smi != null) {
			LinkedHashMap<Integer, SingleMagazineInfo> itemsMap = mSingleMagazines
					.get(smi.getMagazineId());
			if (itemsMap != null) {
				Collection<SingleMagazineInfo> items = itemsMap.values();
				if (items != null && !items.isEmpty()) {
					for (SingleMagazineInfo info : items) {
						// Scans all values comparing the ItemId field, so it finds the issue even
						// though the map could be read by key.
						if (info.ItemId == smi.ItemId) {
							info.setIsSub(smi.getIsSub());
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the magazine's subscription models in insertion order, or null when none are cached.
	 */
	public List<MagazineSubcriptionInfo> getMagazineSubscriptionInfos(
			int magazineId) {
		List<MagazineSubcriptionInfo> infos = null;
		LinkedHashMap<Integer, MagazineSubcriptionInfo> itemsMap = mMagazineSubscriptionInfos
				.get(magazineId);
		if (itemsMap != null) {
			Collection<MagazineSubcriptionInfo> items = itemsMap.values();
			if (items != null && !items.isEmpty()) {
				infos = new ArrayList<MagazineSubcriptionInfo>(itemsMap.size());
				for (MagazineSubcriptionInfo smi : items) {
					infos.add(smi);
				}
			}
		}
		return infos;
	}

	/**
	 * Same rules as setMagazineItems, but entries are keyed by getSubModelId.
	 */
	public void setMagazineSubscriptionInfos(int magazineId,
			List<MagazineSubcriptionInfo> magazineItems) {
		if (magazineItems == null) {
			if (mMagazineSubscriptionInfos != null) {
				mMagazineSubscriptionInfos.remove(magazineId);
			}
		} else {
			LinkedHashMap<Integer, MagazineSubcriptionInfo> itemsList = mMagazineSubscriptionInfos
					.get(magazineId);
			if (itemsList == null) {
				itemsList = new LinkedHashMap<Integer, MagazineSubcriptionInfo>(
						magazineItems.size());
				mMagazineSubscriptionInfos.put(magazineId, itemsList);
			} else {
				itemsList.clear();
			}
			for (MagazineSubcriptionInfo smi : magazineItems) {
				if (smi != null) {
					itemsList.put(smi.getSubModelId(), smi);
				}
			}
		}
	}

	/**
	 * Keyed by magazine id, so a ranking list that names one magazine twice keeps the later item
	 * at the earlier position.
	 */
	public void setDownloadRankingListCache(List<MagazineInfo> list) {
		if (mDownloadRankingListCache != null) {
			mDownloadRankingListCache.clear();
		} else {
			mDownloadRankingListCache = new LinkedHashMap<Integer, MagazineInfo>();
		}

		if (list != null) {
			for (MagazineInfo info : list) {
				if (info != null)
					mDownloadRankingListCache.put(info.getMagazineId(), info);
			}

		}
	}

	public List<MagazineInfo> getDownloadRankingList() {
		List<MagazineInfo> infos = null;
		if (mDownloadRankingListCache != null) {
			Collection<MagazineInfo> DownloadRankingInfos = mDownloadRankingListCache
					.values();
			if (DownloadRankingInfos != null
					&& !DownloadRankingInfos.isEmpty()) {
				infos = new ArrayList<MagazineInfo>();
				for (MagazineInfo info : DownloadRankingInfos) {
					infos.add(info);
				}
			}
		}
		return infos;
	}

	/**
	 * Replaces the special recommendation list, keyed by magazine id, with the same duplicate rule
	 * as the ranking list.
	 */
	public void setSpecialRecommendMagazineListCache(List<MagazineInfo> list) {
		if (mSpecialRecommendMagazineListCache != null) {
			mSpecialRecommendMagazineListCache.clear();
		} else {
			mSpecialRecommendMagazineListCache = new LinkedHashMap<Integer, MagazineInfo>();
		}

		if (list != null) {
			for (MagazineInfo info : list) {
				if (info != null)
					mSpecialRecommendMagazineListCache.put(
							info.getMagazineId(), info);
			}

		}
	}

	public List<MagazineInfo> getSpecialRecommendMagazineList() {
		List<MagazineInfo> infos = null;
		if (mSpecialRecommendMagazineListCache != null) {
			Collection<MagazineInfo> specialRecommendListInfos = mSpecialRecommendMagazineListCache
					.values();
			if (specialRecommendListInfos != null
					&& !specialRecommendListInfos.isEmpty()) {
				infos = new ArrayList<MagazineInfo>();
				for (MagazineInfo info : specialRecommendListInfos) {
					infos.add(info);
				}
			}
		}
		return infos;
	}

	public void setArticleCategoryListCache(List<ArticleCategory> list) {
		if (mArticleCategoryCache != null) {
			mArticleCategoryCache.clear();
		} else {
			mArticleCategoryCache = new LinkedHashMap<Integer, ArticleCategory>();
		}

		if (list != null) {
			for (ArticleCategory info : list) {
				if (info != null)
					mArticleCategoryCache.put(info.getChannelId(), info);
			}

		}
	}

	/**
	 * The argument is used as a key into a map keyed by getChannelId in
	 * setArticleCategoryListCache.
	 */
	public ArticleCategory getArticleCategoryFromCache(int ADModelId) {
		if (mArticleCategoryCache == null)
			return null;
		return mArticleCategoryCache.get(ADModelId);
	}

	/**
	 * Returns a concrete ArrayList copy, or null when the cache is absent or empty.
	 */
	public ArrayList<ArticleCategory> getArticleCategoryList() {
		ArrayList<ArticleCategory> ArticleCategoryList = null;
		if (mArticleCategoryCache != null) {
			Collection<ArticleCategory> ArticleCategoryListInfos = mArticleCategoryCache
					.values();
			if (ArticleCategoryListInfos != null
					&& !ArticleCategoryListInfos.isEmpty()) {
				ArticleCategoryList = new ArrayList<ArticleCategory>();
				for (ArticleCategory info : ArticleCategoryListInfos) {
					ArticleCategoryList.add(info);
				}
			}
		}
		return ArticleCategoryList;
	}

	/**
	 * The whole map is cleared first, so only the last category set is kept; asking for any other
	 * category afterward returns null.
	 */
	public void setArticleChannelListCache(int categoryId,
			List<ArticleChannel> articleChannelList) {
		if (mArticleChannelCache != null) {
			mArticleChannelCache.clear();
		} else {
			mArticleChannelCache = new LinkedHashMap<Integer, List<ArticleChannel>>();
		}

		if (articleChannelList != null) {
			// The caller's list is stored as is, so changes to it, or to the list returned by
			// getArticleChannelList, reach the cache.
			mArticleChannelCache.put(categoryId, articleChannelList);

		}
	}

	public List<ArticleChannel> getArticleChannelList(int categoryId) {
		List<ArticleChannel> articleChannelList = null;
		if (mArticleChannelCache != null) {
			articleChannelList = mArticleChannelCache.get(categoryId);
		}
		return articleChannelList;
	}

	/**
	 * The details cache is dropped rather than cleared; addArticleDetails rebuilds it on next use.
	 * Choice articles, bookshelf, magazine lists and channel caches are left untouched. The
	 * recommendations map is cleared only if setRecommendationsCache has created it.
	 */
	public void clearAllCache() {
		mArticlesDetails = null;
		if (mRecommendationsCache != null)
			mRecommendationsCache.clear();
		// These two are cleared rather than set to null because other methods read them without
		// null checks.
		mSingleMagazines.clear();
		mMagazineSubscriptionInfos.clear();
	}

	/**
	 * With bOnlySample false the whole shelf is emptied; with true only entries whose current
	 * state is 1 are removed.
	 */
	public void clearBookShelfMagazineCache(boolean bOnlySample) {
		if (mBookShelfMagazineListCache == null)
			return;
		if (bOnlySample)// 仅清除当前状态为1的杂志
		{
			Iterator<Map.Entry<Integer, BookShelfMagazine>> entries = mBookShelfMagazineListCache
					.entrySet().iterator();
			// Removing through the iterator is allowed while walking a ConcurrentHashMap, and its
			// values are never null, so bfm needs no null check.
			while (entries.hasNext()) {
				Map.Entry<Integer, BookShelfMagazine> entry = entries.next();
				BookShelfMagazine bfm = entry.getValue();
				if (bfm.getCurrentState() == 1) {
					entries.remove();
				}
			}
		} else {
			mBookShelfMagazineListCache.clear();
		}
	}

	/**
	 * A null list removes the entry, since a ConcurrentHashMap rejects null values; otherwise a
	 * copy is stored, so later changes to the caller's list are not seen.
	 */
	public void setSpecialRecommendDetailList(int cellId, List<SingleMagazineInfo> list) {
		if (list == null) {
			mSpecialRecommendDetails.remove(cellId);
		} else {
			mSpecialRecommendDetails.put(cellId, new ArrayList<SingleMagazineInfo>(list));
		}
	}

	public List<SingleMagazineInfo> getSpecialRecommendDetailList(int cellId) {
		List<SingleMagazineInfo> list = mSpecialRecommendDetails.get(cellId);
		// Returns a fresh copy each call; a stored empty list reads back as null.
		return list == null || list.isEmpty() ? null : new ArrayList<SingleMagazineInfo>(list);
	}
}
