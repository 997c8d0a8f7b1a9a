/*
 * Sets up the reader app's services when the main process starts and then holds process-wide state
 * that screens read and write directly. onCreate sets the channel id and storage paths, configures
 * the logging SDK, links the controller to the event dispatcher as its listener, installs a crash
 * handler, registers with the WeChat API and starts the image loader with a size-capped disc
 * cache. Touch handlers report through the handle*Status methods, which turn motion events into
 * the slide, vertical-slide and erase flags. The open-magazine record gathers chapter, item, name
 * and open time through setters, and updateReadChapterDataBase saves it and then resets it.
 */
package com.nordavex.mixobserver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.frontia.FrontiaApplication;
import com.evmelor.mmm.logUtil.LogConfigurator;
import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.dispatcher.Dispatcher;
import com.nordavex.mixobserver.entity.HottestMagazineListEntity;
import com.nordavex.mixobserver.entity.MagazineListEntity;
import com.nordavex.mixobserver.entity.NewestMagazineListEntity;
import com.nordavex.mixobserver.object.CustomErase;
import com.nordavex.mixobserver.object.ImagePanObject;
import com.nordavex.mixobserver.object.SlideObject;
import com.nordavex.mixobserver.util.MyLogger;
import com.nordavex.mixobserver.util.Util;
import com.nortetec.smagazine.common.Common;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.data.ArticleInfo;
import com.nortetec.smagazine.engine.data.OpenMagazineInfo;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.FileUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class MixPlayerApplication extends FrontiaApplication {

    public static LogConfigurator logConfigurator;
    public static LogInterface mmmLog = null;

    private static MyLogger logger = MyLogger.getLogger("MixPlayerApplication");

    /**
     * Set by the constructor, so it refers to the instance the platform creates for the process;
     * getInstance creates one only if none exists yet.
     */
    private static MixPlayerApplication sInstance = null;

    /**
     * Last id handed out by getTransId; it starts at 0, so the first id returned is 1.
     */
    private static int sTransId = 0;

    public static final String PREFERENCES_NAME = "USERINFO";

    public static final String PREFERENCES_FRIST_LOGIN = "fristlogin";

    public static boolean hasCheckedNetStatus = false;

    public static boolean READ_LOCAL = true;

    public static boolean userOnline = false;

    public static String userName = "";

    private static boolean isForeground = false;

    /**
     * Next id generateNotificationID will return; the first call returns 3.
     */
    private static int mNotificationID = 3;

    public String SDCardPath;

    public boolean bLoadLocalRes = false;

    public int iTimeoutTimes = 0;

    private Dispatcher mDispatcher = null;

    private Controller mController = null;

    private String mInitServiceUrl = null;

    /**
     * Stays -1 until setLastMemberShip is called.
     */
    private int mLastMemberShip = -1;

    public List<MagazineListEntity> mMagazineListItems;

    public List<NewestMagazineListEntity> mNewestMagazineListItems;

    public List<HottestMagazineListEntity> mHotMagazineListItems;

    public LinkedHashMap<String, ArrayList<String>> brandMap;

    public ArrayList<String> bookListPics;

    public LinkedHashMap<String, ArrayList<Integer>> magazineOfbrand;

    public List<Activity> listActivities = new ArrayList<Activity>();

    public ArrayList<Fragment> listFragments = new ArrayList<Fragment>();

    public boolean severIsOk = true;

    public String defaultPic = null;

    public boolean beforeHomeView = true;

    public boolean bFirstLogin = false;

    public boolean isBackContentFromMinimap = false;

    public boolean isLocalView = false;

    public boolean isDetailView = false;

    public int currentChapterId = 0;

    public int currentChapterFirstPageId = 0;

    public int currentPageId = 0;

    public int currentSubScrollViewNum = 0;

    public boolean slideObjectUsing = false;

    public boolean verticalSlideObject = true;

    public boolean eraseObjectUsing = false;

    public boolean hasShowContentMenu = false;

    public boolean canPlayContentMenu = true;

    public boolean canUpdateVersion = false;

    public boolean hasShowColumnActivity = false;

    public boolean hasCustomActionBar = false;

    public String loginStartTime = "";

    public String contentReadUserStartTime = "";

    public String pageReadUserStartTime = "";

    public boolean userSelectedGPRSNet = false;

    /**
     * Screen width, height and density stay 0 until their getters first read the display metrics,
     * and are cached after that.
     */
    public int width = 0;

    public int height = 0;

    public float density = (float) 0.0;

    private IWXAPI mIWXAPI;

    /**
     * Created only in onCreate in the main process, so the open-magazine setters below need that
     * to have run first.
     */
    OpenMagazineInfo mOpenMagazineInfo;

    private List<ArticleInfo> mArticleList = null;

    public boolean mbDownloadState = true;

    private UMSocialService mUmengController = null;

    /**
     * Records this object as the shared instance as soon as it is built, before onCreate runs.
     */
    public MixPlayerApplication() {
        super();
        sInstance = this;
    }

    public static MixPlayerApplication getInstance() {
        if (sInstance == null) {
            sInstance = new MixPlayerApplication();
        }
        return sInstance;
    }

    @Override
    public void onCreate() {
        logger.v("onCreate() ---> Enter");
        super.onCreate();
        // Setup runs only in the main process, so other processes of the app leave the dispatcher,
        // controller, log objects and mOpenMagazineInfo null.
        if (CommonUtils.isMainProcess(this)) {
            CommonUtils.createNeedCommonFolder();
            if (Common.NEED_PRINT_MCI_LOG) {
                Mci3MLogUtil.configure();
            }
            // The channel id is read before the log configurator is built, because setChannelId
            // below hands it to the logger.
            Constant.ChannelId = getAppChannelId();
            logConfigurator = new LogConfigurator(this);
            mmmLog = new LogInterface(this);
            SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
            logConfigurator.setSecurityLevel(settings.getInt("security_level", 0));
            logConfigurator.setLogServerUrl(Common.getLogServer(MixPlayerApplication.this));
            logConfigurator.setUserId(Configs.getUserId(MixPlayerApplication.this));
            logConfigurator.setChannelId(Constant.ChannelId);
            logConfigurator.configure();
            // BASE_PATH must be set first, because the download path is built from it.
            Constant.BASE_PATH = Util.getSDCardPath() + "/.SMagazine";
            GlobalSettingParameter.APP_DOWNLAOD_PATH = Constant.BASE_PATH + "/download/";
            mDispatcher = Dispatcher.getInstance(null);
            mController = Controller.getInstance(this);
            // The controller is initialised before it becomes the dispatcher's listener, so
            // dispatched events only reach a ready controller.
            mController.initController();
            mDispatcher.setListener(mController);
            HandlerThread mixPlayerhandlerThread = new HandlerThread("mixplayer");
            mixPlayerhandlerThread.start();
            // From here on, any exception not caught on any thread goes to MixCrashHandler.
            Thread.setDefaultUncaughtExceptionHandler(new MixCrashHandler());//崩溃日志收集
            mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
            mOpenMagazineInfo = new OpenMagazineInfo();
            // Runs after the common folders are created above, because the disc cache lives under
            // Common.getBasePath().
            initImageLoader(this);
            Configs.setStart(this, true);
        }

    }

    public Controller getController() {
        return mController;
    }

    /** 友盟社会化组件的服务对象(分享与第三方登录共用一个) */
    public UMSocialService getUmengController() {
        // Built on the first call and reused afterwards, so sharing and third-party login use the
        // same service object.
        if (mUmengController == null) {
            mUmengController = UMServiceFactory.getUMSocialService("com.umeng.share");
        }
        return mUmengController;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Counts up by one per call and wraps: when the counter is at Integer.MAX_VALUE the next call
     * returns 0, then 1, 2 and so on.
     */
    public static int getTransId() {
        if (sTransId < Integer.MAX_VALUE) {
            sTransId++;
        } else {
            sTransId = 0;
        }

        return sTransId;
    }

    public Dispatcher getEventDispatcher() {
        return mDispatcher;
    }

    public void setInitServiceUrl(String initServiceUrl) {
        mInitServiceUrl = initServiceUrl;
    }

    public String getInitServiceUrl() {
        return mInitServiceUrl;
    }

    public void setLastMemberShip(int lastMemberShip) {
        mLastMemberShip = lastMemberShip;
    }

    public int getLastMemberShip() {
        return mLastMemberShip;
    }

    public void initMagazineOfbrand() {
        // Clears the existing map rather than replacing it, so any holder of the old reference
        // sees it emptied.
        if (magazineOfbrand != null) {
            magazineOfbrand.clear();
        } else {
            magazineOfbrand = new LinkedHashMap<String, ArrayList<Integer>>();
        }
    }

    public void setDefaultPicForWeiboShare(String defaultPic) {
        this.defaultPic = defaultPic;
    }

    public String getDefaultPicForWeiboShare() {
        return this.defaultPic;
    }

    private void setSlideObjectUsingStatus(boolean status) {
        this.slideObjectUsing = status;
    }

    private void setVerticalSlideObjectStatus(boolean status) {
        this.verticalSlideObject = status;
    }

    private void setEraseObjectUsingStatus(boolean status) {
        this.eraseObjectUsing = status;
    }

    public LogConfigurator getLogConfigurator() {
        return logConfigurator;
    }

    /**
     * A null event marks the slide object as in use; with an event, ACTION_CANCEL or ACTION_UP
     * clears the flag whichever branch matches, and other actions leave it as it is.
     */
    public void handleSlideObjectUsingStatus(Object object, MotionEvent event, boolean verticalView) {
        if (event == null) {
            setSlideObjectUsingStatus(true);
        } else {
            if (!verticalView && (event.getAction() == MotionEvent.ACTION_CANCEL) || event.getAction() == MotionEvent.ACTION_UP) {
                setSlideObjectUsingStatus(false);
            } else if ((event.getAction() == MotionEvent.ACTION_CANCEL) || event.getAction() == MotionEvent.ACTION_UP) {
                setSlideObjectUsingStatus(false);
            }
        }
    }

    /**
     * A CustomErase always clears the flag and a SlideObject copies verticalView into it; for an
     * ImagePanObject the event must not be null, since its action is read.
     */
    public void handleVerticalSlideObjectStatus(Object object, MotionEvent event, boolean verticalView) {
        if (object instanceof CustomErase) {
            setVerticalSlideObjectStatus(false);
        } else if (object instanceof ImagePanObject) {
            // For an ImagePanObject, MOVE sets the flag and CANCEL or POINTER_UP clear it, both
            // only when verticalView is true; any other action, DOWN and UP included, sets it.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    if (verticalView)
                        setVerticalSlideObjectStatus(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    if (verticalView)
                        setVerticalSlideObjectStatus(false);
                    break;
                default:
                    setVerticalSlideObjectStatus(true);
                    break;
            }
        } else if (object instanceof SlideObject) {
            setVerticalSlideObjectStatus(verticalView);
        }
    }

    /**
     * A null event marks erasing as started; with an event, the flag changes only when bothView is
     * true, going true on down and move actions and false on cancel and up actions.
     */
    public void handleEraseObjectUsingStatus(Object object, MotionEvent event, boolean bothView) {
        if (event == null) {
            setEraseObjectUsingStatus(true);
        } else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (bothView)
                        setEraseObjectUsingStatus(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    if (bothView)
                        setEraseObjectUsingStatus(false);
                    break;
                default:
                    break;
            }
        }
    }

    public void initTypeface() {
        // Must be called before getTypeface, or both slots are still null.
        tf[0] = Typeface.createFromAsset(getAssets(), "fonts/FangZhengLanTingXiHei_GBK.TTF");
        tf[1] = Typeface.createFromAsset(getAssets(), "fonts/FangZhengLanTingQianHei_GBK.TTF");
    }

    public Typeface getTypeface(int typefaceType) {
        // Only indexes 0 and 1 are valid; any other value gives null.
        if (typefaceType >= 0 && typefaceType <= 1)
            return tf[typefaceType];
        return null;
    }

    public int getScreenWidth() {
        // Read lazily and cached, so a later change in screen size is not picked up once a
        // positive value is stored.
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        return width;
    }

    public int getScreenHeight() {
        if (height <= 0) {
            height = getResources().getDisplayMetrics().heightPixels;
        }
        return height;
    }

    public float getScreenDensity() {
        if (density <= 0) {
            density = getResources().getDisplayMetrics().density;
        }
        return density;
    }

    public void exitApplication() {
        // Finishes every activity registered in listActivities, then ends the whole process.
        for (Activity activity : listActivities) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Two slots, filled by initTypeface and read by getTypeface.
     */
    Typeface[] tf = new Typeface[2];

    /**
     * Created when the application object is built, so it is bound to the looper of the thread
     * that built it.
     */
    private final Handler pageLongPressHandler = new Handler();

    /**
     * 长按操作
     */
    private Runnable mLongPressed = new Runnable() {
        public void run() {
            // Broadcasts only when content-menu playback is allowed and neither the content menu
            // nor the column activity is already showing. hasShowColumnActivity is set before
            // sending, so later firings send nothing while it stays true.
            if (MixPlayerApplication.getInstance().canPlayContentMenu) {
                if (!hasShowContentMenu && !hasShowColumnActivity) {
                    hasShowColumnActivity = true;
                    Intent intent = new Intent();
                    intent.setAction("com.nordavex.activity.updatecontentmenu");
                    sendBroadcast(intent);
                }
            }
        }
    };

    public void startPageLongEvent() {
        // The long-press action fires 200 ms after this call unless cancelPageLongEvent removes it
        // first.
        pageLongPressHandler.postDelayed(mLongPressed, 200);
    }

    public void cancelPageLongEvent() {
        // Removes only a pending run; it has no effect once the action has already fired.
        pageLongPressHandler.removeCallbacks(mLongPressed);
    }

    public IWXAPI getIWXAPI() {
        return mIWXAPI;
    }

    /**
     * ImageLoader 初始化
     */
    public static void initImageLoader(Context context) {
        // The disc cache size is 200 * 1024 * 1024 = 209,715,200 bytes and the memory cache is 64
        // MiB. The thread priority is NORM_PRIORITY - 2 = 3.
        // The explicit disc cache replaces the builder's size setting, so it keeps its folder
        // within the 200 MiB itself: after each save the oldest files go until the rest fits.
        DiskCache discCache = new UnlimitedDiscCache(new File(Common.getBasePath() + Common.IMAGE_CACHE_DIR)) {
            // Both save paths trim after writing, whether or not the save succeeded, and return
            // the parent's result unchanged.
            @Override
            public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
                boolean saved = super.save(imageUri, imageStream, listener);
                trim();
                return saved;
            }

            @Override
            public boolean save(String imageUri, Bitmap bitmap) throws IOException {
                boolean saved = super.save(imageUri, bitmap);
                trim();
                return saved;
            }

            // Synchronized on the cache object, so two saves that finish together do not trim the
            // folder at the same time.
            private synchronized void trim() {
                File[] files = cacheDir.listFiles();
                long size = 0;
                // When listFiles returns null, the size stays 0, so the method returns before the
                // sort could see a null array.
                for (int i = 0; files != null && i < files.length; i++) {
                    size += files[i].length();
                }
                if (size <= 200 * 1024 * 1024) {
                    return;
                }
                // Sorted by last-modified time, oldest first, so the least recently written images
                // are removed first.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Long.compare(a.lastModified(), b.lastModified());
                    }
                });
                // Deletes until the total is back under the cap. Example: with 210 MiB in the
                // folder and the two oldest files at 6 MiB and 5 MiB, both go and 199 MiB remain.
                // The total is reduced even if a delete fails.
                for (int i = 0; i < files.length && size > 200 * 1024 * 1024; i++) {
                    size -= files[i].length();
                    files[i].delete();
                }
            }
        };
        // Passing MD5 names and the disc cache together with the builder setting keeps them in one
        // configuration; the memory cache is set separately at 64 MiB.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).discCacheFileNameGenerator(new Md5FileNameGenerator()).discCacheSize(200 * 1024 * 1024)
                .discCache(discCache).memoryCacheSize(64 * 1024 * 1024).build();
        ImageLoader.getInstance().init(config);
    }

    public void updateReadChapterDataBase() {
        //停留时长
        DataEngineContext.getInstance(this).updateOpenMagazineInfos(mOpenMagazineInfo);
        clearMagazineOpenTime();
    }

    public void setCurrentChapterId(int chapterId) {
        mOpenMagazineInfo.setChapterId(chapterId);
    }

    public void setOpenItemId(int itemId) {
        mOpenMagazineInfo.setItemId(itemId);
    }

    public void setMagazineName(String magazineName) {
        mOpenMagazineInfo.setMagazineName(magazineName);
    }

    public void setMagazineOpenTime(long openTime) {
        mOpenMagazineInfo.setOpenTime(openTime);
    }

    public void clearMagazineOpenTime() {
        // Reset values are open time 0, item and chapter -1, and an empty name.
        mOpenMagazineInfo.setOpenTime(0);
        mOpenMagazineInfo.setItemId(-1);
        mOpenMagazineInfo.setChapterId(-1);
        mOpenMagazineInfo.setMagazineName("");
    }

    private String getAppChannelId() {
        // Falls back to "1" if the asset root cannot be listed, if channel_id.xml is not among the
        // assets, or if reading it throws.
        String cahnnelId = "1";
        String[] files;
        AssetManager am = getAssets();
        try {
            files = am.list("");
        } catch (IOException e) {
            return cahnnelId;
        }
        for (int i = 0; i < files.length; i++) {
            // Only a file named exactly channel_id.xml in the asset root counts, and the loop
            // stops at the first match.
            if (files[i].equals("channel_id.xml")) {
                InputStream is = null;
                try {
                    is = am.open(files[i]);
                    // cahnnelId changes only if this call returns normally; any exception is
                    // swallowed and the default stays.
                    cahnnelId = FileUtils.getAppChannelId(is);
                } catch (Exception e) {
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
        }
        return cahnnelId;
    }

    public static boolean isForeground() {
        return isForeground;
    }

    /**
     * A static flag with no link to activity callbacks in this class, so it holds whatever value a
     * caller last set.
     */
    public static void setForeground(boolean isForeground) {
        MixPlayerApplication.isForeground = isForeground;
    }


    public List<ArticleInfo> getArticleList() {
        return mArticleList;
    }

    public void setArticleList(List<ArticleInfo> articleList) {
        this.mArticleList = articleList;
    }

    public static int generateNotificationID() {
        // Returns the current value and then advances it. Once the counter reaches
        // Integer.MAX_VALUE it goes back to 0, so the value after Integer.MAX_VALUE - 1 is 0 and
        // Integer.MAX_VALUE itself is never returned.
        int ret = mNotificationID;
        mNotificationID++;
        if (mNotificationID >= Integer.MAX_VALUE) {
            mNotificationID = 0;
        }
        return ret;
    }


    public static void dataLogSdkGet(String... args) {
        // mmmLog is set only in onCreate in the main process and stays null until then.
        mmmLog.getlog(args);
    }

    public String getSDCardPath() {
        // The lookup is repeated on each call while the cached path is null or empty, and a null
        // result is returned as an empty string.
        if (TextUtils.isEmpty(SDCardPath)) {
            SDCardPath = FileUtils.getExtSDCardPath(this);
        }
        return SDCardPath == null ? "" : SDCardPath;
    }
}
