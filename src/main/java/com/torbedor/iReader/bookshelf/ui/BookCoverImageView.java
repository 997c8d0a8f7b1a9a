package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A book's cover in a shelf cell (BookItemView).
 */
public class BookCoverImageView extends ImageView {

    public BookCoverImageView(Context context) {
        super(context);
    }

    public BookCoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
