package scroll;

/**
 * A book list started or stopped scrolling.
 */
public interface ScrollListener {
    void onScrollStateChanged(boolean scrolling);
}
