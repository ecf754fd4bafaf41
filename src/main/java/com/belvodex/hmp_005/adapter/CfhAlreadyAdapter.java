/*
 * Binds a list of delivery orders to rows that show the order number, the customer name and a
 * state label. getView inflates each row once and caches its views in a ViewHolder stored as the
 * row's tag. On each bind it picks the label text and colour from the order's state code, handling
 * codes 0 to 3.
 */
package com.belvodex.hmp_005.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.vo.entity.DeliveryOrderListEntity;

import java.util.List;

/**
 * 
* @Package com.belvodex.hmp_005.adapter
* @Description: 出发货已执行列表适配器
 */
public class CfhAlreadyAdapter extends BaseAdapter {
	private Context context;

	private List<DeliveryOrderListEntity> dataList;

	public CfhAlreadyAdapter(Context context, List<DeliveryOrderListEntity> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cfhalready, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_vbeln.setText(dataList.get(position).getVbeln());
		holder.tv_kunnr_name.setText(dataList.get(position).getKunnr_name());
		// The state checks run one after another against string codes. Code 3 restores the colour
		// the layout gave the label, because a recycled row may still carry the red or green of an
		// earlier code 1 or 2 row.
		if (dataList.get(position).getOrder_state().equals("0")) {
			holder.tv_state.setText("未交货");
			holder.tv_state.setTextColor(Color.parseColor("#000000"));// 黑色
		}
		if (dataList.get(position).getOrder_state().equals("1")) {
			holder.tv_state.setText("已交货");
			holder.tv_state.setTextColor(Color.parseColor("#FF0000"));// 红色
		}
		if (dataList.get(position).getOrder_state().equals("2")) {
			holder.tv_state.setText("已处理");
			holder.tv_state.setTextColor(Color.parseColor("#009900"));// 绿色
		}
		if (dataList.get(position).getOrder_state().equals("3")) {
			holder.tv_state.setText("已过账");
			holder.tv_state.setTextColor(holder.defaultStateColors);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_vbeln;
		TextView tv_kunnr_name;
		TextView tv_state;
		ColorStateList defaultStateColors;

		public ViewHolder(View view) {
			tv_vbeln = (TextView) view.findViewById(R.id.item_vbeln);
			tv_kunnr_name = (TextView) view.findViewById(R.id.item_kunnr_name);
			tv_state = (TextView) view.findViewById(R.id.item_state);
			// Captured once per inflated row, before any bind changes the colour, so it holds the
			// layout's own text colours.
			defaultStateColors = tv_state.getTextColors();
		}
	}
}
