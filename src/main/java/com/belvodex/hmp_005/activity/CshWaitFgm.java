/*
 * Lists order lines that are waiting for goods receipt, posts a receipt for the rows the user
 * checks, and can print a receipt slip on a Bluetooth printer. searchData starts GetDataTask,
 * which calls the remote function ZMES_BATFETCHPURORDER and fills mListData. GetDataTask keeps
 * only rows whose LGPBE matches a position that GetUserPositionListTask loaded earlier.
 * ReceiptTask runs commitOrder in the background, then offers to print the committed rows from
 * printData over the static socket that connect opens. The printer is found through initBroadcast
 * and the receiver, which store the chosen device in static fields shared by every instance.
 */
package com.belvodex.hmp_005.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.CshWaitAdapter;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_005.service.impl.WbddServiceImpl;
import com.belvodex.hmp_005.util.ClsUtils;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.EkpoEntity;
import com.belvodex.hmp_005.vo.entity.EkpoRcEntity;
import com.belvodex.hmp_005.vo.entity.UserPositionEntity;
import com.belvodex.hmp_005.zxing.activity.CaptureActivity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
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
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class CshWaitFgm extends Fragment implements View.OnClickListener{
	
	/**
	 * Rows on screen. The adapter holds this same list object, so clear and add here change what
	 * it shows once it is notified. searchData empties it and GetDataTask refills it.
	 */
	private List<EkpoEntity> mListData;
	private ListView mItemsListView;
	private CheckBox cb_selectAll;// 全选
	/**
	 * True only while the select-all listener is changing every row, so the adapter's per-row
	 * updateCount does not recount during that loop.
	 */
	private boolean cb_isClick = false;  // 全选事件
	private EditText edt_ebeln;
	private CshWaitAdapter adapter;
	private Button btn_receipt,btSearchDevice;
	private TextView tv_startDate, tv_endDate,tv_count;
	private ImageButton imgbtn_code,imgbtn_search;
	/**
	 * Rows of the latest commit. The print callback reads the slip header from index 0, then
	 * prints one block per row.
	 */
	private List<EkpoEntity> printData;// 打印数据
	/**
	 * Payload handed to the commit service. It is rebuilt from the checked rows on each commit.
	 */
	private ArrayList<EkpoRcEntity> listEkpo;
	/**
	 * Storage positions of the current user, loaded once at start. GetDataTask uses them to filter
	 * rows, and keeps all rows while the list is empty.
	 */
	private List<UserPositionEntity> userPositionLists;
	
	public WaitLayer waitLayer;
	/**
	 * Device names in the same order as blueList, so a dialog position indexes both arrays.
	 */
	private String[] des;
	private WbddServiceImpl wbddcgServiceImpl;
	/////////////////////    打印相关    /////////////////////  
	public static BluetoothDevice device;//蓝牙设备
	/**
	 * Once true, the search button neither clears blueList nor starts discovery again.
	 */
	private static boolean isFound = false;  //打印机搜索结果
	public static ArrayList<BluetoothDevice> blueList = new ArrayList<BluetoothDevice>();//设备地址列表
	public static String address = "";//打印机地址
	/**
	 * Raw printer command rows. The print callback picks them by index (6 before the title, 5
	 * after it), so reordering this table changes what gets sent.
	 */
	public static final byte[][] byteCommands = { 
			{ 0x1b, 0x40 },// 初始化打印机
			{ 0x1b, 0x4d, 0x00 },// 选择字体
			{ 0x1b, 0x4d, 0x01 },//0x00为12x24字符 ,0x01为9x17字符 
			{ 0x1d, 0x21, 0x00 },// 设置字符大小
			{ 0x1d, 0x21, 0x11 },// 第一个x是0-3级别放大N倍（定义宽度字符倍数）   第二个x是定义高度字符倍数
								 //0x00是常规， 0x01放大1倍，0x11放大2被
			{ 0x1b, 0x45, 0x00 },// 加粗
			{ 0x1b, 0x45, 1 },
			{ 0x1b, 0x7b, 0x00 },// 设置反向打印
			{ 0x1b, 0x7b, 0x01 },
			{ 0x1d, 0x42, 0x00 },// 反白
			{ 0x1d, 0x42, 0x01 },
			{ 0x1B, 0x56, 0x00 },
			{ 0x1B, 0x56, 0x01 } };
	public static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();// 蓝牙适配器
	/**
	 * connect sets the socket, the output stream and isConnection together. send and sendCommand
	 * reset isConnection when a write fails.
	 */
	public static BluetoothSocket bluetoothSocket = null;
	public static final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");//包含唯一的128 bit，标记一个蓝牙 设备的服务端 连接。
	public static OutputStream outputStream = null; // 输出流
	public static boolean isConnection = false;// 是否连接


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// initView must run before initData, because initData uses the views it looks up.
		View view = inflater.inflate(R.layout.frag_cshwait, container, false);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		imgbtn_code = (ImageButton) view.findViewById(R.id.btnScanner);
		imgbtn_search = (ImageButton) view.findViewById(R.id.ibOrderSearch);
		imgbtn_code.setOnClickListener(this);
		imgbtn_search.setOnClickListener(this);
		tv_startDate = (TextView) view.findViewById(R.id.tvStartDate);
		tv_endDate = (TextView) view.findViewById(R.id.tvEndDate);
		// Both texts are sent as BEGINTIME and ENDTIME by GetDataTask and also seed the date
		// pickers. Any format set here must therefore be readable by TTStringUtil.getDateFromStr.
		tv_startDate.setText(TTStringUtil.getDate(0, TTStringUtil.getCurrentDate(), 2, 3));
		tv_endDate.setText(TTStringUtil.getDate(1, TTStringUtil.getCurrentDate(), 2, 4));
		tv_startDate.setOnClickListener(this);
		tv_endDate.setOnClickListener(this);
		btn_receipt = (Button) view.findViewById(R.id.btn_send);
		btn_receipt.setOnClickListener(this);
		tv_count = (TextView) view.findViewById(R.id.count);
		cb_selectAll = (CheckBox) view.findViewById(R.id.cb_selectall);
		edt_ebeln = (EditText) view.findViewById(R.id.edt_ebeln);
		mItemsListView = (ListView) view.findViewById(R.id.id_listview);
		btSearchDevice = (Button) view.findViewById(R.id.btSearchDevice);
		btSearchDevice.setOnClickListener(this);

	}


	private void initData() {
		// Objects that need the activity are created here, so this must run while the fragment is
		// attached.
		waitLayer = new WaitLayer(getActivity());
		wbddcgServiceImpl = new WbddServiceImpl(getActivity());
		userPositionLists = new ArrayList<UserPositionEntity>();
		// Runs on its own. If a search finishes before this task does, the position list is still
		// empty and no rows are filtered out.
		new GetUserPositionListTask(getActivity()).execute();

		mListData = new ArrayList<EkpoEntity>();
		printData = new ArrayList<EkpoEntity>();
		listEkpo = new ArrayList<EkpoRcEntity>();
		// The anonymous adapter recounts the checked rows on each single-row change and shows the
		// total in tv_count.
		adapter = new CshWaitAdapter(getActivity(), mListData) {
			@Override
			protected void updateCount(int position) {
				if (!cb_isClick) {
					int count = 0 ;
					for (int i = 0; i < mListData.size(); i++) {
						if (mListData.get(i).isChecked()) {
							count++;
						}
					}
					tv_count.setText(count+"");
				}
			}
		};
		mItemsListView.setAdapter(adapter);
		
		// 全选
		cb_selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Setting the flag before the loop keeps updateCount quiet while the rows are
				// changed one by one. The flag is cleared once the count has been written
				// directly.
				cb_isClick = true;
				if (isChecked) {
					for (int i = 0; i < mListData.size(); i++) {
						mListData.get(i).setChecked(true);
					}
				} else {
					for (int i = 0; i < mListData.size(); i++) {
						mListData.get(i).setChecked(false);
					}
				}
				// Checking all gives the full list size without a loop. For example, 7 rows show
				// "7" and unchecking shows "0".
				tv_count.setText(isChecked ?(mListData.size()+""):"0");
				adapter.notifyDataSetChanged();
				cb_isClick = false;

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvStartDate:
			// The callback writes the date as year-month-day with two-digit month and day. The
			// picker's month starts at 0, so month index 2 becomes "03" and day 5 becomes "05".
			TTDatePickerDialog ttdate = new TTDatePickerDialog(tv_startDate) {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
									  int dayOfMonth) {
					if (tv_startDate != null) {
						tv_startDate.setText(
								year +"-"+  (monthOfYear+1 <10?("0"+(monthOfYear+1)):monthOfYear+1) + "-" +(dayOfMonth < 10 ? ("0" + dayOfMonth) : dayOfMonth)

										);
					}
				}
			};
			Date date;
			// The picker opens at the date already in the field, or at today when the field is
			// empty.
			if(tv_startDate.getText()!=null && !tv_startDate.getText().equals("")){
				date = TTStringUtil.getDateFromStr(tv_startDate.getText().toString());
				TTLogUtil.i("tv_startDate:"+tv_startDate.getText().toString());
			}else{
				date = new Date();
			}
			DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),ttdate,TTStringUtil.getYear(date),TTStringUtil.getMonth(date),TTStringUtil.getDay(date));
			datePickerDialog.show();
			break;
		case R.id.tvEndDate:
			TTDatePickerDialog ttdateEnd = new TTDatePickerDialog(tv_endDate){
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
									  int dayOfMonth) {
					if(tv_endDate != null){
						tv_endDate.setText(year
								+ "-"
								+ (monthOfYear + 1 < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1))
								+ "-"
								+ (dayOfMonth < 10 ? ("0" + dayOfMonth) : dayOfMonth));
					}
				}
			};
			Date dateEnd;
			if(tv_endDate.getText()!=null && !tv_endDate.getText().equals("")){
				dateEnd = TTStringUtil.getDateFromStr(tv_endDate.getText().toString());
			}else{
				dateEnd = new Date();
			}
			DatePickerDialog datePickerDialogEnd = new DatePickerDialog(getActivity(),ttdateEnd,TTStringUtil.getYear(dateEnd),TTStringUtil.getMonth(dateEnd),TTStringUtil.getDay(dateEnd));
			datePickerDialogEnd.show();
			break;
		case R.id.btSearchDevice:
			// initBroadcast registers the receiver, then either asks to enable Bluetooth or starts
			// discovery.
			initBroadcast();
			// This runs on the main thread right after discovery is requested, and found-device
			// broadcasts arrive on the same thread later. So the old list is emptied before any
			// new result lands.
			if(!isFound){
				blueList.clear();
			}
			break;
        case R.id.btnScanner://扫码
            // Request code 1 is the one onActivityResult treats as a scan and copies into the
            // order-number field.
            scanCode(getActivity(), 1);
            break;
		case R.id.ibOrderSearch:
			searchData();
			break;
		case R.id.btn_send:
			new ReceiptTask().execute();
			break;
		}
	}

	private void searchData() {
		// Clearing the rows also drops all checks, which is why the count is reset to "0".
		mListData.clear();
		tv_count.setText("0");
		if (TTNetWorkUtil.isNetworkAvailable(getActivity())) {
			waitLayer.show("正在加载...");
			new GetDataTask().execute();
		} else {
			Toast.makeText(getActivity(), "请确认网络已连接", Toast.LENGTH_SHORT).show();

		}
	}

	// 系统收货
	private CommitResult commitOrder(){
		// Called from ReceiptTask.doInBackground. It returns null when no row is checked, because
		// the service is then never called, and ReceiptTask then shows "操作失败".
		CommitResult commitResult = null;
		listEkpo.clear();
		printData.clear();
		for (int i = 0; i < mListData.size(); i++) {
			if (mListData.get(i).isChecked()) {
				EkpoEntity ekpoEntity = mListData.get(i);
				EkpoRcEntity ekpoRcEntity = new EkpoRcEntity();
				ekpoRcEntity.setBSART(ekpoEntity.getBSART());
				ekpoRcEntity.setBUKRS(ekpoEntity.getBUKRS());
				// Each line is stamped with the current date and time and gets its own
				// 36-character id from generate36UUID.
				ekpoRcEntity.setDEL_DATE(TTStringUtil.getCurrentDate());
				ekpoRcEntity.setDEL_TIME(TTStringUtil.getAftPartOfDatetime(TTStringUtil.getCurrentDateTime()));
				ekpoRcEntity.setDELIVERY_ID(TTStringUtil.generate36UUID());
				ekpoRcEntity.setEBELN(ekpoEntity.getEBELN());
				ekpoRcEntity.setEBELP(ekpoEntity.getEBELP());
				ekpoRcEntity.setEINDT(ekpoEntity.getEINDT());
				ekpoRcEntity.setEKGRP(ekpoEntity.getEKGRP());
				ekpoRcEntity.setFWERKS(ekpoEntity.getFWERKS());
				ekpoRcEntity.setLGOBE(ekpoEntity.getLGOBE());
				ekpoRcEntity.setLIFNR(ekpoEntity.getLIFNR());
				ekpoRcEntity.setLIFNRNAME(ekpoEntity.getLIFNRNAME());
				ekpoRcEntity.setMAKTX(ekpoEntity.getMAKTX());
				ekpoRcEntity.setMATNR(ekpoEntity.getMATNR());
				ekpoRcEntity.setMEINS(ekpoEntity.getMEINS());
				ekpoRcEntity.setMENGE(ekpoEntity.getMENGE());
				ekpoRcEntity.setSWERKS(ekpoEntity.getSWERKS());
				ekpoRcEntity.setUSERNAME(Common.mapUsername);
				// The received quantity is taken from the row's COUNT value, not from its WEMNG
				// field.
				ekpoRcEntity.setWEMNG(ekpoEntity.getCOUNT());
				ekpoRcEntity.setOBMNG(ekpoEntity.getOBMNG());
				listEkpo.add(ekpoRcEntity);
				// printData holds the rows of this commit only: it is emptied at the start of each commit.
				printData.add(ekpoEntity);
				Log.i("AA", "打印准备:"+printData.size());

			}
		}
		if (listEkpo.size() > 0) {
			commitResult = wbddcgServiceImpl.commit(listEkpo);
		}
		return commitResult;
	}

    // 打开二维码扫描界面
    public void scanCode(Activity mActivity, int requestCode) {
        try {
            Intent intent = new Intent();
            intent.setClass(mActivity, CaptureActivity.class);
            // Started from the fragment, not the activity, so the result comes back to this
            // fragment's onActivityResult with the same request code.
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(mActivity, "扫条形码失败", Toast.LENGTH_LONG).show();
        }
    }

    // 条码扫描返回参数
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays empty when the scanner returns no data or no barCode extra.
        String barCode = "";
        if (data != null&&data.hasExtra("barCode")) {
            barCode = data.getStringExtra("barCode");
        }
        TTLogUtil.i("barCode:" + barCode+"|resultCode:"+resultCode);
        // DialogInterface.BUTTON_POSITIVE is -1, the same value as Activity.RESULT_OK, so this
        // branch runs on an OK result.
        if (resultCode == DialogInterface.BUTTON_POSITIVE) {
            switch (requestCode) {
                case 1:
					edt_ebeln.setText(barCode);
                    break;
                default:
                    break;
            }
        }

        // 本地打印
		if(requestCode == 2){
			//开启蓝牙
			if (resultCode == DialogInterface.BUTTON_POSITIVE) {
				// Request code 2 comes from openBluetooth. On OK, Bluetooth is on and discovery
				// resumes from the point where initBroadcast stopped.
				if(!isFound){
					waitLayer.show(Common.MSG_SEARCH_DEVICE);
					TTLogUtil.i("正在搜索打印机");
					bluetoothAdapter.startDiscovery();
				}
			}else{
				Toast.makeText(getActivity(), "蓝牙没有打开", Toast.LENGTH_SHORT).show();
			}
			
		}
    }
    
    /**
     * 注册蓝牙广播接收者
     */
    private void initBroadcast() {
		// ACTION_PAIRING_REQUEST is included so the receiver can supply a PIN while a chosen
		// printer is pairing.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);//用BroadcastReceiver来取得搜索结果
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		try {
			// Unregistering first keeps repeated button presses from registering the receiver
			// twice. The platform throws IllegalArgumentException when the receiver was not
			// registered, and that is ignored.
			getActivity().unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		}
		getActivity().registerReceiver(receiver, intentFilter);
		
		// 搜索设备
		if (!bluetoothAdapter.isEnabled()) {// 蓝牙没打开
			// Discovery is not started here. It starts in onActivityResult once the user has
			// enabled Bluetooth.
			openBluetooth(getActivity());
		} else {
			if (!isFound) {
				waitLayer.show(Common.MSG_SEARCH_DEVICE);
				TTLogUtil.i("正在搜索打印机");
				bluetoothAdapter.startDiscovery();
			}
		}
	}
    
    /**
	 * 开启蓝牙
	 */
	public void openBluetooth(Activity activity) {
		Intent enableBtIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// Request code 2 routes the answer to the Bluetooth branch of onActivityResult.
		startActivityForResult(enableBtIntent, 2);

	}

	/**
	 * 关闭蓝牙
	 */
	public void closeBluetooth() {
		bluetoothAdapter.disable();
	}

	/**
	 * 检查蓝牙是否开启
	 */
	public boolean isOpen() {
		return bluetoothAdapter.isEnabled();
	}


	
    /**
     * A named, bonded device whose name matches one of the two printer constants is taken as the
     * printer at once, and discovery stops. Any other named device goes into blueList for the user
     * to choose from when discovery finishes.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				TTLogUtil.i("Action:" + action);

				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothDevice device_tmp = null;
					device_tmp = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// Devices without a name are ignored completely. They are neither stored nor
					// counted.
					if (device_tmp.getName() != null) { // 过滤设备名称为空的条目
						if (device_tmp.getName().equals(Common.PRINT_DEVICE_QSP_NAME)
								&& device_tmp.getBondState() == BluetoothDevice.BOND_BONDED) {
							device = device_tmp;
							bluetoothAdapter.cancelDiscovery();
						} else if (device_tmp.getName().equals(Common.PRINT_DEVICE_MPK_NAME)
								&& device_tmp.getBondState() == BluetoothDevice.BOND_BONDED) {
							device = device_tmp;
							bluetoothAdapter.cancelDiscovery();
						} else {
							// Discovery can report the same device more than once; contains keeps
							// each one listed once.
							if (!blueList.contains(device_tmp)) {
								blueList.add(device_tmp);
							}
							// Discovery ends early when both printer names are already in the
							// list. Otherwise the wait text shows the latest device found.
							if (hasMPK1230EDevice()&& hasQSPrinterDevice()) {
								if (bluetoothAdapter.isDiscovering()) bluetoothAdapter.cancelDiscovery();
							}else{
								waitLayer.show("搜索到设备:"+device_tmp.getName());
							}
						}
					}
				} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {//搜索设备时间
					// Caps each discovery at Common.SEARCH_DEVICE_TIME milliseconds. The timer
					// thread is a daemon, and cancelDiscovery leads to the DISCOVERY_FINISHED
					// branch below.
					Timer timer = new Timer(true);
					TimerTask task = new TimerTask() {
						public void run() {
							if (bluetoothAdapter.isDiscovering())bluetoothAdapter.cancelDiscovery();
						}
					};
					timer.schedule(task, Common.SEARCH_DEVICE_TIME);
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
					waitLayer.closeDialog();
					// Only a device named Common.PRINT_DEVICE_QSP_NAME is paired automatically.
					// With no device, or with the other model, the user picks from blueList. That
					// list holds only the devices not auto-selected as bonded printers.
					if (null == device || !device.getName().equals(Common.PRINT_DEVICE_QSP_NAME)) {
						// Rebuilt on every finish so its indexes line up with blueList for
						// createRadioDialog.
						des = new String[blueList.size()];
						for (int n = 0; n < blueList.size(); n++) {
							des[n] = blueList.get(n).getName();
						}
						if(blueList.size()==0){
							TTDialogUtil.showMyToast(getActivity(), "没有搜到设备号请手动点击clear键清除地址");
						}else{
							createRadioDialog(des).show();// 单选框
						}
					} else {
						try {
							// The same three ClsUtils calls (setPin, then createBond, then
							// cancelPairingUserInput) are used in the pairing-request branch and
							// in the choice dialog.
							ClsUtils.setPin(device.getClass(), device, Common.PRINT_DEVICE_QSP_PSW);
							ClsUtils.createBond(device.getClass(), device);// 手机和蓝牙采集器配对
							ClsUtils.cancelPairingUserInput(device.getClass(), device);
							TTDialogUtil.showMyToast(getActivity(), Common.PRINT_MSG_CONNECTED);
							// Marking the printer as found makes later presses of the search
							// button skip discovery.
							isFound = true;
							btSearchDevice.setText(Common.PRINT_MSG_CONNECTED);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
					TTLogUtil.i("设备 state changed");
				}
				// Separate from the chain above, so it is checked for every action. The PIN is
				// chosen by the name of the currently selected device.
				if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
					try {
						// 判断蓝牙型号匹配密码
						if (device.getName().equals(Common.PRINT_DEVICE_MPK_NAME)) {
							ClsUtils.setPin(device.getClass(), device, Common.PRINT_DEVICE_MPK_PSW);
							ClsUtils.createBond(device.getClass(), device);// 手机和蓝牙采集器配对
							ClsUtils.cancelPairingUserInput(device.getClass(), device);
						}
						if (device.getName().equals(Common.PRINT_DEVICE_QSP_NAME)) {
							ClsUtils.setPin(device.getClass(), device, Common.PRINT_DEVICE_QSP_PSW);
							ClsUtils.createBond(device.getClass(), device);// 手机和蓝牙采集器配对
							ClsUtils.cancelPairingUserInput(device.getClass(), device);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		/**
		 * Nothing is preselected (-1). The clicked position picks both the name in des and the
		 * device in blueList. Only the two known printer names get a PIN and bonding; any other
		 * choice is just stored.
		 */
		public Dialog createRadioDialog(String[] items) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(Common.PRINT_MSG_INFO);
			builder.setSingleChoiceItems(items, -1,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int position) {
							TTDialogUtil.showMyToast(getActivity(),"您选择了打印机:" + des[position]);
							isFound = true;
							device = blueList.get(position);
							try {
								if (device.getName().equals(Common.PRINT_DEVICE_MPK_NAME)) {
									ClsUtils.setPin(device.getClass(), device,Common.PRINT_DEVICE_MPK_PSW);
									ClsUtils.createBond(device.getClass(), device);// 手机和蓝牙采集器配对
									ClsUtils.cancelPairingUserInput(device.getClass(),device);
								}
								if (device.getName().equals(Common.PRINT_DEVICE_QSP_NAME)) {
									ClsUtils.setPin(device.getClass(), device,Common.PRINT_DEVICE_QSP_PSW);
									ClsUtils.createBond(device.getClass(), device);// 手机和蓝牙采集器配对
									ClsUtils.cancelPairingUserInput(device.getClass(),device);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							dialog.dismiss();

						}
					});
			return builder.create();
		}
		
		/**
		 * Linear scans of blueList that skip unnamed devices. Together they decide whether
		 * discovery can stop early.
		 */
		private boolean hasQSPrinterDevice() {
			boolean bool = false;
			for (BluetoothDevice bd : blueList) {
				if(bd.getName() != null)
				if (bd.getName().equals(Common.PRINT_DEVICE_QSP_NAME)) {
					bool = true;
					break;
				}
			}
			return bool;
		}

		private boolean hasMPK1230EDevice() {
			boolean bool = false;
			for (BluetoothDevice bd : blueList) {
				if(bd.getName() != null)
				if (bd.getName().equals(Common.PRINT_DEVICE_MPK_NAME)) {
					bool = true;
					break;
				}
			}
			return bool;
		}

		@SuppressLint("NewApi")
		public static boolean connect(String address, Context context) {
			boolean bool = true;
			// 防止重复连接
			if (isConnection == false) {
				try {
					bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
					// The previous socket is closed before a new one is made, and errors while
					// closing are ignored.
					if (bluetoothSocket != null) {
						try {
							bluetoothSocket.close();
						} catch (IOException closeEx) {
						}
					}
					bluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
					bluetoothSocket.connect();
					outputStream = bluetoothSocket.getOutputStream();

					isConnection = true;
					TTDialogUtil.showMyToast(context, "连接成功!");
				} catch (Exception e) {
					e.printStackTrace();
					bool = false;
					Toast.makeText(context, "连接失败！", Toast.LENGTH_SHORT).show();
				}
			}
			return bool;
		}
		
		public static void send(String sendData, Context context) {
			// The text is encoded as GBK, so each Chinese character goes out as two bytes. A
			// failed write drops isConnection, so the next connect call opens a fresh socket.
			if (isConnection) {
				TTLogUtil.i("开始打印!"+context);
				try {
					byte[] data = sendData.getBytes("gbk");
					outputStream.write(data, 0, data.length);// 往输出流中写入字节
					outputStream.flush();
				} catch (IOException e) {
					isConnection = false;
					Toast.makeText(context, "发送失败！请检查设备是否被关闭", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(context, "设备未连接，请重新连接！", Toast.LENGTH_SHORT).show();
			}
		}

		public static void sendCommand(byte[] cmd) {
			// Unlike send, this skips the write silently when not connected and shows no message.
			if (isConnection) {
				TTLogUtil.i("开始指令!");
				try {
					outputStream.write(cmd);// 往输出流中写入字节
					outputStream.flush();
				} catch (IOException e) {
					isConnection = false;
				}
			}
		}
		
		

		
		@Override
		public void onStop() {
			super.onStop();
			try {
				// Undoes the registration from initBroadcast. The platform throws
				// IllegalArgumentException when the search button was never pressed, and that is
				// ignored.
				getActivity().unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {

			}
		}

		// 获取接口数据
		class GetDataTask extends AsyncTask<Void, Void, ResultEntity> {
			@Override
			protected ResultEntity doInBackground(Void... params) {
				//将中文用户名转换为SAP账号
				if (TextUtils.isEmpty(Common.mapUsername)) {
					try {
						Common.mapUsername = new OtherManager().getMapUserName(GlobleAPP.getInstance_3().getToken(), "MES");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				ResultEntity result = null;
				Map<String, String> inField = new HashMap<String, String>();
				inField.put("USERNAME", Common.mapUsername);
				inField.put("EBELN", edt_ebeln.getText().toString().trim());//订单号
				inField.put("BEGINTIME", tv_startDate.getText().toString());//开始时间
				inField.put("ENDTIME", tv_endDate.getText().toString());//结束时间
				String[] outField = { "RETVAL","RETMSG" };
				// Column names asked for in TB_EKPO. onPostExecute reads the same names back, so
				// both lists must change together.
				String[] strings = { "EBELN","BUKRS","BSART","EKGRP","LIFNR","LIFNRNAME","FWERKS","EBELP","MATNR",
						"MAKTX","MENGE","OBMNG","MEINS","SWERKS","LGOBE","EINDT","REMARK","WEMNG","SPEME","LGPBE"};
				Map<String, String[]> outTable = new HashMap<String, String[]>();
				outTable.put("TB_EKPO", strings);
				InputEntity inputEntity = new InputEntity("ZMES_BATFETCHPURORDER",
						inField, null, outField, outTable);
				try {
					// Any exception leaves result null, which onPostExecute reports as "没有数据!".
					result = new OtherManager().sapCall(GlobleAPP
							.getInstance_3().getToken(), inputEntity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;

			}

			@SuppressWarnings({ "unchecked" })
			@Override
			protected void onPostExecute(ResultEntity result) {
				super.onPostExecute(result);
				// A fragment that has left its activity meanwhile has nowhere to show the result.
				if (getActivity() == null) {
					waitLayer.closeDialog();
					return;
				}
				if (result != null) {
					// Rows are read only when the call tag is "1" and RETVAL is "S". Otherwise
					// RETMSG, or the call message, is shown as a toast.
					if (result.getTag().equals("1")) {
						Map<String, String> outField = result.getResult().getOutField();
						if (outField.get("RETVAL").equals("S")) {

							// TB_EKPO is the only table requested, so it is the first table in the
							// output.
							List<Map<String, String>> list = result.getResult().getOutTable().get(0);
							for (int i = 0; i < list.size(); i++) {
								Map<String, String> map = list.get(i);
								EkpoEntity entity = new EkpoEntity();
								entity.setEBELN(map.get("EBELN"));
								entity.setBUKRS(map.get("BUKRS"));
								entity.setBSART(map.get("BSART"));
								entity.setEKGRP(map.get("EKGRP"));
								entity.setLIFNR(map.get("LIFNR"));
								entity.setLIFNRNAME(map.get("LIFNRNAME"));
								entity.setFWERKS(map.get("FWERKS"));
								entity.setEBELP(map.get("EBELP"));
								entity.setMATNR(map.get("MATNR"));
								entity.setMAKTX(map.get("MAKTX"));
								// MENGE, OBMNG, WEMNG and SPEME must arrive as numeric text,
								// because Double.parseDouble throws on null or non-numeric values.
								entity.setMENGE(Double.parseDouble(map.get("MENGE")));
								entity.setOBMNG(Double.parseDouble(map.get("OBMNG")));
								entity.setMEINS(map.get("MEINS"));
								entity.setSWERKS(map.get("SWERKS"));
								entity.setLGOBE(map.get("LGOBE"));
								entity.setEINDT(map.get("EINDT"));
								entity.setREMARK(map.get("REMARK"));
								entity.setWEMNG(Double.parseDouble(map.get("WEMNG")));
								entity.setSPEME(Double.parseDouble(map.get("SPEME")));
								entity.setLGPBE(map.get("LGPBE"));
								// With positions "A1" and "B2" loaded, a row whose LGPBE is "B2"
								// is kept and one with "C3" is dropped. The inner loop stops at
								// the first match, so each row is added at most once.
								if(userPositionLists!=null && userPositionLists.size()>0){
									for (int j = 0; j < userPositionLists.size(); j++) {
										if(entity.getLGPBE().equals(userPositionLists.get(j).getPositionNo())){
											mListData.add(entity);
											break;
										}
									}

								}else{
									mListData.add(entity);
								}
							}

							TTLogUtil.i("原 长度  =="+list.size());
							TTLogUtil.i("筛选后  长度  =="+mListData.size());
							// The adapter is notified only when rows remain after filtering.
							// Otherwise the user gets "暂无数据".
							if(mListData.size()>0){
								adapter.notifyDataSetChanged();
							}else{
								TTDialogUtil.showMyToast(getActivity(), "暂无数据");
							}
						} else {
							TTDialogUtil.showMyToast(getActivity(),outField.get("RETMSG"));
						}
					} else {
						TTDialogUtil.showMyToast(getActivity(),result.getMessage());
					}
				} else {
					TTDialogUtil.showMyToast(getActivity(), "没有数据!");
				}
				waitLayer.closeDialog();
			}
		}

		/**
		 * Shows a wait layer, commits the checked rows off the main thread, then on success offers
		 * to print a slip and reloads the list.
		 */
		class ReceiptTask extends AsyncTask<Void, Void, CommitResult> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waitLayer.show("正在提交订单,请稍后");
			}

			@Override
			protected CommitResult doInBackground(Void... arg0) {
				return commitOrder();
			}

			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(CommitResult result) {
				super.onPostExecute(result);
				// The wait layer is closed before the detach check, so it never stays open after
				// the fragment has left.
				waitLayer.closeDialog();
				// A fragment that has left its activity meanwhile has nowhere to show the result.
				if (getActivity() == null) {
					return;
				}
				if (result != null) {
					// A result with empty content shows nothing here. On success the content is
					// printed on the slip after the 凭证 label.
					if (!TextUtils.isEmpty(result.getContent())) {
						if (result.isSucceed()) {
							final String pz = result.getContent();
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AlertDialog);
							builder.setTitle("提示");
							builder.setMessage("收货成功，是否打印收货小票？");

							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											try {
												// Printing needs a device picked earlier through the
												// search button.
												if (device == null) {
													TTDialogUtil.showMyToast(getActivity(),"请先搜索并选择打印机");
													return;
												}
												//检查蓝牙配对状态，配对后继续
												if (device.getBondState() == BluetoothDevice.BOND_NONE) {
													TTLogUtil.i("准备配对!!!!");
													ClsUtils.createBond(device.getClass(), device);
												} else { // 配对之后
													final String rname = GlobleAPP.getInstance_3().getUserinfo().get_user().getRealName();
													// connect returns true at once when a connection is
													// already open, so repeated prints reuse the same
													// socket.
													if (connect(device.getAddress(),getActivity())) {
														// 标题加粗
														sendCommand(byteCommands[6]);
														send("  示例企业收货小票\r\n",getActivity());
														sendCommand(byteCommands[5]);
														byte[] printMo = new byte[2];
														printMo[0] = 0x1d;
														printMo[1] = 0x0c;
														sendCommand(printMo);
														// Header fields come from the first committed row
														// only, so a commit that spans several orders prints
														// the first row's order, supplier and plant.
														EkpoEntity entity = printData.get(0);
														send("凭证:" + pz + "\r\n采购订单:" + entity.getEBELN()+ "\r\n供应商:" + entity.getLIFNRNAME()+ "\r\n工厂:" + entity.getSWERKS() + "     收货人:"+ rname + "\r\n日期:"+ TTStringUtil.getCurrentDateTime() + "\r\n",getActivity());
														// One block per row: the material text on one line,
														// then material number, COUNT and unit.
														for (int i = 0; i < printData.size(); i++) {
															if(printData.get(i).isChecked()){
																EkpoEntity e = printData.get(i);
																send(
																		e.getMAKTX() + "\r\n"
																				+ e.getMATNR()+ "   "
																				+ e.getCOUNT()+ "  "
																				+ e.getMEINS()
																				+ "\r\n",getActivity());
															}
														}
														send("------------------------------\r\n\r\n",getActivity());
														// Emptied after printing; the next commit fills it
														// again.
														printData.clear();
														Log.i("AA", "打印结束:"+printData.size());
													} else {
														TTDialogUtil.showMyToast(getActivity(),"打印失败,请检查蓝牙是否配对!!");
													}
												}
											} catch (Exception e1) {
												e1.printStackTrace();
											}
										}
									});

							builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											// Cancel closes the whole hosting activity, not just
											// the dialog.
											getActivity().finish();
										}
									});

							builder.create().show();

						} else {
							TTDialogUtil.showMyToast(getActivity(),result.getContent());
						}
					}
					// A successful commit reloads the list from the server, which also clears
					// every check.
					if (result.isSucceed()) {
						searchData();
					}
					adapter.notifyDataSetChanged();// 刷新数据

				} else {
					TTDialogUtil.showMyToast(getActivity(),"操作失败");
				}

			}

		}

		/**
		 * Loads the user's positions once at start, and holds the context only for its toasts.
		 */
		class GetUserPositionListTask extends AsyncTask<Void, Void, BaseInputEntity<List<UserPositionEntity>>> {
			private Context context;
			private CommonServiceImpl commonServiceImpl;

			public GetUserPositionListTask(Context context) {
				super();
				this.context = context;
				commonServiceImpl = new CommonServiceImpl(context);
			}

			@Override
			protected BaseInputEntity<List<UserPositionEntity>> doInBackground(Void... params) {
				return commonServiceImpl.GetUserPositionList();
			}

			@Override
			protected void onPostExecute(
					BaseInputEntity<List<UserPositionEntity>> result) {
				super.onPostExecute(result);
				if (result != null) {
					if (result.getTag().equals("1")) {
						List<UserPositionEntity> list = result.getResult();
						if(list!=null && list.size()>0){
							// Added to the list shared with GetDataTask, and only when the call
							// succeeded and returned rows.
							userPositionLists.addAll(list);
							TTLogUtil.i(userPositionLists.toArray().toString());
						}
					} else {
						TTDialogUtil.showMyToast(context, result.getMessage());
					}
				} else {
					TTDialogUtil.showMyToast(context,
							"接口调用失败");
				}
			}
		}
	
}
