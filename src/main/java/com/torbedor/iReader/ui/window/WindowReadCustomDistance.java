/*
 * Builds a popup window with four slider bars for adjusting reading distances and a back button
 * that dismisses the window. build inflates the layout, binds the bars and the button, and hands
 * each bar the listener stored earlier. The four distance setters then configure one bar each, so
 * they need build to have run first.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.listener.ListenerSeek;

public class WindowReadCustomDistance extends WindowBase
{
    /**
     * Stored by setListenerSeek and copied into all four bars only inside build, so it must be set
     * before build is called.
     */
    private ListenerSeek listenerSeek;
    private ImageView backButton;

    public WindowReadCustomDistance(Context context)
    {
        super(context);
    }

    public WindowReadCustomDistance(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WindowReadCustomDistance(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(int animationStyle)
    {
        super.build(animationStyle);

        enableAnimation();
        // The four public bar fields stay null until these lookups run, so any distance setter
        // called before build fails on a null bar.
        ViewGroup v = (ViewGroup) mInflater.inflate(R.layout.pop_read_distance_custom, null);
        mLineLine_SeekBar = (Line_SeekBar) v.findViewById(R.id.read_line);
        mDuanLine_SeekBar = (Line_SeekBar) v.findViewById(R.id.read_duan);
        mUDLine_SeekBar = (Line_SeekBar) v.findViewById(R.id.read_ud);
        mLRLine_SeekBar = (Line_SeekBar) v.findViewById(R.id.read_lr);
        backButton = (ImageView)v.findViewById(R.id.iv_back);

        addButtom(v);

        // The click handler only dismisses the window and has no effect on any bar's value.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // This passes whatever listener is held at this moment, which may be null if
        // setListenerSeek has not been called yet.
        mLineLine_SeekBar.setListenerSeek(listenerSeek);
        mDuanLine_SeekBar.setListenerSeek(listenerSeek);
        mLRLine_SeekBar.setListenerSeek(listenerSeek);
        mUDLine_SeekBar.setListenerSeek(listenerSeek);
    }


    /**
     * This only replaces the field, so a listener set after build does not reach the bars.
     */
    public void setListenerSeek(ListenerSeek listenerSeek) {
        this.listenerSeek = listenerSeek;
    }

    /**
     * Both step objects share one magnitude with opposite signs, so a range of 2 gives a down step
     * of -2 and an up step of +2. The other three distance setters work the same way on their own
     * bars.
     */
    public void setLineDistance(int min, int max, int range, int default_v) {
        Aliquot stepDown = new Aliquot(0, 0, 0);
        Aliquot stepUp = new Aliquot(0, 0, 0);
        stepDown.mAliquotValue = -range;
        stepUp.mAliquotValue = range;
        mLineLine_SeekBar.init(min, max, default_v, stepDown, stepUp, false);
    }

    public void setDuanDistance(int min, int max, int range, int default_v) {
        Aliquot stepDown = new Aliquot(0, 0, 0);
        Aliquot stepUp = new Aliquot(0, 0, 0);
        stepDown.mAliquotValue = -range;
        stepUp.mAliquotValue = range;
        mDuanLine_SeekBar.init(min, max, default_v, stepDown, stepUp, false);
    }

    public void setUDDistance(int min, int max, int range, int default_v) {
        Aliquot stepDown = new Aliquot(0, 0, 0);
        Aliquot stepUp = new Aliquot(0, 0, 0);
        stepDown.mAliquotValue = -range;
        stepUp.mAliquotValue = range;
        mUDLine_SeekBar.init(min, max, default_v, stepDown, stepUp, false);
    }

    public void setLRDistance(int min, int max, int range, int default_v) {
        Aliquot stepDown = new Aliquot(0, 0, 0);
        Aliquot stepUp = new Aliquot(0, 0, 0);
        stepDown.mAliquotValue = -range;
        stepUp.mAliquotValue = range;
        mLRLine_SeekBar.init(min, max, default_v, stepDown, stepUp, false);
    }

    /**
     * These fields are assigned in build and are public, so callers can reach each bar directly.
     */
    public Line_SeekBar mLineLine_SeekBar, mDuanLine_SeekBar;
    public Line_SeekBar mUDLine_SeekBar, mLRLine_SeekBar;
}
