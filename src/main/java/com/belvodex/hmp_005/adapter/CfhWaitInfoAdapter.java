/*
 * Binds the line items of one delivery order detail to list rows. Each row shows the item number,
 * the quantities, several material and item fields, and an operator name and date. Row views are
 * inflated once and reused through a ViewHolder kept in the row's tag. A flag passed to the
 * constructor decides, the same way for every row, whether the operator section is shown.
 */
package com.belvodex.hmp_005.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.vo.entity.DeliveryOrderDetailEntity;

import java.util.List;

public class CfhWaitInfoAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Held by reference, so changes the caller makes to this list show up once the list view
	 * redraws.
	 */
	private List<DeliveryOrderDetailEntity.ItemEntity> dataList;

	/**
	 * Fixed at construction: true shows lin_operate in every row, and false hides it in every row.
	 */
	private boolean showOperate;

	public CfhWaitInfoAdapter(Context context, List<DeliveryOrderDetailEntity.ItemEntity> dataList, boolean showOperate) {
		this.context = context;
		this.dataList = dataList;
		this.showOperate = showOperate;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cfhwait_info, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is written on each bind, so a reused row never keeps text from the item it
		// showed before.
		holder.tv_posnr.setText(dataList.get(position).getPosnr());
		holder.tv_orderNum.setText(dataList.get(position).getMenge());
		holder.tv_menge.setText(dataList.get(position).getMenge());
		holder.tv_matnr.setText(dataList.get(position).getMatnr());
		holder.tv_txdim.setText(dataList.get(position).getTxdim());
		holder.tv_maktx.setText(dataList.get(position).getMaktx());
		holder.tv_vspvb.setText(dataList.get(position).getVspvb());
		holder.tv_lgpbe.setText(dataList.get(position).getLgpbe());
		holder.tv_operate_date.setText(dataList.get(position).getOperate_date());
		holder.tv_operate_name.setText(dataList.get(position).getOperate_real_name());

		// Both branches set the visibility, which keeps a recycled row correct whatever it showed
		// earlier.
		if (showOperate)
			holder.lin_operate.setVisibility(View.VISIBLE);
		else
			holder.lin_operate.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Looks up each view once per inflated row, so later binds skip findViewById.
	 */
	private class ViewHolder {
		TextView tv_posnr;
		TextView tv_orderNum;
		TextView tv_menge;
		TextView tv_matnr;
		TextView tv_txdim;
		TextView tv_maktx;
		TextView tv_vspvb;
		TextView tv_lgpbe;
		TextView tv_operate_date;
		TextView tv_operate_name;
		LinearLayout lin_operate;

		public ViewHolder(View view) {
			tv_posnr = (TextView) view.findViewById(R.id.tv_posnr);
			tv_orderNum = (TextView) view.findViewById(R.id.tv_orderNum);
			tv_menge = (TextView) view.findViewById(R.id.tv_menge);
			tv_matnr = (TextView) view.findViewById(R.id.tv_matnr);
			tv_txdim = (TextView) view.findViewById(R.id.tv_txdim);
			tv_maktx = (TextView) view.findViewById(R.id.tv_maktx);
			tv_vspvb = (TextView) view.findViewById(R.id.tv_vspvb);
			tv_lgpbe = (TextView) view.findViewById(R.id.tv_lgpbe);
			tv_operate_date = (TextView) view.findViewById(R.id.tv_operate_date);
			tv_operate_name = (TextView) view.findViewById(R.id.tv_operate_name);
			lin_operate = (LinearLayout) view.findViewById(R.id.lin_operate);
		}
	}
}
