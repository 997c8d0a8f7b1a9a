/*
 * Hosts a MagazineGridView for a store ranking list. It inflates the ranking layout into itself
 * and gives the grid an Adapter3Column built from the list passed to the data constructor.
 */
package com.nortetec.smagazine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.adapter.Adapter3Column;
import com.nortetec.smagazine.engine.data.FeaturedItemsInfo;

import java.util.List;

public class LinearlayoutGridView3Column extends LinearLayout {
    Context mContext;
    List<FeaturedItemsInfo> mData;

    /**
     * The list is stored before init because the adapter is created once there. The XML
     * constructors hand the adapter a null list.
     */
    public LinearlayoutGridView3Column(Context context, List<FeaturedItemsInfo> data) {
        super(context);
        this.mData = data;
        init(context);
    }

    public LinearlayoutGridView3Column(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LinearlayoutGridView3Column(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.mContext = context;
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.adapter_fragment_store_ranking_data, this);
        // The grid is looked up inside the layout that inflate has just attached to this widget.
        MagazineGridView mGridView = (MagazineGridView) linearLayout.findViewById(R.id.id_adapter_fragment_store_ranking_gridView);
        mGridView.setAdapter(new Adapter3Column(mContext, mData));
    }
}
