/*
 * Draws a guide callout: a translucent black rounded box with a white outline and an upward arrow
 * at its top centre, holding one line of four literal text segments in alternating white and red.
 * setTipText must run before drawing, because it sets the box width and left edge; the top edge
 * and box height come from init. onDraw replaces TextView's own drawing without calling super, and
 * fills the box with the TextView's paint recoloured to translucent black.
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
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceHelper;
import com.torbedor.iReader.app.ui.MenuLayout;
import com.torbedor.iReader.tools.Util;

public class GuideViewPreMagzine extends TextView {

    private Paint paint;
    private Paint textPaint;
    private Paint strokePaint;
    private Path arrowPath;

    private int textHeight;
    private int ascent;
    private int padding;
    private int arrowSize;
    private int strokeWidth;
    private int left;
    private int top;
    private int boxHeight;
    private float textWidth;
    private float boxWidth;
    private float clickWidth;
    private float jumpWidth;
    private float tipWidth;

    public GuideViewPreMagzine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideViewPreMagzine(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        arrowSize = Util.dipToPixel(context, 10);
        strokeWidth = Util.dipToPixel(context, 1);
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

        // Reuses the TextView's own paint as the fill, so the fill colour is kept on that paint.
        paint = getPaint();
        paint.setARGB(200, 0, 0, 0);

        // draw text bounds 根据字号获得
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        textHeight = fm.bottom - fm.top;
        ascent = fm.ascent;
        padding = arrowSize;
        // Box top edge, 70dp below MenuLayout.TOP_OFFSET; the arrow pokes arrowSize above it.
        top = MenuLayout.TOP_OFFSET + Util.dipToPixel(getContext(),70);
        boxHeight = textHeight + (padding << 1);

        // Prefix widths: in onDraw each segment starts where the measured text before it ends, so
        // the four pieces join without gaps.
        clickWidth = textPaint.measureText("点击");
        jumpWidth = textPaint.measureText("点击往期");
        tipWidth = textPaint.measureText("点击往期，可以");

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // From here on, coordinates are local to the box, with y 0 at its top edge.
        canvas.translate(left, top);
        arrowPath.reset();
        // Upward triangle centred on the box, with its base on y 0 and its apex arrowSize above.
        arrowPath.moveTo((boxWidth / 2) - arrowSize, 0);
        arrowPath.lineTo(boxWidth / 2, -arrowSize);
        arrowPath.lineTo((boxWidth / 2) + arrowSize, 0);
        canvas.drawPath(arrowPath, paint);
        arrowPath.close();

        // 绘制小标描边
        canvas.drawLine((boxWidth / 2) - arrowSize - strokeWidth, 0,
                (boxWidth / 2), -arrowSize, strokePaint);
        canvas.drawLine((boxWidth / 2) + arrowSize + strokeWidth, 0,
                (boxWidth / 2), -arrowSize, strokePaint);


        // 绘制背景
        canvas.drawRoundRect(new RectF(0, 0, boxWidth, boxHeight), 20, 20,
                paint);
        // Kept for the border pass; the clip removes a strip across y 0 under the arrow's base,
        // widened by strokeWidth, so the outline has a gap where the arrow meets the box.
        RectF rectBg = new RectF(0, 0, boxWidth, boxHeight);

        // 绘制边框
        canvas.clipRect((boxWidth / 2) - arrowSize - strokeWidth, -strokeWidth,
                (boxWidth / 2) + arrowSize + strokeWidth, strokeWidth,
                Region.Op.DIFFERENCE);
        canvas.drawRoundRect(rectBg, 20, 20, strokePaint);
        // Undoes the first translate and the clip before the text pass.
        canvas.restore();

        canvas.save();
        // Moves the origin to the baseline: 2*padding in from the box's left and padding plus the
        // ascent's magnitude below its top.
        canvas.translate(left + padding * 2, top + padding - ascent);
        textPaint.setColor(Color.WHITE);
        canvas.drawText("点击", 0, 0, textPaint);
        textPaint.setColor(Color.rgb(232, 85, 77));
        canvas.drawText("往期", clickWidth, 0, textPaint);
        textPaint.setColor(Color.WHITE);
        canvas.drawText("，可以", jumpWidth, 0, textPaint);
        textPaint.setColor(Color.rgb(232, 85, 77));
        canvas.drawText("查看所有期刊", tipWidth, 0, textPaint);
        canvas.restore();
    }

    public void setTipText(String str) {
        textWidth = textPaint.measureText(str);
        // Two paddings (20dp) on each side of the text, matching the text inset in onDraw; str
        // must be the four segments joined, because the box is sized from str but the literals are
        // what gets drawn.
        boxWidth = padding * 4 + textWidth;
        // Centres the box, and so the arrow apex, 175dp in from the screen's right edge.
        left = (int) (DeviceHelper.getScreenWidth() - Util.dipToPixel(getContext(), 175) - boxWidth / 2);
    }

}
