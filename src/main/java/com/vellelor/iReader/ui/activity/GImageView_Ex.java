/*
 * Plays a short entrance or exit animation on an image view and paints a fixed opaque color under
 * everything it draws. playAnimation builds an AnimationSet for type 1 or 2 and starts or stops a
 * frame-animated background to match. It then runs the set for 500 ms with a decelerate
 * interpolator and a listener built with this view.
 */
package com.vellelor.iReader.ui.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.nortetec.smagazine.R;

import plugin.PluginResources;
import res.ResourceHolder;

public class GImageView_Ex extends ImageView {
	 // 定义动画效果
	int animationType;
	 
	private Animation.AnimationListener animationListener = new GImageAnimationListener(this);
	  
	public GImageView_Ex(Context context) {
		super(context);
	}
	
	public GImageView_Ex(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GImageView_Ex(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	  /**
	   * Type 1 fades in from 0 to 1 while growing from half size, pivoting at the top center. Type
	   * 2 fades to half opacity and also shrinks toward the top center, unless the background is
	   * frame-animated, in which case that animation is stopped instead. Any other type stores the
	   * value and plays nothing.
	   */
	  public void playAnimation(int type) {
		  animationType=type;
			Animation aniAlp = null;
			Animation aniSca = null;
			AnimationSet aniSet=null;
			Drawable mDrawable = this.getBackground();
			switch (animationType) {
			case 1:// 第一次显示动画
				// 创建一个AlphaAnimation对象，参数从０到１
				aniAlp = new AlphaAnimation(0, 1);
				// 开始播放帧动画
				if (mDrawable instanceof AnimationDrawable) {
					((AnimationDrawable) mDrawable).start();
				}
				aniSca = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0);
				// true makes the children share the interpolator set on the whole set below.
				aniSet = new AnimationSet(true);
				aniSet.addAnimation(aniAlp);
				aniSet.addAnimation(aniSca);
				break;
			case 2:// 最后隐藏消息
				aniSet = new AnimationSet(true);
				aniAlp = new AlphaAnimation(1, 0.5f);
				if (mDrawable instanceof AnimationDrawable) {
					((AnimationDrawable) mDrawable).stop();
				} else {
					aniSca = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0);
					aniSet.addAnimation(aniSca);
				}
				aniSet.addAnimation(aniAlp);
				break;
			default:
				break;
			}
			if (aniSet!=null){
				aniSet.setDuration(500);
				// 指定一个动画效果
				PluginResources.AnimationResource animResource=ResourceHolder.anim;
				aniSet.setInterpolator(this.getContext(), R.anim.interpolator_decelerate);
				// 为该动画其添加监听器 
				aniSet.setAnimationListener(animationListener);
				    
				// 为图片显示其设置动画效果
				this.startAnimation(aniSet);
			}
	  }
	  
		/**
		 * Filling first means transparent parts of the background and image show this color rather
		 * than whatever lies behind the view.
		 */
		@Override
		public void draw(Canvas canvas) {
			canvas.drawColor(0xfff7f7f7);//显示背景色, 覆盖默认背景
			super .draw(canvas );
		
		}
	  
}
