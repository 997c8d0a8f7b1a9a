/*
 * Collects one analytics record per action type in static JSON tables, stores it as a one-element
 * JSON array through Util.saveAddressToDB, and uploads stored rows two at a time. setJsonObject
 * fills the table for its action type from MCIAnalyticsDataInterface and the application object,
 * then starts a thread that calls sendJsonData with that type. sendJsonData wraps and stores the
 * record and, for every type but LoginUserTable, calls itself with AllTable, which on Wi-Fi merges
 * the first two stored rows, posts them and deletes them after a 200 reply. The tables and the
 * singleton are static and read by both the calling thread and the sending threads.
 */
package com.nordavex.mixobserver.analytics;

import android.database.Cursor;
import android.os.AsyncTask;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.db.MixSpssDbHelper;
import com.nordavex.mixobserver.util.Util;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MCISpss extends AsyncTask<Void, Void, Void> {
	
	/**
	 * Set by getInstance and by every constructor call, so a direct new MCISpss() replaces the
	 * instance getInstance returns.
	 */
	private static MCISpss sInstance = null;
	private static String sActionType = null;
	
	/**
	 * One record per action type, kept between calls: each setJsonObject call overwrites the same
	 * keys in place rather than building a new object, and the sending thread reads the same
	 * static object later.
	 */
	public static JSONObject jsonFirstLoginUserTable;
	public static JSONObject jsonLoginUserTable;
	public static JSONObject jsonContentPreviewUserTable;
	public static JSONObject jsonContentDownloadUserTable;
	public static JSONObject jsonContentReadUserTable;
	public static JSONObject jsonPageReadUserTable;
	public static JSONObject jsonElementReadUserTable;
	public static JSONObject jsonUserDefinedEventUserTable;
	public static JSONObject jsonSoftwareUpdateUserTable;

	/**
	 * 生成MCISpss单例对象 Generated MCISpss singleton object
	 */
	public static MCISpss getInstance() {
		// Only the first call creates the instance; the constructor has already filled any null
		// tables, and these lines then replace all nine with fresh empty objects, so a new
		// singleton never starts with old records.
		if (sInstance == null) {
			sInstance = new MCISpss();
			
			jsonFirstLoginUserTable = new JSONObject();
			jsonLoginUserTable = new JSONObject();
			jsonContentPreviewUserTable = new JSONObject();
			jsonContentDownloadUserTable = new JSONObject();
			jsonContentReadUserTable = new JSONObject();
			jsonPageReadUserTable = new JSONObject();
			jsonElementReadUserTable = new JSONObject();
			jsonUserDefinedEventUserTable = new JSONObject();
			jsonSoftwareUpdateUserTable = new JSONObject();
		}
		return sInstance;
	}
	
	/**
	 * Registers itself as the singleton and creates only the tables that are still null, so
	 * records already held in non-null tables survive a new instance.
	 */
	public MCISpss() {
		sInstance = this;
		if (jsonFirstLoginUserTable == null) {
			jsonFirstLoginUserTable = new JSONObject();
		}
		if (jsonLoginUserTable == null) {
			jsonLoginUserTable = new JSONObject();
		}
		if (jsonContentPreviewUserTable == null) {
			jsonContentPreviewUserTable = new JSONObject();
		}
		if (jsonContentDownloadUserTable == null) {
			jsonContentDownloadUserTable = new JSONObject();
		}
		if (jsonContentReadUserTable == null) {
			jsonContentReadUserTable = new JSONObject();
		}
		if (jsonPageReadUserTable == null) {
			jsonPageReadUserTable = new JSONObject();
		}
		if (jsonElementReadUserTable == null) {
			jsonElementReadUserTable = new JSONObject();
		}
		if (jsonUserDefinedEventUserTable == null) {
			jsonUserDefinedEventUserTable = new JSONObject();
		}
		if (jsonSoftwareUpdateUserTable == null) {
			jsonSoftwareUpdateUserTable = new JSONObject();
		}
	}
	
	// set Analytics data in json object
	public void setJsonObject(String actionType) {
		
		try {
			// This field is static; the sending thread uses its own copy of the type passed in.
			sActionType = actionType;
			final String sendType = actionType;
			// compareTo(...) == 0 is an exact, case-sensitive match; a type matching no branch
			// puts nothing but still starts the sending thread, and a null type throws
			// NullPointerException, which the JSONException handler does not catch.
			if (actionType.compareTo("FirstLoginUserTable") == 0) {
				// Each value is read from the MCIAnalyticsDataInterface singleton at the moment of
				// this call.
				jsonFirstLoginUserTable.put("actionType", MCIAnalyticsDataInterface.getInstance().getActionType());
				jsonFirstLoginUserTable.put("Time", MCIAnalyticsDataInterface.getInstance().getActionTime());
				jsonFirstLoginUserTable.put("TimeZone", MCIAnalyticsDataInterface.getInstance().getTimeZone());
				jsonFirstLoginUserTable.put("EquipmentId", MCIAnalyticsDataInterface.getInstance().getUserDeviceId());
				jsonFirstLoginUserTable.put("EquipmentVersion", MCIAnalyticsDataInterface.getInstance().getPhoneEquipmentVersion());
				jsonFirstLoginUserTable.put("EquipmentType", MCIAnalyticsDataInterface.getInstance().getPhoneEquipment());
				jsonFirstLoginUserTable.put("OSVersion", MCIAnalyticsDataInterface.getInstance().getPhoneSystem());
				jsonFirstLoginUserTable.put("ServiceProvider", MCIAnalyticsDataInterface.getInstance().getProvidersName());
				// Width and height are packed into one number before turning it into text, because
				// int addition runs before the string join: 720 and 1280 give 720*10000+1280 =
				// 7201280, sent as "7201280".
				jsonFirstLoginUserTable.put("Resolution", MixPlayerApplication.getInstance().getScreenWidth()*10000 + MixPlayerApplication.getInstance().getScreenHeight() + "");
				jsonFirstLoginUserTable.put("IsBreakPrison", "0");
				jsonFirstLoginUserTable.put("IsCrack", "0");
				jsonFirstLoginUserTable.put("ChanelId", "102");
				jsonFirstLoginUserTable.put("Ip", Util.getLocalIpAddress());
				jsonFirstLoginUserTable.put("SoftwareVersion", MCIAnalyticsDataInterface.getInstance().getAppVersion());
			} else if (actionType.compareTo("LoginUserTable") == 0) {
				jsonLoginUserTable.put("actionType", MCIAnalyticsDataInterface.getInstance().getActionType());
				// StartTime here comes from getStartTime while EndTime uses the current action
				// time.
				jsonLoginUserTable.put("StartTime", MCIAnalyticsDataInterface.getInstance().getStartTime());
				jsonLoginUserTable.put("EndTime", MCIAnalyticsDataInterface.getInstance().getActionTime());
				jsonLoginUserTable.put("TimeZone", MCIAnalyticsDataInterface.getInstance().getTimeZone());
				jsonLoginUserTable.put("EquipmentId", MCIAnalyticsDataInterface.getInstance().getUserDeviceId());
				jsonLoginUserTable.put("Network", MCIAnalyticsDataInterface.getInstance().getNetType());
				jsonLoginUserTable.put("ServiceProvider", MCIAnalyticsDataInterface.getInstance().getProvidersName());
				jsonLoginUserTable.put("Location", MCIAnalyticsDataInterface.getInstance().getLocationInfo());
				jsonLoginUserTable.put("SoftwareAppName", Constant.APP_PACKAGE_NAME);
				jsonLoginUserTable.put("SoftwareVersion", MCIAnalyticsDataInterface.getInstance().getAppVersion());
				jsonLoginUserTable.put("Ip", Util.getLocalIpAddress());
				jsonLoginUserTable.put("Resolution", MixPlayerApplication.getInstance().getScreenWidth()*10000 + MixPlayerApplication.getInstance().getScreenHeight() + "");
				jsonLoginUserTable.put("EquipmentType", MCIAnalyticsDataInterface.getInstance().getPhoneEquipment());
				jsonLoginUserTable.put("OSVersion", MCIAnalyticsDataInterface.getInstance().getPhoneSystem());
				jsonLoginUserTable.put("ChanelId", "102");
			} else if (actionType.compareTo("ContentPreviewUserTable") == 0) {
				jsonContentPreviewUserTable.put("actionType", MCIAnalyticsDataInterface.getInstance().getActionType());
				jsonContentPreviewUserTable.put("Time", MCIAnalyticsDataInterface.getInstance().getActionTime());
				jsonContentPreviewUserTable.put("TimeZone", MCIAnalyticsDataInterface.getInstance().getTimeZone());
				jsonContentPreviewUserTable.put("EquipmentId", MCIAnalyticsDataInterface.getInstance().getUserDeviceId());
				jsonContentPreviewUserTable.put("ItemId", MCIAnalyticsDataInterface.getInstance().getItemId());
			} else if (actionType.compareTo("ContentDownloadUserTable") == 0) {
				jsonContentDownloadUserTable.put("actionType", MCIAnalyticsDataInterface.getInstance().getActionType());
				// StartTime and EndTime both come from getActionTime, read twice in a row.
				jsonContentDownloadUserTable.put("StartTime", MCIAnalyticsDataInterface.getInstance().getActionTime());
				jsonContentDownloadUserTable.put("EndTime", MCIAnalyticsDataInterface.getInstance().getActionTime());
				jsonContentDownloadUserTable.put("TimeZone", MCIAnalyticsDataInterface.getInstance().getTimeZone());
				jsonContentDownloadUserTable.put("EquipmentId", MCIAnalyticsDataInterface.getInstance().getUserDeviceId());
				jsonContentDownloadUserTable.put("ItemId", MCIAnalyticsDataInterface.getInstance().getItemId());
			} else if (actionType.compareTo("ContentReadUserTable") == 0) {
				jsonContentReadUserTable.put("actionType", MCIAnalyticsDataInterface.getInstance().getActionType());
				// StartTime is read from the application's contentReadUserStartTime field; EndTime
				// is the current action time from the data interface.
				jsonContentReadUserTable.put("StartTime", MixPlayerApplication.getInstance().contentReadUserStartTime);
				jsonContentReadUserTable.put("EndTime", MCIAnalyticsDataInterface.getInstance().getActionTime());
				jsonContentReadUserTable.put("TimeZone", MCIAnalyticsDataInterface.getInstance().getTimeZone());
				jsonContentReadUserTable.put("EquipmentId", MCIAnalyticsDataInterface.getInstance().getUserDeviceId());
				jsonContentReadUserTable.put("ItemId", MCIAnalyticsDataInterface.getInstance().getItemId());
			} else if (actionType.compareTo("PageReadUserTable") == 0) {
				jsonPageReadUserTable.put("actionType", MCIAnalyticsDataInterface.getInstance().getActionType());
				// As for content reads, StartTime comes from a field on the application object,
				// here pageReadUserStartTime.
				jsonPageReadUserTable.put("StartTime", MixPlayerApplication.getInstance().pageReadUserStartTime);
				jsonPageReadUserTable.put("EndTime", MCIAnalyticsDataInterface.getInstance().getActionTime());
				jsonPageReadUserTable.put("TimeZone", MCIAnalyticsDataInterface.getInstance().getTimeZone());
				jsonPageReadUserTable.put("EquipmentId", MCIAnalyticsDataInterface.getInstance().getUserDeviceId());
				jsonPageReadUserTable.put("ItemId", MCIAnalyticsDataInterface.getInstance().getItemId());
				jsonPageReadUserTable.put("PageName", MCIAnalyticsDataInterface.getInstance().getPageId());
			} else if (actionType.compareTo("ElementReadUserTable") == 0) {
				jsonElementReadUserTable.put("actionType", MCIAnalyticsDataInterface.getInstance().getActionType());
				jsonElementReadUserTable.put("StartTime", MCIAnalyticsDataInterface.getInstance().getActionTime());
				jsonElementReadUserTable.put("EndTime", MCIAnalyticsDataInterface.getInstance().getActionTime());
				jsonElementReadUserTable.put("TimeZone", MCIAnalyticsDataInterface.getInstance().getTimeZone());
				jsonElementReadUserTable.put("EquipmentId", MCIAnalyticsDataInterface.getInstance().getUserDeviceId());
				jsonElementReadUserTable.put("ItemId", MCIAnalyticsDataInterface.getInstance().getItemId());
				jsonElementReadUserTable.put("PageName", MCIAnalyticsDataInterface.getInstance().getPageId());
				jsonElementReadUserTable.put("ElementName", MCIAnalyticsDataInterface.getInstance().getElementId());
			} else if (actionType.compareTo("UserDefinedEventUserTable") == 0) {
				jsonUserDefinedEventUserTable.put("actionType", MCIAnalyticsDataInterface.getInstance().getActionType());
				jsonUserDefinedEventUserTable.put("StartTime", MCIAnalyticsDataInterface.getInstance().getActionTime());
				jsonUserDefinedEventUserTable.put("EndTime", MCIAnalyticsDataInterface.getInstance().getActionTime());
				jsonUserDefinedEventUserTable.put("TimeZone", MCIAnalyticsDataInterface.getInstance().getTimeZone());
				jsonUserDefinedEventUserTable.put("EquipmentId", MCIAnalyticsDataInterface.getInstance().getUserDeviceId());
				jsonUserDefinedEventUserTable.put("EventId", MCIAnalyticsDataInterface.getInstance().getEventId());
			} else if (actionType.compareTo("SoftwareUpdateUserTable") == 0) {
				jsonSoftwareUpdateUserTable.put("actionType", MCIAnalyticsDataInterface.getInstance().getActionType());
				jsonSoftwareUpdateUserTable.put("StartTime", MCIAnalyticsDataInterface.getInstance().getActionTime());
				jsonSoftwareUpdateUserTable.put("EndTime", MCIAnalyticsDataInterface.getInstance().getActionTime());
				jsonSoftwareUpdateUserTable.put("TimeZone", MCIAnalyticsDataInterface.getInstance().getTimeZone());
				jsonSoftwareUpdateUserTable.put("EquipmentId", MCIAnalyticsDataInterface.getInstance().getUserDeviceId());
				jsonSoftwareUpdateUserTable.put("OldVersion", MCIAnalyticsDataInterface.getInstance().getOldVersion());
				jsonSoftwareUpdateUserTable.put("NewVersion", MCIAnalyticsDataInterface.getInstance().getNewVersion());
			}
			
			// 对josn数据进行打包分发 Doing packing json data distribution
			new Thread(new Runnable() {
				@Override
				public void run() {
					sendJsonData(sendType);
				}
			}).start();
		

		} catch (JSONException e) {
			// A failed put ends the method here, before the sending thread is started, so no
			// record is stored for that call.
			e.printStackTrace();
		}
	}
	
	
/**
 * Uploads stored rows only when Util reports Wi-Fi; the boolean result of the upload is dropped.
 */
public void sendJsonData() {
		
		String type = "AllTable"; 
		if(Util.hasWifiNetwork()) {
			sendJsonData(type);
		}
	}
	
	/**
	 * Analytics - SPSS 
	 */
	public boolean sendJsonData(String type) {
		
		// Stays empty for a type that matches no branch, and that empty text is what gets stored
		// further down.
		String data = "";
		if(type.compareTo("FirstLoginUserTable") == 0) {
			data = "[" + jsonFirstLoginUserTable + "]";
		} else if(type.compareTo("LoginUserTable") == 0) {
			data = "[" + jsonLoginUserTable + "]";
		} else if(type.compareTo("ContentPreviewUserTable") == 0) {
			data = "[" + jsonContentPreviewUserTable + "]";
		} else if(type.compareTo("ContentDownloadUserTable") == 0) {
			data = "[" + jsonContentDownloadUserTable + "]";
		} else if(type.compareTo("ContentReadUserTable") == 0) {
			data = "[" + jsonContentReadUserTable + "]";
		} else if(type.compareTo("PageReadUserTable") == 0) {
			data = "[" + jsonPageReadUserTable + "]";
		} else if(type.compareTo("ElementReadUserTable") == 0) {
			data = "[" + jsonElementReadUserTable + "]";
		} else if(type.compareTo("UserDefinedEventUserTable") == 0) {
			data = "[" + jsonUserDefinedEventUserTable + "]";
		} else if(type.compareTo("SoftwareUpdateUserTable") == 0) {
			data = "[" + jsonSoftwareUpdateUserTable + "]";
		} else if(type.compareTo("AllTable") == 0) {
			// Wi-Fi is checked again here because setJsonObject reaches this branch through
			// recursion without the no-argument method's check.
			if(Util.hasWifiNetwork()) {
				
				MixSpssDbHelper db = new MixSpssDbHelper(MixPlayerApplication.getInstance().getApplicationContext());
				Cursor cursor = db.select("mcispss");
				
				if(cursor == null) {
					return false;
				}
				
				int totalCount = cursor.getCount();
				// Fewer than two stored rows means nothing is sent yet; rows wait until a second
				// one arrives.
				if(totalCount < 2) {
					cursor.close();
					return false;
				} else {
					// 取前两条记录合并成一个JSON数组 Merge the first two records into one JSON array
					String tmp = "[";
					ArrayList<String> arrData = new ArrayList<String>();
					cursor.moveToFirst();
					// Only the first two rows are sent per call; any others stay stored for a
					// later AllTable pass. arrData keeps each row's exact text so the same rows
					// can be deleted later.
					for(int i = 0; i < 2; i++) {
						data = cursor.getString(1);
						arrData.add(data);
						// Each stored row is a one-element array, so its outer brackets are cut
						// off and the objects joined: "[{\"a\":1}]" and "[{\"b\":2}]" become
						// "[{\"a\":1},{\"b\":2}," before the trailing comma is removed.
						tmp += data.substring(1, data.length()-1) + ",";
						cursor.moveToNext();
					}
					tmp = tmp.substring(0, tmp.length()-1);
					tmp+="]";
					cursor.close();
					
					data = tmp;
					
					String url = "http://192.168.11.19:8001/Web/spss.ashx?action=android";
					try {
						HttpPost httpPost = new HttpPost(Util.toAnalyticsServer(url));
						httpPost.addHeader("Content-type","application/x-www-form-urlencoded");

						// The body is the merged JSON array itself as UTF-8 text, with no form
						// field name around it.
						StringEntity entity = new StringEntity(data, "UTF-8");
						httpPost.setEntity(entity);

						// 发起请求并等待响应 Initiate a request and wait for the response
						DefaultHttpClient client = new DefaultHttpClient();
						int responseCode;
						try {
							HttpResponse response = client.execute(httpPost);
							responseCode = response.getStatusLine().getStatusCode();
							if (response.getEntity() != null) {
								// Reading the reply body to the end releases the connection before
								// the manager is shut down.
								response.getEntity().consumeContent();
							}
						} finally {
							// Runs even when execute throws; the exception then reaches the outer
							// catch and the method returns false with the rows still stored.
							client.getConnectionManager().shutdown();
						}
						// Rows are deleted only after a 200 reply, matched by their stored text.
						// With any other status or an exception they stay stored, and the method
						// returns false.
						if (responseCode == 200) {
							for (String s : arrData) {
								db.delete("mcispss", s);
							}
							return true;
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			} else {
				return false;
			}
		}
			
		if(type.equals("AllTable")) {
			return true;
		} else {
			
			// Stores the one-record array under "mcispss", the same name the AllTable branch
			// selects from; then, for any type except LoginUserTable, the method calls itself with
			// AllTable and returns that upload's result.
			Util.saveAddressToDB("mcispss", data);

			// LoginUserTable 登录退出表 Login Exit List: 保存后结束进程 end the process after saving
			if(type.compareTo("LoginUserTable") == 0) {
				// The process ends right after storing, so a LoginUserTable record is never
				// uploaded by this call; it stays stored and goes out in a later AllTable pass.
				android.os.Process.killProcess(android.os.Process.myPid());
				return true;
			}
			// 发送数据库中所有的用户行为表
			return sendJsonData("AllTable");
		}
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
