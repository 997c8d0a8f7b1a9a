package com.nordavex.mixobserver.object;

/**
 * 动画路径上的一个点。mOperation 说明从上一个点到达本点的方式：MOVE 直接跳到本点，LINE 直线，
 * CURVE 以 mControl0、mControl1 为控制点的三次贝塞尔曲线（NewAnimatorObject.PathEvaluator 按此取值）。
 */
public class PathPoint {

	public static final int MOVE = 0;
	public static final int LINE = 1;
	public static final int CURVE = 2;

	public float mX, mY;
	public float mControl0X, mControl0Y;
	public float mControl1X, mControl1Y;
	public int mOperation;

	private PathPoint(int operation, float x, float y) {
		mOperation = operation;
		mX = x;
		mY = y;
	}

	private PathPoint(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
		mControl0X = c0X;
		mControl0Y = c0Y;
		mControl1X = c1X;
		mControl1Y = c1Y;
		mX = x;
		mY = y;
		mOperation = CURVE;
	}

	public static PathPoint moveTo(float x, float y) {
		return new PathPoint(MOVE, x, y);
	}

	public static PathPoint lineTo(float x, float y) {
		return new PathPoint(LINE, x, y);
	}

	public static PathPoint curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
		return new PathPoint(c0X, c0Y, c1X, c1Y, x, y);
	}
}
