/*
 * CompoundButton_EX variant whose setTheme skips the theme manager and always applies
 * backgroundResourceId as a plain resource, so the button looks the same under every theme. The
 * constructors only forward to the parent.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torbedor.iReader.tools.LogUtil;

public class CompoundButton_EX_NoTheme extends CompoundButton_EX{

	public CompoundButton_EX_NoTheme(Context context) {
		super(context);
	}

	public CompoundButton_EX_NoTheme(Context context, CharSequence text) {
		super(context, text);
	}

	public CompoundButton_EX_NoTheme(Context context, CharSequence text, int state) {
		super(context, text, state);
	}

	public CompoundButton_EX_NoTheme(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setTheme(){
		// A zero id means no background was set, so nothing is applied; a failing resource lookup
		// is logged and the current background stays.
		if (backgroundResourceId != 0){
			try {
				setBackgroundResource(backgroundResourceId);
			}catch (Exception e){
				LogUtil.error("LOG", "theme CompoundButton_EX_NoTheme theme error:"+backgroundResourceId);
			}
		}
	}
}
