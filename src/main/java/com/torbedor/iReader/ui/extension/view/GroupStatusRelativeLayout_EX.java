/*
 * Vertical status row inflated from the default_group_status layout, holding an icon, a text, a
 * status button and an arrow image. The background can come from the groupStatus styleable.
 * Callers then set the text, icon and button content, and can reach the button and the arrow view
 * directly. recycle drops the icon background and the button's compound drawables.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;

import imagecache.BitmapLoader;
import resources.ResourceHolder;

public class GroupStatusRelativeLayout_EX extends LinearLayout {
	private LayoutInflater inflater;
	private ImageView iconView, arrowView;
	private TextView textView;
	private Button statusButton;
	
	public GroupStatusRelativeLayout_EX(Context context) {
		super(context);
		initViews(context, null, 0);
	}
	
	public GroupStatusRelativeLayout_EX(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs, 0);
	}
	
	private void initViews(Context context, AttributeSet attrs, int defStyle) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.default_group_status, this, true);
		
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceHolder.styleable.groupStatus, defStyle, 0);
		// Index 4 of groupStatus holds the background; 0 means the attribute is absent and the
		// inflated default background is kept.
		int resid = a.getResourceId(4, 0);
		if(resid != 0)
		{
			setBackgroundResource(resid);
		}
		// recycle returns the TypedArray to the shared pool, so it must not be read afterwards.
		a.recycle();
		
		iconView = (ImageView)findViewById(R.id.icon);
		textView = (TextView)findViewById(R.id.text);
		statusButton = (Button)findViewById(R.id.status);
		arrowView = (ImageView)findViewById(R.id.arrow);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public void setBtnEnabled(boolean enabled) {
		statusButton.setEnabled(enabled);
	}
	
	/**
	 * Hands out the arrow image view so callers can change it directly.
	 */
	public ImageView getImageView() {
		return arrowView;
	}
	
	public void setText(String text) {
		textView.setText(text);
	}
	
	public void setIcon(int iconResId, int bgResId) {
		iconView.setImageResource(iconResId);
		iconView.setBackgroundResource(bgResId);
	}
	
	public Button getStatusButton() {
		return statusButton;
	}
	
	/**
	 * style picks where the icon goes: Gravity.TOP puts it above the text and Gravity.BOTTOM
	 * below; any other value loads the bitmap but attaches it nowhere. A zero drawableResId leaves
	 * the existing compound drawables alone, and the tag and text are still updated.
	 */
	public void setButton(int style, int drawableResId, String text, Object tag) {
		if(drawableResId != 0)
		{
			Bitmap buttonIcon = BitmapLoader.getInstance().getBitmap(getContext(), drawableResId);
			BitmapDrawable buttonDrawable = new BitmapDrawable(buttonIcon);
			// setCompoundDrawables draws with the bounds already set on the drawable, so they are
			// sized to the bitmap here; without bounds the icon would not be drawn at its size.
			buttonDrawable.setBounds(0, 0, buttonIcon.getWidth(), buttonIcon.getHeight());
			
			switch(style) {
			case Gravity.TOP:
				statusButton.setCompoundDrawables(null, buttonDrawable, null, null);
				break;
			case Gravity.BOTTOM:
				statusButton.setCompoundDrawables(null, null, null, buttonDrawable);
				break;
			}
		}
		
		statusButton.setTag(tag);
		statusButton.setText(text);
	}
	
	public void setOnButtonClickListener(View.OnClickListener listener) {
		statusButton.setOnClickListener(listener);
	}

	public void setButtonText(String text)
	{
		statusButton.setText(text);
	}
	
	/**
	 * Only the icon background and the compound drawables are cleared; the text, tag and click
	 * listener stay.
	 */
	public void recycle()
	{
		iconView.setBackgroundDrawable(null);
		statusButton.setCompoundDrawables(null, null, null, null);	
	}
}
