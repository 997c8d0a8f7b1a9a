package com.torbedor.iReader.plugin.dync;

import android.net.Uri;
import android.os.Bundle;

/**
 * Takes plugin://<plugin>/<page>?<query> and page://main/<page>?<query> apart: the query's values
 * join the arguments, and "version" is the least plugin version the address needs. Other
 * addresses give null.
 */
class PluginUrlParser {

	static PluginHolder parse(String url, Bundle bundle) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if (!"plugin".equalsIgnoreCase(scheme) && !"page".equalsIgnoreCase(scheme))
			return null;
		PluginHolder holder = new PluginHolder();
		holder.mPluginId = uri.getAuthority();
		String path = uri.getPath();
		holder.mPageName = path == null || path.length() <= 1 ? "" : path.substring(1);
		holder.mExtra = uri.getQuery();
		holder.bundle = bundle == null ? new Bundle() : bundle;
		for (String name : uri.getQueryParameterNames())
			holder.bundle.putString(name, uri.getQueryParameter(name));
		String version = uri.getQueryParameter("version");
		if (version != null)
			holder.mPluginVersion = Double.parseDouble(version);
		return holder;
	}
}
