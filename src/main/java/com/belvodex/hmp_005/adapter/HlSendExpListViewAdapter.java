/*
 * Displays HLSendEkpoRcEntity records in an expandable list. There is one group per record and one
 * child that shows the same record's item code, unit, count and vendor. Selection is kept outside
 * the adapter, in the static mapEkpoRcList of HLOrderSendRecentlyRecordFgmActivity keyed by
 * DELIVERY_ID. The checkbox also enables or disables that activity's button.
 */
package com.belvodex.hmp_005.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.activity.HLOrderSendRecentlyRecordFgmActivity;
import com.belvodex.hmp_005.vo.entity.HLSendEkpoRcEntity;

import java.util.ArrayList;
import java.util.List;

public class HlSendExpListViewAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	/**
	 * Each element is cast to HLSendEkpoRcEntity when a row is drawn, so an element of any other
	 * type throws ClassCastException.
	 */
	private List<Object> hlsendList = new ArrayList<Object>();
	private int groupViewLayout = R.layout.groupview_hlsendrc;
	private int childViewLayout = R.layout.childview_hlsendrc;

	public HlSendExpListViewAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public List<Object> getHlsendList() {
		return hlsendList;
	}

	/**
	 * Replaces the list reference and draws from it directly. The caller must call
	 * notifyDataSetChanged after changing it.
	 */
	public void setHlsendList(List<Object> ylddList) {
		this.hlsendList = ylddList;
	}

	public int getChildViewLayout() {
		return childViewLayout;
	}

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
		return hlsendList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// With one child per group this is always 0.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(childViewLayout, null);
		}
		// The child reads the same element as its group, using groupPosition.
		HLSendEkpoRcEntity ekpo = (HLSendEkpoRcEntity) hlsendList
				.get(groupPosition);
		TextView tv_itemCode = (TextView) convertView
				.findViewById(R.id.tv_itemCode);
		TextView tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
		TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);
		TextView tv_vendor = (TextView) convertView
				.findViewById(R.id.tv_vendor);
		tv_itemCode.setText(ekpo.getMATNR());
		tv_unit.setText(ekpo.getMEINS());
		tv_count.setText(String.valueOf(ekpo.getWAMNG()));
		tv_vendor.setText(ekpo.getLIFNRNAME());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fixed at one, so every group expands to exactly one detail row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return hlsendList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// An empty list gives zero groups, so no row methods run.
		return hlsendList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(groupViewLayout, null);
		}
		TextView tv_orderNo = (TextView) convertView
				.findViewById(R.id.tv_orderNo);
		TextView tv_opretorDate = (TextView) convertView
				.findViewById(R.id.tv_opretorDate);
		TextView tv_orderSubNo = (TextView) convertView
				.findViewById(R.id.tv_orderSubNo);
		ImageView img_group = (ImageView) convertView
				.findViewById(R.id.img_groupdown);
		CheckBox ckBox = (CheckBox) convertView.findViewById(R.id.ck_sel);

		final HLSendEkpoRcEntity entity = (HLSendEkpoRcEntity) hlsendList
				.get(groupPosition);
		// Rebinding the listener on each call ties the recycled checkbox to the entity now at this
		// position.
		ckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Any check enables the button, but an uncheck disables it only when it leaves
				// mapEkpoRcList empty. A duplicate DELIVERY_ID overwrites the earlier entry, so a
				// single uncheck removes that shared entry.
				if (isChecked) {
					HLOrderSendRecentlyRecordFgmActivity.mapEkpoRcList.put(
							entity.getDELIVERY_ID(), entity);
					HLOrderSendRecentlyRecordFgmActivity
							.setButonEnabled(isChecked);
				} else {
					HLOrderSendRecentlyRecordFgmActivity.mapEkpoRcList
							.remove(entity.getDELIVERY_ID());
					if (HLOrderSendRecentlyRecordFgmActivity.mapEkpoRcList
							.size() == 0) {
						HLOrderSendRecentlyRecordFgmActivity
								.setButonEnabled(isChecked);
					}
				}
				// Called after both branches, whatever the new state.
				HLOrderSendRecentlyRecordFgmActivity.ResetAllCheckBoxState();
			}
		});

		// The arrow image follows the expanded state. It is set in both cases because the view may
		// be reused.
		if (isExpanded) {
			img_group.setImageResource(R.drawable.groupup);
		} else {
			img_group.setImageResource(R.drawable.groupdown);
		}
		// This is set after the listener, so a restored state that differs also updates
		// mapEkpoRcList through it.
		ckBox.setChecked(HLOrderSendRecentlyRecordFgmActivity
				.findSelByItemCode(entity));
		tv_orderNo.setText(entity.getEBELN());
		tv_orderSubNo.setText(entity.getEBELP());
		tv_opretorDate.setText(new StringBuilder().append(entity.getDEL_DATE())
				.append(" ").append(entity.getDEL_TIME()).toString());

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
