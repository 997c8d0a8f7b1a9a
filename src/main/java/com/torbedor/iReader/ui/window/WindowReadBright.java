package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.nortetec.smagazine.R;

/**
 * The brightness panel of a reading screen: a slider from min to max and a "follow the system"
 * switch; each change goes to the brightness listener.
 */
public class WindowReadBright extends WindowBase implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener
{
    /** The new brightness (min to max) and whether the system's is followed. */
    public interface BrightnessListener
    {
        void onBrightnessChanged(int value, boolean system);
    }

    private BrightnessListener listener;
    private int max = 100, min, value, step = 1;
    private boolean system;
    private SeekBar seekBar;
    private CheckBox systemBox;

    public WindowReadBright(Context context)
    {
        super(context);
    }

    public void setBrightnessChangeListener(BrightnessListener listener)
    {
        this.listener = listener;
    }

    public void init(int max, int min, int value, int step, boolean system)
    {
        this.max = max;
        this.min = min;
        this.value = Math.max(min, Math.min(max, value));
        this.step = Math.max(1, step);
        this.system = system;
    }

    /** Builds the panel's views (after the window is shown). */
    public void initContent()
    {
        prepareWindow();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        seekBar = new SeekBar(getContext());
        seekBar.setId(R.id.pdf_bright_seek);
        seekBar.setMax((max - min) / step);
        layout.addView(seekBar);
        systemBox = new CheckBox(getContext());
        systemBox.setId(R.id.pdf_bright_system);
        systemBox.setText(R.string.pdf_bright_system);
        layout.addView(systemBox);
        addBodyView(layout);
    }

    /** Shows the values given to init. */
    public void refreshContent()
    {
        seekBar.setOnSeekBarChangeListener(null);
        systemBox.setOnCheckedChangeListener(null);
        seekBar.setProgress((value - min) / step);
        seekBar.setEnabled(!system);
        systemBox.setChecked(system);
        seekBar.setOnSeekBarChangeListener(this);
        systemBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
    {
        value = min + progress * step;
        if (listener != null)
        {
            listener.onBrightnessChanged(value, system);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked)
    {
        system = checked;
        seekBar.setEnabled(!checked);
        if (listener != null)
        {
            listener.onBrightnessChanged(value, system);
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
