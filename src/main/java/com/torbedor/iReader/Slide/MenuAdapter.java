package com.torbedor.iReader.Slide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.point.PointInfo;
import com.torbedor.iReader.point.PointManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of the side menu's groups, one after another, each with its title and its red dot; the
 * row whose title was last filtered for is marked. A tap opens the row's page and clears its dot.
 */
public class MenuAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<SlideMenuGroup> data = new ArrayList<SlideMenuGroup>();
    private final ArrayList<SlideMenuItem> rows = new ArrayList<SlideMenuItem>();
    private HashMap<String, SlideMenuItem> map = new HashMap<String, SlideMenuItem>();
    private String selectedTitle;

    public MenuAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<SlideMenuGroup> groups) {
        data = groups;
        rows.clear();
        for (SlideMenuGroup group : groups)
            rows.addAll(group);
        notifyDataSetChanged();
    }

    public ArrayList<SlideMenuGroup> getData() {
        return data;
    }

    /** The rows by id: a row shows the title its id has there. */
    public void setMap(Context context, HashMap<String, SlideMenuItem> map) {
        this.map = map;
        notifyDataSetChanged();
    }

    /** Marks the row with that title; false (and nothing marked) when no row has it. */
    public boolean filter(String title) {
        selectedTitle = null;
        for (SlideMenuItem item : rows)
            if (item.title.equals(title))
                selectedTitle = title;
        notifyDataSetChanged();
        return selectedTitle != null;
    }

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
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.slide_menu_item, parent, false);
        final SlideMenuItem item = rows.get(position);
        SlideMenuItem shown = map.containsKey(item.id) ? map.get(item.id) : item;
        ((TextView) row.findViewById(R.id.slide_item_title)).setText(shown.title);
        row.setSelected(item.title.equals(selectedTitle));
        TextView dot = (TextView) row.findViewById(R.id.slide_item_point);
        PointInfo info = PointManager.getInstance().getPointInfo(item.id);
        dot.setVisibility(info == null || info.status == -1 ? View.GONE : View.VISIBLE);
        dot.setText(info != null && info.hasRedNum() ? String.valueOf(info.redNum) : "");
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointManager.getInstance().setPointInfo(item.id, new PointInfo());
                ((ActivityBookShelf) v.getContext()).openPage(item.url);
            }
        });
        return row;
    }
}
