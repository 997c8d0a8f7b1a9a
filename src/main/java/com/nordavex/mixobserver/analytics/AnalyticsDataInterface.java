/*
 * Holds the shared fields of an analytics record and fills them on demand. Device model, OS
 * string, package size and device ID are read once and cached in public fields, while network
 * type, IP and action time are read again on every call. getInstance hands out one shared object,
 * but the public constructor also replaces it, so getInstance returns the last object built. The
 * getters for percent, pageId, itemId, crashId, stackTrace and magazineId turn null into "0" or ""
 * and store that value. DownloadAnalytics builds its JSON from these getters.
 */
package com.nordavex.mixobserver.analytics;

import android.os.Build;
import android.telephony.TelephonyManager;

import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.util.Util;

/**
 * 定义公共数据类
 */

public class AnalyticsDataInterface {
	private static AnalyticsDataInterface sInstance = null;
	
    public  String userDeviceId = null;
    
    public  String appId = "YOUR_APP_ID";
    
    public  String refer = "91";
    
    public  String appSize = null;
    
    public  String actionType = null;
    
    public  String percent = null;
    
    public  String phoneEquipment = null;

    public  String phoneSystem = null;

    public  String netType = null;
    
    public  String pageId = null;
    
    public  String itemId = null;
    
    public  String crashId = null;
    
    public  String stackTrace = null;
    
    public  String magazineId = null;
    
	/**
	 * Every constructor call makes the new object the one that getInstance returns.
	 */
	public AnalyticsDataInterface() {
		sInstance = this;
	}
	
	public static AnalyticsDataInterface getInstance(){
		if (sInstance == null) {
			sInstance = new AnalyticsDataInterface();
		}
		return sInstance;
	}
	
	/**
     * 得到userId
     */
    public String getUserId() {
        return MixPlayerApplication.userName;
    }
    
    /**
     * 得到user_device_id
     */
    public void setUserDeviceId(){
    	// Queries TelephonyManager only while the cached ID is null; if getDeviceId returns null,
    	// the query runs again on the next call.
    	if (userDeviceId == null) {
    		TelephonyManager tm = Util.getTelephonyManager();
    		userDeviceId = tm.getDeviceId();
    	}
    }
    public String getUserDeviceId() {
        // Fills the cache first, so callers do not need to call setUserDeviceId themselves.
        setUserDeviceId();
        return userDeviceId;
    }

	/**
	 * 得到appId
	 */
	public void setAppId(String appId){
		this.appId = appId;
	}
    public String getAppId() {
        return appId;
    }

    /**
     * 得到appVersion
     */
    public String getAppVersion() {
        return "1.0.0";
    }

    /**
     * 得到refer
     */
    public void setRefer(String refer){
    	this.refer = refer;
    }
    public String getRefer() {
        return refer;
    }

    /**
     * 得到appSize
     */
    public String getAppSize() {
    	if (appSize == null) {
    		appSize = Util.getPackageSize();
    	}
        return appSize;
    }

    /**
     * 得到IP
     */
    public String getUserIp() {
        return Util.getLocalIpAddress();
    }

    /**
     * 得到actionType
     */
    public void setActionType(int status){
    	// Stores the status as decimal text, so 3 becomes "3". getActionType returns null until
    	// this is called.
    	actionType = Integer.toString(status);
    }
    public String getActionType() {
    	return actionType;
    }

    /**
     * 得到actionTime
     */
    public String getActionTime() {
        // Seconds since the epoch, truncated by integer division: 12999 ms gives "12".
        return System.currentTimeMillis()/1000 + "";
    }

    /**
     * 得到percent
     */
    public void setPercent(String percent){
    	this.percent = percent;
    }
    public String getPercent() {
    	// A null percent is replaced by "0" and kept, so the read itself changes the field.
    	if (percent == null) {
    		percent = "0";
    	}
        return percent;
    }

    /**
     * 得到feedback
     */
    public String getFeedback() {
        return "";
    }
    
	/**
	 * 得到phoneEquipment
	 */
	public String getPhoneEquipment() {
		if (phoneEquipment == null) {
			phoneEquipment = Build.MODEL;
		}
		return phoneEquipment;
	}
    
	/**
	 * 得到phoneSystem
	 */
	public String getPhoneSystem() {
		if (phoneSystem == null) {
			// No space is inserted, so release 4.4 gives "Android4.4".
			phoneSystem = "Android" + Build.VERSION.RELEASE;
		}
		return phoneSystem;
	}
    
	/**
	 * 得到netType 
	 */
	public String getNetType() {
		// Wi-Fi takes precedence over any cellular connection. netType is recomputed on every
		// call, unlike the cached device fields.
		if (Util.hasWifiNetwork()) {
			netType = "WIFI";
		}
		else {
			TelephonyManager tm = Util.getTelephonyManager();
			// The listed UMTS, HSPA, EVDO, 1xRTT and eHRPD types give "3G", LTE gives "4G", GPRS,
			// EDGE and CDMA give "2G", and every other value, including types not listed, gives
			// "UNKNOWN".
			switch (tm.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					netType = "3G";
					break;  
				case TelephonyManager.NETWORK_TYPE_LTE:
					netType = "4G";
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
					netType = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					 netType = "2G";
					 break;
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					 netType = "UNKNOWN";
					 break;
				default:
					 netType = "UNKNOWN";
					 break;
			}
		}
		return netType;
	}
	
	/**
	 * 得到pageId
	 */
	public void setPageId(String pageId){
    	this.pageId = pageId;
    }
	/**
	 * The int overload stores decimal text, so 12 and "12" end up stored the same way.
	 */
	public void setPageId(int pageId){
		this.pageId = Integer.toString(pageId);
    }
	public String getPageId(){
		// As with itemId, crashId, stackTrace and magazineId, a null value is replaced by "" and
		// stored, so callers never receive null.
		if (pageId == null) {
			pageId = "";
		}
		return pageId;
	}
	
	/**
	 * 得到itemId
	 */
	public void setItemId(String itemId){
    	this.itemId = itemId;
    }
	public String getItemId(){
		if (itemId == null) {
			itemId = "";
		}
		return itemId;
	}
	
	/**
	 * 得到crashId
	 */
	public void setCrashId(String crashId){
    	this.crashId = crashId;
    }
    public String getCrashId(){
    	if (crashId == null) {
    		crashId = "";
    	}
    	return crashId;
    }
    
    /**
     * 得到stackTrace
     */
    public void setStackTrace(String stackTrace){
    	this.stackTrace = stackTrace;
    }
    public String getStackTrace(){
    	if (stackTrace == null) {
    		stackTrace = "";
    	}
    	return stackTrace;
    }
    
    /**
	 * 得到magazineId
	 */
	public void setMagazineId(String magazineId){
    	this.magazineId = magazineId;
    }
    public String getMagazineId(){
    	if (magazineId == null) {
    		magazineId = "";
    	}
    	return magazineId;
    }
}
