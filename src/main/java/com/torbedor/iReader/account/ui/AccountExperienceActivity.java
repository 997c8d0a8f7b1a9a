/*
 * Shows a user's reading statistics as three charts: four bars (books read, books finished,
 * reading days, reading hours), up to five category bubbles, and a curve drawn from
 * expData.curveData. handleMessage drives the screen. Message 6001 stores the ExperienceData,
 * fills the "beat" line and queues 6002, which rebuilds all three charts from that stored data.
 * Message 6003 shows the empty-state labels and clears the charts. Bar heights pass raw counts
 * through tiered piecewise-linear scales that rise steeply for small values and flatten for large
 * ones. The share button posts 6004, which saves a JPEG snapshot of the share layout to the cache
 * directory and hands its path to Share; addTypeViews fills ratios and totalRatio, which the
 * category dialog's adapter reads later.
 */
package com.torbedor.iReader.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.nortetec.smagazine.R;
import com.torbedor.iReader.Platform.Share.MessageReqImage;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.account.BookItemAdapter;
import com.torbedor.iReader.account.ExperienceData;
import com.torbedor.iReader.account.SlideDataListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfo;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;

import logging.LogWriter;
import util.PercentFormat;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * 我的体验页面
 */
public class AccountExperienceActivity extends ActivityBase {

	/** 我击败了xx%的同龄人 */
	private TextView tvBeat;
	/** 无完整读完一本书 */
	private TextView tvNodataRead;
	/** 还没有读过任何一本书不正常,快去看书吧. */
	private TextView tvNodataType;
	/** 还不知道平均每本书阅读时间. */
	private TextView tvNodataTime;
	/**
	 * Title-bar right button; its click posts message 6004 rather than sharing directly.
	 */
	private TitleTextView shareButton;
	/** 用于标题栏样式切换监听 */
	private ThemeRelativeLayout titleLayout;
	/** 阅读数据 */
	private ExpReadRelativeLayout readLayout;
	/** 时间数据 */
	private RelativeLayout timeLayout;
	/** 类型比例图或者最受欢迎类型和平均每本阅读时间 */
	private ExpTypeRelativeLayout typeLayout;
	private LinearLayout btnBack;
	private TitleTextView titleText;
	/**
	 * Set in initLayoutSize and read again by showTypeDetailDialog, so initLayoutSize must run
	 * before any dialog opens.
	 */
	private WindowManager mWindowManager;
	/**
	 * The area captured as the share image in message 6004.
	 */
	private LinearLayout shareLayout;

	/**
	 * Display width in pixels, set once in initLayoutSize; the read and type layouts are squares
	 * of this size and the bubble positions derive from it.
	 */
	private int screenWidth;
	/**
	 * Written by message 6004 before share() runs; share() passes it on as the image path.
	 */
	private String cachePath;

	/** 书籍的比例数组 */
	private float[] ratios;
	/** 比例和 */
	private float totalRatio = 0;

	/**
	 * Set by messages 6001 and 6003 from msg.obj; every chart builder and share() read it, and
	 * share() does nothing while it is still null.
	 */
	private ExperienceData expData;
	long timeStamp;

	/**
	 * Four message codes: 6001 shows data, 6002 redraws the charts, 6003 shows the empty state,
	 * and 6004 snapshots and shares.
	 */
	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 6001: {
			// 显示体验
			tvNodataType.setVisibility(View.GONE);
			tvNodataTime.setVisibility(View.GONE);
			tvNodataRead.setVisibility(View.GONE);

			// The chart builders read this field when 6002 is handled, so it must be stored before
			// that message is queued.
			expData = (ExperienceData) msg.obj;

			tvBeat.setText(APP.getString(R.string.exp_you_beat)
					+ expData.beatPercent
					+ APP.getString(R.string.exp_you_beat_other));
			SpannableStringBuilder builder = new SpannableStringBuilder(
					tvBeat.getText().toString());
			ForegroundColorSpan span = new ForegroundColorSpan(
					Color.parseColor("#009900"));
			// The green span runs from the end of the prefix through the first '%'. In the example
			// that is indices 7 to 10, which covers "85%".
			builder.setSpan(
					span,
					APP.getString(R.string.exp_you_beat).length(),
					tvBeat.getText().toString().indexOf("%") + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
			// The bold span uses the same range, so the number is both green and bold.
			builder.setSpan(
					boldSpan,
					APP.getString(R.string.exp_you_beat).length(),
					tvBeat.getText().toString().indexOf("%") + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvBeat.setText(builder);
			// The charts are built on a later pass of the handler, after this message finishes,
			// rather than inline here.
			handler.sendEmptyMessage(6002);
			break;
		}
		case 6002: {
			// 刷新体验
			addReadViews();
			addTypeViews();
			addTimeViews();
			break;
		}
		// Empty state: the three no-data labels become visible and all chart views are removed.
		// expData is still stored, so sharing stays possible.
		case 6003: {
			// 显示无体验
			tvNodataType.setVisibility(View.VISIBLE);
			tvNodataTime.setVisibility(View.VISIBLE);
			tvNodataRead.setVisibility(View.VISIBLE);

			expData = (ExperienceData) msg.obj;

			tvBeat.setText(APP.getString(R.string.exp_you_have_not_experience));
			removeTypeViews();
			break;
		}
		case 6004: {
			// 分享体验
			Bitmap shareBitmap = null;
			try {
				// The bitmap matches the share layout's current on-screen size; a zero width or
				// height makes Bitmap.createBitmap throw, and createViewBitmap then returns null.
				shareBitmap = createViewBitmap(shareLayout, shareLayout.getWidth(),
						shareLayout.getHeight());
				cachePath = PATH.getCacheDir() + "exp.i";
				// saveBitmap recycles the bitmap in its own finally block; the isRecycled check
				// below keeps this handler from recycling it twice.
				saveBitmap(shareBitmap, cachePath);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (shareBitmap != null && !shareBitmap.isRecycled()) {
					shareBitmap.recycle();
				}
			}
			// Runs whether or not the snapshot succeeded; share() only returns early when expData
			// is null.
			share();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views are looked up first, then listeners and sizes are applied to them,
		// and only then is the data callback registered.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.experience_account);
		findViews();
		initListeners();
		initLayoutSize();
		initData();
	}

	/**
	 * 添加阅读图的view
	 */
	private void addReadViews() {
		// 先删除阅读数据的的view
		removeReadViews();

		// 视图变量
		RectF r1 = null;
		// Bars for books read, books finished, reading days and reading hours, added to readLayout
		// in that order.
		ExperienceRetcView retV1 = null;
		ExperienceRetcView retV2 = null;
		ExperienceRetcView retV3 = null;
		ExperienceRetcView retV4 = null;

		// 绘图参数
		// 图框左边到屏幕左边距离
		int MARGIN_LEFT_LINE = Util.dipToPixel(getApplicationContext(),
				15);
		int MARGIN_TOP_LINE = Util.dipToPixel(getApplicationContext(),
				30);
		// Right-hand gap reserved beside the bar area; the remaining width is split into seven
		// equal columns, and one column is the bar width.
		int BORDER_LINE = Util.dipToPixel(getApplicationContext(), 60);
		int FRAME_COUNT_LINE = 7;// 图框数量
		// These reads use readLayout's laid-out size, which is zero before the first layout pass.
		int height = readLayout.getHeight();
		int left = readLayout.getLeft();
		int right = readLayout.getRight();
		int MARGIN_LEFT = left
				+ Util.dipToPixel(getApplicationContext(), 25);
		// Example at density 3 with left 0 and right 1080: MARGIN_LEFT is 75, and (1080 - 180 -
		// 75) / 7 gives bars about 117.9 px wide.
		float frame = AvatarCallback.divide(right - BORDER_LINE - MARGIN_LEFT,
				FRAME_COUNT_LINE);
		// 阅读小时数,最少为1
		int XPX = (int) (AvatarCallback.divide(
				AvatarCallback.parseRatio(expData.timeSeconds), 3600));
		// The hour label never shows less than 1. Any reading time that truncates to 0 or 1 hour
		// is labelled "1".
		XPX = XPX > 1 ? XPX : 1;
		// Vertical layout: 80dp is removed from the layout height, then one 30dp row at the bottom
		// and another at the top leave HEIGHT_FRAME for the bars. Example: height 1080 at density
		// 3 gives height1 840, HEIGHT_LINE 750 and HEIGHT_FRAME 660.
		int height1 = height - Util.dipToPixel(getApplicationContext(), 80);
		int HEIGHT_ROW = Util.dipToPixel(getApplicationContext(), 30);
		int HEIGHT_LINE = height1 - HEIGHT_ROW;
		int HEIGHT_FRAME = HEIGHT_LINE - HEIGHT_ROW;
		float ScaleNum1 = AvatarCallback.parseRatio(expData.readCount);
		float ScaleNum2 = AvatarCallback.parseRatio(expData.completeCount);
		float ScaleNum3 = AvatarCallback.parseRatio(expData.dayCount);
		float ScaleNum4 = AvatarCallback.parseRatio(expData.timeSeconds);
		float FrameNum = 0.0f, FrameNum1 = 0.0f, FrameNum2 = 0.0f, FrameNum3 = 0.0f;
		FrameNum = getReadHeight(ScaleNum1, HEIGHT_FRAME); // 阅读本书
		FrameNum1 = getReadHeight(ScaleNum2, HEIGHT_FRAME); // 读阅读完成的书
		// The day count uses getTypeHeight's thresholds (83 to 5000), not those of getReadHeight.
		FrameNum2 = getTypeHeight(ScaleNum3, HEIGHT_FRAME); // 阅读天数

		FrameNum3 = getTimeHeight(ScaleNum4, HEIGHT_FRAME); // 阅读时间
		// When the hour value is 1, the time bar gets the fixed height that 3600 seconds would
		// give on the first tier. With HEIGHT_FRAME 660 that is about 1.4 px.
		if (XPX == 1)
			FrameNum3 = AvatarCallback.divide(3600, 499140) * HEIGHT_FRAME
					* (float) 0.3;

		// The top edge is measured down from MARGIN_TOP_LINE. Because MARGIN_TOP_LINE and
		// HEIGHT_ROW are both 30dp, a full bar spans from MARGIN_TOP_LINE to HEIGHT_LINE, and a
		// zero bar has its top equal to its bottom.
		float LINE_Y1 = MARGIN_TOP_LINE + (HEIGHT_FRAME - FrameNum);
		float LINE_Y2 = MARGIN_TOP_LINE + (HEIGHT_FRAME - FrameNum2);
		// LINE_Y3 is the time bar; LINE_Y4 (finished books) goes to r2 and LINE_Y2 (days) goes to
		// r3.
		float LINE_Y3 = MARGIN_TOP_LINE + (HEIGHT_FRAME - FrameNum3);
		float LINE_Y4 = MARGIN_TOP_LINE + (HEIGHT_FRAME - FrameNum1);

		// A count string of exactly "0" forces a zero-height bar, whatever parseRatio returns for
		// it.
		if ("0".equals(expData.completeCount)) {
			LINE_Y4 = MARGIN_TOP_LINE + HEIGHT_FRAME;
		}
		if ("0".equals(expData.dayCount)) {
			LINE_Y2 = MARGIN_TOP_LINE + HEIGHT_FRAME;
		}

		// 画矩形
		r1 = new RectF(MARGIN_LEFT_LINE, LINE_Y1, MARGIN_LEFT_LINE + frame,
				HEIGHT_LINE);

		// All four rectangles share the same horizontal span; only their top edges differ.
		RectF r2 = new RectF(MARGIN_LEFT_LINE, LINE_Y4, MARGIN_LEFT_LINE
				+ frame, HEIGHT_LINE);
		RectF r3 = new RectF(MARGIN_LEFT_LINE, LINE_Y2, MARGIN_LEFT_LINE
				+ frame, HEIGHT_LINE);
		RectF r4 = new RectF(MARGIN_LEFT_LINE, LINE_Y3, MARGIN_LEFT_LINE
				+ frame, HEIGHT_LINE);

		retV1 = new ExperienceRetcView(this, 0xFFEFB95A, APP
				.getString(R.string.exp_read), expData.readCount
				+ " " + APP.getString(R.string.exp_ben), r1);
		
		retV2 = new ExperienceRetcView(this, 0xFF5AEF97, APP
				.getString(R.string.exp_read_complete), expData.completeCount
				+ " " + APP.getString(R.string.exp_ben), r2);
		
		retV3 = new ExperienceRetcView(this, 0xFF5AE8EF, APP
				.getString(R.string.exp_day), expData.dayCount
				+ " " + APP.getString(R.string.exp_one_day), r3);
		
		retV4 = new ExperienceRetcView(this, 0xFFF38680, APP
				.getString(R.string.exp_hour), XPX
				+ " " + APP.getString(R.string.exp_hour), r4);

		// readLayout receives the computed bar width together with the four bar views.
		readLayout.setBarWidth(frame);
		readLayout.addView(retV1);
		readLayout.addView(retV2);
		readLayout.addView(retV3);
		readLayout.addView(retV4);
	}

	/**
	 * 添加饼图类型的view
	 */
	private void addTypeViews() {
		// 先移除类型相关view
		removeTypeCircles();
		// Reset before recomputing; TypeAdapter later reads these fields, so they must describe
		// the same sorted list the dialog shows.
		ratios = null;
		totalRatio = 0;
		// 视图变量
		int width = screenWidth;
		// typeLayout is a screenWidth square (see initLayoutSize), so the height is taken equal to
		// the width.
		int height = screenWidth;
		// 圆的基准半径
		int r = (int) AvatarCallback.divide(width, 6);
		ExperienceCircularView typeView = null;
		ExperienceCircularView typeView1 = null;
		ExperienceCircularView typeView2 = null;
		ExperienceCircularView typeView3 = null;
		ExperienceCircularView typeView4 = null;

		// Zero types leaves ratios empty and adds no bubbles.
		int typeCount = expData.types.size();

		// 排序
		Collections.sort(expData.types);

		// The array is sized after sorting, so ratios[i] lines up with the sorted
		// expData.types.get(i).
		ratios = new float[expData.types.size()];

		for (int i = 0; i < typeCount; i++) {
			ratios[i] = AvatarCallback
					.parseRatio(((BookItemAdapter) expData.types.get(i)).ratio);
			// totalRatio is the sum of all ratios. Each percentage shown is ratios[i] divided by
			// this sum, not the raw ratio.
			this.totalRatio += this.ratios[i];
		}

		float otherRatioSum = 0;
		// With more than five types, the fifth bubble stands for every type from index 4 on.
		// Example: ratios 40,20,15,10,8,7 give otherRatioSum 15 of 100, which is 0.15 passed to
		// PercentFormat.
		if (typeCount > 5) {
			otherRatioSum = totalRatio - this.ratios[0] - this.ratios[1]
					- this.ratios[2] - this.ratios[3];
		}
		// Only indices 0 to 4 produce bubbles; higher indices reach the default branch and are
		// drawn only through the fifth bubble.
		for (int i = 0; i < typeCount; i++) {

			switch (i) {
			// Each case places one bubble at a fixed fraction of the width, and the radius shrinks
			// with index (r minus 2, 7, 13, 19, 22 dp). Example at width 1080 and density 3: r is
			// 180 and the centre bubble sits at (588, 510) with radius 174.
			case 0:
				// 中心
				typeView = new ExperienceCircularView(
						this,
						(int) AvatarCallback.divide(width, 2) + Util.dipToPixel(getApplicationContext(), 16),
						(int) AvatarCallback.divide(height, 2) - Util.dipToPixel(getApplicationContext(), 10),
						r - Util.dipToPixel(getApplicationContext(), 2),
						0xFFFBCD7C, ((BookItemAdapter) expData.types.get(0)).name,
								PercentFormat
										.format(AvatarCallback.divide(
												this.ratios[0], this.totalRatio))
								+ "%");
				typeLayout.addView(typeView);
				break;
			case 1:
				typeView1 = new ExperienceCircularView(
						this,
						(int) AvatarCallback.divide(width, 6) + Util.dipToPixel(getApplicationContext(), 32),
						(int) AvatarCallback.divide(width, 6) + Util.dipToPixel(getApplicationContext(), 25),
						r - Util.dipToPixel(getApplicationContext(), 7),
						0xFFCC93E7, ((BookItemAdapter) expData.types.get(1)).name,
								PercentFormat
										.format(AvatarCallback.divide(
												this.ratios[1], this.totalRatio))
								+ "%");
				// 左上角
				typeLayout.addView(typeView1);
				break;
			// divide(width, 1.5f) puts the centre two-thirds of the way down. At width 1080 and
			// density 3 this is y 681 and x 231.
			case 2:
				typeView2 = new ExperienceCircularView(
						this,
						(int) AvatarCallback.divide(width, 6) + Util.dipToPixel(getApplicationContext(), 17),
						(int) AvatarCallback.divide(width, 1.5f) - Util.dipToPixel(getApplicationContext(), 13),
						r - Util.dipToPixel(getApplicationContext(), 13),
						0xFF8DDE77, ((BookItemAdapter) expData.types.get(2)).name,
								PercentFormat
										.format(AvatarCallback.divide(
												this.ratios[2], this.totalRatio))
								+ "%");
				// 左下角
				typeLayout.addView(typeView2);
				break;
			// Example at 1080 px wide and density 3: x is 900 - 60 = 840, y is 720 + 30 = 750,
			// radius 123.
			case 3:
				typeView3 = new ExperienceCircularView(
						this,
						(int) AvatarCallback.divide(width, 1.2f) - Util.dipToPixel(getApplicationContext(), 20),
						(int) AvatarCallback.divide(width, 1.5f) + Util.dipToPixel(getApplicationContext(), 10),
						r - Util.dipToPixel(getApplicationContext(), 19),
						0xFFF97E78, ((BookItemAdapter) expData.types.get(3)).name,
								PercentFormat
										.format(AvatarCallback.divide(
												this.ratios[3], this.totalRatio))
								+ "%");
				// 右下角
				typeLayout.addView(typeView3);
				break;
			// The fifth bubble shows either the fifth type itself or, with more than five types, a
			// combined entry built from otherRatioSum.
			case 4:
				String typeName = null;
				String typeRatioName = null;
				if (typeCount > 5) {
					typeName = APP
							.getString(R.string.exp_other_classfy);

					typeRatioName = PercentFormat
									.format(AvatarCallback.divide(otherRatioSum,
											this.totalRatio))
							+ "%";
				} else {
					typeName = ((BookItemAdapter) expData.types.get(4)).name;

					typeRatioName = PercentFormat
									.format(AvatarCallback.divide(
											this.ratios[4], this.totalRatio))
							+ "%";
				}
				typeView4 = new ExperienceCircularView(
						this,
						(int) AvatarCallback.divide(width, 1.2f) - Util.dipToPixel(getApplicationContext(), 36),
						(int) AvatarCallback.divide(height, 5),
						r - Util.dipToPixel(getApplicationContext(), 22),
						0xFF7EE5F8, typeName, typeRatioName);
				// Only the combined bubble is highlighted and clickable; its click opens the list
				// of types from index 4 on.
				if(typeCount>5){
					typeView4.highlight();
					typeView4.invalidate();
					typeView4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showTypeDetailDialog();
						}
					});
				}
				// 右上角
				typeLayout.addView(typeView4);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 添加曲线图的view
	 */
	private void addTimeViews() {
		// 先移除时间数据的的view
		removeTimeViews();
		// 绘图参数
		int MARGIN_LEFT_LINE = 0;
		// The curve frame runs from 40dp at the left to 50dp short of the right edge, and from
		// 40dp at the top to 85dp above the bottom.
		int MARGIN_TOP_LINE = 0;
		int BORDER_LINE = 0;
		int FRAME_COUNT_LINE = 0;
		int MARGIN_BOTTOM_LINE = 0; // 底线的y坐标
		// These use timeLayout's laid-out size, so they are zero before layout.
		int width = timeLayout.getWidth();
		int height = timeLayout.getHeight();
		int right = timeLayout.getRight();
		// 图框左边到屏幕左边距离
		MARGIN_LEFT_LINE = Util.dipToPixel(getApplicationContext(), 40);
		// Example: timeLayout 972 px tall at density 3 puts the bottom line at 972 - 255 = 717.
		MARGIN_BOTTOM_LINE = height
				- Util.dipToPixel(getApplicationContext(), 85);
		MARGIN_TOP_LINE = Util.dipToPixel(getApplicationContext(), 40); // 框上边距离画布距离
		BORDER_LINE = Util.dipToPixel(getApplicationContext(), 50);
		// 图框数量
		FRAME_COUNT_LINE = 4;
		// Example with right 1080 at density 3: frameRight is 930, so FrameX = (930 - 120) / 4 =
		// 202.5.
		int frameRight = right - BORDER_LINE;
		int frameTop = MARGIN_TOP_LINE;
		String[] charCount;

		float FrameX = AvatarCallback.divide(frameRight - MARGIN_LEFT_LINE,
				FRAME_COUNT_LINE);
		// The vertical span is split into seven rows. Example: (717 - 120) / 7 is about 85.3 px
		// per row.
		float FrameY = AvatarCallback.divide(MARGIN_BOTTOM_LINE - frameTop, 7);
		// The curve values go to the view unchanged; the view gets the frame geometry along with
		// them.
		charCount = expData.curveData;

		ExperienceCurveView view = new ExperienceCurveView(this, width, height,
				FrameX, FrameY, MARGIN_LEFT_LINE, MARGIN_BOTTOM_LINE, frameRight,
				frameTop, charCount);
		// 添加到time的relativeLayout中
		timeLayout.addView(view);
	}

	/**
	 * Maps a book count onto 0..HEIGHT_FRAME in seven tiers. Up to 27 it is linear to 30% of the
	 * frame, each later tier (79, 227, 508, 959, 100000) interpolates to 60%, 75%, 90%, 95% and
	 * 100%, and anything larger is full height. Negative counts give 0. Example: 50 with frame 300
	 * gives 90 + 300*0.3*23/52, about 129.8.
	 */
	private float getReadHeight(float ScaleNum1, float HEIGHT_FRAME) {
		// 一到七级对应的高度
		float FrameNum = .0f;
		if (ScaleNum1 < 0)
			FrameNum = 0;
		else if (ScaleNum1 <= 27) // 一级
		{
			FrameNum = AvatarCallback.divide(ScaleNum1, 27)
					* HEIGHT_FRAME * (float) 0.3;
		} else if (ScaleNum1 <= 79) // 二级
		{
			// interpolateHeight receives the upper share first and the lower share second.
			FrameNum = interpolateHeight(HEIGHT_FRAME, 0.6f, 0.3f, ScaleNum1, 27, 79);
		} else if (ScaleNum1 <= 227) // 三级
		{
			FrameNum = interpolateHeight(HEIGHT_FRAME, 0.75f, 0.6f, ScaleNum1, 79, 227);
		} else if (ScaleNum1 <= 508) // 四级
		{
			FrameNum = interpolateHeight(HEIGHT_FRAME, 0.9f, 0.75f, ScaleNum1, 227, 508);

		} else if (ScaleNum1 <= 959) // 五级
		{
			FrameNum = interpolateHeight(HEIGHT_FRAME, 0.95f, 0.9f, ScaleNum1, 508, 959);
		}

		else if (ScaleNum1 <= 1000 * 100) // 六级
		{
			FrameNum = interpolateHeight(HEIGHT_FRAME, 1f, 0.95f, ScaleNum1, 959, 1000 * 100);
		} else
			// 七级
			FrameNum = HEIGHT_FRAME;
		return FrameNum;
	}

	/**
	 * Same seven-tier mapping as getReadHeight, with breakpoints 83, 166, 287, 398, 460 and 5000.
	 * Only the reading-day bar uses it.
	 */
	private float getTypeHeight(float ScaleNum1, float HEIGHT_FRAME) {
		float FrameNum = .0f;
		if (ScaleNum1 < 0)
			FrameNum = 0;
		else if (ScaleNum1 <= 83) // 一级
		{
			FrameNum = AvatarCallback.divide(ScaleNum1, 83)
					* HEIGHT_FRAME * (float) 0.3;
		} else if (ScaleNum1 <= 166) // 二级
		{
			FrameNum = interpolateHeight(HEIGHT_FRAME, 0.6f, 0.3f, ScaleNum1, 83, 166);
		} else if (ScaleNum1 <= 287) // 三级
		{
			FrameNum = interpolateHeight(HEIGHT_FRAME, 0.75f, 0.6f, ScaleNum1, 166, 287);
		} else if (ScaleNum1 <= 398) // 四级
		{
			FrameNum = interpolateHeight(HEIGHT_FRAME, 0.9f, 0.75f, ScaleNum1, 287, 398);
		}

		else if (ScaleNum1 <= 460) // 五级
		{
			FrameNum = interpolateHeight(HEIGHT_FRAME, 0.95f, 0.9f, ScaleNum1, 398, 460);

		}

		else if (ScaleNum1 <= 5000) // 六级
		{
			FrameNum = interpolateHeight(HEIGHT_FRAME, 1f, 0.95f, ScaleNum1, 460, 5000);
		} else
			// 七级
			FrameNum = HEIGHT_FRAME;
		return FrameNum;
	}

	/**
	 * Seven-tier mapping for reading time in seconds, with breakpoints 499140, 1488060, 4161960,
	 * 9478440, 202800420 and 2099009940. Tier one reaches 30% of the frame at 499140 seconds, and
	 * anything beyond the last breakpoint is full height.
	 */
	private float getTimeHeight(float ScaleNum1, float HEIGHT_FRAME) {

		float FrameNum = .0f;
		if (ScaleNum1 < 0)
			FrameNum = 0;
		else if (ScaleNum1 <= 499140) // 一级
		{
			FrameNum = AvatarCallback
					.divide(ScaleNum1, 499140)
					* HEIGHT_FRAME * (float) 0.3;
		} else if (ScaleNum1 <= 1488060) // 二级
		{
			FrameNum = interpolateHeight(HEIGHT_FRAME, 0.6f, 0.3f, ScaleNum1, 499140, 1488060);
		} else if (ScaleNum1 <= 4161960) // 三级
		{
			FrameNum = interpolateHeight(HEIGHT_FRAME, 0.75f, 0.6f, ScaleNum1, 1488060,
					4161960);
		} else if (ScaleNum1 <= 9478440) // 四级
		{
			FrameNum = interpolateHeight(HEIGHT_FRAME, 0.9f, 0.75f, ScaleNum1,
					4161960, 9478440);
		}

		else if (ScaleNum1 <= 202800420) // 五级
		{
			FrameNum = interpolateHeight(HEIGHT_FRAME, 0.95f, 0.9f, ScaleNum1, 9478440,
					202800420);
		}

		else if (ScaleNum1 <= 2099009940) // 六级
		{
			FrameNum = interpolateHeight(HEIGHT_FRAME, 1f, 0.95f, ScaleNum1, 202800420,
					2099009940);
		} else
			// 七级
			FrameNum = HEIGHT_FRAME;

		return FrameNum;
	}

	/** 计算插值法修正后的y坐标 */
	private float interpolateHeight(float frameHeight, float coeA, float coeB,
			float s, float a, float b) {
		// Linear interpolation between coeB*frameHeight at s = a and coeA*frameHeight at s = b, so
		// adjoining tiers meet with no jump. Example: frame 300, coeA 0.6, coeB 0.3, s 50, a 27, b
		// 79 gives 90 + 2070/52, about 129.8. If the computation throws, the result stays 0.
		float result = 0;
		try {
			float h1 = coeB * frameHeight;
			float h2 = frameHeight * (coeA - coeB) * (s - a);
			float hs = b - a;
			result = h1 + AvatarCallback.divide(h2, hs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds the share message from beatPercent and the snapshot at cachePath.
	 */
	private void share() {
		if (expData == null) {
			return;
		}
		// The share cache is cleared before a new share is started.
		APP.clearShareCache();
		try {
			// Logs a "share" event whose JSON holds the reading share position; any failure there
			// is ignored and sharing continues.
			JSONObject json = new JSONObject();
			json.put("pos", ShareUtil.getPosReading());
			LogWriter.log("share", json.toString());
		} catch (Exception e) {
		}
		// beatPercent is stored without a percent sign, so one is appended before it goes into the
		// format string.
		String content = String.format(
				getString(R.string.share_sina_exp_mybeat), expData.beatPercent
						+ "%");
		String title = getString(R.string.exp_my_experience);
		// The same text is passed as both content arguments, together with the image type and the
		// snapshot path.
		MessageReqImage shareContent = new MessageReqImage(title, content, content,
				ShareUtil.getPosReading(), ShareUtil.getTypeImage(),
				cachePath);
		Share.getInstance().onShare(this, ShareEnum.NONE, shareContent,
				new ShareStatus());
	}

	/**
	 * 回收Bitmap.
	 */
	private void recycleBitmaps(Bitmap... bmps) {
		// Null entries and bitmaps already recycled are skipped, so passing the same bitmap again
		// is harmless.
		for (int i = 0; i < bmps.length; i++) {
			if (bmps[i] != null && !bmps[i].isRecycled()) {
				bmps[i].recycle();
			}
		}
	}

	/**
	 * 保存Bitmap到指定路径.
	 */
	private void saveBitmap(Bitmap bitmap, String path) {
		// Writes the bitmap as a JPEG at quality 55 and always recycles it in finally; callers
		// must not draw it afterwards. Errors, including running out of memory, are printed and
		// swallowed.
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			if (fos != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 55, fos);
				fos.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Runs even when writing failed, so the bitmap is released on every path.
			recycleBitmaps(bitmap);
		}
	}

	// 获取图片的Bitmap对象.
	private Bitmap createViewBitmap(View v, int w, int h) {
		// Allocates w*h*4 bytes (ARGB_8888); a 1080x3000 snapshot needs about 13 MB. Returns null
		// when allocation fails.
		Bitmap bmp = null;
		try {
			bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			// Lays the view out again at its current bounds before drawing it into the off-screen
			// canvas.
			v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			v.draw(canvas);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bmp;
	}

	/**
	 * Holds one dialog row's two text views in the row's tag, so reused rows skip findViewById.
	 */
	static class ViewHolder {
		TextView tvTypeName;
		TextView tvTypeRatio;
	}

	/**
	 * Opens a bottom dialog listing the types from index 4 on, the ones merged into the combined
	 * bubble. It uses mWindowManager, so initLayoutSize must have run. Lists taller than 70% of
	 * the display are capped at that height; example: a 2000 px display caps the dialog at 1400
	 * px. The dialog spans the full display width and closes on an outside touch.
	 */
	final void showTypeDetailDialog() {
		ArrayList types = new ArrayList();
		for(int i=4; i<expData.types.size(); i++){
			types.add(expData.types.get(i));
		}

		LayoutInflater detailDialogViewInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View detailDialogView = detailDialogViewInflater.inflate(
				R.layout.experience_dialog, null);
		ListView lvTypeDetail = (ListView) detailDialogView
				.findViewById(R.id.lv_type_detail);
		TypeAdapter typeAdapter = new TypeAdapter(getApplication(),types);
		lvTypeDetail.setAdapter(typeAdapter);

		// The height is measured before the dialog exists, by building every row through the
		// adapter.
		int totalListViewHeight = getListViewHeight(lvTypeDetail);
		Dialog detailDialog = new Dialog(this, R.style.experience_Dialog);
		detailDialog.setContentView(detailDialogView);
		Window dialogWindow = detailDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if (totalListViewHeight > (mWindowManager.getDefaultDisplay().getHeight() * 0.7)) {
			lp.height = (int) (mWindowManager.getDefaultDisplay().getHeight() * .7);
		}
		dialogWindow.setLayout(DeviceInfo.getDisplayWidth(), lp.height);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
		detailDialog.setCanceledOnTouchOutside(true);
		detailDialog.show();
	}

	/**
	 * Sums the height of every adapter row, each measured with both measure specs 0 (unspecified),
	 * plus the dividers between rows. Example: three rows of 120 px with 2 px dividers give 364.
	 * With no rows the divider term is multiplied by -1.
	 */
	public int getListViewHeight(ListView listView) {
		int totalHeight = 0;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			totalHeight += listView.getDividerHeight() * (listAdapter.getCount() - 1);
		}
		return totalHeight;
	}

	/**
	 * Adapter over the sublist that starts at type index 4, so row position p is sorted type p +
	 * 4. Its percentages come from the activity's ratios and totalRatio.
	 */
	class TypeAdapter extends BaseAdapter {
		private ArrayList types;
		private Context context;

		public TypeAdapter(Context context, ArrayList types) {
			this.types = types;
			this.context = context;
		}

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public Object getItem(int position) {
			return types.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated once; recycled rows reuse the holder kept in their tag.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.experience_dialog_item, null);
				holder = new ViewHolder();
				holder.tvTypeName = (TextView) convertView
						.findViewById(R.id.tv_type_name);
				holder.tvTypeRatio = (TextView) convertView
						.findViewById(R.id.tv_type_ratio);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BookItemAdapter bia =(BookItemAdapter) types.get(position);
			holder.tvTypeName.setText(bia.name);
			// position + 4 turns the row index back into an index into ratios. Example: row 0
			// shows ratios[4] / totalRatio.
			holder.tvTypeRatio.setText(PercentFormat
					.format(AvatarCallback.divide(ratios[position + 4], totalRatio))
					+ "%");

			return convertView;

		}
	}

	private void initListeners() {
		titleText.setText(APP.getString(R.string.exp_my_experience));
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sharing goes through the handler as message 6004, which saves the snapshot
				// before share() reads cachePath.
				handler.sendEmptyMessage(6004);
			}
		});
	}

	private void initData() {
		// The callback is installed on the shared SlideDataListener before the user is set, so it
		// is already in place when setUser runs.
		SlideDataListener dataListener = SlideDataListener.getInstance();
		dataListener.setCallback(new ExpDataCallback(this));
		dataListener.setUser(
						AccountManager
								.getInstance()
								.getUserName());
	}

	/**
	 * Must run after findViews, since it resizes three of the found layouts. The
	 * LinearLayout.LayoutParams type assumes their parent is a LinearLayout.
	 */
	@SuppressWarnings("deprecation")
	private void initLayoutSize() {
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		readLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
		// The curve area is 90% of the width tall; for example 1080 gives 972.
		timeLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth * 0.9)));
		typeLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));

	}

	/**
	 * 获取控件.
	 */
	private void findViews() {
		// Every view here must exist in experience_account; the casts fix each one's class.
		tvBeat = (TextView) this.findViewById(R.id.tv_beat);
		titleLayout = (ThemeRelativeLayout) this
				.findViewById(R.id.public_title_layout_ID);
		readLayout = (ExpReadRelativeLayout) this
				.findViewById(R.id.rl_read);
		timeLayout = (RelativeLayout) this.findViewById(R.id.rl_time);
		typeLayout = (ExpTypeRelativeLayout) this
				.findViewById(R.id.rl_type);
		tvNodataType = (TextView) this.findViewById(R.id.tv_nodata_type);
		shareLayout = (LinearLayout) this.findViewById(R.id.ll_experience_share);
		tvNodataTime = (TextView) this.findViewById(R.id.tv_nodata_time);
		tvNodataRead = (TextView) this.findViewById(R.id.tv_nodata_read);
		shareButton = (TitleTextView) this
				.findViewById(R.id.public_top_btn_r);
		titleText = (TitleTextView) this
				.findViewById(R.id.public_top_text_Id);
		btnBack = (LinearLayout) this.findViewById(R.id.public_top_left);
		shareButton.setText(APP.getString(R.string.weixin_share_text));

	}

	/**
	 * 移除曲线、饼图和阅读图的所有view
	 */
	private void removeTypeViews() {

		// Clears all three charts, not only the bubbles; message 6003 uses it for the empty state.
		removeTimeViews();

		removeTypeCircles();

		removeReadViews();

	}

	/**
	 * 移除阅读图的view
	 */
	private void removeReadViews() {
		// Matching children are collected first and removed afterwards, because removing by index
		// inside the scan would shift later children and skip some. Children of other classes stay
		// in the layout.
		ArrayList<ExperienceRetcView> readViews = new ArrayList<ExperienceRetcView>();
		for (int i = 0; i < readLayout.getChildCount(); i++) {
			if (readLayout.getChildAt(i) instanceof ExperienceRetcView) {

				ExperienceRetcView evi = (ExperienceRetcView) readLayout.getChildAt(i);
				readViews.add(evi);
			}
		}

		if (readViews.size() > 0) {
			for (int i = 0; i < readViews.size(); i++) {
				readLayout.removeView(readViews.get(i));
			}
		}
	}

	/**
	 * 移除饼图相关view
	 */
	private void removeTypeCircles() {

		// Removes only the bubble views, collected first and removed second for the same
		// index-shifting reason.
		ArrayList<ExperienceCircularView> circleViews = new ArrayList<ExperienceCircularView>();
		for (int i = 0; i < typeLayout.getChildCount(); i++) {
			if (typeLayout.getChildAt(i) instanceof ExperienceCircularView) {

				ExperienceCircularView evi = (ExperienceCircularView) typeLayout.getChildAt(i);
				circleViews.add(evi);
			}
		}

		if (circleViews.size() > 0) {
			for (int i = 0; i < circleViews.size(); i++) {
				typeLayout.removeView(circleViews.get(i));
			}
		}
	}

	/**
	 * 移除曲线相关view
	 */
	private void removeTimeViews() {
		// Removes only curve views, collected first and removed second, so a rebuild never stacks
		// a second curve on the old one.
		ArrayList<ExperienceCurveView> readViews = new ArrayList<ExperienceCurveView>();
		for (int i = 0; i < timeLayout.getChildCount(); i++) {
			if (timeLayout.getChildAt(i) instanceof ExperienceCurveView) {

				ExperienceCurveView evi = (ExperienceCurveView) timeLayout.getChildAt(i);
				readViews.add(evi);
			}
		}

		if (readViews.size() > 0) {
			for (int i = 0; i < readViews.size(); i++) {
				timeLayout.removeView(readViews.get(i));
			}
		}
	}

	/**
	 * Clears the shared listener's callback, which was built around this activity, then finishes
	 * with a slide-right transition.
	 */
	@Override
	public void finish() {
		SlideDataListener.getInstance().setCallback(null);
		super.finish();
		ActivityAnimUtil.overridePendingTransition(this, R.anim.push_right_in,
				R.anim.push_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
