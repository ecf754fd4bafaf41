/*
 * Shows a read-only list of completed inventory entries. getView inflates the row layout only for
 * a fresh view, caches its five text views in a ViewHolder stored as the view's tag, and fills
 * them from the entity at that position. The adapter keeps the caller's list reference, so changes
 * the caller makes to that list show up on the next refresh.
 */
package com.belvodex.hmp_005.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.vo.entity.HLInventoryView2ListEntity;

import java.util.List;

public class HLInvDoneAdapter extends BaseAdapter implements Filterable {
	
	private Context context;
	private List<HLInventoryView2ListEntity> doneList;
	
	public HLInvDoneAdapter(Context context, List<HLInventoryView2ListEntity> doneList) {
		this.context = context;
		this.doneList = doneList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows; getItem and getView
		// still need a non-null list.
		return doneList == null?0:doneList.size();
	}

	@Override
	public Object getItem(int position) {
		return doneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		// A recycled view already carries its holder in the tag, so findViewById runs once per
		// inflated view rather than on every bind.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_hlinventory_view2item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		HLInventoryView2ListEntity entity = doneList.get(position);

		// All five fields are set on every bind, so a recycled view never keeps text from the row
		// it showed before.
		holder.tv_wlbh.setText(doneList.get(position).getTv_wlbh());
		holder.tv_wlms.setText(doneList.get(position).getTv_wlms());
		holder.tv_CREATEDATE.setText(doneList.get(position).getTv_pdrq());
		holder.tv_pdbh.setText(doneList.get(position).getTv_pzbh());
		holder.tv_MENGE.setText(doneList.get(position).getTv_MENGE());
		
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return null;
	}
	
	class ViewHolder{
		TextView tv_wlbh;
		TextView tv_wlms;
		TextView tv_CREATEDATE;
		TextView tv_pdbh;
		TextView tv_MENGE;
		
		public ViewHolder(View view) {
			tv_wlbh = (TextView) view.findViewById(R.id.inv_wlbh2);
			tv_wlms = (TextView) view.findViewById(R.id.inv_wlms2);
			tv_CREATEDATE = (TextView) view.findViewById(R.id.inv_pdrq);
			tv_pdbh = (TextView) view.findViewById(R.id.inv_pzbh2);
			tv_MENGE = (TextView) view.findViewById(R.id.inv_mnum2);
		}
		
	} 
	

}
