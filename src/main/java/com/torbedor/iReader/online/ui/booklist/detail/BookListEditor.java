package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * The book-list editor's part that its text fields (ViewEditText) report to: each change of their text.
 */
public class BookListEditor {

	public interface OnTextChangeListener {
		void onTextChanged(ViewEditText view, CharSequence text);
	}
}
