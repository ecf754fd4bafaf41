/*
 * Shows DeliveryOrderListEntity items in item_cfhwait rows, reusing each row's XjgViewHolder from
 * the view's tag and turning the order state code into one of three labels.
 */
package com.belvodex.hmp_005.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.vo.entity.DeliveryOrderListEntity;

import java.util.List;

public class XjgAdapter extends BaseAdapter {

	private Context context;
	private List<DeliveryOrderListEntity> dataList;

	public XjgAdapter(Context context, List<DeliveryOrderListEntity> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public DeliveryOrderListEntity getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XjgViewHolder holder = null;

		if (convertView == null) {
			// Passing parent with attachToRoot false applies the parent's layout params while
			// leaving the list to add the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cfhwait, parent, false);
			holder = new XjgViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (XjgViewHolder) convertView.getTag();
		}

		holder.tv_vbeln.setText(dataList.get(position).getVbeln());
		holder.tv_kunnr_name.setText(dataList.get(position).getKunnr_name());
		holder.tv_bedat.setText(dataList.get(position).getBedat());
		// The state code must not be null, because a switch on a null String throws
		// NullPointerException.
		String saleorder_state = dataList.get(position).getSaleorder_state();
		// Codes "0", "1" and "2" pick the three labels; any other code leaves tv_state's text as
		// it was.
		switch (saleorder_state) {
		case "0":
			holder.tv_state.setText("未发货");
			break;
		case "1":
			holder.tv_state.setText("已发货");
			break;
		case "2":
			holder.tv_state.setText("已过账");
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * @ClassName: XjgViewHolder  
	 * @Description: 加载View  
	 */
	private class XjgViewHolder {
		/**
		 * Views are looked up once per inflated row; tv_state is the view with id item_degree.
		 */
		TextView tv_vbeln, tv_kunnr_name, tv_bedat, tv_state;

		public XjgViewHolder(View view) {
			tv_vbeln = (TextView) view.findViewById(R.id.item_vbeln);
			tv_kunnr_name = (TextView) view.findViewById(R.id.item_kunnr_name);
			tv_bedat = (TextView) view.findViewById(R.id.item_bedat);
			tv_state = (TextView) view.findViewById(R.id.item_degree);
		}
	}
}
