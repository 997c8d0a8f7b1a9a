package com.torbedor.iReader.ui.view.widget.editor;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/** The reader's text editor field: the text as typed, and its length. */
public class ZyEditText extends EditText {

    public ZyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int getLength(Spanned text) {
        return text.length();
    }

    public String getTextFormated() {
        return getText().toString();
    }

    public void setTextFormated(String text) {
        setText(text);
        setSelection(length());
    }
}
