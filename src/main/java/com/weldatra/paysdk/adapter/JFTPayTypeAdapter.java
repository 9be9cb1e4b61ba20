/*
 * Supplies a list view with one row per PayTypeModel, keeping the list exactly as passed in. Each
 * row is inflated from a layout that MCHInflaterUtils looks up by name, and the row's three child
 * views are cached in a ViewHolder stored as the row's tag. Each row gets an icon picked by the
 * item's type id, the type name, and a contact text that falls back to a fixed placeholder.
 */
package com.weldatra.paysdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatra.paysdk.utils.MCHInflaterUtils;

import java.util.List;

import sdk.pay.model.PayTypeModel;

/**
 * 支付方式列表的适配器
 */
public class JFTPayTypeAdapter extends BaseAdapter {

	private List<PayTypeModel> mArrayList;
	/**
	 * Used only to resolve layout, id and drawable names; the inflater itself comes from the
	 * parent's context.
	 */
	private Context context;

	public JFTPayTypeAdapter(List<PayTypeModel> mArrayList, Context context) {
		this.mArrayList = mArrayList;
		this.context = context;
	}
	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater viewInflater = LayoutInflater.from(parent.getContext());
		// Rows are inflated only when there is no recycled view; a recycled view is assumed to
		// carry the ViewHolder tag set below.
		if (convertView == null) {
			int layout = MCHInflaterUtils.getLayout(context, "item_jft");
			convertView = viewInflater.inflate(layout, null);
			holder = new ViewHolder();
			holder.image_junpay_type = (ImageView) convertView.findViewById(MCHInflaterUtils.getControl(context, "image_junpay_type"));
			holder.TextView_junpay_type_name = (TextView) convertView.findViewById(MCHInflaterUtils.getControl(context, "TextView_junpay_type_name"));
			holder.TextView_junpay_type_tips = (TextView) convertView.findViewById(MCHInflaterUtils.getControl(context, "TextView_junpay_type_tips"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Ids 3, 4, 11 and 12 map to the drawables u43, u29, u11 and u12. Every other id,
		// including 1, 2 and 5, clears the image, so a recycled row never keeps a previous item's
		// icon.
		switch (mArrayList.get(position).getTypeid()) {
		case 1:
		case 2:
			holder.image_junpay_type.setImageURI(null);
			break;
		case 3:
			holder.image_junpay_type.setImageResource(MCHInflaterUtils.getDrawable(context, "u43"));
			break;
		case 4:
			holder.image_junpay_type.setImageResource(MCHInflaterUtils.getDrawable(context, "u29"));
			break;
		case 5:
		case 11:
		case 12:
			if(mArrayList.get(position).getTypeid() == 11) {
				holder.image_junpay_type.setImageResource(MCHInflaterUtils.getDrawable(context, "u11"));
			} else if(mArrayList.get(position).getTypeid() == 12) {
				holder.image_junpay_type.setImageResource(MCHInflaterUtils.getDrawable(context, "u12"));
			} else {
				holder.image_junpay_type.setImageURI(null);
			}
			break;
		default://其他类型
			holder.image_junpay_type.setImageURI(null);
			break;
		}
		
		// String.format with "%s" turns a null name into the text "null" instead of throwing.
		holder.TextView_junpay_type_name.setText(String.format("%s", mArrayList.get(position).getTypename()));

		String contactWay = mArrayList.get(position).getContactWay();
		// Both null and an empty string get the placeholder.
		if(TextUtils.isEmpty(contactWay)) {
			contactWay = "暂无";
		}

		holder.TextView_junpay_type_tips.setText(String.format("%s", contactWay));

		return convertView;
	}
	private static final class ViewHolder {
		ImageView image_junpay_type;
		TextView TextView_junpay_type_name;
		TextView TextView_junpay_type_tips;
	}

}
