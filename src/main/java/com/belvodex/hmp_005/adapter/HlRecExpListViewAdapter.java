/*
 * Builds an expandable list with one group per entity in hlrecList and exactly one child per
 * group, both bound to the same entity. Group rows show EBELN, EBELP and the delivery date and
 * time plus an expand arrow and a checkbox. Checking writes the entity into the static
 * mapEkpoRcList of HLOrderRecRecentlyRecordFgmActivity keyed by DELIVERY_ID and toggles that
 * activity's button, so selection is held outside the adapter and survives view recycling. Child
 * rows show material, unit, quantity and vendor, and the layout set through setChildViewLayout
 * decides whether remark and memo rows are bound too.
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
import com.belvodex.hmp_005.activity.HLOrderRecRecentlyRecordFgmActivity;
import com.belvodex.hmp_005.vo.entity.HLRecEkpoRcEntity;
import com.tt.android.util.TTStringUtil;

import java.util.ArrayList;
import java.util.List;

public class HlRecExpListViewAdapter extends BaseExpandableListAdapter {

	/**
	 * Every element is cast to HLRecEkpoRcEntity when bound, so only such entities may be stored
	 * here despite the Object type.
	 */
	private List<Object> hlrecList = new ArrayList<Object>();
	private int groupViewLayout = R.layout.groupview_hlrecrc;//定义ExpandableListView每个组的布局样式
	/**
	 * Layout ids are read when views are inflated, so set them before the list first draws;
	 * recycled views keep the layout they were inflated with.
	 */
	private int childViewLayout = R.layout.childview_hlrecrc;
	private LayoutInflater mInflater;
	
	public HlRecExpListViewAdapter(Context context){
		mInflater = LayoutInflater.from(context);
	}
	public List<Object> getHlRecList() {
		return hlrecList;
	}

	public void setHlRecList(List<Object> hlrecList) {
		this.hlrecList = hlrecList;
	}

	public int getChildViewLayout(){
		return childViewLayout;
	}
	
	public void setChildViewLayout( int chileViewLayout){
		
		this.childViewLayout = chileViewLayout;
	}
	
	public int getGroupView(){
		return this.groupViewLayout;
	}
	
	public void setGroupView(int groupView){
		this.groupViewLayout = groupView;
	}
	
	// 与子视图关联的数据
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child data is the group's own entity; childPosition is not used because each group
		// has one child.
		return hlrecList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// 设置子视图的显示类型
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// 关联子视图布局
		if (convertView == null) {
			// Inflating with a null parent ignores the root's layout_* attributes; a recycled view
			// is reused as is, and its text views are looked up again on each bind.
			convertView = mInflater.inflate(childViewLayout, null);	
		}

		HLRecEkpoRcEntity ekpo = (HLRecEkpoRcEntity) hlrecList.get(groupPosition);
		
		TextView tv_itemCode = (TextView) convertView
				.findViewById(R.id.tv_itemCode);
		
		TextView tv_unit = (TextView) convertView
				.findViewById(R.id.tv_unit);
		
		TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);
		
		TextView tv_vendor = (TextView) convertView
				.findViewById(R.id.tv_vendor);	
		
		TextView view = (TextView) convertView
				.findViewById(R.id.tv_remark);
		
		
		tv_itemCode.setText(ekpo.getMATNR());
		tv_unit.setText(ekpo.getMEINS());
		tv_count.setText(String.valueOf(ekpo.getWEMNG()));
		tv_vendor.setText(ekpo.getLIFNRNAME());
		
		// The remark and memo views are looked up and bound only when childview_ekpo_wgpzh is the
		// child layout; with any other layout just the four base fields are set.
		if(this.childViewLayout == R.layout.childview_ekpo_wgpzh ){
			TextView lb_pingzhengh = (TextView) convertView
					.findViewById(R.id.lb_pingzhengh);
			
			TextView tv_pingzhengh = (TextView) convertView
					.findViewById(R.id.tv_pingzhengh);
			
			TextView lb_memo1 = (TextView) convertView
					.findViewById(R.id.lb_memo1);
			
			TextView tv_memo1 = (TextView) convertView
					.findViewById(R.id.tv_memo1);
			
			TextView lb_memo2 = (TextView) convertView
					.findViewById(R.id.lb_memo2);
			
			TextView tv_memo2 = (TextView) convertView
					.findViewById(R.id.tv_memo2);
			

			// The remark row is hidden when empty. The memo rows are likewise hidden when empty.
			if (!TTStringUtil.isNullorEmpty(ekpo.getREMARK())){
				lb_pingzhengh.setVisibility(View.VISIBLE);
				tv_pingzhengh.setVisibility(View.VISIBLE);
				tv_pingzhengh.setText(ekpo.getREMARK());
			}else {
				lb_pingzhengh.setVisibility(View.GONE);
				tv_pingzhengh.setVisibility(View.GONE);
			}
			
			if (!TTStringUtil.isNullorEmpty(ekpo.getMEMO1())){
				lb_memo1.setVisibility(View.VISIBLE);
				tv_memo1.setVisibility(View.VISIBLE);
				tv_memo1.setText(ekpo.getMEMO1());
			}else {
				lb_memo1.setVisibility(View.GONE);
				tv_memo1.setVisibility(View.GONE);
			}

			if (!TTStringUtil.isNullorEmpty(ekpo.getMEMO2())){
				lb_memo2.setVisibility(View.VISIBLE);
				tv_memo2.setVisibility(View.VISIBLE);
				tv_memo2.setText(ekpo.getMEMO2());
			}else {
				lb_memo2.setVisibility(View.GONE);
				tv_memo2.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fixed at one, matching getChild and getChildView, which both show the group's entity.
		return 1;  //设置所有组的子元素个数为1
	}

	@Override
	public Object getGroup(int groupPosition) {
		return hlrecList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return hlrecList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	//设置显示父视图图标与数据
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		
		if (convertView == null) {
			convertView = mInflater.inflate(groupViewLayout, null);
		}
		
		TextView tv_orderNo = (TextView) convertView
				.findViewById(R.id.tv_orderNo);
		

		TextView tv_opretorDate = (TextView) convertView.findViewById(R.id.tv_opretorDate);
		
		TextView tv_orderSubNo = (TextView)convertView.findViewById(R.id.tv_orderSubNo);
		
		ImageView img_group = (ImageView)convertView.findViewById(R.id.img_groupdown);
		
		CheckBox ckBox = (CheckBox)convertView.findViewById(R.id.ck_sel);	
		

		final HLRecEkpoRcEntity entity = (HLRecEkpoRcEntity) hlrecList.get(groupPosition);
		//实现复选框Listener
		ckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					//选中时加入mapEkpoRcList
					HLOrderRecRecentlyRecordFgmActivity.mapEkpoRcList.put(entity.getDELIVERY_ID(), entity);
					HLOrderRecRecentlyRecordFgmActivity.setButonEnabled(isChecked);
				}else{
					//取消选中
					HLOrderRecRecentlyRecordFgmActivity.mapEkpoRcList.remove(entity.getDELIVERY_ID());
					// Checking always enables the button, but unchecking disables it only once the
					// map is empty, e.g. with two rows checked, unchecking one leaves it enabled.
					if (HLOrderRecRecentlyRecordFgmActivity.mapEkpoRcList.size() == 0) {
						HLOrderRecRecentlyRecordFgmActivity.setButonEnabled(isChecked);
					}
				}
				// After every change, in either direction, the activity resets all checkbox
				// states.
				HLOrderRecRecentlyRecordFgmActivity.ResetAllCheckBoxState();
		}});
		
		if (isExpanded) {
			img_group.setImageResource(R.drawable.groupup);
		}else {
			img_group.setImageResource(R.drawable.groupdown);
		}
		// The box state comes from the activity's record via findSelByItemCode, not from the view;
		// because the listener is already attached, a change here runs the same put or remove for
		// this entity.
		ckBox.setChecked(HLOrderRecRecentlyRecordFgmActivity.findSelByItemCode(entity));
		tv_orderNo.setText(entity.getEBELN());
		tv_orderSubNo.setText(entity.getEBELP());
		tv_opretorDate.setText(entity.getDEL_DATE()+" "+entity.getDEL_TIME());
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
