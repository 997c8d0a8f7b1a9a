package com.nortetec.smagazine.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.engine.data.VipPrice;

import java.util.List;

/**
 * Rows of the VIP club price list in the purchase dialog: term in days, current price, the
 * original price struck through when it is higher, and the remark.
 */
public class ClubPurchaseInfoAdapter extends BaseAdapter {
	private List<VipPrice> mVipPriceList;
	private LayoutInflater mInflater;
	private Context mContext;

	public ClubPurchaseInfoAdapter(List<VipPrice> list, Context context) {
		mVipPriceList = list;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mVipPriceList == null ? 0 : mVipPriceList.size();
	}

	@Override
	public Object getItem(int position) {
		return mVipPriceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_club_purchase_info, null);
			holder.days = (TextView) convertView.findViewById(R.id.id_adapter_club_purchase_days_tv);
			holder.price = (TextView) convertView.findViewById(R.id.id_adapter_club_purchase_price_tv);
			holder.originalPrice = (TextView) convertView.findViewById(R.id.id_adapter_club_purchase_original_price_tv);
			holder.remark = (TextView) convertView.findViewById(R.id.id_adapter_club_purchase_remark_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VipPrice vipPrice = mVipPriceList.get(position);
		if (vipPrice != null) {
			holder.days.setText(String.format(mContext.getString(R.string.club_purchase_days), vipPrice.getDays()));
			holder.price.setText(String.format(mContext.getString(R.string.club_purchase_price), vipPrice.getPrice()));
			if (vipPrice.getOriginalPrice() > vipPrice.getPrice()) {
				holder.originalPrice.setVisibility(View.VISIBLE);
				holder.originalPrice.setText(String.format(mContext.getString(R.string.club_purchase_price),
						vipPrice.getOriginalPrice()));
				holder.originalPrice.setPaintFlags(holder.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				holder.originalPrice.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(vipPrice.getRemark())) {
				holder.remark.setVisibility(View.GONE);
			} else {
				holder.remark.setVisibility(View.VISIBLE);
				holder.remark.setText(vipPrice.getRemark());
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView days;
		private TextView price;
		private TextView originalPrice;
		private TextView remark;
	}
}
