package com.torbedor.iReader.bookshelf.ui.recommend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.nortetec.smagazine.R;

/**
 * A tap on a recommended book's text offers "not interested": taken, the book leaves the header.
 */
class BookItemClickListener implements View.OnClickListener {

    final RecommendAdapter adapter;
    final View page;
    final BookItem item;

    BookItemClickListener(RecommendAdapter adapter, View page, BookItem item) {
        this.adapter = adapter;
        this.page = page;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.dismissPopup();
        Button remove = new Button(v.getContext());
        remove.setText(R.string.recommend_not_interested);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                adapter.dismissPopup();
                adapter.removeItem(item);
            }
        });
        adapter.popupWindow = new PopupWindow(remove, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        adapter.popupWindow.showAsDropDown(v);
    }
}
