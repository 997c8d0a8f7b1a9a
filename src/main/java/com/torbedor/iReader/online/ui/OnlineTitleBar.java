/*
 * Builds a title bar on top of ZYTitleBar with a left-aligned, single-line title of size 20, and
 * with icon slots and extra items that share one width and the same selector background. Extra
 * items go into itemContainer through addToContainer, which also makes that container visible,
 * while addItem places a view directly in the bar. RedPointIcon stacks an image under a count
 * badge so callers can show a number on an icon. The bar consumes every touch event it receives,
 * so those events are not passed up to its parent.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.point.UIPointFrameLayout;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;

/**
 * 在线标题栏
 */
public class OnlineTitleBar extends ZYTitleBar {
	/**
	 * Static, so every instance shares it. Each init call overwrites it with the pixel size for 50
	 * dip, and it is the default width of icons and container items.
	 */
	private static int itemWidth;

	public OnlineTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OnlineTitleBar(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Uses the shared itemWidth. Left and right are pixel margins inside itemContainer.
	 */
	public RedPointIcon createRedPointIcon(int left,int right,int imgResId) {
		return createRedPointIcon(itemWidth, left, right, imgResId);
	}
	
	/**
	 * Returns the badge icon already attached, so the caller can set its count later.
	 */
	public RedPointIcon createRedPointIcon(int width,int left,int right,int imgResId) {
		RedPointIcon point = new RedPointIcon(getContext());
		point.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
		point.setIconResource(imgResId);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.MATCH_PARENT);
		lp.leftMargin=left;
		lp.rightMargin=right;
		addToContainer(point, lp);
		return point;
	}
	
	public View createImageItem(int left,int right,int imgResId) {
		return createImageItem(itemWidth,left,right,imgResId);
	}
	
	public View createImageItem(int width,int left,int right,int imgResId) {
		ImageView imageView = new ImageView(getContext());
		imageView.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
		imageView.setImageResource(imgResId);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.MATCH_PARENT);
		lp.leftMargin=left;
		lp.rightMargin=right;
		addToContainer(imageView, lp);
		return imageView;
	}

	/**
	 * Both setIcon forms resize iconView to itemWidth by full height and force it visible, so an
	 * earlier setIconVisibility(GONE) is undone.
	 */
	@Override
	public void setIcon(Drawable icon){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth,LinearLayout.LayoutParams.MATCH_PARENT);
		iconView.setLayoutParams(lp);
		iconView.setVisibility(VISIBLE);
		iconView.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
		iconView.setImageDrawable(icon);
	}
	
	public void setIconVisibility(int visible){
		iconView.setVisibility(visible);
	}

	@Override
	public void setIcon(int iconResId){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth,LinearLayout.LayoutParams.MATCH_PARENT);
		iconView.setLayoutParams(lp);
		iconView.setVisibility(VISIBLE);
		iconView.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
		iconView.setImageResource(iconResId);
	}
	
	/**
	 * Works like setIcon but on icon2View, and it also reshows a hidden second icon.
	 */
	@Override
	public void setIcon2(Drawable icon){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth,LinearLayout.LayoutParams.MATCH_PARENT);
		icon2View.setLayoutParams(lp);
		icon2View.setVisibility(VISIBLE);
		icon2View.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
		icon2View.setImageDrawable(icon);
	}
	
	public void setIcon2Visibility(int visible){
		icon2View.setVisibility(visible);
	}

	public void setTitleVisibility(int visible) {
		titleButton.setVisibility(visible);
	}
	
	@Override
	public void setIcon2(int iconResId){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth,LinearLayout.LayoutParams.MATCH_PARENT);
		icon2View.setLayoutParams(lp);
		icon2View.setVisibility(VISIBLE);
		icon2View.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
		icon2View.setImageResource(iconResId);
	}
	
	/**
	 * Unlike the create methods, this adds the view to the bar itself rather than to
	 * itemContainer, sized to the view's own width.
	 */
	public void addItem(View view) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		addView(view, lp);
	}
	
	/**
	 * itemContainer is made visible on every add, so it shows as soon as it holds anything added
	 * here.
	 */
	private void addToContainer(View view,LinearLayout.LayoutParams lp){
		itemContainer.setVisibility(View.VISIBLE);
		itemContainer.addView(view, lp);
	}

	/**
	 * Hides with GONE rather than INVISIBLE, so the slot gives up its space.
	 */
	public void setIcon2Visible(boolean visible){
		if(visible){
			icon2View.setVisibility(VISIBLE);
		}else{
			icon2View.setVisibility(GONE);
		}
	}
	
	/**
	 * The image fills the whole layout. The badge is added second, so it draws above the image in
	 * the top-right corner.
	 */
	static class RedPointIcon extends RelativeLayout {
		public RedPointIcon(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init(context);
		}
		public RedPointIcon(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}
		public RedPointIcon(Context context) {
			super(context);
			init(context);
		}
		private ImageView imageView;
		private UIPointFrameLayout redPoint;
		private Context context;
		
		private void init(Context context) {
			this.context = context;
			//image view
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			imageView = new ImageView(context);
			super.addView(imageView,lp);
			//red point
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp.addRule(ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			lp.addRule(ALIGN_PARENT_TOP,RelativeLayout.TRUE);
			redPoint = new UIPointFrameLayout(context);
			redPoint.setMaxText("99+");
			super.addView(redPoint,lp);
		}
		/**
		 * 设置小红点visibility {VISIBLE,GONE,INVISIBLE}
		 * @param visibility
		 */
		public void setPointVisibility(int visibility){
			redPoint.setVisibility(visibility);
		}
		/**
		 * 设置小红点上的数值，该设置如果数值大于0，则VISIBLE，否则GONE
		 * @param count
		 */
		public void setPointCount(int count){
			redPoint.setCount(count);
			// Zero or a negative count hides the badge, but setCount still receives the value
			// first.
			if(count>0){
				redPoint.setVisibility(VISIBLE);
			}else{
				redPoint.setVisibility(GONE);
			}
		}
		
		public void setIconResource(int resId){
			imageView.setImageResource(resId);
		}
	}
	
	private void init() {
		// Computed per instance but stored statically, so the value from the most recently
		// constructed bar applies to all bars.
		itemWidth = Util.dipToPixel(getContext(), 50);
		// Only the default style gets the store title colour. Other styles keep whatever colour
		// they already had.
		if(titleStyle==0){
			titleButton.setTextColor(getResources().getColor(R.color.book_store_top_title_color));
		}
		titleButton.setTextSize(20);
		int padding = APP.getAppResources().getDimensionPixelSize(R.dimen.online_title_right_margin);
		titleButton.setPadding(0,0,padding,0);
		titleButton.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		// Clears the button's own background so the bar's background shows behind the title.
		titleButton.setBackgroundDrawable(null);
		titleButton.setSingleLine();
	}
	
	/**
	 * Returning true claims every touch that reaches the bar, including touches its children do
	 * not handle.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

}
