/*
 * A ListView that, in list mode 2, draws a floating section label at its top and opens a
 * fast-access menu when the label area is tapped. dispatchDraw finds the first visible child
 * tagged LocalBookFileAdapter.HeaderTag and takes its height and top. These size the floating
 * label and push it up, and the label text comes from the adapter's header item for the first
 * visible position. After setTapListener, touches pass through HeaderGestureDetector, which
 * records coordinates read by getDownX and getRawDownY. TapGestureListener then compares the tap Y
 * with the cached headerHeight.
 */
package com.torbedor.iReader.local.filelocal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.tools.LogUtil;

import fileitem.BookTypeResolver;
import filelist.FileSelectionListener;

public class FileLocalListView extends ListView {

    private LayoutInflater inflater = null;
    private View headerView = null;
    private TextView headerLabel = null;
    /**
     * Stays -1 until dispatchDraw sees a header row, then keeps the last measured header height.
     */
    private int headerHeight = -1;

    private LocalBookFileAdapter fileAdapter = null;
    private BookTypeResolver headerItem = null;

    private int downX;
    private int downY;
    private int rawDownY;

    HeaderGestureDetector gestureDetector;
    public FileSelectionListener tapListener;

    private int headerLeft;
    private int headerTop;
    private int headerRight;
    private int headerBottom;
    private int headerTranslateY;

    private int nextChildTop;

    /**
     * Only mode 2 enables the floating label and the header tap.
     */
    private int listMode;

    public int getDownX() {
        return downX;
    }

    public int getRawDownY() {
        return rawDownY;
    }

    public FileLocalListView(Context context) {
        super(context);
        initHeader(context);
    }

    public FileLocalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }

    public FileLocalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader(context);
    }

    @SuppressLint("InflateParams")
    private void initHeader(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.file_browser_label_listview_layout, null);
        headerLabel = (TextView) headerView.findViewById(R.id.file_list_label_text);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The floating label header is only drawn in list mode 2
        if (listMode != 2 || getChildCount() <= 0) {
            return;
        }

        try {
            // The adapter must be a LocalBookFileAdapter; otherwise the cast throws, the catch
            // below logs it, and no label is drawn.
            fileAdapter = (LocalBookFileAdapter) getAdapter();
            int firstVisiblePosition = getFirstVisiblePosition();
            headerItem = fileAdapter.getHeaderItem(firstVisiblePosition);

            View views = null;

            int count = getChildCount();
            // Takes the first visible header row; if none is visible, headerHeight keeps its
            // earlier value.
            for (int i = 0; i < count; ++i) {
                View child = getChildAt(i);
                Object tag = child.getTag();
                if (tag instanceof LocalBookFileAdapter.HeaderTag) {
                    views = child;
                    headerHeight = views.getMeasuredHeight();
                    break;
                }
            }

            headerLeft = getLeftPaddingOffset();
            headerTop = getTopPaddingOffset();
            headerRight = getWidth() - getRightPaddingOffset();
            headerBottom = headerTop + headerHeight;
            headerTranslateY = 0;

            nextChildTop = 0;
            if (views != null) {
                nextChildTop = views.getTop();
            }

            headerTranslateY = 0;
            // Push-up effect: with headerHeight 60 and the next header row at top 20, the offset
            // is -40, so the floating label slides up as that row arrives.
            if (nextChildTop > 0 && nextChildTop < headerHeight) {
                headerTranslateY = nextChildTop - headerHeight;
            }

            if (headerItem != null) {
                headerLabel.setText(headerItem.getLabel());
            }

            // At the top of the list, while the found header row sits below the top edge, the
            // floating copy is not drawn.
            if (firstVisiblePosition == 0 && nextChildTop > 0) {
                return;
            }

            // Measured exactly to the padded width and header height; max guards the initial -1.
            headerView.measure(View.MeasureSpec.makeMeasureSpec(headerRight - headerLeft, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, headerHeight), View.MeasureSpec.EXACTLY));
            headerView.layout(headerLeft, headerTop, headerRight, headerBottom);

            // save and restore keep the translation from affecting later drawing.
            canvas.save();
            canvas.translate(0, headerTranslateY);
            headerView.draw(canvas);
            canvas.restore();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Header taps are only handled after this is called, since it creates the detector and touch
     * listener.
     */
    public void setTapListener(FileSelectionListener tapListener) {
        this.tapListener = tapListener;

        gestureDetector = new HeaderGestureDetector(new TapGestureListener());
        setOnTouchListener(new HeaderTouchListener(this));
    }

    class HeaderGestureDetector extends GestureDetector {
        public HeaderGestureDetector(OnGestureListener onGestureListener) {
            super(onGestureListener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Each event routed here overwrites the stored coordinates, so they hold the latest
            // event's position.
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            rawDownY = (int) ev.getRawY();
            LogUtil.log("onTouchEvent", "onTouchEvent mDownY:" + downY + " mRawY:" + rawDownY);
            return super.onTouchEvent(ev);
        }
    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            Adapter adapter = getAdapter();
            // A tap counts when its view-relative Y is within the header height, a listener is
            // set, the adapter has items and the mode is 2; it is then consumed.
            if (ev.getY() < headerHeight && tapListener != null && adapter != null && adapter.getCount() > 0
                    && listMode == 2) {
                tapListener.showFastAccessMenu();
                return true;
            }

            return super.onSingleTapUp(ev);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Does not redraw; the new mode takes effect on the next draw.
     */
    public void setListMode(int mode) {
        this.listMode = mode;
    }

    public int getListMode() {
        return listMode;
    }
}
