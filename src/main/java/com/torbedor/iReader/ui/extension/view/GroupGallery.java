/*
 * Titled horizontal gallery panel that inflates the read_group_gallery layout into itself, stacks
 * it vertically and exposes the inner Gallery through setters for spacing, adapter, selection,
 * background and item listeners. The title text is colored by the theme manager, setTitle forces
 * the title visible, and the secondary subject value view is hidden. Touches on the gallery go to
 * listener objects built with this panel. The panel itself consumes every touch that reaches its
 * own onTouchEvent.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

public class GroupGallery extends ThemeLinearLayout {
	private Gallery gallery;
	private LayoutInflater inflater;
	private TextView titleView;
	private AdapterView.OnItemClickListener itemClickListener;
	private AdapterView.OnItemLongClickListener itemLongClickListener;
	/**
	 * Replaced in initViews by a GroupGalleryGestureDetector.
	 */
	GestureDetector gestureDetector = new GalleryGestureDetector(this,new GestureDetector.SimpleOnGestureListener());
	
	/**
	 * Delegating to the attribute constructor inflates the layout first, so gallery exists when
	 * setSpaceWid runs.
	 */
	public GroupGallery(Context context,int spacing) {
		this(context, null);
		setSpaceWid(spacing);
	}

	public GroupGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs, 0);
	}

	/**
	 * This constructor skips initViews, so gallery and titleView stay null; only setAdapter and
	 * setTitle check for that.
	 */
	public GroupGallery(Context context) {
		super(context);
	}

	private void initViews(Context context, AttributeSet attrs, int defStyle) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.read_group_gallery, this, true);
		setOrientation(LinearLayout.VERTICAL);
		titleView = (TextView)findViewById(R.id.box_subject);
		findViewById(R.id.box_subject_value).setVisibility(View.GONE);
		gallery = (Gallery)findViewById(R.id.group_gallery_id);
		gestureDetector = new GroupGalleryGestureDetector(new GestureDetector.SimpleOnGestureListener());
		// Once setOnItemListener is called, this touch listener is replaced by a
		// GalleryItemTouchListener.
		gallery.setOnTouchListener(new GalleryTouchListener(this));
		titleView.setTextColor(APP.themeManager.getThemeColor(R.color.color_font_box_Subject));
	}
	
	/**
	 * GestureDetector subclass that only forwards onTouchEvent to the parent.
	 */
	class GroupGalleryGestureDetector extends GestureDetector
	{

		public GroupGalleryGestureDetector(OnGestureListener listener) {
			super(listener);
		}
		
		@Override
		public boolean onTouchEvent (MotionEvent ev)
		{
			return super.onTouchEvent(ev);
		}
	}
	
	public void setSpaceWid(int wid)
	{
		gallery.setSpacing(wid);
	}
	
	/**
	 * A null adapter, or a gallery that was never inflated, makes this a no-op; otherwise
	 * notifyDataSetChanged runs right after attaching.
	 */
	public void setAdapter(BaseAdapter adapter){
		if (adapter == null || gallery == null){
			return;
		}
		gallery.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	public void setTitle(String title){
		if (titleView != null){
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
	}
	
	public void setTitle(int id){
		if (titleView != null){
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(id);
		}
	}
	
	public void setSelection(int position){
		gallery.setSelection(position);
	}
	
	public void setOnItemListener(AdapterView.OnItemClickListener itemClickListener,
			AdapterView.OnItemLongClickListener itemLongClickListener) {
		this.itemClickListener = itemClickListener;
		this.itemLongClickListener = itemLongClickListener;
		gallery.setOnItemClickListener(this.itemClickListener);
		gallery.setOnItemLongClickListener(this.itemLongClickListener);
		gallery.setOnTouchListener(new GalleryItemTouchListener(this));
	}
	
	public void setGalleryBg(int resid){
		gallery.setBackgroundResource(resid);
	}

	/**
	 * Returning true claims every touch delivered to the panel itself, so those touches do not
	 * reach its parents.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
