package com.torbedor.iReader.networkDiagnose;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;

/** Helpers of the network diagnosis screen. */
public class DiagnoseUtils
{
    public static class NetworkTypeUtil
    {
        /** "WIFI", "2G"/"3G"/"4G"/"5G" or the mobile subtype name, or "" when there is no active network. */
        public static String getNetTypeName(Context context)
        {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected())
            {
                return "";
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE)
            {
                return info.getTypeName();
            }
            switch (info.getSubtype())
            {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return info.getSubtypeName();
            }
        }
    }

    public static class MeasureUtil
    {
        /** An exact spec keeps its size; otherwise the wanted size, no larger than an at-most limit. */
        public static int measure(int measureSpec, int size)
        {
            return View.resolveSize(size, measureSpec);
        }
    }
}
