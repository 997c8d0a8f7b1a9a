/*
 * Plays a page object's keyframe motion. A Base64 "path" parameter is decoded into key and change
 * frames. Each span between key frames becomes five ObjectAnimators of equal length (alpha,
 * scaleX, scaleY, rotation and a Bézier "path" translation), and the spans are chained in one
 * AnimatorSet. Playback depends on focus, on the auto, manual and control flags and on a
 * remaining-loop count, and when the loops run out the end listener forwards the object's action
 * to its event listener. While playing, PathEvaluator broadcasts an overall percent to
 * SyncObservers, onSyncStateChanged seeks the set from another object's percent, and page swipes
 * move or fade the view through the fadeOut helpers.
 */
package com.nordavex.mixobserver.object;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsoluteLayout;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.activity.MagazineContentPageActivity;
import com.nordavex.mixobserver.entity.ObjectEntity;
import com.nordavex.mixobserver.entity.ObjectEventListener;
import com.nordavex.mixobserver.observer.AnimatorAreaObserver;
import com.nordavex.mixobserver.observer.AnimatorAreaSubject;
import com.nordavex.mixobserver.observer.SyncObservable;
import com.nordavex.mixobserver.observer.SyncObserver;
import com.nordavex.mixobserver.observer.UIUpdateObserver;
import com.nordavex.mixobserver.observer.UIUpdateSubject;
import com.nordavex.mixobserver.ui.StateViewHelper;
import com.nordavex.mixobserver.util.EncodeBase64;
import com.nordavex.mixobserver.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own animated view, as the update listener of every child animator, as the gesture
 * listener for taps, and as a SyncObservable that both pushes playback percent to registered
 * observers and accepts seeks from other objects through onSyncStateChanged.
 */
@SuppressLint({ "FloatMath", "ViewConstructor" })
public class NewAnimatorObject extends MixObject implements
		ValueAnimator.AnimatorUpdateListener, UIUpdateSubject,
		GestureDetector.OnGestureListener, AnimatorAreaSubject, SyncObservable {
	private UIUpdateObserver mUIUpdateObserver; // 更新UI的回调函数
	private boolean isAutoPlay; // 是否自动播放
	private boolean isManualPlay; // 是否触屏事件播放
	private boolean isControlPlay; // 是否被控制点控制播放
	// Start delay in milliseconds used by playAnimation; a missing or zero autoPlayDelay parameter
	// becomes 1.
	private int autoPlayDelay; // 自动播放的延时，默认为1ms
	private String boundTargetId; // 查找绑定目标对象
	private String boundTargetRes; // 查找绑定目标对象中资源
	private int loopTime = 1; // 循环播放次数，-1表示无限次播放
	// Copied from loopTime by initParams and resetAnimation; playAnimation and the end listener
	// each take one off per start, so a positive loopTime gives exactly that many plays.
	private int playTime = 1; // 自动播放剩余循环次数
	private boolean isEndToHead; // 动画播放完毕后是否回到初始位置继续播放
	private int blockType;
	// Two-byte scratch buffer for each block's type code while initFrames walks pathArray.
	private byte[] blockTypeArray = new byte[2];
	private boolean isCanceled; // 当前动画集合是否已经被取消
	private AnimatorSet animatorSet = new AnimatorSet(); // 可以整合循环播放，按顺序播放等操作
	private int resourceSize; // 资源个数
	private byte[] pathArray; // 动画路径数据，由关键帧和变化帧数据块组成
	// Scratch buffers reused by initFrames for the two-byte and four-byte fields of each block;
	// each value is converted before the next read overwrites the buffer.
	private byte[] blockInfo2 = new byte[2];
	private byte[] blockInfo4 = new byte[4];
	// Frames in path order; with endToHead, initFrames appends them again in reverse without the
	// last one, so A B C becomes A B C B A.
	private ArrayList<AnimationFrame> animatorFrames = new ArrayList<AnimationFrame>();
	// Five parallel lists filled by initAnimationSets, one entry per segment between key frames;
	// entry i of every list belongs to the same segment and shares its duration and interpolator.
	private ArrayList<ObjectAnimator> alphaAnimators = new ArrayList<ObjectAnimator>();
	private ArrayList<ObjectAnimator> scaleXAnimators = new ArrayList<ObjectAnimator>();
	private ArrayList<ObjectAnimator> scaleYAnimators = new ArrayList<ObjectAnimator>();
	private ArrayList<ObjectAnimator> pathAnimators = new ArrayList<ObjectAnimator>();
	private ArrayList<ObjectAnimator> rotationAnimators = new ArrayList<ObjectAnimator>();
	// Group size the code assumes when reading animatorSet.getChildAnimations(): children are
	// taken in runs of five per segment, and the first of each run is the one tested for isRunning
	// and read for getDuration.
	private final int mObjectAnimatorType = 5; // 每一个ObjectAnimator对象5个属性，需要与下面顺序一致
	// Segment count, derived as child count divided by five; it is the base of the percent maths
	// in PathEvaluator and getAnimationIdByPercent.
	private int mObjectAnimatorCount; // 当前AnimatorSet中Objectator数目
	private StateViewHelper stateViewHelper;
	private String actionType;
	private String syncTargetId = "";
	// Segment last found running by PathEvaluator or last seeked by onSyncStateChanged; it decides
	// whether the mirrored return leg is being played.
	private int mCurrentAnimationId; // 1个AnimationSet对应2个关键帧间动画，不同于frameId
	private AnimatorAreaObserver mAnimatorAreaObserver;
	// True only when the containerMask parameter is exactly "no"; notifyAnimatorAreaObserver
	// passes this value on.
	private boolean isContainerMask;
	private int syncDelay = 0;
	// Gate for notifyObserver; onEvent stop and hide and onSyncStateChanged clear it, while play,
	// manual taps and every PathEvaluator call set it again.
	private boolean canSend = true; // 控制是否发送百分比
	private ArrayList<SyncObserver> syncObservers = new ArrayList<SyncObserver>();
	private String fadeOut;
	private boolean isDefaultShow;
	private boolean isRotateAuto;
	private boolean mPaused = false;
	// Changed only by onFocusChanged; playAnimation will not start and the end listener ignores
	// finishes while it is false.
	private boolean mFocus = false;
	// 锚点中心位置
	private float mInitTransparency = 1.0f;
	// First-frame values written by initAnimationSets and applied by initAnimatorStatus, so each
	// start and reset begins from frame 0; the defaults stay in force when fewer than two frames
	// were decoded.
	private float mInitZoomRateX = 1.0f;
	private float mInitZoomRateY = 1.0f;
	private float mInitPathCenterX = 1.0f;
	private float mInitPathCenterY = 1.0f;
	private float mInitRotation = 0.0f;
	// 父容器对象初始坐标位置
	private int mParentInitX = 0;
	// Parent container origin, subtracted whenever an absolute path point becomes a translation;
	// setParentXY updates it.
	private int mParentInitY = 0;
	// Page-swipe geometry from initFadeOutParams: left-edge x of the path's first and last points,
	// the travel distance for the chosen mode, and a sign that is -1 when the path moves toward
	// larger x.
	private float mStartX;
	private float mEndX;
	private float mDistance;
	private int mDirection;
	// Multipliers of the content width: fast mode travels 1.5 content widths, slow mode half of
	// one.
	private static final float FAST_SPEED = 1.5f;
	private static final float SLOW_SPEED = 0.5f;
	
	// Collects the points of every segment into one path; only its first and last x are read, by
	// initFadeOutParams.
	private AnimatorPath mFadeOutPath = new AnimatorPath();

	// Each init step reads what the one before filled: params before resources and frames, frames
	// before animators, and animators before the first-frame status and fade-out geometry, which
	// use values captured from the frames.
	public NewAnimatorObject(Context context, ObjectEntity entity) {
		super(context, entity);
		try {
			// Lets child views draw outside this view's bounds.
			this.setClipChildren(false);
			stateViewHelper = new StateViewHelper(context);
			initParams();
			initResource();
			initFrames();
			initAnimationSets();
			initListener();
			initAnimatorStatus();
			initFadeOutParams();
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}
	
	// Re-applies the first-frame status because the translation depends on the parent origin; call
	// it once the parent position is known.
	public void setParentXY(int x, int y)
	{
		try {
			mParentInitX = x;
			mParentInitY = y;
			initAnimatorStatus();
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	private void initParams() {
		try {
			// Boolean flags are true only for the exact string "yes"; any other value or a missing
			// key gives false.
			isAutoPlay = "yes"
					.equals(object.params.get("autoPlay")) ? true
					: false;
			if (object.params.get("autoPlayDelay") == null)
				this.autoPlayDelay = 1;
			else {
				this.autoPlayDelay = Util.getInt(object.params
						.get("autoPlayDelay"));
				// A zero delay is raised to 1 ms, as a missing one is.
				if (this.autoPlayDelay == 0) {
					this.autoPlayDelay = 1;
				}
			}
			if (object.params.get("loopTime") == null) {
				this.playTime = 1;
				this.loopTime = 1;
			} else {
				// The value is used as given, including -1 for endless looping and 0, which on an
				// auto-play object keeps playAnimation from starting at all.
				this.loopTime = this.playTime = Util.getInt(object.params
						.get("loopTime"));
			}
			isEndToHead = "yes".equals(object.params
					.get("endToHead")) ? true : false;
			isDefaultShow = "yes".equals(object.params
					.get("defaultShow")) ? true : false;
			isRotateAuto = "yes".equals(object.params
					.get("rotateAuto")) ? true : false;
			actionType = object.params.get("actionType");
			boundTargetId = object.params.get("boundTargetId");
			boundTargetRes = object.params.get("boundTargetRes");
			isManualPlay = "yes".equals(object.params
					.get("manual")) ? true : false;
			isContainerMask = "no".equals(object.params
					.get("containerMask")) ? true : false;
			try {
				// A missing path makes getBytes throw a NullPointerException that only the outer
				// catch handles, so the fields read after this block stay unset and pathArray
				// stays null.
				String pathCode = object.params.get("path");
				pathArray = new byte[EncodeBase64.getDecodeLength(pathCode
						.getBytes("UTF-8"))];
				pathArray = EncodeBase64.decode(pathCode
						.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			syncTargetId = object.params.get("syncTargetId");
			resourceSize  = object.resources.size();
			fadeOut = object.params.get("fadeOut");
			// The same test guards initFadeOutParams and transformPage, so all three agree on
			// which objects have a fade-out mode.
			if(!TextUtils.isEmpty(fadeOut) && !"no".equals(fadeOut))
			{
				MagazineContentPageActivity.sNeedRunPageAnimation = true;
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	// Registers each resource with the StateViewHelper; the views are attached to the layout
	// later, by addView(null).
	private void initResource() {
		try {
			int resId = 0;
			while (resId < resourceSize) {
				stateViewHelper.addStateView(this.object.resources.get(resId++));
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}
	
	// Turns the first frame's absolute center into a translation from the layout position by
	// subtracting the parent origin, the view's own x or y, and half its size. Example: center x
	// 300, parent x 0, get_X 100, width 100 give translationX 150, so the left edge sits at 250
	// and the center at 300. Alpha is one minus the frame's transparency.
	private void initAnimatorStatus()
	{
		try {
			setTranslationX(mInitPathCenterX - mParentInitX - get_X() - get_W() / 2);
			setTranslationY(mInitPathCenterY - mParentInitY - get_Y() - get_H() / 2);
			setAlpha(mInitTransparency);
			setScaleX(mInitZoomRateX);
			setScaleY(mInitZoomRateY);
			setRotation(mInitRotation);
			invalidate();
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	// Walks pathArray as a run of blocks, each led by a two-byte type. Type 1, a key frame, holds
	// six ints (center, left and right x/y), four floats (zoom x, zoom y, transparency, rotation),
	// an int interval and a two-byte motion, 48 bytes with the type. Type 2, a change frame, holds
	// only the six point ints, 26 bytes. Any other type advances just past its two type bytes. A
	// block cut short throws out of the loop, and the frames read so far are kept.
	private void initFrames() {
		try {
			int index = 0;
			while (index < pathArray.length) {
				System.arraycopy(pathArray, index, blockTypeArray, 0, 2);
				blockType = Util.byteArrayToShort(blockTypeArray);
				index += 2;
				if (blockType == 1) {
					AnimationFrame keyFrame = new AnimationFrame();
					System.arraycopy(pathArray, index, blockInfo4, 0, 4);
					// Point coordinates are scaled by the screen rates and then truncated to int;
					// the float fields are stored unscaled.
					keyFrame.center.x = (int) (Util
							.byteArrayToInt(blockInfo4) * Constant.SCREEN_X_SCALE_RATE);
					index += 4;
					System.arraycopy(pathArray, index, blockInfo4, 0, 4);
					keyFrame.center.y = (int) (Util
							.byteArrayToInt(blockInfo4) * Constant.SCREEN_Y_SCALE_RATE);
					index += 4;
					System.arraycopy(pathArray, index, blockInfo4, 0, 4);
					keyFrame.left.x = (int) (Util
							.byteArrayToInt(blockInfo4) * Constant.SCREEN_X_SCALE_RATE);
					index += 4;
					System.arraycopy(pathArray, index, blockInfo4, 0, 4);
					keyFrame.left.y = (int) (Util
							.byteArrayToInt(blockInfo4) * Constant.SCREEN_Y_SCALE_RATE);
					index += 4;
					System.arraycopy(pathArray, index, blockInfo4, 0, 4);
					keyFrame.right.x = (int) (Util
							.byteArrayToInt(blockInfo4) * Constant.SCREEN_X_SCALE_RATE);
					index += 4;
					System.arraycopy(pathArray, index, blockInfo4, 0, 4);
					keyFrame.right.y = (int) (Util
							.byteArrayToInt(blockInfo4) * Constant.SCREEN_Y_SCALE_RATE);
					index += 4;
					System.arraycopy(pathArray, index, blockInfo4, 0, 4);
					keyFrame.zoomRateX = Util.byteArrayToFloat(blockInfo4);
					index += 4;
					System.arraycopy(pathArray, index, blockInfo4, 0, 4);
					keyFrame.zoomRateY = Util.byteArrayToFloat(blockInfo4);
					index += 4;
					System.arraycopy(pathArray, index, blockInfo4, 0, 4);
					keyFrame.transparency = Util.byteArrayToFloat(blockInfo4);
					index += 4;
					System.arraycopy(pathArray, index, blockInfo4, 0, 4);
					keyFrame.rotated = Util.byteArrayToFloat(blockInfo4);
					index += 4;
					System.arraycopy(pathArray, index, blockInfo4, 0, 4);
					keyFrame.interval = Util.byteArrayToInt(blockInfo4);
					index += 4;
					System.arraycopy(pathArray, index, blockInfo2, 0, 2);
					keyFrame.motion = Util.byteArrayToShort(blockInfo2);
					index += 2;

					keyFrame.isKeyFrame = true;
					animatorFrames.add(keyFrame);
				} else if (blockType == 2) {
					AnimationFrame changeFrame = new AnimationFrame();
					System.arraycopy(pathArray, index, blockInfo4, 0, 4);
					changeFrame.center.x = (int) (Util
							.byteArrayToInt(blockInfo4) * Constant.SCREEN_X_SCALE_RATE);
					index += 4;
					System.arraycopy(pathArray, index, blockInfo4, 0, 4);
					changeFrame.center.y = (int) (Util
							.byteArrayToInt(blockInfo4) * Constant.SCREEN_Y_SCALE_RATE);
					index += 4;
					System.arraycopy(pathArray, index, blockInfo4, 0, 4);
					changeFrame.left.x = (int) (Util
							.byteArrayToInt(blockInfo4) * Constant.SCREEN_X_SCALE_RATE);
					index += 4;
					System.arraycopy(pathArray, index, blockInfo4, 0, 4);
					changeFrame.left.y = (int) (Util
							.byteArrayToInt(blockInfo4) * Constant.SCREEN_Y_SCALE_RATE);
					index += 4;
					System.arraycopy(pathArray, index, blockInfo4, 0, 4);
					changeFrame.right.x = (int) (Util
							.byteArrayToInt(blockInfo4) * Constant.SCREEN_X_SCALE_RATE);
					index += 4;
					System.arraycopy(pathArray, index, blockInfo4, 0, 4);
					changeFrame.right.y = (int) (Util
							.byteArrayToInt(blockInfo4) * Constant.SCREEN_Y_SCALE_RATE);
					index += 4;
					changeFrame.isKeyFrame = false;
					animatorFrames.add(changeFrame);
				}
			}
			// Mirrors the path for back-and-forth play: indices size-2 down to 0 are appended, so
			// n frames become 2n-1 and the last frame is not repeated.
			if (isEndToHead) {
				ArrayList<AnimationFrame> extraframes = new ArrayList<AnimationFrame>();
				for (int i = animatorFrames.size() - 2; i >= 0; i--) {
					extraframes.add(animatorFrames.get(i));
				}
				animatorFrames.addAll(extraframes);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	// Splits the frames into segments that each run from one key frame, or frame 0, to the next
	// key frame. The frames in between become Bézier pieces built from the current frame's right
	// handle and the next frame's left handle. The closing key frame supplies the segment's
	// duration, motion, zoom, transparency and rotation, and each segment yields five animators
	// running from the previous segment's end values to these.
	private void initAnimationSets() {
		try {
			int interval = 0;
			short motion = 0;
			float newTransparency = 0;
			float newRotated = 0;
			float newZoomRateX = 0;
			float newZoomRateY = 0;
			float lastTransparency = 0;
			float lastRotated = 0;
			// Scale starts at 1 and the other values at 0; the first segment replaces them with
			// frame 0's values.
			float lastZoomRateX = 1;
			float lastZoomRateY = 1;
			AnimatorPath path = null;
			if (animatorFrames.size() > 0) {
				int frameIndex = 0;
				for (; frameIndex < animatorFrames.size() - 1; frameIndex++) {
					// The outer loop's increment moves frameIndex from the frame before the
					// closing key frame onto that key frame, which then starts the next segment.
					path = new AnimatorPath();
					int segmentStart = frameIndex;
					path.moveTo(animatorFrames.get(frameIndex).center.x,
							animatorFrames.get(frameIndex).center.y);
					mFadeOutPath.moveTo(animatorFrames.get(frameIndex).center.x,
							animatorFrames.get(frameIndex).center.y);
					if(frameIndex == 0)
					{
						lastZoomRateX = animatorFrames.get(frameIndex).zoomRateX;
						lastZoomRateY = animatorFrames.get(frameIndex).zoomRateY;
						lastTransparency = animatorFrames.get(frameIndex).transparency;
						lastRotated = animatorFrames.get(frameIndex).rotated;
						mInitZoomRateX = lastZoomRateX;
						mInitZoomRateY = lastZoomRateY;
						mInitPathCenterX = animatorFrames.get(frameIndex).center.x;
						mInitPathCenterY = animatorFrames.get(frameIndex).center.y;
						mInitTransparency = 1.0f - lastTransparency;
						mInitRotation = animatorFrames.get(frameIndex).rotated;
					}
					// Consumes the change frames that follow, one curve piece each, and stops on
					// the frame just before the next key frame or on the last frame.
					for (; frameIndex < animatorFrames.size() - 1
							&& !animatorFrames.get(frameIndex + 1).isKeyFrame; frameIndex++) {
						path.curveTo(animatorFrames.get(frameIndex).right.x,
								animatorFrames.get(frameIndex).right.y,
								animatorFrames.get(frameIndex + 1).left.x,
								animatorFrames.get(frameIndex + 1).left.y,
								animatorFrames.get(frameIndex + 1).center.x,
								animatorFrames.get(frameIndex + 1).center.y);
						mFadeOutPath.curveTo(animatorFrames.get(frameIndex).right.x,
								animatorFrames.get(frameIndex).right.y,
								animatorFrames.get(frameIndex + 1).left.x,
								animatorFrames.get(frameIndex + 1).left.y,
								animatorFrames.get(frameIndex + 1).center.x,
								animatorFrames.get(frameIndex + 1).center.y);
					}
					// The curve into the closing key frame. If the path ends on change frames this
					// is skipped, and the segment keeps the interval, motion and target values
					// left from the previous segment, or the zero defaults for the first.
					if ((frameIndex < animatorFrames.size() - 1)
							&& animatorFrames.get(frameIndex + 1).isKeyFrame) {
						path.curveTo(animatorFrames.get(frameIndex).right.x,
								animatorFrames.get(frameIndex).right.y,
								animatorFrames.get(frameIndex + 1).left.x,
								animatorFrames.get(frameIndex + 1).left.y,
								animatorFrames.get(frameIndex + 1).center.x,
								animatorFrames.get(frameIndex + 1).center.y);
						mFadeOutPath.curveTo(animatorFrames.get(frameIndex).right.x,
								animatorFrames.get(frameIndex).right.y,
								animatorFrames.get(frameIndex + 1).left.x,
								animatorFrames.get(frameIndex + 1).left.y,
								animatorFrames.get(frameIndex + 1).center.x,
								animatorFrames.get(frameIndex + 1).center.y);
						interval = animatorFrames.get(frameIndex + 1).interval;
						motion = animatorFrames.get(frameIndex + 1).motion;
						newZoomRateX = animatorFrames.get(frameIndex + 1).zoomRateX;
						newZoomRateY = animatorFrames.get(frameIndex + 1).zoomRateY;
						newTransparency = animatorFrames.get(frameIndex + 1).transparency;
						newRotated = animatorFrames.get(frameIndex + 1).rotated;
					}
					if (isEndToHead) {
						// (size+1)/2 is the frame count before mirroring, so segments whose last
						// frame index reaches it minus one form the return leg. They take interval
						// and motion from their start frame, which closed the matching forward
						// segment. Example: with A B C mirrored to A B C B A, the leg C to B
						// starts at index 2 and uses C's interval, the duration of B to C.
						int lastAnimatorFrame = (animatorFrames.size() + 1) / 2;
						if (frameIndex >= (lastAnimatorFrame - 1)) {
							interval = animatorFrames.get(segmentStart).interval;
							motion = animatorFrames.get(segmentStart).motion;
						}
					}

					// Reached only when the path ends on change frames; a move to the final center
					// is appended.
					if (frameIndex >= animatorFrames.size() - 1) {
						path.moveTo(animatorFrames.get(frameIndex).center.x,
								animatorFrames.get(frameIndex).center.y);
						mFadeOutPath.moveTo(animatorFrames.get(frameIndex).center.x,
								animatorFrames.get(frameIndex).center.y);
					}

					float[] fArray1 = new float[2];
					ObjectAnimator alpha = null;
					// Transparency is stored inverted: alpha runs from one minus the previous
					// transparency to one minus the new one.
					fArray1[0] = 1.0f - lastTransparency;
					fArray1[1] = 1.0f - newTransparency;
					alpha = ObjectAnimator.ofFloat(this, "alpha", fArray1);
					alpha.setDuration(interval);
					// All five animators of a segment call onAnimationUpdate, so the UI observer
					// is notified five times per animation frame.
					alpha.addUpdateListener(this);
					alphaAnimators.add(alpha);

					float[] fArray2 = new float[2];
					fArray2[0] = lastZoomRateX;
					fArray2[1] = newZoomRateX;
					ObjectAnimator scaleX = ObjectAnimator.ofFloat(this,
							"scaleX", fArray2);
					scaleX.setDuration(interval);
					scaleX.addUpdateListener(this);
					scaleXAnimators.add(scaleX);

					float[] fArray3 = new float[2];
					fArray3[0] = lastZoomRateY;
					fArray3[1] = newZoomRateY;
					ObjectAnimator scaleY = ObjectAnimator.ofFloat(this,
							"scaleY", fArray3);
					scaleY.setDuration(interval);
					scaleY.addUpdateListener(this);
					scaleYAnimators.add(scaleY);
					
					float[] fArray4 = new float[2];
					fArray4[0] = lastRotated;
					fArray4[1] = newRotated;
					ObjectAnimator rotation = ObjectAnimator.ofFloat(this,
							"rotation", fArray4);
					rotation.setDuration(interval);
					rotation.addUpdateListener(this);
					rotationAnimators.add(rotation);
					
					ObjectAnimator translate = null;	
					// The "path" property is set through setPath. The segment's points become
					// evenly spaced keyframes, so each curve piece gets an equal share of the
					// interval whatever its length, and PathEvaluator interpolates between
					// neighbouring points.
					translate = ObjectAnimator.ofObject(this, "path",
							new PathEvaluator(), path.getPoints().toArray());
					translate.setDuration(interval);
					translate.addUpdateListener(this);
					pathAnimators.add(translate);

					// 动画集合[设置动画在各个阶段的加载速度]
					switch (motion) {
					// Motion 0 is linear, 1 accelerates and 2 decelerates; any other value keeps
					// the animators' default interpolator.
					case 0:
						alpha.setInterpolator(new LinearInterpolator());
						scaleX.setInterpolator(new LinearInterpolator());
						scaleY.setInterpolator(new LinearInterpolator());
						rotation.setInterpolator(new LinearInterpolator());
						translate.setInterpolator(new LinearInterpolator());
						break;
					case 1:
						alpha.setInterpolator(new AccelerateInterpolator());
						scaleX.setInterpolator(new AccelerateInterpolator());
						scaleY.setInterpolator(new AccelerateInterpolator());
						rotation.setInterpolator(new AccelerateInterpolator());
						translate.setInterpolator(new AccelerateInterpolator());
						break;
					case 2:
						alpha.setInterpolator(new DecelerateInterpolator());
						scaleX.setInterpolator(new DecelerateInterpolator());
						scaleY.setInterpolator(new DecelerateInterpolator());
						rotation.setInterpolator(new DecelerateInterpolator());
						translate.setInterpolator(new DecelerateInterpolator());
						break;
					}

					// This segment's targets become the next segment's start values, so
					// consecutive segments join without a jump.
					lastZoomRateX = newZoomRateX;
					lastZoomRateY = newZoomRateY;
					lastRotated = newRotated;
					lastTransparency = newTransparency;
				}
				if (alphaAnimators.size() > 0) {
					for (int i = 0; i < alphaAnimators.size() - 1; i++) {
						// Group i starts with its alpha animator, and group i+1 waits for that
						// alpha to finish; all five share one duration, so the group ends
						// together.
						animatorSet.play(alphaAnimators.get(i))
								.with(scaleXAnimators.get(i))
								.with(scaleYAnimators.get(i))
								.with(rotationAnimators.get(i))
								.with(pathAnimators.get(i))
								.before(alphaAnimators.get(i + 1));
					}
					animatorSet
							.play(alphaAnimators.get(alphaAnimators.size() - 1))
							.with(scaleXAnimators.get(alphaAnimators.size() - 1))
							.with(scaleYAnimators.get(alphaAnimators.size() - 1))
							.with(rotationAnimators.get(alphaAnimators.size() - 1))
							.with(pathAnimators.get(alphaAnimators.size() - 1));
					// Child count over five gives the segment count; this relies on exactly five
					// children being added per segment.
					mObjectAnimatorCount = animatorSet.getChildAnimations()
							.size()
							/ mObjectAnimatorType;
					animatorSet.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// Ignored while unfocused; onFocusChanged clears mFocus before
							// resetAnimation calls end(), so a reset neither loops nor fires the
							// action.
							if(!mFocus)
							{
								return;
							}
							// 动画集合本身被取消(非循环次数播放结束)
							if (isCanceled) {
								// cancel() from onEvent stop or hide fires onAnimationCancel and
								// then onAnimationEnd; the flag set in onAnimationCancel swallows
								// that one end, so a cancel does not count as a finished play.
								isCanceled = false;
								return;
							}

							// 无限循环播放[会不停的触发动画播放事件]
							if (loopTime == -1) {
								// Endless loop: restarts with a 1 ms delay each time the set ends.
								setVisibility(View.VISIBLE);
								animatorSet.setStartDelay(1);
								animatorSet.start();
							}
							// 循环次数已知，继续播放
							else if (playTime > 0) {
								// Counted loop. With loopTime 2, playAnimation's first start takes
								// playTime to 1, this restart takes it to 0, and the next end
								// falls through to the action, giving two plays.
								playTime--;
								setVisibility(View.VISIBLE);
								animatorSet.setStartDelay(1);
								animatorSet.start();
							}
							// 余下内容
							else {
								// 跳页事件
								if ("gotoPage".equals(actionType)) {
									// Posting runs the click callback after this listener returns;
									// gotoPage and the state actions both report the object as
									// clicked with true.
									postDelayed(new Runnable() {
										@Override
										public void run() {
											mObjectEventListener.onObjectClick(
													object, true);
										}
									}, 0);
								}
								// 跳转切换状态
								else if ("gotoState"
										.equals(actionType)
										|| "play".equals(actionType)
										|| "stop".equals(actionType)
										|| "hide".equals(actionType)) {
									postDelayed(new Runnable() {
										@Override
										public void run() {
											mObjectEventListener.onObjectClick(
													object, true);
										}
									}, 0);
								}
								// 跳转指定网页
								else if ("gotoWeb"
										.equals(actionType)) {

								} else if ("sharePicture"
										.equals(actionType)) {
								}
							}
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							isCanceled = true;
						}
					});
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}
	
	// Derives the page-swipe geometry from the whole path. Example: first point x 200, last x 600
	// and width 100 give mStartX 150, mEndX 550, direction -1, and in reverse mode a distance of
	// 400; fast and slow use 1.5 or 0.5 content widths, and fade leaves the distance at 0.
	private void initFadeOutParams()
	{
		if(!TextUtils.isEmpty(fadeOut) && !"no".equals(fadeOut))
		{
			ArrayList<PathPoint> points = mFadeOutPath.getPoints();
			mStartX = points.get(0).mX - get_W() / 2;
			mEndX = points.get(points.size() - 1).mX - get_W() / 2;
			mDirection = 1;
			if(mStartX - mEndX < 0)
			{
				mDirection = -1;
			}
			if("fast".equals(fadeOut))
			{
				mDistance = Constant.CONTENT_W * FAST_SPEED;
			}
			else if("slow".equals(fadeOut))
			{
				mDistance = Constant.CONTENT_W * SLOW_SPEED;
			}
			else if("reverse".equals(fadeOut))
			{
				mDistance = Math.abs(mEndX - mStartX);
			}
		}
	}

	// The first call makes this view the layout that doFade animates. A null view means attach
	// each resource's state view that has no parent yet, so repeated calls do not add a view
	// twice.
	@Override
	public void addView(View view) {
		try {
			if(myLayout == null)
			{
				myLayout = this;
				myLayout.setClipChildren(false);
			}
			if(view == null)
			{
				int resId = 0;
				while(resId < resourceSize)
				{
					StateViewHelper.StateView stateView = stateViewHelper.getStateView(object.resources.get(resId++).id);
					if(stateView != null && stateView.getParent() == null)
					{
						super.addView(stateView);
					}
				}
				return;
			}
			super.addView(view);
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void pause() {
		mPaused = true;
	}
	
	@Override
	public void resume() {
		mPaused = false;
	}
	
	// end() first jumps a running set to its final values, then initAnimatorStatus puts the
	// first-frame values back; the reverse order would leave the last frame showing. Objects with
	// a bound target stay hidden until bindAction shows them, and the loop count is restored.
	public void resetAnimation() {
		try {
			resume();
			if (animatorSet != null) {
				animatorSet.end();
			}
			initAnimatorStatus();
			if(!hasBoundTargetId())
			{
				setVisibility(View.VISIBLE);
			}
			isControlPlay = false;
			isCanceled = false;
			playTime = loopTime;
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	/**
	 * 播放动画特效
	 * 
	 * @param autoPlay
	 */
	public void playAnimation(boolean autoPlay) {
		// Starts only with focus and when the request matches the object's mode: autoPlay true for
		// auto-play objects, false for manual ones, or any request after a play event. A set that
		// is empty or already running is left alone. While playTime is positive each start uses
		// one loop; once it is spent only endless or non-auto objects start again, so an auto-play
		// object waits for resetAnimation.
		try {
			if (mFocus && (isAutoPlay && autoPlay || isManualPlay && !autoPlay
					|| isControlPlay)) {
				// 存在有效的动画且没有处于播放过程内
				if (animatorSet.getChildAnimations().size() > 0 && !animatorSet.isRunning()) {
					// Each start goes back to the first frame and applies the configured delay.
					initAnimatorStatus();
					animatorSet.setStartDelay(autoPlayDelay);
					if (playTime > 0) {
						setVisibility(View.VISIBLE);
						animatorSet.start();
						playTime--;
					} else {
						if (loopTime == -1 || !isAutoPlay) {
							setVisibility(View.VISIBLE);
							animatorSet.start();
						}
					}
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	// Called by the "path" animator with a value PathEvaluator has already turned into a
	// translation.
	public void setPath(PathPoint newLoc) {
		setTranslationX(newLoc.mX);
		setTranslationY(newLoc.mY);
	}

	// Computes each path value from the current pair of points and, as a side effect, works out
	// the overall percent and broadcasts it to the sync observers.
	public class PathEvaluator implements TypeEvaluator<PathPoint> {

		@Override
		public PathPoint evaluate(float fraction, PathPoint startValue,
				PathPoint endValue) {
			float x = 0;
			float y = 0;
			try {
				// Operation 2 is a cubic Bézier from the start point through the end point's two
				// control points, 1 is a straight line, and anything else jumps to the end point.
				// At fraction 0.5 the four Bézier weights are 0.125, 0.375, 0.375 and 0.125.
				if (endValue.mOperation == 2) {
					float oneMinusT = 1 - fraction;
					x = oneMinusT * oneMinusT * oneMinusT * (startValue.mX)
							+ 3 * oneMinusT * oneMinusT * fraction
							* (endValue.mControl0X) + 3 * oneMinusT * fraction
							* fraction * (endValue.mControl1X) + fraction
							* fraction * fraction * (endValue.mX);
					y = oneMinusT * oneMinusT * oneMinusT * (startValue.mY)
							+ 3 * oneMinusT * oneMinusT * fraction
							* (endValue.mControl0Y) + 3 * oneMinusT * fraction
							* fraction * (endValue.mControl1Y) + fraction
							* fraction * fraction * (endValue.mY);
				} else if (endValue.mOperation == 1) {
					x = startValue.mX + (endValue.mX - startValue.mX) * fraction;
					y = startValue.mY + (endValue.mY - startValue.mY) * fraction;
				} else {
					x = endValue.mX;
					y = endValue.mY;
				}
				float percent = fraction;
				// Finds the running segment by testing the first child of each run of five, then
				// maps this evaluator's fraction within that segment to the whole path.
				for (int index = 0; index < animatorSet.getChildAnimations().size(); index += 5) {
					if (animatorSet.getChildAnimations().get(index).isRunning()) {
						mCurrentAnimationId = index / 5;
						percent = getPercentByAnimationId(index / 5, fraction);
					}
				}
				boolean reverseDirection = false;
				if(isEndToHead)
				{
					// (count+2)/2 is the frame count before mirroring when every frame is a key
					// frame: the four segments of A B C B A give 3, so segments 2 and 3 report a
					// reversed direction.
					int lastAnimatorFrame = (mObjectAnimatorCount + 1 + 1) / 2;
					if(mCurrentAnimationId >= (lastAnimatorFrame - 1))
					{
						reverseDirection = true;
					}
				}
				// Re-enabled on every evaluation, before the notification that follows.
				canSend = true;	
				notifyObserver(NewAnimatorObject.this, percent, null, reverseDirection, null);
			} catch (Exception e) {
				Util.printExceptionInfo(object, e);
			}
			// Same conversion as initAnimatorStatus: the absolute point minus the parent origin,
			// the layout position and half the size.
			return PathPoint.moveTo(x
					- mParentInitX
					- get_X() - get_W() / 2, y
					- mParentInitY
					- get_Y() - get_H() / 2);
		}
	}

	/**
	 * 释放动画资源
	 */
	@Override
	public void clear() {
		// end() completes the set before the state views are released through StateViewHelper.
		try {
			if (animatorSet != null) {
				animatorSet.end();
			}
			if (stateViewHelper != null) {
				stateViewHelper.clear();
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	/**
	 * 跳转事件处理接口
	 * 
	 * @param action
	 * @param target
	 */
	@Override
	public void onEvent(String action, String target) {
		// play marks the object as controlled, so playAnimation(true) passes its gate even for
		// manual objects. stop and hide block percent sending and cancel the set, whose end the
		// listener then ignores; hide also makes the view invisible.
		try {
			if ("play".equals(action)) {
				isControlPlay = true;
				canSend = true;
				playAnimation(true);
			} else if ("stop".equals(action)) {
				isControlPlay = false;
				canSend = false;
				if (animatorSet != null) {
					animatorSet.cancel();
				}
			} else if ("hide".equals(action)) {
				isControlPlay = false;
				canSend = false;
				setVisibility(View.INVISIBLE);
				if (animatorSet != null) {
					animatorSet.cancel();
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void onFocusChanged(boolean isFocus) {
		// Acts only on a change. Gaining focus shows and auto-plays unbound objects, while bound
		// ones wait for bindAction; losing focus clears mFocus before resetAnimation, so the end()
		// inside it triggers no loop or action.
		try {
			if (isFocus != mFocus)
			{
				if(isFocus)
				{
					mFocus = isFocus;
					if(!hasBoundTargetId())
					{
						setVisibility(View.VISIBLE);
						playAnimation(true);
					}
				}
				else
				{
					mFocus = isFocus;
					resetAnimation();
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	private ObjectEventListener mObjectEventListener;

	// 为每个实例对象添加事件监听
	public void addObjectEventListener(ObjectEventListener objectEventListener) {
		// Holds a single listener, replaced on each call; the end listener calls it once the loops
		// finish on a page or state action.
		mObjectEventListener = objectEventListener;
	}

	// 对象被绑定时
	@Override
	public void bindAction() {
		try {
			// Shown when the bound target triggers; playback still needs focus and either
			// auto-play or an earlier play event.
			setVisibility(View.VISIBLE);
			playAnimation(true);
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	// 对象消除绑定时
	@Override
	public void unbindAction() {
		try {
			setVisibility(View.GONE);
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void setBindTargetObject(BindTargetObject b) {
		// An object with a boundTargetId starts hidden and registers with binder, so bindAction
		// and unbindAction decide its visibility.
		try {
			super.setBindTargetObject(b); // 设置绑定目标
			if (!TextUtils.isEmpty(boundTargetId)) {
				setVisibility(View.GONE);
				binder.bind(object.id, boundTargetId, boundTargetRes);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	/**
	 * 关键帧动画变化，UI及时跟踪更新
	 * 
	 * @see android.animation.ValueAnimator$AnimatorUpdateListener#onAnimationUpdate(android.animation.ValueAnimator)
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		try {
			notifyUIUpdateObserver(); // 同步对象的模糊背景区更新
			// 更新当前组件UI
			invalidate();
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void addUIUpdateObserver(UIUpdateObserver uiUpdateObserver) {
		// Holds one observer; a new one replaces the old.
		mUIUpdateObserver = uiUpdateObserver;
	}

	@Override
	public void removeUIUpdateObserver() {
		mUIUpdateObserver = null;
	}

	@Override
	public void notifyUIUpdateObserver() {
		try {
			if (mUIUpdateObserver != null) {
				mUIUpdateObserver.uiUpdateUpdate();
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void addAnimatorAreaObserver(AnimatorAreaObserver animatorAreaObserver) {
		try {
			// The new observer is told the containerMask setting straight away.
			mAnimatorAreaObserver = animatorAreaObserver;
			notifyAnimatorAreaObserver();
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void removeAnimatorAreaObserver() {
		mAnimatorAreaObserver = null;
	}

	@Override
	public void notifyAnimatorAreaObserver() {
		try {
			if (mAnimatorAreaObserver != null) {
				mAnimatorAreaObserver.animatorAreaUpdate(isContainerMask);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}
	
	@Override
	public void addObserver(SyncObserver obs) {
		try {
			// Duplicates are ignored, so each observer gets an update once.
			if (!syncObservers.contains(obs)) {
				syncObservers.add(obs);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void removeObserver(SyncObserver obs) {
		try {
			syncObservers.remove(obs);
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void notifyObserver(SyncObservable sender, float percent,
			String stateId, boolean reverseDirection, HashMap<String, Object> additional) {
		try {
			// 所有数据同步中心，给所有Object发送百分比
			if (canSend && sender == this) {
				// Only updates this object sends about itself go out, and only while canSend is
				// set.
				for (SyncObserver observer : syncObservers) {
					observer.syncUpdate(sender, percent, stateId, reverseDirection, null);
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}
	
	// Only single taps matter: on a manual object a confirmed tap logs the click and plays with
	// autoPlay false; on any other object it hands over to the application's page long event.
	private void initListener() {
		try {
			gestureDetector = new GestureDetector(this);
			gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

				@Override
				public boolean onDoubleTap(MotionEvent motionevent) {
					return false;
				}

				@Override
				public boolean onDoubleTapEvent(MotionEvent motionevent) {
					return false;
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent motionevent) {
					if (!isManualPlay) {
						MixPlayerApplication.getInstance().startPageLongEvent();
					} else {
						canSend = true;
						Util.saveClickBookLog(NewAnimatorObject.class, object);
						playAnimation(false);
					}
					return false;
				}

			});
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			// 已经弹出横屏目录
			if (MixPlayerApplication.getInstance().hasShowColumnActivity) {
				// While the column activity is showing, touches are refused; otherwise every
				// event, even one that throws, is reported as consumed, so the detector keeps
				// receiving the rest of the gesture.
				return false;
			} else {
				gestureDetector.onTouchEvent(ev);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
		return true;
	}

	private GestureDetector gestureDetector;

	@Override
	public boolean onDown(MotionEvent motionevent) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public String getSyncTargetId() {
		return syncTargetId;
	}
	
	// 目前只考虑永封底和正常数据同步
	@Override
	public void onSyncStateChanged(SyncObject sender, float percent,
			String stateId, boolean reverseDirection, HashMap<String, Object> additional) {
		try {
			// Seeks this object to another object's percent: the percent becomes a segment id and
			// a time into it, and all five animators of that segment are set to that time.
			// Example: with four plain segments, 0.6 maps to segment 2 at 40 percent of its
			// duration.
			if (mFocus && sender != this) {
				int currentAnimationId = getAnimationIdByPercent(percent)[0];
				int currentPlayTime = getAnimationIdByPercent(percent)[1];
				canSend = false; // 人为拖动不需要发送播放百分比
				mCurrentAnimationId = currentAnimationId;
				// Segment s owns child indices 5s to 5s+4.
				for(int index = 0; index < mObjectAnimatorType; index++)
				{
					((ObjectAnimator) animatorSet.getChildAnimations().get(
							mCurrentAnimationId * mObjectAnimatorType + index))
							.setCurrentPlayTime(currentPlayTime);
				}
				invalidate();
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}
	
	/**
	 * 根据对象受动画控制的自身比例，和观察者已经取得的Id，最终拟合出对象自身的百分比
	 * @param animatorId
	 * @param percent
	 * @return
	 */
	private float getPercentByAnimationId(int animatorId, float percent) {
		// Maps a segment id and its fraction to a position from 0 to 1 on the whole path, clamped
		// at both ends. Plain case with four segments: id 2 at 0.5 gives 0.25×2+0.125 = 0.625.
		// Mirrored case with four segments from three frames, each leg worth 0.5: the return leg
		// counts back down, so id 3 at 0.5 gives 0.25 and id 2 at 0.25 gives 0.875.
		float objectPercent = 0;
		try {
			int animatorDetialCount = animatorSet.getChildAnimations().size() / mObjectAnimatorType;
			// With one segment or none, the fraction already is the whole-path percent.
			if(animatorDetialCount <= 1)
			{
				objectPercent = percent;
			}
			else if(isEndToHead)
			{
				int lastAnimatorFrame = (animatorDetialCount + 1 + 1) / 2;
				float everyPercent = 1.0f / (lastAnimatorFrame - 1);
				if(animatorId >= (lastAnimatorFrame - 1))
				{
					objectPercent = ((lastAnimatorFrame - 1 - 1) - (animatorId - (lastAnimatorFrame - 1))) * everyPercent + ((1.0f - percent) * everyPercent);
					if (objectPercent < 0)
					{
						objectPercent = 0;
					}
				}
				else
				{
					objectPercent = animatorId * everyPercent + (everyPercent * percent);	
					if (objectPercent > 1)
					{
						objectPercent = 1;
					}
				}
			}
			else
			{
				float everyPercent = 1.0f / animatorDetialCount;
				objectPercent = animatorId * everyPercent + (everyPercent * percent);
				if (objectPercent > 1)
				{
					objectPercent = 1;
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
		return objectPercent;
	}

	// 目前只考虑永封底和正常数据同步
	private int[] getAnimationIdByPercent(float percent) {
		// Inverse of getPercentByAnimationId: returns the segment id and the milliseconds into it,
		// taking the duration from the first child of that segment's run. Percent at or below 0
		// gives the start. At or above 1 it gives the last segment at full length, or for a
		// mirrored path the first return segment at time 0, the far end. Other mirrored percents
		// land on forward segments only: with three frames, 0.75 gives segment 1 at half its
		// duration.
		int[] indexInfo = new int[2];
		try {
			if (percent <= 0) {
				indexInfo[0] = 0;
				indexInfo[1] = 0;
			} else if (percent >= 1) {
				if (isEndToHead) {
					indexInfo[0] = (mObjectAnimatorCount + 1 + 1) / 2 - 1;
					indexInfo[1] = 0;
				} else {
					indexInfo[0] = mObjectAnimatorCount - 1;
					indexInfo[1] = (int) animatorSet.getChildAnimations()
							.get(indexInfo[0] * mObjectAnimatorType + 0)
							.getDuration();
				}
			} else {
				int animatorDetialCount = mObjectAnimatorCount;
				if(animatorDetialCount <= 1)
				{
					indexInfo[0] = 0;
					indexInfo[1] = (int) (animatorSet.getChildAnimations().get(indexInfo[0] * mObjectAnimatorType + 0).getDuration() * percent);
				}
				else if (isEndToHead) {
					int lastAnimatorFrame = (mObjectAnimatorCount + 1 + 1) / 2;
					float everyPercent = (float) 1 / (lastAnimatorFrame - 1);
					indexInfo[0] = (int) ((percent / everyPercent)); // 帧Id
					percent %= everyPercent;
					indexInfo[1] = (int) (animatorSet.getChildAnimations().get(indexInfo[0] * mObjectAnimatorType + 0).getDuration()
							* (percent / everyPercent));// 对应帧的Animation的时长
				} else {
					float everyPercent = (float) 1 / animatorDetialCount;
					indexInfo[0] = (int) ((percent / everyPercent)); // 帧Id
					// The remainder inside the segment; dividing it by everyPercent gives that
					// segment's fraction.
					percent = percent
							- FloatMath.floor(percent / everyPercent)
							* everyPercent;// 对应帧的已经播放的百分比
					indexInfo[1] = (int) (animatorSet.getChildAnimations().get(indexInfo[0] * mObjectAnimatorType + 0).getDuration()
							* (percent / everyPercent));
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
		return indexInfo;
	}
	
	// One decoded block: left and right are the incoming and outgoing Bézier handles around
	// center; change frames fill only the three points and leave the rest at zero.
	public static class AnimationFrame {
		Point center = new Point();
		Point left = new Point();
		Point right = new Point();
		float zoomRateX; // 宽度缩放比
		float zoomRateY; // 高度缩放比
		float transparency; // 透明度
		float rotated; // 旋转角度
		int interval; // 帧动画间隔
		short motion; // 播放节奏
		boolean isKeyFrame;

		AnimationFrame() {
		}
	}
	
	// Page-swipe hook; it does nothing without a fadeOut mode or when the pixel offset is 0, and
	// otherwise hands fast or slow, reverse, or fade to its helper. Unknown modes are ignored.
	public void transformPage(float positionOffset, float positionOffsetPixels, int id, boolean pageOut) {
		try {
			if(!TextUtils.isEmpty(fadeOut) && !"no".equals(fadeOut) && positionOffsetPixels != 0)
			{
				if("fast".equals(fadeOut) || "slow".equals(fadeOut))
				{
					doFastOrSlow(positionOffsetPixels, id, pageOut);
				}
				else if("reverse".equals(fadeOut))
				{
					doReverse(positionOffsetPixels, id, pageOut);
				}
				else if("fade".equals(fadeOut))
				{
					doFade(positionOffset, positionOffsetPixels, id, pageOut);
				}
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}
	
	// Set to this view by the first addView call; doFade animates it, so fade needs addView to
	// have run.
	private AbsoluteLayout myLayout;
	
	// Moves the view by its AbsoluteLayout x rather than by its translation. Example in fast mode
	// with id 1, content width 1000, mStartX 150, direction 1 and distance 1500: offset 100 with
	// pageOut gives 150 − 150 = 0; without pageOut, offset 0 gives 1650 and offset 1000 gives 150.
	private void doFastOrSlow(float positionOffsetPixels, int id, boolean pageOut)
	{
		float speed = 0;
		if("fast".equals(fadeOut))
		{
			speed = FAST_SPEED;
		}
		else
		{
			speed = SLOW_SPEED;
		}
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) this.getLayoutParams();
		if(id == 1)
		{
			if(pageOut)
			{
				lp.x = (int) (mStartX - positionOffsetPixels * speed * mDirection);
			}
			else
			{
				lp.x = (int) (mStartX + (mDistance - positionOffsetPixels * speed) * mDirection);
			}
		}
		else
		{
			if(pageOut)
			{
				lp.x = (int) (mStartX + (Constant.CONTENT_W - positionOffsetPixels) * speed * mDirection);
			}
			else
			{
				lp.x = (int) (mStartX + ((Constant.CONTENT_W - positionOffsetPixels) * speed - mDistance) * mDirection);
			}
		}
		this.setLayoutParams(lp);
	}
	
	// Moves the layout x by mDistance over one content width of swipe, between mStartX and mEndX.
	// Example: start 150, end 550, direction -1, distance 400 and width 1000 give speed 0.4; with
	// id 1 and offset 500 the outgoing and incoming formulas both give 350, and at offset 1000
	// they give 550 and 150.
	private void doReverse(float positionOffsetPixels, int id, boolean pageOut)
	{
		float speed = 1.0f * mDistance / Constant.CONTENT_W;
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) this.getLayoutParams();
		if(id == 1)
		{
			if(pageOut)
			{
				lp.x = (int) (mStartX - positionOffsetPixels * speed * mDirection);
			}
			else
			{
				lp.x = (int) (mEndX + positionOffsetPixels * speed * mDirection);
			}
		}
		else
		{
			if(pageOut)
			{
				lp.x = (int) (mStartX - (Constant.CONTENT_W - positionOffsetPixels) * speed * mDirection);
			}
			else
			{
				lp.x = (int) (mEndX + (Constant.CONTENT_W - positionOffsetPixels) * speed * mDirection);
			}
		}
		this.setLayoutParams(lp);
	}
	
	// Holds the view's alpha at a value taken from the swipe offset, using a zero-length
	// AlphaAnimation that is kept after it ends. Offsets of 0 or at least 1 are skipped, leaving
	// the last applied alpha in place. id 1 uses the offset when pageOut and its complement
	// otherwise, -1 the reverse, and any other id the offset itself.
	private void doFade(float positionOffset, float positionOffsetPixels, int id, boolean pageOut)
	{
		if(positionOffset >= 1 || positionOffset == 0)
		{
			return;
		}
		float value = positionOffset;
		if(id == 1)
		{
			if(pageOut)
			{
				value = positionOffset;
			}
			else
			{
				value = 1 - positionOffset;
			}
		}
		else if(id == -1)
		{
			if(pageOut)
			{
				value = 1 - positionOffset;
			}
			else
			{
				value = positionOffset;
			}
		}
		try {
			AlphaAnimation alpha = new AlphaAnimation(value, value);
			alpha.setDuration(0);
			alpha.setFillAfter(true);
			myLayout.startAnimation(alpha);
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
        }
	}

}
