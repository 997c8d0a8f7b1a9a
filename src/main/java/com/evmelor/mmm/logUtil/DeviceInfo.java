/*
 * Collects device, network, locale, screen and app details into string fields and turns them into
 * one Base64 line for the log. The first self call builds a single shared instance and gathers
 * every field. Later self calls refresh only the fields that can change while the app runs: IP,
 * MAC, telephony and network, location and language. Most failed or empty lookups are stored as
 * "-" so each comma-separated field keeps a visible value. toString asks Settings for the security
 * level and, based on it, decides which fields to blank before encoding.
 */
package com.evmelor.mmm.logUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceInfo {

    /**
     * Every field starts as "", so a lookup that is skipped keeps "" in the output rather than
     * "-". This happens with no telephony or location service.
     */
    private String mAppVersion = "";
    private String mUserId = "";
    private String mMacAddr = "";
    private String mIPAddr = "";
    private String mImei = "";
    private String mNetworkType = "";
    private String mCarrierType = "";
    private String mLongitude = "";
    private String mLatitude = "";
    private String mModelType = "";
    private String mBrandType = "";
    private String mAndroidVersion = "";
    private String mWidth = "";
    private String mHeight = "";
    private String mLanguage = "";
    private String mCountry = "";
    private String mDeviceId = "";
    private String mSerialNum = "";
    private String mChannelId = "";
    /**
     * The shared instance and the context it was first built with. toString reads mContext, so
     * self must have been called at least once before toString.
     */
    private static DeviceInfo mInstance = null;
    private static Context mContext = null;

    private DeviceInfo(Context context) {
        configueCommonInfo(context);
    }

    private DeviceInfo(Context context, String userId) {
        this.mUserId = userId;
        configueCommonInfo(context);
    }

    /**
     * Builds the instance on the first call and records that context. Later calls do not replace
     * mContext; the new context is only used to refresh the changeable fields through updateData.
     */
    public static DeviceInfo self(Context context) {
        if (mInstance == null) {
            mInstance = new DeviceInfo(context);
            mContext = context;
        } else {
            mInstance.updateData(context);
        }

        return mInstance;
    }

    /**
     * The full gather, run only from the constructors. Screen size, app version and the Build
     * values are read only here, so updateData never refreshes them.
     */
    private void configueCommonInfo(Context context) {

        getLocalIpAddress();
        getLocalMacAddress(context);
        getNetworkConfigureInfo(context);
        getLocationPostion(context);
        getLocaleInfo();
        getScreenDimension(context);
        getAppVersionName(context);
        getAndroidOsInfo();
    }

    /**
     * Refreshes IP, MAC, telephony and network, location and language. Width, height, app version,
     * serial, model, brand and Android version keep their first values.
     */
    public void updateData(Context context) {
        getLocalIpAddress();
        getLocalMacAddress(context);
        getNetworkConfigureInfo(context);
        getLocationPostion(context);
        getLocaleInfo();
    }

    @SuppressWarnings("deprecation")
	private void getNetworkConfigureInfo(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            String imei = null;
            try {
                imei = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(imei)) {
                mImei = imei;
            } else {
                mImei = "-";
            }

            mCarrierType = tm.getNetworkOperatorName();
            if (null == mCarrierType || mCarrierType.isEmpty()) {
                mCarrierType = "-";
            }

            mCountry = tm.getNetworkCountryIso();
            if (null == mCountry || mCountry.isEmpty()) {
                mCountry = "-";
            }

            mNetworkType = getNetworkType(context);
            if (null == mNetworkType || mNetworkType.isEmpty()) {
                mNetworkType = "-";
            }


        }
    }

    /**
     * Only an available, CONNECTED active network is labelled. Mobile connections are labelled by
     * subtype: subtype HSPA gives "NETWORK_TYPE_HSPA", and any subtype not listed falls to
     * "NETWORK_TYPE_MOBILE_DUN". An unlisted connection type, no active network or any exception
     * returns "", which the caller stores as "-".
     */
    private String getNetworkType(Context context) {
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectMgr != null) {
                NetworkInfo info = connectMgr.getActiveNetworkInfo();
                if (info != null) {
                    if (info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED) {
                        switch (info.getType()) {
                            case ConnectivityManager.TYPE_MOBILE:
                                switch (info.getSubtype()) {
                                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                        return "NETWORK_TYPE_UNKNOWN";
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                        return "NETWORK_TYPE_GPRS";
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                        return "NETWORK_TYPE_EDGE";
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                        return "NETWORK_TYPE_UMTS";
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                        return "NETWORK_TYPE_CDMA";
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                        return "NETWORK_TYPE_EVDO_0";
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                        return "NETWORK_TYPE_EVDO_A";
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                        return "NETWORK_TYPE_1xRTT";
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                        return "NETWORK_TYPE_HSDPA";
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                        return "NETWORK_TYPE_HSUPA";
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                        return "NETWORK_TYPE_HSPA";
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                        return "NETWORK_TYPE_EVDO_B";
                                    default:
                                        return "NETWORK_TYPE_MOBILE_DUN";
                                }

                            case ConnectivityManager.TYPE_WIFI:
                                return "NETWORK_TYPE_WIFI";

                            case ConnectivityManager.TYPE_MOBILE_MMS:
                                return "NETWORK_TYPE_MOBILE_MMS";

                            case ConnectivityManager.TYPE_MOBILE_SUPL:
                                return "NETWORK_TYPE_MOBILE_SUPL";

                            case ConnectivityManager.TYPE_MOBILE_DUN:
                                return "NETWORK_TYPE_MOBILE_DUN";

                            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                                return "NETWORK_TYPE_MOBILE_HIPRI";

                            case ConnectivityManager.TYPE_WIMAX:
                                return "NETWORK_TYPE_WIMAX";

                            default:
                                return "";
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Takes the MAC from the current Wi-Fi connection info and stores "-" when it is empty. With
     * no Wi-Fi service the field becomes "" instead.
     */
    private void getLocalMacAddress(Context context) {

        String macAddr = "";
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (null != wifi) {
            WifiInfo info = wifi.getConnectionInfo();
            macAddr = info.getMacAddress();
            if (TextUtils.isEmpty(macAddr)) {
                macAddr = "-";
            }
        }
        this.mMacAddr = macAddr;
    }

    /**
     * Walks all interfaces in enumeration order and stores the first non-loopback address, IPv4 or
     * IPv6. The labelled break then leaves both loops. If no such address exists or enumeration
     * throws SocketException, mIPAddr keeps its previous value.
     */
    private void getLocalIpAddress() {
        try {
            outer:
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = inetAddress.getHostAddress().toString();
                        if (TextUtils.isEmpty(ip)) {
                            ip = "-";
                        }
                        this.mIPAddr = ip;
                        break outer;
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pixel sizes as strings, for example "1080" and "1920". They are set only at construction.
     */
    private void getScreenDimension(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.mWidth = String.valueOf(dm.widthPixels);
        this.mHeight = String.valueOf(dm.heightPixels);
    }

    /**
     * Build.SERIAL fills both device id and serial number, with "-" when it is empty. Model is set
     * only when non-empty, so otherwise it stays "".
     */
    private void getAndroidOsInfo() {
        String str = Build.SERIAL;
        if (!TextUtils.isEmpty(str)) {
            this.mDeviceId = str;
            this.mSerialNum = str;
        } else {
            this.mDeviceId = "-";
            this.mSerialNum = "-";
        }

        str = Build.MODEL;
        if (!TextUtils.isEmpty(str)) {
            this.mModelType = str;
        }

        // Lower-casing with Locale.US gives the same brand text whatever the device's default
        // locale is.
        str = Build.MANUFACTURER.toLowerCase(Locale.US);
        if (TextUtils.isEmpty(str)) {
            str = "-";
        }
        this.mBrandType = str;


        // Stored as reported, with no "-" substitution.
        this.mAndroidVersion = Build.VERSION.RELEASE;
    }

    /**
     * Looks up this app's own versionName. The result is "-" when the package has no version name,
     * and "" when the lookup throws.
     */
    private void getAppVersionName(Context context) {
        String versionName = "";
        try {
            //获取包管理器
            PackageManager packageManager = context.getPackageManager();
            //获取包信息
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getApplicationInfo().packageName, 0);
            if (null != packageInfo) {
                //返回版本号
                versionName = packageInfo.versionName;
                if (TextUtils.isEmpty(versionName)) {
                    versionName = "-";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mAppVersion = versionName;
    }

    /**
     * Language code of the default locale, such as "en", or "-" if empty.
     */
    public void getLocaleInfo() {
        String language = Locale.getDefault().getLanguage();
        this.mLanguage = language;
        if (language.isEmpty()) {
            mLanguage = "-";
        }
    }

    @SuppressWarnings("deprecation")
	public void getLocationPostion(Context context) {
        LocationManager locManger = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        Location loc = null;

        if (null != locManger) {
            try {
                loc = locManger.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            if (null != loc) {
                this.mLatitude = String.valueOf(loc.getLatitude());
                this.mLongitude = String.valueOf(loc.getLongitude());
            } else {
                this.mLatitude = "-";
                this.mLongitude = "-";
            }
        }
    }


    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String appVersion) {
        this.mAppVersion = appVersion;
    }

    public String getMacAddr() {
        return mMacAddr;
    }

    public void setMacAddr(String macAddr) {
        this.mMacAddr = macAddr;
    }

    public String getIpAddr() {
        return mIPAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.mIPAddr = ipAddr;
    }

    public String getImei() {
        return mImei;
    }

    public void setImei(String imei) {
        this.mImei = imei;
    }

    public String getNetworkType() {
        return mNetworkType;
    }

    public void setNetworkType(String networkType) {
        this.mNetworkType = networkType;
    }

    public String getCarrierType() {
        return mCarrierType;
    }

    public void setCarrierType(String carrierType) {
        this.mCarrierType = carrierType;
    }

    public String getModelType() {
        return mModelType;
    }

    public void setModelType(String modelType) {
        this.mModelType = modelType;
    }

    public String getBrandType() {
        return mBrandType;
    }

    public void setBrandType(String brandType) {
        this.mBrandType = brandType;
    }

    public String getAndroidVersion() {
        return mAndroidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.mAndroidVersion = androidVersion;
    }

    public String getWidth() {
        return mWidth;
    }

    public void setWidth(String width) {
        this.mWidth = width;
    }

    public String getHeight() {
        return mHeight;
    }

    public void setHeight(String height) {
        this.mHeight = height;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * The plain body has 17 comma-separated fields, with longitude:latitude sharing one field.
     * Note that width and height are separated by ", " with a space. The body is then prefixed by
     * "DeviceInfo," and Base64 encoded.
     */
    @Override
    public String toString() {
        String retStr = "";
        int securityLevel;
        // The security_level read here is only logged; the branch below asks Settings for the
        // level.
        SharedPreferences setpref=mContext.getSharedPreferences(ConfigConstants.CONFIG_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        securityLevel=setpref.getInt("security_level", 0);
        Log.d("LogConfigurator_DeviceInfo", "security level: " + securityLevel);

        // High and common levels emit a fixed line of dashes, so no collected value appears.
        if (Settings.isSecurityLevelHigh()||Settings.isSecurityLevelCommon()) {
            retStr="-,-,-,-,-,-,-,-,-,-,-, -,-,-,,-:-,-";//不处理任何信息;
        }else if(Settings.isSecurityLevelMedium()){
            // identifying fields are replaced with '-'
            retStr = mAppVersion + "," + "-" + "," +"-" + "," + "-" + "," + "-" +
                    "," + mNetworkType + "," + mCarrierType + ","
                    + mModelType + "," + mBrandType + "," + mAndroidVersion + "," + mWidth + ", " + mHeight + ","
                    + mLanguage + "," + mCountry + "," + mSerialNum + "," +
                    this.mLongitude + ":" + mLatitude + "," + Settings.getChannelId();

        }else {
            // Every other level writes all collected fields, taking the user id and channel from
            // Settings rather than from this instance.
            String userId=Settings.getUserId();
            retStr = mAppVersion + ","  + userId + ","+mMacAddr + ","+mIPAddr+"," + mImei +
                    "," + mNetworkType + "," + mCarrierType + ","
                    + mModelType + "," + mBrandType + "," + mAndroidVersion + "," + mWidth + ", " + mHeight + ","
                    + mLanguage + "," + mCountry + "," + mSerialNum + "," +
                    this.mLongitude + ":" + mLatitude + "," + Settings.getChannelId();

        }


        Log.d("DataSDK", "DeviceInfo built, security level: " + securityLevel);
        try {
            // Encodes the UTF-8 bytes with NO_WRAP, so the whole header stays on one log line with
            // no embedded newlines or commas. An example result is "DeviceInfo,MS4w...".
            retStr = "DeviceInfo," + Base64.encodeToString(retStr.getBytes("utf-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // UTF-8 is always available on the Java platform, so this marker string is the result
            // only if getBytes throws.
            retStr = "Base64:UnsupportedEncodingException";
        }
        return retStr;
    }

}
