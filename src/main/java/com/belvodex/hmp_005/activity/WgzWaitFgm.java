/*
 * Lets the user search delivery orders by order number, material, customer name and date range. It
 * lists the results with a count and opens WgzWaitInfoActivity either for a tapped row or for an
 * identifier typed or scanned in a dialog. Every view click goes through the single onClick
 * switch. The start and end date labels are kept at most seven days apart by each date picker and
 * checked again before a query runs. Scans go to CaptureActivity and come back through
 * onActivityResult, which writes the barCode into the field tied to the request code, while
 * request 1002 is the detail screen, whose result code 112 reruns the search.
 */
package com.belvodex.hmp_005.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.CfhWaitAdapter;
import com.belvodex.hmp_005.aynsTask.GetDeliveryOrderListTask;
import com.belvodex.hmp_005.util.DateUtils;
import com.belvodex.hmp_005.vo.entity.DeliveryOrderListEntity;
import com.belvodex.hmp_005.zxing.activity.CaptureActivity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTStringUtil;
import com.tt.android.view.TTDatePickerDialog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WgzWaitFgm extends Fragment implements View.OnClickListener {

	private LinearLayout ln_suojin;
	private ImageButton imgbtn_code,imgbtn_code2,imgbtn_search;
	private EditText edt_vbeln,edt_matnr,edt_kunnrName,edt_biaoshi;
	/**
	 * True while the filter panel rl_hide is shown; each tap on linear_suojin flips it together
	 * with the arrow image.
	 */
	private boolean TAG = true;
	private ListView mlistview;
	private RelativeLayout rl_hide;
	private ImageView iv_arrow;
	private TextView tv_startDate,tv_endDate,tv_sendNum;

	private CfhWaitAdapter adapter;
	/**
	 * Rows shown by the adapter; searchDataList clears and refills this same list and calls
	 * notifyDataSetChanged after each change.
	 */
	private List<DeliveryOrderListEntity> dataList;
	/**
	 * Holds the most recent identifier dialog built by showQRCode.
	 */
	private Dialog dialog;
	private ImageButton imgbtn_bs_code,imgbtn_bs_search;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_wgzwait, container, false);
		// 初始化
		initView(view);
		// initData uses mlistview, so initView must run before it.
		initData();
		return view;
	}

	private void initView(View view) {
		ln_suojin = (LinearLayout) view.findViewById(R.id.linear_suojin);
		rl_hide = (RelativeLayout) view.findViewById(R.id.rela_hide);
		iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
		ln_suojin.setOnClickListener(this);
		
		imgbtn_code = (ImageButton) view.findViewById(R.id.btnScanner);
		imgbtn_code2 = (ImageButton) view.findViewById(R.id.btnScanner2);
		imgbtn_search = (ImageButton) view.findViewById(R.id.ibOrderSearch);
		imgbtn_code.setOnClickListener(this);
		imgbtn_code2.setOnClickListener(this);
		imgbtn_search.setOnClickListener(this);
		
		tv_startDate = (TextView) view.findViewById(R.id.tvStartDate);
		tv_endDate = (TextView) view.findViewById(R.id.tvEndDate);
		tv_startDate.setText(TTStringUtil.getDate(0, TTStringUtil.getCurrentDate(), 2, 3));
		tv_endDate.setText(TTStringUtil.getDate(1, TTStringUtil.getCurrentDate(), 2, 4));
		
		tv_startDate.setOnClickListener(this);
		tv_endDate.setOnClickListener(this);
		// 送货数量
		tv_sendNum = (TextView) view.findViewById(R.id.tv_count);
		
		edt_vbeln = (EditText) view.findViewById(R.id.edt_Vbeln);
		edt_matnr = (EditText) view.findViewById(R.id.edt_Matnr);
		edt_kunnrName = (EditText) view.findViewById(R.id.edt_kunnrName);
		
		mlistview = (ListView) view.findViewById(R.id.id_listview);
	}
	
	private void initData() {
		dataList = new ArrayList<DeliveryOrderListEntity>();
		adapter = new CfhWaitAdapter(getActivity(), dataList);
		mlistview.setAdapter(adapter);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), WgzWaitInfoActivity.class);
				intent.putExtra("Type", "1");
				// position indexes dataList, matching the adapter rows; Type "1" is paired with a
				// whole entity here, while searchDetail pairs Type "2" with only an Id.
				intent.putExtra("Entity", (Serializable) dataList.get(position));
				// Request code 1002 is handled in onActivityResult, where result code 112 starts a
				// fresh search.
				startActivityForResult(intent, 1002);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_suojin:
			// 折叠、展开
			if (TAG) {
				rl_hide.setVisibility(View.GONE);// View.INVISIBLE 仍然占据着位置
				iv_arrow.setImageResource(R.drawable.down);
				TAG = false;
			} else {
				rl_hide.setVisibility(View.VISIBLE);
				iv_arrow.setImageResource(R.drawable.up);
				TAG = true;
			}
			break;
		case R.id.tvStartDate:
			TTDatePickerDialog ttdate = new TTDatePickerDialog(tv_startDate) {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					if (tv_startDate != null) {
						// monthOfYear is zero-based, hence the +1, and both parts are zero-padded:
						// month index 2 and day 5 become "-03-05", matching the yyyy-MM-dd pattern
						// parsed below.
						String date = new StringBuilder().append(year)
								.append("-")
								.append(((monthOfYear + 1) < 10) ? "0"
										+ (monthOfYear + 1) : (monthOfYear + 1))
								.append("-")
								.append(((dayOfMonth + 0) < 10) ? "0"
										+ (dayOfMonth + 0) : (dayOfMonth + 0))
								.toString();
						tv_startDate.setText(date);
						
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						try {
							// If either label fails to parse, the new start stays set and no range
							// adjustment happens.
							Date start = format.parse(tv_startDate.getText().toString());
							Date end = format.parse(tv_endDate.getText().toString());
							
							// 7天
							if(DateUtils.getGapCount(start, end) > 7 || DateUtils.getGapCount(end, start) > 7){
								// The end label, not the start just picked, is moved:
								// DateUtils.get7Date derives it from the new start with offset 7.
								tv_endDate.setText(DateUtils.get7Date(format, start, 7));
							}
							
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
					}
				}
			};
			// 默认显示当前日期
			Date date;
			// An empty label falls back to the current date so the picker always opens on a valid
			// date.
			if (tv_startDate.getText() == null
					|| tv_startDate.getText().equals("")) {
				date = new Date();
			} else {
				date = TTStringUtil.getDateFromStr(tv_startDate.getText().toString());
				TTLogUtil.i("tv_startDate:" + tv_startDate.getText().toString());
			}
			DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
					ttdate, TTStringUtil.getYear(date), TTStringUtil.getMonth(date),
					TTStringUtil.getDay(date));
			datePickerDialog.show();
			break;
		case R.id.tvEndDate:
			TTDatePickerDialog ttdate2 = new TTDatePickerDialog(tv_endDate) {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					if (tv_endDate != null) {
						String date = new StringBuilder().append(year)
								.append("-")
								.append(((monthOfYear + 1) < 10) ? "0"
										+ (monthOfYear + 1) : (monthOfYear + 1))
								.append("-")
								.append(((dayOfMonth + 0) < 10) ? "0"
										+ (dayOfMonth + 0) : (dayOfMonth + 0))
								.toString();
						tv_endDate.setText(date);
						
						// 日期相差不能超过7天
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						
						try {
							Date start = format.parse(tv_startDate.getText().toString());
							Date end = format.parse(tv_endDate.getText().toString());
							
							// Mirror of the start picker: here the start label is moved, to
							// get7Date of the new end with offset -7.
							if(DateUtils.getGapCount(start, end) > 7 || DateUtils.getGapCount(end, start) > 7){
								tv_startDate.setText(DateUtils.get7Date(format, end, -7));
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			};
			// 默认显示当前日期
			Date dateEnd;
			if (tv_endDate.getText() == null
					|| tv_endDate.getText().equals("")) {
				dateEnd = new Date();
			} else {
				dateEnd = TTStringUtil.getDateFromStr(tv_endDate
						.getText().toString());
			}
			DatePickerDialog datePickerDialog2 = new DatePickerDialog(
					getActivity(), ttdate2, TTStringUtil.getYear(dateEnd),
					TTStringUtil.getMonth(dateEnd), TTStringUtil.getDay(dateEnd));
			datePickerDialog2.show();
			break;
		case R.id.btnScanner:
			showQRCode();
			break;
		// scanner_bs and search_bs belong to the dialog from showQRCode, whose buttons also use
		// this listener; request code 3 fills edt_biaoshi.
		case R.id.scanner_bs: 
			scanCode(getActivity(),3);
			break;
		case R.id.btnScanner2: 
			// Request code 2 sends the scanned value into edt_matnr.
			scanCode(getActivity(),2);
			break;
		case R.id.search_bs: 
			searchDetail(edt_biaoshi.getText().toString());
			break;
		case R.id.ibOrderSearch: 
			searchDataList();
			break;
		default:
			break;
		}
	}

	/** 查询 */
	public void searchDataList() {
		// Old rows and the count are cleared before validation, so a rejected range or a failed
		// query leaves an empty list showing 0.
		dataList.clear();
		adapter.notifyDataSetChanged();
		tv_sendNum.setText(dataList.size()+"");

		// 日期相差不能超过7天
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date startDate = format.parse(tv_startDate.getText().toString().trim());
			Date endDate = format.parse(tv_endDate.getText().toString().trim());

			// Unlike the pickers, which test the gap in both orders, this accepts only
			// getGapCount(start, end) from 0 through 7.
			if (DateUtils.getGapCount(startDate, endDate) < 8
					&& DateUtils.getGapCount(startDate, endDate) >= 0) {
				// Arguments go in a fixed order: material, customer name, start, end, order number
				// and the constant "2".
				new GetDeliveryOrderListTask(getActivity(), true) {
					@Override
					protected void OnpostEx(
							BaseInputEntity<List<DeliveryOrderListEntity>> result) {
						// Tag "1" marks success; any other tag shows the returned message and
						// leaves the list empty.
						if (result.getTag().equals("1")) {
							List<DeliveryOrderListEntity> list = result.getResult();
							if (list != null && list.size() > 0) {
								dataList.addAll(list);
								adapter.notifyDataSetChanged();
								// The count equals dataList's size here because the list was
								// cleared before the query.
								tv_sendNum.setText(list.size()+"");
							} else {
								TTDialogUtil.showMyToast(context, "暂无数据");
							}
						} else {
							TTDialogUtil.showMyToast(context, result.getMessage());
						}
					}
				}.execute(edt_matnr.getText().toString(), edt_kunnrName
						.getText().toString(), tv_startDate.getText().toString(),
						tv_endDate.getText().toString(), edt_vbeln.getText()
								.toString(), "2");
			} else {
				TTDialogUtil.showMyToast(getActivity(), "日期范围有误，不能超过七天");
			}
		} catch (ParseException e) {
			// An unparsable date label ends the search with only a stack trace logged and no
			// message to the user.
			e.printStackTrace();
		}
	}
	/**
	 * 打开Dialog(输入二维码)
	 */
	public void showQRCode() {
		// Each call builds a fresh dialog and rebinds edt_biaoshi and its two buttons to it.
		dialog = new Dialog(getActivity(), R.style.AlertDialog);

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_qrcode_search, null);
		dialog.setContentView(view);
		imgbtn_bs_code = (ImageButton) view
				.findViewById(R.id.scanner_bs);
		imgbtn_bs_search = (ImageButton) view
				.findViewById(R.id.search_bs);
		edt_biaoshi = (EditText) view.findViewById(R.id.edt_biaoshi);

		imgbtn_bs_code.setOnClickListener(this);
		imgbtn_bs_search.setOnClickListener(WgzWaitFgm.this);
		
		dialog.show();
	}
	/**
	 * 查询(标识id)
	 */
	public void searchDetail(String scid) {
		// Requires showQRCode to have run first, since dialog is only assigned there.
		dialog.dismiss();
		
		Intent intent = new Intent(getActivity(),
				WgzWaitInfoActivity.class);
		intent.putExtra("Type", "2");
		intent.putExtra("Id",scid);
		startActivityForResult(intent, 1002);
	}
	/* 扫描二维码 */
	public void scanCode(Activity mActivity, int requestCode) {
		try {
			Intent intent = new Intent();
			intent.setClass(mActivity, CaptureActivity.class);
			// Started from the fragment rather than mActivity, so the result returns to this
			// fragment's onActivityResult with the same request code.
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			// Any failure to start the scanner, such as no matching activity, is reported by a
			// toast instead of propagating.
			Toast.makeText(mActivity, "扫条形码失败", Toast.LENGTH_LONG).show();
		}
	}

	/* 获得扫码后的 条形码／二维码内容, 并给二维码赋值，显示 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String barCode = "";
		// When the scan returns no data or no "barCode" extra, the target field below keeps its
		// text.
		if (data != null && data.hasExtra("barCode")) {
			barCode = data.getStringExtra("barCode");
		} else if (requestCode != 1002) {
			return;
		}
		TTLogUtil.i("barCode:" + barCode + "|resultCode:" + resultCode);

		switch (requestCode) {
		case 1:
			edt_vbeln.setText(barCode);
			break;
		case 2:
			edt_matnr.setText(barCode);
			break;
		case 3:
			// edt_biaoshi exists only after showQRCode, and the request-3 scan button lives only
			// in that dialog.
			edt_biaoshi.setText(barCode);
			break;
		case 1002:
			// For the detail screen the missing barCode does not matter; only result code 112
			// reruns the search with the current filters.
			if(resultCode == 112){
				searchDataList();
			}
			break;
		default:
			break;
		}
	}
}
