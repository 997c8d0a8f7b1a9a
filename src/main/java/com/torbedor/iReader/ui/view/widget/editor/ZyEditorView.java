package com.torbedor.iReader.ui.view.widget.editor;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.HashMap;

/**
 * The bar under the reader's text editor: it limits the text to its length, shows how much is
 * left in the count view, and its send button hands the text to the screen.
 */
public class ZyEditorView extends LinearLayout {
    private ZyEditText editText;
    private ZyEditorHelper.IInteractListener listener;
    private final HashMap<String, String> event = new HashMap<String, String>();

    public ZyEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    }

    public void initControlBar(int type, ZyEditText edit, final int maxLength, final TextView countView,
                               ZyEditorHelper.IInteractListener interactListener, boolean showSubmit) {
        editText = edit;
        listener = interactListener;
        edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        TextWatcher counter = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                countView.setText(s.length() + "/" + maxLength);
            }
        };
        edit.addTextChangedListener(counter);
        counter.afterTextChanged(edit.getText());
        removeAllViews();
        if (showSubmit) {
            TextView send = new TextView(getContext());
            send.setId(R.id.editor_submit);
            send.setText(R.string.idea_send);
            send.setTextColor(0xFF60A6F8);
            send.setPadding(32, 16, 32, 16);
            send.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BEvent.event("editor_submit", event);
                    listener.submit(ZyEditorView.this, editText.getTextFormated());
                }
            });
            addView(send);
        }
    }

    /** The book the text is about, reported with the send event. */
    public void initBEvent(String bookId, String bookName, int type) {
        event.put("bid", bookId);
        event.put("bname", bookName);
        event.put("type", String.valueOf(type));
    }

    public void onResume() {
        editText.requestFocus();
    }

    public void onPause() {
        hideKeyboard();
    }

    /** Entering a split screen closes the keyboard, so the bar stays in sight. */
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (isInMultiWindowMode)
            hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
