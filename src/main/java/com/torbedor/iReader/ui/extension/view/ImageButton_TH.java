/*
 * ImageButton whose background and source image are resolved by resource id through the theme
 * manager. When the account's configured theme is not the default, the theme drawable for the id
 * is used if one is returned, otherwise the plain resource. Under the default theme the resource
 * is used directly. The id constructor and both setters store the id and apply it at once, while
 * the framework constructors apply nothing. Failures are logged and leave the current image or
 * background.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LogUtil;

public class ImageButton_TH extends ImageButton{
	private int srcImageId;
	private int backgroundId;
	
	public ImageButton_TH(Context context,int srcImageId,int backgroundId) {
		super(context);
		this.srcImageId = srcImageId;
		this.backgroundId = backgroundId;
		// The background and the source image are both themed here.
		applyBackgroundTheme(backgroundId);
		applySrcImageTheme();
	}
	
	public ImageButton_TH(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageButton_TH(Context context) {
		super(context);
	}

	public ImageButton_TH(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The theme is read from the account config on each call, so calling this again after the
	 * config changes picks up the new theme.
	 */
	public void setBackgroundId(int backgroundId) {
		this.backgroundId = backgroundId;
		applyBackgroundTheme(backgroundId);
	}
	
	public void setSrcImageId(int srcImageId) {
		this.srcImageId = srcImageId;
		applySrcImageTheme();
	}

	private void applySrcImageTheme(){
		try {
			// A zero id is skipped, leaving whatever image the button already shows.
			if (srcImageId != 0){
				if (!APP.themeManager.isDefaultTheme(com.torbedor.iReader.account.AccountManager.getInstance().getConfig().theme)){
					Drawable drawable = APP.themeManager.getThemeDrawable(srcImageId);
					// When the theme manager returns null, the unthemed resource is used instead.
					if (drawable == null){
						setImageResource(srcImageId);
					}else{
						setImageDrawable(drawable);
					}
				}else{
					setImageResource(srcImageId);
				}
			}
		}catch (Exception e){
			LogUtil.error("LOG", "themelinearLayout theme error:"+srcImageId);
		}
	}
	
	private void applyBackgroundTheme(int backgroundId) {
		try {
			// A zero id is skipped, leaving the current background.
			if (backgroundId != 0){
				if (!APP.themeManager.isDefaultTheme(com.torbedor.iReader.account.AccountManager.getInstance().getConfig().theme)){
					Drawable drawable = APP.themeManager.getThemeDrawable(backgroundId);
					if (drawable == null){
						setBackgroundResource(backgroundId);
					}else{
						setBackgroundDrawable(drawable);
					}
				}else{
					setBackgroundResource(backgroundId);
				}
			}
		}catch (Exception e){
			LogUtil.error("LOG", "themelinearLayout theme error:"+srcImageId);
		}
	}
}
