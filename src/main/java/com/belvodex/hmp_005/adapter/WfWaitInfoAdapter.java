/*
 * Lists the item lines of one pending delivery so the user can edit the shipping quantity and the
 * storage location and tick a checkbox on each row. Every edit is written straight back into the
 * row's InfoEntity, and the WAMNG of all checked rows is summed into the activity's tv_count. The
 * listeners are attached once per inflated view in initListener, and they find the current row's
 * entity through the view tags that getView resets on every bind. remove deletes a line and
 * redraws the list.
 */
package com.belvodex.hmp_005.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.belvodex.hmp_005.activity.WfWaitInfoActivity;
import com.belvodex.hmp_005.vo.entity.InfoEntity;
import com.belvodex.hmp_005.vo.entity.WfWaitEntity;
import com.tt.android.util.TTLogUtil;

import java.text.DecimalFormat;
import java.util.List;

public class WfWaitInfoAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The adapter reads this entity's item list and changes it in place: remove deletes lines, and
	 * the listeners call setters on its items.
	 */
	private WfWaitEntity entity;
	/**
	 * Only its tv_count field is used, to show the total of the checked rows.
	 */
	private WfWaitInfoActivity activity;

	public WfWaitInfoAdapter(Context context, WfWaitEntity entity, WfWaitInfoActivity activity) {
		this.context = context;
		this.entity = entity;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return entity.getInfoEntities().size();
	}

	@Override
	public Object getItem(int position) {
		return entity.getInfoEntities().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder cvHolder = null;
		// New views get their holder and listeners here. Recycled views keep both and are only
		// rebound below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wfwait_child, null);
			cvHolder = new ViewHolder();
			cvHolder.tv_EBELP = (TextView) convertView.findViewById(R.id.tv_EBELP);
			cvHolder.tv_MATNR = (TextView) convertView.findViewById(R.id.tv_MATNR);
			cvHolder.tv_MAKTX = (TextView) convertView.findViewById(R.id.tv_MAKTX);
			cvHolder.tv_MENGE = (TextView) convertView.findViewById(R.id.tv_MENGE);
			cvHolder.tv_WEMNG = (TextView) convertView.findViewById(R.id.tv_WEMNG);
			cvHolder.tv_TXDIM = (TextView) convertView.findViewById(R.id.tv_TXDIM);
			cvHolder.tv_WERKS = (TextView) convertView.findViewById(R.id.tv_WERKS);
			cvHolder.tv_FGOBE = (TextView) convertView.findViewById(R.id.tv_FGOBE);
			cvHolder.edt_LGORT = (EditText) convertView.findViewById(R.id.edt_LGORT);
			cvHolder.tv_LFDAT = (TextView) convertView.findViewById(R.id.tv_LFDAT);
			cvHolder.tv_LABST = (TextView) convertView.findViewById(R.id.tv_LABST);
			cvHolder.tv_zeinr = (TextView) convertView.findViewById(R.id.tv_ZEINR);
			cvHolder.fhsl = (TextView) convertView.findViewById(R.id.fhsl);
			cvHolder.cb_wxfh = (CheckBox) convertView.findViewById(R.id.ck_wxfh);
			cvHolder.edt_addNum = (EditText) convertView.findViewById(R.id.edit_LFIMG);
			convertView.setTag(cvHolder);
			// Listeners are added once per view; adding them on every bind would stack duplicate
			// watchers on recycled rows.
			initListener(cvHolder);
		} else {
			cvHolder = (ViewHolder) convertView.getTag();
		}

		InfoEntity infoEntity = entity.getInfoEntities().get(position);
		cvHolder.tv_EBELP.setText(infoEntity.getEBELP());
		cvHolder.tv_MATNR.setText(infoEntity.getMATNR());
		cvHolder.tv_MAKTX.setText(infoEntity.getMAKTX());
		cvHolder.tv_MENGE.setText(infoEntity.getMENGE() + "");
		cvHolder.tv_WEMNG.setText(infoEntity.getWEMNG() + "");
		cvHolder.tv_TXDIM.setText(infoEntity.getTXDIM());
		cvHolder.tv_WERKS.setText(infoEntity.getWERKS());
		cvHolder.tv_FGOBE.setText(infoEntity.getFGOBE());
		cvHolder.tv_LFDAT.setText(getDate(infoEntity.getLFDAT()));
		cvHolder.tv_LABST.setText(infoEntity.getLABST() + "");
		cvHolder.tv_zeinr.setText(infoEntity.getZEINR());

		// Tags are set before setChecked/setText below. Those calls can
		// fire the callbacks, which read the entity from the tag, so they must hit this row's
		// entity and not the one a recycled view held before.
		cvHolder.edt_addNum.setTag(infoEntity);
		cvHolder.edt_LGORT.setTag(infoEntity);
		cvHolder.cb_wxfh.setTag(infoEntity);
		cvHolder.edt_addNum.clearFocus();
		cvHolder.edt_LGORT.clearFocus();

		// setChecked calls the listener only when the state actually changes, and the listener
		// then recomputes the total.
		cvHolder.cb_wxfh.setChecked(infoEntity.isChecked());
		// 仓库编号默认带出，可改
		cvHolder.edt_LGORT.setText(infoEntity.getLGORT());
		// 发货数量默认，可改
		TTLogUtil.i("发货数: " + infoEntity.getWAMNG());
		// A zero WAMNG makes the quantity default to the smaller of the open amount (MENGE minus
		// WEMNG) and the stock LABST. For example, MENGE 10, WEMNG 4 and LABST 5 give an open
		// amount of 6, which is more than 5, so the stock value is shown.
		if ((infoEntity.getWAMNG() + "").equals("0.0")) {
			cvHolder.edt_addNum.setText((infoEntity.getMENGE() - infoEntity.getWEMNG()) > infoEntity.getLABST() 
					? (infoEntity.getLABST() + "") : ((infoEntity.getMENGE() - infoEntity.getWEMNG()) + ""));
		} else {
			// A quantity entered earlier is shown again when the row is rebound.
			cvHolder.edt_addNum.setText(infoEntity.getWAMNG() + "");
		}
		// The entity is set to the shown number unconditionally, including values the text watcher
		// would reject, such as 0 when MENGE equals WEMNG.
		infoEntity.setWAMNG(Double.parseDouble(cvHolder.edt_addNum.getText().toString()));
		
		// 可用库存
		if (infoEntity.getLABST() == 0) {
			cvHolder.cb_wxfh.setVisibility(View.INVISIBLE);
			cvHolder.tv_LABST.setTextColor(Color.RED);
		} else {
			cvHolder.cb_wxfh.setVisibility(View.VISIBLE);
			cvHolder.tv_LABST.setTextColor(Color.BLACK);
		}
		
		return convertView;
	}

	/**
	 * Every callback reads the entity from its view's tag, not from a captured variable, because
	 * one view serves many rows as it is recycled.
	 */
	private void initListener(final ViewHolder cvHolder) {
		// 无需发货
		cvHolder.cb_wxfh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				InfoEntity entity = (InfoEntity) cvHolder.cb_wxfh.getTag();
				entity.setChecked(isChecked);

				TTLogUtil.i(entity.toString());
				
				// 订单计算总量
				double count = 0;
				// The sum runs over all lines of the entity, not only the rows on screen.
				List<InfoEntity> infoEntities = WfWaitInfoAdapter.this.entity.getInfoEntities();
				for (int i = 0; i < infoEntities.size(); i++) {
					if (infoEntities.get(i).isChecked()) {
						count += infoEntities.get(i).getWAMNG();
					}
				}

				// The total is shown with two decimals, so 1.5 plus 2 shows "3.50". A sum of zero
				// or less shows "0".
				if (count > 0) {
					DecimalFormat fnum = new DecimalFormat("0.00");
					activity.tv_count.setText(fnum.format(count) + "");
				} else {
					activity.tv_count.setText("0");
				}
			}
		});
		
		// 发货数量
		cvHolder.edt_addNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				InfoEntity infoEntity = (InfoEntity) cvHolder.edt_addNum.getTag();
				// Empty text changes nothing, so WAMNG keeps its last value.
				if (!s.toString().equals("")) {
					// Text that is not yet a number, such as "." or "-", changes nothing either.
					try {
						Double.parseDouble(s.toString());
					} catch (NumberFormatException e) {
						return;
					}
					// With an open amount of 6, typing 3 turns the label yellow and is stored.
					// Typing 6 turns it black and is stored. Typing 7 turns it black but is not
					// stored, and typing 0 turns it yellow but is not stored.
					if (Double.parseDouble(s.toString()) < (infoEntity.getMENGE() - infoEntity.getWEMNG())) {
						cvHolder.fhsl.setTextColor(Color.YELLOW);
					} else {
						cvHolder.fhsl.setTextColor(Color.BLACK);
					}
					// 发货数量在 (0, 需交-已交] 范围内才更新
					if (!(Double.parseDouble(s.toString()) <= 0) && !(Double.parseDouble(s.toString()) > (infoEntity.getMENGE() - infoEntity.getWEMNG()))) {
						infoEntity.setWAMNG(Double.parseDouble(s.toString()));
					}

					// 订单计算总量
					double count = 0;
					// The total is recomputed after every accepted edit, even when WAMNG itself
					// did not change.
					List<InfoEntity> infoEntities = WfWaitInfoAdapter.this.entity.getInfoEntities();
					for (int i = 0; i < infoEntities.size(); i++) {
						if (infoEntities.get(i).isChecked()) {
							count += infoEntities.get(i).getWAMNG();
						}
					}

					if (count > 0) {
						DecimalFormat fnum = new DecimalFormat("0.00");
						activity.tv_count.setText(fnum.format(count) + "");
					} else {
						activity.tv_count.setText("0");
					}
				}
			}
		});
		
		// 仓库编号
		cvHolder.edt_LGORT.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				InfoEntity infoEntity = (InfoEntity) cvHolder.edt_LGORT.getTag();
				// Both branches store the text as typed, so clearing the field stores an empty
				// location.
				if (s.toString().equals("")) {
					infoEntity.setLGORT("");				
				} else {
					infoEntity.setLGORT(s.toString());
				}
			}
		});

	}

	/**
	 * Only an 8-character value is split, so "12345678" becomes "1234-56-78". Other values are
	 * returned unchanged.
	 */
	private String getDate(String date) {
		if (date.length() == 8) {
			date = date.substring(0, 4) + "-" + date.subSequence(4, 6) + "-" + date.substring(6, 8);
		}
		return date;
	}

	/**
	 * 删除列表行
	 * @param position
	 */
	public void remove(int position) {
		// Positions outside the list are ignored. notifyDataSetChanged rebinds the remaining rows,
		// which resets their tags to the shifted entities.
		if (position >= 0 && position < entity.getInfoEntities().size()) {
			entity.getInfoEntities().remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * Holds the sub-views that getView looks up once for each inflated row.
	 */
	class ViewHolder {
		TextView tv_EBELP, tv_MATNR, tv_MAKTX, tv_MENGE, tv_WEMNG, tv_TXDIM, tv_WERKS, tv_FGOBE, tv_LFDAT, tv_LABST, tv_zeinr, fhsl;
		EditText edt_LGORT, edt_addNum;
		CheckBox cb_wxfh;
	}

}
