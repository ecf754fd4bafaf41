/*
 * Displays a list of HLRecEkpoRcEntity records as an expandable list. Each record is one group
 * with exactly one child, and both are read from the same list element. The checkbox in each group
 * row keeps its state in the static mapEkpoUnRcList of HLOrderRecUnSyncRecoredFgmActivity, keyed
 * by DELIVERY_ID, and turns that activity's button on or off through setButonEnabled. The caller
 * supplies the list with setHlRecList.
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
import com.belvodex.hmp_005.activity.HLOrderRecUnSyncRecoredFgmActivity;
import com.belvodex.hmp_005.vo.entity.HLRecEkpoRcEntity;
import com.tt.android.util.TTStringUtil;

import java.util.ArrayList;
import java.util.List;

public class HlRecUnSynExpListViewAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	/**
	 * Every element must be an HLRecEkpoRcEntity, because both view methods cast to it.
	 */
	private List<Object> hlRecList = new ArrayList<Object>();
	private int groupViewLayout = R.layout.groupview_hlsendrc;
	private int childViewLayout = R.layout.childview_hlsendrc;

	public HlRecUnSynExpListViewAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public List<Object> getHlRecList() {
		return hlRecList;
	}

	/**
	 * Keeps the caller's list itself rather than a copy. Nothing here calls notifyDataSetChanged,
	 * so the caller must do so after changing the list.
	 */
	public void setHlRecList(List<Object> hlRecList) {
		this.hlRecList = hlRecList;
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
		// A group's only child is the group's own record, so childPosition is ignored.
		return hlRecList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflation happens only when there is no recycled view. A reused view keeps its old
			// contents, so each field below is rewritten on every call.
			convertView = mInflater.inflate(childViewLayout, null);
		}
		HLRecEkpoRcEntity ekpo = (HLRecEkpoRcEntity) hlRecList
				.get(groupPosition);
		TextView tv_itemCode = (TextView) convertView
				.findViewById(R.id.tv_itemCode);
		TextView tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
		TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);
		TextView tv_vendor = (TextView) convertView
				.findViewById(R.id.tv_vendor);
		TextView tv_remark = (TextView) convertView
				.findViewById(R.id.tv_remark);
		tv_itemCode.setText(ekpo.getMATNR());
		tv_unit.setText(ekpo.getMEINS());
		tv_count.setText(String.valueOf(ekpo.getWEMNG()));
		tv_vendor.setText(ekpo.getLIFNRNAME());
		if (!TTStringUtil.isNullorEmpty(ekpo.getREMARK())) {
			tv_remark.setText(ekpo.getREMARK());
		} else {
			// An empty or null remark still sets a blank, so a recycled row does not keep the
			// previous record's remark.
			tv_remark.setText(" ");
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return hlRecList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return hlRecList.size();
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
		final HLRecEkpoRcEntity entity = (HLRecEkpoRcEntity) hlRecList
				.get(groupPosition);
		// A new listener is set on each bind, so it acts on the entity now shown, even in a
		// recycled row.
		ckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking puts the record under its DELIVERY_ID and enables the button.
				// Unchecking removes it and disables the button only when the map is empty.
				// Example: check two rows and the map size is 2; uncheck one and the size is 1, so
				// the button stays on; uncheck the other and the size is 0, so
				// setButonEnabled(false) is called.
				if (isChecked) {
					HLOrderRecUnSyncRecoredFgmActivity.mapEkpoUnRcList.put(
							entity.getDELIVERY_ID(), entity);
					HLOrderRecUnSyncRecoredFgmActivity
							.setButonEnabled(isChecked);
				} else {
					HLOrderRecUnSyncRecoredFgmActivity.mapEkpoUnRcList
							.remove(entity.getDELIVERY_ID());
					if (HLOrderRecUnSyncRecoredFgmActivity.mapEkpoUnRcList
							.size() == 0) {
						HLOrderRecUnSyncRecoredFgmActivity
								.setButonEnabled(isChecked);
					}
				}
				HLOrderRecUnSyncRecoredFgmActivity.ResetAllCheckBoxState();
			}
		});

		if (isExpanded) {
			img_group.setImageResource(R.drawable.groupup);
		} else {
			img_group.setImageResource(R.drawable.groupdown);
		}
		// The checked state comes from the activity's findSelByItemCode. Since the listener is
		// already attached, a state change here runs it too.
		ckBox.setChecked(HLOrderRecUnSyncRecoredFgmActivity
				.findSelByItemCode(entity));
		tv_orderNo.setText(entity.getEBELN());
		tv_orderSubNo.setText(entity.getEBELP());
		tv_opretorDate.setText(new StringBuilder().append(entity.getDEL_DATE())
				.append(" ").append(entity.getDEL_TIME()).toString());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are just positions, which shift when the list changes, so they are not reported as
		// stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
