/*
 * Displays HLSendEkpoRcEntity records as an expandable list. Each record forms a group header,
 * showing order number, sub number, date-time and a checkbox, plus a single child showing item
 * code, unit, count and vendor. Checked records are collected in the static mapEkpoUnRcList of
 * HLOrderUnSyncRecoredFgmActivity under their DELIVERY_ID. The checkbox drives that activity's
 * setButonEnabled and ResetAllCheckBoxState.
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
import com.belvodex.hmp_005.activity.HLOrderUnSyncRecoredFgmActivity;
import com.belvodex.hmp_005.vo.entity.HLSendEkpoRcEntity;

import java.util.ArrayList;
import java.util.List;

public class HlSendUnSynExpListViewAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	/**
	 * Starts empty, so getGroupCount returns 0 until setHlSendList is called.
	 */
	private List<Object> hlSendList = new ArrayList<Object>();
	private int groupViewLayout = R.layout.groupview_hlsendrc;
	private int childViewLayout = R.layout.childview_hlsendrc;

	public HlSendUnSynExpListViewAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public List<Object> getHlSendList() {
		return hlSendList;
	}

	/**
	 * The given list is used as is, not copied.
	 */
	public void setHlSendList(List<Object> hlsendList) {
		this.hlSendList = hlsendList;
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
		return hlSendList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled view is reused as is. Every field below is overwritten, so no values from
		// another record remain.
		if (convertView == null) {
			convertView = mInflater.inflate(childViewLayout, null);
		}
		HLSendEkpoRcEntity ekpo = (HLSendEkpoRcEntity) hlSendList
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
		// Each record has exactly one child, which is why child lookups use only groupPosition.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return hlSendList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return hlSendList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are positions, which matches hasStableIds returning false.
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
		final HLSendEkpoRcEntity entity = (HLSendEkpoRcEntity) hlSendList
				.get(groupPosition);
		// Attached anew each time, so the closure's entity is the one at this groupPosition.
		ckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The map's size drives the button. Checking enables it, and unchecking disables
				// it only when no record is left. Example: with one row checked the size is 1;
				// unchecking it gives size 0 and calls setButonEnabled(false).
				if (isChecked) {
					HLOrderUnSyncRecoredFgmActivity.mapEkpoUnRcList.put(
							entity.getDELIVERY_ID(), entity);
					HLOrderUnSyncRecoredFgmActivity
							.setButonEnabled(isChecked);
				} else {
					HLOrderUnSyncRecoredFgmActivity.mapEkpoUnRcList
							.remove(entity.getDELIVERY_ID());
					if (HLOrderUnSyncRecoredFgmActivity.mapEkpoUnRcList.size() == 0) {
						HLOrderUnSyncRecoredFgmActivity
								.setButonEnabled(isChecked);
					}
				}
				HLOrderUnSyncRecoredFgmActivity.ResetAllCheckBoxState();
			}
		});

		if (isExpanded) {
			img_group.setImageResource(R.drawable.groupup);
		} else {
			img_group.setImageResource(R.drawable.groupdown);
		}
		// Restored from the activity for this entity after the listener is set. A change of state
		// here therefore passes through the listener and updates mapEkpoUnRcList.
		ckBox.setChecked(HLOrderUnSyncRecoredFgmActivity
				.findSelByItemCode(entity));
		tv_orderNo.setText(entity.getEBELN());
		tv_orderSubNo.setText(entity.getEBELP());
		// Date and time are joined with a single space into one text.
		tv_opretorDate.setText(new StringBuilder().append(entity.getDEL_DATE())
				.append(" ").append(entity.getDEL_TIME()).toString());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Positions are not tied to records, so ids are not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
