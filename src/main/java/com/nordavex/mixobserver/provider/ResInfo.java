/*
 * Holds one resource URL, fixed at construction, with a mutable progress value. 0, 99 and 100 are
 * named stages, and BookResInfo treats only 100 as finished.
 */
package com.nordavex.mixobserver.provider;

public class ResInfo {
	public static final int STATUS_POGRESS_INIT = 0;
	public static final int STATUS_POGRESS_DOWNLOADCOMPLETE = 99;
	public static final int STATUS_POGRESS_UNZIPCOMPLETE = 100;
	
	final String mUrl;
	int mProgress;
	
	public ResInfo(String url, int progress){
		this.mUrl = url;
		this.mProgress = progress;
	}
	
	public String getUrl(){
		return mUrl;
	}
	
	public int getProgress(){
		return mProgress;
	}
	
	public void setProgress(int progress){
		mProgress = progress;
	}
}
