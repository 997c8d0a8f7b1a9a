package com.torbedor.iReader.batch.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * The chapter selection page of a book (router alias SelectionsFragment, argument bookId). It shows which book's chapters are chosen.
 */
public class SelectionsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(getActivity());
        String id = getArguments() == null ? null : getArguments().getString("bookId");
        title.setText(getString(R.string.reader_page_selections, id == null ? "" : id));
        return title;
    }
}
