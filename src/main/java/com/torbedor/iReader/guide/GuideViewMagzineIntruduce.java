/*
 * Draws a fixed three-line guide callout: a translucent black rounded box, vertically centred on
 * the screen, with a white outline and an arrow on its right edge, whose text mixes white and red
 * segments. The line texts and the widths where colours switch are fixed in init from string
 * literals. setText only sets the box width and must run before the view draws, or the box has
 * zero width. onDraw recomputes the box position on every frame from the screen size and the cover
 * width.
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
import android.view.View;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceHelper;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.tools.Util;

public class GuideViewMagzineIntruduce extends View {

    private Paint dimPaint;
    private Paint bgPaint;
    private Paint textPaint;
    private Paint strokePaint;
    private Path arrowPath;
    private RectF rect;

    /**
     * Height of one text line; with lineGap it is the pitch between baselines and it feeds
     * boxHeight.
     */
    private int lineHeight;
    private int ascent;
    private int padding;
    private String text;
    private int arrowSize;
    private int strokeWidth;
    private int boxHeight;
    private int titleBoxHeight;
    /**
     * Box width, set only by setText.
     */
    private float textWidth;
    /**
     * Pixel widths where colour switches: after the white part of line one, and after the red part
     * of line two.
     */
    private float firstLineWidth;
    private float secondLineWidth;
    private float extraWidth;
    private Context context;
    private int textMargin;
    private int lineGap;
    private int margin50;
    private int rightMargin;
    private int rightOffset;

    public GuideViewMagzineIntruduce(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideViewMagzineIntruduce(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        arrowSize = Util.dipToPixel(context, 10);
        strokeWidth = Util.dipToPixel(context, 1);
        textMargin = Util.dipToPixel(context, 15);
        lineGap = Util.dipToPixel(context, 5);
        margin50 = Util.dipToPixel(context, 50);
        rightMargin = Util.dipToPixel(context, 20);
        rightOffset = Util.dipToPixel(context, 45);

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
        lineHeight = fm.bottom - fm.top;
        ascent = fm.ascent;
        padding = arrowSize;
        rect = new RectF();

        titleBoxHeight = lineHeight + (padding << 1);
        // Three lines, two gaps between them, and padding (10dp, the arrow size) above and below.
        boxHeight = lineHeight * 3 + (padding << 1) + lineGap * 2;

        firstLineWidth = textPaint.measureText("本杂志所有期刊，");

        secondLineWidth = textPaint.measureText("在此列表展示");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        bgPaint.setAntiAlias(true);
        // Set on every draw; this is the only colour bgPaint takes in this view.
        bgPaint.setARGB(200, 0, 0, 0);

        // The box's right edge is rightMargin + rightOffset (20dp + 45dp) plus a cover width in
        // from the screen's right edge; the arrow takes the first arrowSize of that gap.
        int lefted = (int) (DeviceHelper.getScreenWidth() - rightOffset - BookImageView.coverWidth - textWidth - rightMargin);
        // Centres the box on half the screen height, so the arrow's mid-point is at screen centre.
        int topped = (DeviceHelper.getScreenHeight() / 2) - boxHeight / 2;

        arrowPath.reset();
        // Triangle with its base on the box's right edge and its tip arrowSize to the right,
        // filled by bgPaint.
        arrowPath.moveTo(lefted + textWidth, topped + (boxHeight / 2)
                - arrowSize);
        arrowPath.lineTo(lefted + textWidth + arrowSize,
                topped + (boxHeight / 2));
        arrowPath.lineTo(lefted + textWidth, topped + (boxHeight / 2)
                + arrowSize);
        canvas.drawPath(arrowPath, bgPaint);
        arrowPath.close();

        // 绘制小标描边
        canvas.drawLine(lefted + textWidth, topped + (boxHeight / 2)
                - arrowSize, lefted + textWidth + arrowSize, topped
                + (boxHeight / 2), strokePaint);
        canvas.drawLine(lefted + textWidth, topped + (boxHeight / 2)
                + arrowSize, lefted + textWidth + arrowSize, topped
                + (boxHeight / 2), strokePaint);

        // 绘制背景
        canvas.drawRoundRect(new RectF(lefted, topped, lefted + textWidth,
                topped + boxHeight), 20, 20, bgPaint);
        // Kept for the border pass after a clip that removes a strip straddling the right edge
        // under the arrow's base, so the outline has a gap there.
        RectF rectBg = new RectF(lefted, topped, lefted + textWidth,
                topped + boxHeight);

        // 绘制边框
        canvas.clipRect(lefted + textWidth - strokeWidth, topped
                + (boxHeight / 2) - arrowSize, lefted + textWidth
                + strokeWidth, topped + (boxHeight / 2) + arrowSize,
                Region.Op.DIFFERENCE);
        canvas.drawRoundRect(rectBg, 20, 20, strokePaint);

        // Each baseline sits padding plus the ascent's magnitude below the top; each later line
        // adds lineGap + lineHeight.
        canvas.drawText("本杂志所有期刊，", lefted + textMargin, topped - ascent
                + padding, textPaint);
        // Red for the highlighted character right after the measured first part, and it stays red
        // for the start of line two.
        textPaint.setColor(Color.rgb(232, 85, 77));
        canvas.drawText("仅", lefted + textMargin + firstLineWidth, topped
                - ascent + padding, textPaint);
        canvas.drawText("在此列表展示", lefted + textMargin, topped - ascent
                + padding + lineGap + lineHeight, textPaint);
        // White again for the rest; the paint must end white because the next frame's first
        // drawText does not set the colour itself.
        textPaint.setColor(Color.WHITE);
        canvas.drawText("，不在", lefted + textMargin + secondLineWidth, topped
                - ascent + padding + lineGap + lineHeight, textPaint);
        canvas.drawText("书架单独显示", lefted + textMargin, topped - ascent
                + padding + lineGap * 2 + lineHeight * 2, textPaint);

        canvas.restore();
    }

    public final int dp2px(Context context, int dpValue) {
        // Density scaling plus 1 before truncating, so exact products come out one pixel larger.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics())
                + 1.0f);
    }

    public void setText(String str) {
        // Width comes from the fixed first line, including its red character, plus 30dp, which is
        // textMargin (15dp) on each side.
        textWidth = textPaint.measureText("本杂志所有期刊，仅")
                + Util.dipToPixel(APP.getAppContext(), 30);
    }

}
