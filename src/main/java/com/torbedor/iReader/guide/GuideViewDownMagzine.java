/*
 * Draws a guide callout: a translucent black rounded box with one line of white text, and a small
 * arrow on its right edge pointing toward a red dot to its right. setText must run before the view
 * draws, because it alone sets the text, the box width, the box's left edge and the text x. init
 * fixes the box height, top and baseline from the font metrics. startPulse runs an endlessly
 * restarting one-second animation whose only effect is to store its progress and invalidate. On
 * each frame onDraw redraws the callout and grows up to three rings around the dot from that
 * progress.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.DeviceHelper;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.tools.Util;

public class GuideViewDownMagzine extends ImageView {

    private Paint dimPaint;
    private Paint bgPaint;
    private Paint textPaint;
    private Paint strokePaint;
    private Path arrowPath;

    /**
     * Full line height from the font metrics (bottom minus top), not just the ascent.
     */
    private int textHeight;
    /**
     * Negative in font metrics, so subtracting it moves a baseline down from the box top.
     */
    private int ascent;
    private int padding;
    private String text;
    private int arrowSize;
    private int strokeWidth;
    private int left;
    private int top;
    private int boxHeight;
    private int textX;
    private int textY;
    private float boxWidth;
    private Context context;
    private int topHeight;
    private PulseAnimation animation;
    /**
     * Latest interpolated time of the pulse, 0 to 1; it stays 0 until startPulse runs, so only the
     * solid dot shows.
     */
    private float progress;

    public GuideViewDownMagzine(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = 0;
        animation = new PulseAnimation();
        init(context);
    }

    public GuideViewDownMagzine(Context context) {
        super(context);
        progress = 0;
        animation = new PulseAnimation();
        init(context);
    }

    private void init(Context context) {
        topHeight = IreaderApplication.getInstance().getResources().getDimensionPixelOffset(
                R.dimen.default_public_top_hei);
        arrowSize = Util.dipToPixel(context, 6);
        strokeWidth = Util.dipToPixel(context, 1);
        this.context = context;
        bgPaint = new Paint();
        arrowPath = new Path();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(APP.getAppResources().getDimension(
                R.dimen.guide_view_text_size));
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        dimPaint = new Paint();
        dimPaint.setARGB(200, 0, 0, 0);

        // draw text bounds 根据字号获得
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        textHeight = fm.bottom - fm.top;
        ascent = fm.ascent;
        // Padding reuses the arrow size, 6dp, above and below the text.
        padding = arrowSize;
        boxHeight = textHeight + (padding << 1);
        // Centres the box on coverHeight/2 + 50dp, the same y onDraw uses for the dot, so the
        // arrow's mid-point is level with it.
        top = BookImageView.coverHeight / 2 + Util.dipToPixel(getContext(),50) - boxHeight / 2;
        // Baseline sits padding plus the ascent's magnitude below the box top, so glyph tops start
        // padding inside the box.
        textY = top - ascent + padding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        bgPaint.setAntiAlias(true);
        // Reset on every draw because the ring code below recolours bgPaint red; without this the
        // next frame's box and arrow would come out red.
        bgPaint.setARGB(200, 0, 0, 0);

        // 绘制小标
        arrowPath.reset();
        // Triangle with its base on the box's right edge, centred vertically, and its tip
        // arrowSize further right; the fill paint fills the open contour as a closed triangle.
        arrowPath.moveTo(left + boxWidth,
                top + (boxHeight / 2) - arrowSize);
        arrowPath.lineTo(left + boxWidth + arrowSize,
                top + (boxHeight / 2));
        arrowPath.lineTo(left + boxWidth,
                top + (boxHeight / 2) + arrowSize);
        canvas.drawPath(arrowPath, bgPaint);
        arrowPath.close();

        // 绘制小标描边
        canvas.drawLine(left + boxWidth,
                top + (boxHeight / 2) - arrowSize, left + boxWidth + arrowSize,
                top + (boxHeight / 2), strokePaint);
        canvas.drawLine(left + boxWidth,
                top + (boxHeight / 2) + arrowSize, left + boxWidth + arrowSize,
                top + (boxHeight / 2), strokePaint);

        // 绘制背景
        canvas.drawRoundRect(new RectF(left, top, left + boxWidth, top
                + boxHeight), 20, 20, bgPaint);
        // Same bounds kept for the border pass, which runs after a clip that removes a strip
        // 2*strokeWidth wide and 2*arrowSize tall straddling the right edge, so the white outline
        // has a gap where the arrow joins.
        RectF rectBg = new RectF(left, top, left + boxWidth, top
                + boxHeight);

        // 绘制边框
        canvas.clipRect(left + boxWidth - strokeWidth,
                top + (boxHeight / 2) - arrowSize, left + boxWidth
                        + strokeWidth, top + (boxHeight / 2) + arrowSize,
                Region.Op.DIFFERENCE);

        canvas.drawRoundRect(rectBg, 20, 20, strokePaint);

        // 绘制文字
        canvas.drawText(text, textX, textY, textPaint);

        // Restoring drops that clip before the pulse, so the rings and dot are not cut by it.
        canvas.restore();

        // 绘制最外层涟漪
        float outV = progress * 100;
        // Same y as the callout's centre; x is 15dp plus half a cover width in from the screen's
        // right edge.
        int centerY = BookImageView.coverHeight / 2 + Util.dipToPixel(getContext(),50);
        int centerX = DeviceHelper.getScreenWidth() - Util.dipToPixel(getContext(),
                15) - BookImageView.coverWidth / 2;
        // Outer ring only past progress 0.5; outV is capped at 75, giving at most 75/5 + 12 =
        // 27dp, and at progress 0.6 it is 60/5 + 12 = 24dp. The cast applies to outV before the
        // integer division.
        if (progress > 0.5) {
            if (outV > 75)
                outV = 75;
            bgPaint.setARGB(76, 232, 85, 77);
            canvas.drawCircle(centerX, centerY, dp2px(context, (int) outV / 5
                    + 12), bgPaint);
        }

        // Middle ring from progress 0.25, capped at 50 for a 22dp maximum, drawn over the outer
        // ring.
        if (progress > 0.25) {

            // 绘制次要层涟漪
            float middleV = progress * 100;
            if (middleV > 50)
                middleV = 50;
            bgPaint.setARGB(76, 232, 85, 77);
            canvas.drawCircle(centerX, centerY,
                    dp2px(context, (int) middleV / 5 + 12), bgPaint);
        }

        // Inner ring for any positive progress; it reaches its 17dp cap (25/5 + 12) by progress
        // 0.25 and has twice the rings' alpha.
        if (progress > 0.0) {

            // 绘制内层涟漪
            float inV = progress * 100;
            if (inV > 25)
                inV = 25;
            bgPaint.setARGB(127, 232, 85, 77);
            canvas.drawCircle(centerX, centerY,
                    dp2px(context, (int) inV / 5 + 12), bgPaint);
        }

        // 绘制最里层
        bgPaint.setARGB(255, 232, 85, 77);
        // Solid 12dp dot drawn last, on top of every ring, and drawn even before startPulse.
        canvas.drawCircle(centerX, centerY, dp2px(context, 12), bgPaint);

    }

    public void startPulse() {
        // Duration is set before starting; with the infinite RESTART repeat from initialize,
        // progress sweeps 0 to 1 once per second.
        animation.setDuration(1000);
        startAnimation(animation);
    }

    private class PulseAnimation extends Animation {

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setFillAfter(true);
            setRepeatMode(Animation.RESTART);
            setRepeatCount(Animation.INFINITE);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The Transformation is left untouched; the animation only acts as a frame clock whose
            // time drives onDraw.
            progress = interpolatedTime;
            invalidate();
        }

    }

    public final int dp2px(Context context, int dpValue) {
        // Scales by display density and adds 1 before truncating, so 12dp at density 2.0 gives
        // 25px, not 24.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics())
                + 1.0f);
    }

    public void setText(String str) {
        text = str;
        // Text width plus 20dp margin on each side, matching textX below.
        boxWidth = textPaint.measureText(str)
                + Util.dipToPixel(getContext(), 40);
        // Puts the box's right edge coverWidth + 65dp in from the screen's right edge, leaving
        // room for the arrow and the dot.
        left = (int) (DeviceHelper.getScreenWidth()
                - (BookImageView.coverWidth
        		+ Util.dipToPixel(getContext(), 30)
        		+ Util.dipToPixel(getContext(), 15)
        		+ boxWidth 
        		+ Util.dipToPixel(getContext(), 20)));
        textX = left + Util.dipToPixel(context, 20);
    }

}
