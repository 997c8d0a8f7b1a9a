/*
 * Draws a 3x3 grid of LearningRecordItem points and turns a touch drag into an ordered list of
 * selected points. That list is reported through OnPatternListener as a comma-separated index
 * string, or "-1" when it has fewer than minPoints points but more than one. Point positions and
 * bitmaps are worked out lazily on the first onDraw, because they depend on the view size. After a
 * full pattern, touch is disabled until resetPoints runs, which happens through scheduleClear,
 * clearLater or markErrorAndClear. A caller that keeps the view on screen must therefore clear it.
 * The stored pattern is read and written through AccountManager's config.
 */
package com.torbedor.iReader.applock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.tools.Util;

import com.torbedor.iReader.account.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocusPassWordView extends View {
    public interface OnPatternListener {
        public void onPatternComplete(String password);
    }

    /**
     * End point of the trailing line from the last selected point to the finger. It is only drawn
     * while drawTrail is true.
     */
    float touchX, touchY;
    private OnPatternListener listener;
    private Bitmap normalBitmap, selectedBitmap, errorBitmap, lineBitmap, errorLineBitmap;
    /**
     * After initLayout both hold the same value: the shorter side, which bounds the square the
     * grid is centred in.
     */
    private float viewWidth = 0, viewHeight = 0;
    private boolean initialized = false;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 9个点
    private LearningRecordItem[][] points = new LearningRecordItem[3][3];
    /**
     * Half the height of the possibly scaled normal bitmap. It offsets each bitmap to its centre
     * and is the base of the touch hit radius.
     */
    private float bitmapRadius = 0; // 圆圈的半径。
    /**
     * Order of insertion is the drawing order, and the password string is built from it. The list
     * is untyped, so entries are cast back to LearningRecordItem.
     */
    private List selectedPoints = new ArrayList<LearningRecordItem>();
    private boolean touching = false;
    /**
     * Default delay in milliseconds used by clearLater and clearWithDelayWhenSuccessFinish.
     */
    private long clearDelay = 500;// how long to clear from error state
    private int minPoints = 4;
    private boolean enabled = true;
    private Context context;
    private Matrix matrix = new Matrix();
    /**
     * Alpha for the connecting lines. It starts at 100 and is set to 130 whenever a delayed clear
     * is scheduled.
     */
    private int lineAlpha = 100;
    boolean drawTrail = false;
    /**
     * Cancelled and nulled when the view leaves the window. scheduleClear creates a new one if
     * needed.
     */
    private Timer timer = new Timer();
    private TimerTask clearTask = null;

    public LocusPassWordView(Context context) {
        super(context);
        this.context = context;
    }

    public LocusPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LocusPassWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Layout waits for the first draw because getWidth() and getHeight() are only meaningful
        // once the view has been measured.
        if (!initialized) {
            initLayout();
        }

        drawPoints(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling the Timer ends its background thread and drops any pending clear.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 绘制图形
     */
    private void drawPoints(Canvas canvas) {
        LearningRecordItem point;

        for (int i = 0, len = points.length; i < len; i++) {
            for (int j = 0, len2 = points[i].length; j < len2; j++) {
                point = points[i][j];
                // The state picks the bitmap. Each bitmap is drawn from its top-left corner, so
                // the centre is shifted by bitmapRadius.
                if (point.state == LearningRecordItem.STATE_SELECTED) {
                    canvas.drawBitmap(selectedBitmap, point.centerX - bitmapRadius, point.centerY - bitmapRadius, paint);
                } else if (point.state == LearningRecordItem.STATE_ERROR) {
                    canvas.drawBitmap(errorBitmap, point.centerX - bitmapRadius, point.centerY - bitmapRadius, paint);
                } else {
                    canvas.drawBitmap(normalBitmap, point.centerX - bitmapRadius, point.centerY - bitmapRadius, paint);
                }
            }
        }

        // Lines go between each pair of consecutive selected points. The paint alpha is swapped
        // for lineAlpha and restored afterwards, so the circles drawn next time keep full alpha.
        if (selectedPoints.size() > 0) {
            int tmpAlpha = paint.getAlpha();
            paint.setAlpha(lineAlpha);
            LearningRecordItem tmpPoint = (LearningRecordItem) selectedPoints.get(0);
            for (int i = 1; i < selectedPoints.size(); i++) {
                LearningRecordItem p = (LearningRecordItem) selectedPoints.get(i);
                drawLine(canvas, tmpPoint, p);
                tmpPoint = p;
            }

            if (drawTrail) {
                // A temporary item at the finger position gives drawLine an end point for the
                // loose trail segment.
                LearningRecordItem mshowPoint = new LearningRecordItem((int) touchX, (int) touchY);
                drawLine(canvas, tmpPoint, mshowPoint);
            }
            paint.setAlpha(tmpAlpha);
        }
    }

    /**
     * @Title: initLayout @Description: 初始一些布局的参数
     */
    private void initLayout() {
        float x = 0, y = 0;

        viewWidth = getWidth();
        viewHeight = getHeight();

        // Trims the longer side so the grid is square and centred. For example, at 720x1000 the
        // values are y = 140, viewHeight = 720 and x = 0.
        if (viewWidth > viewHeight) {
            x = (viewWidth - viewHeight) / 2;
            viewWidth = viewHeight;
        } else {
            y = (viewHeight - viewWidth) / 2;
            viewHeight = viewWidth;
        }

        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_round_original);
        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_round_click);
        errorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_round_click);
        lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_line);
        errorLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_line);

        // One sixth of the square side. For a 720 px square, sideLen = 120 and spaceLen = 60.
        float sideLen = (viewWidth > viewHeight ? viewHeight : viewWidth) / 12f * 2;
        float spaceLen = sideLen / 2;

        // if the default bitmap is wider than sideLen, scale it down
        // then the rest bitmaps get the same scale
        if (normalBitmap.getWidth() > sideLen) {
            // All five bitmaps share one scale so that circles and lines stay in proportion. For a
            // 150 px wide circle and sideLen = 120, scale = 0.8 and spaceLen becomes 120 / 2 = 60.
            float scale = 1f * sideLen / normalBitmap.getWidth();
            normalBitmap = LocusUtil.scaleBitmap(normalBitmap, scale);
            selectedBitmap = LocusUtil.scaleBitmap(selectedBitmap, scale);
            errorBitmap = LocusUtil.scaleBitmap(errorBitmap, scale);
            lineBitmap = LocusUtil.scaleBitmap(lineBitmap, scale);
            errorLineBitmap = LocusUtil.scaleBitmap(errorLineBitmap, scale);
            spaceLen = normalBitmap.getWidth() / 2;
        }

        // set points
        points[0][0] = new LearningRecordItem(x + spaceLen * 3 / 2 + spaceLen, y + spaceLen * 3 / 2 + spaceLen);
        points[0][1] = new LearningRecordItem(x + viewWidth / 2, y + spaceLen * 3 / 2 + spaceLen);
        points[0][2] = new LearningRecordItem(x + viewWidth - spaceLen * 3 / 2 - spaceLen, y + spaceLen * 3 / 2 + spaceLen);
        points[1][0] = new LearningRecordItem(x + spaceLen * 3 / 2 + spaceLen, y + viewHeight / 2);
        points[1][1] = new LearningRecordItem(x + viewWidth / 2, y + viewHeight / 2);
        points[1][2] = new LearningRecordItem(x + viewWidth - spaceLen * 3 / 2 - spaceLen, y + viewHeight / 2);
        points[2][0] = new LearningRecordItem(x + spaceLen * 3 / 2 + spaceLen, y + viewHeight - spaceLen * 3 / 2
                - spaceLen);
        points[2][1] = new LearningRecordItem(x + viewWidth / 2, y + viewHeight - spaceLen * 3 / 2 - spaceLen);
        points[2][2] = new LearningRecordItem(x + viewWidth - spaceLen * 3 / 2 - spaceLen, y + viewHeight - spaceLen * 3
                / 2 - spaceLen);

        // emumerate it
        int index = 0;
        // Numbers the points row by row, 0 to 8, so index = row × 3 + column. indexToRowCol is the
        // inverse of this.
        for (LearningRecordItem[] ps : points) {
            for (LearningRecordItem p : ps) {
                p.index = index++;
            }
        }

        // Integer division of the bitmap height, so an odd height such as 121 gives 60.
        bitmapRadius = (normalBitmap.getHeight() / 2);
        initialized = true;
    }

    /**
     * 绘制两个点之间的线
     */
    private void drawLine(Canvas canvas, LearningRecordItem a, LearningRecordItem b) {
        float angle = 0;
        float x = a.centerX;
        float distance = (float) LocusUtil
                .distance(a.centerX, a.centerY, b.centerX, b.centerY);
        angle = angleBetween(a, b);
        canvas.rotate(angle, a.centerX, a.centerY);
        // Only the starting point's state decides between the error and normal line bitmap.
        if (a.state == LearningRecordItem.STATE_ERROR) {
            matrix.setScale(distance / errorLineBitmap.getWidth(), 1);
            matrix.postTranslate(x, a.centerY - errorLineBitmap.getHeight() / 2f);
            canvas.drawBitmap(errorLineBitmap, matrix, paint);
        } else {
            matrix.setScale(distance / lineBitmap.getWidth(), 1);
            matrix.postTranslate(x, a.centerY - lineBitmap.getHeight() / 2f);
            canvas.drawBitmap(lineBitmap, matrix, paint);
        }

        canvas.rotate(-angle, a.centerX, a.centerY);
    }

    /**
     * Returns degrees measured clockwise on screen from the positive x axis, which is the
     * direction Canvas.rotate uses. Straight down is 90, up is 270, left is 180 and right is 0.
     * For diagonals, LocusUtil.angleOf of the two offsets is added to or subtracted from the
     * quadrant's base angle. Identical points return 0.
     */
    public float angleBetween(LearningRecordItem a, LearningRecordItem b) {
        float angle = 0;
        float ax = a.centerX, ay = a.centerY, bx = b.centerX, by = b.centerY;
        // 相同位置，不支持
        if (bx == ax) {
            if (by > ay) {
                return 90;
            } else if (by < ay) {
                return 270;
            }
        } else if (by == ay) {
            if (bx > ax) {
                return 0;
            } else if (bx < ax) {
                return 180;
            }
        } else if (bx > ax) {
            // 第4象限
            if (by > ay) {
                angle = 0;
                angle += distance(Math.abs(by - ay), Math.abs(bx - ax));
                return angle;

            }
            // 第1象限
            else if (by < ay) {
                angle = 360;
                angle -= distance(Math.abs(by - ay), Math.abs(bx - ax));
                return angle;

            }
        } else if (bx < ax) {
            // 第3象限
            if (by > ay) {
                angle = 90;
                angle += distance(Math.abs(bx - ax), Math.abs(by - ay));
                return angle;
            } else if (by < ay) {
                angle = 270;
                angle -= distance(Math.abs(bx - ax), Math.abs(by - ay));
                return angle;
            }
        }
        return angle;
    }

    private float distance(float a, float b) {
        return (float) LocusUtil.angleOf(a, b);
    }

    /**
     * @Title: indexToRowCol @Description: 获得第index个点的行和列
     * @param index @return int[]
     */
    public int[] indexToRowCol(int index) {
        // For example, index 5 gives row 1, column 2.
        int[] location = new int[2];

        location[0] = index / 3; // 行
        location[1] = index % 3; // 列

        return location;
    }

    /**
     * A point counts as hit within bitmapRadius plus 10 dp of its centre. The first hit in
     * row-major order wins. The result is null outside every circle or before the layout exists.
     */
    private LearningRecordItem getPointAt(float x, float y) {
        for (int i = 0, len = points.length; i < len; i++) {
            for (int j = 0, len2 = points[i].length; j < len2; j++) {
                LearningRecordItem p = points[i][j];
                if (p != null && LocusUtil.isInCircle(p.centerX, p.centerY,// 点的坐标
                        bitmapRadius + Util.dipToPixel(context, 10), (int) x, (int) y)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * @Title: reset @Description: 重置，去掉绘制的线条
     */
    final void resetPoints() {
        // Only selected points can be in a non-normal state, so resetting them and emptying the
        // list restores the whole grid. It also re-enables touch after a completed pattern.
        for (Object point : selectedPoints) {
            ((LearningRecordItem) point).state = LearningRecordItem.STATE_NORMAL;
        }
        selectedPoints.clear();
        enableTouch();
    }

    /**
     * @Title: checkPoint @Description: 检测这个点是否加到到线条的集合当中了
     * @param p @return int
     */
    private int checkPoint(LearningRecordItem p) {
        // Returns 0 for a new point and 1 for one already in the list. It returns 2 when the point
        // is already in the list, at least three points are selected, and the point is not the
        // last one. For example, with 0, 1, 2 selected, passing over 1 gives 2 and staying on 2
        // gives 1.
        if (selectedPoints.contains(p)) {
            if (selectedPoints.size() > 2) {
                // 当前连接的点，不是前一次加入的点
                LearningRecordItem last = (LearningRecordItem) selectedPoints.get(selectedPoints.size() - 1);
                if (last.index != p.index) {
                    return 2; // 返回2，表示，忽略这点，但是忽略之前，最后划过的那个点和最后一次连接的点，中间那点
                }
            }
            return 1;// 返回1，表示，已经存在这个点
        }

        return 0;
    }

    /**
     * @Title: addPoint @Description: 往线条集合中添加点
     * @param p @return void
     */
    private void addPoint(LearningRecordItem p) {
        selectedPoints.add(p);
    }

    /**
     * @Title: getPasswordString @Description: 返回加入到线条集合中的所有点
     * @return String
     */
    private String getPasswordString() {
        String string = "";
        // Below minPoints the result is "". Otherwise selection order 0, 4, 8, 5 builds
        // ",0,4,8,5", and the leading comma is removed to give "0,4,8,5".
        if (selectedPoints.size() >= minPoints) {

            StringBuffer sb = new StringBuffer();
            for (Object io : selectedPoints) {
                sb.append(",");
                sb.append(((LearningRecordItem) io).index);
            }

            string = sb.deleteCharAt(0).toString();
        }
        return string;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isFinishTouch = false;
        LearningRecordItem p = null;

        if (enabled) {
            // The trail is switched off on every event and only switched back on below when the
            // finger is between points.
            drawTrail = false;
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture cancels a pending delayed clear and wipes the grid at once, so
                    // an old reset cannot erase the new drawing.
                    if (clearTask != null) {
                        clearTask.cancel();
                        clearTask = null;
                    }
                    resetPoints();
                    p = getPointAt(x, y);
                    // A gesture only starts tracking if it begins on a point. Otherwise later
                    // moves are ignored until the next down.
                    if (p != null) {
                        touching = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touching) {
                        p = getPointAt(x, y);
                        if (p == null) {// 没有检测到点
                            drawTrail = true;
                            touchX = x;
                            touchY = y;
                        }
                    }
                    break;
                // The point under the lifted finger is not added, because the middle-point step
                // below skips finished touches.
                case MotionEvent.ACTION_UP:
                    p = getPointAt(x, y);
                    isFinishTouch = true;
                    touching = false;
                    break;
            }

            // A new point is selected and appended. A code-2 revisit only draws the trail, and a
            // code-1 repeat changes nothing.
            if (!isFinishTouch && touching && p != null) { // 中间点
                int pointState = checkPoint(p);
                if (pointState == 2) {
                    drawTrail = true;
                    touchX = x;
                    touchY = y;
                } else if (pointState == 0) {
                    p.state = LearningRecordItem.STATE_SELECTED;// 被选择了
                    addPoint(p);
                }
            }

            // 以下就是手势抬起的时候
            if (isFinishTouch) {

                // A single point is dropped silently, with no callback. An empty selection falls
                // through every branch and does nothing.
                if (selectedPoints.size() == 1) {// only one point,reset pattern
                    resetPoints();
                } else if (selectedPoints.size() < minPoints && selectedPoints.size() > 0) {// fewer
                    // than minPoints points,error
                    setErrorState();
                    clearLater();
                    if (listener != null) {
                        listener.onPatternComplete("-1");
                    }
                } else if (listener != null && selectedPoints.size() >= minPoints) {
                    disableTouch(); // 手势密码结束之后，会调用reset方法，那么无效手势要禁止手势滑动
                    // 透露出去，验证的责任不在手势密码类
                    listener.onPatternComplete(getPasswordString());
                }
            }

            postInvalidate();
            // The event is consumed so the view keeps receiving the moves and up of the gesture.
            // While disabled it returns false and ignores touches.
            return true;
        }

        return false;
    }

    // ========以下为常用的操作
    public void setErrorState() {
        for (Object po : selectedPoints) {
            LearningRecordItem p = (LearningRecordItem) po;
            p.state = LearningRecordItem.STATE_ERROR;
        }
    }

    /**
     * mark error and clear with default delay
     */
    public void clearWithDelayWhenSuccessFinish() {
        markErrorAndClear(clearDelay);
    }

    /**
     * Turns the current selection red, then clears it after the delay.
     */
    public void markErrorAndClear(long delay) {
        setErrorState();
        scheduleClear(delay);
    }

    public void enableTouch() {
        enabled = true;
    }

    public void disableTouch() {
        enabled = false;
    }

    // clear with default delay
    public void clearLater() {
        scheduleClear(clearDelay);
    }

    // clear with specified delay
    public void scheduleClear(long delay) {
        // Delays of 0 or 1 ms clear at once on the calling thread. Longer delays go through the
        // Timer, cancelling any earlier task so only the latest clear runs.
        if (delay > 1) {// use new Task
            if (clearTask != null) {
                clearTask.cancel();
            }
            lineAlpha = 130;
            postInvalidate();
            clearTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the reset is posted back to the
                    // view's UI thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            resetPoints();
                            postInvalidate();
                        }
                    });
                }
            };
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(clearTask, delay);
        } else {// clear directly
            resetPoints();
            postInvalidate();
        }
    }

    // 设置回调接口
    public void setOnPatternListener(OnPatternListener patternListener) {
        this.listener = patternListener;
    }

    // 获取存储的密码
    private String getSavedPassword() {
        return AccountManager.getInstance().getConfig().password;
    }

    /**
     * True when the config's stored password string is null or empty.
     */
    public boolean isPasswordEmpty() {
        return TextUtils.isEmpty(getSavedPassword());
    }

    // 检验输入的密码是否正确
    public boolean checkPassword(String password) {
        // An empty input is always rejected, even when the stored value is also empty.
        return !TextUtils.isEmpty(password) && password.equals(getSavedPassword());
    }

    public void savePassword(String password) {
        AccountManager.getInstance().getConfig().setPassword(password);
    }

    public int getMinPoints() {
        return minPoints;
    }

    /**
     * 设置创建或读取手势密码所需的最少点数
     */
    public void setMinPoints(int minPoints) {
        // Changes both the point count below which "-1" is reported and the count a password
        // string needs.
        this.minPoints = minPoints;
    }

}
