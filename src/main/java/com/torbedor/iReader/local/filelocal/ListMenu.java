package com.torbedor.iReader.local.filelocal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A menu of choices shown as a list (single choice); the chosen index goes to the listener.
 */
public class ListMenu {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Context context;
    private final ListView listView;
    private OnItemSelectedListener listener;
    private int selectedIndex;

    public ListMenu(Context context, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setBackgroundColor(0xfff5f5f5);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(position);
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
    }

    public void setItems(String[] items) {
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, items));
        setSelectedIndex(selectedIndex);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        listView.setItemChecked(index, true);
    }

    /** The list, taken off the dialog that showed it before. */
    public View getContentView() {
        if (listView.getParent() != null) {
            ((ViewGroup) listView.getParent()).removeView(listView);
        }
        return listView;
    }
}
