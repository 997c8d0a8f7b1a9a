/*
 * Background task that gathers a download record from AnalyticsDataInterface into two JSON objects
 * and submits it as one URL-encoded query value of a GET request. doInBackground fills the objects
 * with setJsonObject, then calls the no-argument sendJsonDataTest, which joins them into one
 * string and passes it to the overload that performs the request.
 */
package com.nordavex.mixobserver.analytics;

import android.os.AsyncTask;

import com.nordavex.mixobserver.util.Util;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载统计
 */

public class DownloadAnalytics extends AsyncTask<Void, Void, Void>{ 
    /**
     * Builds a download record from AnalyticsDataInterface and sends it over Wi-Fi, or stores it
     * through Util. Both JSON objects are static and shared across instances.
     */
    private static DownloadAnalytics sInstance = null;
    
    public static JSONObject JsonDownloadInfo;
	public static JSONObject JsonUserInfo;
	
	/**
	 * Each new task replaces the shared instance but keeps the existing JSON objects, so keys from
	 * an earlier run stay until they are overwritten by name.
	 */
	public DownloadAnalytics() {
		sInstance = this;
        if (JsonDownloadInfo == null) {
        	JsonDownloadInfo = new JSONObject();
        }
        if (JsonUserInfo == null) {
        	JsonUserInfo = new JSONObject();
        }
	}
	
	/**
	 * Unlike a direct constructor call, the first call here also replaces both JSON objects with
	 * fresh empty ones.
	 */
	public static DownloadAnalytics getInstance() {
		if (sInstance == null) {
			sInstance = new DownloadAnalytics();
			JsonDownloadInfo = new JSONObject();
			JsonUserInfo = new JSONObject();
		}
		return sInstance;
	}
    
	
	public  void setJsonObject(){
        try {
        	// org.json removes a key when put is given null, so "type" is absent while no action
        	// type has been set; the same holds for a null device ID.
        	JsonDownloadInfo.put("type", AnalyticsDataInterface.getInstance().getActionType());
        	JsonDownloadInfo.put("actionTime", AnalyticsDataInterface.getInstance().getActionTime());
        	JsonDownloadInfo.put("percent", AnalyticsDataInterface.getInstance().getPercent());
        	JsonDownloadInfo.put("feedback", AnalyticsDataInterface.getInstance().getFeedback());
        	
        	JsonUserInfo.put("userId", AnalyticsDataInterface.getInstance().getUserId());
        	JsonUserInfo.put("user_device_id", AnalyticsDataInterface.getInstance().getUserDeviceId());
        	JsonUserInfo.put("appId", AnalyticsDataInterface.getInstance().getAppId());
        	JsonUserInfo.put("appVersion", AnalyticsDataInterface.getInstance().getAppVersion());
        	JsonUserInfo.put("refer", AnalyticsDataInterface.getInstance().getRefer());
        	JsonUserInfo.put("appSize", AnalyticsDataInterface.getInstance().getAppSize());
        	JsonUserInfo.put("IP", AnalyticsDataInterface.getInstance().getUserIp());
         
        } catch (JSONException e) {
            e.printStackTrace(); 
        }
	}
	
	public void sendJsonDataTest(){
		String data;
    	// Drops the closing brace of the user object and appends the download object inside an
    	// actionType array, then closes both. User {"a":"1"} and download {"b":"2"} give
    	// {downLoadInfo:[{"a":"1",actionType:[{"b":"2"}]}]}, with the outer keys left unquoted.
    	data = "{downLoadInfo:[" + JsonUserInfo.toString().substring(0,JsonUserInfo.toString().length() - 1) 
    			 + ",actionType:[" + JsonDownloadInfo + "]}]}";
    	// With Wi-Fi the record is sent at once. It is stored when there is no Wi-Fi or the send
    	// fails.
    	if (!Util.hasWifiNetwork() || !sendJsonDataTest(data)) {
    		Util.saveAddressToDB("download", data);
    	}
    }
    
    /**
     * Returns true only for HTTP 200 with a body that contains the character 1 anywhere. Any other
     * status or body, or any exception, returns false.
     */
    public boolean sendJsonDataTest(String dataVal){
		String address = "http://analytics.example/stats/publicationsController.do?cmd=downLoadSave&appDownloadStr=";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			String data = URLEncoder.encode(dataVal, "utf-8");
			address += data;
			// The full address, ending with the encoded record as the last query value, passes
			// through Util.toAnalyticsServer before the request is built.
			HttpGet get = new HttpGet(Util.toAnalyticsServer(address));
			HttpResponse response = httpClient.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {		
				String strResult = EntityUtils.toString(response.getEntity());
				if (strResult.contains("1")) {
					return true;
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shuts down the client's connection manager on every path, so each call works with a
			// fresh client.
			httpClient.getConnectionManager().shutdown();
		}
		return false;
	}
	
    @Override
	protected Void doInBackground(Void... params) {
    	// The shared objects must be filled before the send reads them.
    	setJsonObject();
		sendJsonDataTest();
		return null;
	}
}
