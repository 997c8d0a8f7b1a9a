package com.torbedor.iReader.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torbedor.iReader.bookshelf.ui.BookDao;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of books that can be sent over wifi: the books on the shelf, the last read first.
 */
public class WifiSendlistFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> names = new ArrayList<String>();
        Cursor c = new BookDao().queryBooks();
        try {
            while (c.moveToNext())
                names.add(c.getString(c.getColumnIndex("name")));
        } finally {
            c.close();
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        return list;
    }
}
