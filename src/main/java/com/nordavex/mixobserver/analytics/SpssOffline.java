/*
 * Builds up to six offline analytics records with fixed program and client ids and one shared
 * timestamp, then stores them as JSON array text through Util.saveAddressToDB under "spssoffline".
 * When run as an AsyncTask, doInBackground calls setJsonObject and then saveData in that order.
 * The first-login record is built and stored only while the application's bFirstLogin flag is set,
 * and saveData clears that flag. sendJsonDataTest sends a given text as a URL-encoded query value
 * and reports whether the reply says true.
 */
package com.nordavex.mixobserver.analytics;

import android.os.AsyncTask;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.util.Util;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来生成SpssOffline统计的Json对象，把json对象放进数据库
 * Used to generate the SpssOffline statistical Json object and put the json object into the database
 */
public class SpssOffline extends AsyncTask<Void, Void, Void>{

	/**
	 * Set by getInstance and by every constructor call, so the newest instance becomes the
	 * singleton.
	 */
	private static SpssOffline sInstance = null;

	/**
	 * Static records reused across calls; each setJsonObject overwrites their keys in place.
	 */
	public static JSONObject JsonProgramView;
	public static JSONObject JsonPageView;
	public static JSONObject JsonElementView;
	public static JSONObject JsonMagazineDownload;
	public static JSONObject JsonMagazineView;
	public static JSONObject JsonFirstLoginView;

	/**
	 * 生成SpssOffline单例对象Generated SpssOffline single object
	 */
	public static SpssOffline getInstance() {
		// Only the first call creates the instance; the six records are then replaced with empty
		// objects even though the constructor has just filled the null ones.
		if (sInstance == null) {
			sInstance = new SpssOffline();
			// 各属性重新初始化 The properties are re-initialized
			JsonProgramView = new JSONObject();
			JsonPageView = new JSONObject();
			JsonElementView = new JSONObject();
			JsonMagazineDownload = new JSONObject();
			JsonMagazineView = new JSONObject();
			JsonFirstLoginView = new JSONObject();
		}
		return sInstance;
	}

	public SpssOffline() {
		sInstance = this;
		if(JsonProgramView == null) {
			JsonProgramView = new JSONObject();
		}
		if(JsonPageView == null) {
			JsonPageView = new JSONObject();
		}
		if(JsonElementView == null) {
			JsonElementView = new JSONObject();
		}
		if(JsonMagazineDownload == null) {
			JsonMagazineDownload = new JSONObject();
		}
		if(JsonMagazineView == null) {
			JsonMagazineView = new JSONObject();
		}
		if(JsonFirstLoginView == null) {
			JsonFirstLoginView = new JSONObject();
		}
	}

	
	// set Analytics data in json object
	public void setJsonObject() {
		// One timestamp is taken once and shared by all records, so a batch carries a single time.
		String currentTime = Util.getCurrentTime();
		
		try {
			
			JsonProgramView.put("type", "ProgramView");		// 1.节目查看表
			JsonProgramView.put("programId", "6003");
			JsonProgramView.put("clientId", "2000");
			JsonProgramView.put("viewDate", currentTime);
			
			JsonPageView.put("type","PageView");			// 2.页查看表
			JsonPageView.put("programId","6003");
			JsonPageView.put("clientId", "2000");
			JsonPageView.put("magazineId",AnalyticsDataInterface.getInstance().getMagazineId());
			JsonPageView.put("pageName","第一章|1");
			JsonPageView.put("interval", "60");
			JsonPageView.put("viewDate",currentTime);
			
			JsonElementView.put("type","ElementView"); // 3.元素查看表
			JsonElementView.put("programId","6003");
			JsonElementView.put("clientId","2000");
			JsonElementView.put("magazineId",AnalyticsDataInterface.getInstance().getMagazineId());
			JsonElementView.put("pageName","第一章|1");
			JsonElementView.put("elementName","第一章|1|mtv.mp4");
			JsonElementView.put("interval","30");
			JsonElementView.put("viewDate",currentTime);
			
			JsonMagazineDownload.put("type","MagazineDownload"); // 4.杂志下载表
			JsonMagazineDownload.put("programId","6003");
			JsonMagazineDownload.put("clientId","2000");
			JsonMagazineDownload.put("downloadDate",currentTime);
			JsonMagazineDownload.put("magazineId",AnalyticsDataInterface.getInstance().getMagazineId());
			
			JsonMagazineView.put("type","MagazineView"); // 5.杂志查看表
			JsonMagazineView.put("programId","6003");
			JsonMagazineView.put("clientId","2000");
			JsonMagazineView.put("viewDate",currentTime);
			JsonMagazineView.put("magazineId",AnalyticsDataInterface.getInstance().getMagazineId());
			
			// When the flag is false, JsonFirstLoginView is left untouched, keeping whatever it
			// held before.
			if(MixPlayerApplication.getInstance().bFirstLogin) {
				JsonFirstLoginView.put("channelId","102"); // 6.首次登录
				JsonFirstLoginView.put("clientId",AnalyticsDataInterface.getInstance().getUserDeviceId());
				JsonFirstLoginView.put("equipmentType","Android");
				JsonFirstLoginView.put("equipmentVersion",AnalyticsDataInterface.getInstance().getPhoneEquipment());
				JsonFirstLoginView.put("ip",AnalyticsDataInterface.getInstance().getUserIp());
				JsonFirstLoginView.put("isBreakPrisons","0");
				JsonFirstLoginView.put("isCrack","0");
				JsonFirstLoginView.put("osVersion",AnalyticsDataInterface.getInstance().getPhoneSystem());
				JsonFirstLoginView.put("programId","6003");
				// Height and width are joined as text with no separator, so 1280 and 720 give
				// "1280720".
				JsonFirstLoginView.put("resolution",Constant.SCREEN_H+""+Constant.SCREEN_W);
				JsonFirstLoginView.put("serviceProvider",AnalyticsDataInterface.getInstance().getNetType());
				JsonFirstLoginView.put("softversion","1.0.0");
				JsonFirstLoginView.put("viewDate",currentTime);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void saveData() {
		String data = null;
		// The first-login record is stored as its own one-element array; clearing the flag
		// afterwards means later calls neither build nor store it again.
		if(MixPlayerApplication.getInstance().bFirstLogin) {
			data = "[" + JsonFirstLoginView + "]";
			Util.saveAddressToDB("spssoffline", data);
			MixPlayerApplication.getInstance().bFirstLogin = false;
		}
		
		// The other five records are stored together as one five-element array in a single row.
		data = "[" + JsonProgramView + "," + JsonPageView + "," + JsonElementView + "," + JsonMagazineDownload + "," + JsonMagazineView + "]";
		Util.saveAddressToDB("spssoffline", data);
		
	}
	
	public boolean sendJsonDataTest(String data) {
		
		String url = "http://192.168.11.24/clientinterface.ashx?action=spssoffline&data=";

		/* 对JSONArray数据进行url编码 */
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			// The JSON text is URL-encoded into the query, so for example "[{" becomes "%5B%7B".
			String returnData = URLEncoder.encode(data, "utf-8");
			url += returnData;

			HttpGet httpGet = new HttpGet(Util.toAnalyticsServer(url));

			// 发起请求并等待响应 Initiate a request and wait for the response
			HttpResponse httpResponse = httpClient.execute(httpGet);

			int responseCode = httpResponse.getStatusLine().getStatusCode();
			if (responseCode == 200) {
				String responseString = EntityUtils.toString(httpResponse.getEntity());
				// Any reply body containing the text "true" anywhere counts as success.
				if (responseString.contains("true")) {
					return true;
				} else {
					return false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		// Reached for a non-200 status or after an exception; the connection manager has already
		// been shut down in finally.
		return false;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// setJsonObject must run before saveData, because saveData reads bFirstLogin and then
		// clears it, and setJsonObject checks the same flag.
		setJsonObject();
		saveData();
		return null;
	}

}
