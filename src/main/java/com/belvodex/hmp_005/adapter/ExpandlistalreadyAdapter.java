/*
 * Binds a list of group labels and a matching list of entity lists to an expandable list. The
 * group count comes from groupArray, but each group header is filled from the first entity of the
 * child list at the same index, so both lists must line up by index and no child list may be
 * empty. Each child row shows one entity's fields. Headers and rows are inflated once and then
 * reused through holder objects stored as each view's tag.
 */
package com.belvodex.hmp_005.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.vo.entity.HLWjEkpoRcEntity;

import java.util.List;

public class ExpandlistalreadyAdapter extends BaseExpandableListAdapter {
	protected Activity activity;
	private List<String> groupArray;
	/**
	 * Outer index matches groupArray. The inner list order is the row order under that group.
	 */
	private List<List<HLWjEkpoRcEntity>> childArray;

	/**
	 * Built once from the activity and reused for every header and row.
	 */
	private LayoutInflater mLayoutInflater;
	private int flag = 1;

	public ExpandlistalreadyAdapter(Activity activity,
			List<String> groupArray, List<List<HLWjEkpoRcEntity>> childArray) {
		// The lists are kept by reference, not copied.
		this.activity = activity;
		this.groupArray = groupArray;
		this.childArray = childArray;
		this.flag = flag;
		this.mLayoutInflater = LayoutInflater.from(activity);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return childArray.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the position inside its group, so ids repeat across groups. This is why
		// hasStableIds reports false.
		return childPosition;
	}

	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewholder = null;
		final View temp = convertView;
		getChildType(groupPosition, childPosition);
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once.
		if (temp == null) {
			viewholder = new ChildViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.activity_hlorderwjalready_child, null);

			viewholder.tv_FLGOBE = (TextView) convertView
					.findViewById(R.id.tv_FLGOBE);
			viewholder.tv_FWERKS = (TextView) convertView
					.findViewById(R.id.tv_FWERKS);
			viewholder.tv_LFIMG = (TextView) convertView
					.findViewById(R.id.tv_LFIMG);
			viewholder.tv_MAKTX = (TextView) convertView
					.findViewById(R.id.tv_MAKTX);
			viewholder.tv_MATNR = (TextView) convertView
					.findViewById(R.id.tv_MATNR);
			viewholder.tv_MEINS = (TextView) convertView
					.findViewById(R.id.tv_MEINS);
			viewholder.tv_POSNR = (TextView) convertView
					.findViewById(R.id.tv_POSNR);
			viewholder.tv_VBELN_SELL = (TextView) convertView
					.findViewById(R.id.tv_VBELN_SELL);

			convertView.setTag(viewholder);
		} else {
			// A recycled row already carries the holder it was tagged with when inflated, so no
			// findViewById calls are repeated.
			viewholder = (ChildViewHolder) convertView.getTag();
		}

		viewholder.tv_FLGOBE.setText(childArray.get(groupPosition).get(
				childPosition).getFLGOBE());// 采购状态
		viewholder.tv_FWERKS.setText(childArray.get(groupPosition).get(
				childPosition).getFWERKS());// 地点
		// Appending "" turns the quantity into a String. If the getter returns an int, setText
		// would otherwise treat it as a resource id.
		viewholder.tv_LFIMG.setText(childArray.get(groupPosition).get(
				childPosition).getLFIMG()
				+ "");// 数量
		viewholder.tv_MAKTX.setText(childArray.get(groupPosition).get(
				childPosition).getMAKTX());// C物料描述
		viewholder.tv_MATNR.setText(childArray.get(groupPosition).get(
				childPosition).getMATNR());// 物料
		viewholder.tv_MEINS.setText(childArray.get(groupPosition).get(
				childPosition).getMEINS());// 单位
		viewholder.tv_POSNR.setText(childArray.get(groupPosition).get(
				childPosition).getPOSNR());// 交货项目
		viewholder.tv_VBELN_SELL.setText(childArray.get(groupPosition).get(
				childPosition).getVBELN_SELL());// 销售订单

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return childArray.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return groupArray.get(groupPosition);
	}

	public int getGroupCount() {
		return groupArray.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder viewholder = null;
		final View temp = convertView;

		// Same recycling scheme as child rows, using the group layout and its own holder type.
		if (temp == null) {
			viewholder = new GroupViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.activity_hlorderwjalready_group, null);

			viewholder.img_expand = (ImageView) convertView
					.findViewById(R.id.img_expand);
			viewholder.tv_DEL_DATE_TIME = (TextView) convertView
					.findViewById(R.id.tv_DEL_DATE_TIME);
			viewholder.tv_KUNNR = (TextView) convertView
					.findViewById(R.id.tv_KUNNR);
			viewholder.tv_REMARK = (TextView) convertView
					.findViewById(R.id.tv_REMARK);
			viewholder.tv_VBELN = (TextView) convertView
					.findViewById(R.id.tv_VBELN);
			viewholder.tv_WADAT = (TextView) convertView
					.findViewById(R.id.tv_WADAT);

			convertView.setTag(viewholder);
		} else {
			viewholder = (GroupViewHolder) convertView.getTag();
		}

		// Header text comes from the group's first entity, not from groupArray. For a group
		// holding entities [a, b], the header shows a's delivery date and time joined by two
		// spaces. An empty child list makes get(0) throw IndexOutOfBoundsException.
		viewholder.tv_DEL_DATE_TIME.setText(childArray.get(groupPosition).get(0)
				.getDEL_DATE()
				+ "  "
				+ childArray.get(groupPosition).get(0).getDEL_TIME());//预计到货时间
		viewholder.tv_KUNNR.setText(childArray.get(groupPosition).get(0)
				.getKUNNR());//送货地点
		viewholder.tv_REMARK.setText(childArray.get(groupPosition).get(0)
				.getREMARK());//备注
		viewholder.tv_VBELN.setText(childArray.get(groupPosition).get(0)
				.getVBELN());//尾料交货单
		viewholder.tv_WADAT.setText(childArray.get(groupPosition).get(0)
				.getWADAT());//交货日期
		// The icon is set on every call because a reused header may have been drawn in the other
		// state.
		viewholder.img_expand.setImageResource(isExpanded ? R.drawable.myheli7s
				: R.drawable.myheli5s);

		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// With false, child rows are not treated as selectable items.
		return false;
	}

	/**
	 * Caches the header's views so a recycled header only needs setText calls.
	 */
	class GroupViewHolder {
		ImageView img_expand;
		TextView tv_DEL_DATE_TIME;
		TextView tv_KUNNR;
		TextView tv_REMARK;
		TextView tv_VBELN;
		TextView tv_WADAT;
	}

	/**
	 * Caches the child row's views for reuse.
	 */
	class ChildViewHolder {
		TextView tv_FLGOBE;
		TextView tv_FWERKS;
		TextView tv_LFIMG;
		TextView tv_MAKTX;
		TextView tv_MATNR;
		TextView tv_MEINS;
		TextView tv_POSNR;
		TextView tv_VBELN_SELL;
		Button btn_submit;
		RelativeLayout rel_submit;
	}
}
