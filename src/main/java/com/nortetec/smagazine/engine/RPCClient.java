package com.nortetec.smagazine.engine;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nortetec.smagazine.common.Common;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.engine.data.MagazineDownloadCompletedInfo;
import com.nortetec.smagazine.engine.param.GetAdminArticlesParam;
import com.nortetec.smagazine.engine.param.GetAdsParam;
import com.nortetec.smagazine.engine.param.GetAppVersionParam;
import com.nortetec.smagazine.engine.param.GetArticleCategoryParam;
import com.nortetec.smagazine.engine.param.GetArticleSourceListParam;
import com.nortetec.smagazine.engine.param.GetChoiceArticlesParam;
import com.nortetec.smagazine.engine.param.GetDownloadRankingListParam;
import com.nortetec.smagazine.engine.param.GetLooksArticlesParam;
import com.nortetec.smagazine.engine.param.GetMagazineItemsParam;
import com.nortetec.smagazine.engine.param.GetMagazineListParam;
import com.nortetec.smagazine.engine.param.GetNoneGategoryArticlesParam;
import com.nortetec.smagazine.engine.param.GetPushInfosParam;
import com.nortetec.smagazine.engine.param.GetRecommendArticlesParam;
import com.nortetec.smagazine.engine.param.GetSpecialRecommendListParam;
import com.nortetec.smagazine.engine.param.GetSubArticlesParam;
import com.nortetec.smagazine.engine.param.GetVipPriceParam;
import com.nortetec.smagazine.engine.param.GetVipSummaryParam;
import com.nortetec.smagazine.engine.param.PostClickBannerParam;
import com.nortetec.smagazine.engine.param.PostClickDownloadParam;
import com.nortetec.smagazine.engine.param.PostDownloadToServerParam;
import com.nortetec.smagazine.engine.param.PostFeedbackParam;
import com.nortetec.smagazine.engine.param.PostFinishBuyToServerParam;
import com.nortetec.smagazine.engine.param.PostLocationInfoParam;
import com.nortetec.smagazine.engine.param.PostSubscribeCancelParam;
import com.nortetec.smagazine.engine.param.PostSubscribeParam;
import com.nortetec.smagazine.engine.param.PostVipOrderParam;
import com.nortetec.smagazine.engine.res.AddSubscriptionRes;
import com.nortetec.smagazine.engine.res.CancelSubscriptionRes;
import com.nortetec.smagazine.engine.res.CommonRes;
import com.nortetec.smagazine.engine.res.GetAdminArticlesRes;
import com.nortetec.smagazine.engine.res.GetAdsRes;
import com.nortetec.smagazine.engine.res.GetAppVersionRes;
import com.nortetec.smagazine.engine.res.GetArticleCategoryRes;
import com.nortetec.smagazine.engine.res.GetArticleDetailsRes;
import com.nortetec.smagazine.engine.res.GetArticleSourceListRes;
import com.nortetec.smagazine.engine.res.GetArticleSourceProfileRes;
import com.nortetec.smagazine.engine.res.GetChoiceArticlesRes;
import com.nortetec.smagazine.engine.res.GetConfigsRes;
import com.nortetec.smagazine.engine.res.GetDownloadRankingListRes;
import com.nortetec.smagazine.engine.res.GetLooksArticlesRes;
import com.nortetec.smagazine.engine.res.GetMagazineItemsRes;
import com.nortetec.smagazine.engine.res.GetMagazineListRes;
import com.nortetec.smagazine.engine.res.GetMyBoughtListRes;
import com.nortetec.smagazine.engine.res.GetMyOrderListRes;
import com.nortetec.smagazine.engine.res.GetNoneGategoryArticlesRes;
import com.nortetec.smagazine.engine.res.GetPushInfosRes;
import com.nortetec.smagazine.engine.res.GetRecommendArticlesRes;
import com.nortetec.smagazine.engine.res.GetSpecialRecommendDetailRes;
import com.nortetec.smagazine.engine.res.GetSpecialRecommendListRes;
import com.nortetec.smagazine.engine.res.GetSubArticlesRes;
import com.nortetec.smagazine.engine.res.GetVipPrices;
import com.nortetec.smagazine.engine.res.GetVipSummary;
import com.nortetec.smagazine.engine.res.PostClickBannerRes;
import com.nortetec.smagazine.engine.res.PostClickDownloadRes;
import com.nortetec.smagazine.engine.res.PostDownloadToServerRes;
import com.nortetec.smagazine.engine.res.PostFeedbackRes;
import com.nortetec.smagazine.engine.res.PostFinishBuyToServerRes;
import com.nortetec.smagazine.engine.res.PostLocationInfoRes;
import com.nortetec.smagazine.engine.res.PostSubscribeCancelRes;
import com.nortetec.smagazine.engine.res.PostSubscribeRes;
import com.nortetec.smagazine.engine.res.PostVipOrderRes;
import com.nortetec.smagazine.engine.res.QueryPaymentStateRes;
import com.nortetec.smagazine.engine.res.RequestCooponRes;
import com.nortetec.smagazine.engine.res.SubscribeMagazineRes;
import com.nortetec.smagazine.engine.res.UserVerifyRes;
import com.nortetec.smagazine.engine.utils.GsonUtils;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 远程请求客户端。
 * 每个请求在后台线程中以HTTP访问服务器（GET，或以JSON为请求体的POST），返回的JSON由Gson解析为
 * engine/res中对应的类，再在同一后台线程中通过OnResponseListener交给调用者。
 * 每个请求返回一个大于0的请求id，param中的"id"即此值。
 */
public class RPCClient {

    private static final String TAG = "RPCClient";

    /** 成功 */
    public static final int STATUS_OK = 1;
    /** 服务器返回的isSuc为false（OWN_FLAG_REQUESTS除外） */
    public static final int STATUS_SERVER_FALSE = 100;
    /** 没有网络或网络错误 */
    public static final int STATUS_NETWORK_ERROR = 200;
    /** 服务器不可用（HTTP错误或无法解析的回复） */
    public static final int STATUS_SERVER_ERROR = 202;

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    private static final int THREAD_COUNT = 3;
    /** 其处理者自己读回复的isSuc和code的请求（118代金券，509/510的4001已订阅、4002未订阅）：isSuc为false也以STATUS_OK交出 */
    private static final List<Integer> OWN_FLAG_REQUESTS = Arrays.asList(118, 509, 510);

    /**
     * 远程请求结果的回调，在后台线程中调用。
     */
    public interface OnResponseListener {
        /**
         * @param status 1成功，100服务器返回失败，200网络错误，202服务器不可用
         * @param requestCode 请求码
         * @param param 请求时的参数，"id"为请求id
         * @param response 解析后的返回数据（108为支付号字符串），失败时可能为null
         */
        void onResponse(int status, int requestCode, Bundle param, Object response);
    }

    /** 108的回复：result为支付号 */
    private static class PayRes extends CommonRes {
        String result;
    }

    private final Context mContext;
    private OnResponseListener mListener;
    private ExecutorService mExecutor;
    private Gson mGson;
    private final AtomicInteger mNextId = new AtomicInteger(1);
    /** 未完成的请求；取消的请求从这里移除，其结果不再回调 */
    private final Map<Integer, Future<?>> mRequests = new ConcurrentHashMap<Integer, Future<?>>();

    public RPCClient(Context context) {
        mContext = context;
    }

    public void setOnResponseListener(OnResponseListener listener) {
        mListener = listener;
    }

    public synchronized void init() {
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = Executors.newFixedThreadPool(THREAD_COUNT);
        }
        mGson = GsonUtils.createGson();
    }

    public synchronized void uninit() {
        for (Integer id : mRequests.keySet()) {
            cancel(id);
        }
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    /**
     * 取消请求，之后不再回调其结果。
     */
    public void cancel(int requestId) {
        Future<?> future = mRequests.remove(requestId);
        if (future != null) {
            future.cancel(true);
        }
    }

    // ==================================================================
    // 文章
    // 分页请求的调用者（各界面）先传页码、再传每页条数（PAGE_INDEX, PAGE_SIZE），参数按此顺序命名。

    /** 100 精选文章（channel为频道id） */
    public int getChoiceArticles(String channel, int page_index, int page_size, long max_date) {
        GetChoiceArticlesParam p = new GetChoiceArticlesParam();
        p.setChannelID(channel);
        p.setPageIndex(String.valueOf(page_index));
        p.setPageSize(String.valueOf(page_size));
        p.setMaxDate(String.valueOf(max_date));
        return get(100, p.getUrl(mContext), GetChoiceArticlesRes.class, maxDate(max_date));
    }

    /** 101 文章详情 */
    public int getArticleDetails(int articleId) {
        return get(101, Common.getHost(mContext) + "/article/detail/" + articleId, GetArticleDetailsRes.class, new Bundle());
    }

    /** 503 文章首页的固定分类（订阅、热点、推荐） */
    public int getNoneGategoryArticles(int page_index, int page_size, long maxDate) {
        GetNoneGategoryArticlesParam p = new GetNoneGategoryArticlesParam();
        p.setPageIndex(String.valueOf(page_index));
        p.setPageSize(String.valueOf(page_size));
        p.setMaxDate(String.valueOf(maxDate));
        return get(503, p.getUrl(mContext), GetNoneGategoryArticlesRes.class, maxDate(maxDate));
    }

    /** 504 我订阅的文章 */
    public int getSubArticles(String userId, int page_index, int page_size, long maxDate) {
        GetSubArticlesParam p = new GetSubArticlesParam();
        p.setPageIndex(String.valueOf(page_index));
        p.setPageSize(String.valueOf(page_size));
        p.setMaxDate(String.valueOf(maxDate));
        return get(504, p.getUrl(mContext) + "?userId=" + encode(userId), GetSubArticlesRes.class, maxDate(maxDate));
    }

    /** 505 热点（全部文章） */
    public int getLooksArticles(int page_index, int page_size, long maxDate) {
        GetLooksArticlesParam p = new GetLooksArticlesParam();
        p.setPageIndex(String.valueOf(page_index));
        p.setPageSize(String.valueOf(page_size));
        p.setMaxDate(String.valueOf(maxDate));
        return get(505, p.getUrl(mContext), GetLooksArticlesRes.class, maxDate(maxDate));
    }

    /** 506 今日推荐 */
    public int getRecommendArticles(int page_index, int page_size, long maxDate) {
        GetRecommendArticlesParam p = new GetRecommendArticlesParam();
        p.setPageIndex(String.valueOf(page_index));
        p.setPageSize(String.valueOf(page_size));
        p.setMaxDate(String.valueOf(maxDate));
        return get(506, p.getUrl(mContext), GetRecommendArticlesRes.class, maxDate(maxDate));
    }

    /** 507 一个文章源的文章 */
    public int getArticlesByAdminID(int admin_id, int page_index, int page_size, long maxDate) {
        GetAdminArticlesParam p = new GetAdminArticlesParam();
        p.setAdminID(admin_id);
        p.setPageIndex(String.valueOf(page_index));
        p.setPageSize(String.valueOf(page_size));
        p.setMaxDate(String.valueOf(maxDate));
        Bundle param = maxDate(maxDate);
        param.putInt("adminFeatured", admin_id);
        return get(507, p.getUrl(mContext), GetAdminArticlesRes.class, param);
    }

    /** 508 文章源简介（含当前用户是否已订阅） */
    public int getArticleSourceProfileInfo(int admin_id) {
        String url = Common.getHost(mContext) + "/source/profile/" + admin_id + "?userId="
                + encode(Configs.getUserId(mContext));
        Bundle param = new Bundle();
        param.putInt("admin_id", admin_id);
        return get(508, url, GetArticleSourceProfileRes.class, param);
    }

    /** 509 订阅文章源 */
    public int addSubsource(String userId, int adminId) {
        return post(509, Common.getHost(mContext) + "/source/sub", body("UserId", userId, "AdminId", adminId),
                AddSubscriptionRes.class, new Bundle());
    }

    /** 510 取消订阅文章源 */
    public int cancelSubsource(String userId, int adminId) {
        return post(510, Common.getHost(mContext) + "/source/cancelsub", body("UserId", userId, "AdminId", adminId),
                CancelSubscriptionRes.class, new Bundle());
    }

    /** 132 文章频道列表 */
    public int getArticleCategory() {
        return get(132, new GetArticleCategoryParam().getUrl(mContext), GetArticleCategoryRes.class, new Bundle());
    }

    /** 133 频道下的文章源列表 */
    public int getArticleSourceList(int articleCategoryId, int page_number, int page_size, long max_date) {
        GetArticleSourceListParam p = new GetArticleSourceListParam();
        p.setChannelID(String.valueOf(articleCategoryId));
        p.setPageIndex(String.valueOf(page_number));
        p.setPageSize(String.valueOf(page_size));
        p.setMaxDate(String.valueOf(max_date));
        Bundle param = maxDate(max_date);
        param.putInt("article_channel_id", articleCategoryId);
        return get(133, p.getUrl(mContext), GetArticleSourceListRes.class, param);
    }

    // ==================================================================
    // 商店

    /** 102 商店推荐（广告） */
    public int getStoreRecommendations() {
        return get(102, new GetAdsParam().getUrl(mContext), GetAdsRes.class, new Bundle());
    }

    /** 103 杂志列表 */
    public int getMagazineList(int current, int pageSize, long maxDate) {
        GetMagazineListParam p = new GetMagazineListParam();
        p.setPageIndex(String.valueOf(current));
        p.setPageSize(String.valueOf(pageSize));
        p.setMaxDate(String.valueOf(maxDate));
        return get(103, p.getUrl(mContext), GetMagazineListRes.class, maxDate(maxDate));
    }

    /** 104 一本杂志的各期及订阅方式（userId用于IsSub） */
    public int getMagazineItems(int magazineId, String userId) {
        GetMagazineItemsParam p = new GetMagazineItemsParam();
        p.setMagazineId(String.valueOf(magazineId));
        Bundle param = new Bundle();
        param.putInt("magazine_id", magazineId);
        return get(104, p.getUrl(mContext) + "?userId=" + encode(userId), GetMagazineItemsRes.class, param);
    }

    /** 111 搜索杂志 */
    public int getSearchMagazine(int pageIndex, int pageSize, long maxDate, String keyword) {
        String url = Common.getHost(mContext) + "/magazine/search/" + pageIndex + "/" + pageSize + "/" + maxDate
                + "?keyword=" + encode(keyword);
        Bundle param = maxDate(maxDate);
        param.putString("keyword", keyword);
        return get(111, url, GetMagazineListRes.class, param);
    }

    /** 126 下载排行（maxId为上一页最后一本杂志的id，第一页为0） */
    public int getDownloadRankingList(int pageSize, int maxId) {
        GetDownloadRankingListParam p = new GetDownloadRankingListParam();
        p.setPageSize(String.valueOf(pageSize));
        p.setMagazineId(String.valueOf(maxId));
        Bundle param = new Bundle();
        param.putInt("last_magazineId", maxId);
        return get(126, p.getUrl(mContext), GetDownloadRankingListRes.class, param);
    }

    /** 131 杂志特选列表 */
    public int getSpecialRecommendList() {
        return get(131, new GetSpecialRecommendListParam().getUrl(mContext), GetSpecialRecommendListRes.class,
                new Bundle());
    }

    /** 513 特选详情（各期） */
    public int getSpecialRecommendDetailList(int cellId) {
        Bundle param = new Bundle();
        param.putInt("cell_id", cellId);
        return get(513, Common.getHost(mContext) + "/specialrecommand/detail/" + cellId,
                GetSpecialRecommendDetailRes.class, param);
    }

    /** 514 从广告进入的特选详情（各期） */
    public int getSpecialRecommendDetailListFromAD(int cellId) {
        Bundle param = new Bundle();
        param.putInt("cell_id", cellId);
        return get(514, Common.getHost(mContext) + "/specialrecommand/addetail/" + cellId,
                GetSpecialRecommendDetailRes.class, param);
    }

    /** 124 收藏杂志 */
    public int requestSubscribe(String userId, int magazineId) {
        PostSubscribeParam p = new PostSubscribeParam();
        p.userId = userId;
        p.magazineId = magazineId;
        return post(124, p.getUrl(mContext), p, PostSubscribeRes.class, new Bundle());
    }

    /** 125 取消收藏杂志 */
    public int requestSubscribeCancel(String userId, int magazineId) {
        PostSubscribeCancelParam p = new PostSubscribeCancelParam();
        p.userId = userId;
        p.magazineId = magazineId;
        return post(125, p.getUrl(mContext), p, PostSubscribeCancelRes.class, new Bundle());
    }

    // ==================================================================
    // 购买与支付

    /** 106 购买单期：生成订单 */
    public int subscribeItem(String userId, int magazineId, int itemId, String loginId, float price) {
        Bundle param = new Bundle();
        param.putString("user_id", userId);
        param.putFloat("price", price);
        return post(106, Common.getHost(mContext) + "/order/item",
                body("UserId", userId, "LoginId", loginId, "MagazineId", magazineId, "ItemId", itemId, "Price", price),
                SubscribeMagazineRes.class, param);
    }

    /** 107 购买整本杂志：生成订单 */
    public int subscribeSeries(String userId, int mt_channel, int magazine_id) {
        Bundle param = new Bundle();
        param.putString("user_id", userId);
        return post(107, Common.getHost(mContext) + "/order/series",
                body("UserId", userId, "Channel", mt_channel, "MagazineId", magazine_id),
                SubscribeMagazineRes.class, param);
    }

    /**
     * 108 为订单申请支付号（回复的result）。itemOrDays为购买的期id或会员天数，price单位为分。
     * param中带上支付页面和查询支付状态需要的order_id、price、item_name、user_id、user_type、key_price_changed。
     */
    public int requestPay(String userId, String userType, String appName, String orderId, String body,
            String itemOrDays, String itemTitle, int price, boolean priceChanged) {
        Bundle param = new Bundle();
        param.putString("user_id", userId);
        param.putString("user_type", userType);
        param.putString("order_id", orderId);
        param.putString("item_name", itemOrDays);
        param.putInt("price", price);
        param.putBoolean("key_price_changed", priceChanged);
        return post(108, Common.getPaymentServer(mContext) + "/pay/request",
                body("UserId", userId, "UserType", userType, "AppName", appName, "OrderId", orderId, "Body", body,
                        "ItemName", itemOrDays, "ItemTitle", itemTitle, "Price", price),
                PayRes.class, param);
    }

    /** 109 查询订单的支付状态，purchaseType（2001/2002/2003）原样带回key_purchase_type */
    public int queryPaymentState(String orderId, int price, String itemName, String userId, String userType,
            int purchaseType) {
        Bundle param = new Bundle();
        param.putString("order_id", orderId);
        param.putInt("price", price);
        param.putString("item_name", itemName);
        param.putString("user_id", userId);
        param.putString("user_type", userType);
        param.putInt("key_purchase_type", purchaseType);
        return post(109, Common.getPaymentStateQueryServer(mContext) + "/order/state",
                body("OrderId", orderId, "Price", price, "ItemName", itemName, "UserId", userId, "UserType", userType),
                QueryPaymentStateRes.class, param);
    }

    /** 114 我的订单 */
    public int getMyOrderList(String userId) {
        return get(114, Common.getHost(mContext) + "/order/list?userId=" + encode(userId), GetMyOrderListRes.class,
                new Bundle());
    }

    /** 115 已购买的杂志 */
    public int getBoughtList(String userId) {
        return get(115, Common.getHost(mContext) + "/order/bought?userId=" + encode(userId), GetMyBoughtListRes.class,
                new Bundle());
    }

    /** 117 注册码验证 */
    public int requestUserVerify(String userId, String loginId) {
        return post(117, Common.getHost(mContext) + "/user/verify", body("UserId", userId, "LoginId", loginId),
                UserVerifyRes.class, new Bundle());
    }

    /** 118 代金券（兑换会员） */
    public int requestCoopon(String userId, String udid, String loginId) {
        return post(118, Common.getHost(mContext) + "/user/coupon",
                body("UserId", userId, "UDID", udid, "LoginId", loginId), RequestCooponRes.class, new Bundle());
    }

    /** 119 会员价格 */
    public int getUserVipPrices() {
        return get(119, new GetVipPriceParam().getUrl(mContext), GetVipPrices.class, new Bundle());
    }

    /** 120 会员说明 */
    public int getUserVipSummary() {
        return get(120, new GetVipSummaryParam().getUrl(mContext), GetVipSummary.class, new Bundle());
    }

    /** 121 会员订单 */
    public int postVipOrder(String userId, String loginId, long vipPriceId, float price) {
        Bundle param = new Bundle();
        param.putString("user_id", userId);
        param.putFloat("price", price);
        return post(121, new PostVipOrderParam().getUrl(mContext),
                body("UserId", userId, "LoginId", loginId, "VipPriceId", vipPriceId, "Price", price),
                PostVipOrderRes.class, param);
    }

    // ==================================================================
    // 配置、版本、推送、反馈

    /** 110 App版本 */
    public int getAppVersion(String appCode) {
        return get(110, new GetAppVersionParam().getUrl(mContext) + "?version=" + encode(appCode),
                GetAppVersionRes.class, new Bundle());
    }

    /** 122 动态配置 */
    public int requestConfigs() {
        return get(122, configsUrl(), GetConfigsRes.class, new Bundle());
    }

    /** 123 使用协议页面的动态配置 */
    public int requestConfigsInUseAnnounce() {
        return get(123, configsUrl(), GetConfigsRes.class, new Bundle());
    }

    private String configsUrl() {
        return Common.getConfigsServer(mContext) + "/config/list?deviceType=" + Configs.getDeviceType(mContext)
                + "&version=" + encode(CommonUtils.getVersionName(mContext));
    }

    /** 113 推送消息（自上次的LastModifyDate以来） */
    public int getPushMessages() {
        GetPushInfosParam p = new GetPushInfosParam();
        p.setLastModifyDate(Configs.getVPPushInfosLastDate(mContext));
        return get(113, p.getVPUrl(mContext), GetPushInfosRes.class, new Bundle());
    }

    /** 500 意见反馈 */
    public int requestFeedback(String message, String contact_information, String source) {
        return post(500, new PostFeedbackParam().getUrl(mContext),
                body("UserId", Configs.getUserId(mContext), "Message", message, "Contact", contact_information,
                        "Source", source), PostFeedbackRes.class, new Bundle());
    }

    /** 501 绑定百度推送 */
    public int postBaiduPushParam(String appid, String user_id) {
        return post(501, Common.getBaiduPushServer(mContext) + "/push/bind", body("AppId", appid, "UserId", user_id),
                CommonRes.class, new Bundle());
    }

    /** 502 百度推送消息回执 */
    public int postBaiduPushMessageReport(String messageIds, int user_id) {
        return post(502, Common.getBaiduPushServer(mContext) + "/push/report",
                body("MessageIds", messageIds, "UserId", user_id), CommonRes.class, new Bundle());
    }

    // ==================================================================
    // 上报

    /** 116 下载完成上报 */
    public int postDownLoadCompletedInfoToServer(MagazineDownloadCompletedInfo info) {
        return post(116, new PostDownloadToServerParam().getUrl(mContext), info, PostDownloadToServerRes.class,
                new Bundle());
    }

    /** 127 购买完成上报 */
    public int postFinishBuyInfoToServer(MagazineDownloadCompletedInfo info) {
        return post(127, new PostFinishBuyToServerParam().getUrl(mContext), info, PostFinishBuyToServerRes.class,
                new Bundle());
    }

    /** 128 点击下载上报，type为下载的类别 */
    public int postClickDownload(int itemId, int magazineId, int type) {
        return post(128, new PostClickDownloadParam().getUrl(mContext),
                body("ItemId", itemId, "MagazineId", magazineId, "Type", type, "UserId", Configs.getUserId(mContext),
                        "UDID", Configs.getDeviceId(mContext)), PostClickDownloadRes.class, new Bundle());
    }

    /** 129 点击banner上报 */
    public int postClickBanner(int bannerId) {
        return post(129, new PostClickBannerParam().getUrl(mContext),
                body("BannerId", bannerId, "UserId", Configs.getUserId(mContext), "UDID", Configs.getDeviceId(mContext)),
                PostClickBannerRes.class, new Bundle());
    }

    /** 130 位置上报，coordinates为{经度, 纬度} */
    public int postLocationInfo(double[] coordinates) {
        Map<String, Object> b = body("UserId", Configs.getUserId(mContext), "UDID", Configs.getDeviceId(mContext));
        if (coordinates != null && coordinates.length >= 2) {
            b.put("Longitude", coordinates[0]);
            b.put("Latitude", coordinates[1]);
        }
        return post(130, new PostLocationInfoParam().getUrl(mContext), b, PostLocationInfoRes.class, new Bundle());
    }

    // ==================================================================
    // 传输

    private static Bundle maxDate(long maxDate) {
        Bundle param = new Bundle();
        param.putLong("max_date", maxDate);
        return param;
    }

    private static Map<String, Object> body(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return map;
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private int get(int requestCode, String url, Class<?> resClass, Bundle param) {
        return submit(requestCode, "GET", url, null, resClass, param);
    }

    private int post(int requestCode, String url, Object body, Class<?> resClass, Bundle param) {
        return submit(requestCode, "POST", url, body, resClass, param);
    }

    private synchronized int submit(final int requestCode, final String method, final String url, final Object body,
            final Class<?> resClass, final Bundle param) {
        if (mExecutor == null || mExecutor.isShutdown()) {
            init();
        }
        final int id = mNextId.getAndIncrement();
        param.putInt("id", id);
        final String json = body == null ? null : mGson.toJson(body);
        // The lock keeps the task from finishing before its future is registered.
        synchronized (mRequests) {
            Future<?> future = mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    execute(id, requestCode, method, url, json, resClass, param);
                }
            });
            mRequests.put(id, future);
        }
        return id;
    }

    private void execute(int id, int requestCode, String method, String url, String json, Class<?> resClass,
            Bundle param) {
        int status;
        Object response = null;
        if (!NetworkUtils.hasNetwork(mContext)) {
            status = STATUS_NETWORK_ERROR;
        } else {
            try {
                String text = request(method, url, json);
                Object res = mGson.fromJson(text, resClass);
                if (res == null) {
                    status = STATUS_SERVER_ERROR;
                } else if (res instanceof CommonRes && !((CommonRes) res).isSuc() && !OWN_FLAG_REQUESTS.contains(requestCode)) {
                    status = STATUS_SERVER_FALSE;
                    response = res;
                } else {
                    status = STATUS_OK;
                    response = res;
                }
                if (res instanceof PayRes) {
                    response = ((PayRes) res).result;
                }
            } catch (HttpStatusException e) {
                Log.w(TAG, requestCode + " " + url + " -> HTTP " + e.code);
                status = STATUS_SERVER_ERROR;
            } catch (IOException e) {
                Log.w(TAG, requestCode + " " + url + " -> " + e);
                status = STATUS_NETWORK_ERROR;
            } catch (JsonParseException e) {
                Log.w(TAG, requestCode + " " + url + " -> " + e);
                status = STATUS_SERVER_ERROR;
            }
        }
        synchronized (mRequests) {
            // A cancelled request was removed already; its result is dropped.
            if (mRequests.remove(id) == null) {
                return;
            }
        }
        OnResponseListener listener = mListener;
        if (listener != null) {
            listener.onResponse(status, requestCode, param, response);
        }
    }

    private static class HttpStatusException extends IOException {
        private static final long serialVersionUID = 1L;
        final int code;

        HttpStatusException(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    private String request(String method, String url, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept", "application/json");
            conn.setUseCaches(false);
            if (json != null) {
                byte[] bytes = json.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(bytes);
                } finally {
                    os.close();
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpStatusException(code);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
