package com.nordavex.mixobserver.object;

import java.util.ArrayList;

/**
 * 按顺序记录的动画路径点，供 ObjectAnimator.ofObject 逐段插值。
 */
public class AnimatorPath {

	private ArrayList<PathPoint> mPoints = new ArrayList<PathPoint>();

	public void moveTo(float x, float y) {
		mPoints.add(PathPoint.moveTo(x, y));
	}

	public void lineTo(float x, float y) {
		mPoints.add(PathPoint.lineTo(x, y));
	}

	public void curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
		mPoints.add(PathPoint.curveTo(c0X, c0Y, c1X, c1Y, x, y));
	}

	public ArrayList<PathPoint> getPoints() {
		return mPoints;
	}
}
