/*
 * Groups global settings: server base addresses, relative request paths, statistics switches and
 * file locations. Request paths carry no leading slash, while base addresses end with one, so a
 * full URL is just base plus path. Paths such as BOOK_LIST end with "userid=" for the caller to
 * append a value. HOST_NAME, mBaseFilePath, USER_ID, BASE_PATH, APP_DOWNLAOD_PATH and
 * DOWNLOAD_APP_ADDRESS are mutable. Constant reads HOST_NAME and mBaseFilePath during its own
 * initialization, so those two must be set before Constant first loads.
 */
package com.nordavex.mixobserver;

import com.nordavex.mixobserver.util.Util;

/**
 * 程序全局常量类
 * 
 * 
 */
public class GlobalSettingParameter {

	/**
	 * 统计开关
	 */
	public static final boolean COLLECT_SPSS = true;
	/**
	 * These switches are separate from the same-named ones in Constant.
	 */
	public static final boolean COLLECT_MCISPSS = true;
	public static final boolean COLLECT_VIEW = true;
	public static final boolean COLLECT_DOWNLOAD = true;
	/**
	 * 程序文件根目录名
	 */
	public static String mBaseFilePath = "/Primemobi/";

	/**
	 * 服务器地址
	 */
	public static String HOST_NAME = "http://demo.vendor.example/";

	/**
	 * 新闻服务器地址
	 */
	public static final String NEW_SERVER = "http://ta.publisher.example/news/";

	/**
	 * 统计接口路径
	 */
	public static final String STATISTIC_ADDRESS = "Web/spss.ashx?action=android";

	/**
	 * 广告列表URL
	 */
	public static final String AD_LIST = "clientinterface.ashx?action=ad&equipment=android";

	/**
	 * 当前登陆用户ID
	 */
	public static String USER_ID = "";

	/**
	 * 请求杂志列表URL
	 */
	public static final String BOOK_LIST = "clientinterface.ashx?action=submagazinelist&equipment=android&userid=";

	/**
	 * This BASE_PATH is separate from Constant.BASE_PATH and starts empty until some code assigns
	 * it.
	 */
	public static String BASE_PATH = "";

	/**
	 * 程序下载保存路径
	 */
	public static String APP_DOWNLAOD_PATH = Util.getSDCardPath();

	/**
	 * 请求最热杂志URL
	 */
	public static final String HOTTEST_LIST = "clientinterface.ashx?action=hot&equipment=android";

	/**
	 * 用户登陆URL
	 */
	public static final String LOGIN_ADDRESS = "http://mono.service.example/MiniService.asmx/Login";

	/**
	 * 获取服务器列表URL
	 */
	public static final String SERVER_ADDRESS = "http://mono.service.example/MiniService.asmx/GetServerList";

	/**
	 * 下载记录URL
	 */
	public static final String DOWNLOAD_ADDRESS = "publicationsController.do?cmd=downLoadSave&appDownloadStr=";

	/**
	 * 查看URL
	 */
	public static final String VEW_ADDRESS = "publicationsController.do?cmd=downViewSave&appViewStr=";

	/**
	 * 启动客户端URL
	 */
	public static final String SPSS_ONLINE = "clientinterface.ashx?action=spssonline&data=";

	/**
	 * 关闭客户端URL
	 */
	public static final String SPSS_OFFLINE = "clientinterface.ashx?action=spssoffline&data=";
	/**
	 * 新闻列表信息
	 */
	public static final String NEWS_LIST = "clientinterface.ashx?action=news&";
	/**
	 * 新闻详情中的url
	 */
	public static final String NEWS_DETAIL = "client/newsshow.aspx#id=";

	/**
	 * 统计URL首地址
	 */
	public static final String STATISTIC_HOME = "http://demo.vendor.example/";

	/**
	 * This value is independent of Constant.STATISTIC_BATCH_COUNT, which is also 2; changing one
	 * leaves the other as it is.
	 */
	public static final int STATISTIC_BATCH_COUNT = 2;

	/**
	 * 程序下载地址
	 */
	public static String DOWNLOAD_APP_ADDRESS = "http://www.vendor.example/download/ipsviewer.apk";
}
