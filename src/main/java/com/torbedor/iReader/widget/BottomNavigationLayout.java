package com.torbedor.iReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;

/**
 * The bar at the bottom of a list in selection mode: how many items are selected, the select-all
 * button, and the buttons that act on them (add to shelf, import, delete). The screen shows the
 * buttons it uses.
 */
public class BottomNavigationLayout extends LinearLayout {

    private final TextView countView;
    private final Button selectAllButton;
    private final Button addButton;
    private final Button importButton;
    private final Button deleteButton;

    public BottomNavigationLayout(Context context) {
        this(context, null);
    }

    public BottomNavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        countView = new TextView(context);
        addView(countView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        selectAllButton = button(context, R.string.public_select_all);
        addButton = button(context, R.string.reader_bottom_add);
        importButton = button(context, R.string.reader_bottom_import);
        deleteButton = button(context, R.string.reader_bottom_delete);
    }

    private Button button(Context context, int text) {
        Button button = new Button(context);
        button.setText(text);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void setSelectedCount(String count) {
        countView.setText(getContext().getString(R.string.reader_bottom_selected, count));
    }

    /** The select-all button's text (select all, or clear the selection when all are selected). */
    public void setSelectAllText(String text) {
        selectAllButton.setText(text);
    }

    public Button getAddButton() {
        return addButton;
    }

    public Button getImportButton() {
        return importButton;
    }

    public Button getDeleteButton() {
        return deleteButton;
    }

    /** The listener of the bar's buttons (select all, add, import, delete). */
    public void setBottomClickListener(OnClickListener listener) {
        selectAllButton.setOnClickListener(listener);
        addButton.setOnClickListener(listener);
        importButton.setOnClickListener(listener);
        deleteButton.setOnClickListener(listener);
    }
}
