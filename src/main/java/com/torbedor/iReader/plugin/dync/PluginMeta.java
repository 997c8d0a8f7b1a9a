package com.torbedor.iReader.plugin.dync;

import com.torbedor.iReader.tools.ZipUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * What a plugin package says of itself, in its assets/plugin.meta (JSON: name, version, pages by
 * name, dependencies by plugin id with their least version).
 */
public class PluginMeta {

	public static class ApkInfo {
		public String name;
		double version;
		final HashMap<String, String> pages = new HashMap<String, String>();
		public HashMap<String, Double> dependencies;

		/** The info of the package at apkPath; null when it is missing or no plugin package. */
		public static ApkInfo read(String apkPath) {
			String meta = ZipUtil.readZipEntry(apkPath, "assets/plugin.meta");
			if (meta == null)
				return null;
			try {
				JSONObject json = new JSONObject(meta);
				ApkInfo info = new ApkInfo();
				info.name = json.optString("name", "");
				info.version = json.getDouble("version");
				JSONObject pages = json.optJSONObject("pages");
				for (Iterator<String> it = pages == null ? null : pages.keys(); it != null && it.hasNext(); ) {
					String key = it.next();
					info.pages.put(key, pages.getString(key));
				}
				JSONObject deps = json.optJSONObject("dependencies");
				if (deps != null && deps.length() > 0) {
					info.dependencies = new HashMap<String, Double>();
					for (Iterator<String> it = deps.keys(); it.hasNext(); ) {
						String key = it.next();
						info.dependencies.put(key, deps.getDouble(key));
					}
				}
				return info;
			} catch (Exception e) {
				return null;
			}
		}

		public double getVersion() {
			return version;
		}

		/** The class of the page name; the main page (name "main") for an empty or unknown name. */
		public String getPageClass(String name) {
			String page = name == null ? null : pages.get(name);
			return page != null ? page : pages.get("main");
		}
	}
}
