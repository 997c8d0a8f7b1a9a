package com.torbedor.iReader.local.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import filelist.LocalFileAdapter;

import java.util.ArrayList;

/**
 * The fast-access grid: one cell per group label of the file list, in list order.
 */
public class FastAccessAdapter extends BaseAdapter {

    private final Context context;
    private LocalFileAdapter fileAdapter;

    public FastAccessAdapter(Context context) {
        this.context = context;
    }

    public void setFileAdapter(LocalFileAdapter fileAdapter) {
        this.fileAdapter = fileAdapter;
    }

    /** The list position of a cell's group. */
    public int getPosition(int cell) {
        return fileAdapter.getGroups().get(getItem(cell));
    }

    @Override
    public int getCount() {
        return fileAdapter == null ? 0 : fileAdapter.getGroups().size();
    }

    @Override
    public String getItem(int position) {
        return new ArrayList<String>(fileAdapter.getGroups().keySet()).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = new TextView(context);
        cell.setText(getItem(position));
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.WHITE);
        cell.setBackgroundColor(Color.DKGRAY);
        cell.setPadding(0, 24, 0, 24);
        return cell;
    }
}
