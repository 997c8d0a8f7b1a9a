/*
 * Builds analytics event records as JSON and submits them in one HTTP GET request from a
 * background thread. doInBackground first fills the shared static JSONObjects through
 * setJsonObject. sendJsonDataTest then joins them into a JSON array, URL-encodes it and appends it
 * as the data query parameter. The bFirstLogin flag on MixPlayerApplication picks the payload:
 * while it is set, only the first-login device record is sent and the flag is cleared, and later
 * runs send the five fixed event records.
 */
package com.nordavex.mixobserver.analytics;

import android.os.AsyncTask;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;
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

public class SpssOnline extends AsyncTask<Void, Void, Void> {

	private static SpssOnline sInstance = null;

	/**
	 * Event payloads are static, so every instance reads and writes the same six objects; the
	 * constructor and getInstance create them before setJsonObject puts into them.
	 */
	public static JSONObject JsonProgramView;
	public static JSONObject JsonPageView;
	public static JSONObject JsonElementView;
	public static JSONObject JsonMagazineDownload;
	public static JSONObject JsonMagazineView;
	public static JSONObject JsonFirstLoginView;
	
	/**
	 * On the first call this also replaces all six payloads with new empty objects, dropping any
	 * keys put into them before an instance existed.
	 */
	public  static SpssOnline getInstance() {
		if (sInstance == null) {
			sInstance = new SpssOnline();
			JsonProgramView = new JSONObject();
			JsonPageView = new JSONObject();
			JsonElementView = new JSONObject();
			JsonMagazineDownload = new JSONObject();
			JsonMagazineView = new JSONObject();
	        JsonFirstLoginView = new JSONObject();
		}
		
		return sInstance;
	}
	
	/**
	 * Registers itself as the shared instance and creates only the payloads that are still null,
	 * so fields already put survive a new instance.
	 */
	public SpssOnline() {
		sInstance = this;
		if (JsonProgramView == null) {
			JsonProgramView = new JSONObject();
		}
		if (JsonPageView == null) {
			JsonPageView = new JSONObject();
		}
		if (JsonElementView == null) {
			JsonElementView = new JSONObject();
		}
		if (JsonMagazineDownload == null) {
			JsonMagazineDownload = new JSONObject();
		}
		if (JsonMagazineView == null) {
			JsonMagazineView = new JSONObject();
		}
		if (JsonFirstLoginView == null) {
			JsonFirstLoginView = new JSONObject();
		}
	}
	
	/**
	 * put replaces the value under an existing key, so repeated calls refresh the records rather
	 * than adding to them.
	 */
	public void setJsonObject() {
		
		try {
			JsonProgramView.put("type", "ProgramView");
			JsonProgramView.put("programId", "6003");
			JsonProgramView.put("clientId", "2000");
			
			JsonPageView.put("type", "PageView");
			JsonPageView.put("programId", "6003");
			JsonPageView.put("clientId", "2000");
			JsonPageView.put("magazineId", AnalyticsDataInterface.getInstance().getMagazineId());
			JsonPageView.put("pageName", "第一章|1");
			JsonPageView.put("interval", "60");

			JsonElementView.put("type", "ElementView");
			JsonElementView.put("programId", "6003");
			JsonElementView.put("clientId", "2000");
			JsonElementView.put("magazineId", AnalyticsDataInterface.getInstance().getMagazineId());
			JsonElementView.put("pageName", "第一章|1");
			JsonElementView.put("elementName", "第一章|1|mtv.mp4");
			JsonElementView.put("interval", "30");

			JsonMagazineDownload.put("type", "MagazineDownload");
			JsonMagazineDownload.put("programId", "6003");
			JsonMagazineDownload.put("clientId", "2000");
			JsonMagazineDownload.put("magazineId", AnalyticsDataInterface.getInstance().getMagazineId());

			JsonMagazineView.put("type", "MagazineView");
			JsonMagazineView.put("programId", "6003");
			JsonMagazineView.put("clientId", "2000");
			JsonMagazineView.put("magazineId", AnalyticsDataInterface.getInstance().getMagazineId());
			
			
			// The login record is filled only while the flag is set, which relies on this method
			// running before sendJsonDataTest clears it, as doInBackground does.
			if (MixPlayerApplication.getInstance().bFirstLogin) {
				JsonFirstLoginView.put("channelId", "102");
		        JsonFirstLoginView.put("clientId", AnalyticsDataInterface.getInstance().getUserDeviceId());
		        JsonFirstLoginView.put("equipmentType", "Android");
		        JsonFirstLoginView.put("equipmentVersion", AnalyticsDataInterface.getInstance().getPhoneEquipment()); 
		        JsonFirstLoginView.put("ip", AnalyticsDataInterface.getInstance().getUserIp());
		        JsonFirstLoginView.put("isBreakPrisons", "0");
		        JsonFirstLoginView.put("isCrack", "0");
		        JsonFirstLoginView.put("osVersion", AnalyticsDataInterface.getInstance().getPhoneSystem());
		        JsonFirstLoginView.put("programId", "6003");
		        // Height and width are joined with no separator, so values 1920 and 1080 give the
		        // string 19201080.
		        JsonFirstLoginView.put("resolution", String.valueOf(Constant.SCREEN_H) + Constant.SCREEN_W);
		        JsonFirstLoginView.put("serviceProvider", AnalyticsDataInterface.getInstance().getNetType());
		        JsonFirstLoginView.put("softversion", "1.0.0");
			}

		} catch (JSONException e) {
			// A failing put skips the remaining puts and leaves the keys written so far in place.
			e.printStackTrace();
		}
		
	}
	
	/*
     * 采用http get的方式提交统计数据
     * 首次登录时只提交登录信息
     * */
    public void sendJsonDataTest() { 
    	String url = "http://tcs2.stats.example/clientinterface.ashx?action=spssonline&data=";
    	String str = null;
    	
    	if (MixPlayerApplication.getInstance().bFirstLogin) {
    		str = "[" + JsonFirstLoginView + "]";
    		// The flag is cleared before the request is made, so the login record is not sent
    		// again even if this request fails.
    		MixPlayerApplication.getInstance().bFirstLogin = false;
    	} else {
    		// Concatenation uses each JSONObject's toString, giving JSON array text such as
    		// [{...},{...}] with the five records in this order.
    		str = "[" + JsonProgramView + "," + JsonPageView + "," + JsonElementView + "," + JsonMagazineDownload + "," + JsonMagazineView + "]";
    	}
    	
    	HttpClient httpClient = new DefaultHttpClient();
    	try {
        	// Encoding turns brackets, quotes and non-ASCII page names into percent escapes so the
        	// whole array fits in one query parameter.
        	str = URLEncoder.encode(str, "utf-8");
        	String urlStr = url + str;
        	
        	// 发送GET请求  
            HttpGet httpGet = new HttpGet(Util.toAnalyticsServer(urlStr));
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            	String response = EntityUtils.toString(httpResponse.getEntity());
            	if (response.contains("true")) {
            		
            	}
            }
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	// Runs on success and failure alike and releases the client's connections after each
        	// send.
        	httpClient.getConnectionManager().shutdown();
        }
    	
    }

	@Override
	protected Void doInBackground(Void... params) {
		
		setJsonObject();
		
		sendJsonDataTest();
			
		return null;
	}
}
