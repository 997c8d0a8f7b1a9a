/*
 * WebView base class that holds per-page state for JavaScript-driven downloads: a registered flag
 * and the callback details parsed from a JSON request. Every accessor for these two fields is
 * synchronized on the view, so a thread that sets them and another that reads them see consistent
 * values. unregisterDownloadJs clears both under one lock.
 */
package com.torbedor.iReader.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.torbedor.iReader.tools.LogUtil;
import com.torbedor.iReader.tools.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 满足于App本地下载的WebView
 */
public abstract  class AbsDownloadWebView extends WebView{
	
	private boolean jsCallback;//JS回调控制
	public boolean isActive = false;
	private JsCallbackInfo callbackInfo;

	public AbsDownloadWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AbsDownloadWebView(Context context) {
		super(context);
	}
	
	public synchronized boolean isRegistered() {
		return jsCallback;
	}

	public synchronized void setRegistered(boolean register) {
		jsCallback = register;
	}
	
	public synchronized void setCallbackInfo(JsCallbackInfo info){
		callbackInfo = info;
	}
	
	public synchronized JsCallbackInfo getCallbackInfo(){
		return callbackInfo;
	}
	
	/**
	 * Returns false when no info has been set; otherwise it is true only if the parsed callback
	 * name is non-empty.
	 */
	public synchronized boolean hasValidCallback(){
		return callbackInfo == null ? false : callbackInfo.hasCallback();
	}
	
	public synchronized void unregisterDownloadJs(){
		LogUtil.debug("LOG", "----------unregisterDownloadJS------------");
		jsCallback = false;
		callbackInfo = null;
	}
	
	/**
	 * 每次注册WebView的参数信息
	 */
	public final static class JsCallbackInfo{
		public String callback;
		public String packageName;
		public String apkName;
		
		/**
		 * "Callback" is required: if it is missing, getString throws before the other fields are
		 * assigned, the exception is swallowed, and all three fields keep their earlier values.
		 * PackageName and ApkName fall back to "" when absent.
		 */
		public void parseJson(JSONObject acc){
			try {
				callback = acc.getString("Callback");
				packageName = acc.optString("PackageName", "");
				apkName = acc.optString("ApkName", "");
			} catch (JSONException e) {}
		}
		
		public boolean hasCallback(){
			return !StringUtil.isEmpty(callback);
		}
	}

}
