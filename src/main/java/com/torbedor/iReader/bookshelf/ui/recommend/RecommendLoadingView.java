/*
 * Draws a square icon twelve UNITs wide: a ring and, inside it, an outline with two rounded left
 * corners, a small inner rectangle and two short lines near its bottom, all in one theme color.
 * With loading set, everything is drawn at full alpha. Otherwise progress from 0 to 1 sweeps the
 * ring and, from 0.5 upward, reveals the outline piece by piece, each piece growing over its own
 * short progress window. Ring and outline stay dim until progress is exactly 1. setProgress,
 * setLoading and applyTheme only store state in fields that onDraw reads, so the caller must
 * invalidate the view to see a change.
 */
package com.torbedor.iReader.bookshelf.ui.recommend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.tools.ThemeColors;
import com.torbedor.iReader.tools.Util;

public class RecommendLoadingView extends ImageView {
    private Paint ringPaint, linePaint, framePaint;
    /**
     * 255 is opaque; 160 draws at about 63% opacity.
     */
    private static final int RING_ALPHA_FULL = 255;
    private static final int RING_ALPHA_DIM = 160;

    /**
     * These sizes are converted from dp once, when the class loads, using the application context.
     */
    private static final float STROKE_WIDTH = Util.dipToPixel(APP.getAppContext(),
            1);
    private static final float THIN_STROKE_WIDTH = Util.dipToPixel(APP.getAppContext(),
            0.5f);
    /**
     * Every coordinate below is a multiple of UNIT, 5 dp; the examples below assume UNIT is 10 px.
     */
    private static final int UNIT = Util.dipToPixel(APP.getAppContext(), 5);
    private RectF ringRect;
    private RectF cornerRect;
    private float cornerRadius;
    private float cornerHeight;
    private int boxWidth;
    private int boxHeight;
    private int armLength;
    private int armX;
    private int originY;
    private int armGap;

    public RecommendLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    public RecommendLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public RecommendLoadingView(Context context) {
        super(context);
        initPaints(context);
    }

    private void initPaints(Context context) {
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(APP.getAppResources().getColor(R.color.book_shelf_head_loading_color));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(STROKE_WIDTH);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(APP.getAppResources().getColor(R.color.book_shelf_head_loading_color));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(THIN_STROKE_WIDTH);

        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setColor(APP.getAppResources().getColor(R.color.book_shelf_head_loading_color));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(STROKE_WIDTH);

        // With UNIT 10: boxWidth 45, boxHeight 55, armX 45*2/5/2 = 9 in integer steps, armLength
        // 27, armGap 9, originY 9, and the view 120 px square, so the inner rectangle spans x 9 to
        // 36 and y 9 to 18 in box coordinates.
        boxWidth = (int) (UNIT * 4.5);
        boxHeight = (int) (UNIT * 5.5);
        armX = boxWidth * 2 / 5 / 2 + boxWidth * (0);
        armLength = boxWidth * 3 / 5;
        armGap = armLength / 3;
        originY = armX;
        viewWidth = viewHeight = UNIT * 12;

        // The ring's box spans 1 to 10 UNIT; after onDraw shifts the canvas by (0.5, 1) UNIT the
        // circle covers 1.5 to 10.5 horizontally and 2 to 11 vertically, inside the 12 UNIT view.
        ringRect = new RectF(UNIT, UNIT, UNIT * 10, UNIT * 10);
        cornerRect = new RectF();
        // cornerRadius serves as both width and height of the oval whose quarter arcs round the
        // outline's left corners.
        cornerRadius = Util.dipToPixel(getContext(), 6.5f);
        cornerHeight = cornerRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In loading mode the whole icon, ring included, is drawn at full alpha.
        if (loading) {
            // All three paints are reset to opaque because the progress branch may have left them
            // dim.
            ringPaint.setAlpha(RING_ALPHA_FULL);
            linePaint.setAlpha(RING_ALPHA_FULL);

            framePaint.setAlpha(RING_ALPHA_FULL);
            canvas.save();
            canvas.translate((float) (0.5 * UNIT), UNIT);
            // Angles run clockwise from 3 o'clock, so this starts at the bottom and sweeps a full
            // circle counter-clockwise.
            canvas.drawArc(ringRect, 90f, -360, false, ringPaint);
            canvas.restore();
            canvas.save();
            // Moves the origin to the outline's top-left; with UNIT 10 that is (37, 38.5), which
            // places the 45 by 55 box near the ring centre at (60, 65).
            canvas.translate((float) (3.7 * UNIT),
                    (float) (3.85 * UNIT));
            canvas.drawLine(cornerRadius / 2, 0, boxWidth, 0, framePaint);
            canvas.drawLine(boxWidth, 0, boxWidth, boxHeight, framePaint);
            canvas.drawLine(armX + armLength, originY, armX + armLength,
                    originY + armGap, linePaint);
            canvas.drawLine(boxWidth, boxHeight, cornerRadius / 2, boxHeight,
                    framePaint);
            canvas.drawLine(armX, originY + armGap, armX, originY, linePaint);
            canvas.drawLine(armX, originY, armX + armLength, originY, linePaint);
            canvas.drawLine(armX + armLength, originY + armGap, armX, originY
                    + armGap, linePaint);
            // Lower-left corner: a 90 degree arc from the bottom (90) to the left (180) of an oval
            // cornerRadius wide.
            cornerRect.set(0, boxHeight - cornerHeight, cornerRadius,
                    boxHeight);
            canvas.drawArc(cornerRect, 90f, 90f, false, framePaint);
            canvas.drawLine(0, boxHeight - cornerHeight / 2, 0,
                    cornerHeight / 2, framePaint);
            // Upper-left corner: the quarter from the left (180) to the top (270).
            cornerRect.set(0, 0, cornerRadius, cornerHeight);
            canvas.drawArc(cornerRect, 180f, 90f, false, framePaint);
            canvas.drawLine(cornerRadius / 10, 4.8f * UNIT, boxWidth,
                    4.8f * UNIT, linePaint);
            canvas.drawLine(cornerRadius / 9, 5.1f * UNIT, boxWidth,
                    5.1f * UNIT, linePaint);
            canvas.restore();

        } else {
            canvas.save();
            canvas.translate((float) (0.5 * UNIT), UNIT);
            if (progress == 1) {
                ringPaint.setAlpha(RING_ALPHA_FULL);
            } else {
                ringPaint.setAlpha(RING_ALPHA_DIM);
            }
            // The sweep is proportional: progress 0.25 gives -90, a quarter arc from the bottom
            // round to the right side.
            canvas.drawArc(ringRect, 90f, progress * -360, false, ringPaint);
            canvas.restore();

            // Below 0.5 nothing but the ring is drawn.
            if (progress < 0.5f)
                return;
            canvas.save();
            canvas.translate((float) (3.7 * UNIT),
                    (float) (3.85 * UNIT));

            if (progress == 1) {

                linePaint.setAlpha(RING_ALPHA_FULL);
                framePaint.setAlpha(RING_ALPHA_FULL);
            } else {

                linePaint.setAlpha(RING_ALPHA_DIM);
                framePaint.setAlpha(RING_ALPHA_DIM);
            }
            // Top edge, 0.5 to 0.55: it grows from the left by boxWidth × 10 × (progress − 0.5),
            // e.g. 45 × 10 × 0.02 = 9 px at 0.52, and is drawn whole from 0.55.
            if (progress > 0.5f) {
                if (progress >= 0.55) {
                    canvas.drawLine(cornerRadius / 2, 0, boxWidth, 0,
                            framePaint);
                } else {
                    canvas.drawLine(cornerRadius / 2, 0,
                            (int) (cornerRadius / 2 + boxWidth * 10
                                    * (progress - 0.5f)), 0, framePaint);
                }
            }
            // From 0.55 to 0.6 the right edge grows downward at boxHeight × 10 per unit of
            // progress; the inner rectangle's top grows rightward until 0.58, and its right side
            // grows downward from 0.58 to 0.6.
            if (progress > 0.55f) {
                if (progress >= 0.6) {
                    canvas.drawLine(boxWidth, 0, boxWidth, boxHeight,
                            framePaint);
                } else {
                    canvas.drawLine(boxWidth, 0, boxWidth, (int) (boxHeight * 10
                            * (progress - 0.55)), framePaint);
                }
                if (progress >= 0.58) {
                    canvas.drawLine(armX, originY, armX + armLength, originY,
                            linePaint);
                } else {
                    canvas.drawLine(armX, originY,
                            armX + armLength * 10 * (progress - 0.55f),
                            originY, linePaint);
                }
                if (progress >= 0.6) {
                    canvas.drawLine(armX + armLength, originY, armX
                            + armLength, originY + armGap, linePaint);
                } else if (progress >= 0.58) {
                    canvas.drawLine(armX + armLength, originY, armX
                            + armLength, (float) (originY + armGap * 10
                            * (progress - 0.58)), linePaint);
                }
            }
            // 0.6 to 0.65: the bottom edge runs right to left and reaches cornerRadius / 2 at
            // 0.64, after which the lower-left arc sweeps 9000 × (progress − 0.64) degrees, 45 at
            // 0.645 and 90 from 0.65; meanwhile the inner rectangle's bottom runs leftward until
            // 0.63 and its left side climbs until 0.65.
            if (progress > 0.6f) {
                if (progress >= 0.65) {
                    canvas.drawLine(boxWidth, boxHeight, cornerRadius / 2,
                            boxHeight, framePaint);
                    cornerRect.set(0, boxHeight - cornerHeight, cornerRadius,
                            boxHeight);
                    canvas.drawArc(cornerRect, 90f, 90f, false, framePaint);
                } else if (progress < 0.64) {
                    canvas.drawLine(boxWidth, boxHeight, (int) (boxWidth
                                    - (boxWidth - cornerRadius / 2)
                                    * (progress - 0.6) / 0.04), boxHeight,
                            framePaint);
                } else if (progress >= 0.64f) {
                    canvas.drawLine(boxWidth, boxHeight, cornerRadius / 2,
                            boxHeight, framePaint);
                    cornerRect.set(0, boxHeight - cornerHeight, cornerRadius,
                            boxHeight);
                    canvas.drawArc(cornerRect, 90f,
                            (float) (100 * 90 * (progress - 0.64)), false,
                            framePaint);
                }
                if (progress >= 0.63) {
                    canvas.drawLine(armX + armLength, originY + armGap, armX,
                            originY + armGap, linePaint);
                } else {
                    canvas.drawLine(armX + armLength, originY + armGap,
                            (float) (armX + armLength - armLength * 10
                                    * (progress - 0.6)), originY + armGap,
                            linePaint);
                }
                if (progress >= 0.65f) {
                    canvas.drawLine(armX, originY + armGap, armX, originY,
                            linePaint);
                } else if (progress >= 0.63) {
                    canvas.drawLine(armX, originY + armGap, armX, (float) (
                            originY + armGap - armGap * 10 * (progress - 0.63)),
                            linePaint);
                }

            }
            // 0.65 to 0.7: the left edge rises from just above the lower corner, e.g. with
            // cornerHeight 13 at progress 0.67 its top is at 48.5 − 42 × 10 × 0.06 = 23.3, and
            // past 0.69 the top-left arc sweeps toward 90 degrees.
            if (progress > 0.65f) {
                if (progress >= 0.7f) {
                    canvas.drawLine(0, boxHeight - cornerHeight / 2, 0,
                            cornerHeight / 2, framePaint);
                    cornerRect.set(0, 0, cornerRadius, cornerHeight);
                    canvas.drawArc(cornerRect, 180f, 90f, false, framePaint);
                } else {
                    if (progress < 0.69f) {
                        canvas.drawLine(
                                0,
                                boxHeight - cornerHeight / 2,
                                0,
                                (float) (boxHeight - cornerHeight / 2
                                        - (boxHeight - cornerHeight / 2 - cornerHeight / 2)
                                        * 10 * (progress - 0.61)), framePaint);
                    }
                    if (progress > 0.69f) {
                        canvas.drawLine(0, boxHeight - cornerHeight / 2, 0,
                                cornerHeight / 2, framePaint);
                        cornerRect.set(0, 0, cornerRadius, cornerHeight);
                        canvas.drawArc(cornerRect, 180f,
                                (float) (100 * 90 * (progress - 0.69)), false,
                                framePaint);
                    }
                }
            }
            // First bottom line, 0.7 to 0.75: the factor 2 × 10 makes it reach full width exactly
            // at 0.75.
            if (progress > 0.7f) {
                if (progress >= 0.75f) {
                    canvas.drawLine(cornerRadius / 10, 4.8f * UNIT, boxWidth,
                            4.8f * UNIT, linePaint);
                } else {
                    canvas.drawLine(cornerRadius / 10, 4.8f
                                    * UNIT,
                            (int) (cornerRadius / 10 + (boxWidth - cornerRadius / 10) * 2 * 10
                                    * (progress - 0.7)), 4.8f * UNIT,
                            linePaint);
                }
            }
            // Second bottom line, 0.79 to 0.84, drawn the same way; both lines sit inside the box
            // since 4.8 and 5.1 UNIT are below the roughly 5.5 UNIT boxHeight.
            if (progress > 0.79f) {
                if (progress >= 0.84f) {
                    canvas.drawLine(cornerRadius / 9, 5.1f * UNIT, boxWidth,
                            5.1f * UNIT, linePaint);
                } else {
                    canvas.drawLine(cornerRadius / 9,
                            5.1f * UNIT, (int) (cornerRadius / 10
                                    + (boxWidth - cornerRadius / 10) * 2 * 10
                                    * (progress - 0.79)),
                            5.1f * UNIT, linePaint);
                }
            }
            canvas.restore();
        }
    }

    private int viewWidth, viewHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: the view always asks for 12 UNIT by 12 UNIT, 120 px
        // square at UNIT 10.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private float progress;

    /**
     * Expects a fraction from 0 to 1; only exactly 1 switches the icon to full alpha.
     */
    public void setProgress(float loadPercent) {
        this.progress = loadPercent;
    }

    /**
     * Picks the loading color for the current skin from ThemeColors, or the default loading color,
     * and applies it to all three paints; setColor also replaces alpha, but onDraw sets alpha
     * again before each use.
     */
    public void applyTheme() {
        String skin = AccountManager.getInstance().getConfig().skinName;
        int colorId;
        if (ThemeColors.loadingColors.containsKey(skin)) {
            colorId = ThemeColors.loadingColors.get(skin);
        } else {
            colorId = R.color.book_shelf_head_loading_color;
        }
        int color = IreaderApplication.getInstance().getResources().getColor(colorId);
        if (ringPaint != null) {
            ringPaint.setColor(color);
        }

        if (linePaint != null) {
            linePaint.setColor(color);
        }

        if (framePaint != null) {
            framePaint.setColor(color);
        }
    }

    private boolean loading;

    /**
     * When true, onDraw ignores progress and draws the complete icon.
     */
    public void setLoading(boolean isLoading) {
        this.loading = isLoading;
    }
}
