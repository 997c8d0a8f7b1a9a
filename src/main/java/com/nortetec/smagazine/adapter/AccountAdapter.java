/*
 * Supplies the sign-in choices for an account list. Each entry is one comma-separated string
 * holding a type, an icon resource id and a label, and getView splits it apart. The constructor
 * picks the three-entry list, with the Samsung entry first, when surrport3A is true, and otherwise
 * only the Sina and QQ entries. getView sets each row view's id to the entry's type, so a click
 * handler can read it.
 */
package com.nortetec.smagazine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetec.smagazine.R;

/**
 * 用于显示帐号信息
 * 
 */
public class AccountAdapter extends BaseAdapter {

	/**
	 * Fields are split on commas, so a label must not contain one.
	 */
	private static final String INFO_ACCOUT_LOGIN_SAMSUNG = "0,2130837592,三星账号登录";
	private static final String INFO_ACCOUT_LOGIN_SINA = "1,2130837594,新浪微博登录";
	private static final String INFO_ACCOUT_LOGIN_QQ = "2,2130837590,QQ账号登录";

	private static final String[] ACCOUT_LOGIN_LIST = { INFO_ACCOUT_LOGIN_SAMSUNG, INFO_ACCOUT_LOGIN_SINA, INFO_ACCOUT_LOGIN_QQ };
	private static final String[] ACCOUT_LOGIN_LIST_N3A = { INFO_ACCOUT_LOGIN_SINA, INFO_ACCOUT_LOGIN_QQ };

	private LayoutInflater mInflater;
	/**
	 * The list chosen by this instance's constructor.
	 */
	private String[] mStr = null;

	/**
	 * 每项字符串中各字段（类型、图标、名称）的下标
	 */
	static final int INDEX_TYPE = 0;
	static final int INDEX_ICON = 1;
	static final int INDEX_NAME = 2;

	/**
	 * 构造函数并初始化数据
	 * 
	 * @param context
	 *            上下文对象
	 */
	public AccountAdapter(Context context, boolean surrport3A) {
		if (surrport3A) {
			mStr = ACCOUT_LOGIN_LIST;
		} else {
			mStr = ACCOUT_LOGIN_LIST_N3A;
		}
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mStr == null ? 0 : mStr.length;
	}

	public Object getItem(int position) {
		return mStr == null ? null : mStr[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;

		// Each call splits and parses the entry again; a non-numeric type or icon field makes
		// Integer.valueOf throw NumberFormatException.
		String[] value = mStr[position].split(",");
		int type = Integer.valueOf(value[INDEX_TYPE].trim());
		int icon = Integer.valueOf(value[INDEX_ICON].trim());
		String name = value[INDEX_NAME];

		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.adapter_account, null);
			holder.img = (ImageView) view.findViewById(R.id.img);
			holder.tv = (TextView) view.findViewById(R.id.tv);
			view.setTag(holder);
		}
		// The holder is read back from the tag on both paths, so a freshly inflated row and a
		// recycled one are filled the same way.
		holder = (ViewHolder) view.getTag();
		holder.img.setImageResource(icon);
		holder.tv.setText(name);
		// The row's view id becomes the entry type, for example 1 for the Sina entry.
		view.setId(type);

		return view;
	}

	public class ViewHolder {
		public ImageView img;
		public TextView tv;
	}
}
