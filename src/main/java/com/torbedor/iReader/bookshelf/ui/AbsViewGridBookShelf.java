package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of shelf rows (BookShelfController.loadShelf): a book shows its cover and name, a folder
 * its name on the folder art; a selected book in edit mode is marked. Taps go to onRowClick and
 * long presses to onRowLongClick, which the shelves fill in.
 */
public abstract class AbsViewGridBookShelf extends GridView {

    protected final List<Object> rows = new ArrayList<Object>();

    public AbsViewGridBookShelf(Context context) {
        super(context);
        init();
    }

    public AbsViewGridBookShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsViewGridBookShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setNumColumns(3);
        setAdapter(new RowAdapter());
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (BookshelfUiHelper.isShelfEnabled())
                    onRowClick(rows.get(position));
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return BookshelfUiHelper.isShelfEnabled() && onRowLongClick(rows.get(position));
            }
        });
    }

    /** The space before the first row. */
    protected abstract int getLeadingOffset();

    /** The padding around a folder's covers. */
    protected abstract int getFolderPadding();

    protected void onRowClick(Object row) {
    }

    protected boolean onRowLongClick(Object row) {
        return false;
    }

    public void setRows(List<?> newRows) {
        rows.clear();
        rows.addAll(newRows);
        setPadding(getPaddingLeft(), getLeadingOffset(), getPaddingRight(), getPaddingBottom());
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    public List<Object> getRows() {
        return rows;
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BookItemView cell = convertView instanceof BookItemView ? (BookItemView) convertView
                    : new BookItemView(getContext());
            cell.setRow(position / getNumColumns());
            cell.setColumn(position % getNumColumns());
            TextView name = (TextView) cell.findViewById(R.id.book_name_id);
            Object row = rows.get(position);
            if (row instanceof BookItem) {
                BookItem book = (BookItem) row;
                name.setText(book.mName);
                Bitmap cover = book.mCoverPath == null ? null : BitmapFactory.decodeFile(book.mCoverPath);
                cell.setPadding(0, 0, 0, 0);
                if (cover != null)
                    cell.setCoverBitmap(cover);
                else
                    cell.setCoverDrawable(getResources().getDrawable(R.drawable.bookshelf_cover_default));
                cell.setActivated(BookShelfController.getInstance().getSelected().contains(book.mFile));
            } else {
                name.setText((String) row);
                cell.setCoverDrawable(getResources().getDrawable(R.drawable.bookshelf_folder));
                int padding = Math.max(0, getFolderPadding());
                cell.setPadding(padding, 0, padding, 0);
                cell.setActivated(false);
            }
            return cell;
        }
    }
}
