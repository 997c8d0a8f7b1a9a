/*
 * Draws one bitmap that flips 180 degrees through FlipAnimation, which only changes the rotation
 * fraction and leaves the view's own transformation alone. open and close set the direction flag
 * and restart the same animation; each frame sets rotation and calls invalidate, and onDraw
 * rotates the canvas and scrolls by that fraction. The bitmap is drawn shifted down by -offset,
 * and touches above that band are not handled here. An OnCollapsedListener is told when a close
 * finishes.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class ViewIv extends View {
	
	private Paint paint;
	
	private Bitmap bitmap;
	
	public static final int ANIM_DURATION = 250;
	
	private float offset;
	
	/**
	 * 0 means closed and 1 means open; the overshoot interpolator can push it briefly past 1.
	 */
	private float rotation = 0f;
	
	private FlipAnimation flipAnim = new FlipAnimation();
	
	public class FlipAnimation extends Animation{
	    
	    @Override
	    public void initialize(int width, int height, int parentWidth,
	            int parentHeight) {
	        super.initialize(width, height, parentWidth, parentHeight);
	        // Fill-after is off because the end state is kept in rotation, not in the animation's
	        // transformation.
	        setFillAfter(false); // 动画之后
	        setDuration(ANIM_DURATION);
	        setInterpolator(new OvershootInterpolator(1.5f));
	    }
	    @Override
	    protected void applyTransformation(float interpolatedTime, Transformation t) {
	        // Opening sets rotation to t; closing sets it to 1 - t, e.g. t 0.25 while closing
	        // gives 0.75, which is 135 degrees.
	        if(opened){
	            rotation = interpolatedTime;
	        }else{
	            rotation = 1 - interpolatedTime;
	            // Fires only when interpolatedTime is exactly 1.0, so it runs only once, at the
	            // end of a close.
	            if(collapseListener != null && interpolatedTime ==1.0f){
	                collapseListener.onCollapsed();
	            }
	        }
	        invalidate();
	    }
	}
	
	
	private boolean opened = false;
	
	private OnCollapsedListener collapseListener;
	
	public interface OnCollapsedListener{
	    
	    public void onCollapsed();
	}
	

	public ViewIv(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ViewIv(Context context) {
		super(context);
		initView();
	}

	
	private void initView(){
		paint = new Paint();
		// Negative: 75dp times 2, e.g. -300px at density 2, used as the downward shift of the
		// bitmap.
		offset = -Util.dipToPixel(getContext(), 75) * 2;
		bitmap = ((BitmapDrawable)APP.getAppResources().getDrawable(R.drawable.booklist_intuduce_iv)).getBitmap();
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Pivot is the horizontal centre, half the view width below the bitmap's top edge.
		canvas.rotate(rotation * 180, getWidth()/2, -offset+getWidth() / 2);
		// Scrolls by -offset * rotation, e.g. 300px at rotation 1 and density 2, so the flipped
		// bitmap slides into view.
		scrollTo(0, (int)(-offset * rotation));
		canvas.drawBitmap(bitmap, 0F, -offset, paint);
	}
	
	  
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches in the top band of height -offset return false, so views beneath can take them.
        if(event.getY() < -offset){
            return false;
        }
        return super.onTouchEvent(event);
    }
    
    public void open(){
        opened = true;
        startAnimation(flipAnim);
    }
    
    public void close(){
        opened = false;
        startAnimation(flipAnim);
    }
    
    public boolean isOpen(){
        return opened;
    }
    
    public void setOnCollapsedListener(OnCollapsedListener l){
        this.collapseListener = l;
    }
}
