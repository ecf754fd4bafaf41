/*
 * Salesperson supervision screen: the user fills in filters (order number, salesperson number and
 * name, start and end dates), and the search button clears the list and runs
 * GetSalesPersonOrderListTask, whose result fills dataList for XjgAdapter and updates the count
 * label. Each date label opens a date picker seeded from its current text. Two scan buttons launch
 * CaptureActivity with request codes 1 and 2, and onActivityResult routes the returned barCode
 * into the order-number or salesperson-number field. Tapping a row opens CfhWaitInfoActivity with
 * that row's entity and TYPE "1". initGUI must run before initData, because initData uses the
 * context and mlistview that initGUI sets.
 */
package com.belvodex.hmp_005.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.belvodex.hmp_005.adapter.XjgAdapter;
import com.belvodex.hmp_005.aynsTask.BaseAsyncTask;
import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_005.vo.entity.DeliveryOrderListEntity;
import com.belvodex.hmp_005.zxing.activity.CaptureActivity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTStringUtil;
import com.tt.android.view.TTDatePickerDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 销售员监管
 */
public class HLOrderXjgActivity extends BaseActivity implements View.OnClickListener {
	// init GUI
	private TextView tv_startDate, tv_endDate, tv_sendNum;//日期、统计
	
	private EditText  edt_vbeln,edt_kunnrNum,edt_kunnrName;//编号,业务员编号，业务员名称
	private ImageButton imgbtn_code, imgbtn_search,imgbtn_code2;//扫描，搜索，扫描业务员编号
	private LinearLayout ln_suojin; //筛选布局
	private RelativeLayout rl_hide;//搜索条件布局
	private ListView mlistview; // listview列表
	/** 返回 */
	private ImageView imgv_back;
	/** 顶部设置 */
	private ImageView imgv_setting;
	private ImageView iv_arrow;//箭头icon
	/**
	 * Tracks whether the filter panel rl_hide is showing; it starts true and each tap on ln_suojin
	 * flips it along with the arrow icon.
	 */
	private boolean TAG=true;
	
	/**
	 * Set to this activity in initGUI and shared by the adapter, the dialogs, the row click
	 * handler and the task.
	 */
	private Context context;
	private XjgAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, so it is changed in place with clear and
	 * addAll followed by notifyDataSetChanged rather than reassigned.
	 */
	private List<DeliveryOrderListEntity> dataList;//数据源
 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hlorder_xjg);
		
		initGUI();//初始化UI
		initData();//设置数据源

	}
	private void initGUI()
	{
		context=HLOrderXjgActivity.this;
		TextView tv_title = (TextView) findViewById(R.id.navigationtextview);
		tv_title.setText("销售员监管");
		imgv_setting = (ImageView) findViewById(R.id.qualitySysSetting);
		// The settings icon is hidden here, which is why onClick has no case for it.
		imgv_setting.setVisibility(View.GONE);
		
		imgv_back = (ImageView) findViewById(R.id.qualityRetrunBack);
		imgv_back.setOnClickListener(this);
		
		ln_suojin = (LinearLayout) findViewById(R.id.linear_suojin);
		rl_hide = (RelativeLayout) findViewById(R.id.rela_hide);
		iv_arrow=(ImageView) findViewById(R.id.iv_arrow);
		ln_suojin.setOnClickListener(this);
		
		imgbtn_code = (ImageButton) findViewById(R.id.btnScanner);
		imgbtn_code2 = (ImageButton) findViewById(R.id.btnScanner2);
		imgbtn_search = (ImageButton) findViewById(R.id.ibOrderSearch);

		imgbtn_code.setOnClickListener(this);
	    imgbtn_code2.setOnClickListener(this);

		
		imgbtn_search.setOnClickListener(this);
		
		tv_startDate = (TextView) findViewById(R.id.tvStartDate);
		tv_endDate = (TextView) findViewById(R.id.tvEndDate);
		// The start date defaults to a fixed value and the end date to today in the yyyy-MM-dd
		// form; both strings are sent to the search exactly as shown.
		tv_startDate.setText("2017-06-01");
		tv_endDate.setText(TTStringUtil.getCurrentDate());
		tv_startDate.setOnClickListener(this);
		tv_endDate.setOnClickListener(this);
		tv_sendNum = (TextView) findViewById(R.id.tv_count);
		edt_vbeln=(EditText) findViewById(R.id.edt_Vbeln);
		edt_kunnrNum=(EditText) findViewById(R.id.edt_kunnrNum);
		edt_kunnrName=(EditText) findViewById(R.id.edt_kunnrName);
		mlistview = (ListView) findViewById(R.id.id_listview);
	}
	
	private void initData()
	{
		dataList=new ArrayList<DeliveryOrderListEntity>();
		adapter=new XjgAdapter(context, dataList);
		mlistview.setAdapter(adapter);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				Intent intent = new Intent(context,CfhWaitInfoActivity.class);
				// position indexes dataList directly, which matches the rows because the adapter
				// shows that same list.
				intent.putExtra("Entity", (Serializable) dataList.get(position));
				intent.putExtra("TYPE", "1");
				startActivity(intent);
			}
		});
	}
	

	
	public void searchDataList() {
		// Clearing first means that a failed or empty search leaves an empty list and a count of
		// "0".
		dataList.clear();
		adapter.notifyDataSetChanged();
		tv_sendNum.setText("0");
		// Argument order is salesperson number, salesperson name, start date, end date, order
		// number, then a literal "1"; doBack forwards this array unchanged, so the order must
		// match what GetSalesPersonOrderList expects.
		new GetSalesPersonOrderListTask(context, true).execute(edt_kunnrNum.getText().toString(),edt_kunnrName.getText().toString()
				,tv_startDate.getText().toString(),tv_endDate.getText().toString(),
				edt_vbeln.getText().toString(),"1");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvStartDate:
			TTDatePickerDialog ttdate = new TTDatePickerDialog(tv_startDate) {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					if (tv_startDate != null) {
						// DatePicker months are 0-based, hence the +1, and single digits get a
						// leading zero; for example, monthOfYear 8 and dayOfMonth 5 give the
						// suffix -09-05.
						String date = year
								+ "-"
								+ (monthOfYear + 1 < 10 ? "0"
										+ (monthOfYear + 1)
										: (monthOfYear + 1))
								+ "-"
								+ (dayOfMonth < 10 ? "0" + dayOfMonth
										: dayOfMonth);
						// change date
						tv_startDate.setText(date);
					}
				}
			};
			Date date = null;
			if (tv_startDate.getText() != null
					&& !tv_startDate.getText().equals("")) {
				// If the label holds text, it is parsed back through TTStringUtil so the picker
				// opens on the date already shown; otherwise it opens on today.
				date = TTStringUtil.getDateFromStr(tv_startDate.getText().toString());
				TTLogUtil.i("tv_startDate:"+tv_startDate.getText().toString());
			} else {
				date = new Date();
			}
			// Choosing a date calls ttdate.onDateSet, which writes the formatted date back into
			// tv_startDate.
			DatePickerDialog datePickerDialog = new DatePickerDialog(context,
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
						String date = year
								+ "-"
								+ (monthOfYear + 1 < 10 ? "0"
										+ (monthOfYear + 1)
										: (monthOfYear + 1))
								+ "-"
								+ (dayOfMonth < 10 ? "0" + dayOfMonth
										: dayOfMonth);
						// change date
						tv_endDate.setText(date);
					}
				}
			};
			Date dateEnd = null;
			if (tv_endDate.getText() != null
					&& !tv_endDate.getText().equals("")) {
				dateEnd = TTStringUtil.getDateFromStr(tv_endDate
						.getText().toString());
			} else {
				dateEnd =  new Date();
			}
			// This mirrors the start-date case, but the picked value goes into tv_endDate.
			DatePickerDialog datePickerDialog2 = new DatePickerDialog(context,
					ttdate2, TTStringUtil.getYear(dateEnd), TTStringUtil.getMonth(dateEnd),
					TTStringUtil.getDay(dateEnd));
			datePickerDialog2.show();
			break;
			//筛选
		case R.id.linear_suojin:
			// Each tap alternates between hiding the search panel with a down arrow and showing it
			// with an up arrow.
			if (TAG) {
				rl_hide.setVisibility(View.GONE);
				iv_arrow.setImageResource(R.drawable.down);
				TAG = false;
			} else {
				rl_hide.setVisibility(View.VISIBLE);
				iv_arrow.setImageResource(R.drawable.up);
				TAG = true;
			}
			break;
		case R.id.btnScanner:
			// Request code 1 sends the scanned value to the order-number field, as handled in
			// onActivityResult.
			scanCode(HLOrderXjgActivity.this, 1);
			break;
			
		case R.id.ibOrderSearch:
			searchDataList();
			break;
		case R.id.qualityRetrunBack:
			finish();
			break;
		case R.id.btnScanner2:
			// Request code 2 sends the scanned value to the salesperson-number field.
			scanCode(HLOrderXjgActivity.this, 2);
			break;
		default:
			break;
		}
	}

	// 扫描二维码代码(这里是单独一个二维码窗口，如果有扫描二维码直接调用即可)
	public void scanCode(Activity mActivity, int requestCode) {
		// If the scanner cannot be started, a long toast is shown instead of the exception
		// propagating.
		try {
			Intent intent = new Intent();
			intent.setClass(mActivity, CaptureActivity.class);
			startActivityForResult(intent, requestCode);

		} catch (Exception e) {
			Toast.makeText(mActivity, "扫条形码失败", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 界面返回数据
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no data or no barCode extra, the fields keep what was typed. resultCode is only
		// logged.
		String barCode = "";
		// With no data, or no barCode extra, the method returns and the fields keep what was
		// typed; resultCode is only logged.
		if (data != null && data.hasExtra("barCode")) {
			barCode = data.getStringExtra("barCode");
		} else {
			return;
		}

		TTLogUtil.i("barCode:" + barCode + "|resultCode:" + resultCode);
		// The request code tells which field receives the code, so the scan buttons and these
		// cases must use matching numbers.
		switch (requestCode) {
		case 1:
			// 扫描二维码的结果
			edt_vbeln.setText(barCode);
			break;
		case 2:
			// 扫描二维码的结果
			edt_kunnrNum.setText(barCode);
			break;
		default:
			break;
		}

	}
	
	/**
	 * 异步获取数据
	 * */
	class GetSalesPersonOrderListTask extends
			BaseAsyncTask<String, List<DeliveryOrderListEntity>> {

		/**
		 * waitLayer is passed straight to BaseAsyncTask, and searchDataList always passes true.
		 */
		public GetSalesPersonOrderListTask(Context context, Boolean waitLayer) {
			super(context, waitLayer);
		}

		@Override
		protected BaseInputEntity<List<DeliveryOrderListEntity>> doBack(
				CommonServiceImpl commonService, String... params) {
			return commonService.GetSalesPersonOrderList(params);
		}

		@Override
		protected void OnpostEx(BaseInputEntity<List<DeliveryOrderListEntity>> result) {
			// A tag of "1" takes the data path; any other tag shows the server's message and
			// resets the count.
			if (result.getTag().equals("1")) {
				List<DeliveryOrderListEntity> list = result.getResult();
			if (list!=null&&list.size()>0) {
				// dataList was cleared before the search, so after addAll it holds the returned
				// rows; for example, 12 rows set the count label to "12".
				dataList.addAll(list);
				adapter.notifyDataSetChanged();
				tv_sendNum.setText(""+list.size());
			}else {
				// A successful call with a null or empty list shows "0" and a no-data toast.
				tv_sendNum.setText("0");
				TTDialogUtil.showMyToast(context, "暂无数据");
			}
			
			} else {
				tv_sendNum.setText("0");
				TTDialogUtil.showMyToast(context, result.getMessage());
			}
		}
	}

	

		
}
