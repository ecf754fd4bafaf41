/*
 * Shows received purchase-order lines as an expandable list in which each group is one entry of
 * wbddList and has exactly one child. The group row shows the order number, the item number and
 * the delivery date and time, with an arrow icon that follows the expanded state. The child row
 * shows the material, unit, quantity and vendor name of the same entry, plus an optional voucher
 * text. Both rows cast the entry to EkpoRcEntity, so every element of wbddList must be one.
 * Setters let the group and child layouts be swapped.
 */
package com.belvodex.hmp_005.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.vo.entity.EkpoRcEntity;
import com.tt.android.util.TTStringUtil;

import java.util.ArrayList;
import java.util.List;

public class CshAlreadyAdapter extends BaseExpandableListAdapter {

	/**
	 * Replaced as a whole by setWbddList; the list shows the new contents only after
	 * notifyDataSetChanged.
	 */
	private List<Object> wbddList = new ArrayList<Object>();
	private LayoutInflater mInflater;
	private int groupViewLayout = R.layout.groupview_csh;
	private int childViewLayout = R.layout.childview_csh;

	public CshAlreadyAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public List<Object> getWbddList() {
		return wbddList;
	}

	public void setWbddList(List<Object> wbddList) {
		this.wbddList = wbddList;
	}

	public int getChildViewLayout() {
		return childViewLayout;
	}

	/**
	 * Affects only rows inflated after the call, since a reused convertView keeps the layout it
	 * was built from. Any replacement layout must contain the same view ids.
	 */
	public void setChildViewLayout(int chileViewLayout) {
		this.childViewLayout = chileViewLayout;
	}

	public int getGroupView() {
		return groupViewLayout;
	}

	public void setGroupView(int groupView) {
		this.groupViewLayout = groupView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Group and child share one entry, so the child position is ignored and the group's entity
		// is returned.
		return wbddList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(childViewLayout, null);
		}
		EkpoRcEntity ekpo = (EkpoRcEntity) wbddList.get(groupPosition);
		TextView tv_itemCode = (TextView) convertView.findViewById(R.id.tv_itemCode);
		TextView tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
		TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);
		TextView tv_vendor = (TextView) convertView.findViewById(R.id.tv_vendor);
		TextView tv_pingzhengh = (TextView) convertView.findViewById(R.id.tv_remark);

		// The voucher view collapses when the value is null or empty. Setting the visibility in
		// both branches keeps recycled rows correct.
		if (!TTStringUtil.isNullorEmpty(ekpo.getPINGZHENG())) {
			tv_pingzhengh.setText(ekpo.getPINGZHENG());
			tv_pingzhengh.setVisibility(View.VISIBLE);
		} else {
			tv_pingzhengh.setVisibility(View.GONE);
		}
		tv_itemCode.setText(ekpo.getMATNR());
		tv_unit.setText(ekpo.getMEINS());
		tv_count.setText(String.valueOf(ekpo.getWEMNG()));
		tv_vendor.setText(ekpo.getLIFNRNAME());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child per group: expanding a group reveals the detail row of that same entry.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return wbddList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return wbddList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(groupViewLayout, null);
		TextView tv_orderNo = (TextView) convertView.findViewById(R.id.tv_orderNo);
		TextView tv_opretorDate = (TextView) convertView.findViewById(R.id.tv_opretorDate);
		TextView tv_orderSubNo = (TextView) convertView.findViewById(R.id.tv_orderSubNo);
		ImageView img_group = (ImageView) convertView.findViewById(R.id.img_groupdown);
		EkpoRcEntity entity = (EkpoRcEntity) wbddList.get(groupPosition);

		if (isExpanded) {
			img_group.setImageResource(R.drawable.groupup);
		} else {
			img_group.setImageResource(R.drawable.groupdown);
		}

		tv_orderNo.setText(entity.getEBELN());
		tv_orderSubNo.setText(entity.getEBELP());
		// Joins the date and time with a single space into one label.
		tv_opretorDate.setText(entity.getDEL_DATE() + " " + entity.getDEL_TIME());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
