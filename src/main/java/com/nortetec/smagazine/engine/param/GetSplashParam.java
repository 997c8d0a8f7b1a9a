/*
 * Builds the splash image request URL by appending the fixed path /splashimage/splash/0 to the
 * host that Common.getHost returns for the context.
 */
package com.nortetec.smagazine.engine.param;

import android.content.Context;

import com.nortetec.smagazine.common.Common;

public class GetSplashParam extends CommonParam{

	public String getUrl(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append(Common.getHost(context));
		sb.append("/splashimage/splash/0");
		return sb.toString();
	}
	
}
