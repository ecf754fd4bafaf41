/*
 * Displays EkpoRcEntity records as an expandable list, with one group per record and exactly one
 * child built from the same record. The child can use childview_ekpo_wgpzh, set through
 * setChildViewLayout, which adds a PINGZHENG field shown only when that value is present. Checkbox
 * selection is stored in the static mapEkpoRcList of HLOrderWgRecentlyRecordFgmActivity, keyed by
 * DELIVERY_ID, and drives that activity's button.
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
import com.belvodex.hmp_005.activity.HLOrderWgRecentlyRecordFgmActivity;
import com.belvodex.hmp_005.vo.entity.EkpoRcEntity;
import com.tt.android.util.TTStringUtil;

import java.util.ArrayList;
import java.util.List;

public class RecExpListViewAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private List<Object> wbddList = new ArrayList<Object>();
	private int groupViewLayout = R.layout.groupview_ekporc;
	/**
	 * This is the default child layout. The PINGZHENG views are touched only when it is replaced
	 * by childview_ekpo_wgpzh.
	 */
	private int childViewLayout = R.layout.childview_ekpo;

	public RecExpListViewAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public List<Object> getWbddList() {
		return wbddList;
	}

	/**
	 * Keeps the given list reference; its elements must be EkpoRcEntity.
	 */
	public void setWbddList(List<Object> ylddList) {
		this.wbddList = ylddList;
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
		// The one child returns the group's record; childPosition is not used.
		return wbddList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Reused views keep their old text and visibility, so each value below is set on every
		// call.
		if (convertView == null) {
			convertView = mInflater.inflate(childViewLayout, null);
		}
		EkpoRcEntity ekpo = (EkpoRcEntity) wbddList.get(groupPosition);
		TextView tv_itemCode = (TextView) convertView
				.findViewById(R.id.tv_itemCode);
		TextView tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
		TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);
		TextView tv_vendor = (TextView) convertView
				.findViewById(R.id.tv_vendor);

		// The PINGZHENG label and value are looked up only when this layout is in use. With the
		// default layout the block is skipped.
		if (childViewLayout == R.layout.childview_ekpo_wgpzh) {

			TextView lb_pingzhengh = (TextView) convertView
					.findViewById(R.id.lb_pingzhengh);
			TextView tv_pingzhengh = (TextView) convertView
					.findViewById(R.id.tv_pingzhengh);

			// Label and value are shown for a non-empty PINGZHENG and hidden with GONE otherwise.
			// A recycled row therefore never shows the previous record's value, and the hidden
			// views take no space.
			if (!TTStringUtil.isNullorEmpty(ekpo.getPINGZHENG())) {
				lb_pingzhengh.setVisibility(View.VISIBLE);
				tv_pingzhengh.setVisibility(View.VISIBLE);
				tv_pingzhengh.setText(ekpo.getPINGZHENG());
			} else {
				lb_pingzhengh.setVisibility(View.GONE);
				tv_pingzhengh.setVisibility(View.GONE);
			}
		}
		tv_itemCode.setText(ekpo.getMATNR());
		tv_unit.setText(ekpo.getMEINS());
		tv_count.setText(String.valueOf(ekpo.getWEMNG()));
		tv_vendor.setText(ekpo.getLIFNRNAME());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child per group, so getChild and getChildView index only by groupPosition.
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
		final EkpoRcEntity entity = (EkpoRcEntity) wbddList.get(groupPosition);
		// Replaced on every bind, so it always acts on the entity at this position.
		ckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking puts the record under DELIVERY_ID and enables the button. Unchecking
				// removes it and disables the button only once mapEkpoRcList is empty. For
				// example, with two rows checked, unchecking one leaves size 1 and the button
				// stays enabled.
				if (isChecked) {
					HLOrderWgRecentlyRecordFgmActivity.mapEkpoRcList.put(
							entity.getDELIVERY_ID(), entity);
					HLOrderWgRecentlyRecordFgmActivity
							.setButonEnabled(isChecked);
				} else {
					HLOrderWgRecentlyRecordFgmActivity.mapEkpoRcList
							.remove(entity.getDELIVERY_ID());
					if (HLOrderWgRecentlyRecordFgmActivity.mapEkpoRcList
							.size() == 0) {
						HLOrderWgRecentlyRecordFgmActivity
								.setButonEnabled(isChecked);
					}
				}
				HLOrderWgRecentlyRecordFgmActivity.ResetAllCheckBoxState();
			}
		});

		if (isExpanded) {
			img_group.setImageResource(R.drawable.groupup);
		} else {
			img_group.setImageResource(R.drawable.groupdown);
		}
		// The listener is already attached, so if findSelByItemCode changes the recycled
		// checkbox's state, the listener runs and updates mapEkpoRcList.
		ckBox.setChecked(HLOrderWgRecentlyRecordFgmActivity
				.findSelByItemCode(entity));
		tv_orderNo.setText(entity.getEBELN());
		tv_orderSubNo.setText(entity.getEBELP());
		tv_opretorDate.setText(new StringBuilder().append(entity.getDEL_DATE())
				.append(" ").append(entity.getDEL_TIME()).toString());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are not stable across list changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
