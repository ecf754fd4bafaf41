/*
 * Binds a list of DeliveryOrderListEntity rows to item_cfhwait views, one row per order. Views are
 * reused through a holder stored in each view's tag. The adapter reads the list it was given on
 * every call, so callers change that list and then notify the adapter.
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

/**
 * 
* @Package com.belvodex.hmp_005.adapter
* @Description: 待处理交货单列表适配器(交货单号、客户、订单日期、紧急度)
 */
public class CfhWaitAdapter extends BaseAdapter {

	private Context context;
	private List<DeliveryOrderListEntity> dataList;

	public CfhWaitAdapter(Context context, List<DeliveryOrderListEntity> dataList) {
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
		// The position serves as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CfhViewHolder holder = null;
		// Only new views are inflated and run findViewById. Recycled views reuse the holder from
		// their tag, which must be set here for that lookup to work.
		if (convertView == null) {
			// Passing parent with attachToRoot false applies the root's layout params without
			// adding the view; the ListView adds it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cfhwait, parent, false);
			holder = new CfhViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CfhViewHolder) convertView.getTag();
		}
		holder.tv_vbeln.setText(dataList.get(position).getVbeln());
		holder.tv_kunnr_name.setText(dataList.get(position).getKunnr_name());
		holder.tv_bedat.setText(dataList.get(position).getBedat());
		holder.tv_degree.setText(dataList.get(position).getDegree());
		return convertView;
	}

	/**
	 * Caches the four TextViews of one row view.
	 */
	private class CfhViewHolder {
		TextView tv_vbeln, tv_kunnr_name, tv_bedat, tv_degree;

		public CfhViewHolder(View view) {
			tv_vbeln = (TextView) view.findViewById(R.id.item_vbeln);
			tv_kunnr_name = (TextView) view.findViewById(R.id.item_kunnr_name);
			tv_bedat = (TextView) view.findViewById(R.id.item_bedat);
			tv_degree = (TextView) view.findViewById(R.id.item_degree);
		}
	}
}
