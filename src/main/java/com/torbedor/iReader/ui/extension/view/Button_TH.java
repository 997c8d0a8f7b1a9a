/*
 * Button whose background comes from a resource id read from the buttonTheme styleable or passed
 * to setTheme(int). When the account's configured theme is not the default, the theme manager is
 * asked for a drawable for that id, and the plain resource is used if it returns null. Under the
 * default theme the resource is used directly. Any exception while applying is logged instead of
 * thrown.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LogUtil;

import res.ResourceHolder;

public class Button_TH extends Button{
	private int themeId;
	
	public Button_TH(Context context) {
		this(context,null);
	}
	
	public Button_TH(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Button_TH(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs, defStyle);
	}

	/**
	 * Nothing is themed when attrs is null, so buttons built in code need setTheme(int).
	 */
	private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
		if (attrs != null) {
			// Index 0 of buttonTheme holds the background resource; a missing attribute yields 0,
			// which setTheme treats as nothing to apply.
			TypedArray a = context.obtainStyledAttributes(attrs, ResourceHolder.styleable.buttonTheme, defStyle, 0);
			this.themeId = a.getResourceId(0, 0);
			a.recycle();
			setTheme();
		}
	}
	
	public void setTheme(int themeId) {
		this.themeId = themeId;
		setTheme();
	}
	
	public void setTheme(){
		try {
			if (themeId != 0){
				if (!APP.themeManager.isDefaultTheme(com.torbedor.iReader.account.AccountManager.getInstance().getConfig().theme)){
					Drawable drawable = APP.themeManager.getThemeDrawable(themeId);
					if (drawable == null){
						setBackgroundResource(themeId);
					}else{
						setBackgroundDrawable(drawable);
					}
				}else{
					setBackgroundResource(themeId);
				}
			}
		}catch (Exception e){
			LogUtil.error("LOG", "themelinearLayout theme error:"+themeId);
		}
	}
}
