package com.torbedor.iReader.View.box;

/**
 * A step of a seek row (Line_SeekBar) or an aliquot row: its icon, its text and the value it
 * stands for (for a step button, the amount added to the row's value).
 */
public class Aliquot
{
    public int mAliquotIcon;
    public int mAliquotText;
    public int mAliquotValue;

    public Aliquot(int icon, int text, int value)
    {
        mAliquotIcon = icon;
        mAliquotText = text;
        mAliquotValue = value;
    }
}
