package com.torbedor.iReader.point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The red dots of the menu rows, by row id; listeners hear of each change.
 */
public class PointManager {

    private static PointManager instance;
    private final Map<String, PointInfo> points = new HashMap<String, PointInfo>();
    private final List<PointListener> listeners = new ArrayList<PointListener>();

    public static synchronized PointManager getInstance() {
        if (instance == null)
            instance = new PointManager();
        return instance;
    }

    public synchronized void addListener(PointListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public synchronized void removeListener(PointListener listener) {
        listeners.remove(listener);
    }

    public synchronized PointInfo getPointInfo(String id) {
        return points.get(id);
    }

    public void setPointInfo(String id, PointInfo info) {
        List<PointListener> copy;
        synchronized (this) {
            points.put(id, info);
            copy = new ArrayList<PointListener>(listeners);
        }
        for (PointListener l : copy)
            l.onPointChanged(info);
    }
}
