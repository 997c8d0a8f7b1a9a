/*
 * Subclasses EditText to pass each text change, together with the field itself, to one optional
 * BookListEditor.OnTextChangeListener, so a listener shared by several fields can tell them apart.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ViewEditText extends EditText {

	private BookListEditor.OnTextChangeListener textChangeListener;

	public ViewEditText(Context context) {
		super(context);
	}

	public ViewEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Until setTextChangeListener is called, changes are simply not forwarded.
		if (textChangeListener != null) {
			textChangeListener.onTextChanged(this, text);
		}
	}

	public void setTextChangeListener(BookListEditor.OnTextChangeListener listener) {
		this.textChangeListener = listener;
	}
}
