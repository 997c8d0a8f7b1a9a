/*
 * Helpers for a log-upload component: choosing the log directory, checking connectivity, reading
 * manifest meta-data, hashing and checksumming files, hex conversion, zipping, and sending a log
 * file to a server. An upload signs a query string with an MD5 over the app id, file name, length,
 * version and manifest app key, adds a CRC32 of the file, and sends the file either as a multipart
 * entity (uploadFile) or as a raw request body (postFile). A reply other than "OK" goes to
 * dealResult, which may store a log level or server address in Settings and may ask for a retry.
 * Retries are bounded through the static count field, which uploadFile, postFile and dealResult
 * all read or reset.
 */
package com.evmelor.mmm.logUtil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Utils {
	/**
	 * Milliseconds, used for both connect and read timeouts on both HTTP paths.
	 */
	private static final int TIME_OUT = 10 * 1000;
	/**
	 * Also returned when the given file is not a regular file, so a caller sees a missing file the
	 * same as a finished upload.
	 */
	public static final String HTTP_STATUS_OK = "OK";
	/**
	 * Replaced with a new Settings built from the passed context on every dealResult call.
	 */
	private static Settings mSettings;
	/**
	 * Shared by sign; if MD5 were unavailable it would stay null and sign would return null.
	 */
	private static MessageDigest messageDigest = null;

	static {
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	private static final String TAG = "uploadFile";
	public static final int VALIDLEN = 0x28;

	/**
	 * With a context, logs go under the app-private files directory in "logs/"; without one, the
	 * path falls back to ".data/.common/" on external storage. Both results end with a separator
	 * so a file name can be appended directly.
	 */
	public static String getLogRootDir(Context context) {
		String logRootDir = null;
		if (context != null) {
			File rootDir = context.getFilesDir();

			logRootDir = rootDir.getPath() + File.separator + "logs" + File.separator;
		} else {
			File sdDir = Environment.getExternalStorageDirectory();
			logRootDir = sdDir + File.separator + ".data" + File.separator + ".common" + File.separator;
		}
		return logRootDir;
	}

	/**
	 * True only when the mobile or Wi-Fi network is CONNECTED; Wi-Fi is queried only if mobile is
	 * not connected, and other network types are not checked. A null context or missing
	 * ConnectivityManager gives false.
	 */
	public static boolean hasAvailableNetwork(Context context) {
		boolean result = false;
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				if (mobileNetInfo != null && (mobileNetInfo.getState() == NetworkInfo.State.CONNECTED)) {
					result = true;
				} else {
					NetworkInfo wiFiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (wiFiNetInfo != null && (wiFiNetInfo.getState() == NetworkInfo.State.CONNECTED)) {
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Sent in both upload URLs and included in the signed string, so both must use the same value.
	 */
	static String VERSIONID = "1.5";

	/**
	 * Static, so its value carries over between uploads; it limits how many times postFile
	 * re-sends after a "RETRY" reply.
	 */
	static int count = 0;

	/**
	 * Sends the file as multipart part "uploadFile" to requestUrl + "/upload", with appId,
	 * filename, versionId, sign and checksum in the query. Returns the server body on HTTP 200, ""
	 * for any other status, an error text when the request throws, or "OK" when the file is not a
	 * regular file.
	 */
	public static String uploadFile(Context context, File file, String requestUrl) {
		String result = "";
		if (!file.isDirectory() && file.isFile() && file.exists()) {
			String urlFormat = requestUrl + "/upload?" + "appId=%s" + "&filename=%s" + "&versionId=%s" + "&sign=%s"
					+ "&checksum=%s";
			String appId = getMetaValue(context, "data_sdk_app_id", "");
			String apiKey = getMetaValue(context, "data_sdk_app_key", "");
			// The signed text includes fileLength and the app key, neither of which is in the URL;
			// changing any field name, value or their order changes the MD5.
			StringBuffer sb = new StringBuffer();
			sb.append("appId=").append(appId);
			sb.append("&filename=").append(file.getName());
			sb.append("&fileLength=").append(file.length());
			sb.append("&versionId=").append(VERSIONID);
			sb.append("&key=").append(apiKey);
			String sign = sign(sb.toString());
			// Long.MIN_VALUE when the file cannot be read, and that value is then put into the URL
			// unchanged.
			long crc = doChecksum(file);

			String checkinUrl = String.format(urlFormat, appId, file.getName(), VERSIONID, sign, crc);
			HttpPost httpPost = new HttpPost(checkinUrl);
			MultipartEntity reqEntity = new MultipartEntity();

			ContentBody cbFile = new FileBody(file, file.getName(), "application/octet-stream", null);

			// multipart参数
			reqEntity.addPart("uploadFile", cbFile);

			httpPost.setEntity(reqEntity);
			// Connect and socket read timeouts are both 10 s; the socket buffer is 8 KB.
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT);
			HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			try {
				// Reset before each request so a retry started from here begins postFile's retry
				// budget at zero.
				count = 0;
				HttpResponse response = httpclient.execute(httpPost);
				// 检验状态码，如果成功接收数据
				int retCode = response.getStatusLine().getStatusCode();
				Log.d(TAG, "Post response:" + retCode);
				if (retCode == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					if (response != null) {
						result = EntityUtils.toString(entity, "UTF-8");
						Log.d("uploadFile File", "result:" + result);
						// Only a body exactly equal to "OK" skips dealResult; anything else is
						// parsed and may turn into "OK", "RETRY", "FAILURE" or "".
						if (!HTTP_STATUS_OK.equals(result)) {
							result = dealResult(context, result);
							if ("RETRY".equals(result) && count < 3) {
								result = postFile(context, file, requestUrl);
								count++;
							}
						}
					}
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				result = "Log Manager, ClientProtocolException";
			} catch (IOException e) {
				e.printStackTrace();
				result = "Log Manager, IOException";
			} finally {
				// Runs whether the request succeeded or threw, releasing the connections of this
				// per-call client.
				httpclient.getConnectionManager().shutdown();
			}
		} else {
			Log.d(TAG, "file is wrong");
			result = HTTP_STATUS_OK;
		}
		return result;
	}

	private static MultipartEntity addMultiPartEntity(Context context, String path) {
		Log.d(TAG, "addMultiPartEntity");
		MultipartEntity reqEntity = null;
		if (TextUtils.isEmpty(path)) {
			return reqEntity;
		}
		String apiId = getMetaValue(context, "data_sdk_app_id", "");
		getMetaValue(context, "data_sdk_app_key", "");
		File file = new File(path);

		reqEntity = new MultipartEntity();

		ContentBody cbFile = new FileBody(file);

		try {
			reqEntity.addPart("uploadFile", cbFile);
			ContentBody fmBody = new StringBody(apiId, Charset.forName("UTF-8"));
			reqEntity.addPart("appId", fmBody);
			StringBuffer sb = new StringBuffer();
			sb.append("appid=").append(apiId);
			sb.append("&filename=").append(file.getName());
			sb.append("&filelength=").append(file.length());
			sb.append("&versionId=").append("1.5");
			sb.append("&sign=").append(sign(sb.toString()));
			sb.append("&checksum=").append(doChecksum(file));
			Log.d(TAG, "File Name: " + file.getName() + "\r\n" + "size: " + file.length() + "\r\n" + "checksum:"
					+ doChecksum(file));
			ContentBody signBody = new StringBody(sign(sb.toString()), Charset.forName("UTF-8"));
			reqEntity.addPart("sign", signBody);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqEntity;
	}

	/**
	 * Reads the whole file in 1 KB chunks through CheckedInputStream so CRC32 accumulates as a
	 * side effect; returns a value in 0..2^32-1, or Long.MIN_VALUE if the file is missing or a
	 * read fails. An empty file gives 0.
	 */
	public static long doChecksum(File file) {
		long ret = Long.MIN_VALUE;
		try {
			FileInputStream fis = new FileInputStream(file);
			CheckedInputStream cis = new CheckedInputStream(fis, new CRC32());
			byte[] buf = new byte[1024];
			try {
				// The data itself is discarded; only the checksum updated by each read matters,
				// and the loop ends when read returns -1.
				while (cis.read(buf) >= 0)
					;
				ret = cis.getChecksum().getValue();
			} catch (IOException e) { // do nothing;
			} finally {
				try {
					cis.close();
				} catch (IOException e) {
				}
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		return ret;
	}

	/**
	 * Streams the file in 256 KB blocks through a DigestInputStream using its own MD5 instance,
	 * not the shared field, and returns 32 lowercase hex characters, or null if the file cannot be
	 * opened or read.
	 */
	public static String fileMD5(String inputFile) {
		int bufferSize = 256 * 1024;
		FileInputStream fileInputStream = null;
		DigestInputStream digestInputStream = null;
		String hashCodeStr = null;
		try {
			// 拿到一个MD5转换器（如果想使用SHA-1或SHA-256，则传入SHA-1,SHA-256）
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// 使用DigestInputStream
			fileInputStream = new FileInputStream(inputFile);
			digestInputStream = new DigestInputStream(fileInputStream, messageDigest);
			// read的过程中进行MD5处理，直到读完文件
			byte[] buffer = new byte[bufferSize];
			while (digestInputStream.read(buffer) > 0)
				;
			// 获取最终的MessageDigest
			MessageDigest md = digestInputStream.getMessageDigest();
			// 拿到结果，也是字节数组，包含16个元素
			byte[] resultByteArray = md.digest();
			// 同样，把字节数组转换成字符串
			hashCodeStr = byteArrayToHex(resultByteArray);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Close failures are swallowed, including the exception from a null stream when
			// opening the file failed.
			try {
				digestInputStream.close();

			} catch (Exception e) {
			}
			try {
				fileInputStream.close();
			} catch (Exception e) {
			}
		}
		return hashCodeStr;
	}

	/**
	 * Each byte is masked with 0xFF to get its unsigned value and written as two lowercase hex
	 * digits, e.g. -1 becomes "ff" and 10 becomes "0a"; an empty array gives "".
	 */
	public static String byteArrayToHex(byte[] byteArray) {
		String hs = "";
		for (int n = 0; n < byteArray.length; n++) {
			String stmp = (java.lang.Integer.toHexString(byteArray[n] & 0XFF));
			if (stmp.length() == 1)
				hs = hs + "0" + stmp;
			else
				hs = hs + stmp;
			if (n < byteArray.length - 1) {
			}
		}
		return hs;
	}

	/**
	 * Returns null for a null context or key; defValue is returned only when the application info
	 * or its meta-data bundle is missing. If the bundle exists but lacks the key, Bundle.getString
	 * yields null rather than defValue.
	 */
	public static String getMetaValue(Context context, String metaKey, String defValue) {
		Bundle metaData = null;
		String metaValue = defValue;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				metaValue = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return metaValue;
	}

	/**
	 * MD5 of the UTF-8 bytes as 32 lowercase hex characters; "" for null or empty input, null if
	 * digesting throws. digest() resets the shared digester after each call.
	 */
	private static String sign(String param) {
		String res = "";
		if (!TextUtils.isEmpty(param)) {
			res = null;
			try {
				res = convertToHex(messageDigest.digest(param.getBytes("UTF-8")));
			} catch (Exception e) {
			}
		}
		return res;
	}

	/**
	 * Null for null or empty input.
	 */
	public static byte[] convertToUTF8(String src) {

		try {
			if (!TextUtils.isEmpty(src)) {
				return src.getBytes("utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same encoding as byteArrayToHex but null-tolerant, e.g. {0x0F, (byte) 0xA0} becomes "0fa0".
	 */
	public static String convertToHex(byte[] bytes) {
		String result = null;
		if (bytes != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				String temp = Integer.toHexString(((int) bytes[i]) & 0xFF);
				if (temp.length() == 1) {
					temp = "0" + temp;
				}
				sb.append(temp);
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Reverses convertToHex: "0fa0" gives {15, -96}. The array is length/2 long and the loop stops
	 * before the last index, so an odd trailing character is dropped ("abc" gives one byte, 0xab);
	 * non-hex pairs throw NumberFormatException.
	 */
	public static byte[] convertToOct(String src) {
		if (src == null) {
			return null;
		} else {
			byte[] result = new byte[src.length() / 2];
			for (int idx = 0; idx < src.length() - 1; idx += 2) {
				int temp = Integer.parseInt(src.substring(idx, idx + 2), 16);
				result[idx / 2] = (byte) temp;
			}
			return result;
		}
	}

	/**
	 * Writes a file or directory tree into the caller's stream, which the caller must finish and
	 * close. A directory gets its own entry ending in "/", then each child is zipped with that
	 * entry name as its prefix; a plain file's name is appended to folderString unchanged.
	 */
	public static void zipFiles(ZipOutputStream zipOutputStream, String folderString, File file)
			throws FileNotFoundException, IOException {
		if (file.isDirectory()) {
			String fileString;
			// All three branches give a name ending in "/": folder "" with directory "logs" gives
			// "logs/", folder "a" with directory "b" gives "a/b/".
			if (folderString.length() == 0) {
				fileString = folderString + file.getName() + "/";
			} else if (folderString.endsWith("/")) {
				fileString = folderString + file.getName() + "/";
			} else {
				fileString = folderString + "/" + file.getName() + "/";
			}
			zipOutputStream.putNextEntry(new ZipEntry(fileString));
			File[] allFiles = file.listFiles();
			for (int i = 0; i < allFiles.length; i++) {
				// 回调，因为有可能文件夹下还有文件夹
				zipFiles(zipOutputStream, fileString, allFiles[i]);
			}
		} else {
			String fileString = folderString + file.getName();
			FileInputStream fileInputStream = new FileInputStream(file);
			zipOutputStream.putNextEntry(new ZipEntry(fileString));
			byte[] buffer = new byte[1024];
			int hasRead = 0;
			while ((hasRead = fileInputStream.read(buffer)) > 0) {
				zipOutputStream.write(buffer, 0, hasRead);
			}
			fileInputStream.close();
		}
	}

	/**
	 * Extracts every entry of the zip under path, overwriting files that already exist; a trailing
	 * "/" is added to path so entry names can be appended to it.
	 */
	public static void unzipFiles(File file, String path) throws FileNotFoundException, IOException {
		File srcZipFile = file;
		String prefixion = path;
		prefixion = (prefixion.endsWith("/") ? prefixion : (prefixion + "/"));
		// The trailing separator keeps a sibling such as ".../out2" from passing the prefix check
		// for ".../out".
		String destCanonical = new File(prefixion).getCanonicalPath() + File.separator;
		ZipInputStream zipInput = new ZipInputStream(new FileInputStream(srcZipFile));
		ZipEntry currentZipEntry;
		while ((currentZipEntry = zipInput.getNextEntry()) != null) {
			String fileName = currentZipEntry.getName();
			File tempFile = new File(prefixion + fileName);
			// skip entries that would be written outside the target directory
			if (!tempFile.getCanonicalPath().startsWith(destCanonical)) {
				continue;
			}
			// Parent directories are created first because a file entry can come before any entry
			// for its directory.
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
			if (currentZipEntry.isDirectory()) {
				if (!tempFile.exists()) {
					tempFile.mkdir();
				}
			} else {
				if (!tempFile.exists()) {
					tempFile.createNewFile();
				}
				FileOutputStream tempOutputStream = new FileOutputStream(tempFile);
				int hasRead = 0;
				byte[] buffer = new byte[1024];
				// ZipInputStream returns -1 at the end of the current entry, so this copies
				// exactly one entry.
				while ((hasRead = zipInput.read(buffer)) > 0) {
					tempOutputStream.write(buffer, 0, hasRead);
				}
				tempOutputStream.flush();
				tempOutputStream.close();
			}
		}
		zipInput.close();
	}

	/**
	 * Joins the arguments into one record, each followed by a comma; commas inside a value become
	 * \001, and apostrophes or newlines, both matched by the class ['\n'], become \002. For
	 * example ("a,b", "c") gives "a\001b,c,". A null array gives null.
	 */
	public static String convertString(String... strings) {
		if (strings != null) {
			StringBuffer sb = new StringBuffer();
			String regEx = "[,]";
			String regEx1 = "['\n']";
			for (String str : strings) {
				String ret = str.replaceAll(regEx, String.valueOf('\001'));
				String ret1 = ret.replaceAll(regEx1, String.valueOf('\002'));
				sb.append(ret1).append(",");
			}
			return sb.toString();
		} else {
			return null;
		}
	}

	/**
	 * Builds the same signed query as uploadFile but posts to requestUrl + "/post" and writes the
	 * raw file bytes as the body through HttpURLConnection. Returns the trimmed body on HTTP 200,
	 * "" for other codes, "FAILURE" on I/O errors, or "OK" when the file is not a regular file.
	 */
	public static String postFile(Context context, File file, String requestUrl) {
		String result = "";
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
		// 随机生成
		if (!file.isDirectory() && file.isFile() && file.exists()) {
			String appId = getMetaValue(context, "data_sdk_app_id", "");
			String apiKey = getMetaValue(context, "data_sdk_app_key", "");
			StringBuffer sb = new StringBuffer();
			sb.append("appId=").append(appId);
			sb.append("&filename=").append(file.getName());
			sb.append("&fileLength=").append(file.length());
			sb.append("&versionId=").append(VERSIONID);
			sb.append("&key=").append(apiKey);
			String sign = sign(sb.toString());
			long crc = doChecksum(file);

			String urlFormat = requestUrl + "/post?" + "appId=%s" + "&filename=%s" + "&versionId=%s" + "&sign=%s"
					+ "&checksum=%s";

			String checkinUrl = String.format(urlFormat, appId, file.getName(), VERSIONID, sign, crc);

			Log.d("uploadFile", "Post_URL:" + checkinUrl);
			try {
				URL url = new URL(checkinUrl);
				HttpURLConnection con;
				con = (HttpURLConnection) url.openConnection();
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setUseCaches(false);
				con.setReadTimeout(TIME_OUT);
				con.setConnectTimeout(TIME_OUT);
				con.setRequestMethod("POST"); // Post方式

				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Charset", "UTF-8");
				con.setRequestProperty("Content-Type", "application/octet-stream;boundary=" + BOUNDARY);

				// Copies the file in 1 KB chunks; the nested finally closes the output stream even
				// if closing the file stream throws.
				DataOutputStream ds = new DataOutputStream(con.getOutputStream());

				InputStream is = null;
				try {
					is = new FileInputStream(file); // InputStream

					byte[] bytes = new byte[1024]; // 1kb
					int len = 0;
					while ((len = is.read(bytes)) != -1) {
						ds.write(bytes, 0, len);
					}
					ds.flush();
				} finally {
					try {
						if (is != null) {
							is.close();
						}
					} finally {
						ds.close();
					}
				}

				// Asking for the response code completes the request after the body stream has
				// been closed.
				int resCode = con.getResponseCode(); // 从服务器获得回应的代码
				Log.d("uploadFile", "ResponseCode:" + resCode);
				if (resCode == HttpURLConnection.HTTP_OK) {
					InputStream input = con.getInputStream();
					StringBuffer sbIS = new StringBuffer();
					try {
						int ss;
						// Each byte becomes one char, so only single-byte replies such as "OK" or
						// "RETRY" compare as expected.
						while ((ss = input.read()) != -1) {
							sbIS.append((char) ss);
						}
					} finally {
						input.close();
						con.disconnect();
					}
					result = sbIS.toString().trim();
					if (!HTTP_STATUS_OK.equals(result)) {
						result = dealResult(context, result);
						// count rises before each nested call, so repeated "RETRY" replies run
						// nested calls with count 1, 2 and 3; the call at 3 resets count to 0 and
						// returns "RETRY", giving at most three extra attempts.
						if ("RETRY".equals(result) && count < 3) {
							count++;
							result = postFile(context, file, requestUrl);
						} else if ("RETRY".equals(result)) {
							count = 0;
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("uploadFile", "With Error:" + e);
				result = "FAILURE";
			}
		} else {
			Log.d("uploadFile", "file is wrong");
			result = HTTP_STATUS_OK;
		}
		return result;
	}

	private static byte[] copyStream(InputStream in) {
		byte[] bb = new byte[1024];
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			while (true) {
				int read = in.read(bb);
				if (read == -1)
					break;
				os.write(bb, 0, read);
				Log.d("Read", new String(bb));
			}
			return os.toByteArray();
		} catch (IOException e) {
			Log.d("copyStream", e.toString().trim());
			return null;
		}
	}

	/**
	 * Splits the reply on spaces, '&' and commas. The last token that contains CONFIG, RETRY or
	 * FAILURE sets the result to "OK", "RETRY" or "FAILURE", and the result is "" if none does;
	 * CONFIG and FAILURE also reset count. For example "CONFIG&logLevel=3" gives tokens "CONFIG"
	 * and "logLevel=3", returns "OK" and stores level 3.
	 */
	private static String dealResult(Context context, String configinfo) {
		String result = "";
		mSettings = new Settings(context);
		String str = configinfo.replace(" ", ",").replaceAll("&", ",");
		String[] config = str.split(",");
		for (String info : config) {
			if (info.contains("CONFIG")) {
				count = 0;
				result = "OK";
			} else if (info.contains("RETRY")) {
				result = "RETRY";
			} else if (info.contains("FAILURE")) {
				count = 0;
				result = "FAILURE";
			}
			// Checked for every token regardless of the branch above; a non-numeric level is
			// logged and ignored.
			if (info.startsWith("logLevel=")) {
				String logLevel = info.substring("logLevel=".length());
				try {
					int level = Integer.valueOf(logLevel.trim());

					mSettings.setSecurityLevel(level);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			if (info.startsWith("checkinAddress=")) {
				String encodedAddress = info.substring("checkinAddress=".length());
				try {
					// The address arrives URL-encoded because a raw space, '&' or ',' would have
					// been split apart above.
					String address = URLDecoder.decode(encodedAddress, "UTF-8");
					Log.d("checkinAddress", address);
					mSettings.setDataLogServer(address);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

}
