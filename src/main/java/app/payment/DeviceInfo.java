/*
 * Gathers device, SIM, network, app and location facts for the payment code, one getter per fact,
 * several of them falling back to an empty string when the system gives nothing. A single lazily
 * created instance holds the TelephonyManager, WifiManager and Context taken from the first
 * context passed in. Every getter reads the system at call time, so values reflect the moment of
 * the call rather than a snapshot. getDeviceUuid combines getDeviceId, getSubscriberId and
 * getMacAddress, and getLatitude and getLongitude both go through getBestLocation.
 */
package app.payment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

public class DeviceInfo {

    private final TelephonyManager telephonyManager;
    private final WifiManager wifiManager;
    /**
     * Kept from the first getInstance call; getScreenResolution casts it to Activity and
     * getAppName goes through its application context.
     */
    private Context context;
    /**
     * Set on the first getInstance call and never cleared by this class.
     */
    private static DeviceInfo instance = null;

    private DeviceInfo(Context context) {
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.context = context;
    }

    /**
     * The context argument is used only when the instance is first created, so later calls with a
     * different context still read through the first one.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /**
     * 获取经纬度
     * 前提是申请了坐标权限，并且经纬度不能为空
     */
    private Location getBestLocation() {

        // 检查GPS、NETWORK定位权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without coarse location permission no provider is queried, and getLatitude and
            // getLongitude return an empty string.
            return null;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // getProviders(true) lists only providers that are currently enabled.
        List<String> providers = locationManager.getProviders(true);

        String locationProvider;
        // GPS is chosen whenever it is enabled, even if it has no last fix; the network provider
        // is then not tried.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            return null;
        }

        // Returns the cached last fix without requesting a new one, so the result may be stale, or
        // null on a device that has not located itself yet.
        Location locNet = locationManager.getLastKnownLocation(locationProvider);
        if (locNet != null) {
            return locNet;
        }
        return null;
    }

    /**
     * 1.获取设备ID
     *
     * @return
     */
    public String getDeviceId() {
        String deviceId = telephonyManager.getDeviceId();
        // Null and empty IDs both become an empty string.
        return TextUtils.isEmpty(deviceId) ? "" : deviceId;
    }

    /**
     * 2.获取IMSI
     *
     * @return
     */
    public String getSubscriberId() {
        String subscriberId = telephonyManager.getSubscriberId();
        // Only null is mapped to an empty string; getOperatorName relies on this to call
        // startsWith without a null check.
        return subscriberId == null ? "" : subscriberId;
    }

    /**
     * 3.获取本机号码，不一定获得到
     *
     * @return
     */
    public String getPhoneNumber() {
        // Passed through unchanged, so it may be null or empty when the SIM does not expose the
        // number.
        return telephonyManager.getLine1Number();
    }

    /**
     * 4.判断SIM卡是否处于漫游状态
     *
     * @return
     */
    public boolean isRoaming() {
        return telephonyManager.isNetworkRoaming();
    }

    /**
     * 5.得到当前SIM卡状态
     *
     * @return
     */
    public int getSimState() {
        // Raw TelephonyManager SIM_STATE_* constant.
        return telephonyManager.getSimState();
    }

    /**
     * 6.得到当前call状态
     *
     * @return
     */
    public int getCallState() {
        // Raw TelephonyManager CALL_STATE_* constant.
        return telephonyManager.getCallState();
    }

    /**
     * 7.获取当前手机类型
     *
     * @return
     */
    public String getPhoneTypeName() {
        String phoneName = "";
        int type = telephonyManager.getPhoneType();

        // An unknown type value falls into the default branch together with PHONE_TYPE_NONE, so it
        // is reported as "PHONE_TYPE_NONE".
        switch (type) {
            case TelephonyManager.PHONE_TYPE_NONE:
            default:
                phoneName = "PHONE_TYPE_NONE";
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                phoneName = "PHONE_TYPE_GSM";
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                phoneName = "PHONE_TYPE_CDMA";
                break;
            case TelephonyManager.PHONE_TYPE_SIP:
                phoneName = "PHONE_TYPE_SIP";
                break;
        }
        return phoneName;
    }

    /**
     * 8.获取ROM版本号
     *
     * @return
     */
    public String getSoftwareVersion() {
        return telephonyManager.getDeviceSoftwareVersion();
    }

    /**
     * 9.获取移动网络状态
     *
     * @return
     */
    public int getDataState() {
        // Raw TelephonyManager DATA_* constant.
        return telephonyManager.getDataState();
    }

    /**
     * 10.获取运营商名称
     *
     * @return
     */
    public String getOperatorName() {
        // An unavailable IMSI arrives here as an empty string, matches no prefix and yields an
        // empty result.
        String imsi = getSubscriberId();
        // Prefix match on the IMSI: 46000 or 46002 gives "YD", 46001 gives "LT", 46003 gives "DX",
        // and anything else gives an empty string.
        if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
            return "YD";
        } else if (imsi.startsWith("46001")) {
            return "LT";
        } else if (imsi.startsWith("46003")) {
            return "DX";
        }
        return "";
    }

    /**
     * 11.获取当前设备的唯一标志
     *
     * @return
     */
    public String getDeviceUuid() {
        // Device ID and IMSI are concatenated, and the string hash becomes the UUID's high 64
        // bits, so the same inputs always produce the same UUID.
        final String m_szDevIDShort = getDeviceId() + getSubscriberId();

        String macAddr = getMacAddress();

        // The MAC hash shifted left 32 bits is ORed with the same hash widened to long, and the
        // result forms the low 64 bits.
        long m_szLongID = (long) macAddr.hashCode() << 32
                | macAddr.hashCode();
        String uuid = new UUID(m_szDevIDShort.hashCode(), m_szLongID).toString();
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        // Removing the hyphens leaves 32 hex characters.
        uuid = uuid.replace("-", "");
        return uuid;
    }

    /**
     * 12.获取网络类型
     */
    public int getNetworkType() {
        // Raw TelephonyManager NETWORK_TYPE_* constant.
        return telephonyManager.getNetworkType();
    }

    /**
     * 14.获取当前设备的mac地址
     *
     * @return
     */
    public String getMacAddress() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Returns an empty string only when there is no connection info; otherwise it returns
        // whatever the Wi-Fi info reports, and getDeviceUuid hashes that value.
        return wifiInfo != null ? wifiInfo.getMacAddress() : "";
    }

    /**
     * 15.获取ip地址
     *
     * @return
     */
    public String getIpAddress() {

        try {
            // Walks every interface and its addresses in the order the system reports and returns
            // the first non-loopback one, which may be IPv4 or IPv6.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when no non-loopback address exists or the enumeration failed.
        return "";
    }

    /**
     * 16.获取应用程序包名
     *
     * @return
     */
    public String getPackageName() {
        return context.getPackageName();
    }

    /**
     * 17.获取当前客户端应用程序的名字
     *
     * @return
     */
    public String getAppName() {

        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            // Looks up the label of this app's own package through the application context's
            // PackageManager.
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String appName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return appName;
    }

    /**
     * 18.获取当前应用程序的版本名
     *
     * @return
     */
    public String getAppVersionName() {

        String appVersionName = "";
        PackageManager manager = context.getPackageManager();
        try {
            // The result stays an empty string only if the lookup throws; otherwise it is whatever
            // versionName holds.
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            appVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    /**
     * 19.获取当前设备硬件型号
     *
     * @return
     */
    public String getModel() {
        return Build.MODEL;
    }

    /**
     * 20.获取当前设备SDK版本号
     *
     * @return
     */
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 21.获取当前操作系统产品制造商
     *
     * @return
     */
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 21.获取屏幕分辨率
     */
    public String getScreenResolution() {
        // The stored context must be an Activity or the cast below throws ClassCastException. The
        // output is width*height in pixels from the default display's metrics, for example
        // "1080*1920".
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels + "*" + metric.heightPixels;
    }

    /**
     * 25.获取纬度
     */
    public String getLatitude() {
        // Each call queries location afresh, so latitude and longitude read separately can come
        // from different fixes.
        Location loc = getBestLocation();
        return loc != null ? String.valueOf(loc.getLatitude()) : "";
    }

    /**
     * 26.获取经度
     */
    public String getLongitude() {
        Location loc = getBestLocation();
        return loc != null ? String.valueOf(loc.getLongitude()) : "";
    }

    /**
     * 获取基站位置信息：GSM为"MCC,MNC,LAC,CID"，CDMA为"MCC,MNC,网络ID,基站ID"
     */
    public String getCellLocationString() {

        String locationString = "";
        // Without this permission the method returns an empty string without calling the telephony
        // location API.
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        try {
            if (permission == PackageManager.PERMISSION_GRANTED) {
                CellLocation cellLocation = telephonyManager.getCellLocation();
                if (cellLocation == null) {
                    return "";
                }
                // Any CellLocation that is not GSM goes to the CDMA branch; for any other type the
                // cast throws and the catch below turns that into an empty string.
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation location = (GsmCellLocation) cellLocation;
                    int cellId = location.getCid();
                    int lac = location.getLac();
                    String operator = telephonyManager.getNetworkOperator();
                    // Characters 0 to 2 of the operator string form the first field and characters
                    // 3 to 4 the second. Example: operator "46001", LAC 4100 and CID 12345 give
                    // "460,01,4100,12345".
                    if (operator != null && operator.length() >= 5) {
                        locationString = operator.substring(0, 3) + ","
                                + operator.substring(3, 5) + "," + lac + ","
                                + cellId;
                    } else {
                        // When the operator string is missing or shorter than five characters, the
                        // first two fields are fixed to "460" and "00".
                        locationString = "460,00," + lac + "," + cellId;
                    }
                } else {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                    // Here cellId holds the network ID and lac the base station ID, so the output
                    // order matches the format in the method comment.
                    int cellId = cdmaCellLocation.getNetworkId();
                    int lac = cdmaCellLocation.getBaseStationId();
                    String operator = telephonyManager.getNetworkOperator();
                    if (operator != null && operator.length() >= 5) {
                        locationString = operator.substring(0, 3) + ","
                                + operator.substring(3, 5) + "," + cellId + ","
                                + lac;
                    } else {
                        // This fallback leaves the second field empty.
                        locationString = "460,," + cellId + "," + lac;
                    }
                }

            }
        } catch (Exception e) {
            // Any runtime failure, including a failed cast, yields an empty string.
            locationString = "";
        }

        return locationString;
    }

}
