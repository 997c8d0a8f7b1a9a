package com.torbedor.iReader.plugin.dync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.cloud3.ui.ActivityMyCloudNoteList;
import com.torbedor.iReader.cloud3.ui.BookNoteListFragment;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.local.filelocal.LocalBookFragment;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginWithDependencies;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.MessageFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.WifiSendlistFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.lang.reflect.Method;
import java.net.URI;

/**
 * 插件路由
 */
public final class PluginRouter {
	private static final String pluginScheme = "plugin";
	private static final String pageScheme = "page";
	private static final String httpScheme = "http";
	private static final String httpsScheme = "https";
	private static ArrayMap<String, String> pageAliases = new ArrayMap<String, String>();

	public static final String skipStartActivityKey = "BUNDLE_KEY_SKIP_START_ACTIVITY";
	public static final String notFullscreenKey = "BUNDLE_KEY_NOT_FULLSCREEN";
	public static final String notFullscreenTitleKey = "BUNDLE_KEY_NOT_FULLSCREEN_TITLE";

	static {
		pageAliases.put("bookListFragment",
				BookListDetailFragment.class.getName());
		pageAliases.put("ActivityMyCloudNoteList",
				ActivityMyCloudNoteList.class.getName());
		pageAliases.put("CloudFragment", CloudFragment.class.getName());
		pageAliases.put("MessageFragment", MessageFragment.class.getName());
		pageAliases.put("ClubPlayerActivity",
				ClubPlayerActivity.class.getName());
		pageAliases.put("SelectionsFragment", SelectionsFragment.class.getName());
		pageAliases.put("BookNoteListFragment", BookNoteListFragment.class.getName());
		pageAliases.put("ActivityFee", ActivityFee.class.getName());
		pageAliases.put("LocalBookFragment", LocalBookFragment.class.getName());
		pageAliases.put("WifiSendlistFragment", WifiSendlistFragment.class.getName());
	}

	public static boolean startPage(Activity activity, String uri, Bundle args) {
		// Uses -1 as the request code, with player reset true and newActivity false, through
		// startPageInternal.
		return startPage(activity, uri, args, -1);
	}

	public static boolean startPageWithWebFlag(boolean playerReset,
			Activity activity, String uri, Bundle args,
			boolean isWebFragmentStarted) {
		// A new Bundle is created only when none is given; otherwise the caller's Bundle is
		// changed in place.
		if (args == null) {
			args = new Bundle();
		}
		// startPageInternal reads this flag back; false makes a route that resolves to WebFragment
		// return false without starting anything.
		args.putBoolean("startWebFragment", isWebFragmentStarted);
		return startPage(playerReset, activity, uri, args, -1);
	}

	public static boolean startPage(Activity activity, String uri, Bundle args,
			boolean isWebFragmentStarted) {
		return startPageWithWebFlag(true, activity, uri, args,
				isWebFragmentStarted);
	}

	public static boolean startPage(Activity activity, String uri, Bundle args,
			int requestCode) {
		return startPageInternal(true, activity, uri, args, requestCode, false);
	}

	public static boolean startPage(boolean playerReset, Activity activity,
			String uri, Bundle args, int requestCode) {
		return startPageInternal(playerReset, activity, uri, args, requestCode,
				false);
	}

	public static boolean startPage(Activity activity, String uri, Bundle args,
			int requestCode, boolean newActivity) {
		return startPageInternal(true, activity, uri, args, requestCode,
				newActivity);
	}

	public static boolean startPageInternal(boolean playerReset,
			Activity activity, String uri, Bundle args, int requestCode,
			boolean newActivity) {
		boolean result = true;
		if (uri != null && (uri.startsWith("http://") || uri.startsWith("https://"))
				&& uri.toLowerCase().contains("launch=outside")) {
			result = openInBrowser(activity, uri);
		} else {
			if (args == null) {
				args = new Bundle();
			}
			// A url already in the Bundle is kept; otherwise the URI is stored with all spaces
			// removed, the same text resolveUri receives.
			if (!args.containsKey("url")) {
				args.putString("url", uri == null ? null : uri.replace(" ", ""));
			}

			// An existing newActivity value in the Bundle wins over the parameter.
			if (!args.containsKey("newActivity")) {
				args.putBoolean("newActivity", newActivity);
			}
			PluginRoute route = resolveUri(uri == null ? null : uri.replace(" ", ""), args);
			// A missing startWebFragment key counts as true; a stored false refuses WebFragment
			// routes but lets every other route start.
			if (args.getBoolean("startWebFragment", true)) {
				result = route != null
						&& route.start(playerReset, activity, requestCode);
			} else if (route != null) {
				result = route.targetClass == WebFragment.class ? false
						: route.start(playerReset, activity, requestCode);
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 带有 "launch=outside" 参数的链接在系统浏览器中打开
	 * 
	 */
	private static boolean openInBrowser(Activity at, String title) {
		// Returns true once the intent is built, even when the activity is null and nothing is
		// launched; a parse or start exception is printed and gives false.
		boolean ret = false;
		try {
			Uri uri = Uri.parse(title);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			if (at != null) {
				at.startActivity(it);
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Builds the page's fragment without starting it, using all of resolveUri's fallbacks
	 * (aliases, WebFragment). The url stored here keeps any spaces, unlike startPageInternal.
	 * Returns null when nothing resolves.
	 */
	public static BaseFragment createFragment(String uri, Bundle bundle) {
		if (bundle == null) {
			bundle = new Bundle();
		}

		if (!bundle.containsKey("url")) {
			bundle.putString("url", uri);
		}
		PluginRoute route = resolveUri(uri, bundle);
		return route == null ? null : route.createFragment();
	}

	/**
	 * Like createFragment but consults only resolveRoute, so alias pages and plain web links with
	 * no plugin holder yield null.
	 */
	public static BaseFragment createPluginFragment(String uri, Bundle bundle) {
		if (bundle == null) {
			bundle = new Bundle();
		}

		if (!bundle.containsKey("url")) {
			bundle.putString("url", uri);
		}
		PluginRoute route = resolveRoute(uri, bundle);
		return route == null ? null : route.createFragment();
	}

	/**
	 * Returns null when no PluginHolder matches. For the main plugin id, the page name is loaded
	 * directly as a class. Other plugins go through the install, version and dependency checks.
	 * The extra value is written into the caller's bundle, while the route carries holder.bundle.
	 */
	public static PluginRoute resolveRoute(String uri, Bundle bundle) {
		PluginRoute route = null;
		PluginHolder holder = queryPluginHolder(uri, bundle);
		if (holder != null) {
			if ("main".equals(holder.mPluginId)) {
				route = loadRoute(holder.mPageName, holder.bundle);
			} else {
				if (bundle != null && !TextUtils.isEmpty(holder.mExtra)) {
					bundle.putString("extra", holder.mExtra);
				}

				// A plugin_version in the caller's Bundle overrides the version the holder parsed
				// from the URI.
				if (bundle != null && bundle.containsKey("plugin_version")) {
					holder.mPluginVersion = bundle.getInt("plugin_version");
				}

				// For anyVersion the answer also needs PluginUpdateManager's cached
				// installedVersions; an id missing from that cache counts as not installed.
				if (holder.mPluginVersion == PluginUpdateManager.anyVersion) {
					holder.mIsInstalled = PluginManager
							.isInstall(holder.mPluginId)
							&& PluginUpdateManager
									.getInstance()
									.isInstalledAtLeast(holder.mPluginId,
											holder.mPluginVersion);
				} else {
					// Installed means PluginManager reports the plugin at no lower version than
					// required; for example, required 3 with installed 4 passes and installed 2
					// fails.
					holder.mIsInstalled = PluginManager
							.isInstall(holder.mPluginId)
							&& holder.mPluginVersion <= PluginManager
									.getPluginVersion(holder.mPluginId);
					// 默认插件另行检查是否已安装
					if ((!holder.mIsInstalled)
							&& (PluginManager.getDefaultPlugin().get(
									holder.mPluginId) != null)) {
						// For an id listed among the default plugins, the plugin object's own
						// isInstalled decides.
						holder.mIsInstalled = ((PluginWithDependencies) PluginFactory
								.createPlugin(holder.mPluginId)).isInstalled();
					}
				}
				// Even an installed plugin is treated as missing when any dependency needs a
				// higher version than the one installed.
				holder.mIsInstalled = holder.mIsInstalled
						&& areDependenciesSatisfied(holder.mPluginId);
				if (!holder.mIsInstalled) {
					// The fallback uses launch type 2, the value loadRoute gives Fragment
					// subclasses, and carries the url, pluginId and pluginVersion, stored as a
					// double.
					route = new PluginRoute();
					route.targetClass = LoadPluginFragment.class;
					route.launchType = 2;
					route.arguments = holder.bundle;

					if (route.arguments == null)
						route.arguments = new Bundle();

					if (!route.arguments.containsKey("url"))
						route.arguments.putString("url", uri);

					route.arguments.putString("pluginId", holder.mPluginId);
					route.arguments.putDouble("pluginVersion", holder.mPluginVersion);
				} else {
					AbsPlugin plugin = PluginFactory
							.createPlugin(holder.mPluginId);
					if (plugin instanceof PluginWithDependencies) {
						PluginWithDependencies aplugin = (PluginWithDependencies) plugin;
						// The page class is loaded only when the plugin implements
						// PluginWithDependencies, loadDiffPlugin succeeds and ApkInfo exists;
						// otherwise route stays null.
						if (PluginManager.loadDiffPlugin(holder.mPluginId)) {
							PluginMeta.ApkInfo apk = aplugin.getApkInfo();
							if (apk != null) {
								String page = apk.getPageClass(holder.mPageName);
								route = loadRoute(page, holder.bundle);
							}
						}
					}
				}
				if (route != null) {
					// Tags LoadPluginFragment routes with the plugin id as well.
					route.pluginId = holder.mPluginId;
				}
			}
		}
		return route;
	}

	/**
	 * Loads the class by name from the application class loader. Fragment subclasses get launch
	 * type 2, Activity subclasses get 1, and others keep PluginRoute's default. Any load exception
	 * is printed and gives null.
	 */
	private static PluginRoute loadRoute(String page, Bundle bundle) {
		PluginRoute route = new PluginRoute();
		try {
			route.targetClass = IreaderApplication.getInstance().getClassLoader()
					.loadClass(page);
			if (isSubclassOf(route.targetClass, Fragment.class)) {
				route.launchType = 2;
			} else if (isSubclassOf(route.targetClass, Activity.class)) {
				route.launchType = 1;
			}
			route.arguments = bundle;
		} catch (Exception e) {
			e.printStackTrace();
			route = null;
		}
		return route;
	}

	// 检查第一个参数所代表的 Class 是否为第二个参数的 subclass 或者相同类型。
	private static boolean isSubclassOf(Class cls1, Class cls2) {
		boolean result = true;
		if (cls1 != cls2) {
			if (cls1 == Object.class) {
				if (cls1.isPrimitive()) {
					result = false;
				}
			} else if (cls1.isArray()) {
				if (!cls1.isArray()
						|| !isSubclassOf(cls1.getComponentType(),
								cls2.getComponentType())) {
					result = false;
				}
			} else {
				// Walks the superclass chain of a non-interface class and returns true on reaching
				// cls2; implemented interfaces are not followed, and an exhausted chain gives
				// false.
				if (!cls1.isInterface()) {
					for (Class superclass = cls1.getSuperclass(); superclass != null; superclass = superclass
							.getSuperclass()) {
						if (superclass == cls2) {
							return result;
						}
					}
				}
				result = false;
			}
		}
		return result;
	}

	/**
	 * When the pluginwebdiff_config plugin loads, its static PluginConfig.queryPluginFromUrl is
	 * called by reflection; otherwise, or if any reflective step throws, PluginUrlParser.parse
	 * does the work locally.
	 */
	@SuppressWarnings("unchecked")
	private static PluginHolder queryPluginHolder(String uri, Bundle bundle) {
		PluginHolder result = null;
		try {
			if (PluginManager.loadDiffPlugin("pluginwebdiff_config")) {
				ClassLoader localCL = IreaderApplication.getInstance().getClassLoader();
				Class config = localCL
						.loadClass("com.torbedor.iReader.plugin.config.PluginConfig");
				Method queryPluginFromUrl = config.getDeclaredMethod(
						"queryPluginFromUrl", String.class, Bundle.class);
				result = (PluginHolder) queryPluginFromUrl.invoke(null, uri,
						bundle);
			} else {
				result = PluginUrlParser.parse(uri, bundle);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = PluginUrlParser.parse(uri, bundle);
		}
		return result;
	}

	/**
	 * Returns false at the first dependency whose required version exceeds the version
	 * PluginManager reports for it; a null dependency map counts as satisfied.
	 */
	private static boolean areDependenciesSatisfied(String pluginId) {
		boolean result = true;
		PluginWithDependencies plugin = (PluginWithDependencies) PluginFactory
				.createPlugin(pluginId);
		if (plugin.getDependencies() != null) {
			for (String key : plugin.getDependencies().keySet()) {
				if (plugin.getDependencies().get(key) > PluginManager
						.getPluginVersion(key)) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Empty URIs return null, and a URI.create failure is caught and also gives null. The scheme
	 * is compared ignoring case, and the fallbacks are tried in order: plugin route, page alias,
	 * WebFragment.
	 */
	public static PluginRoute resolveUri(String uri, Bundle bundle) {
		PluginRoute route = null;

		if (!StringUtil.isEmpty(uri)) {
			try {
				uri = uri.replace(" ", "");
				URI obj = URI.create(uri);
				String scheme = obj.getScheme();
				route = resolveRoute(uri, bundle);
				if (route == null && pageScheme.equalsIgnoreCase(scheme)) {
					String authority = obj.getAuthority();
					String path = obj.getPath();
					// Drops the path's leading slash, so /CloudFragment becomes CloudFragment
					// before the alias lookup.
					if (!StringUtil.isEmpty(path)) {
						path = path.substring(1, path.length());
					}
					if ("main".equalsIgnoreCase(authority)
							&& pageAliases.containsKey(path)) {
						route = loadRoute(pageAliases.get(path), bundle);
					}
				}
				// Any http or https link that no plugin claims opens in WebFragment with the given
				// bundle and launch type 2.
				if (route == null && (httpScheme.equalsIgnoreCase(scheme) || httpsScheme.equalsIgnoreCase(scheme))) {
					route = new PluginRoute();
					route.arguments = bundle;
					route.launchType = 2;
					route.targetClass = WebFragment.class;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return route;
	}

	public static String buildPageUrl(String page) {
		return pageScheme + "://main/" + page;
	}

	public static String buildPluginUrl(String plugin) {
		return pluginScheme + "://" + plugin;
	}
}
