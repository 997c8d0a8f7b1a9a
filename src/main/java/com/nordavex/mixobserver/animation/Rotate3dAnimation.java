package com.nordavex.mixobserver.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.nordavex.mixobserver.ui.PageModule;

/**
 * Rotates a view about X and Y with a Z translation, and can be frozen mid-run with pause and
 * resume.
 */
public class Rotate3dAnimation extends Animation {
	
	private final float mFromXDegrees;
    private final float mToXDegrees;
    private final float mFromYDegrees;
    private final float mToYDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    private final boolean mReverse;
    private Camera mCamera;
    
    /**
     * Zero means the elapsed time is not yet captured; the next paused frame records it.
     */
    private long mElapsedAtPause = 0;
    private volatile boolean mPaused = false;
    
    // 暂停时使用的剩余重复次数
    private volatile int mCount;
    
    private View mOwner;
    private Rotate3dAnimationListener mRotate3dAnimationListener;
    
    /**
     * Creates a new 3D rotation around the X and Y axes. The rotation is defined by its
     * start angles and its end angles. All angles are in degrees. The rotation
     * is performed around a center point on the 2D space, defined by a pair
     * of X and Y coordinates, called centerX and centerY. During the animation
     * a translation on the Z axis (depth) is performed. The length
     * of the translation can be specified, as well as whether the translation
     * should be reversed in time.
     *
     * @param fromXDegrees the start angle of the rotation around the Y axis
     * @param toXDegrees the end angle of the rotation around the Y axis
     * @param fromYDegrees the start angle of the rotation around the X axis
     * @param toYDegrees the end angle of the rotation around the X axis
     * @param centerX the X center of the 3D rotation
     * @param centerY the Y center of the 3D rotation
     * @param depthZ the length of the translation on the Z axis
     * @param reverse true if the translation should be reversed, false otherwise
     */
    public Rotate3dAnimation(float fromXDegrees, float toXDegrees,
    		float fromYDegrees, float toYDegrees,
    		float centerX, float centerY, float depthZ,
    		boolean reverse) {
    	mFromXDegrees = fromXDegrees;
    	mToXDegrees = toXDegrees;
    	mFromYDegrees = fromYDegrees;
    	mToYDegrees = toYDegrees;
    	mCenterX = centerX;
    	mCenterY = centerY;
    	mDepthZ = depthZ;
    	mReverse = reverse;
    }
    
    public Rotate3dAnimation(View owner,
    		float fromXDegrees, float toXDegrees,
            float fromYDegrees, float toYDegrees,
            float centerX, float centerY, float depthZ, boolean reverse) {
    	this(fromXDegrees, toXDegrees, fromYDegrees, toYDegrees, centerX, centerY, depthZ, reverse);
    	mOwner = owner;
    }
    
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The camera exists only after initialize, which the framework calls before any
        // transformation.
        mCamera = new Camera();
    }
    
    public void pause() {
    	mElapsedAtPause = 0;
    	mPaused = true;
    }
    
    public void resume() {
    	mPaused = false;
    }
    
    public interface Rotate3dAnimationListener {
    	public void onAnimationEnded(boolean ended);
    }
    
    public void setAnimationEndedListener(Rotate3dAnimationListener listener) {
    	mRotate3dAnimationListener = listener;
    }
    
    // 剩余重复次数为原重复次数减去已完成次数，最小为0
    public void setRotate3dRepeatCount(int count) {
    	// E.g. a repeat count of 5 with 2 done leaves 3; with 7 done it leaves 0.
    	mCount = (getRepeatCount() - count) > 0 ? (getRepeatCount()-count) : 0;
    }
    
    public int getRotate3dRepeatCount() {
    	return mCount;
    }
    
    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
    	
    	// Captures the elapsed time once per pause.
    	if (mPaused && mElapsedAtPause == 0) {
    		mElapsedAtPause = currentTime - getStartTime();
    	}
    	if (mPaused) {
    		// Shifting the start time each frame keeps the elapsed time fixed, so the frame holds.
    		// E.g. start 1000, paused at 1400 gives 400; at 2000 the start becomes 1600. The
    		// repeat count comes from setRotate3dRepeatCount, so call it before pausing or it is
    		// 0.
    		setStartTime(currentTime - mElapsedAtPause);
    		setRepeatCount(getRotate3dRepeatCount());
    	}
    	
       return super.getTransformation(currentTime, outTransformation);
    }
    
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromXDegrees = mFromXDegrees;
        final float fromYDegrees = mFromYDegrees;
        // E.g. 0 to 90 degrees at 0.5 gives 45. XDegrees turns about the Y axis and YDegrees about
        // the X axis.
        float XDegrees = fromXDegrees + ((mToXDegrees - fromXDegrees) * interpolatedTime);
        float YDegrees = fromYDegrees + ((mToYDegrees - fromYDegrees) * interpolatedTime);
        
        final float centerX = mCenterX;
        final float centerY = mCenterY;
        final Camera camera = mCamera;

        final Matrix matrix = t.getMatrix();

        camera.save();
        // Non-reversed moves from depthZ to 0; reversed moves from 0 to depthZ.
        if (mReverse) {
            camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
        }
        if (YDegrees != 0.0f) {
        	camera.rotateX(YDegrees);
        }
        if (XDegrees != 0.0f) {
        	camera.rotateY(XDegrees);
        }
        camera.getMatrix(matrix);
        camera.restore();

        // Moves the pivot to (centerX, centerY) instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        
        // 刷新所在的PageModule
        if (mOwner != null) {
        	View parent = mOwner;
        	// Invalidates only the nearest PageModule ancestor so the rotated child redraws there.
        	while(parent.getParent() instanceof View) {
        		parent = (View) parent.getParent();
        		if (parent instanceof PageModule) {
        			parent.invalidate();
					break;
				}
        	}
        }
        
        // Fires only when interpolatedTime equals 1 exactly, so an interpolator that ends
        // elsewhere never reports the end.
        if (interpolatedTime == 1) {
        	if (mRotate3dAnimationListener != null) {
        		mRotate3dAnimationListener.onAnimationEnded(true);
        	}
        }
        
    }
}
