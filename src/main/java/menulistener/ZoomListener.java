package menulistener;

import cq.CheckListener;

/**
 * The zoom panel's "no zoom panel" switch was flipped.
 */
public interface ZoomListener extends CheckListener {
}
