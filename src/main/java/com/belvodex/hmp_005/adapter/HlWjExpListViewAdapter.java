/*
 * Draws HLWjEkpoRcEntity_ad records as expandable rows. Their checkboxes write into the static
 * selection map of one of two fragments, chosen by unSync at construction. Each tick or untick
 * updates that map under DELIVERY_ID, switches the fragment's button and asks the fragment to
 * reset all checkbox states; each redraw restores the tick from the map. The list is replaced
 * whole through setHlWjList, and every element must be an HLWjEkpoRcEntity_ad because both views
 * cast it.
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
import com.belvodex.hmp_005.activity.HLOrderWjRecentlyRecordFgm_Ad;
import com.belvodex.hmp_005.activity.HLOrderWjUnSyncRecoredFgm_Ad;
import com.belvodex.hmp_005.vo.entity.HLWjEkpoRcEntity_ad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter of the outbound delivery record tabs (HLOrderWjRecentlyRecordFgm_Ad and
 * HLOrderWjUnSyncRecoredFgm_Ad). Each HLWjEkpoRcEntity_ad is one group with a single child showing the
 * same record. Ticks go into the static selection of the tab the adapter was made for.
 */
public class HlWjExpListViewAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	/**
	 * Starts empty so both counts are zero before setHlWjList is called.
	 */
	private List<Object> hlWjList = new ArrayList<Object>();
	private int groupViewLayout = R.layout.groupview_ekporc;
	private int childViewLayout = R.layout.childview_ekpo;
	/** true: the unsynced records tab, false: the recent records tab. */
	private boolean unSync;

	public HlWjExpListViewAdapter(Context context, boolean unSync) {
		mInflater = LayoutInflater.from(context);
		this.unSync = unSync;
	}

	/**
	 * Keeps the caller's list itself; changes to it appear once the adapter is notified.
	 */
	public void setHlWjList(List<Object> hlWjList) {
		this.hlWjList = hlWjList;
	}

	/**
	 * The layout must contain tv_itemCode, tv_unit, tv_count and tv_vendor.
	 */
	public void setChildViewLayout(int childViewLayout) {
		this.childViewLayout = childViewLayout;
	}

	/**
	 * The layout must contain ck_sel, img_groupdown, tv_orderNo, tv_orderSubNo and tv_opretorDate.
	 */
	public void setGroupView(int groupView) {
		this.groupViewLayout = groupView;
	}

	/**
	 * Looked up on each use, so ticks always land in the tab fixed by unSync.
	 */
	private HashMap<String, HLWjEkpoRcEntity_ad> selection() {
		return unSync ? HLOrderWjUnSyncRecoredFgm_Ad.mapEkpoUnRcList : HLOrderWjRecentlyRecordFgm_Ad.mapEkpoRcList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child is the group's own record; childPosition is ignored because getChildrenCount
		// is always 1.
		return hlWjList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the root layout params of the child layout are not
			// applied.
			convertView = mInflater.inflate(childViewLayout, null);
		}
		HLWjEkpoRcEntity_ad rc = (HLWjEkpoRcEntity_ad) hlWjList.get(groupPosition);
		((TextView) convertView.findViewById(R.id.tv_itemCode)).setText(rc.getMATNR());
		((TextView) convertView.findViewById(R.id.tv_unit)).setText(rc.getMEINS());
		((TextView) convertView.findViewById(R.id.tv_count)).setText(String.valueOf(rc.getLFIMG()));
		((TextView) convertView.findViewById(R.id.tv_vendor)).setText(rc.getLIFNRNAME());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return hlWjList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return hlWjList.size();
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
		CheckBox ckBox = (CheckBox) convertView.findViewById(R.id.ck_sel);
		final HLWjEkpoRcEntity_ad entity = (HLWjEkpoRcEntity_ad) hlWjList.get(groupPosition);
		// Set before setChecked, so a recycled view's old listener (another row's record) does not run.
		ckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Keyed by DELIVERY_ID, so two records with the same id share one entry and
					// the later tick replaces the earlier record.
					selection().put(entity.getDELIVERY_ID(), entity);
				} else {
					selection().remove(entity.getDELIVERY_ID());
				}
				// Every tick enables the tab's button; it is turned off once nothing is left selected.
				if (isChecked || selection().isEmpty()) {
					// For example, unticking one of two selected rows leaves one entry, so no call
					// is made and the button stays on. Unticking the last one empties the map and
					// turns the button off.
					if (unSync) {
						HLOrderWjUnSyncRecoredFgm_Ad.setButonEnabled(isChecked);
					} else {
						HLOrderWjRecentlyRecordFgm_Ad.setButonEnabled(isChecked);
					}
				}
				// Each change makes the fragment reset every row's checkbox.
				if (unSync) {
					HLOrderWjUnSyncRecoredFgm_Ad.ResetAllCheckBoxState();
				} else {
					HLOrderWjRecentlyRecordFgm_Ad.ResetAllCheckBoxState();
				}
			}
		});
		((ImageView) convertView.findViewById(R.id.img_groupdown))
				.setImageResource(isExpanded ? R.drawable.groupup : R.drawable.groupdown);
		// The tick is restored by looking up the whole entity as a value, not by DELIVERY_ID. If
		// the recycled box's state differs, this call fires the listener just set, which puts or
		// removes this record again and calls the button and reset methods.
		ckBox.setChecked(selection().containsValue(entity));
		((TextView) convertView.findViewById(R.id.tv_orderNo)).setText(entity.getVBELN());
		((TextView) convertView.findViewById(R.id.tv_orderSubNo)).setText(entity.getPOSNR());
		((TextView) convertView.findViewById(R.id.tv_opretorDate)).setText(entity.getDEL_DATE() + " " + entity.getDEL_TIME());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift when the list is replaced.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children respond to clicks.
		return true;
	}
}
