/*
 * Binds purchase-order lines awaiting receipt to editable rows. Each row shows material and order
 * fields, an edit box for the quantity to receive and a selection checkbox. getView fills a reused
 * CshViewHolder and ties the edit box and the checkbox to the current EkpoEntity through their
 * tags. initListener then attaches listeners that write edits and checks back into that entity, so
 * the data list, not the views, keeps the typed quantities and selections.
 */
package com.belvodex.hmp_005.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.vo.entity.EkpoEntity;

import java.util.List;

/**
 * 
* @Package com.belvodex.hmp_005.adapter
* @Description: 采收货待收货列表适配器
 */
public class CshWaitAdapter extends BaseAdapter {
	private List<EkpoEntity> dataList;
	private Context context;

	public CshWaitAdapter(Context context, List<EkpoEntity> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CshViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listviewitem_cshwait, null);
			holder = new CshViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CshViewHolder) convertView.getTag();
		}
		EkpoEntity entity = dataList.get(position);
		holder.tv_matnr.setText(entity.getMATNR());
		holder.tv_menge.setText(String.valueOf(entity.getMENGE()));
		// A COUNT of 0 counts as not yet entered and is seeded from OBMNG. Clearing the box, or
		// typing 0, therefore shows OBMNG again the next time the row is bound.
		if (entity.getCOUNT() == 0) {
			entity.setCOUNT(entity.getOBMNG());
		}
		// The tags must be set before setText, because the watcher reads its target entity from
		// the tag and setText fires it. With a stale tag, the shown value would be written into
		// the entity of the row's previous item.
		holder.edt_obmng.setTag(entity);
		holder.cBox.setTag(entity);
		holder.edt_obmng.clearFocus();
		initListener(holder, position);
		holder.edt_obmng.setText(String.valueOf(entity.getCOUNT()));
		holder.tv_ebeln.setText(entity.getEBELN());
		holder.tv_ebelp.setText(entity.getEBELP());
		holder.tv_maktx.setText(entity.getMAKTX());
		holder.tv_lgpbe.setText(entity.getLGPBE());
		// Runs after the new listener is attached, so if the checked state changes here the
		// listener fires, stores the same flag and calls updateCount.
		holder.cBox.setChecked(entity.isChecked());
		return convertView;
	}

	private void initListener(final CshViewHolder holder, final int position) {
		// An EditText keeps every watcher added to it, so the previous one is removed first.
		// Otherwise typing in a reused row would update every entity that row had shown.
		if (holder.watcher != null) {
			holder.edt_obmng.removeTextChangedListener(holder.watcher);
		}
		holder.edt_obmng.addTextChangedListener(holder.watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				EkpoEntity entity = (EkpoEntity) holder.edt_obmng.getTag();
				// Empty text is stored as 0. Text that Double.parseDouble cannot read, such as "-"
				// or ".", is also stored as 0.
				if (!s.toString().equals("")) {
					try {
						entity.setCOUNT(Double.parseDouble(s.toString()));
					} catch (NumberFormatException e) {
						entity.setCOUNT(0);
					}
				} else {
					entity.setCOUNT(0);
				}
			}
		});

		// A checkbox holds one checked-change listener, so setting a new one replaces the old one
		// without a removal step.
		holder.cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				EkpoEntity entity = (EkpoEntity) holder.cBox.getTag();
				entity.setChecked(isChecked);
				updateCount(position);
			}
		});
	}

	/**
	 * Receives the toggled row's position. The body here does nothing, so a subclass overrides it
	 * to react to selection changes.
	 */
	protected void updateCount(int position) {

	}

	public class CshViewHolder {
		TextView tv_matnr;// 物料编号
		TextView tv_menge;// 物料数量
		TextView edt_obmng;// 已收货数量
		TextView tv_ebeln;// 采购凭证编号
		TextView tv_ebelp;// 采购凭证行项目号
		TextView tv_maktx;// 物质描述
		TextView tv_lgpbe;// 库管员
		CheckBox cBox;// checkbox
		TextWatcher watcher;

		public CshViewHolder(View view) {
			tv_matnr = (TextView) view.findViewById(R.id.tvItemCode);
			tv_menge = (TextView) view.findViewById(R.id.tvCount);
			edt_obmng = (EditText) view.findViewById(R.id.tvRwCount);
			tv_ebeln = (TextView) view.findViewById(R.id.tvEBELN);
			tv_ebelp = (TextView) view.findViewById(R.id.tvEBELP);
			tv_maktx = (TextView) view.findViewById(R.id.tvMAKTX);
			tv_lgpbe = (TextView) view.findViewById(R.id.tv_LGPBE);
			cBox = (CheckBox) view.findViewById(R.id.cbSelect);
		}
	}

}
