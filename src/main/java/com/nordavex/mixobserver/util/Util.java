package com.nordavex.mixobserver.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.nortetec.smagazine.utils.FileUtils;
import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.db.MixSpssDbHelper;
import com.nordavex.mixobserver.entity.ContentEntity;
import com.nordavex.mixobserver.entity.ObjectEntity;
import com.nordavex.mixobserver.entity.PublicationEntity;
import com.nordavex.mixobserver.provider.BookResInfo;
import com.nordavex.mixobserver.provider.BookResInfoHelper;
import com.tendcloud.tenddata.TCAgent;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 杂志阅读部分的公共工具：资源按名字查找、网络和存储状态、字节解析、
 * 当前书的 mix.xml 解析和下载进度缓存、统计数据的离线保存。
 */
public class Util {

	private static final String TAG = "mixplayer";

	/** 涂鸦图片在 Constant.BASE_PATH 下的目录 */
	public static final String SPEN_DIR = "spen";

	/** 页资源下载进度文件的名字，放在书的根目录下 */
	public static final String BOOK_RES_INFO_FILE_NAME = "bookresinfo";

	/** 当前打开/下载的书 */
	private static String sCurrentBookId = "";

	/** 已解析的 mix.xml，按书的标识缓存 */
	private static final Map<String, PublicationEntity> sBookEntityCache = new HashMap<String, PublicationEntity>();

	/** 最近读取的页资源下载进度 */
	private static BookResInfo sBookResInfo = null;

	// ---------------------------------------------------------------- 日志、提示

	public static void printExceptionInfo(Exception e) {
		Log.e(TAG, Log.getStackTraceString(e));
	}

	/**
	 * 带上出错对象的 id 和类型
	 */
	public static void printExceptionInfo(ObjectEntity object, Exception e) {
		if (object == null) {
			printExceptionInfo(e);
		} else {
			Log.e(TAG, "object " + object.id + " (" + object.type + "): " + Log.getStackTraceString(e));
		}
	}

	public static void toastMessage(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	public static void toastLongMessage(String msg) {
		showToast(msg, Toast.LENGTH_LONG);
	}

	/**
	 * 在主线程显示，所以也能从工作线程调用
	 */
	private static void showToast(final String msg, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MixPlayerApplication.getInstance(), msg, duration).show();
			}
		});
	}

	// ---------------------------------------------------------------- 资源按名字查找

	/**
	 * 找不到时返回 0
	 */
	public static int getResourceValueByName(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getResourceId(Context context, String name) {
		return getResourceValueByName(context, name, "id");
	}

	public static int getResourceMenu(Context context, String name) {
		return getResourceValueByName(context, name, "menu");
	}

	public static int getResourceString(Context context, String name) {
		return getResourceValueByName(context, name, "string");
	}

	// ---------------------------------------------------------------- 网络、设备

	/** 统计服务器设置（系统属性），未设置时为本机的启动服务器 */
	public static final String ANALYTICS_HOST_PROPERTY = "smagazine.analytics.host";

	/**
	 * 统计上传地址：代码里写死的地址只保留路径和参数，主机换成设置的统计服务器，
	 * 例如 http://192.168.11.24/clientinterface.ashx?... 发往 http://127.0.0.1:8080/clientinterface.ashx?...
	 */
	public static String toAnalyticsServer(String url) {
		String host = System.getProperty(ANALYTICS_HOST_PROPERTY,
				com.nortetec.smagazine.common.Common.getBootstrapHost());
		int slash = url.indexOf('/', url.indexOf("://") + 3);
		return host.replaceAll("/+$", "") + (slash < 0 ? "" : url.substring(slash));
	}

	public static boolean hasWifiNetwork() {
		return isConnected(ConnectivityManager.TYPE_WIFI);
	}

	public static boolean hasGPRSNetwork() {
		return isConnected(ConnectivityManager.TYPE_MOBILE);
	}

	private static boolean isConnected(int type) {
		ConnectivityManager cm = (ConnectivityManager) MixPlayerApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getNetworkInfo(type);
		return info != null && info.isConnected();
	}

	public static TelephonyManager getTelephonyManager() {
		return (TelephonyManager) MixPlayerApplication.getInstance().getSystemService(
				Context.TELEPHONY_SERVICE);
	}

	/**
	 * 第一个非回环地址，没有时返回 null
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> addrs = intf.getInetAddresses(); addrs.hasMoreElements();) {
					InetAddress addr = addrs.nextElement();
					if (!addr.isLoopbackAddress()) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			printExceptionInfo(e);
		}
		return null;
	}

	/**
	 * 安装包的字节数（十进制文本）
	 */
	public static String getPackageSize() {
		File apk = new File(MixPlayerApplication.getInstance().getApplicationInfo().sourceDir);
		return String.valueOf(apk.length());
	}

	// ---------------------------------------------------------------- 存储

	/**
	 * 外部存储已挂载时为其根目录，否则为程序内部存储目录
	 */
	public static String getSDCardPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return getInnerDataPath();
	}

	public static String getInnerDataPath() {
		return MixPlayerApplication.getInstance().getFilesDir().getAbsolutePath();
	}

	/**
	 * path 所在分区的可用字节数；path 不存在时为 0
	 */
	public static long getFreeSpace(String path) {
		return new File(path).getUsableSpace();
	}

	/**
	 * 存为 JPEG，成功返回 true
	 */
	public static boolean saveBitmapToFile(Bitmap bitmap, String filePath) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(filePath);
			boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return result;
		} catch (IOException e) {
			printExceptionInfo(e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					printExceptionInfo(e);
				}
			}
		}
	}

	public static boolean checkFolder(String path) {
		return FileUtils.checkFolder(path);
	}

	/**
	 * 删除目录及其中所有内容
	 */
	public static void delFolder(String path) {
		FileUtils.deleteFiles(path);
	}

	// ---------------------------------------------------------------- 数值

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static int getInt(String value) {
		return Integer.parseInt(value.trim());
	}

	/**
	 * 以下三个按小端字节序读取数组开头的字节
	 */
	public static short byteArrayToShort(byte[] b) {
		return (short) ((b[0] & 0xff) | ((b[1] & 0xff) << 8));
	}

	public static int byteArrayToInt(byte[] b) {
		return (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
	}

	public static float byteArrayToFloat(byte[] b) {
		return Float.intBitsToFloat(byteArrayToInt(b));
	}

	// ---------------------------------------------------------------- 当前书

	public static void updateCurrentBookId(String bookId) {
		sCurrentBookId = bookId;
	}

	/**
	 * 进程被系统回收后直接重建阅读器界面时，下面的主界面都已不在（listActivities 为空），
	 * 此时结束该 activity 并返回 true。
	 */
	public static boolean checkAppDead(Activity activity) {
		if (MixPlayerApplication.getInstance().listActivities.isEmpty()) {
			activity.finish();
			return true;
		}
		return false;
	}

	/**
	 * 读取 rootPath 下的 mix.xml（Constant.LOCAL_RESOURCE_FILE_NAME），结构见 PublicationEntity。
	 * 结果按 bookId 缓存；文件不存在或无法解析时返回 null。
	 */
	public static PublicationEntity getBookEntity(String bookId, String rootPath) {
		synchronized (sBookEntityCache) {
			PublicationEntity cached = sBookEntityCache.get(bookId);
			if (cached != null && rootPath.equals(cached.rootPath)) {
				return cached;
			}
		}
		File xml = new File(rootPath, Constant.LOCAL_RESOURCE_FILE_NAME);
		if (!xml.exists()) {
			return null;
		}
		PublicationEntity book = null;
		InputStream in = null;
		try {
			in = new FileInputStream(xml);
			book = parseBookEntity(in);
		} catch (Exception e) {
			printExceptionInfo(e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					printExceptionInfo(e);
				}
			}
		}
		book.book_id = bookId;
		book.rootPath = rootPath;
		synchronized (sBookEntityCache) {
			sBookEntityCache.put(bookId, book);
		}
		return book;
	}

	/**
	 * content 没有 pageSum 属性时页数为其 layout 的个数；param 的值取 value 属性。
	 */
	private static PublicationEntity parseBookEntity(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		PublicationEntity book = new PublicationEntity();
		ContentEntity content = null;
		ContentEntity.LayoutEntity layout = null;
		ObjectEntity object = null;
		ObjectEntity.ResourceEntity resource = null;
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			if (event == XmlPullParser.START_TAG) {
				if ("publication".equals(tag)) {
					book.id = parser.getAttributeValue(null, "id");
				} else if ("content".equals(tag)) {
					content = new ContentEntity();
					content.id = parser.getAttributeValue(null, "id");
					content.title = parser.getAttributeValue(null, "title");
					String pageSum = parser.getAttributeValue(null, "pageSum");
					content.pageSum = pageSum == null ? -1 : getInt(pageSum);
				} else if ("layout".equals(tag) && content != null) {
					layout = new ContentEntity.LayoutEntity();
					layout.id = parser.getAttributeValue(null, "id");
					layout.url = parser.getAttributeValue(null, "url");
				} else if ("object".equals(tag) && layout != null) {
					object = new ObjectEntity();
					object.id = parser.getAttributeValue(null, "id");
					object.type = parser.getAttributeValue(null, "type");
					object.x = getIntAttribute(parser, "x");
					object.y = getIntAttribute(parser, "y");
					object.width = getIntAttribute(parser, "width");
					object.height = getIntAttribute(parser, "height");
				} else if ("param".equals(tag) && object != null) {
					object.params.put(parser.getAttributeValue(null, "name"),
							parser.getAttributeValue(null, "value"));
				} else if ("resource".equals(tag) && object != null) {
					resource = new ObjectEntity.ResourceEntity();
					resource.id = parser.getAttributeValue(null, "id");
					resource.type = parser.getAttributeValue(null, "type");
					resource.src = parser.getAttributeValue(null, "src");
				}
			} else if (event == XmlPullParser.TEXT) {
				if (resource != null && !parser.isWhitespace()) {
					resource.text = parser.getText();
				}
			} else if (event == XmlPullParser.END_TAG) {
				if ("content".equals(tag) && content != null) {
					if (content.pageSum < 0) {
						content.pageSum = content.layouts.size();
					}
					book.contents.add(content);
					content = null;
				} else if ("layout".equals(tag) && layout != null) {
					content.layouts.add(layout);
					layout = null;
				} else if ("object".equals(tag) && object != null) {
					layout.objects.add(object);
					object = null;
				} else if ("resource".equals(tag) && resource != null) {
					object.resources.add(resource);
					resource = null;
				}
			}
			event = parser.next();
		}
		return book;
	}

	private static int getIntAttribute(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		return value == null ? 0 : getInt(value);
	}

	/**
	 * 删除书被删除后留下的 mix.xml 缓存；key 是书的标识或其根目录中的一段
	 */
	public static void clearXmlCache(String key) {
		synchronized (sBookEntityCache) {
			Iterator<Map.Entry<String, PublicationEntity>> it = sBookEntityCache.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, PublicationEntity> entry = it.next();
				if (entry.getKey().equals(key)
						|| (entry.getValue().rootPath != null && entry.getValue().rootPath.contains(key))) {
					it.remove();
				}
			}
		}
	}

	/**
	 * 同一本书返回内存中的进度（下载过程直接修改它），否则从 rootPath 下的进度文件读取或新建。
	 */
	public static BookResInfo getBookResInfo(PublicationEntity book, String domainName, String rootPath) {
		BookResInfo info = sBookResInfo;
		if (info != null && info.getBookID().equals(book.book_id)) {
			return info;
		}
		return BookResInfoHelper.getInstance().readBookResInfo(book, domainName,
				rootPath + BOOK_RES_INFO_FILE_NAME);
	}

	/**
	 * null 使下次 getBookResInfo 重新读取进度文件
	 */
	public static void setBookResInfo(BookResInfo bookResInfo) {
		sBookResInfo = bookResInfo;
	}

	public static void clearBookResInfoCache() {
		setBookResInfo(null);
	}

	// ---------------------------------------------------------------- 统计

	/**
	 * 统计数据存入本地库，等待之后上传
	 */
	public static void saveAddressToDB(String table, String data) {
		MixSpssDbHelper db = new MixSpssDbHelper(MixPlayerApplication.getInstance()
				.getApplicationContext());
		try {
			db.insert(table, data);
		} finally {
			db.close();
		}
	}

	/**
	 * 点击页内对象的日志：当前书、对象 id、对象类型、对象类
	 */
	public static void saveClickBookLog(Class<?> cls, ObjectEntity object) {
		if (MixPlayerApplication.mmmLog != null) {
			MixPlayerApplication.mmmLog.getlog("clickBookObject", sCurrentBookId, object.id,
					object.type, cls.getSimpleName());
		}
	}

	public static void AMAgentOnResume(Activity activity) {
		TCAgent.onResume(activity);
	}

	public static void AMAgentOnPause(Activity activity) {
		TCAgent.onPause(activity);
	}
}
