package com.torbedor.iReader.point;

/**
 * Hears that red dots changed (info: the dot that changed, or the menu's sum; null: any).
 */
public interface PointListener {
    void onPointChanged(PointInfo info);
}
