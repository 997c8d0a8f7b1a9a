package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.View.box.listener.ListenerSeek;

/**
 * A value row: a step-down button, a seek bar from min to max and a step-up button. The two
 * Aliquots give the buttons their text and the amount each step adds; every change of the value
 * goes to the seek listener.
 */
public class Line_SeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener
{
    private TextView stepDownView;
    private SeekBar seekBar;
    private TextView stepUpView;
    private TextView valueView;
    private Aliquot stepDown;
    private Aliquot stepUp;
    private int min;
    private ListenerSeek listenerSeek;

    public Line_SeekBar(Context context)
    {
        this(context, null);
    }

    public Line_SeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        stepDownView = new TextView(context);
        stepDownView.setPadding(padding, padding, padding, padding);
        stepDownView.setOnClickListener(this);
        addView(stepDownView);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        stepUpView = new TextView(context);
        stepUpView.setPadding(padding, padding, padding, padding);
        stepUpView.setOnClickListener(this);
        addView(stepUpView);
        valueView = new TextView(context);
        valueView.setVisibility(GONE);
        addView(valueView);
    }

    /**
     * Sets the range, the current value and the two step buttons; showValue shows the value as
     * text beside the bar.
     */
    public void init(int min, int max, int value, Aliquot stepDown, Aliquot stepUp, boolean showValue)
    {
        this.min = min;
        this.stepDown = stepDown;
        this.stepUp = stepUp;
        stepDownView.setText(stepText(stepDown));
        stepUpView.setText(stepText(stepUp));
        valueView.setVisibility(showValue ? VISIBLE : GONE);
        seekBar.setMax(max - min);
        seekBar.setProgress(value - min);
        valueView.setText(String.valueOf(value));
    }

    private String stepText(Aliquot step)
    {
        if (step.mAliquotText != 0)
        {
            return getResources().getString(step.mAliquotText);
        }
        return step.mAliquotValue > 0 ? "+" : "-";
    }

    public void setListenerSeek(ListenerSeek listener)
    {
        listenerSeek = listener;
    }

    public int getValue()
    {
        return seekBar.getProgress() + min;
    }

    @Override
    public void onClick(View v)
    {
        Aliquot step = v == stepDownView ? stepDown : stepUp;
        if (step != null)
        {
            // The seek bar keeps the value inside min..max and reports the change.
            seekBar.setProgress(seekBar.getProgress() + step.mAliquotValue);
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
    {
        valueView.setText(String.valueOf(getValue()));
        if (listenerSeek != null)
        {
            listenerSeek.onSeek(this, getValue());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar)
    {
    }
}
