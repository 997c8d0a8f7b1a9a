/*
 * Draws text-selection handles, highlight underlines, search-keyword boxes, note bubbles and
 * turn-page zones for a reader page, and reports selection changes to a Handler. Callers push
 * positions in first: setPoints stores the start and end points, touch point, handle line lengths,
 * show flags and orientation, then posts message 7007 so the receiver repaints. drawHand later
 * reads those same fields to draw the handles. The Paints, the select color and the brightness
 * percent are static, so every instance shares them and each new constructor replaces the paints.
 * Colors pass through changeColorByLight, which keeps hue and saturation and sets brightness from
 * that shared percent.
 */
package com.torbedor.iReader.JNI.highlight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextPaint;

import store.BookCacheManager;
import com.torbedor.iReader.DB.SPHelper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfo;
import com.torbedor.iReader.read.Core.Class.DoublePointF;
import com.torbedor.iReader.tools.ActivityAnimUtil;

import imagecache.BitmapLoader;

import res.ResourceHolder;

import appcontext.AppContextHolder;

public class HighLighter
{
    public enum SelectMode
    {
        line, rect
    }

    /**
     * Starts in line mode; showHighLightView resets it to line each time a selection begins.
     */
    private SelectMode mSelectMode = SelectMode.line;

    // 常量类型
    public static final int MARK_TYPE_SELECT = -1;
    // 常量区域
    public static final int MARK_LINE_START = 1;
    public static final int MARK_LINE_MIDDLE = 2;
    public static final int MARK_LINE_END = 4;

    // 常量位置
    public static final int SHOW_FLAG_BEGIN = 0x01;
    public static final int SHOW_FLAG_END = 0x02;

    // 常量值
    public static final int HIGHLIGHT_COLOR = 0x552E4F51;
    /**
     * Base select color before brightness shading; it is static so setColorLightPercent can
     * restore it without an instance.
     */
    private static int mSelectColor;
    public static final int LINE_COLOR_ORANGE = 0xFFFF7200;
    public static final int LINE_COLOR_GREEN = 0xFF56BB36;
    public static final int LINE_COLOR_PURPLE = 0xFFA45FDF;
    public static final int LINE_COLOR_BLUE = 0xFF42A9F1;
    /**
     * When above 0 it replaces the HSV brightness of the select, underline and bubble colors; 0 or
     * less leaves them unchanged.
     */
    private static float mColorLightPercent;
    
    
    public static final int SEARCH_KEYWORDS_COLOR = 0xFFFFA200;
    public static final int HIGHLIGHT_MARKLINE_COLOR = 0xFFFF7800;
    public static final int HIGHLIGHT_MARKLINE_WIDTH = 2;

    public static final int SEARCH_KEYWORDS_ROUND = 3;
    public static final int RADIUS = 4;
   

    // 常量
    public static final int BOUND_CAN_PINCH_IMG = 3;

    /**
     * These are null until the first constructor runs, which is why the static color setters check
     * the select paint for null.
     */
    private static Paint mPaintHighlight;
    private static Paint mPaintSearchKeyWords;
    private static Paint mPaintHighlightRemark;
    private static Paint mPaintHighlightSelect;
    private float mRadius;

    /**
     * Selection start and end in view coordinates; setPoints changes this object in place and
     * sends the same object in its message.
     */
    private DoublePointF mTwoPointF;
    private int mShowFlag;
    /**
     * Last highlight color looked up by id, kept across calls so a failed lookup reuses the
     * previous color; at 0 it falls to the orange default.
     */
    private int mActionColor;

    private Handler mHandler;// 重绘消息  
	
    private Picture mPicture;
    private PointF mTouchPointF;// 根据当前的touch点

    /**
     * The prev/next zones stay null until setHighlightTurnPagePoints builds them.
     */
    private RectF mTurnPageAreaPrev;// 荧光笔点击弹动翻页，前一页区域
    private RectF mTurnPageAreaNext;// 荧光笔点击弹动翻页，后一页区域
    private DoublePointF mTurnPagePoints;// 各页区域用，文字起止点
    private RectF mTurnPageAreaAnim;// 荧光笔点击弹动翻页，翻页动画区域
    /**
     * One tenth of the display width, for example 1080 pixels gives 108.
     */
    private int mTurnPageAreaWidth;// 翻页区宽度
    
    private boolean mIsVerticalLayout;
    
    private Drawable mMarkDrawableOrange;// 弹动气泡
    private Drawable mMarkDrawableGreen;// 弹动气泡
    private Drawable mMarkDrawableBlue;// 弹动气泡
    private Drawable mMarkDrawablePurple;// 弹动气泡
    
    private GradientDrawable mMarkBgDrawableOrange;// 弹动气泡背景
    private GradientDrawable mMarkBgDrawableGreen;// 弹动气泡背景
    private GradientDrawable mMarkBgDrawableBlue;// 弹动气泡背景
    private GradientDrawable mMarkBgDrawablePurple;// 弹动气泡背景
    
    /**
     * Handle line lengths in pixels, set by setPoints and read by drawHand and drawHandVertical.
     */
    private float mLineTopH;// 上下游标线长度
    private float mLineBomH;
    
    private int mRoundSearchKeyWords;// 关键字圆角
    private int dip50,dip20,dip30,dip10,sp12;
    
    private TextPaint textPaint;
    /**
     * 构造函数
     * 
     * @param handler
     */
    public HighLighter(Handler handler)
    {
    	dip50 = ActivityAnimUtil.dipToPixel(APP.getAppContext(), 50);
        dip30 = ActivityAnimUtil.dipToPixel(APP.getAppContext(), 30);
        dip20 = ActivityAnimUtil.dipToPixel(APP.getAppContext(), 20);
        dip10 = ActivityAnimUtil.dipToPixel(APP.getAppContext(), 10);
        sp12 = ActivityAnimUtil.spToPixel(APP.getAppContext(), 12);
        textPaint = new TextPaint();
        
        int pixel = ActivityAnimUtil.dipToPixelSize(APP.getAppContext(), HIGHLIGHT_MARKLINE_WIDTH);
        mRadius = ActivityAnimUtil.dipToPixelSize(APP.getAppContext(), RADIUS);
        // 标注画笔
        mPaintHighlight = new Paint();
        mPaintHighlight.setColor(HIGHLIGHT_COLOR);
        // 搜索关键字
        mPaintSearchKeyWords = new Paint();
        mPaintSearchKeyWords.setColor(SEARCH_KEYWORDS_COLOR);
        // 标注线笔
        mPaintHighlightRemark = new Paint();
        mPaintHighlightRemark.setColor(HIGHLIGHT_MARKLINE_COLOR);
        mPaintHighlightRemark.setStrokeWidth(pixel);

        // 选择标注文本画笔
        mPaintHighlightSelect = new Paint();
        mPaintHighlightSelect.setStrokeWidth(pixel);
        // Must run after mPaintHighlightSelect is created, because the color setter skips a null
        // paint. The saved "HighlightColor" preference is used, defaulting to orange.
        setSelectColor(SPHelper.getInstance().getInt("HighlightColor", LINE_COLOR_ORANGE));
        // 翻页区域宽度
        mTurnPageAreaWidth = DeviceInfo.getDisplayWidth() / 10;
       
        // 气泡资源
        mRoundSearchKeyWords = ActivityAnimUtil.dipToPixelSize(APP.getAppContext(), SEARCH_KEYWORDS_ROUND);
        mMarkDrawableOrange = APP.getAppResources().getDrawable(ResourceHolder.drawableRes.shape_mark_orange);
        mMarkDrawableGreen = APP.getAppResources().getDrawable(ResourceHolder.drawableRes.shape_mark_green);
        mMarkDrawableBlue = APP.getAppResources().getDrawable(ResourceHolder.drawableRes.shape_mark_blue);
        mMarkDrawablePurple = APP.getAppResources().getDrawable(ResourceHolder.drawableRes.shape_mark_purple);
        // Each mark drawable must be a LayerDrawable with a GradientDrawable layer under
        // shape_mark_color, or the cast throws. That inner layer is recolored in
        // drawActionTrigger.
        mMarkBgDrawableOrange = (GradientDrawable) (((LayerDrawable) mMarkDrawableOrange)
                .findDrawableByLayerId(ResourceHolder.idRes.shape_mark_color));
        mMarkBgDrawableGreen = (GradientDrawable) (((LayerDrawable) mMarkDrawableGreen)
                .findDrawableByLayerId(ResourceHolder.idRes.shape_mark_color));
        mMarkBgDrawableBlue = (GradientDrawable) (((LayerDrawable) mMarkDrawableBlue)
                .findDrawableByLayerId(ResourceHolder.idRes.shape_mark_color));
        mMarkBgDrawablePurple = (GradientDrawable) (((LayerDrawable) mMarkDrawablePurple)
                .findDrawableByLayerId(ResourceHolder.idRes.shape_mark_color));
        mHandler = handler;
        mTwoPointF = new DoublePointF();// 图形位置
        // Empty until something records into it; drawPicture plays back whatever was last
        // recorded.
        mPicture = new Picture();
        mTouchPointF = new PointF();
        
        mTurnPageAreaAnim = new RectF();
        
        mIsVerticalLayout = false;
    }

    public Picture  getPicture()
    {
        return mPicture;
    }
    
    public void clearPicture()
    {
        // Recording with nothing drawn replaces the content with an empty 0x0 picture, so
        // drawPicture then draws nothing.
        mPicture.beginRecording(0, 0);
        mPicture.endRecording();
    }
    
    public DoublePointF getTwoPointF()
    {
        return mTwoPointF;
    }

    public PointF getTouchPointF()
    {
        return mTouchPointF;
    }
    
    public RectF getTurnPageAreaPrev()
    {
        return mTurnPageAreaPrev;
    }

    public RectF getTurnPageAreaNext()
    {
        return mTurnPageAreaNext;
    }

    public float getLineH(boolean isTop)
    {
    	return isTop ? mLineTopH : mLineBomH;
    }
    
    public void setDrawVisibility(boolean visibility)
    {
        Message msg = new Message();
    	msg.what = 7009;
    	// The visibility flag travels as arg1: 1 for visible, 0 for hidden.
    	msg.arg1 = visibility ? 1 : 0;
        mHandler.sendMessage(msg);
    }

    /**
     * 返回关系为在view的坐标系
     * 
     * @param lineTopH 上游标线长度
     * @param lineBomH 下游标线长度
     * @param x 开始点x;
     * @param y 开始点y;
     * @param x2 结束点x;
     * @param y2 结束点y;
     * @param x3 游标显示点x;
     * @param y3 游标显示点y;
     * @param showFlag
     *            决定是否绘制开始、结束的位置
     * @param isVertical
     */
    public void setPoints(float lineTopH, float lineBomH, float x, float y, 
    		float x2, float y2, float x3, float y3, int showFlag, boolean isVertical)
    {
    	mLineTopH = lineTopH;
    	mLineBomH = lineBomH;
        mTwoPointF.start.x = x;
        mTwoPointF.start.y = y;
        mTwoPointF.end.x = x2;
        mTwoPointF.end.y = y2;
        mTouchPointF.x = x3;
        mTouchPointF.y = y3;
        mShowFlag = showFlag;
        mIsVerticalLayout = isVertical;
        // All fields are stored before posting, so the receiver sees the new values. msg.obj is
        // the shared mTwoPointF rather than a copy, so a later setPoints also changes what a
        // pending message carries.
        Message msg = mHandler.obtainMessage();
        msg.what = 7007;
        msg.obj = mTwoPointF;
        msg.arg1 = showFlag;
        mHandler.sendMessage(msg);

    }

    public void setHighlightTurnPagePoints(float x, float y, float x2, float y2)
    {
        // 当前页翻页区域
        mTurnPagePoints = new DoublePointF();
        mTurnPagePoints.start.x = x;
        mTurnPagePoints.start.y = y;
        mTurnPagePoints.end.x = x2;
        mTurnPagePoints.end.y = y2;
        if (!AppContextHolder.getInstance().getConfig().verticalLayout)
        {
            // Horizontal: with w = 108 and start (200, 300), prev is (0, 0, 254, 354). The next
            // zone runs from w/2 before the end point to 2w past it in both axes.
            mTurnPageAreaPrev = new RectF(0, 0, x + mTurnPageAreaWidth / 2, y + mTurnPageAreaWidth / 2);
            mTurnPageAreaNext = new RectF(x2 - mTurnPageAreaWidth / 2, y2 - mTurnPageAreaWidth / 2, x2 + 2
                    * mTurnPageAreaWidth, y2 + 2 * mTurnPageAreaWidth);
        } else
        {
            // Vertical: prev is the w/2-wide strip left of the start x, from the top to w/2 below
            // the start y. Next is the w/2-wide strip right of the end x, from w/2 above to 2w
            // below the end y.
            mTurnPageAreaPrev = new RectF(x - mTurnPageAreaWidth / 2, 0, x, y + mTurnPageAreaWidth / 2);
            mTurnPageAreaNext = new RectF(x2, y2 - mTurnPageAreaWidth / 2, x2 + mTurnPageAreaWidth / 2, y2 + 2
                    * mTurnPageAreaWidth);
        }
    }

    public void showHighLightView()
    {
        mSelectMode = SelectMode.line;
		// A 30 ms vibration marks the start of a selection before message 8000 is posted.
		Vibrator vibrator = (Vibrator) APP.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(30);
        mHandler.sendEmptyMessage(8000);
    }

    public void hideHighLightView()
    {
        mHandler.sendEmptyMessage(8001);
    }

    public void requestRefreshView()
    {
        mHandler.sendEmptyMessage(7008);
    }

    /**
     * @return the mSelectMode
     */
    public SelectMode getSelectMode()
    {
        return mSelectMode;
    }

    /**
     * @param selectMode
     *            the mSelectMode to set
     */
    public void setSelectMode(SelectMode selectMode)
    {
        mSelectMode = selectMode;
    }

    public void setSelectColor(int color)
    {
        HighLighter.mSelectColor = color;
        // Stores the raw color, then shades the select paint with the current brightness percent.
        setPaintColorByLight(mPaintHighlightSelect, mSelectColor, mColorLightPercent);
    }
    
    /**
     * 高亮区域设置颜色
     * @param lightPercent
     */
    public static void setColorLightPercent(float lightPercent)
    {
    	// A positive percent reshades the select paint starting from its current color, which only
    	// loses brightness since hue and saturation are kept. Zero or less restores the raw
    	// mSelectColor. Both paths tolerate the paint not existing yet.
    	HighLighter.mColorLightPercent = lightPercent;
    	if(lightPercent > 0)
    		setPaintColorByLight(mPaintHighlightSelect, lightPercent);
    	else if(mPaintHighlightSelect != null)
    		mPaintHighlightSelect.setColor(mSelectColor);
    }
    
    public void drawBeforeRend(Canvas canvas, int type, long type2, RectF rc, int flagAttr)
    {
    	if ( canvas != null && rc != null )
    	{
    		// Type -1 (selection) draws nothing here, 2 fills an annotation rect, -2 draws a
    		// rounded keyword box, and any other type is ignored.
    		switch (type)
    		{
    		case MARK_TYPE_SELECT:
    			// 选择
    			break;
    		case 2:
                // 标注
                canvas.drawRect(rc, mPaintHighlight);
                break;
    		case -2:
                // 查找关键字
                canvas.drawRoundRect(new RectF(rc), mRoundSearchKeyWords, mRoundSearchKeyWords,
                        mPaintSearchKeyWords);
                break;
    		}
    	}
    }
    
    /**
     * 绘制标注线
     * @param canvas
     * @param type
     * @param id
     * @param rc
     * @param flagAttr
     */
    public void drawAfterRend(Canvas canvas, int type, long id, RectF rc, int flagAttr)
    {
    	if ( canvas != null && rc != null )
    	{
    		// Types 0 and 1 underline the range along rc.bottom.
    		switch (type)
    		{
    		case 0:
    		case 1:
                // 标注线
                BookHighLight hightlight = BookCacheManager.getInstance().getHighLight(id);
                if ( hightlight != null )
                {
                	mActionColor = hightlight.color;
                	setPaintColorByLight(mPaintHighlightRemark, hightlight.color, mColorLightPercent);
                }

                canvas.drawLine(rc.left, rc.bottom, rc.right, rc.bottom, mPaintHighlightRemark);
    			break;
    		}
    	}
    }
    
    /**
     * drawActionTrigger
     * @param canvas
     * @param type
     * @param id
     * @param rc
     */
    public void drawActionTrigger(Canvas canvas, int type, long id, RectF rc)
    {
    	if ( canvas != null && rc != null )
    	{
    		// A found highlight updates mActionColor; otherwise the bubble uses the color from the
    		// previous call.
    		BookHighLight hightlight = BookCacheManager.getInstance().getHighLight(id);
            if ( hightlight != null )
            	mActionColor = hightlight.color;
            
            Drawable drawable;
    		
            // 按标注颜色选择气泡
            switch (mActionColor)
            {
            case LINE_COLOR_ORANGE:
            	drawable = mMarkDrawableOrange;
            	setDrawableColorByLight(mMarkBgDrawableOrange, LINE_COLOR_ORANGE, mColorLightPercent);
            	break;
            case LINE_COLOR_GREEN:
            	drawable = mMarkDrawableGreen;
            	setDrawableColorByLight(mMarkBgDrawableGreen, LINE_COLOR_GREEN, mColorLightPercent);
            	break;
            case LINE_COLOR_PURPLE:
            	drawable = mMarkDrawablePurple;
            	setDrawableColorByLight(mMarkBgDrawablePurple, LINE_COLOR_PURPLE, mColorLightPercent);
            	break;
            case LINE_COLOR_BLUE:
            	drawable = mMarkDrawableBlue;
            	setDrawableColorByLight(mMarkBgDrawableBlue, LINE_COLOR_BLUE, mColorLightPercent);
            	break;
            default:
            	drawable = mMarkDrawableOrange;
            	setDrawableColorByLight(mMarkBgDrawableOrange, LINE_COLOR_ORANGE, mColorLightPercent);
            	break;
            }
           
            // Float bounds are truncated to ints, so fractional edges are dropped rather than
            // rounded.
            drawable.setBounds((int)rc.left, (int)rc.top, (int)rc.right, (int)rc.bottom);
            drawable.draw(canvas);
    	}
    }
    
    /**
     * 活动的图片效果
     * @param canvas
     * @param drawRc
     */
    public void drawActiveImageEffect(Canvas canvas, RectF drawRc)
    {
    	if ( canvas != null && drawRc != null )
    	{
            Bitmap board = BitmapLoader.getInstance().getBitmap(APP.getAppContext(), ResourceHolder.drawableRes.video_in_book_board);
            NinePatch patch = new NinePatch(board, board.getNinePatchChunk(), null);
            // The frame is drawn 3 pixels beyond each edge of drawRc so it surrounds the image
            // instead of covering it.
            patch.draw(canvas, new Rect((int) drawRc.left - 3, (int) drawRc.top - 3, (int) drawRc.right + 3, (int) drawRc.bottom + 3));
    	}
    }
    
    /**
     * 画廊图片效果
     * @param canvas
     * @param drawRc
     * @param index
     * @param total
     */
    public void drawGalleryImageEffect(Canvas canvas, RectF drawRc, int index, int total)
    {
        textPaint.setAntiAlias(true);//设置画笔的锯齿效果
        
        textPaint.setColor(0x55000000);
        // The badge is a translucent dark rounded rect 40dp wide and 20dp tall, inset 10dp from
        // the bottom-left corner. Its centre is at left + 30dp and bottom - 20dp.
        canvas.drawRoundRect(new RectF(drawRc.left + dip10, drawRc.bottom - dip30, drawRc.left + dip50, drawRc.bottom - dip10), dip10, dip10, textPaint);
        
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(sp12);
        // Indexes are zero-based, so index 0 with total 5 shows "1 / 5".
        String txt = (index + 1) + " / " + total;
        float widths[] = new float[txt.length()];
        textPaint.getTextWidths(txt, widths);
        float textWidth = 0f;
        // Text width is the sum of per-character widths, used to centre the label on left + 30dp.
        for (float width : widths)
        {
        	textWidth += width;
        }
        
        float fontHeight = textPaint.descent() + Math.abs(textPaint.ascent()); 
        // The baseline is placed so the text block, ascent plus descent tall, is centred
        // vertically on bottom - 20dp.
        canvas.drawText(txt, drawRc.left + dip30  - textWidth / 2f, drawRc.bottom - dip20 - fontHeight / 2f + Math.abs(textPaint.ascent()), textPaint);
    }
    
    public void drawSelectRend(Canvas canvas, RectF rc, int flagAttr)
    {
    	if ( canvas != null && rc != null && mSelectMode != null )
    	{
    		// Line mode underlines with the select color; rect mode fills with the same
    		// translucent color used for annotations.
    		switch (mSelectMode)
            {
            case line:
                // 直线 对于选择本来时一行的，只画下划线，对于选择标注含义的就绘制长方形
                canvas.drawLine(rc.left, rc.bottom, rc.right, rc.bottom, mPaintHighlightSelect);
                break;
            case rect:
                // 填充
                canvas.drawRect(rc, mPaintHighlight);
                break;
    		}
    	}
    }
    
    public void drawHandVertical(Canvas canvas)
    {
        float startX = mTwoPointF.start.x;
        float startY = mTwoPointF.start.y;
        float endX = mTwoPointF.end.x;
        float endY = mTwoPointF.end.y;
        boolean bShowStart = (mShowFlag & SHOW_FLAG_BEGIN) == SHOW_FLAG_BEGIN;
        boolean bShowEnd = (mShowFlag & SHOW_FLAG_END) == SHOW_FLAG_END;
        // Vertical layout turns the handles sideways. In rect mode the start dot sits one radius
        // right of the start point with a line running left by mLineTopH, and the end dot sits one
        // radius left of the end with a line running right by mLineBomH.
        if (mSelectMode == SelectMode.rect)
        {
            if (bShowStart)
            {
                canvas.drawCircle(startX + mRadius, startY, mRadius, mPaintHighlightSelect);
                canvas.drawLine(startX, startY, startX - mLineTopH, startY, mPaintHighlightSelect);
            }
            if (bShowEnd)
            {
                canvas.drawCircle(endX - mRadius, endY, mRadius, mPaintHighlightSelect);
                canvas.drawLine(endX, endY, endX + mLineBomH, endY, mPaintHighlightSelect);
            }
        } else
        {
            // In line mode only dots are drawn: the start dot shifted left by mLineTopH and the
            // end dot on the end point.
            if (bShowStart)
            {
                canvas.drawCircle(startX - mLineTopH, startY, mRadius, mPaintHighlightSelect);
            }
            if (bShowEnd)
            {
                canvas.drawCircle(endX, endY, mRadius, mPaintHighlightSelect);
            }
        }
    }
    
    public void drawHand(Canvas canvas)
    {
    	if(mIsVerticalLayout)
    	{
    		drawHandVertical(canvas);
    	}
    	else
    	{
	        boolean bShowStart = (mShowFlag & SHOW_FLAG_BEGIN) == SHOW_FLAG_BEGIN;
	        boolean bShowEnd = (mShowFlag & SHOW_FLAG_END) == SHOW_FLAG_END;
	        float startX = mTwoPointF.start.x;
	        float startY = mTwoPointF.start.y;
	        float endX = mTwoPointF.end.x;
	        float endY = mTwoPointF.end.y;
	        // Rect mode, horizontal: the start dot sits one radius above the start with a line
	        // down by mLineTopH, and the end dot sits one radius below the end with a line up by
	        // mLineBomH.
	        if (mSelectMode == SelectMode.rect)
	        {
	            if (bShowStart)
	            {
	                canvas.drawCircle(startX, startY - mRadius, mRadius, mPaintHighlightSelect);
	                canvas.drawLine(startX, startY, startX, startY + mLineTopH, mPaintHighlightSelect);
	            }
	            if (bShowEnd)
	            {
	                canvas.drawCircle(endX, endY + mRadius, mRadius, mPaintHighlightSelect);
	                canvas.drawLine(endX, endY, endX, endY - mLineBomH, mPaintHighlightSelect);
	            }
	        } else
	        {
	            // Line mode, horizontal: the start dot is moved down by mLineTopH and the end dot
	            // sits on the end point.
	            if (bShowStart)
	            {
	                canvas.drawCircle(startX, startY + mLineTopH, mRadius, mPaintHighlightSelect);
	            }
	            if (bShowEnd)
	            {
	                canvas.drawCircle(endX, endY, mRadius, mPaintHighlightSelect);
	            }
	        }
    	}
    }
    
    /**
     * drawPicture
     * @param canvas
     */
    public void drawPicture(Canvas canvas)
    {
    	if(mPicture != null)
    	{
    		// save and restore wrap the playback so state changes recorded in the picture do not
    		// stay on the caller's canvas.
    		canvas.save();
            mPicture.draw(canvas);
            canvas.restore();
    	}
    }
    
    /**
     * 绘制翻页区域
     * @param canvas
     */
    public void drawTurnPageArea(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setColor(0x11FF0000);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        
        // Zones are drawn in translucent red only after setHighlightTurnPagePoints has run.
        if(mTurnPagePoints != null)
        {
            canvas.save();
            canvas.drawRect(mTurnPageAreaPrev, paint);
            canvas.restore();

            canvas.save();
            canvas.drawRect(mTurnPageAreaNext, paint);
            canvas.restore();
        }
    }
    /**
     * 翻页区域动画
     * @param canvas
     * @param isPrev
     * @param rate
     */
    public void drawTurnPageAreaAnim(Canvas canvas, boolean isPrev, float rate){
        Paint paint = new Paint();
        paint.setColor(0x1100FFFF);
        
        if(isPrev){
            mTurnPageAreaAnim.left = mTurnPageAreaPrev.left;
            mTurnPageAreaAnim.top = mTurnPageAreaPrev.top;
            // The animated rect grows rightward from the zone's left edge by rate. For a prev zone
            // (0, 0, 254, 354), rate 0.5 gives right = 127 and rate 1 covers the whole zone.
            mTurnPageAreaAnim.right = mTurnPageAreaPrev.left + (mTurnPageAreaPrev.right - mTurnPageAreaPrev.left) * rate;
            mTurnPageAreaAnim.bottom = mTurnPageAreaPrev.bottom;
        }
        else{
            mTurnPageAreaAnim.left = mTurnPageAreaNext.left;
            mTurnPageAreaAnim.top = mTurnPageAreaNext.top;
            mTurnPageAreaAnim.right = mTurnPageAreaNext.left + (mTurnPageAreaNext.right - mTurnPageAreaNext.left) * rate;
            mTurnPageAreaAnim.bottom = mTurnPageAreaNext.bottom;
        }

        if(mTurnPagePoints != null)
        {
            canvas.save();
            canvas.drawRect(mTurnPageAreaAnim, paint);
            canvas.restore();
        }
    }
    
    public void recycle()
    {
        // setPoints, setDrawVisibility and the show, hide and refresh methods use mHandler without
        // a null check, so they need it set.
        mHandler = null;
    }
    
    private static void setPaintColorByLight(Paint paint ,float lightPercent){
    	if(paint != null)
    		setPaintColorByLight(paint, paint.getColor(), lightPercent);
    }
    
    private static void setPaintColorByLight(Paint paint ,int color ,float lightPercent){
    	if(paint != null)
    		paint.setColor(changeColorByLight(color, lightPercent));
    }
    
    private static void setDrawableColorByLight(GradientDrawable drawable, int color ,float lightPercent){
    	int tmpColor = color;
    	if(lightPercent > 0)
    		tmpColor = changeColorByLight(color, lightPercent);
    	// At 0 or below the drawable gets the raw color, so a bubble shaded earlier returns to
    	// full color.
    	drawable.setColor(tmpColor);
    }
    
    private static int changeColorByLight(int color ,float lightPercent)
    {
    	int tmpColor = color;
    	if(lightPercent > 0)
    	{
    		float[]  drawColorHSV = new float[3];
    		ActivityAnimUtil.colorToHSV(color, drawColorHSV);
    		// The brightness comes from the static field; every caller has already stored the same
    		// percent there. For example, 0.5 keeps orange's hue and saturation at half
    		// brightness.
    		tmpColor = ActivityAnimUtil.hsvToColor(drawColorHSV[0], drawColorHSV[1], mColorLightPercent);
    	}
		return tmpColor;
    }
    
}
