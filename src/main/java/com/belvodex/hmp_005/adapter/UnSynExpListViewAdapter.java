/*
 * Lists EkpoRcEntity records in an ExpandableListView, each element being one group with a single
 * child drawn from the same record. Group rows carry EBELN, EBELP, delivery date and time, an
 * expand arrow and a checkbox; the child row shows material, unit, WEMNG quantity and vendor name.
 * Checking a box puts the record into HLOrderWgUnSyncRecoredFgmActivity's static mapEkpoUnRcList
 * under its DELIVERY_ID and enables the button. Unchecking removes it, and every change ends with
 * ResetAllCheckBoxState.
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
import com.belvodex.hmp_005.activity.HLOrderWgUnSyncRecoredFgmActivity;
import com.belvodex.hmp_005.vo.entity.EkpoRcEntity;

import java.util.ArrayList;
import java.util.List;

public class UnSynExpListViewAdapter extends BaseExpandableListAdapter {
	/**
	 * Stored as given through setWbddList. Both view methods cast elements to EkpoRcEntity, so an
	 * element of another type fails when its row is drawn.
	 */
	private List<Object> wbddList = new ArrayList<Object>();
	private int groupViewLayout = R.layout.groupview_ekporc;

	private int childViewLayout = R.layout.childview_ekpo;

	private LayoutInflater mInflater;

	public UnSynExpListViewAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	// ======get/set 方法==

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
	 * Takes effect only for views inflated afterwards, because a non-null convertView is reused as
	 * is.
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
		// Returns the group's own record whatever childPosition is, matching the single child per
		// group.
		return wbddList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// inflate一个已经写好的界面
			convertView = mInflater.inflate(childViewLayout, null);
		}

		EkpoRcEntity ekpo = (EkpoRcEntity) wbddList.get(groupPosition);

		TextView tv_itemCode = (TextView) convertView
				.findViewById(R.id.tv_itemCode);
		TextView tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
		TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);
		TextView tv_vendor = (TextView) convertView.findViewById(R.id.tv_vendor);

		tv_itemCode.setText(ekpo.getMATNR());
		tv_unit.setText(ekpo.getMEINS());
		// WEMNG is shown through String.valueOf, so the value appears as text even if it is a
		// number.
		tv_count.setText(String.valueOf(ekpo.getWEMNG()));
		tv_vendor.setText(ekpo.getLIFNRNAME());

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return wbddList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// An empty list gives zero groups and no rows; a null list throws here.
		return wbddList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			// inflate一个已经写好的界面
			convertView = mInflater.inflate(groupViewLayout, null);
		}
		// "采购订单:", "行号:", "日期:"
		TextView tv_orderNo = (TextView) convertView
				.findViewById(R.id.tv_orderNo);
		TextView tv_opretorDate = (TextView) convertView
				.findViewById(R.id.tv_opretorDate);
		TextView tv_orderSubNo = (TextView) convertView
				.findViewById(R.id.tv_orderSubNo);

		ImageView img_group = (ImageView) convertView
				.findViewById(R.id.img_groupdown);

		final CheckBox ckBox = (CheckBox) convertView.findViewById(R.id.ck_sel);
		final EkpoRcEntity entity = (EkpoRcEntity) wbddList.get(groupPosition);
		// Assigned before setChecked below, so a state change triggered by setChecked updates the
		// map for this record, not for the record a recycled view last displayed.
		ckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 将这个对象加入到mapEkpoUnRcList并显示选中
					HLOrderWgUnSyncRecoredFgmActivity.mapEkpoUnRcList.put(
							entity.getDELIVERY_ID(), entity);
					// Enabled on any check, regardless of how many records the map already holds.
					HLOrderWgUnSyncRecoredFgmActivity.setButonEnabled(isChecked);

				} else {
					// 将这个对象从mapEkpoUnRcList中移除
					HLOrderWgUnSyncRecoredFgmActivity.mapEkpoUnRcList
							.remove(entity.getDELIVERY_ID());
					// 当前没有选中数据，则回复默认状态，不可用
					if (HLOrderWgUnSyncRecoredFgmActivity.mapEkpoUnRcList
							.size() == 0) {
						HLOrderWgUnSyncRecoredFgmActivity
								.setButonEnabled(isChecked);
					}

				}

				// Runs after both branches, so every toggle, including one caused by setChecked
				// during binding, ends with ResetAllCheckBoxState.
				HLOrderWgUnSyncRecoredFgmActivity.ResetAllCheckBoxState();
			}
		});

		// Chosen on every bind because reused views keep the image of their previous group.
		if (isExpanded) {
			img_group.setImageResource(R.drawable.groupup);
		} else {
			img_group.setImageResource(R.drawable.groupdown);
		}

		// 判断出这个组的明细是否被选中，如果是则勾选上
		ckBox.setChecked(HLOrderWgUnSyncRecoredFgmActivity
				.findSelByItemCode(entity));

		tv_orderNo.setText(entity.getEBELN());
		tv_orderSubNo.setText(entity.getEBELP());

		tv_opretorDate.setText(entity.getDEL_DATE() + " "
				+ entity.getDEL_TIME());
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
