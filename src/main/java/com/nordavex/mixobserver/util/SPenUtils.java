/*
 * Decides whether pen input can be used and reacts when the pen is pulled out. initSPenFeature
 * sets the shared static flags enableSPen and isLibraryInstalled from the current magazine and
 * from the result of initializing the Spen SDK. checkUnsupportedException turns an
 * SsdkUnsupportedException type into one of the codes below, and processUnsupportedException turns
 * it into a dialog or a finished activity. setViewSPenDetachListener returns an SpenSurfaceView as
 * a plain Object; when enableMonitor is set, its detach callback toggles the content menu or opens
 * the columns screen. resetViewSPenDetachListener closes that view.
 */
package com.nordavex.mixobserver.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.activity.MagazineColumnsPadActivity;
import com.nordavex.mixobserver.activity.MagazineContentPageActivity;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.engine.SpenPenDetachmentListener;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;

/**
 * S Pen工具类
 */
public class SPenUtils
{
	/**
	 * Codes returned by checkUnsupportedException; it never produces SDK_SEPN_SUPPORTED_NORMAL.
	 */
	public static final int SDK_SEPN_SUPPORTED_NORMAL = 0x000; // Supported
	public static final int SDK_SEPN_DEVICE_OR_VENDOR_NOT_SUPPORTED = 0x001; // Device or vendor not supported
	public static final int SDK_SEPN_LIBRARY_NOT_INSTALLED = 0x002; // S Pen library is not installed on device
	public static final int SDK_SEPN_LIBRARY_UPDATE_IS_REQUIRED = 0x003; // S Pen library update required 
	public static final int SDK_SEPN_LIBRARY_UPDATE_IS_RECOMMENDED = 0x004; // S Pen library update is recommended
    public static final int SDK_SEPN_NOT_SUPPORTED_OTHER = 0x005;
    
	/**
	 * When false, initSPenFeature skips the feature check and returns false even after a
	 * successful initialize.
	 */
	public static final boolean ENABLE_SPEN_FEATURE = true;
	public static final boolean USE_SPEN_DETACHLISTENER_SDK3 = true;
	public static final String KEY_CURRENT_SPEN_BG = "current_spen_background";
	public static final String KEY_CURRENT_SPEN_WIDTH = "current_spen_width";
	public static final String KEY_CURRENT_SPEN_HEIGHT = "current_spen_height";
	public static final String KEY_CURRENT_SPEN_ORIENTATION = "current_spen_orientation";
	/**
	 * Intent extra set to true when a pen detach opens the columns screen.
	 */
	public static final String KEY_SPEN_TRIGGER_ACTIVITY = "spen_trigger";
	
	/** S Pen插件提示信息 */
	public static final String MSG_SDK_SEPN_LIBRARY_NOT_INSTALLED = "使用该功能需要安装SPen插件，请点击确认下载并安装插件，插件安装后请重启应用以便使用该功能";
	public static final String MSG_SDK_SEPN_LIBRARY_UPDATE_IS_REQUIRED = "使用该功能需要升级SPen插件，请点击确认下载并升级插件，插件升级后请重启应用以便使用该功能";
	public static final String MSG_SDK_SEPN_LIBRARY_UPDATE_IS_RECOMMENDED = "使用该功能建议升级SPen插件，请点击确认下载并升级插件，插件升级后请重启应用以便使用该功能";
	
    private static boolean enableMonitor = false;
	private static boolean enableSPen = false;
	private static boolean isLibraryInstalled = false;

    public static void setSPenEnable(boolean enable){
    	enableSPen = enable;
    }

	public static boolean isSPenEnable() {
		return enableSPen;
	}
	
	public static void setLibraryInstalled(boolean isInstalled) {
		isLibraryInstalled = isInstalled;
	}
	
	public static boolean isLibraryInstalled() {
		return isLibraryInstalled;
	}
	
	/**
	 * For an enabled magazine, both flags are first set to true and then lowered by the failure
	 * paths, and any failure returns false. For example, exception type 2 maps to
	 * SDK_SEPN_LIBRARY_NOT_INSTALLED and clears only isLibraryInstalled, leaving enableSPen true;
	 * types 3 and 4 change neither flag. A disabled magazine clears both flags and returns false
	 * without touching the SDK.
	 */
	public static boolean initSPenFeature( Activity activity, boolean curMagazineEnable ) {
		boolean isSpenFeatureEnabled = false;

		if(!curMagazineEnable){
			setSPenEnable(false);
			setLibraryInstalled(false);
		}else{
			setSPenEnable(true);
			setLibraryInstalled(true);
			Spen spenPackage = new Spen();
			try {
				spenPackage.initialize(activity);
				if( ENABLE_SPEN_FEATURE )
					isSpenFeatureEnabled = spenPackage.isFeatureEnabled(0);  // 0: pen device
			} catch (SsdkUnsupportedException e1) {
				int errorFlag = checkUnsupportedException(e1);
				if( errorFlag == SDK_SEPN_DEVICE_OR_VENDOR_NOT_SUPPORTED ||
					errorFlag == SDK_SEPN_NOT_SUPPORTED_OTHER ) {
					SPenUtils.setSPenEnable(false);
				} else if( errorFlag == SDK_SEPN_LIBRARY_NOT_INSTALLED ) {
					setLibraryInstalled(false);
				}
				return false;
			} catch (Exception e) {
				SPenUtils.setSPenEnable(false);
				LOG("Cannot initialize Spen.");
				e.printStackTrace();
				return false;
			}
		}
		
		return isSpenFeatureEnabled;
	}
	
    /**
     * Types 0 and 1 both map to SDK_SEPN_DEVICE_OR_VENDOR_NOT_SUPPORTED, types 2 to 4 map to the
     * matching codes, and any other type maps to SDK_SEPN_NOT_SUPPORTED_OTHER.
     */
    public static int checkUnsupportedException(SsdkUnsupportedException e1) {
    	int errorType = SDK_SEPN_NOT_SUPPORTED_OTHER;
    	switch ( e1.getType() ) {
    		case 0:
    		case 1:
    			errorType = SDK_SEPN_DEVICE_OR_VENDOR_NOT_SUPPORTED;
    			break;
    		case 2:
    			errorType = SDK_SEPN_LIBRARY_NOT_INSTALLED;
    			break;
    		case 3:
    			errorType = SDK_SEPN_LIBRARY_UPDATE_IS_REQUIRED;
    			break;
    		case 4:
    			errorType = SDK_SEPN_LIBRARY_UPDATE_IS_RECOMMENDED;
    			break;
    		default:
    			errorType = SDK_SEPN_NOT_SUPPORTED_OTHER;
    			break;
    	}	
    	
    	return errorType;
    }
    
	/**
	 * Returns true unless the type is 4, where the dialog lets the activity stay open. Unknown
	 * types do nothing but still return true. Types 0 and 1 finish the activity at once.
	 */
	public static boolean processUnsupportedException( Activity activity, SsdkUnsupportedException e1 ) {
		boolean isShutdown = true;
		
		e1.printStackTrace();
    	switch ( e1.getType() ) {
    		case 0:
    		case 1:
    			LOG("This device does not support Spen.");
    			activity.finish();
    			break;
    		case 2:
    			showAlertDialog(activity, MSG_SDK_SEPN_LIBRARY_NOT_INSTALLED, true);
    			break;
    		case 3:
    			showAlertDialog(activity, MSG_SDK_SEPN_LIBRARY_UPDATE_IS_REQUIRED, true);
    			break;
    		case 4:
    			showAlertDialog(activity, MSG_SDK_SEPN_LIBRARY_UPDATE_IS_RECOMMENDED, false);
    			isShutdown = false;
    			break;
    		default:
    			break;
    	}    	
    	
    	return isShutdown;
	}
	
	/**
	 * The activity argument is not read; every call returns the same fixed address.
	 */
	private static String getNativePackageUrl( Activity activity ) {
		return "http://download.example/sdk/SPenSdk3.apk";
	}
	
	/**
	 * Confirming always opens the package address in a new, cleared task and finishes the
	 * activity, whatever closeActivity says. Declining or cancelling finishes the activity only
	 * when closeActivity is true.
	 */
	public static void showAlertDialog(final Activity activity, String msg, final boolean closeActivity) {
		AlertDialog.Builder dlg = new AlertDialog.Builder( activity );
		dlg.setIcon(activity.getResources().getDrawable(android.R.drawable.ic_dialog_alert));
		dlg.setTitle("提示").setMessage(msg)
		    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
			    	String url = getNativePackageUrl(activity);
		    		Uri uri = Uri.parse(url);
		    		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    		activity.startActivity(intent);
		    		dialog.dismiss();
		    		activity.finish();
				}
		    })
		    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					if(closeActivity){
						activity.finish();						
					}
					dialog.dismiss();
				}
			})
		    .setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if(closeActivity){
						activity.finish();						
					}
				}
			})
		    .show();		
	}
	
    /**
     * Returned as Object so callers can hold it without referring to SDK types; pass it to
     * resetViewSPenDetachListener to close it.
     */
    public static Object setViewSPenDetachListener(final Context context) {
    	SpenSurfaceView spenView = new SpenSurfaceView(context);
        spenView.setPenDetachmentListener(new SpenPenDetachmentListener() {
			
			@Override
			public void onDetached(boolean detached) {
				LOG("onSPenDetached " + context.toString());
		        // For any other context, the callback only writes the log line above.
		        if (context instanceof MagazineContentPageActivity) {
		        	MagazineContentPageActivity activity = (MagazineContentPageActivity) context;
			        // Acts only when detached is true; false only logs.
			        if (detached) {
			        	SPenUtils.LOG("S Pen Detached");
			        	if (SPenUtils.isMonitorEnable()) {
			        		if (MixPlayerApplication.getInstance().hasCustomActionBar) {
			        			// Flips the menu: GONE becomes VISIBLE, and any other state,
			        			// INVISIBLE included, becomes GONE.
			        			if (activity.getContentMenu().getVisibility() == View.GONE) {
			        				activity.getContentMenu().setVisibility(View.VISIBLE);
			        			} else {
			        				activity.getContentMenu().setVisibility(View.GONE);
			        			}
			        		} else {
						    	Intent intent = new Intent(activity, MagazineColumnsPadActivity.class);
				    			intent.putExtra("current_book_id", activity.getBookId());
				                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	                	    //remove animation
						    	        intent.putExtra("current_chapter", activity.getLastPage());
						    	        intent.putExtra(KEY_SPEN_TRIGGER_ACTIVITY, true);  // 标记一下请求比较特殊
                                activity.startActivityForResult(intent, 0);
			        		}
			        	}
				    } else {
				    	SPenUtils.LOG("S Pen Inserted");
				    }
		        }
			}
		});
    	
        return spenView;
    }
    
    public static void resetViewSPenDetachListener( Object obj ) {
    	// Objects of any other type, null included, are ignored.
    	if( obj instanceof SpenSurfaceView ) {
    		SpenSurfaceView spenview = (SpenSurfaceView)obj;
    		spenview.close();
    	}
    }
    
    public static void setMonitorEnable(boolean isEnable) {
    	enableMonitor = isEnable;
    }
    
    public static boolean isMonitorEnable()
    {
        return enableMonitor;
    }

	/**
	 * Verbose log
	 */
	public static void LOG(String msg) {
		// Uses the class's simple name as the tag and logs at verbose level.
		Log.v(SPenUtils.class.getSimpleName(), msg);
	}
}
