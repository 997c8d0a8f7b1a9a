/*
 * Receives plugin load outcomes: success with a class, loading, finished, failure, unsupported or
 * not installed.
 */
package com.torbedor.iReader.plugin;

public interface IPluginStatusCallback {
	
	public void onSuccess(Class c);
	
	public void onPluginIsLoading();
	
	public void onPluginLoadFinish();
	
	public void onPluginFailed();
	
	public void onPluginNotSupport();
	
	public void onPlugingNotInstalled();

}
