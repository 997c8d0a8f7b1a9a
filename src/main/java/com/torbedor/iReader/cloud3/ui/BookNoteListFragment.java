package com.torbedor.iReader.cloud3.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * A book's notes page (router alias BookNoteListFragment, argument bookId). It shows whose notes are listed.
 */
public class BookNoteListFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(getActivity());
        String id = getArguments() == null ? null : getArguments().getString("bookId");
        title.setText(getString(R.string.reader_page_book_notes, id == null ? "" : id));
        return title;
    }
}
