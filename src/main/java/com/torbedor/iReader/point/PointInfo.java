package com.torbedor.iReader.point;

/**
 * A red dot's state: status -1 shows none, 0 or more shows one; redNum is the count written in it
 * (0: a plain dot).
 */
public class PointInfo {
    public int status = -1;
    public int redNum;

    public void reset() {
        status = -1;
        redNum = 0;
    }

    public boolean hasRedNum() {
        return redNum > 0;
    }

    /** Whether a count has been added up in this dot. */
    public boolean hasCount() {
        return status != -1 && redNum > 0;
    }
}
