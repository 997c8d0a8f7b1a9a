/*
 * Acts as the app's single data facade over an RPC client, a database manager and an in-memory
 * CacheManager. Request methods forward to RPCClient and return its request id; each reply comes
 * back through onResponse, which rewrites first-page results into tables, packs the result into a
 * Message (what = request code, arg1 = status, data = request parameters) and posts it to
 * mHandler. The handler refreshes the memory cache and then broadcasts that same Message to every
 * registered OnMessageListener. Getter methods read the cache first, fall back to the tables and
 * refill the cache. Book download callbacks from DownloadManager update bookshelf records and
 * notify the download listeners.
 */
package com.nortetec.smagazine.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nordavex.mixobserver.Mci3MLogUtil;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.download.DownloadBookListener;
import com.nordavex.mixobserver.download.DownloadManager;
import com.nordavex.mixobserver.entity.PublicationEntity;
import com.nortetec.smagazine.R;
import com.nortetec.smagazine.common.Common;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.downloadservice.DownLoadMixResourceListener;
import com.nortetec.smagazine.downloadservice.DownloadService;
import com.nortetec.smagazine.engine.data.AdInfo;
import com.nortetec.smagazine.engine.data.ArticleCategory;
import com.nortetec.smagazine.engine.data.ArticleChannel;
import com.nortetec.smagazine.engine.data.ArticleInfo;
import com.nortetec.smagazine.engine.data.ArticleSourceProfileInfo;
import com.nortetec.smagazine.engine.data.BookShelfMagazine;
import com.nortetec.smagazine.engine.data.ChannelCategoryBean;
import com.nortetec.smagazine.engine.data.DynamicConfigsBody;
import com.nortetec.smagazine.engine.data.MagazineDownloadCompletedInfo;
import com.nortetec.smagazine.engine.data.MagazineInfo;
import com.nortetec.smagazine.engine.data.MagazineState;
import com.nortetec.smagazine.engine.data.MagazineSubcriptionInfo;
import com.nortetec.smagazine.engine.data.OpenMagazineInfo;
import com.nortetec.smagazine.engine.data.OrderInfo;
import com.nortetec.smagazine.engine.data.SingleMagazineInfo;
import com.nortetec.smagazine.engine.data.ValuePackageInfo;
import com.nortetec.smagazine.engine.data.VipOrder;
import com.nortetec.smagazine.engine.data.VipPrice;
import com.nortetec.smagazine.engine.data.VipSummary;
import com.nortetec.smagazine.engine.database.DatabaseManager;
import com.nortetec.smagazine.engine.database.IArticleDao;
import com.nortetec.smagazine.engine.database.TableAdminArticleBase;
import com.nortetec.smagazine.engine.database.TableArticleCategory;
import com.nortetec.smagazine.engine.database.TableArticleCategoryBase;
import com.nortetec.smagazine.engine.database.TableArticleChannel;
import com.nortetec.smagazine.engine.database.TableArticleHistory;
import com.nortetec.smagazine.engine.database.TableArticleSource;
import com.nortetec.smagazine.engine.database.TableArticlesDetails;
import com.nortetec.smagazine.engine.database.TableBookShelf;
import com.nortetec.smagazine.engine.database.TableChoiceArticles;
import com.nortetec.smagazine.engine.database.TableDownloadRanking;
import com.nortetec.smagazine.engine.database.TableDownloadToServer;
import com.nortetec.smagazine.engine.database.TableLooksArticleBase;
import com.nortetec.smagazine.engine.database.TableMagazineState;
import com.nortetec.smagazine.engine.database.TableMagazines;
import com.nortetec.smagazine.engine.database.TableRecArticleBase;
import com.nortetec.smagazine.engine.database.TableRecommendations;
import com.nortetec.smagazine.engine.database.TableSingleMagazineSubcriptionInfo;
import com.nortetec.smagazine.engine.database.TableSingleMagazines;
import com.nortetec.smagazine.engine.database.TableSpecialRecommend;
import com.nortetec.smagazine.engine.database.TableSubArticleBase;
import com.nortetec.smagazine.engine.database.TableValuePackage;
import com.nortetec.smagazine.engine.database.TableWidgetChoiceArticles;
import com.nortetec.smagazine.engine.res.GetAdminArticlesRes;
import com.nortetec.smagazine.engine.res.GetAdminArticlesResBody;
import com.nortetec.smagazine.engine.res.GetAdsRes;
import com.nortetec.smagazine.engine.res.GetAppVersionRes;
import com.nortetec.smagazine.engine.res.GetAppVersionResBody;
import com.nortetec.smagazine.engine.res.GetArticleCategoryRes;
import com.nortetec.smagazine.engine.res.GetArticleDetailsRes;
import com.nortetec.smagazine.engine.res.GetArticleSourceListBodyRes;
import com.nortetec.smagazine.engine.res.GetArticleSourceListRes;
import com.nortetec.smagazine.engine.res.GetArticleSourceProfileRes;
import com.nortetec.smagazine.engine.res.GetChoiceArticlesRes;
import com.nortetec.smagazine.engine.res.GetChoiceArticlesResBody;
import com.nortetec.smagazine.engine.res.GetConfigsRes;
import com.nortetec.smagazine.engine.res.GetDownloadRankingListRes;
import com.nortetec.smagazine.engine.res.GetDownloadRankingListResBody;
import com.nortetec.smagazine.engine.res.GetLooksArticlesRes;
import com.nortetec.smagazine.engine.res.GetLooksArticlesResBody;
import com.nortetec.smagazine.engine.res.GetMagazineItemsRes;
import com.nortetec.smagazine.engine.res.GetMagazineListRes;
import com.nortetec.smagazine.engine.res.GetMagazineListResBody;
import com.nortetec.smagazine.engine.res.GetNoneGategoryArticlesRes;
import com.nortetec.smagazine.engine.res.GetRecommendArticlesRes;
import com.nortetec.smagazine.engine.res.GetRecommendArticlesResBody;
import com.nortetec.smagazine.engine.res.GetSpecialRecommendDetailRes;
import com.nortetec.smagazine.engine.res.GetSpecialRecommendListRes;
import com.nortetec.smagazine.engine.res.GetSubArticlesRes;
import com.nortetec.smagazine.engine.res.GetSubArticlesResBody;
import com.nortetec.smagazine.engine.res.GetVipPrices;
import com.nortetec.smagazine.engine.res.GetVipSummary;
import com.nortetec.smagazine.engine.res.PostClickBannerRes;
import com.nortetec.smagazine.engine.res.PostClickDownloadRes;
import com.nortetec.smagazine.engine.res.PostDownloadToServerRes;
import com.nortetec.smagazine.engine.res.PostFeedbackRes;
import com.nortetec.smagazine.engine.res.PostFinishBuyToServerRes;
import com.nortetec.smagazine.engine.res.PostLocationInfoRes;
import com.nortetec.smagazine.engine.res.PostVipOrderRes;
import com.nortetec.smagazine.engine.res.SubscribeMagazineRes;
import com.nortetec.smagazine.engine.res.UserVerifyRes;
import com.nortetec.smagazine.engine.utils.UtilsFor3SLog;
import com.nortetec.smagazine.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * 对外提供服务的类。
 */
public class DataEngineContext implements RPCClient.OnResponseListener {
    
    /**
     * Holds the one instance built by getInstance; nothing in this class clears it, so it lives
     * for the rest of the process.
     */
    private static DataEngineContext sInstance;

    /**
     * Context from the first getInstance call; contexts passed on later calls are ignored. Used
     * for string resources, Configs and CommonUtils lookups.
     */
    private Context mContext;
    /**
     * Memory cache preloaded from the tables in init, refreshed by mHandler after replies and by
     * the getters' table fallback.
     */
    private CacheManager mDataCache;
    /**
     * Built in init with this object as its response listener, so every reply lands in onResponse.
     */
    private RPCClient mRPCClient;
    /**
     * Opened once in init; every table helper call in this class receives it.
     */
    private DatabaseManager mDatabaseManager;
    /**
     * Traces each reply's request code and status in onResponse.
     */
    private Mci3MLogUtil m_log = Mci3MLogUtil.getLogger(DataEngineContext.class);
    
    /**
     * Written by getTableBase on each call; it keeps the DAO chosen by the most recent call.
     */
    private IArticleDao articleDao;
    
    // for s log
    private final Logger s_log = Logger.getLogger(DataEngineContext.class);
    /**
     * Plain ArrayList iterated directly by the download callbacks set up in init; duplicates are
     * allowed.
     */
    private List<DownLoadMixResourceListener> mDownLoadMixResourceListener = new ArrayList<DownLoadMixResourceListener>();
    
    /**
     * Null is ignored; adding the same listener twice makes it receive every download event twice.
     */
    public void addDownLoadMixResourceListener(DownLoadMixResourceListener listener) {
        if(listener != null){
            mDownLoadMixResourceListener.add(listener);
            Log.v("loginfo", "addBookListener size = " + mDownLoadMixResourceListener.size());
        }
    }
    /**
     * Compares by identity and keeps scanning, so every copy of the listener is removed; removing
     * through the iterator avoids the ConcurrentModificationException a direct list removal inside
     * the loop would raise.
     */
    public void delDownLoadMixResourceListener(DownLoadMixResourceListener listener) {
        if(listener != null){
            Iterator<DownLoadMixResourceListener> iter = mDownLoadMixResourceListener.iterator();
            while (iter.hasNext()) {
                DownLoadMixResourceListener l = iter.next();
                if (l == listener) {
                    iter.remove();
                }
            }
            Log.v("loginfo", "delDownLoadMixResourceListener size = " + mDownLoadMixResourceListener.size());
        }
    }
    /**
     * Drops all download listeners at once, whoever added them.
     */
    public void resetDownLoadMixResourceListener(){
        mDownLoadMixResourceListener.clear();
    }

    /**
     * Finds the bookshelf entry whose folder equals the download's book id by a linear scan of
     * getBookShelfMagazineInfos, which reads the table when the cache is empty. Returns null for
     * an empty id, an empty shelf or no match; an entry with an empty folder never matches.
     */
    private BookShelfMagazine getMagazineByBookId(String bookId) {
        if(TextUtils.isEmpty(bookId)){
            return null;
        }
        List<BookShelfMagazine> magazineList = getBookShelfMagazineInfos();
        if (magazineList != null && magazineList.size() > 0) {
            for (BookShelfMagazine magazine : magazineList) {
                if (!TextUtils.isEmpty(magazine.getFolder()) && magazine.getFolder().equals(bookId)) {
                    return magazine;
                }
            }
        }
        return null;
    }

    /**
     * Private so instances come only from getInstance. Field initialisers (mHandler, the listener
     * list, the receiver map) run before this body, so init can already rely on them.
     */
    private DataEngineContext(Context context) {
        init(context);
    }
    
    // 处理远程请求结果的handler消息
    private Handler mHandler = new Handler() {    	

        // Second stage of a response: refreshes the in-memory cache for the request codes below,
        // then forwards every message to the receivers. List caches are written only when max_date
        // (last_magazineId for the ranking) is 0, and a missing key also reads as 0. Loading later
        // pages therefore never replaces the cached first page.
        @Override
        public void handleMessage(Message msg) {
            // Message.getData never returns null: onResponse always attaches the request Bundle,
            // and getData creates an empty Bundle if none was set, so the reads below fall back to
            // their defaults.
            Bundle data = msg.getData();

            // The no-argument Handler binds to the Looper of the thread that ran the field
            // initialiser, so this switch runs on the thread of the first getInstance call, which
            // must therefore have a Looper.
            switch (msg.what) {
                case 100:

                    // arg1 is the status from onResponse, already rewritten to STATUS_SERVER_FALSE
                    // where the server reported failure, so only successful replies reach the
                    // cache.
                    if (msg.arg1 == RPCClient.STATUS_OK) {
                        List<ArticleInfo> items = (List<ArticleInfo>) msg.obj;

                        long max_date = data.getLong("max_date", 0L);
                        // 成功时响应级缓存
                        if (max_date == 0L) {
                            mDataCache.setChoiceArticlesCache(items);
                        }
                    }
                    break;

                case 101:

                    if (msg.arg1 == RPCClient.STATUS_OK) {
                        ArticleInfo item = (ArticleInfo) msg.obj;

                        // Details are cached per article id with no page check; a later reply for
                        // the same id goes through the same add.
                        mDataCache.addArticleDetails(item);
                    }

                    break;

                case 102:

                    // Written on every successful reply, even a null or empty list, which matches
                    // onResponse clearing the table in that case.
                    if (msg.arg1 == RPCClient.STATUS_OK) {
                        List<AdInfo> items = (List<AdInfo>) msg.obj;

                        // 成功时响应级缓存
                        mDataCache.setRecommendationsCache(items);
                    }

                    break;

                case 103:

                    if (msg.arg1 == RPCClient.STATUS_OK) {
                        List<MagazineInfo> items = (List<MagazineInfo>) msg.obj;

                        long max_date = data.getLong("max_date", 0L);
                        // 成功时响应级缓存
                        if (max_date == 0L) {
                            mDataCache.setMagazineListCache(items);
                        }
                    }

                    break;

                case 126:

                    if (msg.arg1 == RPCClient.STATUS_OK) {
                        List<MagazineInfo> items = (List<MagazineInfo>) msg.obj;

                        int last_magazineId = data.getInt("last_magazineId", 0);
                        // 成功时响应级缓存
                        if (0 == last_magazineId) {
                            mDataCache.setDownloadRankingListCache(items);
                        }
                    }

                    break;

                case 131:

                    // Cached without a page check; the request behind this list takes no paging
                    // arguments.
                    if (msg.arg1 == RPCClient.STATUS_OK) {
                        List<MagazineInfo> items = (List<MagazineInfo>) msg.obj;
                        
                        // 成功时响应级缓存
                        mDataCache.setSpecialRecommendMagazineListCache(items);
                    }

                    break;

                case 104:

                    if (msg.arg1 == RPCClient.STATUS_OK) {
                        // msg.obj holds the whole GetMagazineItemsRes only when onResponse saw
                        // isSuc true and a non-null item list; otherwise it is null and the check
                        // below skips caching.
                        GetMagazineItemsRes resulte = (GetMagazineItemsRes) msg.obj;

                        if (resulte != null && resulte.getResult() != null) {

                            List<SingleMagazineInfo> singleMagazines = resulte.getResult().getMagazineItems();
                            List<MagazineSubcriptionInfo> subscriptionsInfos = resulte.getResult().getMagazineSubscription();

                            if (singleMagazines != null && singleMagazines.size() > 0) {

                                // All items are filed under the magazine id of the first item, the
                                // same key onResponse used when replacing the table rows.
                                int magazine_id = singleMagazines.get(0).getMagazineId();

                                // 成功时响应级缓存
                                mDataCache.setMagazineItems(magazine_id, singleMagazines);

                                // Subscription infos are cached only when non-empty, so an earlier
                                // cached set for this magazine stays when the reply has none,
                                // although onResponse has already deleted the table rows.
                                if (subscriptionsInfos != null && !subscriptionsInfos.isEmpty()) {
                                    mDataCache.setMagazineSubscriptionInfos(magazine_id, subscriptionsInfos);
                                }
                            }
                        }
                    }

                    break;

                case 122:
                    // The reply's config list goes to Configs, then the application's log
                    // configurator is given the log level and log server read back through Common.
                    if (msg.arg1 == RPCClient.STATUS_OK && msg.obj != null) {
                        DynamicConfigsBody sResult = (DynamicConfigsBody) msg.obj;
                        if(sResult != null){
                            List<DynamicConfigsBody.ConfigInfo> list = sResult.getConfigList();
                            if(list != null){
                                Configs.setDynamicConfigs(mContext, list);
                                MixPlayerApplication.getInstance().getLogConfigurator().setSecurityLevel(Integer.valueOf(Common.getLogLevel(mContext)));
                                MixPlayerApplication.getInstance().getLogConfigurator().setLogServerUrl(Common.getLogServer(mContext));
                            }
                        }
                        msg.obj = sResult;
                    }
                    break;

                case 132:

                    if (msg.arg1 == RPCClient.STATUS_OK) {
                        List<ArticleCategory> items = (List<ArticleCategory>) msg.obj;

                        // A null list leaves the category cache and all channel rows untouched.
                        if (items != null) {
                            mDataCache.setArticleCategoryListCache(items);
                            // Channels nested in a category are stamped with its id, marked as
                            // sources (isAdminFeature, opened by admin id), and cached per
                            // category. The channel table rows for that category are replaced by
                            // deleting first and then inserting, so channels the server dropped do
                            // not linger.
                            for (ArticleCategory item : items) {
                                List<ArticleChannel> channels = item.getSourceList();
                                if (channels != null) {
                                    for (ArticleChannel channel : channels) {
                                        channel.setArticleCategoryId(item.getChannelId());
                                        channel.setAdminFeature(true);
                                    }
                                    mDataCache.setArticleChannelListCache(item.getChannelId(), channels);

                                    TableArticleChannel.instance().delete(mDatabaseManager, item.getChannelId());
                                    TableArticleChannel.instance().insert(mDatabaseManager, channels, 0);
                                }
                            }
                        }
                    }

                    break;

                case 133:

                    if (msg.arg1 == RPCClient.STATUS_OK) {
                        // The category id comes from the request Bundle (-1 when absent) and is
                        // copied into arg2, so receivers know which category the list belongs to
                        // without reading the Bundle.
                        int articleChannelId = data.getInt("article_channel_id", -1);
                        msg.arg2 = articleChannelId;
                        List<ArticleChannel> items = (List<ArticleChannel>) msg.obj;
                        // Runs on every success even when onResponse left msg.obj null (empty
                        // list), which stores null for that category id.
                        mDataCache.setArticleChannelListCache(articleChannelId, items );
                    }
                    break;
                case 503:
                    if (msg.arg1 == RPCClient.STATUS_OK) {
                        long max_date = data.getLong("max_date", 0L);
                        ChannelCategoryBean dynaBean = (ChannelCategoryBean) msg.obj;
                        List<ArticleChannel> noneCategoryArticleList = new ArrayList<ArticleChannel>();
                        initNoneCategoryArticle(noneCategoryArticleList, dynaBean);

                        if (noneCategoryArticleList != null && max_date == 0) {
                            mDataCache.setFeatureTopCategory(noneCategoryArticleList);
                        }
                    }
                    break;
                case 505:
                    if (msg.arg1 == RPCClient.STATUS_OK) {
                        long max_date = data.getLong("max_date", 0L);
                        List<ArticleInfo> items = (List<ArticleInfo>) msg.obj;
                        if (max_date == 0) {
                            mDataCache.setLooksFeatureCache(items);
                        }
                    }
                    break;
                case 508:
                    if (msg.arg1 == RPCClient.STATUS_OK) {

                    }
                    break;
            }

            // Every message, whatever its code or status, is forwarded after the cache step, so
            // receivers read fresh cache contents. The Looper recycles the Message after this
            // method returns, so receivers must copy anything they keep.
            sendMessge(msg);
        }
    };

    /**
     * 对外提供的自定义的单例模式类，保证应用程序运行期只有一个实例。
     * @param context 
     * @return DataEngineContext 对象。
     */
    public static synchronized DataEngineContext getInstance(Context context) {
        // synchronized makes the null check and the construction atomic across threads, so two
        // first callers cannot create two instances.
        if (sInstance == null) {
            sInstance = new DataEngineContext(context);
        }
        return sInstance;
    }

    /**
     * 初始化实例数据。
     * @param context
     * @throws IllegalArgumentException
     */
    public void init(Context context) throws IllegalArgumentException {
        // Does all set-up; each call registers another DownloadBookListener and replaces the RPC
        // client, database manager and cache. The anonymous listener turns DownloadManager book
        // events into bookshelf record updates: each event finds the record by folder, updates
        // state and counts, persists it and notifies the DownLoadMixResourceListener list.
        mContext = context;
        // 将下载功能中的listener使用队列管理
        DownloadManager.getInstance().addBookListenerQueue(new DownloadBookListener() {
            @Override
            public void onDownloadBookStart(String bookId) {
                Log.v("loginfo", "onDownloadBookStart");
            }

            @Override
            public void onDownloadBookProgress(String bookId, int curCount, int totalCount) {
                Log.v("loginfo", "onDownloadBookProgress");
                m_log.print("------>> onDownloadBookProgress  " + bookId + "  " + curCount + "  " + totalCount);
                BookShelfMagazine bookShelfMagazine = getMagazineByBookId(bookId);
                if (bookShelfMagazine != null) {
                    // Page progress is derived by CommonUtils.getProcess from pages done and total
                    // pages; the raw counts and state 10 are stored alongside before the record is
                    // written and broadcast.
                    bookShelfMagazine.setDownloadPagesProgress(CommonUtils.getProcess(curCount, totalCount));
                    bookShelfMagazine.setCurPageCount(curCount);
                    bookShelfMagazine.setTotalPageCount(totalCount);
                    bookShelfMagazine.setCurrentState(10);
                    // Persisting also refreshes the cached bookshelf entry through
                    // updateOrInsertDownloadInfo, so the next lookup by book id sees this
                    // progress.
                    updateOrInsertDownloadInfo(bookShelfMagazine);
                    for (DownLoadMixResourceListener listener : mDownLoadMixResourceListener) {
                        listener.onDownLoadMixResource(bookShelfMagazine);
                        m_log.print("------>> onDownloadBookProgress  listener");
                    }
                }
            }

            @Override
            public void onDownloadBookPageProgress(String bookId, int bytesWritten, int totalSize, int curCount, int totalCount) {
                // Only logs; shelf progress is updated in onDownloadBookProgress.
                Log.v("loginfo", "onDownloadBookPage");
            }

            @Override
            public void onDownloadBookFailure(String bookId, int status) {
                Log.i("onDownloadBookFailure=============", "onDownloadBookFailure---bookId:" + bookId + " ||status:" + status);
                Log.v("loginfo", "onDownloadBookFailure");
                BookShelfMagazine bookShelfMagazine = getMagazineByBookId(bookId);
                // A book found on the shelf is set to state 11 and stored.
                if (bookShelfMagazine != null) {
                    bookShelfMagazine.setCurrentState(11);
                    updateOrInsertDownloadInfo(bookShelfMagazine);
                }
                // Status 2 shows the same not-enough-space message that addMagazineInTask shows
                // for a 1005 result.
                if (status == 2) {
                    Toast.makeText(MixPlayerApplication.getInstance(), MixPlayerApplication.getInstance().getString(R.string.space_not_enough_common), Toast.LENGTH_SHORT).show();
                }
                // Listeners are notified even if the book was not found, and each call repeats the
                // shelf lookup, so they may receive null.
                for (DownLoadMixResourceListener listener : mDownLoadMixResourceListener) {
                    listener.onDownLoadMixResource(getMagazineByBookId(bookId));
                }
            }

            @Override
            public void onDownloadBookComplete(String bookId) {
                Log.i("onDownloadBookComplete=============", "onDownloadBookComplete---bookId:" + bookId);
                Log.v("loginfo", "onDownloadBookComplete");
                BookShelfMagazine bookShelfMagazine = getMagazineByBookId(bookId);
                if (bookShelfMagazine != null) {
                    // State 9 is stored before listeners are told, so a listener reading the shelf
                    // sees it.
                    bookShelfMagazine.setCurrentState(9);
                    updateOrInsertDownloadInfo(bookShelfMagazine);
                    for (DownLoadMixResourceListener listener : mDownLoadMixResourceListener) {
                        listener.onDownLoadMixResource(bookShelfMagazine);
                    }
                }
            }

            @Override
            public void onDownloadBookCancle(String bookId, boolean isManual) {
                Log.i("loginfo=============", "onDownloadBookCancle-----DOWNLOAD_PASUE_ONREAD==bookId:" + bookId);
                Log.v("loginfo", "onDownloadBookCancle  " + isManual);
                BookShelfMagazine bookShelfMagazine = getMagazineByBookId(bookId);
                // Only a manual cancel changes the record (to state 11) and notifies listeners;
                // any other cancel is only logged.
                if (bookShelfMagazine != null && isManual) {
                    bookShelfMagazine.setCurrentState(11);
                    updateOrInsertDownloadInfo(bookShelfMagazine);
                    for (DownLoadMixResourceListener listener : mDownLoadMixResourceListener) {
                        listener.onDownLoadMixResource(bookShelfMagazine);
                    }
                }
            }
        });

        // The response listener is set before init on the client, so this object is registered
        // before the client starts.
        mRPCClient = new RPCClient(context);
        mRPCClient.setOnResponseListener(this);
        mRPCClient.init();

        // The database is created before initDataCache, which reads four tables from it.
        mDatabaseManager = new DatabaseManager(mContext);
        mDatabaseManager.create();

        // The cache is built last and immediately preloaded from the tables.
        mDataCache = new CacheManager();
        initDataCache();
    }

    /**
     * 销毁实例并释放资源空间。
     */
    public void uninit() {
        // Only the RPC client is released; the database, caches, listeners and the singleton stay
        // as they are.
        mRPCClient.uninit();
    }

    /**
     * 初始化缓存数据。
     */
    private void initDataCache() {
        // 初始化精选文章缓存
        List<ArticleInfo> items = TableChoiceArticles.instance().getArticleInfos(mDatabaseManager);
        // Each preloaded list is written to the cache as read, even when the table is empty.
        mDataCache.setChoiceArticlesCache(items);

        // 初始化广告缓存
        List<AdInfo> ads = TableRecommendations.instance().getRecommendationInfos(mDatabaseManager);
        mDataCache.setRecommendationsCache(ads);

        // 初始化杂志列表缓存
        List<MagazineInfo> magazines = TableMagazines.instance().getMagazineInfos(mDatabaseManager);
        mDataCache.setMagazineListCache(magazines);

        // Bookshelf rows are read with true here, whereas the lazy reload in
        // getBookShelfMagazineInfos passes false.
        List<BookShelfMagazine> bookSchelfmagazines = TableBookShelf.instance().getBookShelfMagazineInfos(mDatabaseManager, true);
        mDataCache.setBookShelfMagazineListCache(bookSchelfmagazines);
    }    

    /**
     * 取消远程请求。
     * @param requestID
     */
    public void cancelRequest(int requestID) {
        // Takes an id previously returned by one of the request methods.
        mRPCClient.cancel(requestID);
    }

    /**
     * 请求精选文章。
     * @param start_date
     * @param page_size
     * @param page_index
     * @return 
     */
    public int requestChoiceArticles(String start_date, int page_size, int page_index, long max_date) {
        // 这里主动联网
        return mRPCClient.getChoiceArticles(start_date, page_size, page_index, max_date);
    }

    /**
     * 获取精选文章缓存。
     * @return
     */
    public List<ArticleInfo> getChoiceArticles() {
        // 从缓存中获取
        List<ArticleInfo> articles = mDataCache.getChoiceArticles();

        // A null or empty cache triggers a table read whose result, even an empty list, is written
        // back, so an empty table is queried again on every call.
        if (articles == null || articles.size() <= 0) {
            // 从数据库里获取
            articles = TableChoiceArticles.instance().getArticleInfos(mDatabaseManager);
            mDataCache.setChoiceArticlesCache(articles);
        }

        // Empty lists are turned into null, so callers test only for null: zero cached rows and
        // zero table rows give null.
        if (articles != null && articles.size() <= 0) {
            articles = null;
        }

        return articles;
    }

    /**
     * 获取文章缓存。
     * @param categoryType
     * @return
     */
    public List<ArticleInfo> getArticles(int categoryType) {

        // Always returns null; categoryType is not used.
        return null;
    }

    /**
     * 请求文章详情。
     * @param articleId
     * @return 
     */
    public int requestArticleDetails(int articleId) {
        // The reply is handled in onResponse as GetArticleDetailsRes: the article's row is
        // replaced and the handler then adds it to the details cache.
        return mRPCClient.getArticleDetails(articleId);
    }

    /**
     * 获取文章详情缓存。
     * @param articleId
     * @return
     */
    public ArticleInfo getArticleDetails(int articleId) {
        // 从缓存中获取
        ArticleInfo articleInfo = mDataCache.getArticleDetails(articleId);

        // Only a cache miss reaches the table; a found row is cached, a missing one is not, so
        // each later call for an unknown id queries the table again.
        if (articleInfo == null) {
            // 从数据库里获取
            articleInfo = TableArticlesDetails.instance().getArticleInfo(mDatabaseManager, articleId);
            if (articleInfo != null) {
                mDataCache.addArticleDetails(articleInfo);
            }
        }

        return articleInfo;
    }

    /**
     * 请求商店广告消息。
     * @return
     */
    public int requestStoreRecommendations() {
        // Any unsuccessful or empty GetAdsRes reply clears the recommendations table in
        // onResponse; a non-empty one replaces it.
        return mRPCClient.getStoreRecommendations();
    }

    /**
     * 请求App版本信息。
     * @return
     */
    public int requestAppVersion(String appCode) {
        // onResponse passes the returned download URL through CommonUtils.getValidItemUrl before
        // receivers see it.
        return mRPCClient.getAppVersion(appCode);
    }

    /**
     * 获取商店广告缓存。
     * @return
     */
    public List<AdInfo> getStoreRecommendations() {
        // 从缓存中获取
        List<AdInfo> recs = mDataCache.getRecommendations();

        // Same cache-then-table pattern as getChoiceArticles, with an empty list returned as null.
        if (recs == null || recs.size() <= 0) {
            // 从数据库里获取
            recs = TableRecommendations.instance().getRecommendationInfos(mDatabaseManager);
            mDataCache.setRecommendationsCache(recs);
        }

        if (recs != null && recs.size() <= 0) {
            recs = null;
        }

        return recs;
    }

    /**
     * 请求杂志列表。
     * @param pageSize
     * @param current
     * @param maxDate
     * @return
     */
    public int requestMagazineList(int pageSize, int current, long maxDate) {
        // The magazine table and cache are replaced only when the reply's max_date parameter is 0;
        // other pages reach receivers only.
        return mRPCClient.getMagazineList(pageSize, current, maxDate);
    }

    public int requestDownloadRankingList(int pageSize, int maxId) {
        // The stored ranking is replaced only when the reply's last_magazineId parameter is 0;
        // later pages reach receivers only.
        return mRPCClient.getDownloadRankingList(pageSize, maxId);
    }

    public int requestSpecialRecommendList() {
        // A successful reply replaces the special-recommend table and its cache; isSuc false
        // forces STATUS_SERVER_FALSE.
        return mRPCClient.getSpecialRecommendList();
    }

    /**
     * 请求专题精选详情（各期），结果的what为513。
     */
    public int requestSpecialRecommendDetailList(int cellId) {
        // onResponse caches the details under the reply's cell_id parameter before the handler
        // runs.
        return mRPCClient.getSpecialRecommendDetailList(cellId);
    }

    /**
     * 请求从广告进入的专题精选详情（各期），结果的what为514。
     */
    public int requestSpecialRecommendDetailListFromAD(int cellId) {
        // Shares its onResponse branch, and so its cache slot per cell id, with
        // requestSpecialRecommendDetailList.
        return mRPCClient.getSpecialRecommendDetailListFromAD(cellId);
    }

    /**
     * 获取专题精选详情缓存，没有时为null。
     */
    public List<SingleMagazineInfo> getSpecialRecommendDetailList(int cellId) {
        // Cache only, with no table fallback: a list exists only after a detail reply has arrived
        // in this process.
        return mDataCache.getSpecialRecommendDetailList(cellId);
    }

    /**
     * 用书架（下载记录）中的状态刷新各期的下载状态，返回同一个列表。
     */
    public List<SingleMagazineInfo> refreshMagazineListState(List<SingleMagazineInfo> list) {
        // Null in gives null out; otherwise the given items are changed in place and the same list
        // is returned.
        if (list == null) {
            return null;
        }
        for (SingleMagazineInfo info : list) {
            // One synchronized table query per item; items with no shelf record keep the values
            // they had.
            BookShelfMagazine bsm = getDownloadInfoFromDB(info.getItemId());
            if (bsm == null) {
                continue;
            }
            info.setCurrentState(bsm.getCurrentState());
            info.setCurrentTrialState(bsm.getCurrentTrialState());
            info.setCurrentSize(bsm.getCurrentSize());
            info.setTrialCurrentSize(bsm.getTrialCurrentSize());
            info.setDownloadProgress(bsm.getDownloadProgress());
            info.setTrialDownloadProgress(bsm.getTrialDownloadProgress());
            info.setFileName(bsm.getFileName());
            info.setTrialFileName(bsm.getTrialFileName());
            info.setCurPageCount(bsm.getCurPageCount());
            info.setTotalPageCount(bsm.getTotalPageCount());
            info.setDownloadPagesProgress(bsm.getDownloadPagesProgress());
            info.setPath(bsm.getPath());
            info.setFolder(bsm.getFolder());
            info.setLastReadTime(bsm.getLastReadTime());
            info.setLastReadPos(bsm.getLastReadPos());
        }
        return list;
    }

    /**
     * 请求所有杂志的子项。
     * @param id
     * @param json_data
     * @return
     */
    public int requestMagazineItems(int id, String json_data) {
        return mRPCClient.getMagazineItems(id, json_data);
    }

    public int subscribeItem(String userId, int mt_channel, int magazine_id, String app_area, float price) {
        return mRPCClient.subscribeItem(userId, mt_channel, magazine_id, app_area, price);
    }
    public int subscribeSeries(String userId, int mt_channel, int magazine_id){
        return mRPCClient.subscribeSeries(userId, mt_channel, magazine_id);
    }

    /**
     * 发起支付请求
     **/
    public int requestPay(String userName, String mobile, String itemName, String description, String body, int fee, String app_area, int magazineId, boolean isNew) {
        // The fee is sent as its decimal string, e.g. 300 becomes "300".
        return mRPCClient.requestPay(userName, mobile, itemName, description, body, String.valueOf(fee), app_area, magazineId, isNew);
    }

    public int queryPaymentState(String itemCode, int state, String app_area, String userName, String mobile, int receipId) {
        return mRPCClient.queryPaymentState(itemCode, state, app_area, userName, mobile, receipId);
    }

    public int requestFeedback(String message, String contact_information, String source) {
        return mRPCClient.requestFeedback(message, contact_information, source);
    }

    public int postBaiduPushParam(String appid, String user_id){
        return mRPCClient.postBaiduPushParam(appid, user_id);
    }
    public int postBaiduPushMessageReport(String messageIds, int user_id){
        return mRPCClient.postBaiduPushMessageReport(messageIds, user_id);
    }

    /**
     * 请求杂志的子项。
     * @param magazineId 杂志的id
     * @return 
     */
    public List<SingleMagazineInfo> getMagazineItems(int magazineId) {
        // Unlike the list getters above, only null counts as a miss, so a cached empty list is
        // returned as is and an empty table read is cached too.
        List<SingleMagazineInfo> items = mDataCache.getMagazineItems(magazineId);
        // 从缓存中获取
        if (items == null) {
            items = TableSingleMagazines.instance().getSingleMagazineInfos(mDatabaseManager,magazineId); // 从数据库里获取
            mDataCache.addMagazineItems(magazineId, items);
        }
        return items;
    }

    public void deleteMagazineItems(int magazineId) {
        // The cached items are cleared, both tables lose this magazine's rows, and removeMagazine
        // is then called on the cache for the same id.
        mDataCache.setMagazineItems(magazineId, null);
        TableSingleMagazines.instance().delete(mDatabaseManager, magazineId);
        TableSingleMagazineSubcriptionInfo.instance().delete(mDatabaseManager,magazineId);
        mDataCache.removeMagazine(magazineId);
    }
    
    public void updateSingleMagazineSubSate(SingleMagazineInfo singleMagazineInfo){
        if(singleMagazineInfo != null){
            // Updates the cached item and then its table row; null is ignored.
            mDataCache.updateSingleMagazineSubSate(singleMagazineInfo);
            TableSingleMagazines.instance().updateSingleMagazineInfo(mDatabaseManager, singleMagazineInfo);
        }
    }

    public List<MagazineSubcriptionInfo> getMagazineSubcriptionInfos(int magazineId) {
        // 从缓存中获取
        List<MagazineSubcriptionInfo> items = mDataCache.getMagazineSubscriptionInfos(magazineId);
        // As in getMagazineItems, only null is a miss; whatever the table returns is cached.
        if (items == null) {
            items = TableSingleMagazineSubcriptionInfo.instance().getMagazineSubcriptionInfos(mDatabaseManager,magazineId); // 从数据库里获取
            mDataCache.setMagazineSubscriptionInfos(magazineId, items);
        }
        return items;
    }

    public int requestUserVerify(String mobile, String userName) {
        return mRPCClient.requestUserVerify(mobile, userName);
    }
    public int requestCoopon(String mobile, String mobileId, String userName){
        return mRPCClient.requestCoopon(mobile, mobileId, userName);
    }

    public int requestArticleSourceProfileInfo(int admin_id) {
        // onResponse handles the reply as GetArticleSourceProfileRes and only forwards the
        // profile; nothing is cached or stored.
        return mRPCClient.getArticleSourceProfileInfo(admin_id);
    }

    
    /**
     * 远程请求回调。
     */
    @Override
    public void onResponse(int status, int requestCode, Bundle param, Object response) {
        // obtain can hand back a pooled Message, so obj is reset; codes whose branch sets nothing
        // forward null.
        Message msg = Message.obtain();
        msg.obj = null;
        m_log.print("response :request code --> " + requestCode + "; result --> " + status);
        // Each case casts the reply to the type for its code. For several list codes a reply with
        // isSuc false rewrites status to STATUS_SERVER_FALSE, which makes the handler skip its
        // cache step.
        switch (requestCode) {

            case 100:
                m_log.print(UtilsFor3SLog.printLog(1, "one channel article source list"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    boolean suc = ((GetChoiceArticlesRes) response).isSuc();
                    GetChoiceArticlesResBody resultData = ((GetChoiceArticlesRes) response).getResult();
                    if (suc && resultData != null) {
                        ArrayList<ArticleInfo> items = resultData.getItems();
                        long max_date = param.getLong("max_date", 0L);

                        // Only the first page (max_date 0) replaces the table, by delete then
                        // insert, so rows missing from the reply disappear; later pages go to
                        // receivers only.
                        if (items != null && max_date == 0L) {

                            TableChoiceArticles.instance().delete(mDatabaseManager);
                            TableChoiceArticles.instance().insert(mDatabaseManager, items, 0);
                        }
                        msg.obj = items;
                    } else {
                        // A null body with isSuc true keeps STATUS_OK but forwards null.
                        if (!suc) {
                            status = RPCClient.STATUS_SERVER_FALSE;
                        }
                        msg.obj = null;
                    }
                }
                break;

            case 101:

                m_log.print(UtilsFor3SLog.printLog(1, "article  details"));

                if (status == RPCClient.STATUS_OK && response != null) {
                    boolean suc = ((GetArticleDetailsRes) response).isSuc();
                    ArticleInfo articleInfo = ((GetArticleDetailsRes) response).getResult();
                    // The row for this id is deleted before inserting, so repeated fetches leave
                    // one row; the article is forwarded even when isSuc is false.
                    if (suc && articleInfo != null) {
                        TableArticlesDetails.instance().delete(mDatabaseManager, articleInfo.getArticleId());
                        TableArticlesDetails.instance().insert(mDatabaseManager, articleInfo);
                    }
                    msg.obj = articleInfo;
                }

                break;

            case 102:

                m_log.print(UtilsFor3SLog.printLog(1, "recommendations"));

                if (status == RPCClient.STATUS_OK && response != null) {
                    boolean suc = ((GetAdsRes) response).isSuc();
                    List<AdInfo> items = ((GetAdsRes) response).getResult();
                    // An unsuccessful or empty reply clears the table, so initDataCache finds no
                    // ads afterwards; the reply's items are forwarded either way.
                    if (suc && items != null && items.size() > 0) {
                        TableRecommendations.instance().delete(mDatabaseManager);

                        TableRecommendations.instance().insert(mDatabaseManager, items, 0);
                    } else {
                        TableRecommendations.instance().delete(mDatabaseManager);
                    }
                    msg.obj = items;
                }

                break;
            case 103:

                m_log.print(UtilsFor3SLog.printLog(1, "magazine  list"));

                if (status == RPCClient.STATUS_OK && response != null) {
                    boolean suc = ((GetMagazineListRes) response).isSuc();
                    GetMagazineListResBody resultData = ((GetMagazineListRes) response).getResult();
                    if (suc && resultData != null) {
                        ArrayList<MagazineInfo> items = resultData.getItems();
                        long max_date = param.getLong("max_date", 0L);

                        // Same first-page rule as choice articles: only max_date 0 replaces the
                        // magazine table.
                        if (items != null && max_date == 0L) {

                            TableMagazines.instance().delete(mDatabaseManager);
                            TableMagazines.instance().insert(mDatabaseManager, items, 0);
                        }
                        msg.obj = items;
                    } else {
                        if (!suc) {
                            status = RPCClient.STATUS_SERVER_FALSE;
                        }
                        msg.obj = null;
                    }
                }

                break;

            case 104:

                m_log.print(UtilsFor3SLog.printLog(1, "magazine all items"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    boolean suc = ((GetMagazineItemsRes) response).isSuc();

                    GetMagazineItemsRes resulte = (GetMagazineItemsRes) response;
                    List<SingleMagazineInfo> singleMagazines = null;
                    if (resulte.getResult() != null)
                        singleMagazines = resulte.getResult().getMagazineItems();
                    // Rows are written only for a non-empty list. The first item's magazine id
                    // keys both deletes, and subscription rows are deleted even when the reply has
                    // none, so both tables mirror the reply.
                    if (suc && singleMagazines != null) {
                        if (singleMagazines != null && singleMagazines.size() > 0) {
                            int magazine_id = singleMagazines.get(0).getMagazineId();
                            TableSingleMagazines.instance().delete(mDatabaseManager, magazine_id);
                            TableSingleMagazines.instance().insert(mDatabaseManager, singleMagazines, singleMagazines.size());
                            TableSingleMagazineSubcriptionInfo.instance().delete(mDatabaseManager,magazine_id);
                            List<MagazineSubcriptionInfo> subscriptionsInfos = resulte.getResult().getMagazineSubscription();
                            if (subscriptionsInfos != null && subscriptionsInfos.size() > 0) {
                                TableSingleMagazineSubcriptionInfo.instance().insert(mDatabaseManager,subscriptionsInfos, subscriptionsInfos.size());
                            }
                        }

                        msg.obj = resulte;
                    } else {
                        msg.obj = null;
                    }
                }

                break;

            case 106: // 支付回调
                m_log.print(UtilsFor3SLog.printLog(1, "buy single magazine"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    // Only the OrderInfo is forwarded; isSuc is not consulted.
                    OrderInfo resultData = ((SubscribeMagazineRes) response).getResult();

                    msg.obj = resultData;
                }

                break;
                
            case 107: // 综合支付回调
                m_log.print(UtilsFor3SLog.printLog(1, "order magazine"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    OrderInfo resultData = ((SubscribeMagazineRes) response).getResult();

                    msg.obj = resultData;
                }

                break;

            case 108:
                m_log.print(UtilsFor3SLog.printLog(1, "request pay"));
                // Forwards the raw reply; the same param Bundle is attached again at the end for
                // every code.
                msg.obj = response;
                msg.setData(param);
                break;
            case 109:
                m_log.print(UtilsFor3SLog.printLog(1, "query payment state"));
                msg.obj = response;

                break;

            case 110:

                m_log.print(UtilsFor3SLog.printLog(1, "app version"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    GetAppVersionResBody resultData = ((GetAppVersionRes) response).getResult();
                    // The URL is normalised before forwarding; a null body is forwarded as null.
                    if (resultData != null)
                        resultData.setUrl(CommonUtils.getValidItemUrl(mContext, resultData.getUrl()));
                    msg.obj = resultData;
                }
                break;
                
            case 111:
                m_log.print(UtilsFor3SLog.printLog(1, "search magazine"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    boolean suc = ((GetMagazineListRes) response).isSuc();
                    GetMagazineListResBody resultData = ((GetMagazineListRes) response).getResult();
                    // Search results are only forwarded, never stored, so they do not touch the
                    // cached magazine list.
                    if (suc && resultData != null) {
                        ArrayList<MagazineInfo> items = resultData.getItems();
                        msg.obj = items;
                        msg.setData(param);
                    } else {
                        msg.obj = null;
                    }
                }
                break;
                
            case 112:
                msg.obj = response;
                break;
                
            case 113:
                m_log.print(UtilsFor3SLog.printLog(1, "get push messages"));
                msg.obj = response;
                break;
                
            case 114:
                m_log.print(UtilsFor3SLog.printLog(1, "get my order list"));
                msg.obj = response;
                break;
                
            case 115:
                m_log.print(UtilsFor3SLog.printLog(1, "get my bought magazine list"));
                msg.obj = response;
                break;
                
            case 116: // 将下载完成的数据传送到服务器
                m_log.print(UtilsFor3SLog.printLog(1, "download completed send to server"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    // The server returns the item id it recorded; that pending record (type 0 in
                    // TableDownloadToServer) is deleted so getDownloadCompletedInfoList no longer
                    // lists it.
                    int resutl_item_id = ((PostDownloadToServerRes) response).getResult();
                    deleteDownloadCompletedInfo(resutl_item_id);
                    msg.obj = resutl_item_id;
                }
                break;
                
            case 117: // 注册码验证
                m_log.print(UtilsFor3SLog.printLog(1, "user verify"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    msg.obj = ((UserVerifyRes) response).getResult();
                }
                break;
                
            case 118: // 代金券
                m_log.print(UtilsFor3SLog.printLog(1, "coopon"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    msg.obj = response;
                }
                break;
                 
            case 119: // 杂志VIP价格列表
                m_log.print(UtilsFor3SLog.printLog(1, "magazine vip prices"));
                if (status == RPCClient.STATUS_OK && response != null) {
                      List<VipPrice> resultData = ((GetVipPrices)response).getResult();
                      msg.obj = resultData;
                  }
                break;
                 
            case 120: // 杂志VIP状态
                m_log.print(UtilsFor3SLog.printLog(1, "magazine vip summary"));
                if (status == RPCClient.STATUS_OK && response != null) {
                      VipSummary resultData = ((GetVipSummary)response).getResult();
                      msg.obj = resultData;
                  }
                break;
             
            case 121: // 杂志VIP订阅
                m_log.print(UtilsFor3SLog.printLog(1, "magazine vip order"));
                if (status == RPCClient.STATUS_OK && response != null) {
                      VipOrder resultData = ((PostVipOrderRes)response).getResult();
                      msg.obj = resultData;
                  }
                break;
             
            case 122: // 动态配置
                m_log.print(UtilsFor3SLog.printLog(1, "dynamicconfig config"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    // Receivers get the DynamicConfigsBody; the handler stores its config list.
                    DynamicConfigsBody resultData = ((GetConfigsRes)response).getResult();
                      msg.obj = resultData;
                  }
                break;
             
            case 123:
                if (status == RPCClient.STATUS_OK && response != null) {
                      msg.obj = response;
                  }
                break;
                
            case 124: // 周期订阅
                m_log.print(UtilsFor3SLog.printLog(1, "magazine subscribe"));
                msg.obj = response;
                break;
                
            case 125: // 取消周期订阅
                m_log.print(UtilsFor3SLog.printLog(1, "magazine cancel subscribe"));
                msg.obj = response;
                break;
                
            case 126: // 杂志下载排行
                m_log.print(UtilsFor3SLog.printLog(1, "magazine  download  ranking  list"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    boolean suc = ((GetDownloadRankingListRes) response).isSuc();
                    GetDownloadRankingListResBody resultData = ((GetDownloadRankingListRes) response).getResult();
                    if (suc && resultData != null) {
                        ArrayList<MagazineInfo> magzines = resultData.getItems();

                        if (magzines != null) {
                            // The ranking pages by last_magazineId instead of max_date; 0 replaces
                            // the stored list.
                            int last_magazineId = param.getInt("last_magazineId", 0);
                            if (0 == last_magazineId) {
                                TableDownloadRanking.instance().delete(mDatabaseManager);
                                TableDownloadRanking.instance().insert(mDatabaseManager, magzines, 0);
                            }

                        }
                        msg.obj = magzines;
                    } else {
                        if (!suc) {
                            status = RPCClient.STATUS_SERVER_FALSE;
                        }
                        msg.obj = null;
                    }
                }
                break;
                
            case 127: // 将已购买完成的数据传送到服务器
                m_log.print(UtilsFor3SLog.printLog(1, "bought completed send to server "));
                if (status == RPCClient.STATUS_OK && response != null) {
                    int resutl_item_id = ((PostFinishBuyToServerRes) response).getResult();
                    // Same as the download-completed branch, but removes the type 1 record used by
                    // the finish-buy queue.
                    deleteFinishBuyManagzineInfo(resutl_item_id);
                    msg.obj = resutl_item_id;
                }
                break;
                
            case 128: // 点击下载接口
                m_log.print(UtilsFor3SLog.printLog(1, "click  download  event"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    ((PostClickDownloadRes) response).getResult();
                    msg.obj = response;
                }
                break;

            case 129: // 点击banner接口
                m_log.print(UtilsFor3SLog.printLog(1, "click  ad  event"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    ((PostClickBannerRes) response).getResult();
                    msg.obj = response;
                }
                break;

            case 130: // 提交位置信息
                m_log.print(UtilsFor3SLog.printLog(1, "post Location Info"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    ((PostLocationInfoRes) response).getResult();
                    // A successful post records in Configs that the location was sent.
                    Configs.setIsLocated(MixPlayerApplication.getInstance(), true);
                    msg.obj = response;
                }
                break;

            case 131: // 杂志特选列表
                m_log.print(UtilsFor3SLog.printLog(1, "magazine  special  recommend"));
                if (status == RPCClient.STATUS_OK && response != null) {
                      boolean suc = ((GetSpecialRecommendListRes)response).isSuc();
                      List<MagazineInfo> magazine = ((GetSpecialRecommendListRes)response).getResult();
                      // Here isSuc false forces STATUS_SERVER_FALSE even when a list came back.
                      if(suc){
                          if (magazine != null) {
                              TableSpecialRecommend.instance().delete(mDatabaseManager);
                              TableSpecialRecommend.instance().insert(mDatabaseManager, magazine, 0);
                          }
                          msg.obj = magazine;
                      }else{
                          status = RPCClient.STATUS_SERVER_FALSE;
                          msg.obj = null;
                      }
                    }
                break;

            case 132:// 文章频道列表
                m_log.print(UtilsFor3SLog.printLog(1, "article category"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    ((GetArticleCategoryRes)response).isSuc();
                    List<ArticleCategory> articleCategories = ((GetArticleCategoryRes)response).getResult();
                    // Any non-null list replaces the category table, whatever isSuc reports; the
                    // handler then caches it and rewrites each category's channel rows.
                    if (articleCategories != null) {
                        TableArticleCategory.instance().delete(mDatabaseManager);
                        TableArticleCategory.instance().insert(mDatabaseManager, articleCategories);
                    }
                    msg.obj = articleCategories;

                }
                break;

            case 133:// 文章源列表
                m_log.print(UtilsFor3SLog.printLog(1, "article category"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    boolean suc=((GetArticleSourceListRes)response).isSuc();
                    GetArticleSourceListBodyRes resultData = ((GetArticleSourceListRes)response).getResult();
                    if(suc && resultData!=null) {
                        List<ArticleChannel> information = resultData.getItems();
                        if (information != null && information.size() > 0) {
                            // Every channel is stamped with the category id from the request (-1
                            // if absent) before storing, so its rows can later be deleted per
                            // category.
                            int articleCategoryId = param.getInt("article_channel_id", -1);
                            for (ArticleChannel item : information) {
                                item.setArticleCategoryId(articleCategoryId);
                            }
                            long max_date = param.getLong("max_date", 0L);
                            if (max_date == 0L) {
                                TableArticleChannel.instance().delete(mDatabaseManager,articleCategoryId);
                                TableArticleChannel.instance().insert(mDatabaseManager, information, 0);
                            }
                            // An empty list leaves msg.obj null while status stays STATUS_OK.
                            msg.obj = information;
                        }
                    }else{
                        if (!suc) {
                            status = RPCClient.STATUS_SERVER_FALSE;
                        }
                        msg.obj = null;
                    }
                }
                break;
            case 134: // 判断手机的屏幕宽度
                if (status == RPCClient.STATUS_OK && response != null) {
                    DynamicConfigsBody resultData = ((GetConfigsRes) response).getResult();
                    if (resultData != null) {
                        // A non-zero server device type always wins. Otherwise a type already
                        // stored is kept, and only when none is stored (0) does deviceSize decide:
                        // above 8 gives 1, else 2, e.g. 10 gives 1 and 8 gives 2. The same
                        // fallback runs for a null body and a failed request, so a non-zero type
                        // is stored afterwards in every case.
                        if (resultData.getDeviceType() != 0) {
                            Configs.setDeviceType(mContext, resultData.getDeviceType());
                        } else {
                            if (Configs.getDeviceType(mContext) == 0) {
                                if (CommonUtils.deviceSize(mContext) > 8) {
                                    Configs.setDeviceType(mContext, 1);
                                } else {
                                    Configs.setDeviceType(mContext, 2);
                                }
                            }
                        }
                    } else {
                        if (Configs.getDeviceType(mContext) == 0) {
                            if (CommonUtils.deviceSize(mContext) > 8) {
                                Configs.setDeviceType(mContext, 1);
                            } else {
                                Configs.setDeviceType(mContext, 2);
                            }
                        }
                    }
                } else {
                    if (Configs.getDeviceType(mContext) == 0) {
                        if (CommonUtils.deviceSize(mContext) > 8) {
                            Configs.setDeviceType(mContext, 1);
                        } else {
                            Configs.setDeviceType(mContext, 2);
                        }
                    }
                }
                break;
            case 500://request feedback
                m_log.print(UtilsFor3SLog.printLog(1, "feedback"));
                if (status == RPCClient.STATUS_OK && response != null) {
                      // Receivers get only the reply's message string.
                      String code = ((PostFeedbackRes)response).getMessage();
                      msg.obj = code;
                  }
                break;
            case 501:
                m_log.print(UtilsFor3SLog.printLog(1, "baidu push bind"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    msg.obj = response;
                  }
                break;
            case 502:
                m_log.print(UtilsFor3SLog.printLog(1, "baidu push message report"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    msg.obj = response;
                  }
                break;
            case 503:
                m_log.print(UtilsFor3SLog.printLog(1, "channel config"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    boolean suc = ((GetNoneGategoryArticlesRes) response).isSuc();
                      ChannelCategoryBean dynaBean = ((GetNoneGategoryArticlesRes) response).getResult();
                    if (suc && dynaBean!=null) {
                        long max_date = param.getLong("max_date", 0L);
                        // Only the first page replaces the stored bean, which
                        // getFeatureTopCategory reads on a cache miss.
                        if ( max_date == 0L) {
                            TableArticleCategoryBase.instance().delete(mDatabaseManager);
                            TableArticleCategoryBase.instance().insert(mDatabaseManager, dynaBean, 0);
                        }
                        msg.obj = dynaBean;
                    } else {
                        if (!suc) {
                            status = RPCClient.STATUS_SERVER_FALSE;
                        }
                        msg.obj = null;
                    }
                }
                break;
            case 504:
                m_log.print(UtilsFor3SLog.printLog(1, "source my subscription"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    boolean suc=((GetSubArticlesRes)response).isSuc();
                    GetSubArticlesResBody resultData=((GetSubArticlesRes)response).getResult();
                    if (suc && resultData!=null) {
                        ArrayList<ArticleInfo> articleInfos = resultData.getItems();
                        long max_date = param.getLong("max_date", 0L);
                        // The first page replaces the subscription-article table and featured
                        // cache slot 1, the slot getArticleFeaturedList(1, false) reads.
                        if (max_date == 0L) {
                            TableSubArticleBase.instance().delete(mDatabaseManager);
                            TableSubArticleBase.instance().insert(mDatabaseManager, articleInfos, 0);
                            mDataCache.setFeaturedArticlesCache(1, articleInfos, false);
                        }
                        msg.obj = articleInfos;
                    } else {
                        if (!suc) {
                            status = RPCClient.STATUS_SERVER_FALSE;
                        }
                        msg.obj = null;
                    }
                }
                break;

            case 505: // 热点
                m_log.print(UtilsFor3SLog.printLog(1, "article list all"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    boolean suc=((GetLooksArticlesRes)response).isSuc();
                    GetLooksArticlesResBody resultData=((GetLooksArticlesRes)response).getResult();
                    if (suc && resultData!=null) {
                        ArrayList<ArticleInfo> articlesInfo = resultData.getItems();
                        long max_date = param.getLong("max_date", 0L);
                        // The first page also refreshes the widget table with the same articles
                        // and featured slot 2; the handler additionally sets the looks cache used
                        // by getLooksFeaturedList.
                        if (max_date == 0L) {
                            TableLooksArticleBase.instance().delete(mDatabaseManager);
                            TableLooksArticleBase.instance().insert(mDatabaseManager, articlesInfo, 0);
                            // 用于桌面widget--小排版缓存
                            TableWidgetChoiceArticles.instance().delete(mDatabaseManager);
                            TableWidgetChoiceArticles.instance().insert(mDatabaseManager, articlesInfo, 0);
                            mDataCache.setFeaturedArticlesCache(2, articlesInfo, false);
                        }
                        msg.obj = articlesInfo;
                    } else {
                        if (!suc) {
                            status = RPCClient.STATUS_SERVER_FALSE;
                        }
                        msg.obj = null;
                    }
                }
                break;

            case 506: // 今日推荐
                m_log.print(UtilsFor3SLog.printLog(1, "today recommand  article  list"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    boolean suc=((GetRecommendArticlesRes)response).isSuc();
                    GetRecommendArticlesResBody resultData=((GetRecommendArticlesRes)response).getResult();
                    if (suc && resultData!=null) {
                        ArrayList<ArticleInfo> articleInfos = resultData.getItems();
                        long max_date = param.getLong("max_date", 0L);
                        // The first page replaces the recommendation table and featured slot 3.
                        if (max_date == 0L) {
                            TableRecArticleBase.instance().delete(mDatabaseManager);
                            TableRecArticleBase.instance().insert(mDatabaseManager, articleInfos, 0);
                            mDataCache.setFeaturedArticlesCache(3, articleInfos, false);
                        }
                        msg.obj = articleInfos;
                    } else {
                        if (!suc) {
                            status = RPCClient.STATUS_SERVER_FALSE;
                        }
                        msg.obj = null;
                    }
                }
                break;
            case 507: // 管理员
                m_log.print(UtilsFor3SLog.printLog(1, "one user article source list"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    boolean suc=((GetAdminArticlesRes)response).isSuc();
                    GetAdminArticlesResBody resultData=((GetAdminArticlesRes)response).getResult();
                    if (suc && resultData!=null) {
                        // The admin id comes from the request Bundle; without it (-1) nothing is
                        // stored and msg.obj stays null while status is STATUS_OK.
                        int adminID=param.getInt("adminFeatured",-1);
                        if(adminID!=-1){
                            ArrayList<ArticleInfo> articlesInfo = resultData.getItems();
                            long max_date = param.getLong("max_date", 0L);
                            if (max_date == 0L) {
                                // Rows are replaced only for this admin id, while cache slot 6 is
                                // written with isAdmin false and is not keyed by the admin id.
                                TableAdminArticleBase.instance().delete(mDatabaseManager, adminID);
                                TableAdminArticleBase.instance().insert(mDatabaseManager, articlesInfo, 0);
                                mDataCache.setFeaturedArticlesCache(6, articlesInfo, false);
                            }
                            msg.obj = articlesInfo;
                        }
                    } else {
                        if (!suc) {
                            status = RPCClient.STATUS_SERVER_FALSE;
                        }
                        msg.obj = null;
                    }
                }
                break;
            case 508:
                m_log.print(UtilsFor3SLog.printLog(1, "article source profile info"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    boolean suc=((GetArticleSourceProfileRes)response).isSuc();
                    ArticleSourceProfileInfo articleSourceProfileInfo = ((GetArticleSourceProfileRes)response).getResult();
                    if (suc && articleSourceProfileInfo!=null) {
                          msg.obj = articleSourceProfileInfo;
                      } else {
                        if (!suc) {
                            status = RPCClient.STATUS_SERVER_FALSE;
                        }
                          msg.obj = null;
                      }
                  }
                break;
            case 513: // 专题精选详情
            case 514: // 从广告进入的专题精选详情
                m_log.print(UtilsFor3SLog.printLog(1, "special recommend detail"));
                if (status == RPCClient.STATUS_OK && response != null) {
                    List<SingleMagazineInfo> details = ((GetSpecialRecommendDetailRes) response).getResult();
                    if (details != null) {
                        // Cached here in onResponse rather than in the handler; getInt returns 0
                        // if cell_id is missing from the Bundle.
                        mDataCache.setSpecialRecommendDetailList(param.getInt("cell_id"), details);
                    }
                }
                // The raw reply is forwarded whatever the status.
                msg.obj = response;
                break;
            case 509:
                m_log.print(UtilsFor3SLog.printLog(1, "source add subscription"));
                msg.obj = response;
                break;
            case 510:
                m_log.print(UtilsFor3SLog.printLog(1, "source cancel subscription"));
                msg.obj = response;
                break;
        }

        // Every branch ends here: the code, the possibly rewritten status and the original request
        // Bundle travel with the message, and sendMessage queues it for mHandler, whose thread
        // does the caching and the broadcast.
        msg.what = requestCode;
        msg.arg1 = status;
        msg.setData(param);
        mHandler.sendMessage(msg);
    }

    // ==================================================================
    // 事件，消息系统

    /**
     * 监听接口
     */
    public interface OnMessageListener {
        /**
         * Called on mHandler's thread for every reply, with no filtering, so each receiver checks
         * message.what itself.
         */
        void onMessage(Message message);
    }

    /**
     * 所有处理消息的接收器集合
     */
    private Map<Object, OnMessageListener> mMessageReceiver = new ConcurrentHashMap<Object, OnMessageListener>();
    
    /**
     * The first receiver under a tag wins; a new one under the same tag is ignored until
     * unregisterReceiver. ConcurrentHashMap rejects null, so a null tag or receiver throws
     * NullPointerException.
     */
    public void registerReceiver(Object tag, OnMessageListener receiver) {
        if (!mMessageReceiver.containsKey(tag)) {
            mMessageReceiver.put(tag, receiver);
        }
    }

    public void unregisterReceiver(Object tag) {
        // An unknown tag is a no-op; a null tag throws NullPointerException.
        mMessageReceiver.remove(tag);
    }

    /**
     * Iteration over the concurrent map's values is weakly consistent, so a receiver may
     * unregister itself or others during dispatch without an exception. Returns true when any
     * receiver was registered at the check, false otherwise.
     */
    public boolean sendMessge(Message message) {
        boolean sendFlag = false;
        Collection<OnMessageListener> collection = mMessageReceiver.values();
        if (collection != null && !collection.isEmpty()) {
            Iterator<OnMessageListener> it = collection.iterator();
            while (it.hasNext()) {
                OnMessageListener listener = it.next();
                if (listener != null) {
                    listener.onMessage(message);
                }
            }
            sendFlag = true;
        }
        return sendFlag;
    }
    
    
    /******************************************************************************/
    public List<MagazineInfo> getMagazineInfos() {
        // 从缓存中获取
        List<MagazineInfo> magazines = mDataCache.getMagazineList();

        // Same cache-then-table pattern as getChoiceArticles.
        if (magazines == null || magazines.size() <= 0) {
            // 从数据库里获取
            magazines = TableMagazines.instance().getMagazineInfos(mDatabaseManager);
            mDataCache.setMagazineListCache(magazines);
        }

        if (magazines != null && magazines.size() <= 0) {
            magazines = null;
        }

        return magazines;
    }

    /**
     * Synchronized like the other bookshelf writers; updates the cached open info, then the table
     * row.
     */
    public synchronized void updateOpenMagazineInfos(OpenMagazineInfo omi) {
        if (omi != null) {
            mDataCache.updateMagazineOpenInfo(omi);
            TableBookShelf.instance().updateOpenMagazineInfo(mDatabaseManager, omi);
        }
    }

    public List<MagazineInfo> getDownLoadRankingInfos() {
        List<MagazineInfo> magazines = mDataCache.getDownloadRankingList();

        if (magazines == null || magazines.size() <= 0) {
            magazines = TableDownloadRanking.instance().getDownloadRankingInfos(mDatabaseManager);
            mDataCache.setDownloadRankingListCache(magazines);
        }

        if (magazines != null && magazines.size() <= 0) {
            magazines = null;
        }

        return magazines;
    }

    public List<MagazineInfo> getSpecialRecommendMagazineInfos() {
        List<MagazineInfo> magazines = mDataCache.getSpecialRecommendMagazineList();

        if (magazines == null || magazines.size() <= 0) {
            magazines = TableSpecialRecommend.instance().getSpecialRecommendInfos(mDatabaseManager);
            mDataCache.setSpecialRecommendMagazineListCache(magazines);
        }

        if (magazines != null && magazines.size() <= 0) {
            magazines = null;
        }

        return magazines;
    }

    public List<BookShelfMagazine> getBookShelfMagazineInfos() {
        List<BookShelfMagazine> magazines = mDataCache.getBookShelfMagazineList();

        // This list also backs getMagazineByBookId in the download callbacks, so an empty shelf
        // costs a table read per callback.
        if (magazines == null || magazines.size() <= 0) {
            magazines = TableBookShelf.instance().getBookShelfMagazineInfos(mDatabaseManager,false);
            mDataCache.setBookShelfMagazineListCache(magazines);
        }

        if (magazines != null && magazines.size() <= 0) {
            magazines = null;
        }

        return magazines;
    }

    public List<ArticleCategory> getArticleCategoryInfos() {
        List<ArticleCategory> magazines = mDataCache.getArticleCategoryList();

        // On a miss each category gets its channels through getArticleChannelList, which may
        // itself read the table, before the list is cached.
        if (magazines == null || magazines.size() <= 0) {
            // 从数据库里获取
            magazines = TableArticleCategory.instance().getArticleCategoryInfos(mDatabaseManager);
            if (magazines != null)
                for (ArticleCategory item : magazines) {
                    List<ArticleChannel> row = getArticleChannelList(item.getChannelId());
                    if (row != null && row.size() > 0) {
                        item.setSourceList(row);
                    }
                }

            mDataCache.setArticleCategoryListCache(magazines);
        }

        if (magazines != null && magazines.size() <= 0) {
            magazines = null;
        }

        return magazines;
    }
    
    public ArticleCategory getArticleCategoryInfo(int channelId) {
        // Cache only: answers from the cached category list for this channel id, with no table
        // fallback.
        return mDataCache.getArticleCategoryFromCache(channelId);
    }

    public void deleteBookShelfMagazine(BookShelfMagazine bfm) {
        if (bfm != null) {
            // The cache entry is removed only when the table delete reports success, keeping the
            // two in step.
            boolean flag = TableBookShelf.instance().delete(mDatabaseManager, bfm);
            if (flag) {
                mDataCache.removeBookShelfMagazine(bfm);
            }
        }
    }

    public void deleteBookShelfMagazineList(List<BookShelfMagazine> list) {
        if (list != null) {
            for (BookShelfMagazine object : list) {
                // Deletes one at a time; a failed delete on one item does not stop the rest.
                deleteBookShelfMagazine(object);
            }
        }
    }

    public void removeMagazineInTask(BookShelfMagazine bookShelfMagazine, DownloadService.SimpleBinder msimpleBinder, int state, boolean isManual) {
        // The record must not be null. Its new state is stored before the binder's task, keyed by
        // the normalised online URL, is removed.
        bookShelfMagazine.setCurrentState(state);
        updateOrInsertDownloadInfo(bookShelfMagazine);
        if (msimpleBinder != null) {
            String validUrl = CommonUtils.getValidItemUrl(MixPlayerApplication.getInstance(), bookShelfMagazine.getOnlineMixPath());
            msimpleBinder.removeTask(validUrl);
        }
        // A manual removal also cancels DownloadManager's current book-resource download.
        if(isManual){
            DownloadManager DLManager = DownloadManager.getInstance();
            DLManager.cancleCurBookResDownload();
        }
    }
    public void adjustTasksQueue(BookShelfMagazine bookShelfMagazine, DownloadService.SimpleBinder msimpleBinder){
        if (msimpleBinder != null) {
            // Uses the same normalised URL key as addMagazineInTask, so the binder can find the
            // queued task.
            String validUrl = CommonUtils.getValidItemUrl(MixPlayerApplication.getInstance(), bookShelfMagazine.getOnlineMixPath());
            msimpleBinder.adjustTasksQueue(validUrl,bookShelfMagazine);
        }
    }
    public void addMagazineInTask(BookShelfMagazine bookShelfMagazine, DownloadService.SimpleBinder msimpleBinder) {
        // State 12 is stored before queueing, so the shelf record exists while the binder is
        // called.
        bookShelfMagazine.setCurrentState(12);
        updateOrInsertDownloadInfo(bookShelfMagazine);
        if (msimpleBinder != null) {
            String validUrl = CommonUtils.getValidItemUrl(MixPlayerApplication.getInstance(), bookShelfMagazine.getOnlineMixPath());
            // A 1005 result shows the not-enough-space message and sets the record back to state
            // 11.
            if(1005 == msimpleBinder.putDownloadTask(validUrl, bookShelfMagazine)){
                Toast.makeText(MixPlayerApplication.getInstance(), MixPlayerApplication.getInstance().getString(R.string.space_not_enough_common), Toast.LENGTH_LONG).show();
                bookShelfMagazine.setCurrentState(11);
                updateOrInsertDownloadInfo(bookShelfMagazine);
            }
        }
    }
    public boolean downLoadMagazineResourcePackage(Context context, String mixUrl, BookShelfMagazine bookShelfMagazine) {
            PublicationEntity book = DownloadManager.getPublicationEntity(bookShelfMagazine.getFolder(),
                    bookShelfMagazine.getPath(), bookShelfMagazine.getFolder());
            if (book != null) {
                DownloadManager.startBookResDownload(context, book, mixUrl.substring(0,mixUrl.lastIndexOf(File.separator)+1));
            } else {
                // When no entity can be built, the user is told, the record is set to state 8 and
                // stored, and false is returned.
                Toast.makeText(context, context.getString(R.string.tips_download_page_res_error), Toast.LENGTH_LONG).show();
                bookShelfMagazine.setCurrentState(8);
                updateOrInsertDownloadInfo(bookShelfMagazine);
                return false;
            }
        return true;
    }


    public int requestRecommendArticles(int page_size, int page_index, long maxDate) {
        return mRPCClient.getRecommendArticles(page_size, page_index, maxDate);
    }

    public int requestSubArticles(int page_size, int page_index, long maxDate) {
        // The stored user id is taken from Configs, as in the two source subscription calls below.
        return mRPCClient.getSubArticles(Configs.getUserId(mContext), page_size, page_index, maxDate);
    }

    public int requestSourceSub(int id) {
        return mRPCClient.addSubsource(Configs.getUserId(mContext), id);
    }

    public int requestSourceCancel(int id) {
        return mRPCClient.cancelSubsource(Configs.getUserId(mContext), id);
    }
    
    public int requestChannelArticles(int admin_id, int page_size, int page_index, long maxDate) {
        return mRPCClient.getArticlesByAdminID(admin_id, page_size, page_index, maxDate);
    }

    /**
     * When isAdmin is true, articleFeatureType is passed to the DAO as its second argument;
     * otherwise types 1 to 3 pick the table through getTableBase. Empty results come back as null.
     */
    public List<ArticleInfo> getArticleFeaturedList(int articleFeatureType, boolean isAdmin) {
        // 从缓存中获取
        List<ArticleInfo> articles = mDataCache.getFeaturedArticlesCache(articleFeatureType, isAdmin);

        if (articles == null || articles.size() <= 0) {
            IArticleDao articleDao = getTableBase(articleFeatureType, isAdmin);
            if (articleDao != null) {
                // 从数据库里获取
                if (isAdmin) {
                    articles = articleDao.getArticleInfos(mDatabaseManager, articleFeatureType);
                } else {
                    articles = articleDao.getArticleInfos(mDatabaseManager);
                }
                mDataCache.setFeaturedArticlesCache(articleFeatureType, articles, isAdmin);
            }
        }
        if (articles != null && articles.size() <= 0) {
            articles = null;
        }
        return articles;
    }

    private IArticleDao getTableBase(int articleFeatureType, boolean isAdmin) {

        // Admin lists always use the admin table; otherwise 1 maps to subscription, 2 to looks and
        // 3 to recommendation articles, the same slots onResponse fills.
        if (isAdmin) {
            articleDao = TableAdminArticleBase.instance();
        } else {
            if (1 == articleFeatureType) {
                articleDao = TableSubArticleBase.instance();
            } else if (2 == articleFeatureType) {
                articleDao = TableLooksArticleBase.instance();
            } else if (3 == articleFeatureType) {
                articleDao = TableRecArticleBase.instance();
            }
        }

        return articleDao;

    }
    
    /**
     * Synchronized on this instance, like updateOrInsertDownloadInfo, so a read never interleaves
     * with a write made through these methods.
     */
    public synchronized BookShelfMagazine getDownloadInfoFromDB(int itemId) {
        return TableBookShelf.instance().getDowLoadInfo(mDatabaseManager, itemId);
    }
    public synchronized boolean updateOrInsertDownloadInfo(BookShelfMagazine downloadInfo) {
        boolean result = false;
        if (downloadInfo != null) {
            int flag = TableBookShelf.instance().updateOrInsert(mDatabaseManager, downloadInfo);
            // Results 1 and 2 both count as success and refresh the cache entry; any other value
            // leaves the cache as is and returns false.
            if (flag == 1 || flag == 2) {
                mDataCache.addBookShelfMagazine(downloadInfo);
                result = true;
            }
        }
        return result;
    }

    public int requestNoneCategoryArticles(int page_size, int page_index, long maxDate) {

        // The reply's bean is what getFeatureTopCategory builds its fixed entries from.
        return mRPCClient.getNoneGategoryArticles(page_size, page_index, maxDate);
    }

    public int requestLooksArticles(int page_size, int page_index, long maxDate) {
        return mRPCClient.getLooksArticles(page_size, page_index, maxDate);
    }

    public List<ArticleChannel> getFeatureTopList() {
        // Same result as getFeatureTopCategory.
        return getFeatureTopCategory();
    }

    public List<ArticleChannel> getFeatureTopCategory() {
        List<ArticleChannel> morinatcles = mDataCache.getFeatureTopCategory();
        // On a miss the stored bean is turned into the fixed entries and cached; with no stored
        // bean the cache is left alone and the result is null.
        if (morinatcles == null || morinatcles.size() <= 0) {
            ChannelCategoryBean noneCategoryArticleList = TableArticleCategoryBase.instance().getArticleInfos(mDatabaseManager);
            if (noneCategoryArticleList != null) {
                // The return value must be used, because initNoneCategoryArticle replaces a null
                // or empty list with a new one.
                morinatcles = initNoneCategoryArticle(morinatcles, noneCategoryArticleList);
                mDataCache.setFeatureTopCategory(morinatcles);
            }
        }
        if (morinatcles != null && morinatcles.size() <= 0) {
            morinatcles = null;
        }
        return morinatcles;
    }

    public List<ArticleInfo> getLooksFeaturedList() {
        // 从缓存中获取
        List<ArticleInfo> articles = mDataCache.getLooksFeatureCache();

        if (articles == null || articles.size() <= 0) {
            // 从数据库里获取
            articles = TableLooksArticleBase.instance().getArticleInfos(mDatabaseManager);
            mDataCache.setLooksFeatureCache(articles);
        }

        if (articles != null && articles.size() <= 0) {
            articles = null;
        }

        // Reverses the list object itself rather than a copy.
        if (articles != null) {
            Collections.reverse(articles);
        }
        return articles;
    }

    public List<ArticleChannel> getArticleHistoryList() {
        // 从数据库里获取
        List<ArticleChannel> articleHistory = TableArticleHistory.instance().getArticleHistoryInfos(mDatabaseManager);
        mDataCache.setArticleHistoryCache(articleHistory);
        return articleHistory;
    }

    public List<ArticleChannel> getArticleHistoryList(int size) {
        // 从数据库里获取
        if (size < 0) {
            return null;
        }
        List<ArticleChannel> articleHistory = TableArticleHistory.instance().getArticleHistoryInfos(mDatabaseManager, size);

        mDataCache.setArticleHistoryCache(articleHistory);
        return articleHistory;
    }

    public void addArticleHistory(ArticleChannel info) {
        // Changes the caller's object: category id 1 and the current time are set before the
        // upsert.
        info.setArticleCategoryId(1);
        info.setCreated_date(System.currentTimeMillis());
        int result = insertOrUpdateArticleHistory(info);
        // A 0 result from the upsert leaves the history cache untouched.
        if (result != 0) {
            mDataCache.addArticleHistoryCache(info);
        }
    }
    public List<ArticleChannel> getArticleChannelList(int id) {
        // 从缓存中获取
        List<ArticleChannel> channels = mDataCache.getArticleChannelList(id);
        // Same cache-then-table pattern, keyed by category id.
        if (channels == null || channels.size() <= 0) {
            channels = TableArticleChannel.instance().getArticleChannelInfos(mDatabaseManager, id);
            mDataCache.setArticleChannelListCache(id, channels);
        }

        if (channels != null && channels.size() <= 0) {
            channels = null;
        }
        return channels;
    }
    public void deleteArticleChannelByAdminId(int articleCategoryId, int adminId){
        List<ArticleChannel> channels = getArticleChannelList(articleCategoryId);
        if(channels != null){
            // Removes the first channel with this admin id from the list getArticleChannelList
            // returned; the break ends the loop right after the removal, avoiding the
            // ConcurrentModificationException that continuing a for-each over a changed list would
            // raise.
            for(ArticleChannel channel : channels){
                if(channel.getAdminId() == adminId){
                    channels.remove(channel);
                    break;
                }
            }
        }
        // The changed list is put back on the matching category, then both caches are rewritten.
        List<ArticleCategory> magazines = getArticleCategoryInfos();
        if (magazines != null){
            for (ArticleCategory item : magazines) {
                if(item.getChannelId() == articleCategoryId){
                    item.setSourceList(channels);
                }
            }
        }
        mDataCache.setArticleCategoryListCache(magazines);
        mDataCache.setArticleChannelListCache(articleCategoryId, channels);
        // The table delete is keyed by the admin id alone, not by category.
        TableArticleChannel.instance().deleteSingleArticleChannel(mDatabaseManager, adminId);
    }

    /**
     * Adds the fixed featured entries (subscription, look and, if an icon is set, recommendation) to the list.
     * @param noneCategoryArticleList
     * @param contentMagazines
     * @return
     */
    private List<ArticleChannel> initNoneCategoryArticle(List<ArticleChannel> noneCategoryArticleList, ChannelCategoryBean contentMagazines) {
        // A null or empty list is swapped for a new one, so the entries reach the caller only
        // through the return value.
        if (noneCategoryArticleList == null || noneCategoryArticleList.isEmpty()) {
            noneCategoryArticleList = new ArrayList<ArticleChannel>();
        }
        // Subscription (type 1) and look (type 2) entries are always added; a missing icon becomes
        // "".
        noneCategoryArticleList.add(
                initNoneCategoryArticle(TextUtils.isEmpty(contentMagazines.getMySubIco())?"":contentMagazines.getMySubIco(),mContext.getString(R.string.activity_category_featured_category_subscription),1));
        noneCategoryArticleList.add(
                initNoneCategoryArticle(TextUtils.isEmpty(contentMagazines.getLookIco())?"":contentMagazines.getLookIco(),mContext.getString(R.string.activity_category_featured_category_look),2));
        // The recommendation entry (type 3) is added only when its icon is non-empty.
        if(contentMagazines.getRecommendIco()!=null && !contentMagazines.getRecommendIco().isEmpty()){
            noneCategoryArticleList.add(
                    initNoneCategoryArticle(TextUtils.isEmpty(contentMagazines.getRecommendIco())?"":contentMagazines.getRecommendIco(),mContext.getString(R.string.activity_category_featured_category_recommendation),3));
        }
        return noneCategoryArticleList;
    }

    private ArticleChannel initNoneCategoryArticle(String url,String name,int categoryType){
        ArticleChannel mSubArticle = new ArticleChannel();
        // A non-empty url becomes the icon; an empty url gives "" for type 1 and the url as given
        // for other types.
        if(!TextUtils.isEmpty(url)){
            mSubArticle.setIco(url);
        }else if(categoryType == 1){
            mSubArticle.setIco("");
        }else{
            mSubArticle.setIco(url);
        }
        mSubArticle.setAuthor(name);
        mSubArticle.setCategoryType(categoryType);
        // Marked as not an admin feature, unlike the channels stamped in the category handler.
        mSubArticle.setAdminFeature(false);
        return mSubArticle;
    }

    public void clearAllData() {
        // Empties every table, then the whole memory cache.
        mDatabaseManager.clearTablesData();
        mDataCache.clearAllCache();
    }
    public void removeMagazines(boolean isOnlySample){
        // With isOnlySample only sample rows leave the shelf table and cache; otherwise the whole
        // shelf is cleared.
        if(isOnlySample){
            TableBookShelf.instance().deleteSampleData(mDatabaseManager);
        }else{
            TableBookShelf.instance().delete(mDatabaseManager);
        }
        mDataCache.clearBookShelfMagazineCache(isOnlySample);
    }

    public int requestSearchMagazine(int pageSize, int pageIndex, long maxDate, String keyword) {
        return mRPCClient.getSearchMagazine(pageSize, pageIndex, maxDate, keyword);
    }

    public int requestPushMessages() {
        return mRPCClient.getPushMessages();
    }
    /** -----------GetMyOrderListRes---------- **/
    public int requestMyOrderList(String userID) {
        return mRPCClient.getMyOrderList(userID);
    }
    /** -----------GetBoughtListRes---------- **/
    public int requestBoughtList(String userID) {
        return mRPCClient.getBoughtList(userID);
    }
    public int postDownLoadToServer(MagazineDownloadCompletedInfo downloadCompletedInfo){
        // onResponse's PostDownloadToServerRes branch deletes the pending record by the id the
        // server returns.
        return mRPCClient.postDownLoadCompletedInfoToServer(downloadCompletedInfo);
    }
    public synchronized boolean insertDownloadCompletedInfo(MagazineDownloadCompletedInfo downloadCompletedInfo) {
        // Download-completed and finish-buy records share TableDownloadToServer; deletes and reads
        // tell them apart by 0 and 1.
        return TableDownloadToServer.instance().insert(mDatabaseManager, downloadCompletedInfo);
    }
    public synchronized boolean deleteDownloadCompletedInfo(int resutl_item_id) {
        return TableDownloadToServer.instance().delete(mDatabaseManager, resutl_item_id,0);
    }
    public List<MagazineDownloadCompletedInfo> getDownloadCompletedInfoList() {
        // Lists the type 0 records not yet confirmed by the server.
        return TableDownloadToServer.instance().getPostServerUnCompletedInfo(mDatabaseManager,0);
    }
    public int postFinishBuyManagzineToServer(MagazineDownloadCompletedInfo downloadCompletedInfo){
        return mRPCClient.postFinishBuyInfoToServer(downloadCompletedInfo);
    }
    public synchronized boolean insertFinishBuyManagzineInfo(MagazineDownloadCompletedInfo downloadCompletedInfo) {
        boolean result = TableDownloadToServer.instance().insert(mDatabaseManager, downloadCompletedInfo);
        return result;
    }
    public synchronized boolean deleteFinishBuyManagzineInfo(int resutl_item_id) {
        // Type 1 is the finish-buy kind, removed after the server confirms the item id.
        boolean result = TableDownloadToServer.instance().delete(mDatabaseManager, resutl_item_id,1);
        return result;
    }
    public List<MagazineDownloadCompletedInfo> getFinishBuyManagzineInfoList() {
        List<MagazineDownloadCompletedInfo> result = TableDownloadToServer.instance().getPostServerUnCompletedInfo(mDatabaseManager,1);
        return result;
    }
    public int requestUserVipPrices() {
        return mRPCClient.getUserVipPrices();
    }
    public int requestUserVipSummary(){
        return mRPCClient.getUserVipSummary();
    }
    public int requestVipOrder(String userName, String mobile, long value, float price){
        return mRPCClient.postVipOrder(userName, mobile, value, price);
    }
    public int requestConfigs(){
        return mRPCClient.requestConfigs();
    }
    public int requestConfigsInUseAnnounce(){
        return mRPCClient.requestConfigsInUseAnnounce();
    }
    public ValuePackageInfo getValuePackage(int value){
        // Value package calls go straight to the table, without the memory cache.
        return TableValuePackage.instance().getValuePackage(mDatabaseManager, value);
    }
    public List<ValuePackageInfo> getUnreceivedValuePackages(){
        return TableValuePackage.instance().getUnreceivedValuePackages(mDatabaseManager);
    }
    public boolean updateValuePackageState(int id,int state){
        return TableValuePackage.instance().updateValuePackageState(mDatabaseManager, id, state);
    }
    public int insertOrUpdateValuePackage(ValuePackageInfo valuePackage){
        return TableValuePackage.instance().updateOrInsert(mDatabaseManager, valuePackage);
    }
    public MagazineState getMagazineState(int magazineId) {
        // Magazine state likewise bypasses the memory cache.
        return TableMagazineState.instance().getMagazineState(mDatabaseManager, magazineId);
    }
    public int insertOrUpdateMagazineState(MagazineState downloadInfo) {
        return TableMagazineState.instance().updateOrInsert(mDatabaseManager, downloadInfo);
    }
    public int insertOrUpdateArticleHistory(ArticleChannel articleHistoryInfo) {
        // Used by addArticleHistory; a direct call does not update the history cache.
        return TableArticleHistory.instance().updateOrInsert(mDatabaseManager, articleHistoryInfo);
    }
    public int requestSubscribe(String userId, int id) {
        return mRPCClient.requestSubscribe(userId, id);
    }
    public int requestSubscribeCancel(String userId, int id) {
        return mRPCClient.requestSubscribeCancel(userId, id);
    }
    public int postClickDownload(int itemId, int userID, int classify) {
        return mRPCClient.postClickDownload(itemId, userID, classify);
    }
    public int postClickBanner(int bannerId) {
        return mRPCClient.postClickBanner(bannerId);
    }
    public int requestLocationInfo(double[] coordinates) {
        // On success onResponse records in Configs that the location was sent.
        return mRPCClient.postLocationInfo(coordinates);
    }

    public int requestArticleCategory() {
        // The reply replaces the category table; the handler then rewrites each category's channel
        // rows.
        return mRPCClient.getArticleCategory();
    }

    public int requestArticleSourcelist(int articleCategoryId, int page_size, int page_nuber, long max_date) {
        // First-page replies (max_date 0) replace this category's channel rows.
        return mRPCClient.getArticleSourceList(articleCategoryId, page_size, page_nuber, max_date);
    }

    public ArticleSourceProfileInfo getArticleSource(int admin_id) {
        // Source profiles reach this table only through these calls, never from a reply.
        return TableArticleSource.instance().getArticleSource(mDatabaseManager, admin_id);
    }

    public void addArticleSource(ArticleSourceProfileInfo articleSourceProfileInfo) {
        TableArticleSource.instance().insert(mDatabaseManager, articleSourceProfileInfo);
    }

    public void updateArticleSource(ArticleSourceProfileInfo articleSourceProfileInfo) {
        TableArticleSource.instance().update(mDatabaseManager, articleSourceProfileInfo);
    }

}
