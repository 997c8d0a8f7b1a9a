/*
 * Binds a list of MyOrder records to rows that show the order id, title, pay date and total price,
 * each after a fixed label string. Row views are inflated once and then reused through a
 * ViewHolder kept in the view's tag.
 */
package com.nortetec.smagazine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.engine.data.MyOrder;
import com.nortetec.smagazine.utils.CommonUtils;

import java.util.ArrayList;

public class MyOrderAdapter extends BaseAdapter {
	private ArrayList<MyOrder> mList;
	private LayoutInflater mInflater;
	
	public MyOrderAdapter(Context context, ArrayList<MyOrder> list) {
		this.mList = list;
		this.mInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
	}
	
	/**
	 * Replacing the list also notifies observers, so the list rebinds at once.
	 */
	public void setDataList(ArrayList<MyOrder> list) {
		this.mList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Expects a non-null list; a null one throws here.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The item is read before any inflation, so an out-of-range position fails before a view
		// is built.
		final MyOrder data = mList.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_my_order, null);
			viewHolder.id = (TextView) convertView.findViewById(R.id.id_adapter_my_order_id_tv);
			viewHolder.name = (TextView) convertView.findViewById(R.id.id_adapter_my_order_magazine_name_tv);
			viewHolder.paydate = (TextView) convertView.findViewById(R.id.id_adapter_my_order_buy_time_tv);
			viewHolder.price = (TextView) convertView.findViewById(R.id.id_adapter_my_order_price_tv);
			
			convertView.setTag(viewHolder);
			
		}
		// Read back from the tag for both new and recycled views, so one path sets the text in
		// both cases.
		viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.id.setText("订单号："+data.getOrderId());
		viewHolder.name.setText("杂志："+data.getOrderTitle());
		// The server's pay date string is reformatted by CommonUtils to yyyy.MM.dd before the
		// label is added.
		viewHolder.paydate.setText("支付时间："+CommonUtils.changeServerStringToGMTDate(data.getPayDate(), "yyyy.MM.dd"));
		viewHolder.price.setText("总计：￥"+data.getTotalPrice());
		return convertView;
	}

	public class ViewHolder {
		public TextView id;
		public TextView name;
		public TextView paydate;
		public TextView price;
	}

}
