/*
 * Gathers user and action details from AnalyticsDataInterface into two shared static JSONObjects
 * and merges them into one viewData record. It submits the record by HTTP GET and stores it
 * through Util when there is no wifi or the send fails. Callers run setJsonObject first and then
 * sendJsonDataTest(); the one-argument overload makes the network call and reports success.
 * doInBackground sends nothing, so this path runs on whatever thread calls these methods.
 */
package com.nordavex.mixobserver.analytics;

import android.os.AsyncTask;

import com.nordavex.mixobserver.util.Util;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAnalytics extends AsyncTask<Void, Void, Void> {
	
	private static ViewAnalytics sInstance = null;

	public static JSONObject JsonViewInfo;
	public static JSONObject JsonUserInfo;

	public ViewAnalytics() {
		sInstance = this;
		if (JsonViewInfo == null) {
			JsonViewInfo = new JSONObject();
		}
		if (JsonUserInfo == null) {
			JsonUserInfo = new JSONObject();
		}
	}

	/**
	 * The first call creates the instance and replaces both payloads with new empty objects.
	 */
	public static ViewAnalytics getInstance() {
		if (sInstance == null) {
			sInstance = new ViewAnalytics();
			JsonViewInfo = new JSONObject();
			JsonUserInfo = new JSONObject();
		}
		return sInstance;
	}
	
	/**
	 * Each put overwrites the key from the previous call, and a null getter result removes that
	 * key, so the objects track the latest values.
	 */
	public void setJsonObject() {
		try {
			// 动作信息
			JsonViewInfo.put("type", AnalyticsDataInterface.getInstance().getActionType());
			JsonViewInfo.put("actionTime", AnalyticsDataInterface.getInstance().getActionTime());
			JsonViewInfo.put("pageId", AnalyticsDataInterface.getInstance().getPageId());
			JsonViewInfo.put("itemId", AnalyticsDataInterface.getInstance().getItemId());
			JsonViewInfo.put("CrashID", AnalyticsDataInterface.getInstance().getCrashId());
			JsonViewInfo.put("StackTrace", AnalyticsDataInterface.getInstance().getStackTrace());
			
			// 用户信息
			JsonUserInfo.put("userId", AnalyticsDataInterface.getInstance().getUserId());
			JsonUserInfo.put("user_device_id", AnalyticsDataInterface.getInstance().getUserDeviceId());
			JsonUserInfo.put("appId", AnalyticsDataInterface.getInstance().getAppId());
			JsonUserInfo.put("appVersion", AnalyticsDataInterface.getInstance().getAppVersion());
			JsonUserInfo.put("refer", AnalyticsDataInterface.getInstance().getRefer());
			JsonUserInfo.put("equipment", AnalyticsDataInterface.getInstance().getPhoneEquipment());
			JsonUserInfo.put("operatingSystem", AnalyticsDataInterface.getInstance().getPhoneSystem());
			JsonUserInfo.put("IP", AnalyticsDataInterface.getInstance().getUserIp());
			JsonUserInfo.put("networking", AnalyticsDataInterface.getInstance().getNetType());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/*
     * 拼接用户行为数据，没有wifi网络时保存到数据库
     * */
    public void sendJsonDataTest() { 
    	// The user object's closing brace is cut off so that actionType joins it as one more
    	// field: user text {"userId":"7"} gives {viewData:[{"userId":"7",actionType:[{...}]}]}.
    	String result = "{viewData:[" + JsonUserInfo.toString().substring(0, JsonUserInfo.toString().length() - 1) + ",actionType:[" + JsonViewInfo + "]}]}";
    	
    	// With wifi the record is sent at once. It is saved when there is no wifi or the send
    	// fails.
    	if (!Util.hasWifiNetwork() || !sendJsonDataTest(result)) {
    		Util.saveAddressToDB("view", result);
		}
    	
    }
    
    /*
     * 采用http get的方式提交用户行为数据
     * 返回true表示提交成功，否则表示不成功
     * */
    public boolean sendJsonDataTest(String str) {
    	String url = "http://ta.stats.example/app/publicationsController.do?cmd=downViewSave&appViewStr=";
    	HttpClient httpClient = new DefaultHttpClient();
    	try {
        	// The record is URL-encoded only here, so a record saved to the database keeps its raw
        	// form.
        	str = URLEncoder.encode(str, "utf-8");
        	String urlStr = url + str;
        	
        	// 发送GET请求  
            HttpGet httpGet = new HttpGet(Util.toAnalyticsServer(urlStr));
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            	String response = EntityUtils.toString(httpResponse.getEntity());
            	// Success needs a 200 status and a body containing the character 1 anywhere; any
            	// other status or an exception ends in false.
            	if (response.contains("1")) {
            		return true;
            	}
            }
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	// The finally block still runs when true is returned early, so connections are shut
        	// down on every path.
        	httpClient.getConnectionManager().shutdown();
        }
    	
    	return false;
    }
    
	@Override
	protected Void doInBackground(Void... params) {
		// Cancelling makes AsyncTask skip onPostExecute and call onCancelled instead.
		cancel(false);
		return null;
	}

}
