package com.torbedor.iReader.online.ui.booklist.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * A book list's page (router alias bookListFragment, argument id). It shows which list is open.
 */
public class BookListDetailFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(getActivity());
        String id = getArguments() == null ? null : getArguments().getString("id");
        title.setText(getString(R.string.reader_page_booklist, id == null ? "" : id));
        return title;
    }
}
