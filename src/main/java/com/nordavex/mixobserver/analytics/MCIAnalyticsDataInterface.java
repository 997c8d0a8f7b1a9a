/*
 * Extended counterpart of AnalyticsDataInterface that holds the fields of an analytics record. It
 * adds start and end times, element, event and version fields, the time zone, the carrier name,
 * the device serial and a location string. Device model, OS string, package size, device ID and
 * serial are computed once and cached, while network type, location and carrier are read again on
 * each call. getInstance returns a shared object, but the constructor also replaces it, so the
 * object built most recently is returned. Optional getters return "" instead of null: some store
 * "", others (startTime, endTime, elementId, eventId, newVersion) leave the field unchanged.
 */
package com.nordavex.mixobserver.analytics;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.util.MyLogger;
import com.nordavex.mixobserver.util.Util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TimeZone;

/**
 * 统计分析定义公共数据接口类
 */
public class MCIAnalyticsDataInterface {
    /**
     * Used only by the location listener in getLocationInfo.
     */
    private final MyLogger logger = MyLogger.getLogger("MCIAnalyticsDataInterface");
	private static MCIAnalyticsDataInterface sInstance = null;
	
    public  String userDeviceId = null;
    
    public  String appId = "YOUR_APP_ID";
    
    public  String refer = "91";
    
    public  String appSize = null;
    
    public  String actionType = null;
    
	public  String startTime;
	
	public  String endTime;
	
    public  String percent = null;
    
    public  String phoneEquipment = null;

    public  String phoneEquipmentVersion = null;
    
    public  String phoneSystem = null;

    public  String netType = null;
    
    public  String pageId = null;
    
    public  String itemId = null;
    
    public  String crashId = null;
    
    public  String stackTrace = null;
    
    public  String magazineId = null;
    
	public String elementId;

	public String eventId;

    public String newVersion;
	
	/**
	 * Every constructor call makes the new object the one that getInstance returns.
	 */
	public MCIAnalyticsDataInterface() {
		sInstance = this;
	}
	
	public static MCIAnalyticsDataInterface getInstance(){
		if (sInstance == null) {
			sInstance = new MCIAnalyticsDataInterface();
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
    	// Queries TelephonyManager only while the cached ID is null; a null result is queried
    	// again on the next call.
    	if (userDeviceId == null) {
    		TelephonyManager tm = Util.getTelephonyManager();
    		userDeviceId = tm.getDeviceId();
    	}
    }
    public String getUserDeviceId() {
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
        // Always empty here, whereas AnalyticsDataInterface asks Util for the local address.
        return "";
    }

    /**
     * 得到actionType
     */
    public void setActionType(String status){
    	// Takes the status as a String and stores it unchanged, unlike AnalyticsDataInterface,
    	// which takes an int.
    	this.actionType = status;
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
     * set开始时间
     */
    public void setStartTime(String startTime) {
    	this.startTime = startTime;
    }
    

    /**
     * 得到开始时间
     */
    public String getStartTime() {
    	String strStartTime;
		// Returns "" for a null startTime without storing it, so the field itself stays null.
		if(startTime == null) {
			strStartTime = "";
		}else {
			strStartTime = startTime;
		}
        return strStartTime;
    }
    
    /**
     * set结束时间
     */
    public void setEndTime(String endTime) {
    	this.endTime = endTime;
    }

    /**
     * 得到结束时间
     */
    public String getEndTime() {
    	String strEndTime;
		// Same rule as getStartTime: null reads as "" and the field is left unchanged.
		if(endTime == null) {
			strEndTime = "";
		}else {
			strEndTime = endTime;
		}
        return strEndTime;
    }
    
    /**
     * 得到时区信息
     */
    public String getTimeZone() {
    	// Returns the long display name of the default time zone in the default locale, not its
    	// ID, so the text depends on the device language.
    	return TimeZone.getDefault().getDisplayName();
    }

    /**
     * 得到percent
     */
    public void setPercent(String percent){
    	this.percent = percent;
    }
    public String getPercent() {
    	// A null percent is replaced by "0" and stored.
    	if (percent == null) {
    		percent = "0";
    	}
        return percent;
    }

    /**
     * 得到feedback
     * 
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
	 * 得到PhoneEquipmentVersion
	 */
	public String getPhoneEquipmentVersion() {
		// The serial is read by reflection once and then cached. If reflection fails,
		// Build.UNKNOWN is cached and returned from then on.
		if (phoneEquipmentVersion == null) {
			phoneEquipmentVersion = getDeviceSerial();
		}
		return phoneEquipmentVersion;
	}
	
	/**
	 * 通过反射读取系统属性 ro.serialno，得到设备序列号
	 */
    public static String getDeviceSerial() {
        // Build.UNKNOWN is the result whenever one of the four caught reflective exceptions
        // occurs. Any other exception, such as a failed String cast, reaches the caller.
        String deviceSerial = Build.UNKNOWN;
        try {
            @SuppressWarnings("rawtypes")
			Class clazz = Class.forName("android.os.Build");
            @SuppressWarnings("rawtypes")
			Class paraTypes = Class.forName("java.lang.String");
            // getDeclaredMethod also finds non-public methods declared in Build, which is why
            // setAccessible is needed before invoke.
            Method method = clazz.getDeclaredMethod("getString", paraTypes);
            if(!method.isAccessible()) {
                method.setAccessible(true);
            }
            // Invokes getString on a new Build instance with the property key ro.serialno and
            // casts the result to String.
            deviceSerial = (String) method.invoke(new Build(), "ro.serialno");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return deviceSerial;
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
		// Wi-Fi takes precedence over cellular, and the value is recomputed on every call.
		if (Util.hasWifiNetwork()) {
			netType = "WIFI";
		}
		else {
			TelephonyManager tm = Util.getTelephonyManager();
			// Same mapping as in AnalyticsDataInterface: the listed 3G family gives "3G", LTE
			// gives "4G", GPRS, EDGE and CDMA give "2G", and anything else gives "UNKNOWN".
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
	 * 获取移动运营商的名称
	 */
	public String getProvidersName() {
		String ProvidersName = null;
		// 返回唯一的用户ID;就是这张卡的编号神马的
		TelephonyManager TelephonyMgr = Util.getTelephonyManager();
		// Appending "" turns a null subscriber ID into the text "null", which the last branch
		// checks for. An IMSI with any other prefix leaves the result null.
		String IMSI = TelephonyMgr.getSubscriberId() + "";
		// IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
			ProvidersName = "中国移动";
		} else if (IMSI.startsWith("46001")) {
			ProvidersName = "中国联通";
		} else if (IMSI.startsWith("46003")) {
			ProvidersName = "中国电信";
		} else if (IMSI.startsWith("null")) {
			ProvidersName = "没插入SIM卡";
		}
		return ProvidersName;
	}
	
	/**
	 * 获取地理位置信息
	 */
	public String getLocationInfo() {
		double latitude = 0.0;
		double longitude = 0.0;
		// The location service comes from the application object, so no activity context is
		// needed.
		LocationManager locationManager = (LocationManager) MixPlayerApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);

		// When the GPS provider is enabled, only its last known fix is used, and there may be
		// none. Otherwise the network provider is used.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(location != null){
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}
		else{	
			LocationListener locationListener = new LocationListener() {
			    // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
			    public void onStatusChanged(String provider, int status, Bundle extras){
			    	
			    }
			    // Provider被enable时触发此函数，比如GPS被打开
			    public void onProviderEnabled(String provider){
			    	
			    }
			    // Provider被disable时触发此函数，比如GPS被关闭
			    public void onProviderDisabled(String provider){
			    	
			    }
			    // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
			    public void onLocationChanged(Location location){
			        // Only logs the new position; the coordinates returned below come from the
			        // last known fix, not from this callback.
			        if (location != null) {
			        	logger.e("Map", "Location changed : Lat: " 
			                + location.getLatitude() + " Lng: "
			                + location.getLongitude()); 
			        }
			    }
			 };
			// Registers a new listener on every call, with a 1000 ms minimum interval and 0 m
			// minimum distance; it is removed after the last known fix is read. Location permission is required,
			// otherwise Android throws SecurityException.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
			// Whatever fix the network provider cached earlier, which may be null. No new fix is
			// waited for.
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			locationManager.removeUpdates(locationListener);
			if(location != null){
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
			
		}
		// With no fix the result is "0.0,0.0"; latitude 31.2 and longitude 121.5 give
		// "31.2,121.5".
		return Double.toString(latitude) + "," + Double.toString(longitude);
	}
	
	/**
	 * 得到pageId
	 */
	public void setPageId(String pageId){
    	this.pageId = pageId;
    }
	public void setPageId(int pageId){
		// The int overload stores decimal text, so 12 and "12" are stored the same way.
		this.pageId = Integer.toString(pageId);
    }
	public String getPageId(){
		// A null value is replaced by "" and stored; itemId, crashId, stackTrace and magazineId
		// follow the same rule.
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
	 * set ElementID
	 * 
	 */
	public void setElementId(String elementId) {
		this.elementId = elementId;
	}
	
    /**
	 * 得到ElementID
	 */
	public String getElementId() {
		String strElementId;
		// Returns "" for null without storing it; getEventId and getNewVersion follow the same
		// rule.
		if(elementId == null) {
			strElementId = "";
		}else {
			strElementId = elementId;
		}
		return strElementId;
	}
	
	/**
	 * set EventId
	 * 
	 */
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	
    /**
	 * 得到EventId
	 */
	public String getEventId() {
		String strEventId;
		if(eventId == null) {
			strEventId = "";
		}else {
			strEventId = eventId;
		}
		return strEventId;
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
    
    
    /**
	 * 获取旧版本
	 * 
	 */
    public String getOldVersion(){
    	// Fixed "1.0.0", the same value that getAppVersion returns.
    	return "1.0.0";
    }
    
    /**
	 * set新版本
	 * 
	 */
    public void setNewVersion(String newVersion){
    	this.newVersion = newVersion;
    }
    
    /**
	 * 得到newVersion
	 */
	public String getNewVersion(){
		String strNewVersion;
		if(newVersion == null) {
			strNewVersion = "";
		}else {
			strNewVersion = newVersion;
		}
    	return strNewVersion;
    }
}
