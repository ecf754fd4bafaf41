/*
 * A screen for shipping factory orders. The user searches orders by number (typed or scanned) and
 * by date range, then selects rows into a shared map keyed by list position, edits the quantity of
 * the current row and commits the selection. Search and commit both run through OperateTask: its
 * background step calls searchOrder or commitOrder, each of which posts its list changes back with
 * runOnUiThread, and onPostExecute then resyncs the select-all box and submit button. After a
 * successful commit the search runs again. The class also keeps static Bluetooth socket and stream
 * state and a discovery receiver, so it can connect to a device by address and send it GBK-encoded
 * text.
 */
package com.belvodex.hmp_005.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.service.impl.HLSendOrderServiceImpl;
import com.belvodex.hmp_005.util.AnimUtils;
import com.belvodex.hmp_005.util.ClsUtils;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLSendEkpoEntity;
import com.belvodex.hmp_005.vo.entity.HLSendEkpoRcEntity;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class HLOrderSendActivity extends BaseActivity implements View.OnClickListener  {
	/**
	 * Set once discovery reports a device with the expected name. Because the field is static it
	 * outlives this instance, so a later initBroadcast skips discovery once a match has been seen.
	 */
	private static boolean isFound = false;
	/**
	 * Matching devices in the order discovery found them. The pairing-request handler only ever
	 * uses element 0.
	 */
	private static ArrayList<BluetoothDevice> blueList = new ArrayList<BluetoothDevice>();
	public static String address = "";
	/**
	 * The socket and stream are static and shared by every instance: connect replaces them and
	 * disconnect closes them.
	 */
	private static BluetoothSocket bluetoothSocket = null;
	/**
	 * Service UUID passed to createRfcommSocketToServiceRecord when connect opens the socket.
	 */
	private static final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static OutputStream outputStream = null;

	private EditText edtOrderNo;
	private ImageButton btnStartDate, btnEndDate;
	private TextView tvStartDate, tvEndDate;
	private Button btnCommit;
	private EditText edtCount;
	private ImageButton btnSaveCount;
	private ImageButton btnSearchButton;
	private ImageButton btnScanner;
	private Button mDownloadButton, btnTracing;
	private ListView mItemsListView;
	private CheckBox mAllSelCheckBox;
	private TTCommonAdapter<HLSendEkpoEntity> mListViewAdapter;
	private TextView mTitleTextView;
	private ImageView mBackImageView, mSysSetting;
	/**
	 * Raised only while ResetAllCheckBoxState sets the select-all box from code, so its listener
	 * does not treat that change as a user select-all or clear-all.
	 */
	private boolean mAllCheckBoxBeControl = false;
	/**
	 * Selected rows keyed by their position in mListData. The map comes from the GlobleAPP
	 * singleton, so it lives beyond this activity; reloads, post-commit cleanup and onDestroy all
	 * clear it.
	 */
	private HashMap<Integer, HLSendEkpoEntity> mapWbcgSel = null;
	private List<HLSendEkpoEntity> mListData = new ArrayList<HLSendEkpoEntity>();
	private TextView et_Warehouse;
	private String Warehouse_LGORT = "";
	private ImageButton btn_Warehouse;
	int selectedIndex = 0;

	/**
	 * Row most recently checked. The save-count button writes into this entity, and it is reset to
	 * null after a successful commit.
	 */
	private HLSendEkpoEntity currentSelEkpo;
	
	private HLSendOrderServiceImpl hLSendOrderServiceImpl;

	/**
	 * Operation codes given to OperateTask so that doInBackground picks searchOrder or
	 * commitOrder.
	 */
	private final int OP_TYPE_SEARCH = 0;
	private final int OP_TYPE_COMMIT = 1;	
	private final String WAIT_TIP_SEARCH = "数据加载中…请等待！";
	
	public WaitLayer waitDialog;
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	public BluetoothDevice device;
	// 蓝牙搜索广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// Created when discovery starts and cancelled either when a matching device is found or
		// when discovery finishes.
		ProgressDialog progressDialog = null;

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			TTLogUtil.i("Action:" + action);
		    BluetoothDevice device_tmp = intent						
		            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		    // For found devices, only those whose name equals the fixed name are recorded and end
		    // the progress dialog.
		    if(BluetoothDevice.ACTION_FOUND.equals(action)){
		    	//获取蓝牙设备
		        // 判断是否是需要连接的打印机设备
		        if((device_tmp.getName()).equals("MPK1230E")){
		        	isFound = true;
		        	TTLogUtil.i("绑定设备:"+device_tmp.getName()+"\n"+"绑定状态"+device_tmp.getBondState()+"\n"+"绑定地址"+device_tmp.getAddress());
		        	progressDialog.cancel();
		        	blueList.add(device_tmp);
		        }

		    } else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)){
		        //开始搜索广播
				progressDialog = ProgressDialog.show(context, "请稍等...",
	                        "搜索蓝牙设备中...", true);
	                progressDialog.show();
		    } else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
		    	//搜索完毕广播
		    	progressDialog.cancel();
		    	TTLogUtil.i("设备搜索完毕");
		    	// Discovery ended with no match, so the user is told to clear the address by hand.
		    	if(!isFound){
					TTDialogUtil.showMyToast(HLOrderSendActivity.this,  "请手动点击clear键清除地址");
		    	}
		    } else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
		        //蓝牙状态改变的广播
		    	TTLogUtil.i("change设备");
		        // Stores the intent's device in the public device field and logs its bond state.
		        device = intent.getParcelableExtra(
		                 BluetoothDevice.EXTRA_DEVICE);
		                switch (device.getBondState()) {
		                case BluetoothDevice.BOND_NONE:
		                    Log.d("BlueToothTestActivity", "取消配对");
		                    break;
		                case BluetoothDevice.BOND_BONDING:
		                     Log.d("BlueToothTestActivity", "正在配对......");
		                    break;
		                case BluetoothDevice.BOND_BONDED:
		                     Log.d("BlueToothTestActivity", "完成配对");
		                    break;
		                default:
		                    break;
		                }
		            }
		    // This check sits outside the else-if chain and runs for every action. A pairing
		    // request is answered for the first found device by setting a PIN, creating the bond
		    // and cancelling user input; any failure is only printed.
		    if (action
					.equals("android.bluetooth.device.action.PAIRING_REQUEST")) { 
				try {
					//确认配对
					TTLogUtil.i("接受配对请求!");
					ClsUtils.setPin(BluetoothDevice.class, (blueList.get(0)), "1234");
					ClsUtils.createBond(BluetoothDevice.class, blueList.get(0));
			          ClsUtils.cancelPairingUserInput(BluetoothDevice.class, blueList.get(0));
				} catch (Exception e) {
				e.printStackTrace();
			}
		}

}};
	/**
	 * Becomes true only after connect succeeds and false when a write in send fails. connect skips
	 * all work while it is true, and send refuses to write while it is false.
	 */
	private boolean isConnection = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobleAPP.getInstance_3().addActivity(this);

		setContentView(R.layout.activity_hlordersend);
		initGui();
		
		mTitleTextView.setText("工厂订单发货");
		et_Warehouse.setText("所有");

		// The map must be fetched before the adapter is built, because convert calls
		// findRecordByKeys on it for every row.
		mapWbcgSel = GlobleAPP.getInstance_3().getSelHlddcMap();
		
		mListViewAdapter = new TTCommonAdapter<HLSendEkpoEntity>(this, mListData, R.layout.listviewitem_order_send_rec) {
			@Override
			public void convert(TTViewHolder helper, HLSendEkpoEntity item) {
				TextView tvItemCode = helper.getView(R.id.tvItemCode);
				TextView tbItemCount = helper.getView(R.id.tvCount);
				TextView tbItemRwCount = helper.getView(R.id.tvRwCount);
				TextView tvItemStockCount = helper.getView(R.id.tvStockCount); 
				TextView tbItemSendAddress = helper.getView(R.id.tvSendAddress);
				TextView tbItemReceiveAddress = helper.getView(R.id.tvReceiveAddress);
				TextView tv_memo1 = helper.getView(R.id.tv_MEMO1);
				LinearLayout ly_memo2 = helper.getView(R.id.ly_memo2);
				ly_memo2.setVisibility(View.GONE);
				TextView tbEBELN =helper.getView(R.id.tvEBELN);
				TextView tbEBELP =helper.getView(R.id.tvEBELP);
				TextView tbMAKTX =helper.getView(R.id.tvMAKTX);
				
				CheckBox cb = helper.getView(R.id.cbSelect);
				
				tvItemCode.setText(item.getMATNR());
				tbItemCount.setText(String.valueOf(item.getCOUNT()));
				tbItemRwCount.setText(String.valueOf(item.getOBMNG()));
				tbItemSendAddress.setText(item.getFLGOBE());
				tbItemReceiveAddress.setText(item.getSLGOBE());
				
				// The checkbox state comes from a key lookup on EBELN and EBELP, not from the row
				// position, so rows bound again after notifyDataSetChanged show their selection.
				cb.setChecked(-1 != findRecordByKeys(item.getEBELN(), item.getEBELP()));
				tvItemStockCount.setText(String.valueOf(item.getMNG01()));
				tv_memo1.setText(item.getMEMO1());
				tbEBELN.setText(item.getEBELN());
				tbEBELP.setText(item.getEBELP());
				tbMAKTX.setText(item.getMAKTX());
				// Shipping quantity above stock turns the code and stock red. For example, COUNT
				// 10 with MNG01 8 gives 2 > 0, so red; COUNT 8 with MNG01 8 gives 0, so black.
				if(item.getCOUNT()-item.getMNG01()>0) {
					tvItemStockCount.setTextColor(Color.RED);
					tvItemCode.setTextColor(Color.RED);
				} else {
					tvItemStockCount.setTextColor(Color.BLACK);
					tvItemCode.setTextColor(Color.BLACK);
				}
			}
		};
		
		mItemsListView.setAdapter(mListViewAdapter);


		// A row click toggles its checkbox. Checking stores the row at its position, makes it
		// current and copies its COUNT into the quantity field. Unchecking removes the position
		// and clears the field only when that row was the current one.
		mItemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				HLSendEkpoEntity curHlddc = mListViewAdapter.getItem(position);

				TTViewHolder holder = (TTViewHolder)view.getTag();
				CheckBox cbSelect = holder.getView(R.id.cbSelect);

				cbSelect.toggle();
				
				if(cbSelect.isChecked()){
					mapWbcgSel.put(position, curHlddc);
					currentSelEkpo = mListViewAdapter.getItem(position);
					edtCount.setText(String.valueOf(curHlddc.getCOUNT()));
				}else{
					if(curHlddc.equals(currentSelEkpo)) {
						edtCount.setText("");
					}
					mapWbcgSel.remove(position);
				}
				// Runs after the map changes, so the select-all box reflects whether every row is
				// now selected.
				ResetAllCheckBoxState();
				EnableOperateButton(!mapWbcgSel.isEmpty());
			}
		});

		//设置全选
		mAllSelCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				//当控件本身变化事件之后响应该变化，其他的忽略
				if(!mAllCheckBoxBeControl){
					if(isChecked){
						int nCount = mListData.size();
						for(int i = 0; i < nCount; ++i){
							HLSendEkpoEntity tempHlddc = mListData.get(i);
							mapWbcgSel.put(i, tempHlddc);
						}
					}else{
						mapWbcgSel.clear();
					}
					// Rebinds the rows so convert recomputes each row checkbox from the map.
					mListViewAdapter.notifyDataSetChanged();
					EnableOperateButton(!mapWbcgSel.isEmpty());	
				}
			}
		});

		waitDialog = new WaitLayer(this, false, false);
		
	}
	/**
	 * Registers the receiver for discovery, adapter state and pairing actions, asks the system to
	 * enable Bluetooth if it is off, and starts discovery unless a matching device was already
	 * found.
	 */
	private void initBroadcast(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST"); 
		registerReceiver(receiver, intentFilter);
		if(!bluetoothAdapter.isEnabled()) {
			openBluetooth(this);
		}
		
		if(!isFound){
			TTLogUtil.i("开始发送广播");
			bluetoothAdapter.startDiscovery();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		TTLogUtil.i("onStart==================>");
	}

	/**
	*功能:打开蓝牙
	*@param activity
	*/
	public void openBluetooth(Activity activity){
		Intent enableBtIntent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// Request code 1 is the same code scanCode is given in onClick.
		activity.startActivityForResult(enableBtIntent, 1);
	}
	
	/**
	*功能:关闭蓝牙
	*/
	public void closeBluetooth(){
		bluetoothAdapter.disable();  
	}
	
	/**
	*功能:判断蓝牙是否开启
	*/
	public boolean isOpen(){
		return bluetoothAdapter.isEnabled();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnScanner:{
				scanCode(this, 1);
			}
			break;
			case R.id.ibOrderSearch: {
				orderSearch();
			}
			break;
			case R.id.btnStartDate: {
				// The picker opens on the date already shown in the field, or on today when the
				// field is empty.
				TTDatePickerDialog ttdate = new TTDatePickerDialog(tvStartDate);
				Date date = null;
				if (tvStartDate.getText() == null || tvStartDate.getText().equals("")) {
					date = new Date();
				} else {
					date = TTStringUtil.getDateFromStr(tvStartDate.getText().toString());
					TTLogUtil.i("tvStartDate:"+tvStartDate.getText().toString());
				}
				DatePickerDialog datePickerDialog = new DatePickerDialog(this, ttdate,
						TTStringUtil.getYear(date),
						TTStringUtil.getMonth(date),
						TTStringUtil.getDay(date));
				datePickerDialog.show();
			}
			break;
			case R.id.btnEndDate: {
				TTDatePickerDialog ttdate = new TTDatePickerDialog(tvEndDate);
				Date dateEnd = null;
				if (tvEndDate.getText() == null || tvEndDate.getText().equals("")) {
					dateEnd = new Date();
				} else {
					dateEnd = TTStringUtil.getDateFromStr(tvEndDate.getText().toString());
				}
				DatePickerDialog datePickerDialog = new DatePickerDialog(this, ttdate,
						TTStringUtil.getYear(dateEnd),
						TTStringUtil.getMonth(dateEnd),
						TTStringUtil.getDay(dateEnd));
				datePickerDialog.show();
			}
			break;
			case R.id.btnSaveCount: {
				// The quantity can only be saved against a checked row; otherwise the field is
				// cleared.
				if(null==currentSelEkpo){
					TTDialogUtil.showMyToast(this,"请选择一条记录");
					edtCount.setText("");
				}else{

					double count =0 ;
					try {
						count =  Double.parseDouble(edtCount.getText().toString()) ;

						// MENGE is truncated to an int before the comparison. With MENGE 10.7 the
						// limit is 10, so 10.5 is rejected (0.5 > 0) and 10 is accepted.
						if(count-(int)currentSelEkpo.getMENGE()>0){
							TTDialogUtil.showMyToast(this,"发货数不能大于任务数");
							break;
						}
						currentSelEkpo.setCOUNT(count);

						// Setting the adapter again rebinds every row so the new COUNT shows.
						mItemsListView.setAdapter(mListViewAdapter);
						EnableOperateButton(!mapWbcgSel.isEmpty());

					} catch (NumberFormatException e) {
						TTDialogUtil.showMyToast(this,"发货数必须为数字");
						break;
					}
					
				}
			}
			break;
			case R.id.btDataDownload: {
				Intent intent = new Intent();
				intent.setClass(this, HLOrderSendDownLoadActivity.class);
				startActivity(intent);
			}
			break;
			case R.id.btDataTracing:{
				//查询订单跟踪
				Intent intent = new Intent();
				intent.setClass(this, HLOrderSendTraceActivity.class);
				startActivity(intent);
			}
				break;
			case R.id.btSubmit:{
				// Every selected row needs a COUNT above zero. The first row that fails stops the
				// submit with a toast naming its material; otherwise a commit task is started.
				for (Integer nKey : mapWbcgSel.keySet()) {
					HLSendEkpoEntity ekpo = mapWbcgSel.get(nKey);
					if (ekpo.getCOUNT() - 0.00 <= 0) {
						TTDialogUtil.showMyToast(this, "物料:" + ekpo.getMATNR() + "收货数不能小于或等于0!");
						return;
					}
				}
				OperateTask task = new OperateTask(OP_TYPE_COMMIT);
				task.execute();
			}
			break;
			case R.id.title_back:
				finish();
				break;
			case R.id.SysSetting:{
				
				Intent intent = new Intent();
				intent.setClass(this, SystemSettingActivity.class);
				startActivity(intent);
				AnimUtils.bothActivityAnim(this, R.anim.dialog_right_in, R.anim.dialog_left_out);
			}
				break;
			
			default:
				break;
		}
	}
	
	private void orderSearch(){
		String strOrderNo;
		
		// A null or empty order number becomes "". The three values are passed in the order
		// doInBackground reads them as params[0] to params[2].
		if ((edtOrderNo.getText() == null) || (edtOrderNo.getText().toString().equals("")))
			strOrderNo = "";
		else
			strOrderNo = edtOrderNo.getText().toString();
		
		String strStartDate = tvStartDate.getText().toString();
		
		String strEndDate = tvEndDate.getText().toString();
		
		OperateTask task = new OperateTask(OP_TYPE_SEARCH);
		task.execute(strOrderNo, strStartDate, strEndDate);
	}

	/**
	 * Opens the scanner; its result comes back through onActivityResult with the same request
	 * code.
	 */
	public void scanCode(Activity mActivity, int requestCode)  {
		try  {
				Intent intent  =  new Intent();
				intent.setClass(mActivity, CaptureActivity.class);
				startActivityForResult(intent,  requestCode);
				} catch  (Exception e) {
					Toast.makeText(mActivity,  "扫条形码失败",  Toast.LENGTH_LONG).show();
				}
	}

	@Override
	public void onActivityResult(int requestCode,  int resultCode, Intent data)  {
				// Defaults to "" when there is no result intent or it lacks the barCode extra.
				String barCode = "";
				if(data != null && data.hasExtra("barCode"))
					barCode = data.getStringExtra("barCode");
				TTLogUtil.i("barCode:"+barCode+"|resultCode:"+resultCode);
			if(resultCode==RESULT_OK){
				switch (requestCode) {
				case 1:
					// A scanned code with request code 1 replaces the order number, takes focus
					// and triggers a search at once.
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
	}
	
	/**
	*功能:断开蓝牙设备连接
	*/
	public static void disconnect(){
		System.out.println("断开蓝牙设备连接");
		// Closes the socket and then the stream, and only when both exist.
		if(bluetoothSocket != null && outputStream != null) {
			try {
				bluetoothSocket.close();  
				outputStream.close();  
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	private void initGui() {
		edtOrderNo = (EditText) findViewById(R.id.edtOrderNumber);
		tvStartDate = (TextView) findViewById(R.id.tvStartDate);
		tvEndDate = (TextView) findViewById(R.id.tvEndDate);
		// Default search dates are derived from the current date through TTStringUtil.getDate.
		tvStartDate.setText(TTStringUtil.getDate(0, TTStringUtil.getCurrentDate(), 2, 20));
		tvEndDate.setText(TTStringUtil.getDate(1, TTStringUtil.getCurrentDate(), 2, 30));
		btnStartDate = (ImageButton) findViewById(R.id.btnStartDate);
		btnEndDate = (ImageButton) findViewById(R.id.btnEndDate);
		btnCommit = (Button) findViewById(R.id.btSubmit);
		edtCount = (EditText) findViewById(R.id.orderCount);
		btnSaveCount = (ImageButton) findViewById(R.id.btnSaveCount);
		btnSearchButton = (ImageButton) findViewById(R.id.ibOrderSearch);
		btnScanner = (ImageButton) findViewById(R.id.btnScanner);
		mDownloadButton = (Button) findViewById(R.id.btDataDownload);
		btnTracing = (Button) findViewById(R.id.btDataTracing);
		mItemsListView = (ListView) findViewById(R.id.lvOrder);
		mAllSelCheckBox = (CheckBox) findViewById(R.id.allSelect);
		mTitleTextView = (TextView) findViewById(R.id.title_name);
		mBackImageView = (ImageView) findViewById(R.id.title_back);
		mSysSetting = (ImageView) findViewById(R.id.SysSetting);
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
		
		// The service is created here, so it exists before any OperateTask can run.
		hLSendOrderServiceImpl = new HLSendOrderServiceImpl(HLOrderSendActivity.this);
	}
		
	/**
	 * Linear scan of the selection map for a row with matching EBELN and EBELP. It returns that
	 * row's position key, or -1 when none matches; if several match, the first in HashMap
	 * iteration order wins.
	 */
	private int findRecordByKeys(String itemCode,String itemNo){
		int intValue = -1;
		
		for (Integer  nKey : mapWbcgSel.keySet()) {
			HLSendEkpoEntity ekpo = mapWbcgSel.get(nKey);
			if(itemCode.equals(ekpo.getEBELN()) && itemNo.equals(ekpo.getEBELP())){
				intValue = nKey.intValue();
				break;
			}
		}
		return intValue;
	}
	
	private void reLoadListData(ArrayList<HLSendEkpoEntity> lstData){	
		// The selection is cleared first because its keys are positions in the list being
		// replaced. A null or empty result leaves an empty list, and the caller notifies the
		// adapter.
		mapWbcgSel.clear();
		mListData.clear();
		if(null != lstData && !lstData.isEmpty()){
			for(int  i=0,count = lstData.size();i<count; ++i){
				mListData.add(lstData.get(i));
			}
		}
	}	
		
		//设置发货按钮是否可用
	private void EnableOperateButton(boolean bEnable){
		btnCommit.setEnabled(bEnable);			
	}	
	
	/**
	 * For each selected position, compares that row's OBMNG with the selected entity's WAMNG and
	 * removes the row when nothing remains. OBMNG 5 with WAMNG 5 gives 0, so the row is removed;
	 * with WAMNG 3 it gives 2, so the row stays.
	 */
	private void RemovCheckedItem(){
		List<HLSendEkpoEntity> removeList = new ArrayList<HLSendEkpoEntity>();
		
		for (Integer nKey : mapWbcgSel.keySet()) {
			double wbcgMangeValue = mListData.get(nKey.intValue()).getOBMNG();
			if(wbcgMangeValue - mapWbcgSel.get(nKey).getWAMNG() <= 0){
				removeList.add(mapWbcgSel.get(nKey));			
			}
		}
		// Removal happens after the loop, so positions still index the unchanged list while the
		// map is walked.
		mListData.removeAll(removeList);		
		mapWbcgSel.clear();		
	}
	
	/**
	 *重新设置全选
	 */
	private void ResetAllCheckBoxState(){
		mAllCheckBoxBeControl = true;
		// Checked only when all rows are selected and the list is not empty: 3 of 3 selected is
		// checked, while an empty list is unchecked.
		mAllSelCheckBox.setChecked((mapWbcgSel.size() == mListData.size()) && !mListData.isEmpty());
		mAllCheckBoxBeControl = false;
	}

	@Override
	protected void onDestroy() {
		// Clearing matters because the map belongs to the GlobleAPP singleton and would otherwise
		// keep this screen's selection.
		if(null != mapWbcgSel){			
			mapWbcgSel.clear();			
		}
		super.onDestroy();		
	}

	@SuppressLint("NewApi")
	public boolean connect(String address) {
		// When already connected, nothing is done and true is returned.
		if(!isConnection){
			try{
				// Discovery is cancelled first, since an ongoing scan slows down a Bluetooth
				// connection.
				if (bluetoothAdapter.isDiscovering()) {
					System.out.println("关闭适配器！");
					bluetoothAdapter.cancelDiscovery();
				}
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); 
				BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
				if (bluetoothSocket != null) {
					try {
						bluetoothSocket.close();
					} catch (IOException e) {
					}
				}
				// connect() blocks until the link is up or throws. Any exception along the way
				// shows a failure toast and returns false without setting isConnection.
				bluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
				bluetoothSocket.connect();
				outputStream = bluetoothSocket.getOutputStream();
				isConnection = true;
				TTDialogUtil.showMyToast(this,  "连接成功!");
			} catch (Exception e) {
				e.printStackTrace();
				TTLogUtil.i(e.getMessage());
				Toast.makeText(HLOrderSendActivity.this ,  "连接失败！",  Toast.LENGTH_LONG).show();
				return false;
			}
			Toast.makeText(HLOrderSendActivity.this ,  "连接成功！",  Toast.LENGTH_SHORT).show();
		}
		return true;
	}
	
	//打印
	public void send(String sendData){
		if(isConnection) {
			TTLogUtil.i("开始打印!");
			try{
				// Text is encoded as GBK, then the whole array is written and flushed. A write
				// failure marks the link as down, so later sends report that the device is not
				// connected.
				byte[] data = sendData.getBytes("gbk"); // 按GBK编码转换为字节数组
				outputStream.write(data, 0, data.length);  
				outputStream.flush();
			}catch(IOException e){
				isConnection = false ;
				Toast.makeText(HLOrderSendActivity.this ,  "发送失败！请检查设备是否被关闭",  Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(HLOrderSendActivity.this ,  "设备未连接，请重新连接！",  Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Runs on the AsyncTask thread. With a network it searches remotely, otherwise it searches the
	 * local database; either way the service fills lstResult. The list swap is posted to the UI
	 * thread, and the service's result goes to onPostExecute.
	 */
	private CommitResult searchOrder(String orderNo, String startDate, String endDate){
		ArrayList<HLSendEkpoEntity> lstResult = new ArrayList<HLSendEkpoEntity>();		
		CommitResult commitResult =null;
		if(TTNetWorkUtil.isNetworkAvailable(this)){
			TTLogUtil.i("有网");
			commitResult= hLSendOrderServiceImpl.search(orderNo, startDate, endDate, lstResult);	
	    }else{
	    	TTLogUtil.i("无网");
	    	commitResult=hLSendOrderServiceImpl.searchLocalDB(orderNo, startDate, endDate, lstResult);
	    }
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				reLoadListData(lstResult);
				mListViewAdapter.notifyDataSetChanged();
			}
		});
		return commitResult;
	}	
	
	private CommitResult commitOrder(){
		HLSendEkpoEntity hLSendEkpoEntity;
		ArrayList<HLSendEkpoRcEntity> listEkpo = new ArrayList<HLSendEkpoRcEntity>();
		
		// Builds one delivery record per selected row. Each record gets a new 36-character UUID,
		// the current user, the current date and the time part of the current datetime, and its
		// WAMNG comes from the row's edited COUNT.
		for (Integer  nKey : mapWbcgSel.keySet()) {	
			hLSendEkpoEntity = mapWbcgSel.get(nKey);
			HLSendEkpoRcEntity hLSendEkpoRcEntity= new HLSendEkpoRcEntity(); 
			hLSendEkpoRcEntity.setDELIVERY_ID( TTStringUtil.generate36UUID());
			hLSendEkpoRcEntity.setEBELP(hLSendEkpoEntity.getEBELP());
			hLSendEkpoRcEntity.setUSERNAME(Common.mapUsername);
			hLSendEkpoRcEntity.setDEL_DATE(TTStringUtil.getCurrentDate());
			hLSendEkpoRcEntity.setDEL_TIME(TTStringUtil.getAftPartOfDatetime(TTStringUtil.getCurrentDateTime()));
			hLSendEkpoRcEntity.setFLGOBE(hLSendEkpoEntity.getFLGOBE());
			hLSendEkpoRcEntity.setEBELN(hLSendEkpoEntity.getEBELN());
			hLSendEkpoRcEntity.setWAMNG(hLSendEkpoEntity.getCOUNT());
			hLSendEkpoRcEntity.setMATNR(hLSendEkpoEntity.getMATNR());
			hLSendEkpoRcEntity.setMAKTX(hLSendEkpoEntity.getMAKTX());
			hLSendEkpoRcEntity. setMENGE(hLSendEkpoEntity. getMENGE());
			hLSendEkpoRcEntity.setMEINS(hLSendEkpoEntity.getMEINS());
			hLSendEkpoRcEntity.setSWERKS(hLSendEkpoEntity.getSWERKS());
			hLSendEkpoRcEntity.setSLGOBE(hLSendEkpoEntity.getSLGOBE());
			hLSendEkpoRcEntity.setEINDT(hLSendEkpoEntity.getEINDT());
			hLSendEkpoRcEntity.setBUKRS(hLSendEkpoEntity.getBUKRS());
			hLSendEkpoRcEntity.setBSART(hLSendEkpoEntity.getBSART());
			hLSendEkpoRcEntity.setEKGRP(hLSendEkpoEntity.getEKGRP());
			hLSendEkpoRcEntity.setLIFNR(hLSendEkpoEntity.getLIFNR());
			hLSendEkpoRcEntity.setLIFNRNAME(hLSendEkpoEntity.getLIFNRNAME());
			hLSendEkpoRcEntity.setFWERKS(hLSendEkpoEntity.getFWERKS());
			listEkpo.add(hLSendEkpoRcEntity);
		}
		
		// The commit is followed by a UI-thread post that removes fully shipped rows and clears
		// the selection.
		CommitResult commitResult = hLSendOrderServiceImpl.commit(listEkpo);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RemovCheckedItem();
				mListViewAdapter.notifyDataSetChanged();
			}
		});
		return commitResult;
	}
	/**
	 * Shows a one-button message dialog whose button has no listener, so it only dismisses the
	 * dialog.
	 */
	public void errorDialog(Context context, String error) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("消息");
		alert.setIcon(android.R.drawable.ic_dialog_info);
		alert.setMessage(error);
		alert.setPositiveButton("确定", null);
		alert.show();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}		
	
	/**
	 * Runs one search or commit off the UI thread behind the wait dialog, chosen by the operation
	 * code given to the constructor.
	 */
	private class OperateTask extends AsyncTask<String, Integer, CommitResult>{
		
		private int mOpType;	
		
		public OperateTask(int opType){
			mOpType = opType;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(mOpType == OP_TYPE_SEARCH){
				waitDialog.show("正在搜索订单,请稍后");
			}else{
				waitDialog.show("正在提交订单,请稍后");
			}
		}

		@Override
		protected CommitResult doInBackground(String... params) {
			CommitResult result = null ;
			switch (mOpType) {
				case OP_TYPE_SEARCH:
					// A search needs all three parameters from orderSearch; a commit takes none
					// and works from the selection map.
					result = searchOrder(params[0], params[1], params[2]);
					break;
				case OP_TYPE_COMMIT:
					result = commitOrder();
					break;
				default:
					break;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(CommitResult result ) {
			super.onPostExecute(result);
			waitDialog.closeDialog();
			// The service's message is shown whenever it is non-empty, whether or not the
			// operation succeeded.
			if(!TextUtils.isEmpty(result.getContent()))
				TTDialogUtil.showMyToast(HLOrderSendActivity.this, result.getContent());
			// On success the rows, the select-all box, the submit button and the quantity field
			// are refreshed. After a commit a search is triggered through the search button, so
			// the list reloads with the current filters and the current row is dropped.
			if(result.isSucceed()){
				mListViewAdapter.notifyDataSetChanged();
				ResetAllCheckBoxState();
				EnableOperateButton(!mapWbcgSel.isEmpty());
				edtCount.setText("");
				if(OP_TYPE_COMMIT==mOpType){
					btnSearchButton.performClick() ;
					currentSelEkpo = null;
				}
			}
		}	
		
	}

}
