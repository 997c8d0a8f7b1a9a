/*
 * Persists app settings, account identity, server addresses and one-time UI flags in the private
 * SharedPreferences file named by CONFIGS; the splash image path is kept in a separate "splash"
 * file. Every accessor is a static method that reopens the preferences from the given Context.
 * Setters write through an Editor with commit(), so each write reaches disk before the setter
 * returns. Server hosts, the invite switch and the log level are read here but written only by
 * setDynamicConfigs, which copies fetched key/value pairs, while needRequestDynamicConfig and
 * saveLastRequestConfigTime space that fetch one day apart. User ids are stored Base64-encoded,
 * and getUserId falls back to an encoded device id when no one is signed in.
 */
package com.nortetec.smagazine.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.R;
import com.nortetec.smagazine.engine.data.DynamicConfigsBody;
import com.nortetec.smagazine.utils.CommonUtils;

import java.util.List;

public class Configs {
	/**
	 * Name of the preferences file used by every accessor below except the splash-path pair;
	 * renaming it would leave all values already stored under the old file behind.
	 */
	public static final String CONFIGS = "settings";
	/**
	 * Keys from CONFIG_SERVER through LOG_LEVEL hold strings that no setter in this class writes;
	 * they are stored only through setDynamicConfigs, when a fetched entry carries the same key
	 * text.
	 */
	public static final String CONFIG_SERVER = "configserver";
	public static final String API_SERVER = "apiserver";
	public static final String ITEMS_SERVER = "itemserver";
	public static final String PAYMENT_SERVER = "paymentserver";
    public static final String ORDER_STATE_SERVER = "orderstateserver";
    public static final String ORDER_BRAND_STATE_SERVER = "orderbrandstateserver";
	public static final String IMAGE_SERVER = "imageserver";
	public static final String BAIDU_PUSH_SERVER = "baidupushserver";
	public static final String LOG_SERVER = "logserver";
	public static final String LOG_LEVEL = "loglevel";
	public static final String USER_ID = "user_id";
	public static final String USER_LOGIN_ID = "user_login_id";
	/**
	 * The key text is spelled differently from the constant name; saved birthdays are found only
	 * under this exact text, so it has to stay as written.
	 */
	public static final String USER_BIRTHDAY = "user_borthday";
	public static final String VIP_STATE = "vip_state";
	public static final String AGREE_EULA = "agree_eula";
	/**
	 * Stored as an int, 1 or 0, by setNetworkMode, and read back as an int by getNetworkMode.
	 */
	public static final String IMAGE_DOWNLOAD_MODE = "photo_mode";
	public static final String VIP_DESCRIPTION = "vip_description";
	public static final String PUSH_MESSAGE_LAST_DATE = "push_message_last_date";
	public static final String STORE_RECOMMENDS_REFRESH_TIME = "store_recommends_refresh_time";
	public static final String STORE_DETAILS_TIPS_COLLECT = "store_details_tips_collect";
	public static final String STORE_DETAILS_TIPS_SHORTCUT = "store_details_tips_shortcut";
	public static final String MAIN_ACTIVITY_TIPS_FEATURE = "main_activity_tips_feature";
	public static final String MAIN_ACTIVITY_TIPS_BOOKSHELF = "main_activity_tips_bookshelf";
	public static final String ARTICLE_ACTIVITY_TIPS_SLIDE = "article_activity_tips_slide";
	public static final String VIP_VALID_DAYS = "vip_valid_days";
	public static final String VIP_END_DATE = "vip_end_date";
	public static final String VIP_RENEW_WARN_DATE = "vip_renew_warn_date";
	public static final String FEATURE_TIPS_FILTER_SLIDE = "feature_tips_filter_slide";
	public static final String FAQ_ACTIVITY_TIPS_FEEDBACK = "faq_activity_tips_feedback";
	/**
	 * Removed together with the other user fields when setSignInState is called with signIn false.
	 */
	public static final String ACCESS_TOKEN = "access_token";
	public static final String DOWNLOAD_TO_SDCARD = "download_to_sdcard";
    public static final String NETWORK_TIPS_STATUS_WIFI = "network_tips_status_wifi";
    public static final String NETWORK_TIPS_STATUS_3G = "network_tips_status_3g";
    /**
     * Holds 0 while unset, otherwise only 1 or 2, because setDeviceType(Context, int) maps every
     * other input to 2.
     */
    public static final String DEVICE_TYPE = "key_device_type";
    public static final String SAMSUNGACCOUNT_LOGINED = "samsungaccount_logined";
    public static final String BRAND_NAME = "key_brand_name";
    /**
     * Milliseconds since the epoch of the last saved config request; needRequestDynamicConfig
     * measures the one-day interval from it.
     */
    public static final String LAST_CONFIG_DEVICE_TIME = "last_config_device_time";
    public static final String DEVICE_UNSUPPORTED_NOTIFIED_FLAG = "device_unsupported_notified_flag";
    //是否支持S pen断操作标记
    public static final String DEVICE_IS_SUPPORT_SPEN = "key_device_is_support_spen";
    /**
     * Read as a string rather than a boolean because its value arrives through setDynamicConfigs,
     * which stores every value with putString.
     */
    public static final String ENABLE_INVITE_VIP = "joinvip";
    public static final String APP_VERSION = "app_version";

    //存账户登录的身份
    public static final String ACCOUNT_LOGIN_TYPE = "account_login_type";
    public static final String SUPPORT_3S_ACCOUNT = "support_3s_account";
    public static final String ENABLE_MSG_PUSH = "enable_msg_push";
    public static final String SPLASH_NETWORK_TIPS_STATUS = "splash_network_tips_status";
    public static final String SHORTCUT_HAS_INSTALLED = "shortcut_has_installed";
    public static final String IS_LOCATED = "is_located";
    /**
     * Stored as an int, 1 when signed in and 0 when signed out, not as a boolean.
     */
    public static final String SIGN_IN = "sign_in";
    /**
     * Lives in the separate "splash" preferences file, not in the CONFIGS file.
     */
    public static final String SPLASH_PATH = "splash_path";
	public static final String VP_PUSH_MESSAGE_LAST_DATE = "vp_push_message_last_date";
    public static final String MMAGAZINE_START = "mmagazine_start";
    
    
    /*获取登录状态*/
    public static boolean getSignInState(Context context){
    	// A missing key reads as 0, so a fresh install counts as signed out; any positive stored
    	// value, not only 1, counts as signed in.
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	int signIn = sp.getInt(SIGN_IN, 0);
    	return signIn > 0;    	
    }
    
    /**
     * Writes the sign-in flag and all four user fields in one commit, so a reader never sees the
     * flag without the user data that goes with it.
     */
    public static void setSignInState(Context context, boolean signIn, String userId, String userLoginId, String birthday, String accessToken){
    	SharedPreferences settings = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	// On sign-out, or when the user id is null or empty, the id becomes "-", so the log
    	// configurator below still receives a non-empty value.
    	String tmp_userId=(signIn && !TextUtils.isEmpty(userId)) ? userId : "-";
    	// Example: "abc" encodes to "YWJj" and "-" encodes to "LQ=="; NO_WRAP keeps the result on
    	// one line with no trailing newline.
    	userId = Base64.encodeToString(tmp_userId.getBytes(), Base64.NO_WRAP);
    	// The log configurator receives the encoded id even on sign-out, although USER_ID itself
    	// is removed from storage in that case.
    	MixPlayerApplication.getInstance().getLogConfigurator().setUserId(userId);
    	Editor edit = settings.edit();
    	edit.putInt(SIGN_IN, signIn ? 1 : 0);
    	// Putting null removes a key. After sign-out, getUserLoginId, getUserBirthday and
    	// getUserAccessToken therefore return their null defaults, and getUserId takes its
    	// device-id path.
    	edit.putString(USER_ID, signIn ? userId : null);
    	edit.putString(USER_LOGIN_ID, signIn ? userLoginId : null);
    	edit.putString(USER_BIRTHDAY, signIn ? birthday : null);
    	edit.putString(ACCESS_TOKEN, signIn ? accessToken : null);
    	// commit writes synchronously, and its boolean result is ignored here, as in every setter
    	// in this class.
    	edit.commit();
    }
    
    /**
     * Prefers the telephony id. Falls back to ANDROID_ID when there is no TelephonyManager or it
     * refuses the id (SecurityException) or yields null or an empty string.
     */
    public static String getDeviceId(Context context){
        String deviceId = null;
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
        	// Reading the telephony id may need a permission the app lacks; the SecurityException
        	// is swallowed, and the id left at null sends control to the ANDROID_ID fallback
        	// below.
        	try {
        		deviceId = tm.getDeviceId();
        	} catch (SecurityException e) {
        	}
        }
        
        // An empty string is treated like null, so a blank telephony id also falls back to
        // ANDROID_ID.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    /*获取用户*/
    public static String getUserId(Context context){
    	// When signed out, the device id is returned Base64-encoded, so callers get the same
    	// encoded form as a stored USER_ID and can decode both the same way.
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	if(!getSignInState(context)){
    		return Base64.encodeToString(getDeviceId(context).getBytes(), Base64.NO_WRAP);    	
    	}else{
    		// Signed in but with no USER_ID stored, the encoded "-" placeholder ("LQ==") is
    		// returned; setSignInState and setUserId use the same placeholder for an empty id.
    		String defaultValue = Base64.encodeToString("-".getBytes(), Base64.NO_WRAP);
    		return sp.getString(USER_ID, defaultValue);
    	}    	    	   	
    }
    
    public static String getOrgUserId(Context context){
    	// Reverses the Base64 step of getUserId: a stored "YWJj" comes back as "abc", and when
    	// signed out the plain device id comes back.
    	String ret = getUserId(context);
    	if(!TextUtils.isEmpty(ret)){
    		ret = new String(Base64.decode(ret, Base64.NO_WRAP));
    	}else{
    		// Only a null or empty encoded id reaches this branch; plain "-" is returned, the same
    		// text that decoding the stored placeholder would give.
    		ret = "-";
    	}
    	
    	return ret;    	    	   	
    }
    
    public static void setUserId(Context context, String userId){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	// Unlike setSignInState, this writes USER_ID whatever the sign-in flag is; a value set
    	// while signed out is stored, but getUserId ignores it until SIGN_IN becomes positive.
    	userId = TextUtils.isEmpty(userId) ? "-" : userId;
    	userId = Base64.encodeToString(userId.getBytes(), Base64.NO_WRAP);
    	// Keeps the log configurator's user id in step with the value stored below.
    	MixPlayerApplication.getInstance().getLogConfigurator().setUserId(userId);
        Editor edit = sp.edit();
        edit.putString(USER_ID, userId);
        edit.commit();   
    }
    
    public static String getUserLoginId(Context context){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	// Null when never set or after sign-out; setUserLoginId stores the text as given, without
    	// the Base64 step used for the user id.
    	return sp.getString(USER_LOGIN_ID, null);   	    	    	
    }
    
    public static void setUserLoginId(Context context, String loginId){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putString(USER_LOGIN_ID, loginId);
    	edit.commit();   	    	    	
    }    
    
    public static String getUserBirthday(Context context){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	// Null when never set or after sign-out; the birthday is kept as the caller's string with
    	// no parsing or checking.
    	return sp.getString(USER_BIRTHDAY, null);   	    	    	
    }
    
    public static void setUserBirthday(Context context, String birthday){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putString(USER_BIRTHDAY, birthday);
    	edit.commit();   	    	    	
    }
    
    public static String getUserAccessToken(Context context){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	// Returns the token exactly as stored, unencoded; it is null after sign-out.
    	return sp.getString(ACCESS_TOKEN, null);
    }
    
    public static void setUserAccessToken(Context context, String accessToken){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	// Passing null removes the token key, which has the same effect as a sign-out on this one
    	// field.
    	edit.putString(ACCESS_TOKEN, accessToken);
    	edit.commit();   	    	    	
    }	    
	
	/* 图片模式 */
	public static boolean getNetworkMode(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		// With no stored value the mode defaults to 1, so getNetworkMode reads true until
		// setNetworkMode(false) stores 0.
		int defaultImageMode = 1;
		int ret = sp.getInt(IMAGE_DOWNLOAD_MODE, defaultImageMode);
    	return ret > 0;
	}

	public static void setNetworkMode(Context context, boolean bPhotoMode) {

		// Stored as 1 or 0 rather than as a boolean, so that getNetworkMode's getInt call reads it
		// back.
		int nMode = bPhotoMode ? 1 : 0;
		
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putInt(IMAGE_DOWNLOAD_MODE, nMode);
		edit.commit();
	}
		
	public static boolean isVip(Context context){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		// Any positive VIP_STATE counts as VIP. setVipInfo stores the caller's int unchanged, so
		// values such as 2 or 5 also return true, while 0 or a negative value returns false.
		int ret = sp.getInt(VIP_STATE, 0);
		return ret > 0;
	}
	
	public static String getVipEndDate(Context context){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		// Null until setVipInfo has stored an end date; the string is returned as stored.
		return sp.getString(VIP_END_DATE, null);
	}
	
	public static int getVipValidDays(Context context){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		return sp.getInt(VIP_VALID_DAYS, 0);
	}
	
	public static void setVipInfo(Context context, int vipState, String vipEndDate, int vipValidDays){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// State, end date and valid days go into one commit, so the three values always come from
		// the same update.
		edit.putInt(VIP_STATE, vipState);
		edit.putString(VIP_END_DATE, vipEndDate);
		edit.putInt(VIP_VALID_DAYS, vipValidDays);
		edit.commit();
	}	
	
	public static String getVipRenewWarnDate(Context context){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		return sp.getString(VIP_RENEW_WARN_DATE, null);
	}
	
	public static void setVipRenewWarnDate(Context context, String vipRenewWarnDate){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString(VIP_RENEW_WARN_DATE, vipRenewWarnDate);
		edit.commit();
	}	

	public static boolean getAgreeUseAnnounce(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		// False until setAgreeUseAnnounce(true) has been stored, so a fresh install reads as not
		// agreed.
		boolean result = sp.getBoolean(AGREE_EULA, false);
		return result;

	}

	public static void setAgreeUseAnnounce(Context context, boolean b) {

		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean(AGREE_EULA, b);
		edit.commit();

	}

	public static void setDynamicConfigs(Context context, List<DynamicConfigsBody.ConfigInfo> configsInfos){
		// Returns without touching storage for a null context, a null list or an empty list, so
		// earlier values stay in place.
		if(context == null || configsInfos == null || configsInfos.isEmpty())
			return;
		
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		// All entries share one Editor and one commit, so the whole batch is written together.
		Editor edit = sp.edit();
		for (DynamicConfigsBody.ConfigInfo info : configsInfos) {
			// Entries that are null or have a null or empty key are skipped one by one; the
			// remaining entries are still applied.
			if (info == null || info.getKey() == null || info.getKey().isEmpty())
				continue;
				// Values are always written with putString, so the server hosts, LOG_LEVEL and
				// ENABLE_INVITE_VIP read them back as strings. A null value removes the key, and
				// when a key repeats in the list the last value wins.
				edit.putString(info.getKey(), info.getValue());
		}
		edit.commit();
		
	}	
    
	public static String getAPIHost(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		// Null until a dynamic config entry with the API_SERVER key has been stored; the same
		// holds for each host getter below.
		return sp.getString(API_SERVER, null);
	}
	
	public static String getBaiduPushHost(Context context){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		return sp.getString(BAIDU_PUSH_SERVER, null);		
	}
	
	public static String getConfigsServer(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		return sp.getString(CONFIG_SERVER, null);
	}

	public static String getImageServer(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		return sp.getString(IMAGE_SERVER, null);

	}

	public static String getItemsServer(Context context){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		return sp.getString(ITEMS_SERVER, null);
	}

	public static String getLogServer(Context context){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		return sp.getString(LOG_SERVER, null);
	}

	public static String getPaymentServer(Context context){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		return sp.getString(PAYMENT_SERVER, null);
	}

    public static String getPaymentStateQueryServer(Context context){
        SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
        // Reads the ORDER_STATE_SERVER key; the method name and the key name differ, so trace
        // writers by the key.
        return sp.getString(ORDER_STATE_SERVER, null);
    }

    public static String getBrandSupportServer(Context context){
        SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
        // Reads the ORDER_BRAND_STATE_SERVER key, which is likewise supplied only through
        // setDynamicConfigs.
        return sp.getString(ORDER_BRAND_STATE_SERVER, null);
    }

	public static String getLogLevel(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		return sp.getString(LOG_LEVEL, null);
	}

    public static boolean getEnableInviteVip(Context context){
        SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
        // A missing key defaults to "0". Only the exact string "1" enables the feature; values
        // such as "true" or " 1" do not.
        String retString = sp.getString(ENABLE_INVITE_VIP, "0");

        return "1".equals(retString);
    }

    public static boolean getDeviceUnsupportedNotifiedFlag(Context context){
        SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
        // False until setDeviceUnsupportedNotifiedFlag(true) has been stored.
        boolean result = sp.getBoolean(DEVICE_UNSUPPORTED_NOTIFIED_FLAG, false);

        return result;
    }

    public static void setDeviceUnsupportedNotifiedFlag(Context context, boolean b){
        SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putBoolean(DEVICE_UNSUPPORTED_NOTIFIED_FLAG, b);
        edit.commit();
    }            	
    
	public static String getPushInfosLastDate(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		// Defaults to the string "0" rather than null, so the first read before any save still
		// yields a value.
		return sp.getString(PUSH_MESSAGE_LAST_DATE, "0");
	}

	public static void setPushInfosLastDate(Context context, String lastRefreshDate) {
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString(PUSH_MESSAGE_LAST_DATE, lastRefreshDate);
		edit.commit();
	}

	public static String getVPPushInfosLastDate(Context context){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		// Kept separately from PUSH_MESSAGE_LAST_DATE and defaults to "0" in the same way.
		return sp.getString(VP_PUSH_MESSAGE_LAST_DATE, "0");
	}

	public static void setVPPushInfosLastDate(Context context, String lastRefreshDate){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString(VP_PUSH_MESSAGE_LAST_DATE, lastRefreshDate);
		edit.commit();
	}
	
    public static long getLeaveStoreTime(Context context){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
 		// Zero means saveLeaveStoreTime has never run.
 		return sp.getLong(STORE_RECOMMENDS_REFRESH_TIME, 0);
    }
    
    public static void saveLeaveStoreTime(Context context){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	// Stores the current wall-clock time in milliseconds, replacing any earlier value.
    	edit.putLong(STORE_RECOMMENDS_REFRESH_TIME, System.currentTimeMillis());
    	edit.commit();
    }	
    
	public static String getVipSummary(Context context) {

		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		// When no summary is stored, the localized failure text from resources is returned, so the
		// caller always gets a displayable string.
		return sp.getString(VIP_DESCRIPTION, context.getString(R.string.tip_check_vip_club_info_failed));

	}

	public static void setVipSummary(Context context, String info) {
		// Null, empty and the failure text itself are refused. A failed lookup therefore never
		// replaces a summary saved earlier, and the resource text only ever serves as the read
		// fallback.
		if(info == null || info.isEmpty() || info.equals(context.getString(R.string.tip_check_vip_club_info_failed)))
			return;
		
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString(VIP_DESCRIPTION, info);
		edit.commit();
	}    
    
	public static boolean getCollectTipsStatus(Context context){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		// This and the other tip flags below default to false and read true only after the
		// matching setter stores true.
		return sp.getBoolean(STORE_DETAILS_TIPS_COLLECT, false);
	}
	
	public static void setCollectTipsStatus(Context context, boolean result){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean(STORE_DETAILS_TIPS_COLLECT, result);
		edit.commit();		
	} 
	
	public static boolean getShortcutTipsStatus(Context context){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		return sp.getBoolean(STORE_DETAILS_TIPS_SHORTCUT, false);
	}
	
	public static void setShortcutTipsStatus(Context context, boolean result){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean(STORE_DETAILS_TIPS_SHORTCUT, result);
		edit.commit();		
	}	
	
	public static boolean getShortcutInstalledFlag(Context context){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		// False until setShortcutInstalledFlag(true) has been stored.
		return sp.getBoolean(SHORTCUT_HAS_INSTALLED, false);
	}
	
	public static void setShortcutInstalledFlag(Context context, boolean flag){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean(SHORTCUT_HAS_INSTALLED, flag);
		edit.commit();		
	}

	public static boolean isLocated(Context context){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		// False until setIsLocated(true) has been stored.
		return sp.getBoolean(IS_LOCATED, false);
	}

	public static void setIsLocated(Context context, boolean flag){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean(IS_LOCATED, flag);
		edit.commit();
	}
	
	public static boolean getFeatureTipStatus(Context context){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		return sp.getBoolean(MAIN_ACTIVITY_TIPS_FEATURE, false);
	}	
	
	public static void setFeatureTipStatus(Context context, boolean result){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean(MAIN_ACTIVITY_TIPS_FEATURE, result);
		edit.commit();    	
	}  
	
	public static boolean getBookShelfTipStatus(Context context){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		return sp.getBoolean(MAIN_ACTIVITY_TIPS_BOOKSHELF, false);
	}	
	
	public static void setBookShelfTipStatus(Context context, boolean result){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean(MAIN_ACTIVITY_TIPS_BOOKSHELF, result);
		edit.commit();    	
	}
	
	public static void setArticleSlideTipStatus(Context context, boolean result){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean(ARTICLE_ACTIVITY_TIPS_SLIDE, result);
		edit.commit();    		
	}    	
	
	public static boolean getArticleSlideTipStatus(Context context){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		return sp.getBoolean(ARTICLE_ACTIVITY_TIPS_SLIDE, false);
	}	 
	
	public static void setFeaturedFilterSlideTipStatus(Context context, boolean result){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean(FEATURE_TIPS_FILTER_SLIDE, result);
		edit.commit();    		
	}
	
	public static boolean getFeaturedFilterSlideTipStatus(Context context){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		return sp.getBoolean(FEATURE_TIPS_FILTER_SLIDE, false);
	}	
	
	public static void setFeedbackTipStatus(Context context, boolean result){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean(FAQ_ACTIVITY_TIPS_FEEDBACK, result);
		edit.commit();     		
	}
	
	public static boolean getFeedbackTipStatus(Context context){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		return sp.getBoolean(FAQ_ACTIVITY_TIPS_FEEDBACK, false);
	}
	
	public static String getDownloadAppVersion(Context context) {

		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		// Defaults to an empty string rather than null when no version has been saved.
		return sp.getString(APP_VERSION, "");

	}
	
	public static void setDownloadAppVersion(Context context, String strVersion){
		
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString(APP_VERSION, strVersion);
		edit.commit();
		
	}	

    public static boolean getNetworkTipsStatus(Context context){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	return sp.getBoolean(SPLASH_NETWORK_TIPS_STATUS, false);
    }
    
    public static void setNetworkTipsStatus(Context context, boolean b){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
		edit.putBoolean(SPLASH_NETWORK_TIPS_STATUS, b);
		edit.commit();
    }    
	
	public static boolean isDownloadToSDCard(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		// Defaults to true, so the flag reads as on until setDownloadToSDCardFlag(false) has been
		// stored.
		return sp.getBoolean(DOWNLOAD_TO_SDCARD, true);
	}
	
	public static void setDownloadToSDCardFlag(Context context, boolean flag){
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean(DOWNLOAD_TO_SDCARD, flag);
		edit.commit();		
	}	
	
	public static boolean getNetworkTipsStatusWiFi(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		// The Wi-Fi and 3G tip flags are stored under separate keys, and both default to false.
		return sp.getBoolean(NETWORK_TIPS_STATUS_WIFI, false);
	}

	public static void setNetworkTipsStatusWiFi(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean(NETWORK_TIPS_STATUS_WIFI, flag);
		edit.commit();
	}

	public static boolean getNetworkTipsStatus3G(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		return sp.getBoolean(NETWORK_TIPS_STATUS_3G, false);
	}

	public static void setNetworkTipsStatus3G(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean(NETWORK_TIPS_STATUS_3G, flag);
		edit.commit();
	}

	public static int getDeviceType(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		// 0 means not yet classified; setDeviceType(Context) checks for that value to decide
		// whether to measure the screen.
		return sp.getInt(DEVICE_TYPE, 0);
	}

	/**
	 * Examples: an input of 1 stores 1, while 0, 2 or 7 all store 2, so 0 can never be written
	 * through this method.
	 */
	public static void setDeviceType(Context context, int deviceType) {

		//val只有1跟2两种，1为8寸以上平板，2为其他。
		int val = ((1 != deviceType) ? 2 : deviceType);
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putInt(DEVICE_TYPE, val);
		edit.commit();
	}

	public static boolean getBrandLimit(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		// Logs under the SplashActivity tag and reads the flag twice, once for the log line and
		// once for the result; it defaults to false.
		Log.d("SplashActivity", "getBrandLimit:" + String.valueOf(sp.getBoolean(BRAND_NAME, false)));
		return sp.getBoolean(BRAND_NAME, false);
	}

	public static void setBrandLimit(Context context, boolean brandLimit) {
		Log.d("SplashActivity", "setBrandLimit:" + String.valueOf(brandLimit));
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean(BRAND_NAME, brandLimit);
		edit.commit();
	}
	
    public static boolean isStart(Context context){
        SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
        // Defaults to true, so the flag reads as set until setStart(false) has been stored.
        return sp.getBoolean(MMAGAZINE_START, true);
    }

    public static void setStart(Context context,boolean b) {
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putBoolean(MMAGAZINE_START, b);
    	edit.commit();
    }

	public static void setDeviceType(Context context) {
		
		// Classifies the device only while the stored type is still 0. The int overload never
		// stores 0, so once this has run, later calls return without measuring.
		if (getDeviceType(context) == 0) {

			// Strictly greater than 8.0 gives type 1; a size of exactly 8.0 gives type 2, as does
			// anything smaller.
			if (CommonUtils.deviceSize(context) > 8.0) {
				setDeviceType(context, 1);
			} else {
				setDeviceType(context, 2);
			}

		}

	}
	
	/**
	 * 获取设备是否支持S Pen
	 * 
	 * @return 1:支持, 0:不支持
	 */
	public static int getDeviceIsSupportSpen(Context context) {
		// A stored value other than -1 is returned as is. Otherwise the build model is compared
		// with a built-in list, giving 1 on a match and 0 otherwise.
		int ret = -1;
		
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
		// A stored -1 is treated the same as no stored value, so this method never returns -1.
		ret = sp.getInt(DEVICE_IS_SUPPORT_SPEN, -1);
		// The computed 0 or 1 is returned but not written back, so every call made without a
		// stored value repeats the model check; setDeviceIsSupportSpen is the only writer.
		if (-1 == ret) {
			ret = 0;
			
			String devicesList = "SM-P601,SM-N9006,SM-N9106W,SM-N9108V,SM-N9150,";
			// String.split drops trailing empty strings, so the final comma adds no entry; the
			// isEmpty check below still skips any empty item between doubled commas.
			String[] mdeviceslist =	devicesList.split(",");
			for (int i = 0; i < mdeviceslist.length; i++) {
				String mdevice = mdeviceslist[i];
				// compareTo returning 0 means an exact, case-sensitive match with Build.MODEL, so
				// a model name that merely starts or ends with a listed name does not match.
				if (TextUtils.isEmpty(mdevice) == false && mdevice.compareTo(Build.MODEL) == 0) {
					ret = 1;
					break;
				}
			}
		}
		
		return ret;
	}
	
	public static void setDeviceIsSupportSpen(Context context, int isSupportSpen) {
		SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
	    Editor edit = sp.edit();
	    // Stores the caller's int unchanged; getDeviceIsSupportSpen returns any value other than
	    // -1 without checking the model.
	    edit.putInt(DEVICE_IS_SUPPORT_SPEN, isSupportSpen);
	    edit.commit();
	}
	
    public static long getLastRequestConfigTime(Context context){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
 		// 0 when never saved, which makes needRequestDynamicConfig return true on the first run.
 		return sp.getLong(LAST_CONFIG_DEVICE_TIME, 0);
    }
    
    public static void saveLastRequestConfigTime(Context context){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	// Records the current time in milliseconds; needRequestDynamicConfig measures the next
    	// interval from this value.
    	edit.putLong(LAST_CONFIG_DEVICE_TIME, System.currentTimeMillis());
    	edit.commit();
    }	 	
    
    public static boolean needRequestDynamicConfig(Context context){
    	long now = System.currentTimeMillis();
    	long lastConfigTime = getLastRequestConfigTime(context);
    	
    	// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which fits in an int. Example: saved at
    	// 1,000,000 and now 87,400,000 gives exactly 86,400,000, so a request is due; one
    	// millisecond earlier it is not. A clock set back before the saved time gives a negative
    	// difference and false.
    	return now - lastConfigTime >= 24 * 60 * 60 * 1000;
    }

    public static boolean isSamsungAccountLogined(Context context){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	return sp.getBoolean(SAMSUNGACCOUNT_LOGINED, false);
    }
    
    public static void setSamsungAccountLogined(Context context, boolean flag){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putBoolean(SAMSUNGACCOUNT_LOGINED, flag);
    	edit.commit();        	
    }
    
    public static int getAccountType(Context context){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	// -1 means no account type has been stored; setAccountType stores any int unchanged.
    	return sp.getInt(ACCOUNT_LOGIN_TYPE, -1);
    }
    
    public static void setAccountType(Context context, int accountType){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putInt(ACCOUNT_LOGIN_TYPE, accountType);
    	edit.commit();       	
    }
    
    public static boolean isSupport3SAccount(Context context){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	// False until setSupport3SAccount(true) has been stored.
    	return sp.getBoolean(SUPPORT_3S_ACCOUNT, false);    	    	
    }
    
    public static void setSupport3SAccount(Context context, boolean support){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putBoolean(SUPPORT_3S_ACCOUNT, support);
    	edit.commit();        	
    }
    public static boolean isEnableMsgPush(Context context){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	// Defaults to true, so message push reads as enabled until setEnableMsgPush(false) has
    	// been stored.
    	return sp.getBoolean(ENABLE_MSG_PUSH, true);    	    	
    }
    
    public static void setEnableMsgPush(Context context, boolean support){
    	SharedPreferences sp = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putBoolean(ENABLE_MSG_PUSH, support);
    	edit.commit();        	
    }   
    public static String getSplashPicPath(Context context){
    	// Uses the "splash" preferences file rather than CONFIGS, so setDynamicConfigs and the
    	// other accessors here never touch this key.
    	SharedPreferences sp = context.getSharedPreferences("splash", Context.MODE_PRIVATE);
    	// Returns an empty string rather than null when no path has been saved.
    	return sp.getString(SPLASH_PATH, "");
    }
    
    public static void setSplashPicPath(Context context, String path){
    	SharedPreferences sp = context.getSharedPreferences("splash", Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putString(SPLASH_PATH, path);
    	edit.commit();      	
    }
    
}
