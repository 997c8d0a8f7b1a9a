/*
 * Holds the reader's shared constants and a few mutable globals: storage key names, statistics
 * switches and action codes, handler message codes, download and network states, layout sizes, and
 * local and server paths. Most string and int members are compile-time constants, but several
 * fields are computed during static initialization, in the order they are written, from
 * MixPlayerApplication's screen size, Util's storage paths and GlobalSettingParameter's host and
 * base path. The first read of any non-constant member triggers that initialization, so the
 * application singleton and those settings must be ready by then. Later changes to them do not
 * reach fields already built from them.
 */
package com.nordavex.mixobserver;

import com.nordavex.mixobserver.util.Util;

public final class Constant {

	/**
	 * These two fields are not final, so an assignment anywhere in the program changes the value
	 * every later reader sees.
	 */
	public static String APK_TYPE = "BOOKSHELF";
	public static String ChannelId = "1";

	/**
	 * A static final field set from a literal is a compile-time constant that Java copies into
	 * each class reading it, so a changed value only reaches callers once they are recompiled; the
	 * non-final fields in this class are read at run time instead.
	 */
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String APP_REFER = "91";

	public static final String APP_VERSION = "1.0.0";

	/**
	 * This folder name is the last segment of both LOCAL_SDCARD_RESOURCE_ROOT_DIR and
	 * LOCAL_INNER_RESOURCE_ROOT_DIR, so changing it moves both local roots.
	 */
	public static final String APPLICATION_DIR = "iThrends";
	public static final String KEY_CURRENT_BOOK_MAGAZINEID = "current_book_magazineid";
	public static final String KEY_CURRENT_BOOK_ITEMID = "current_book_itemid";
	public static final String KEY_CURRENT_BOOK_NAME = "current_book_name";
	public static final String KEY_CURRENT_BOOK_TITLE = "current_book_title";
	public static final String KEY_CURRENT_BOOK_ORIENTATION = "current_book_orientation";
	public static final String KEY_CURRENT_BOOK_FOLDER = "";
	public static final String KEY_CURRENT_BOOK_STYLE = "current_book_style";
	public static final String KEY_CURRENT_BOOK_WIDTH = "current_book_width";
	public static final String KEY_CURRENT_BOOK_HEIGHT = "current_book_height";
	public static final String KEY_CURRENT_BOOK_PATH = "current_book_path";
	public static final String KEY_CURRENT_BOOK_ID = "current_book_id";
	public static final String KEY_CURRENT_BOOK_VERSION = "current_book_version";
	public static final String KEY_CURRENT_PAGE = "current_page";
	public static final String KEY_CURRENT_CHAPTER = "current_chapter";
	public static final String KEY_CURRENT_CATEGORY_NAME = "current_category_name";
	public static final String KEY_CURRENT_DISTANCE = "current_distance";
	public static final String KEY_URL_ROOT = "url_root";
	public static final String KEY_CURRENT_SHARE_CONTENT = "current_share_content";

	/**
	 * 统计开关
	 */
	public static final boolean COLLECT_SPSS = true;
	/**
	 * GlobalSettingParameter declares its own COLLECT_SPSS and COLLECT_MCISPSS, and its
	 * COLLECT_MCISPSS holds a different value; which switch applies depends on the class a caller
	 * names.
	 */
	public static final boolean COLLECT_MCISPSS = false;
	public static final boolean COLLECT_NewSPSS = false;

	public static final boolean ENABLE_DOWNLOADMANAGER_DEBUG_LOG = true;

	/**
	 * 统计动作类型
	 */
	public static final int ACTIONTYPE_NONE = 0;
	/**
	 * Several actions share one code: VIEW, DOWNLOAD and OPEN_APP are all 1, and BACK, CLOSE_APP
	 * and DONE are all 3. A receiver therefore cannot tell those actions apart from the number
	 * alone.
	 */
	public static final int ACTIONTYPE_VIEW = 1;
	public static final int ACTIONTYPE_DOWNLOAD = 1;
	public static final int ACTIONTYPE_OPEN_APP = 1;
	public static final int ACTIONTYPE_OPEN_2LEVEL_MAGAZINE = 2;
	public static final int ACTIONTYPE_BACK = 3;
	public static final int ACTIONTYPE_CLOSE_APP = 3;
	public static final int ACTIONTYPE_DONE = 3;
	public static final int ACTIONTYPE_PAUSE = 4;
	public static final int ACTIONTYPE_VIEWAD = 4;
	public static final int ACTIONTYPE_CLICKAD = 5;
	public static final int ACTIONTYPE_DELETE = 5;
	public static final int ACTIONTYPE_FEEDBACK = 6;
	public static final int ACTIONTYPE_LOGIN_OK = 6;
	public static final int ACTIONTYPE_WEIBO_AUTH = 7;
	public static final int ACTIONTYPE_WEIBO_DESTROY = 8;
	public static final int ACTIONTYPE_WEIBO_SEND = 9;
	public static final int ACTIONTYPE_REGISTER_OPEN = 10;
	public static final int ACTIONTYPE_REGISTER = 11;
	public static final int ACTIONTYPE_REGISTER_OK = 12;
	public static final int ACTIONTYPE_OPEN_CATEGORY_MAGAZINE = 13;
	public static final int ACTIONTYPE_OPEN_SINGLE_MAGAZINE = 14;

	/**
	 * 店铺编号
	 */
	public static final String ProgramId = "6003";
	/**
	 * 统计 action 表名
	 */
	public static final String MCI_ACTIONTYPE_AllTable = "AllTable";// 所有表
	public static final String MCI_ACTIONTYPE_FirstLoginUserTable = "FirstLoginUserTable";// 第一次登陆
	public static final String MCI_ACTIONTYPE_ContentPreviewUserTable = "ContentPreviewUserTable";// 预览内容
	public static final String MCI_ACTIONTYPE_ContentDownloadUserTable = "ContentDownloadUserTable";// 下载内容
	public static final String MCI_ACTIONTYPE_PageReadUserTable = "PageReadUserTable";// 页面阅读
	public static final String MCI_ACTIONTYPE_LoginUserTable = "LoginUserTable";// 登陆阅读
	public static final String MCI_ACTIONTYPE_ContentReadUserTable = "ContentReadUserTable";// 杂志内容阅读
	public static final String MCI_ACTIONTYPE_SoftwareUpdateUserTable = "SoftwareUpdateUserTable";// 版本更新
	public static final String MCI_ACTIONTYPE_ElementReadUserTable = "ElementReadUserTable";// 对象阅读
	public static final String MCI_ACTIONTYPE_UserDefinedEventUserTable = "UserDefinedEventUserTable";// 自定义统计

	/**
	 * HOST_NAME is read once, when Constant initializes; reassigning
	 * GlobalSettingParameter.HOST_NAME later leaves this path unchanged. The value ends with
	 * "categoryid=", so callers append the category id.
	 */
	public static final String LBS_BASE_PATH = GlobalSettingParameter.HOST_NAME
			+ "ClientInterface.ashx?action=lbs&categoryid=";

	/**
	 * APP_PACKAGE_NAME is mutable; the package name shown is only its initial value.
	 */
	public static String APP_PACKAGE_NAME = "com.nordavex.mixobserver";
	/**
	 * 启动统计分批次上传的临界值
	 */
	public static final int STATISTIC_BATCH_COUNT = 2;
	/**
	 * 本地资源描述文件名称
	 */
	public static final String LOCAL_RESOURCE_FILE_NAME = "mix.xml";

	/**
	 * 原始屏幕宽度和高度
	 */

	public static float ORIGINAL_SCREEN_W = MixPlayerApplication.getInstance().getScreenWidth();
	/**
	 * ORIGINAL_SCREEN_W/H and SCREEN_W/H each ask the application singleton for the screen size
	 * during class initialization. The float pair and the int pair are separate fields, so
	 * reassigning SCREEN_W leaves ORIGINAL_SCREEN_W as it was.
	 */
	public static float ORIGINAL_SCREEN_H = MixPlayerApplication.getInstance().getScreenHeight();
	/**
	 * 详情页封面默认宽度
	 */
	public static final int DETAILS_PREVIEW_WIDTH = 180;

	/**
	 * 详情页封面默认高度
	 */
	public static final int DETAILS_PREVIEW_HEIGHT = 300;

	/**
	 * 当前手机屏幕宽度，用此变量规定屏幕范围
	 */
	public static int SCREEN_W = MixPlayerApplication.getInstance().getScreenWidth();
	/**
	 * 当前手机屏幕高度，用此变量规定屏幕范围
	 */
	public static int SCREEN_H = MixPlayerApplication.getInstance().getScreenHeight();

	/**
	 * 杂志内容显示的宽度和高度。。。。。。
	 */
	public static int CONTENT_W = SCREEN_W;
	/**
	 * The content size copies SCREEN_W and SCREEN_H once. This works only because those fields are
	 * declared above; declared after this line, they would still read 0 here. Later writes to
	 * SCREEN_W/H do not flow into CONTENT_W/H.
	 */
	public static int CONTENT_H = SCREEN_H;

	/**
	 * 当前屏幕X方向放大比率
	 */
	public static float SCREEN_X_SCALE_RATE = 1;

	/**
	 * 当前屏幕Y方向放大比率
	 */
	public static float SCREEN_Y_SCALE_RATE = 1;

	/**
	 * 程序首页杂志封面宽度
	 */
	public static int CONTENT_COVER_W = 140;
	/**
	 * 程序首页杂志封面高度
	 */
	public static int CONTENT_COVER_H = 200;

	/**
	 * ROOT_PATH has no initializer, so it stays null until some code assigns it.
	 */
	public static String ROOT_PATH;

	public static final String OBJECT_AUDIO = "audio";
	public static final String OBJECT_VIDEO = "video";

	public static final String OBJECT_PICTURE = "picture";
	public static final String OBJECT_SLIDESHOW = "slideShow";
	public static final String OBJECT_MAP = "map";
	public static final String OBJECT_IMAGEPAN = "imagePan";
	public static final String OBJECT_PANORAMA = "panorama";
	public static final String OBJECT_ANIMATOR = "animator";

	public static final String OBJECT_BUTTON = "button";
	public static final String OBJECT_WEBBROWSER = "webBrowser";

	public static final String RESOURCE_IMAGE = "image";

	public static final String RESOURCE_TEXT = "text";

	public static final String TURNING_FORBIDDEN = "forbidden";

	/**
	 * 各个handler消息类型标示
	 */
	public static final int JUMP_TO_LOCAL = 110;

	/**
	 * Within this handler-message group the codes are distinct (104–110 and 112–115), and they
	 * also differ from 201, 999, 1000 and 1001 below, so a handler switching on message codes can
	 * tell them apart. A new code should avoid all of these.
	 */
	public static final int OPEN_BOOK = 104;

	public static final int REFRESH_BOOKCOVERS = 105;

	public static final int DOWNLOAD_BOOK = 106;

	public static final int DOWNLOAD_FINISH = 107;

	public static final int PAUSE_DOWNLOAD = 108;

	public static final int RESUME_DOWNLOAD = 109;

	public static final int START_DOWNLOADING = 112;

	public static final int UNZIP_START = 113;
	public static final int UNZIP_FINISH = 114;

	public static final int ALL_RESOURCE_PAUSE = 115;

	/**
	 * SCALE_CHAPTER and SCALE_PAGE reuse 0 and 1, which also appear among the action, network and
	 * download codes, so these values are only meaningful where a scale mode is expected.
	 */
	public static final int SCALE_CHAPTER = 0;
	public static final int SCALE_PAGE = 1;
	/**
	 * 程序主杂志列表缓存文件名称
	 */
	public static final String LOCAL_MAGAZINE_LIST_FILE_NAME = "magazine_list";

	/**
	 * 程序内缓存存放目录
	 */
	public static final String LOCAL_BOOK_DIRECTORY_NAME = "MixReader";

	/**
	 * 大屏幕状态下杂志首页默认尺寸（未根据实际屏幕放大或缩小处理前）
	 */

	public static final int MAGAZINE_HEIGHT = 560;
	/**
	 * 大屏幕状态下杂志每页宽度（未根据实际屏幕放大或缩小处理前)
	 */
	public static final int MAGAZINE_WIDTH = 340;
	/**
	 * 大屏幕状态下杂志每页对杂志图片的偏移值(未根据实际屏幕放大或缩小处理前)
	 */
	public static final int MAGAZINE_WIDTH_OFFSET = 34;

	/**
	 * 大屏幕状态下每页宽度（未根据实际屏幕放大或缩小处理前)
	 */
	public static final int PAGE_WIDTH = 144;
	/**
	 * 大屏幕状态下每页高度（未根据实际屏幕放大或缩小处理前)
	 */
	public static final int PAGE_HEIGHT = 240;
	/**
	 * 背景图与页的偏移值
	 */
	public static final int PAGE_OFFSET = 5;
	/**
	 * 本地文件夹
	 */
	public static final String LOCAL_SDCARD_RESOURCE_ROOT_DIR = Util.getSDCardPath()
			+ "/" + APPLICATION_DIR + "/";

	/**
	 * 程序内部存储根目录
	 */

	public static final String LOCAL_INNER_RESOURCE_ROOT_DIR = Util
			.getInnerDataPath() + "/" + APPLICATION_DIR + "/";

	/**
	 * LOCAL_SDCARD_RESOURCE_ROOT_DIR already ends with "/", so plain concatenation yields
	 * <sdcard>/<APPLICATION_DIR>/magazine_list without adding a separator. This relies on the root
	 * dirs being declared above.
	 */
	public static final String LOCAL_SDCARD_MAGAZINE_LIST_FILE_PATH = Constant.LOCAL_SDCARD_RESOURCE_ROOT_DIR
			+ Constant.LOCAL_MAGAZINE_LIST_FILE_NAME;

	/**
	 * This is the internal-storage counterpart, built the same way from
	 * LOCAL_INNER_RESOURCE_ROOT_DIR.
	 */
	public static final String LOCAL_INNER_MAGAZINE_LIST_FILE_PATH = Constant.LOCAL_INNER_RESOURCE_ROOT_DIR
			+ Constant.LOCAL_MAGAZINE_LIST_FILE_NAME;

	/**
	 * 程序根目录
	 */
	public static String BASE_PATH = Util.getSDCardPath()
			+ GlobalSettingParameter.mBaseFilePath;

	/**
	 * 正向横向滑动
	 */
	public static final int LEFT_TO_RIGHT = -1;
	/**
	 * 反向横向滑动
	 */
	public static final int RIGHT_TO_LEFT = 1;
	/**
	 * 纵向反向滑动
	 */
	public static final int BOTTOM_TO_TOP = -2;
	/**
	 * 纵向正方向滑动
	 */
	public static final int TOP_TO_BOTTOM = 2;

	/**
	 * 滑动距离
	 */
	public static final int FLIPPER_DISTANCE = 100;

	/**
	 * 登录前可下载的杂志数量
	 */

	public static final int COULD_DOWNLOAD_BOOK_NUM_BEFORE_LOGIN = 8;
	/**
	 * 服务器地址
	 */
	public static final String SERVER_PATH = "http://tcs1.publisher.example/";

	/**
	 * MAGAZINE_LIST_URI at the end of the class is built only from SERVER_PATH; this second base
	 * address is not part of it.
	 */
	public static final String SERVER_PATH_2 = "http://tcs2.publisher.example/";

	/**
	 * The relative query has no leading slash because SERVER_PATH ends with one, giving
	 * SERVER_PATH + "clientinterface.ashx?action=magazinelist&equipment=iphone".
	 */
	public static final String MAGAZINE_LIST = "clientinterface.ashx?action=magazinelist&equipment=iphone";

	/**
	 * show Toast
	 */
	public static final int SHOW_TOAST = 999;

	public static final int HIDE_TOAST = 1000;

	/**
	 * handle Objects
	 */
	public static final int ADD_OBJECTS = 1001;
	/**
	 * 显示网络提示对话框
	 */
	public static final int SHOW_NET_PROMPT_DIALOG = 201;
	/**
	 * 当前移动网络连接状态
	 */
	public static final int NETWORK_STATUS_NONE = 0;
	/**
	 * Network states run 0 for none, 1 for Wi-Fi and 2 for GPRS.
	 */
	public static final int NETWORK_STATUS_WIFI = 1;
	public static final int NETWORK_STATUS_GPRS = 2;

	/**
	 * 未下载
	 */
	public static final int STATE_NOT_DOWNLOAD = -99;
	/**
	 * 主动暂停
	 */
	public static final int STATE_PAUSE_INITIATIVE = -1;
	/**
	 * 被动暂停
	 */
	public static final int STATE_PAUSE_PASSIVE = -2;

	/**
	 * 下载完成
	 */
	public static final int STATE_COMPLETE = 0;

	/**
	 * 正在下载
	 */
	public static final int STATE_DOWNLOADING = 1;
	/**
	 * 获取杂志列表的URI
	 */
	public static final String MAGAZINE_LIST_URI = Constant.SERVER_PATH
			+ Constant.MAGAZINE_LIST;

}
