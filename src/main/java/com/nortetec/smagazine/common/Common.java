package com.nortetec.smagazine.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.nortetec.smagazine.BuildConfig;
import com.nortetec.smagazine.engine.data.ArticleCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局常量及服务器地址。
 * Server addresses are read from the "settings" preferences filled by the dynamic configs
 * (Configs). Until the first config reply has been stored, every address falls back to the
 * bootstrap host, which is taken from the system property "smagazine.host" and otherwise is this
 * machine.
 */
public class Common {

	/** System property naming the bootstrap server, e.g. http://127.0.0.1:8080 */
	public static final String HOST_PROPERTY = "smagazine.host";
	/** Bootstrap server used when neither the preferences nor the property name one. */
	public static final String DEFAULT_HOST = "http://127.0.0.1:8080";

	/** 正式版杂志的缓存目录（相对于基础目录） */
	public static final String FORMAL_CACHE_DIR = "Formal" + File.separator;
	/** 试读版杂志的缓存目录（相对于基础目录） */
	public static final String SAMPLE_CACHE_DIR = "Sample" + File.separator;
	/** 图片缓存目录（相对于基础目录） */
	public static final String IMAGE_CACHE_DIR = "ImageCache" + File.separator;

	/** MCI日志 */
	public static boolean NEED_PRINT_MCI_LOG = BuildConfig.DEBUG;
	public static String MCI_LOG_DIR = getBasePath();
	public static final String MCI_LOG_NAME = "mci.log";

	/** App版本检查接口，接在host后面 */
	public static final String APP_VERSION = "/appversion/latest";
	/** 意见反馈接口，接在host后面 */
	public static final String FEEDBACK = "/feedback/add";

	/** 新浪支付插件参数，由系统属性给出，未设置时为空 */
	public static final String SINA_URL_PAYMENT = System.getProperty("smagazine.sina.url", "");
	public static final String SINA_PAY_KEY = System.getProperty("smagazine.sina.key", "");
	public static final String BUSINESSID = System.getProperty("smagazine.sina.businessid", "");
	public static final String appName = "SMagazine";

	/** 文章频道列表，由TrendConsultingFragment交给FromActivity */
	public static List<ArticleCategory> ARTICLE_CATEGORY_LIST = new ArrayList<ArticleCategory>();

	/** 加载更多的状态 */
	public enum LoadMoreState {
		LOAD_MORE_COMPLETE, LOAD_MORE_FAILED, LOAD_MORE_SERVER_DOWN
	}

	/**
	 * 数据存放的基础目录：外部存储（不可用时为应用私有目录）/.SMagazine/，以分隔符结尾。
	 */
	public static String getBasePath() {
		File root;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = Environment.getExternalStorageDirectory();
		} else {
			root = new File(Environment.getDataDirectory(), "data" + File.separator + BuildConfig.APPLICATION_ID);
		}
		return root.getAbsolutePath() + File.separator + ".SMagazine" + File.separator;
	}

	/**
	 * 启动时使用的服务器地址（不以分隔符结尾）。
	 */
	public static String getBootstrapHost() {
		String host = System.getProperty(HOST_PROPERTY);
		if (TextUtils.isEmpty(host)) {
			host = DEFAULT_HOST;
		}
		return trimSlash(host);
	}

	/**
	 * API服务器地址，param类在其后拼接路径。
	 */
	public static String getHost(Context context) {
		return orBootstrap(Configs.getAPIHost(context));
	}

	/** 动态配置服务器地址 */
	public static String getConfigsServer(Context context) {
		return orBootstrap(Configs.getConfigsServer(context));
	}

	/** 杂志文件（mix、H5）服务器地址 */
	public static String getItemsServer(Context context) {
		return orBootstrap(Configs.getItemsServer(context));
	}

	/** 图片服务器地址 */
	public static String getImageServer(Context context) {
		return orBootstrap(Configs.getImageServer(context));
	}

	/** 支付服务器地址 */
	public static String getPaymentServer(Context context) {
		return orBootstrap(Configs.getPaymentServer(context));
	}

	/** 订单状态查询服务器地址 */
	public static String getPaymentStateQueryServer(Context context) {
		return orBootstrap(Configs.getPaymentStateQueryServer(context));
	}

	/** 百度推送服务器地址 */
	public static String getBaiduPushServer(Context context) {
		return orBootstrap(Configs.getBaiduPushHost(context));
	}

	/** 日志服务器地址，没有配置时为null */
	public static String getLogServer(Context context) {
		return Configs.getLogServer(context);
	}

	/** 日志级别，没有配置时为null */
	public static String getLogLevel(Context context) {
		return Configs.getLogLevel(context);
	}

	/**
	 * 比较版本号（以点分隔的数字），服务器版本比本地新时返回true。
	 */
	public static boolean compareVersion(String localVersion, String serverVersion) {
		if (TextUtils.isEmpty(serverVersion)) {
			return false;
		}
		if (TextUtils.isEmpty(localVersion)) {
			return true;
		}
		String[] local = localVersion.trim().split("\\.");
		String[] server = serverVersion.trim().split("\\.");
		int n = Math.max(local.length, server.length);
		for (int i = 0; i < n; i++) {
			int l = i < local.length ? parseVersionPart(local[i]) : 0;
			int s = i < server.length ? parseVersionPart(server[i]) : 0;
			if (s != l) {
				return s > l;
			}
		}
		return false;
	}

	private static int parseVersionPart(String part) {
		int end = 0;
		while (end < part.length() && Character.isDigit(part.charAt(end))) {
			end++;
		}
		return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
	}

	private static String orBootstrap(String server) {
		return TextUtils.isEmpty(server) ? getBootstrapHost() : trimSlash(server);
	}

	private static String trimSlash(String host) {
		while (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		return host;
	}
}
