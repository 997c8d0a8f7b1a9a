/*
 * Serves a fixed set of resource ids from a separate skin package instead of the app's own
 * resources. The skin Resources is built lazily on first need, from the skin file named by the
 * account's configured skin, and is then reused. For each listed id, the app resource's full name
 * is rewritten to the skin package and resolved there. Any failure falls back to the base lookup,
 * and ids outside the set always use the base class.
 */
package com.torbedor.iReader.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;

import com.torbedor.iReader.account.AccountManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashSet;

/**
 * 仅处理非系统资源。
 */

public class IreaderResource extends Resources {
	/**
	 * Static and shared by all instances; because it is a set, the repeated cover entry counts
	 * once.
	 */
	private static HashSet gSkinResourceId = new HashSet();
	private String mSkinName = null;
	/**
	 * Null until makesureSkinResource builds it. It is never rebuilt, so a later skin-name change
	 * does not reach this instance.
	 */
	private Resources mSkinResource = null;
	static {
		gSkinResourceId.add(R.drawable.cover);//封面-蒙板
		gSkinResourceId.add(R.drawable.bookshelf__folder_item_view__background);//文件夹书本封面背景
		gSkinResourceId.add(R.drawable.bookshelf_bg);//书架背景
		gSkinResourceId.add(R.drawable.bookshelf_dock);//底部导航栏
		gSkinResourceId.add(R.drawable.bookshelf_header_bg_shelf);//头部背景
		gSkinResourceId.add(R.drawable.bookshelf_header_logo);
		gSkinResourceId.add(R.drawable.bookshelf_header_shadow);
		gSkinResourceId.add(R.drawable.bookshelf_layer_center);//添加书籍圆按钮
		gSkinResourceId.add(R.drawable.bookshelf_menu_open);//筛选圈圈
		gSkinResourceId.add(R.drawable.bookshelf_sidebar_icon);//功能-推荐item的logo
		gSkinResourceId.add(R.drawable.cover);//没有封面，就是这个书的logo
		gSkinResourceId.add(R.drawable.cover_default_new);//封面获取更多
		gSkinResourceId.add(R.drawable.cover_net);//文件夹中联网封面默认图
		gSkinResourceId.add(R.dimen.bookshelf_dock_yoffset);
		gSkinResourceId.add(R.color.bookshelf__header_view__text_color_normal);
		gSkinResourceId.add(R.drawable.bookshelf_search_icon);//头部搜索按钮
		gSkinResourceId.add(R.color.book_shelf_head_bookname_color);//书架主页顶部左边书名颜色
		gSkinResourceId.add(R.color.book_shelf_head_bookcontent_color);//书架主页顶部左边书内容颜色
		gSkinResourceId.add(R.drawable.bksh_head_recommend_default);//推荐入口文字图片
		gSkinResourceId.add(R.drawable.recommend_adv_default_background); //推荐页面的加载背景
		gSkinResourceId.add(R.color.book_shelf_head_loading_color);
	}
	public IreaderResource(AssetManager assets, DisplayMetrics metrics,
			Configuration config, String skinName) {
		super(assets, metrics, config);
		mSkinName = skinName;
	}
	
	public String getSkinName() {
		return mSkinName;
	}

	@Override
	public Drawable getDrawable(int id) throws NotFoundException {
		if (gSkinResourceId.contains(id)) {
			if (id == 0)
				return null;
			// Any failure, such as an unloadable skin or no same-named skin resource, falls back
			// to the app drawable.
			try {
				makesureSkinResource();
				return mSkinResource.getDrawable(getResourceId(id));
			} catch (Exception e) {
				return super.getDrawable(id);
			}
		} else
			return super.getDrawable(id);
	}
	/**
	 * 专为换肤资源
	 * @param resName
	 * @param type
	 * @param defaultPackage
	 * @return
	 */
	public int getResourceIdentifier(String resName, String type, String defaultPackage) {
		// Unlike the overrides, resName is looked up in the skin as given, with no renaming or set
		// membership check; 0 means not found or the skin could not be loaded.
		try {
			makesureSkinResource();
			int skinId = mSkinResource.getIdentifier(resName, type, defaultPackage);
			return skinId;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 获得换肤资源中Drawable
	 * @param resID
	 * @return
	 * @throws NotFoundException
	 */
	public Drawable getResourceDrawable(int resID ) throws NotFoundException {
		// resID must already be a skin id, e.g. one from getResourceIdentifier. It is not mapped,
		// and failures return null rather than an app fallback.
		Drawable dr = null;
		if (resID == 0)
			return null;
		try {
			makesureSkinResource();
			dr = mSkinResource.getDrawable(resID);
		} catch (Exception e) {
		}
		return dr;
	}

	@Override
	public int getColor(int id) throws NotFoundException {
		if (gSkinResourceId.contains(id)) {
			try {
				makesureSkinResource();
				int skinId = getResourceId(id);
				int color = mSkinResource.getColor(skinId);
				return color;
			} catch (Exception e) {
				return super.getColor(id);
			}
		} else
			return super.getColor(id);
	}

	@Override
	public InputStream openRawResource(int id, TypedValue value)
			throws NotFoundException {
		if (gSkinResourceId.contains(id)) {
			try {
				makesureSkinResource();
				// When the skin lookup succeeds, the TypedValue is filled from the skin resource.
				return mSkinResource.openRawResource(getResourceId(id), value);
			} catch (Exception e) {
				return super.openRawResource(id, value);
			}
		} else
			return super.openRawResource(id, value);
	}

	@Override
	public int getDimensionPixelOffset(int id) throws NotFoundException {
		if (gSkinResourceId.contains(id)) {
			try {
				makesureSkinResource();
				// bookshelf_dock_yoffset is the only dimension in the set.
				return mSkinResource.getDimensionPixelOffset(getResourceId(id));
			} catch (Exception e) {
				return super.getDimensionPixelOffset(id);
			}
		} else
			return super.getDimensionPixelOffset(id);
	}

	@Override
	public ColorStateList getColorStateList(int id) throws NotFoundException {
		if (gSkinResourceId.contains(id)) {
			try {
				makesureSkinResource();
				return mSkinResource.getColorStateList(getResourceId(id));
			} catch (Exception e) {
				return super.getColorStateList(id);
			}
		} else
			return super.getColorStateList(id);

	}

	/**
	 * Maps an app id to the skin id of the same full name, with the app package replaced. Example:
	 * "<pkg>:drawable/cover" becomes "com.vellelor.iReaderFree:drawable/cover". It throws
	 * NotFoundException for 0 or no match, and callers catch that and fall back to the base
	 * resource.
	 */
	private int getResourceId(int resId) throws NotFoundException {
		if (resId == 0)
			throw new Resources.NotFoundException("resource id is 0");
		Context context = IreaderApplication.getInstance()
				.getApplicationContext();
		int id = resId;
		String name = context.getResources().getResourceName(id);
		try {
			name = name.replace(APP.getAppContext().getPackageName(), "com.vellelor.iReaderFree");
		} catch (Exception e) {
		}
		// A fully qualified name lets getIdentifier resolve it with a null type and package.
		id = mSkinResource.getIdentifier(name, null, null);
		if (id == 0)
			throw new Resources.NotFoundException("skin resource id is 0");
		return id;
	}
	public static String getSkinApkPath(String name) {
		// Each skin has its own directory: <skin dir>/<name>/zy.skin.
		return PATH.getSkinDir() + name + "/"+"zy.skin";
	}

	private void makesureSkinResource() throws Exception {
		// Runs once per instance. addAssetPath is not public SDK API, so it is called by
		// reflection on a fresh AssetManager.
		if (mSkinResource == null) {
			AssetManager assets = AssetManager.class.newInstance();
			Method method = assets.getClass().getMethod("addAssetPath",
					String.class);
				
			// A missing file for the configured skin resets the account's skin name to a built-in
			// default and clears the application cache before loading.
			if (!new File(getSkinApkPath(AccountManager.getInstance().getConfig().skinName)).exists()) {
				AccountManager.getInstance().getConfig().skinName = "\u7ecf\u5178\u6728\u7eb9";
				IreaderApplication.getInstance().cache = null;
			}			
			
			method.invoke(assets, getSkinApkPath(AccountManager.getInstance().getConfig().skinName));

			// The skin shares this instance's metrics and configuration, so qualifiers such as
			// density resolve the same way.
			DisplayMetrics metrics = getDisplayMetrics();
			Configuration config = getConfiguration();
			mSkinResource = new Resources(assets, metrics, config);
		} 
		 
	}
	@Override
	public void updateConfiguration(Configuration config,
			DisplayMetrics metrics) {
		super.updateConfiguration(config, metrics);
		// Skin resources follow configuration changes only once built; before that there is
		// nothing to update.
		if (mSkinResource != null)
			mSkinResource.updateConfiguration(config, metrics);
	}
}
