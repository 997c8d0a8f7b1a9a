/*
 * A relative-layout cell for one book on the shelf that inflates the bookshelf item layout into
 * itself, keeps the cover view found there, and forwards cover bitmaps and drawables to it. Row
 * and column are plain fields with accessors that record the cell's grid position.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortetec.smagazine.R;

public class BookItemView extends RelativeLayout {

    public int row;
    public int column;
    public BookCoverImageView coverView;

    /**
     * Every constructor inflates the layout and sets coverView, and the cover setters depend on it.
     */
    public BookItemView(Context context) {
        super(context);
        initView();
    }

    public BookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BookItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
		this.column = column;
	}
	
	private void initView(){
        // attachToRoot is true, so the inflated children become children of this view and
        // findViewById can find the cover right after; the cast requires book_cover_id to be a
        // BookCoverImageView.
        LayoutInflater.from(getContext()).inflate(R.layout.bookshelf_bookitem, this,true);
        coverView =  (BookCoverImageView)findViewById(R.id.book_cover_id);
    }
	
	public void setCoverBitmap(Bitmap bitmap) {
		coverView.setImageBitmap(bitmap);
	}

    public void setCoverDrawable(Drawable drawable) {
        coverView.setImageDrawable(drawable);
    }

	/**
	 * Exposes the cover only as an ImageView, so callers that need the subclass must cast.
	 */
	public ImageView getCoverView() {
		return coverView;
	}
	

}
