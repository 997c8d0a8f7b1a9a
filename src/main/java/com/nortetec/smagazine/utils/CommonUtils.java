package com.nortetec.smagazine.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import com.nortetec.smagazine.PreSplashActivity;
import com.nortetec.smagazine.common.Common;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.engine.data.ArticleInfo;
import com.nortetec.smagazine.engine.data.BookShelfMagazine;
import com.nortetec.smagazine.engine.data.MagazineDownloadCompletedInfo;
import com.nortetec.smagazine.engine.data.MyBoughtMagazine;
import com.nortetec.smagazine.engine.data.SingleMagazineInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共工具方法。
 * Server dates are strings in the server's time zone (China, GMT+8), either
 * "yyyy-MM-dd'T'HH:mm:ss" / "yyyy-MM-dd HH:mm:ss" (optionally with milliseconds) or the
 * "/Date(millis)/" form.
 */
public class CommonUtils {

	/** 服务器所在时区 */
	public static final TimeZone SERVER_TIME_ZONE = TimeZone.getTimeZone("GMT+08:00");

	private static final Pattern JSON_DATE = Pattern.compile("/?Date\\((-?\\d+)[^)]*\\)/?");
	private static final String[] SERVER_DATE_PATTERNS = {
			"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS",
			"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss",
			"yyyy/MM/dd" };

	private static final long HALF_AN_HOUR = 30 * 60 * 1000L;
	private static final String SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String COVER_DIR = "Cover" + File.separator;

	// ==================================================================
	// URL

	/**
	 * 杂志文件（mix包、H5）的完整地址：相对路径接在itemserver后面，完整地址原样返回。
	 */
	public static String getValidItemUrl(Context context, String path) {
		return joinUrl(Common.getItemsServer(context), path);
	}

	/**
	 * 图片的完整地址：相对路径接在imageserver后面，完整地址原样返回。
	 */
	public static String getValidImageUrl(Context context, String path) {
		return joinUrl(Common.getImageServer(context), path);
	}

	/**
	 * 文章分享页地址。
	 */
	public static String getValidArticleUrl(Context context, int articleId) {
		return Common.getHost(context) + "/article/share/" + articleId;
	}

	/**
	 * 给文章模板的渲染脚本加上资源（图片）服务器地址：
	 * "javascript:article.render(json);" 变为 "javascript:article.render(json, 'imageserver/');"。
	 * 其他地址（如模板文件本身）原样返回。
	 */
	public static String spliceResourceUrl(Context context, String url) {
		if (url == null) {
			return null;
		}
		String prefix = "javascript:article.render(";
		if (url.startsWith(prefix)) {
			int end = url.lastIndexOf(')');
			if (end > prefix.length()) {
				String base = Common.getImageServer(context) + "/";
				return url.substring(0, end) + ", '" + base.replace("'", "\\'") + "'" + url.substring(end);
			}
		}
		return url;
	}

	private static String joinUrl(String host, String path) {
		if (TextUtils.isEmpty(path)) {
			return path;
		}
		String lower = path.toLowerCase(Locale.US);
		if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file:")) {
			return path;
		}
		if (path.startsWith("/")) {
			return host + path;
		}
		return host + "/" + path;
	}

	// ==================================================================
	// 日期

	/**
	 * 服务器日期字符串转为毫秒数（分页时作为max_date回传给服务器）。
	 * 空串或无法解析时返回0。
	 */
	public static long changeServerStringToLong(String serverDate) {
		return changeServerStringToGMTLong(serverDate);
	}

	/**
	 * 服务器日期字符串（服务器时区）转为UTC毫秒数。空串或无法解析时返回0。
	 */
	public static long changeServerStringToGMTLong(String serverDate) {
		Date date = parseServerDate(serverDate);
		return date == null ? 0L : date.getTime();
	}

	/**
	 * 服务器日期字符串按本地时区以给定格式输出，无法解析时返回空串。
	 */
	public static String changeServerStringToGMTDate(String serverDate, String format) {
		Date date = parseServerDate(serverDate);
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/**
	 * 比较两个服务器日期：第一个较晚时大于0，相同时为0，较早时小于0。无法解析的日期按0处理。
	 */
	public static int compareTime(String time1, String time2) {
		long t1 = changeServerStringToGMTLong(time1);
		long t2 = changeServerStringToGMTLong(time2);
		return t1 > t2 ? 1 : (t1 == t2 ? 0 : -1);
	}

	/**
	 * 相对时间：刚刚、N分钟前、N小时前、昨天、N天前，超过一周显示日期。
	 */
	public static String getRelativeDate(Context context, long time) {
		if (time <= 0) {
			return "";
		}
		long now = System.currentTimeMillis();
		long diff = now - time;
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return (diff / (60 * 1000L)) + "分钟前";
		}
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long startOfToday = today.getTimeInMillis();
		if (time >= startOfToday) {
			return (diff / (60 * 60 * 1000L)) + "小时前";
		}
		long day = 24 * 60 * 60 * 1000L;
		if (time >= startOfToday - day) {
			return "昨天";
		}
		if (time >= startOfToday - 6 * day) {
			return ((startOfToday - time) / day + 1) + "天前";
		}
		return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(time));
	}

	private static Date parseServerDate(String serverDate) {
		if (TextUtils.isEmpty(serverDate)) {
			return null;
		}
		String s = serverDate.trim();
		Matcher m = JSON_DATE.matcher(s);
		if (m.matches()) {
			return new Date(Long.parseLong(m.group(1)));
		}
		for (String pattern : SERVER_DATE_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setTimeZone(SERVER_TIME_ZONE);
			format.setLenient(false);
			try {
				Date d = format.parse(s);
				if (d != null) {
					return d;
				}
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}

	/**
	 * 离开商店是否已超过半小时（离开时间由Configs.saveLeaveStoreTime记录）。
	 */
	public static boolean isLeaveStoreHalfAnHour(Context context) {
		return System.currentTimeMillis() - Configs.getLeaveStoreTime(context) > HALF_AN_HOUR;
	}

	/**
	 * 列表中CreateDate最晚的文章，空列表返回null。
	 */
	public static ArticleInfo getMaxCreatDateArticleInfo(List<ArticleInfo> list) {
		ArticleInfo max = null;
		long maxTime = Long.MIN_VALUE;
		if (list != null) {
			for (ArticleInfo info : list) {
				if (info == null) {
					continue;
				}
				long t = changeServerStringToGMTLong(info.getCreateDate());
				if (max == null || t > maxTime) {
					max = info;
					maxTime = t;
				}
			}
		}
		return max;
	}

	// ==================================================================
	// 下载

	/**
	 * 下载进度百分比（0-100）。
	 */
	public static int getProcess(int curCount, int totalCount) {
		if (totalCount <= 0) {
			return 0;
		}
		long p = (long) curCount * 100 / totalCount;
		return (int) Math.max(0, Math.min(100, p));
	}

	/**
	 * "已下载M/总大小M"。
	 */
	public static String convertDownloadStr(long currentSize, long totalSize) {
		return convertLongToMBStr(currentSize) + "M/" + convertLongToMBStr(totalSize) + "M";
	}

	/**
	 * "当前页数/总页数"。
	 */
	public static String convertDownloadPageStr(int curPageCount, int totalPageCount) {
		return curPageCount + "/" + totalPageCount;
	}

	/**
	 * 字节数转为MB，保留一位小数（不带单位）。
	 */
	public static String convertLongToMBStr(long length) {
		return String.format(Locale.US, "%.1f", length / (1024f * 1024f));
	}

	/**
	 * 下载的基础目录：外部存储可用且空间足够时为Common.getBasePath()，其次为外置SD卡下的.SMagazine，
	 * 否则为内部存储的files目录。返回的路径以分隔符结尾。
	 */
	public static String getDownloadPath(Context context, long length) {
		if (Configs.isDownloadToSDCard(context)
				&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& FileUtils.getFreeSpace(Environment.getExternalStorageDirectory().getPath()) > length) {
			return Common.getBasePath();
		}
		String extSDCard = FileUtils.getExtSDCardPath(context);
		if (!TextUtils.isEmpty(extSDCard) && FileUtils.getFreeSpace(extSDCard) > length) {
			return extSDCard + File.separator + ".SMagazine" + File.separator;
		}
		return context.getFilesDir().getPath() + File.separator;
	}

	/**
	 * 下载文件的完整文件名：下载目录 + Formal/或Sample/ + 杂志ID_期ID/ + mix地址的文件名。
	 */
	public static String getDownloadFileName(Context context, long length, int magazineId, int itemId,
			String mixPath, boolean isTrial) {
		String name = null;
		if (!TextUtils.isEmpty(mixPath)) {
			String p = mixPath;
			int q = p.indexOf('?');
			if (q >= 0) {
				p = p.substring(0, q);
			}
			name = p.substring(p.lastIndexOf('/') + 1);
		}
		if (TextUtils.isEmpty(name)) {
			name = itemId + ".zip";
		}
		return getDownloadPath(context, length) + (isTrial ? Common.SAMPLE_CACHE_DIR : Common.FORMAL_CACHE_DIR)
				+ magazineId + "_" + itemId + File.separator + name;
	}

	/**
	 * 由杂志期信息生成正式版的下载记录（状态4：等待下载）。
	 */
	public static BookShelfMagazine getBSMBySMI(Context context, SingleMagazineInfo smi) {
		if (smi == null) {
			return null;
		}
		BookShelfMagazine bsm = new BookShelfMagazine();
		copyFields(smi, bsm, BookShelfMagazine.class);
		bsm.FileName = getDownloadFileName(context, smi.OnlineMixLength, smi.MagazineId, smi.ItemId,
				smi.OnlineMixPath, false);
		if (TextUtils.isEmpty(bsm.TrialFileName)) {
			bsm.TrialFileName = getDownloadFileName(context, smi.TrialMixLength, smi.MagazineId, smi.ItemId,
					smi.TrialMixPath, true);
		}
		bsm.CurrentState = 4;
		bsm.CurrentSize = 0;
		bsm.DownloadProgress = 0;
		bsm.folder = File.separator + Common.FORMAL_CACHE_DIR + smi.MagazineId + "_" + smi.ItemId;
		bsm.path = pathOf(bsm.FileName, Common.FORMAL_CACHE_DIR);
		return bsm;
	}

	/**
	 * 由杂志期信息生成试读版的下载记录（试读状态103：等待下载）。
	 */
	public static BookShelfMagazine getTrialDownloadInfo(Context context, SingleMagazineInfo smi) {
		if (smi == null) {
			return null;
		}
		BookShelfMagazine bsm = new BookShelfMagazine();
		copyFields(smi, bsm, BookShelfMagazine.class);
		bsm.TrialFileName = getDownloadFileName(context, smi.TrialMixLength, smi.MagazineId, smi.ItemId,
				smi.TrialMixPath, true);
		if (TextUtils.isEmpty(bsm.FileName)) {
			bsm.FileName = getDownloadFileName(context, smi.OnlineMixLength, smi.MagazineId, smi.ItemId,
					smi.OnlineMixPath, false);
		}
		bsm.CurrentTrialState = 103;
		bsm.TrialCurrentSize = 0;
		bsm.TrialDownloadProgress = 0;
		bsm.folder = File.separator + Common.SAMPLE_CACHE_DIR + smi.MagazineId + "_" + smi.ItemId;
		bsm.path = pathOf(bsm.TrialFileName, Common.SAMPLE_CACHE_DIR);
		return bsm;
	}

	/**
	 * 由已购杂志生成正式版的下载记录。
	 */
	public static BookShelfMagazine getBSMByMBM(Context context, MyBoughtMagazine mbm) {
		if (mbm == null) {
			return null;
		}
		BookShelfMagazine bsm = new BookShelfMagazine();
		bsm.MagazineId = mbm.MagazineId;
		bsm.ItemId = mbm.ItemId;
		bsm.Title = mbm.Title;
		bsm.ItemCover = mbm.ItemCover;
		bsm.Mix = mbm.Mix;
		bsm.MixLength = mbm.MixLength;
		bsm.IsHasTrial = mbm.IsHasTrial;
		bsm.Issue = mbm.Issue;
		bsm.Version = mbm.Version;
		bsm.ItemType = mbm.ItemType;
		bsm.ItemTypeName = mbm.ItemTypeName;
		bsm.ItemYear = mbm.ItemYear;
		bsm.PublishDate = mbm.PublishDate;
		bsm.Trial = mbm.Trial;
		bsm.TrialMixLength = mbm.TrialMixLength;
		bsm.TrialMixPath = mbm.TrialMixPath;
		bsm.BuyTime = mbm.BuyTime;
		bsm.MagazineName = mbm.MagazineName;
		bsm.PageCount = mbm.PageCount;
		bsm.OnlineMixPath = mbm.OnlineMixPath;
		bsm.OnlineMixLength = mbm.OnlineMixLength;
		bsm.IsOnlineFinish = mbm.IsOnlineFinish;
		bsm.MixOnlineVersion = mbm.MixOnlineVersion;
		bsm.FileName = getDownloadFileName(context, mbm.OnlineMixLength, mbm.MagazineId, mbm.ItemId,
				mbm.OnlineMixPath, false);
		bsm.TrialFileName = getDownloadFileName(context, mbm.TrialMixLength, mbm.MagazineId, mbm.ItemId,
				mbm.TrialMixPath, true);
		bsm.CurrentState = 4;
		bsm.folder = File.separator + Common.FORMAL_CACHE_DIR + mbm.MagazineId + "_" + mbm.ItemId;
		bsm.path = pathOf(bsm.FileName, Common.FORMAL_CACHE_DIR);
		return bsm;
	}

	private static String pathOf(String fileName, String cacheDir) {
		if (fileName == null) {
			return null;
		}
		int index = fileName.lastIndexOf(cacheDir);
		return index > -1 ? fileName.substring(0, index) : null;
	}

	/**
	 * 下载完成上报的记录。
	 */
	public static MagazineDownloadCompletedInfo getDownloadCompletedInfo(BookShelfMagazine magazine, Context context) {
		MagazineDownloadCompletedInfo info = new MagazineDownloadCompletedInfo();
		info.ItemId = magazine.ItemId;
		info.MagazineId = magazine.MagazineId;
		info.UserId = Configs.getUserId(context);
		info.UDID = Configs.getDeviceId(context);
		info.AppVersion = getVersionName(context);
		// 104 is the finished trial download; state 5 the finished formal one.
		info.isTrial = magazine.CurrentState != 5 && magazine.CurrentTrialState == 104;
		return info;
	}

	/**
	 * 购买完成上报的记录。
	 */
	public static MagazineDownloadCompletedInfo getFinishBuyCompletedInfo(SingleMagazineInfo smi, int orderId, Context context) {
		MagazineDownloadCompletedInfo info = new MagazineDownloadCompletedInfo();
		info.ItemId = smi.ItemId;
		info.MagazineId = smi.MagazineId;
		info.UserId = Configs.getUserId(context);
		info.UDID = Configs.getDeviceId(context);
		info.AppVersion = getVersionName(context);
		info.isTrial = false;
		info.OrderId = orderId;
		info.TotalPrice = smi.Price;
		return info;
	}

	/**
	 * 文件保存在已不可用的外置SD卡上时需要重新下载。
	 */
	public static boolean needDownloadAgain(String fileName, String trialFileName, Context context) {
		String extSDCard = FileUtils.getExtSDCardPath(context);
		if (TextUtils.isEmpty(extSDCard)) {
			extSDCard = Environment.getExternalStorageDirectory().getPath();
		}
		boolean onCard = (!TextUtils.isEmpty(fileName) && fileName.startsWith(extSDCard))
				|| (!TextUtils.isEmpty(trialFileName) && trialFileName.startsWith(extSDCard));
		if (!onCard) {
			return false;
		}
		return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !new File(extSDCard).canRead();
	}

	public static void showDownloadAgainToastIfNeed(Context context) {
		Toast.makeText(context, "存储卡不可用，将重新下载到内部存储", Toast.LENGTH_LONG).show();
	}

	/**
	 * 提示下载的保存位置。
	 */
	public static void makeDowloadPathToast(Context context, String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return;
		}
		String where;
		String extSDCard = FileUtils.getExtSDCardPath(context);
		if (!TextUtils.isEmpty(extSDCard) && fileName.startsWith(extSDCard)) {
			where = "外置存储卡";
		} else if (fileName.startsWith(context.getFilesDir().getPath())) {
			where = "内部存储";
		} else {
			where = "存储卡";
		}
		Toast.makeText(context, "杂志将下载到" + where, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 建立应用需要的公共目录。
	 */
	public static void createNeedCommonFolder() {
		String base = Common.getBasePath();
		String[] folders = { base, base + Common.FORMAL_CACHE_DIR, base + Common.SAMPLE_CACHE_DIR,
				base + Common.IMAGE_CACHE_DIR, base + COVER_DIR };
		for (String folder : folders) {
			File dir = new File(folder);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
	}

	/** 快捷方式封面图片的保存路径 */
	public static String getCoverImagePath(String fileName) {
		return Common.getBasePath() + COVER_DIR + fileName;
	}

	/**
	 * 复制目录（含子目录）。
	 */
	public static void folderCopy(String oldPath, String newPath) {
		File src = new File(oldPath);
		File dest = new File(newPath);
		if (!src.exists()) {
			return;
		}
		try {
			copyRecursive(src, dest);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void copyRecursive(File src, File dest) throws IOException {
		if (src.isDirectory()) {
			if (!dest.exists()) {
				dest.mkdirs();
			}
			String[] children = src.list();
			if (children != null) {
				for (String child : children) {
					copyRecursive(new File(src, child), new File(dest, child));
				}
			}
		} else {
			InputStream in = new FileInputStream(src);
			try {
				OutputStream out = new FileOutputStream(dest);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}
	}

	// ==================================================================
	// 数据库映射

	/**
	 * 对象的公有实例字段转为ContentValues，字段名即列名，值以字符串保存。
	 */
	public static ContentValues getContentValues(Object object) {
		ContentValues values = new ContentValues();
		if (object == null) {
			return values;
		}
		for (Field field : publicFields(object.getClass())) {
			try {
				Object value = field.get(object);
				values.put(field.getName(), value == null ? null : String.valueOf(value));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return values;
	}

	/**
	 * 用游标当前行生成对象：列名与公有实例字段同名时赋值，其余列忽略。
	 */
	public static Object getClassObject(Cursor cursor, Class<?> clazz) {
		Object object;
		try {
			object = clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		for (Field field : publicFields(clazz)) {
			int index = cursor.getColumnIndex(field.getName());
			if (index < 0 || cursor.isNull(index)) {
				continue;
			}
			String s = cursor.getString(index);
			try {
				setField(object, field, s);
			} catch (Exception e) {
				// leave the default value when the stored text does not fit the field
			}
		}
		return object;
	}

	private static List<Field> publicFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || Modifier.isTransient(mod)) {
				continue;
			}
			fields.add(field);
		}
		return fields;
	}

	private static void setField(Object object, Field field, String s) throws IllegalAccessException {
		Class<?> type = field.getType();
		if (type == String.class) {
			field.set(object, s);
		} else if (type == int.class || type == Integer.class) {
			field.set(object, Integer.valueOf(s.trim()));
		} else if (type == long.class || type == Long.class) {
			field.set(object, Long.valueOf(s.trim()));
		} else if (type == float.class || type == Float.class) {
			field.set(object, Float.valueOf(s.trim()));
		} else if (type == double.class || type == Double.class) {
			field.set(object, Double.valueOf(s.trim()));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(object, "true".equalsIgnoreCase(s) || "1".equals(s));
		}
	}

	private static void copyFields(Object from, Object to, Class<?> clazz) {
		for (Field field : clazz.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(to, field.get(from));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// ==================================================================
	// 设备与应用

	/**
	 * 屏幕对角线尺寸（英寸）。
	 */
	public static double deviceSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		double w = dm.widthPixels / (double) dm.xdpi;
		double h = dm.heightPixels / (double) dm.ydpi;
		return Math.sqrt(w * w + h * h);
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static float getActionBarHeight(Context context) {
		TypedValue tv = new TypedValue();
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			return TypedValue.complexToDimension(tv.data, context.getResources().getDisplayMetrics());
		}
		return 0;
	}

	/**
	 * 忽略用户的字体缩放，使用默认的系统设置。
	 */
	public static void useDefaultSystemSetting(Context context) {
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		if (config.fontScale != 1.0f) {
			config.fontScale = 1.0f;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service != null && className.equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 应用是否在前台。
	 */
	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == Process.myPid()) {
					return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/**
	 * 当前进程是否为主进程（进程名等于包名）。
	 */
	public static boolean isMainProcess(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo info : processes) {
					if (info.pid == Process.myPid()) {
						return context.getPackageName().equals(info.processName);
					}
				}
			}
		}
		return true;
	}

	/**
	 * 三星账号客户端是否支持以Activity方式获取access token。
	 */
	public static boolean isSAccountSupportActivityInterface(Context context) {
		Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		return list != null && !list.isEmpty();
	}

	/**
	 * Hands the Samsung account's answer to the access-token request (request 2008) on as the
	 * broadcast "com.nortetec.action.SACCOUNT_ACCESS_TOKEN_DONE", restricted to this package. A
	 * missing data intent is caught and printed. Returns whether it was sent.
	 */
	public static boolean forwardSAccountToken(Context context, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			try {
				Intent intent = new Intent("com.nortetec.action.SACCOUNT_ACCESS_TOKEN_DONE");
				intent.setPackage(context.getPackageName());
				intent.putExtra("result_code", Activity.RESULT_OK);
				intent.putExtra("access_token", data.getStringExtra("access_token"));
				intent.putExtra("user_id", data.getStringExtra("user_id"));
				intent.putExtra("birthday", data.getStringExtra("birthday"));
				intent.putExtra("login_id", data.getStringExtra("login_id"));
				intent.putExtra("login_id_type", data.getStringExtra("login_id_type"));
				context.sendBroadcast(intent);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	// ==================================================================
	// 桌面快捷方式

	public static boolean checkBitmapExist(String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return false;
		}
		return new File(getCoverImagePath(fileName)).exists();
	}

	/**
	 * 桌面上是否已有该标题的快捷方式（查询启动器的favorites表）。
	 */
	public static boolean hasShortcut(Context context, String title) {
		ContentResolver cr = context.getContentResolver();
		String[] authorities = { "com.android.launcher2.settings", "com.android.launcher.settings",
				"com.sec.android.app.launcher.settings" };
		for (String authority : authorities) {
			Cursor c = null;
			try {
				Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
				c = cr.query(uri, new String[] { "title" }, "title=?", new String[] { title }, null);
				if (c != null && c.getCount() > 0) {
					return true;
				}
			} catch (Exception e) {
				// launcher without this provider
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return false;
	}

	/**
	 * 添加打开杂志详情页的桌面快捷方式。useDefaultIcon为true时使用应用图标，否则使用已下载的封面。
	 */
	public static void addShortcut(Context context, String title, Bundle bundle, String coverFileName,
			boolean useDefaultIcon) {
		// PreSplashActivity routes the start_from_luncher bundle through the splash to the details.
		Intent launch = new Intent(context, PreSplashActivity.class);
		launch.setAction(Intent.ACTION_MAIN);
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (bundle != null) {
			launch.putExtras(bundle);
		}
		Intent shortcut = new Intent(SHORTCUT_ACTION);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		Bitmap icon = null;
		if (!useDefaultIcon && checkBitmapExist(coverFileName)) {
			icon = BitmapFactory.decodeFile(getCoverImagePath(coverFileName));
		}
		if (icon != null) {
			int size = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createScaledBitmap(icon, size, size, true));
		} else {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
		}
		context.sendBroadcast(shortcut);
	}
}
