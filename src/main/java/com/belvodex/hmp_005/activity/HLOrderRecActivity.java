/*
 * Runs a factory order receiving screen. The user enters a delivering plant, an optional order
 * number (typed or scanned) and a date range. The search runs on an OperateTask thread: the
 * service's network search when online, or its local database otherwise. The sorted rows fill
 * mListData. Tapped rows are recorded in mapWbcgSel, keyed by list position, and the user can edit
 * each row's receive count. Submit turns the selected rows into receipt records, commits them,
 * drops fully received rows and searches again. The file also loads a warehouse filter through a
 * remote call and holds Bluetooth discovery, pairing and printer helpers.
 */
package com.belvodex.hmp_005.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.service.impl.HLRecOrderServiceImpl;
import com.belvodex.hmp_005.util.AnimUtils;
import com.belvodex.hmp_005.util.ClsUtils;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLRecEkpoEntity;
import com.belvodex.hmp_005.vo.entity.HLRecEkpoRcEntity;
import com.belvodex.hmp_005.zxing.activity.CaptureActivity;
import com.tt.android.adapter.TTCommonAdapter;
import com.tt.android.adapter.TTViewHolder;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTNetWorkUtil;
import com.tt.android.util.TTStringUtil;
import com.tt.android.view.TTDatePickerDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 工厂订单收货
 */
public class HLOrderRecActivity extends BaseActivity implements View.OnClickListener {
	// ///////////////////////////////////////////////////////////////////////////////
	private TextView tvStartDate, tvEndDate;
	/**
	 * The plant field must be non-empty, or orderSearch refuses to search and moves focus here.
	 */
	private EditText edtOrderNo, edtWerks;
	// //////////////////////////////////////////////////////////////////////////////

	private ImageButton btnStartDate, btnEndDate, btnSearchButton, btnScanner,
			btn_Warehouse;
	private TextView et_Warehouse;
	private EditText edtCount;
	private ImageButton btnSaveCount;
	private Button btnCommit, mDownloadButton, btnTracing;
	private CheckBox mAllSelCheckBox;

	private ListView mItemsListView;

	// //////////////////////////////////////////////////////////////////////////////
	private TextView mTitleTextView;
	private ImageView mBackImageView;
	private ImageView mSysSetting;

	public WaitLayer waitDialog;

	// /////////////////////////////////////////////////////////////////////////////////
	private boolean mAllCheckBoxBeControl = false;
	/**
	 * Selected rows keyed by their position in mListData. The map comes from GlobleAPP, so it is
	 * shared state, and every reorder or reload of mListData must clear it, because the keys are
	 * positions.
	 */
	private HashMap<Integer, HLRecEkpoEntity> mapWbcgSel = null;
	/**
	 * Backing list of mListViewAdapter, changed in place so that notifyDataSetChanged is enough to
	 * redraw.
	 */
	private List<HLRecEkpoEntity> mListData = new ArrayList<HLRecEkpoEntity>();
	private TTCommonAdapter<HLRecEkpoEntity> mListViewAdapter;
	/**
	 * Row last checked by a tap; btnSaveCount writes the edited count into this entity.
	 */
	private HLRecEkpoEntity currentSelEkpo;

	private HLRecOrderServiceImpl hLRecOrderServiceImpl;

	private BluetoothAdapter bluetoothAdapter;
	private List<String> searchpagelist;

	private LinearLayout Lin_select_type;
	private TextView tex_one, tex_two;
	private int prepage;
	
	private RadioButton btn_hangxiangmu, btn_wuliao;
	private Button btn_next;
	private RadioGroup RadioGroup_dfm;
	private Switch select_type;
	private EditText ed_wuliao;

	/**
	 * Takes the default adapter once, at construction; connect fetches it again before each
	 * connection.
	 */
	public HLOrderRecActivity() {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();// 初始化本地蓝牙适配器
		searchpagelist = new ArrayList<String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.activity_hlordershou);
		initGui();
		mTitleTextView.setText("工厂订单收货");

		et_Warehouse.setText("所有");
		mapWbcgSel = GlobleAPP.getInstance_3().getSelHlRecddcMap();
		// Each row's checkbox comes from a lookup by EBELN and EBELP in the selection map, not
		// from the recycled view, so reused views show the right state.
		mListViewAdapter = new TTCommonAdapter<HLRecEkpoEntity>(this,
				mListData, R.layout.listviewitem_order_send_rec) {
			@Override
			public void convert(TTViewHolder helper, HLRecEkpoEntity item) {
				TextView tvItemCode = (TextView) helper.getView(R.id.tvItemCode);
				TextView tbItemCount = (TextView) helper.getView(R.id.tvCount);
				TextView tbItemRwCount = (TextView) helper.getView(R.id.tvRwCount);
				TextView tbItemSendAddress = (TextView) helper.getView(R.id.tvSendAddress);
				TextView tbItemReceiveAddress = (TextView) helper.getView(R.id.tvReceiveAddress);
				TextView tv_memo1 = (TextView) helper.getView(R.id.tv_MEMO1);
				TextView tv_memo2 = (TextView) helper.getView(R.id.tv_MEMO2);
				TextView tbEBELN = (TextView) helper.getView(R.id.tvEBELN);
				TextView tbEBELP = (TextView) helper.getView(R.id.tvEBELP);
				TextView tbMAKTX = (TextView) helper.getView(R.id.tvMAKTX);
				CheckBox cb = (CheckBox) helper.getView(R.id.cbSelect);
				tvItemCode.setText(item.getMATNR());
				tbItemCount.setText(String.valueOf(item.getCOUNT()));
				tbItemRwCount.setText(String.valueOf(item.getOBMNG()));
				tbItemSendAddress.setText(item.getFLGOBE());
				tbItemReceiveAddress.setText(item.getSLGOBE());
				cb.setChecked(-1 != findRecordByKeys(item.getEBELN(),
						item.getEBELP()));
				tv_memo1.setText(item.getMEMO1());
				tv_memo2.setText(item.getMEMO2());
				TTLogUtil.i("-------3" + item.getMEMO1());
				tbEBELN.setText(item.getEBELN());
				tbEBELP.setText(item.getEBELP());
				tbMAKTX.setText(item.getMAKTX());
			}
		};
		mItemsListView.setAdapter(mListViewAdapter);
		mItemsListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						HLRecEkpoEntity curHlddc = mListViewAdapter
								.getItem(arg2);
						// The holder's checkbox is toggled directly, and its new state then
						// decides whether the map gains or loses this position.
						final TTViewHolder holder = (TTViewHolder) arg1.getTag();

						CheckBox cbSelect = (CheckBox) holder
								.getView(R.id.cbSelect);
						cbSelect.toggle();
						if (cbSelect.isChecked()) {
							// A newly checked row becomes the current row and its COUNT is copied
							// into the count field for editing.
							mapWbcgSel.put(arg2, curHlddc);
							currentSelEkpo = mListViewAdapter
									.getItem(arg2);
							edtCount.setText(String.valueOf(curHlddc.getCOUNT()));
						} else {
							// Unchecking clears the count field only when the row was the current
							// one; currentSelEkpo itself is left as it was.
							if (curHlddc.equals(currentSelEkpo)) {
								edtCount.setText("");
							}
							mapWbcgSel.remove(arg2);
						}
						ResetAllCheckBoxState();
						EnableOperateButton(!mapWbcgSel.isEmpty());

					}
				});
		// Select-all listener. It does nothing while mAllCheckBoxBeControl is true, so
		// ResetAllCheckBoxState can sync the header box without selecting or clearing every row.
		// Example: three rows checked one by one, the header is set checked under the flag, and
		// the map stays untouched.
		mAllSelCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!mAllCheckBoxBeControl) {
							if (isChecked) {
								int nCount = mListData.size();
								HLRecEkpoEntity tempHlddc;
								for (int i = 0; i < nCount; i++) {
									tempHlddc = mListData.get(i);
									mapWbcgSel.put(i, tempHlddc);
								}
							} else {
								mapWbcgSel.clear();
							}
							mListViewAdapter.notifyDataSetChanged();
							EnableOperateButton(!mapWbcgSel.isEmpty());
						}
					}
				});

		waitDialog = new WaitLayer(this, false, false);

	}

	public static String address = "";

	/**
	 * Static, so it survives new instances; once a matching device is found, initBroadcast skips
	 * starting discovery.
	 */
	private static boolean isFound = false;
	public BluetoothDevice device;
	/**
	 * Follows Bluetooth discovery. Discovery start opens a progress dialog. A found device whose
	 * name equals MPK1230E is added to blueList and the dialog is closed. Discovery end closes the
	 * dialog and shows a toast if nothing matched. A pairing request is answered for the first
	 * entry of blueList.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		// Kept between broadcasts so the finish and found events can cancel the dialog opened at
		// discovery start.
		ProgressDialog progressDialog = null;

		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			TTLogUtil.i("Action:" + action);
			// 获得已经搜索到的蓝牙设备
			BluetoothDevice device_tmp = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			if (BluetoothDevice.ACTION_FOUND.equals(action)) {

				// 若搜索到的设备名为MPK1230E则记录该设备
				if ("MPK1230E".equals(device_tmp.getName())) {
					isFound = true;
					
					TTLogUtil
							.i("绑定设备:" + device_tmp.getName() + "\n"
									+ "绑定状态"
									+ device_tmp.getBondState() + "\n"
									+ "绑定地址"
									+ device_tmp.getAddress());

					progressDialog.cancel();
					blueList.add(device_tmp);

				}

			} else if ("android.bluetooth.adapter.action.DISCOVERY_STARTED"
					.equals(action)) {
				progressDialog = ProgressDialog.show(context, "请稍等...",
						"搜索蓝牙设备中...", true);
				progressDialog.show();
			} else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED"
					.equals(action)) {
				progressDialog.cancel();
				TTLogUtil.i("设备搜索完毕");
				if (!isFound) {
					TTDialogUtil.showMyToast(HLOrderRecActivity.this,
							"请手动点击clear键清除地址");
				}
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				TTLogUtil.i("change设备");
				device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				switch (device.getBondState()) {
				case BluetoothDevice.BOND_BONDING:
					Log.d("BlueToothTestActivity", "正在配对......");
					break;

				case BluetoothDevice.BOND_BONDED:
					Log.d("BlueToothTestActivity", "完成配对");

					break;

				case BluetoothDevice.BOND_NONE:
					Log.d("BlueToothTestActivity", "取消配对");

				default:
					break;
				}

			}

			// A separate if, not part of the chain above, so this check runs for every action
			// received.
			if (action.equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
				// 匹配蓝牙
				try {
					TTLogUtil.i("接受配对请求!");
					// Sets a fixed PIN, creates the bond and suppresses the user's pairing prompt
					// through ClsUtils, always on blueList's first device.
					ClsUtils.setPin(BluetoothDevice.class, blueList.get(0),"1234"); // 手机和蓝牙采集器配对

					ClsUtils.createBond(BluetoothDevice.class,
							blueList.get(0));
					// 取消用户输入
					ClsUtils.cancelPairingUserInput(
							BluetoothDevice.class, blueList.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private boolean isConnection = false;

	/**
	 * Registers the receiver for discovery, state and pairing actions. It asks the system to
	 * enable Bluetooth if it is off, then starts an asynchronous discovery unless a device was
	 * already found; results arrive in the receiver.
	 */
	private void initBroadcast() {
		// 搜索设备时，取得设备的MAC地址
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);// 用BroadcastReceiver来取得搜索结果
		intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED"); // 搜索开始
		intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");// 搜索结束
		intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");// 状态改变
		intentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");//配对请求
		this.registerReceiver(receiver, intentFilter);

		if (!bluetoothAdapter.isEnabled()) {
			openBluetooth(this);
		}

		if (!isFound) {

			TTLogUtil.i("开始发送广播");
			// 搜索硬件设备
			bluetoothAdapter.startDiscovery();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		TTLogUtil.i("onStart==================>");
	}

	/**
	 * Hands the enable request to the system as an activity result with request code 1.
	 */
	public void openBluetooth(Activity activity) {
		Intent enableBtIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		activity.startActivityForResult(enableBtIntent, 1);
	}

	public void closeBluetooth() {
		bluetoothAdapter.disable();
	}

	public boolean isOpen() {
		return bluetoothAdapter.isEnabled();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Every view wired in initGui routes here, switched on its id.
		case R.id.btnScanner:
			scanCode(HLOrderRecActivity.this, 1);
			break;
		case R.id.ibOrderSearch:
			orderSearch();
			break;
		case R.id.btnStartDate:
			// The picker opens on the date parsed from the field, or on today when the field is
			// empty; the TTDatePickerDialog listener is bound to that same field.
			TTDatePickerDialog ttdate = new TTDatePickerDialog(tvStartDate);
			Date date = null;
			if (tvStartDate.getText() != null
					&& !tvStartDate.getText().equals("")) {

				date = TTStringUtil.getDateFromStr(tvStartDate.getText()
						.toString());
				TTLogUtil.i("tvStartDate:" + tvStartDate.getText().toString());
			} else {
				date = new Date();
			}
			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					ttdate, TTStringUtil.getYear(date),
					TTStringUtil.getMonth(date), TTStringUtil.getDay(date));
			datePickerDialog.show();

			break;
		case R.id.btnEndDate:
			TTDatePickerDialog ttdate2 = new TTDatePickerDialog(tvEndDate);
			Date dateEnd = null;
			if (tvEndDate.getText() != null
					&& !tvEndDate.getText().equals("")) {
				dateEnd = TTStringUtil.getDateFromStr(tvEndDate.getText()
						.toString());
			} else {
				dateEnd = new Date();
			}
			DatePickerDialog datePickerDialog2 = new DatePickerDialog(this,
					ttdate2, TTStringUtil.getYear(dateEnd),
					TTStringUtil.getMonth(dateEnd),
					TTStringUtil.getDay(dateEnd));
			datePickerDialog2.show();
			break;
		case R.id.btnSaveCount:
			// Needs a row chosen by tapping; without one the field is emptied and nothing is
			// saved.
			if (currentSelEkpo == null) {
				TTDialogUtil.showMyToast(HLOrderRecActivity.this, "请选择一条记录");
				edtCount.setText("");
				return;
			}
			try {
				int count = Integer.parseInt(edtCount.getText().toString());
				// MENGE is truncated to int before the comparison. Example: MENGE 10.5 becomes 10,
				// so 11 gives 1 > 0 and is rejected, while 10 is accepted. Non-numeric input lands
				// in the catch below, and counts of zero or less pass here and are caught at
				// submit.
				if (count - (int)currentSelEkpo.getMENGE()  > 0 ) {
					TTDialogUtil.showMyToast(HLOrderRecActivity.this, "收货数不能大于任务数");
					break;
				}
				currentSelEkpo.setCOUNT(count);
				mListViewAdapter.notifyDataSetChanged();
				EnableOperateButton(!mapWbcgSel.isEmpty());
			} catch (NumberFormatException e) {
				TTDialogUtil.showMyToast(HLOrderRecActivity.this, "收货数必须为数字");
			}
			break;
		case R.id.btn_Warehouse:
			// The warehouse list is fetched once; after a successful load, later clicks only
			// reopen the picker.
			if (warehouseList.size() > 0) {
				SetWarehouse();
			} else {
				new MyWarehouseAsyncTask().execute();
			}
			break;
		case R.id.btDataDownload:
			Intent intent = new Intent();
			intent.setClass(HLOrderRecActivity.this, HLOrderRecDownLoadActivity.class);
			startActivity(intent);
			break;
		case R.id.btDataTracing:
			Intent intent2 = new Intent();
			intent2.setClass(HLOrderRecActivity.this, HLOrderRecTraceActivity.class);
			startActivity(intent2);
			break;
		case R.id.btSubmit:
			// 收货数必须大于0
			for (Integer nKey : mapWbcgSel.keySet()) {
				HLRecEkpoEntity ekpo = mapWbcgSel.get(nKey);
				if (ekpo.getCOUNT()-0 <= 0) {
					TTDialogUtil.showMyToast(HLOrderRecActivity.this, "物料:" + ekpo.getMATNR()
							+ "收货数不能小于或等于0!");
					return;
				} 
			}
			
			// 提交收货

			Dialog dialog = TTDialogUtil.createConfirmDialog(this,
					R.drawable.star_ico, getString(R.string.confirm_operate),
					getString(R.string.confim_ask),
					getString(R.string.confim_submit),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The commit task starts only after the user confirms; cancel just
							// closes the dialog.
							OperateTask task = new OperateTask(
									OP_TYPE_COMMIT);
							task.execute();
						}
					},
					getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.show();
			break;

		case R.id.title_back:
			finish();
			break;
		case R.id.SysSetting:
			Intent intent3=new Intent();
			intent3.setClass(HLOrderRecActivity.this, SystemSettingActivity.class);
			startActivity(intent3);
			AnimUtils.bothActivityAnim(HLOrderRecActivity.this, R.anim.dialog_right_in, R.anim.dialog_left_out);
			break;
		default:
			break;
		}

	}

	private void startquicklysearch() {
		if (!TTStringUtil.isNullorEmpty(ed_wuliao.getText().toString())) {
			for (int i = 0; i < mListData.size(); i++) {
				mListData.get(i).getMATNR()
						.indexOf(ed_wuliao.getText().toString());
			}
		} else {
			Toast.makeText(HLOrderRecActivity.this, "输入物料号", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * An empty order number is passed as an empty string and the date texts as shown. The four
	 * values go in the order searchOrder expects: order, start, end, plant.
	 */
	private void orderSearch() {
		String strOrderNo = "";
		if (edtOrderNo.getText() != null
				&& !edtOrderNo.getText().toString().equals("")) {
			strOrderNo = edtOrderNo.getText().toString();
		}
		String strStartDate = tvStartDate.getText().toString();
		String strEndDate = tvEndDate.getText().toString();
		String DeliveryWerks = edtWerks.getText().toString().trim();
		if (TextUtils.isEmpty(DeliveryWerks)) {
			TTDialogUtil.showMyToast(HLOrderRecActivity.this,
					"请填写发货工厂！");
			edtWerks.setFocusable(true);
			edtWerks.requestFocus();
		} else {
			OperateTask task = new OperateTask(
					OP_TYPE_SEARCH);
			task.execute(strOrderNo, strStartDate, strEndDate, DeliveryWerks);
		}
	}

	/**
	 * Launches the scanner from this activity; mActivity is used only to name the class and to
	 * show the failure toast.
	 */
	public void scanCode(Activity mActivity, int requestCode) {
		try {
			Intent intent = new Intent();
			intent.setClass(mActivity, CaptureActivity.class);
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			Toast.makeText(mActivity, "扫条形码失败", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String barCode = "";
		// The barcode is read before the result check, but it is only used when the result is
		// RESULT_OK and the request code is 1. In that case it replaces the order number and a
		// search starts at once.
		if (data != null && data.hasExtra("barCode")) {
			barCode = data.getStringExtra("barCode");
		}
		TTLogUtil.i("barCode:" + barCode + "|resultCode:" + resultCode);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
			edtOrderNo.setText(barCode);
			edtOrderNo.setFocusable(true);
			edtOrderNo.setFocusableInTouchMode(true);
			edtOrderNo.requestFocus();
			edtOrderNo.requestFocusFromTouch();
			orderSearch();
			break;
		default:
			break;
		}

	}

	/**
	 * Operation codes that choose what an OperateTask does in each of its callbacks.
	 */
	private final int OP_TYPE_SEARCH = 0, OP_TYPE_COMMIT = 1;
	private final String WAIT_TIP_SEARCH = "数据加载中…请等待！";

	/**
	 * One task type for both search and commit. Search uses four string params; commit ignores
	 * params and reads mapWbcgSel.
	 */
	private class OperateTask extends AsyncTask<String, Integer, CommitResult> {
		private int mOpType;

		public OperateTask(int opType) {
			this.mOpType = opType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mOpType == OP_TYPE_SEARCH) {
				waitDialog.show("正在搜索订单,请稍后");
			} else {
				waitDialog.show("正在提交订单,请稍后");
			}
		}

		@Override
		protected CommitResult doInBackground(String... params) {
			CommitResult result=null;
			switch (mOpType) {
			case OP_TYPE_SEARCH:
				result=searchOrder(params[0], params[1], params[2], params[3]);
				break;
			case OP_TYPE_COMMIT:
				result=commitOrder();
				break;

			default:
				break;
			}
			return result;
		}

		@Override
		protected void onPostExecute(CommitResult result) {
			super.onPostExecute(result);
			waitDialog.closeDialog();
			String tipMsg = result.getContent();
			// The success dialog is shown only when the result succeeded and carries a receipt
			// document number; a failure's message is shown as a toast.
			if (!TextUtils.isEmpty(tipMsg)&&result.isSucceed()==true) {
				tipMsg="收货成功，收货凭证号为："+tipMsg;
				new AlertDialog.Builder(HLOrderRecActivity.this)
						.setTitle("收货成功").setMessage(tipMsg)
						.setPositiveButton("确定", null).show();
			} else if (!TextUtils.isEmpty(tipMsg)) {
				TTDialogUtil.showMyToast(HLOrderRecActivity.this, tipMsg);
			}

			mListViewAdapter.notifyDataSetChanged();
			ResetAllCheckBoxState();
			EnableOperateButton(!mapWbcgSel.isEmpty());
			edtCount.setText("");
			// After a commit, the search button is clicked programmatically so the list reloads
			// from its source, and the current row is dropped.
			if (OP_TYPE_COMMIT == mOpType) {
				btnSearchButton.performClick();
				currentSelEkpo = null;
			}

		}

	}

	private void initGui() {
		edtOrderNo = (EditText) findViewById(R.id.edtOrderNumber);
		tvStartDate = (TextView) findViewById(R.id.tvStartDate);
		tvEndDate = (TextView) findViewById(R.id.tvEndDate);
		// Default date range built by TTStringUtil.getDate from the current date.
		tvStartDate.setText(TTStringUtil.getDate(0,
				TTStringUtil.getCurrentDate(), 2, 7));
		tvEndDate.setText(TTStringUtil.getDate(1,
				TTStringUtil.getCurrentDate(), 2, 2));
		btnStartDate = (ImageButton) findViewById(R.id.btnStartDate);
		btnEndDate = (ImageButton) findViewById(R.id.btnEndDate);
		btnCommit = (Button) findViewById(R.id.btSubmit);
		edtCount = (EditText) findViewById(R.id.orderCount);
		edtWerks = (EditText) findViewById(R.id.werks);

		btnSaveCount = (ImageButton) findViewById(R.id.btnSaveCount);
		btnSearchButton = (ImageButton) findViewById(R.id.ibOrderSearch);
		btnScanner = (ImageButton) findViewById(R.id.btnScanner);
		mDownloadButton = (Button) findViewById(R.id.btDataDownload);
		btnTracing = (Button) findViewById(R.id.btDataTracing);
		mItemsListView = (ListView) findViewById(R.id.lvOrder);
		mAllSelCheckBox = (CheckBox) findViewById(R.id.allSelect);

		mTitleTextView = (TextView) findViewById(R.id.title_name);
		mBackImageView = (ImageView) findViewById(R.id.title_back);
		mSysSetting=(ImageView) findViewById(R.id.SysSetting);
		// ///////////////////////////////////////////////
		et_Warehouse = (TextView) findViewById(R.id.et_Warehouse);
		btn_Warehouse = (ImageButton) findViewById(R.id.btn_Warehouse);
		btn_Warehouse.setOnClickListener(this);

		btnStartDate.setOnClickListener(this);
		btnEndDate.setOnClickListener(this);
		btnSaveCount.setOnClickListener(this);
		btnSearchButton.setOnClickListener(this);
		btnScanner.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		mDownloadButton.setOnClickListener(this);
		btnTracing.setOnClickListener(this);

		mBackImageView.setOnClickListener(this);
		mSysSetting.setOnClickListener(this);
		btnCommit.setOnClickListener(this);

		// 默认设置焦点为工厂
		edtWerks.setEnabled(true);
		edtWerks.requestFocus();

		hLRecOrderServiceImpl = new HLRecOrderServiceImpl(this);

		Lin_select_type = (LinearLayout) findViewById(R.id.Lin_select_type);
		// The tag alternates between 1 and 2 and decides which sort mode the next tap switches to.
		Lin_select_type.setTag(1);
		
		tex_one = (TextView) findViewById(R.id.tex_one);
		tex_two = (TextView) findViewById(R.id.tex_two);

		Lin_select_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int tag = (Integer) v.getTag();

				switch (tag) {
				case 1:
					// Flips the static flag HLRecEkpoEntity.MATNR_EBELP and highlights the
					// matching label.
					HLRecEkpoEntity.MATNR_EBELP = false;
					tex_one.setBackgroundColor(Color.parseColor("#B7B7B7"));
					tex_two.setBackgroundResource(R.drawable.bg_title);
					Lin_select_type.setTag(2);

					break;
				case 2:
					HLRecEkpoEntity.MATNR_EBELP = true;
					tex_two.setBackgroundColor(Color.parseColor("#B7B7B7"));
					tex_one.setBackgroundResource(R.drawable.bg_title);
					Lin_select_type.setTag(1);
					break;

				default:
					break;
				}

				// Sorts a copy with the entity's natural ordering, then reloads the list. The
				// reload clears all selections, because their position keys no longer match.
				ArrayList<HLRecEkpoEntity> ekpoEntities = new ArrayList<HLRecEkpoEntity>();
				ekpoEntities.addAll(mListData);
				Collections.sort(ekpoEntities);
				reLoadListData(ekpoEntities);
				mListViewAdapter.notifyDataSetChanged();
				ResetAllCheckBoxState();
				EnableOperateButton(!mapWbcgSel.isEmpty());
				edtCount.setText("");
			}
		});
	}

	/**
	 * Linear scan of the selection map for an entity whose EBELN and EBELP equal the two arguments
	 * (whatever the parameter names say). Returns its position key, or -1 when none matches.
	 */
	private int findRecordByKeys(String matnr, String matnrItem) {
		int intValue = -1;
		for (Integer nKey : mapWbcgSel.keySet()) {
			HLRecEkpoEntity ekpo = mapWbcgSel.get(nKey);
			if (matnr.equals(ekpo.getEBELN()) && matnrItem.equals(ekpo.getEBELP())) {
				intValue = nKey;
				break;
			}
		}
		return intValue;
	}

	/**
	 * Clears the selection first, because its keys are positions in the old list, then copies the
	 * new rows in order. A null or empty input leaves an empty list.
	 */
	private void reLoadListData(ArrayList<HLRecEkpoEntity> lstData) {
		mapWbcgSel.clear();
		mListData.clear();
		if (lstData != null && !lstData.isEmpty()) {
			int count = lstData.size();
			for (int i = 0; i < count; i++) {
				mListData.add(lstData.get(i));
			}
		}
	}

	/**
	 * Submit is enabled only while at least one row is selected.
	 */
	private void EnableOperateButton(boolean bEnable) {
		btnCommit.setEnabled(bEnable);
	}

	/**
	 * Collects entries first and removes them after the loop, so positions used as keys stay valid
	 * during the scan. Example: OBMNG 5 at that position and WAMNG 5 on the selected entity give
	 * 0, so the row is removed; WAMNG 3 gives 2, so it stays. The selection is cleared afterwards.
	 */
	private void RemovCheckedItem() {
		List<HLRecEkpoEntity> removeList = new ArrayList<HLRecEkpoEntity>();
		for (Integer nKey : mapWbcgSel.keySet()) {
			if (mListData.get(nKey).getOBMNG() - mapWbcgSel.get(nKey).getWAMNG() <= 0) {
				removeList.add(mapWbcgSel.get(nKey));
			}
		}
		mListData.removeAll(removeList);
		mapWbcgSel.clear();
	}

	/**
	 * Raises the guard flag around setChecked so the header listener ignores this change. The
	 * header is checked only when every row is selected and there is at least one row; zero rows
	 * leave it unchecked.
	 */
	private void ResetAllCheckBoxState() {
		mAllCheckBoxBeControl = true;
		mAllSelCheckBox.setChecked(mapWbcgSel.size() == mListData.size()
				&& !mListData.isEmpty());
		mAllCheckBoxBeControl = false;
	}

	@Override
	protected void onDestroy() {
		// The map is shared through GlobleAPP, so it is emptied here to keep selections from
		// outliving the screen.
		if (mapWbcgSel != null) {
			mapWbcgSel.clear();
		}
		super.onDestroy();
	}

	// /////////////////////////////蓝牙打印机接口////////////////////////////////////////

	private static BluetoothSocket bluetoothSocket = null;
	/**
	 * Service record UUID passed to createRfcommSocketToServiceRecord for the printer socket.
	 */
	private final static UUID uuid = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static OutputStream outputStream = null;

	/**
	 * 连接蓝牙设备
	 */
	@SuppressLint("NewApi")
	public boolean connect(String address) {
		// Reconnects only when no connection is recorded; if one is, it returns true without
		// touching the socket.
		if (!isConnection) {
			try {
				if (bluetoothAdapter.isDiscovering()) {
					System.out.println("关闭适配器！");
					bluetoothAdapter.isDiscovering();
				}
				// 初始化本地蓝牙适配器
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				BluetoothDevice device = bluetoothAdapter
						.getRemoteDevice(address);
				if (bluetoothSocket != null) {
					try {
						bluetoothSocket.close();
					} catch (IOException e) {
					}
				}
				// Any earlier socket is closed first. connect blocks until the link is up or
				// fails, and any exception makes the method return false.
				bluetoothSocket = device
						.createRfcommSocketToServiceRecord(uuid);// 创建一个蓝牙通信套接字
				// 启动连接
				bluetoothSocket.connect();
				outputStream = bluetoothSocket.getOutputStream();// 获取输出流
				isConnection = true;
				TTDialogUtil.showMyToast(this, "连接成功!");
			} catch (Exception e) {
				e.printStackTrace();
				TTLogUtil.i(e.getMessage());
				Toast.makeText(this, "连接失败！", Toast.LENGTH_SHORT).show();
				return false;
			}
			Toast.makeText(this, "连接成功！", Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	/**
	 * 断开蓝牙设备连接
	 */
	public static void disconnect() {
		System.out.println("断开蓝牙设备连接");
		// Closes the socket and then the stream, and only when both exist; isConnection is not
		// changed here.
		if (bluetoothSocket != null && outputStream != null) {
			try {
				bluetoothSocket.close();// 关闭连接
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打印机发送指令数据
	 */
	public void send(String sendData) {
		if (isConnection == true) {
			TTLogUtil.i("开始打印!");
			try {
				// Text is encoded as GBK before it is written. A write failure marks the link as
				// disconnected, so the next connect builds a new socket.
				byte[] data = sendData.getBytes("gbk");
				outputStream.write(data, 0, data.length);
				outputStream.flush();
			} catch (IOException e) {
				isConnection = false;
				Toast.makeText(this, "发送失败！请检查设备是否被关闭", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(this, "设备未连接，请重新连接！", Toast.LENGTH_SHORT).show();
			
		}
	}

	/**
	 * Static list of devices whose name matched during discovery; pairing always uses index 0.
	 */
	private static ArrayList<BluetoothDevice> blueList = new ArrayList<BluetoothDevice>();

	/**
	 * Runs on the task's background thread. Online, the service search also gets Warehouse_LGORT,
	 * which is empty for the "all" entry or when no warehouse was chosen; offline, the local
	 * search has no warehouse filter. The service fills lstResult, which is sorted and then handed
	 * to the UI thread, because mListData backs the adapter.
	 */
	private CommitResult searchOrder(String paperCode, String paperCDateStart,
			String paperCDateEnd, String Werks) {
		ArrayList<HLRecEkpoEntity> lstResult = new ArrayList<HLRecEkpoEntity>();
		CommitResult commitResult;
		if (TTNetWorkUtil.isNetworkAvailable(this)) {
			TTLogUtil.i("有网");
			 commitResult = hLRecOrderServiceImpl.search(paperCode,
					paperCDateStart, paperCDateEnd, Werks, lstResult,
					Warehouse_LGORT);
		} else {
			TTLogUtil.i("无网");
			commitResult = hLRecOrderServiceImpl.searchLocalDB(paperCode,
					paperCDateStart, paperCDateEnd, Werks, lstResult);
		}
		Collections.sort(lstResult);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				reLoadListData(lstResult);
				mListViewAdapter.notifyDataSetChanged();
			}
		});
		return commitResult;
	}

	private CommitResult commitOrder() {

		// Builds one receipt record per selected row. Each gets a fresh UUID as DELIVERY_ID, the
		// mapped user name, and the current date and time part. WEMNG takes the edited COUNT, and
		// the other fields are copied from the row.
		ArrayList<HLRecEkpoRcEntity> listEkpo = new ArrayList<HLRecEkpoRcEntity>();
		for (Integer nKey : mapWbcgSel.keySet()) {
			HLRecEkpoEntity hLRecEkpoEntity = mapWbcgSel.get(nKey);
			HLRecEkpoRcEntity hLRecEkpoRcEntity = new HLRecEkpoRcEntity();
			hLRecEkpoRcEntity
					.setDELIVERY_ID(TTStringUtil.generate36UUID());
			hLRecEkpoRcEntity.setUSERNAME(Common.mapUsername);
			hLRecEkpoRcEntity.setMATNR(hLRecEkpoEntity.getMATNR());
			hLRecEkpoRcEntity.setMAKTX(hLRecEkpoEntity.getMAKTX());
			hLRecEkpoRcEntity.setBUKRS(hLRecEkpoEntity.getBUKRS());
			hLRecEkpoRcEntity.setBSART(hLRecEkpoEntity.getBSART());
			hLRecEkpoRcEntity.setEKGRP(hLRecEkpoEntity.getEKGRP());
			hLRecEkpoRcEntity.setDEL_DATE(TTStringUtil.getCurrentDate());
			hLRecEkpoRcEntity.setDEL_TIME(TTStringUtil
					.getAftPartOfDatetime(TTStringUtil.getCurrentDateTime()));
			hLRecEkpoRcEntity.setEBELN(hLRecEkpoEntity.getEBELN());
			hLRecEkpoRcEntity.setEBELP(hLRecEkpoEntity.getEBELP());
			hLRecEkpoRcEntity.setWEMNG(hLRecEkpoEntity.getCOUNT());
			hLRecEkpoRcEntity.setMENGE(hLRecEkpoEntity.getMENGE());
			hLRecEkpoRcEntity.setMEINS(hLRecEkpoEntity.getMEINS());
			hLRecEkpoRcEntity.setSWERKS(hLRecEkpoEntity.getSWERKS());
			hLRecEkpoRcEntity.setSLGOBE(hLRecEkpoEntity.getSLGOBE());
			hLRecEkpoRcEntity.setEINDT(hLRecEkpoEntity.getEINDT());
			hLRecEkpoRcEntity.setLIFNR(hLRecEkpoEntity.getLIFNR());
			hLRecEkpoRcEntity.setLIFNRNAME(hLRecEkpoEntity.getLIFNRNAME());
			hLRecEkpoRcEntity.setFWERKS(hLRecEkpoEntity.getFWERKS());
			hLRecEkpoRcEntity.setFLGOBE(hLRecEkpoEntity.getFLGOBE());
			hLRecEkpoRcEntity.setMEMO1(hLRecEkpoEntity.getMEMO1());
			hLRecEkpoRcEntity.setMEMO2(hLRecEkpoEntity.getMEMO2());
			listEkpo.add(hLRecEkpoRcEntity);
		}
		CommitResult commitResult = hLRecOrderServiceImpl.commit(listEkpo);
		// Once the commit returns, rows that have no open quantity left are removed on the UI
		// thread, and the selection is cleared.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RemovCheckedItem();
				mListViewAdapter.notifyDataSetChanged();
			}
		});
		return commitResult;
	}

	public void errorDialog(Context context, String str) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("消息");
		alert.setIcon(android.R.drawable.ic_dialog_info);
		alert.setMessage(str);
		alert.setPositiveButton("确定", null);
		alert.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	
	/**
	 * Warehouse entries: index 0 is the synthetic "all" entry with an empty LGORT. The Warehouse
	 * labels match the entries index for index, and selectedIndex carries the last choice into the
	 * next dialog.
	 */
	private List<Map<String, String>> warehouseList = new ArrayList<Map<String, String>>();
	private String Warehouse[] = {};
	int selectedIndex = 0;
	private String Warehouse_LGORT = "";

	private void SetWarehouse() {
		// Opening the picker resets the filter to entry 0's LGORT. Only the confirm button sets
		// the filter and the label to the chosen entry.
		Warehouse_LGORT = warehouseList.get(0).get("LGORT");

		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("选择仓库")
				.setIcon(R.drawable.bg_factory)
				.setSingleChoiceItems(Warehouse, selectedIndex,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								selectedIndex = which;
								Log.i("position", which + "");
							}
						})
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								et_Warehouse.setText(Warehouse[selectedIndex]);
								Warehouse_LGORT = warehouseList.get(selectedIndex).get("LGORT");
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
		alertDialog.show();
	}

	/**
	 * 查询用户对应的仓库
	 */
	class MyWarehouseAsyncTask extends AsyncTask<Void, Void, ResultEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog.show("加载厂库..请稍等");

		}

		@Override
		protected ResultEntity doInBackground(Void... arg0) {
			ResultEntity result = null;
			if (TextUtils.isEmpty(Common.mapUsername)) {
				try {
					Common.mapUsername = new OtherManager()
							.getMapUserName(GlobleAPP.getInstance_3().getToken(),
									"MES");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				Map<String, String> inField = new HashMap<String, String>();
				inField.put("USERNAME", Common.mapUsername);
				Map<String, String[]> outTable = new HashMap<String, String[]>();
				String[] lgortFields = { "LGORT", "LGOBE" };
				outTable.put("TB_LGORT", lgortFields);

				InputEntity inputEntity = new InputEntity(
						"ZMES_GETLGORTBYUSERNAME", inField,
						null, null, outTable);
				result = new OtherManager().sapCall(GlobleAPP.getInstance_3()
						.getToken(), inputEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ResultEntity result) {
			super.onPostExecute(result);
			waitDialog.closeDialog();
			// Tag "1" counts as success; only the first output table is read.
			if (result != null && result.getTag().equals("1")) {
				List<Map<String, String>> list = result
						.getResult().getOutTable().get(0);
				warehouseList.clear();
				Warehouse = null;

				// The "all" entry goes first so that index 0 means no warehouse filter.
				Map<String, String> mapone = new HashMap<String, String>();
				mapone.put("LGORT", "");
				mapone.put("LGOBE", "所有");
				warehouseList.add(mapone);

				warehouseList.addAll(list);

				// Labels are "LGOBE(LGORT)". Example: LGOBE A with LGORT 0001 gives "A(0001)".
				// Index 0 shows only its LGOBE.
				if (list.size() > 0) {
					Warehouse = new String[warehouseList.size()];
					for (int i = 0; i < Warehouse.length; i++) {
						Warehouse[i] = warehouseList.get(i).get("LGOBE")
								+ "(" + warehouseList.get(i).get("LGORT") + ")";
					}
					Warehouse[0] = warehouseList.get(0).get("LGOBE");
					SetWarehouse();
				} else {
					Toast.makeText(HLOrderRecActivity.this, "没有仓库",
							3000).show();
					// With no warehouses the list is emptied, so the next click fetches again.
					warehouseList.clear();
				}
			}
		}
	}

}
