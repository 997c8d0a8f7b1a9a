package com.torbedor.iReader.applock;

/**
 * One point of LocusPassWordView's 3x3 grid: its centre, its index (0 to 8, row by row) and its
 * drawing state.
 */
public class LearningRecordItem {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_SELECTED = 1;
    public static final int STATE_ERROR = 2;

    public float centerX, centerY;
    public int index;
    public int state = STATE_NORMAL;

    public LearningRecordItem(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }
}
