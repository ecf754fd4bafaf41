/*
 * Runs the reserved-order shipping screen. The user searches an order number, and the results fill
 * a checkbox list. Selected rows are kept in mapYlddSel, keyed by list position. The quantity of
 * the last checked row (currentSelEkpo) can be edited. Commit turns every selected row into a
 * delivery record and sends it through HLRsvOrderServiceImpl. Search and commit both run in
 * OperateTask off the UI thread and post list changes back to it. A second, separate part handles
 * Bluetooth: a receiver follows device discovery and pairing, and connect/send write GBK-encoded
 * text over an RFCOMM socket.
 */
package com.belvodex.hmp_005.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.service.impl.HLRsvOrderServiceImpl;
import com.belvodex.hmp_005.util.AnimUtils;
import com.belvodex.hmp_005.util.ClsUtils;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLRsvEkpoEntity;
import com.belvodex.hmp_005.vo.entity.HLRsvEkpoRcEntity;
import com.tt.android.adapter.TTCommonAdapter;
import com.tt.android.adapter.TTViewHolder;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTNetWorkUtil;
import com.tt.android.util.TTStringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Every clickable view in initGui registers this activity as its listener, so all button handling
 * goes through the single onClick switch on view id.
 */
public class HLOrderRsvActivity extends BaseActivity implements View.OnClickListener {

	// 订单号输入框
	private EditText edtOrderNo;
	// 查询按钮
	private ImageButton btnSearchButton;
	// 下载订单按钮
	private Button mDownloadButton;
	// 追踪按钮
	private Button btnTracing;
	// 提交按钮
	private Button btnCommit;
	// 输入的数量
	private EditText edtCount;
	// 保存数量按钮
	private ImageButton btnSaveCount;
	// 返回按钮
	private ImageView mBackImageView;
	// 系统设置按钮
	private ImageView mSysSetting;
	// 页面标题
	private TextView mTitleTextView;

	// 列表数据信息
	private ListView mItemsListView;
	// 页面列表数据适配器
	private TTCommonAdapter<HLRsvEkpoEntity> mListViewAdapter;
	// 列表选择框全选按钮
	private CheckBox mAllSelCheckBox;
	// 全选checkBox状态变更后是否不执行相关响应事件响应标示。
	private boolean mAllCheckBoxBeControl = false;

	// 已选择项目，
	private HashMap<Integer, HLRsvEkpoEntity> mapYlddSel = new HashMap<Integer, HLRsvEkpoEntity>();
	// 列表数据变量，
	private List<HLRsvEkpoEntity> mListData = new ArrayList<HLRsvEkpoEntity>();

	// 业务处理类
	private HLRsvOrderServiceImpl hLRsvOrderServiceImpl;
	// 等待提示浮层
	public WaitLayer waitDialog;

	// 操作类型，搜索数据。
	private final int OP_TYPE_SEARCH = 0;
	// 操作类型，提交数据。
	private final int OP_TYPE_COMMIT = 1;

	// 等待提示，数据加载中…
	private final String WAIT_TIP_SEARCH = "数据加载中…请等待！";

	// GUI相关设定值变量：当前选定的行数据。
	private HLRsvEkpoEntity currentSelEkpo;

	/**
	 * Static, so it is shared by every instance of this screen. Once any discovery has matched the
	 * device name, later initBroadcast calls skip discovery and the "not found" toast is no longer
	 * shown.
	 */
	private static boolean isFound=false;
	/**
	 * Captured when the activity object is constructed; connect() fetches the default adapter
	 * again before it uses it.
	 */
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Static list of matched devices that survives across instances. The pairing handler always
	 * uses element 0, the first device that matched.
	 */
	private static ArrayList<BluetoothDevice> blueList = new ArrayList<BluetoothDevice>();
	public BluetoothDevice device;
	public static String address = "";

	/**
	 * The progressDialog is created when discovery starts and cancelled on the first name match or
	 * when discovery finishes, so one receiver instance carries that dialog across broadcasts.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		ProgressDialog progressDialog = null;
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			TTLogUtil.i("Action:"+action);
			// Read for every action, but only the found and pairing actions carry a device extra
			// that this code relies on.
			BluetoothDevice device_tmp= intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Matching is an exact, case-sensitive comparison of the advertised name with one
				// fixed model name. Discovery keeps running after a match, so each further match
				// appends another entry to blueList.
				if (device_tmp.getName().equals("MPK1230E")) {
					isFound=true;
					TTLogUtil.i(
							"绑定设备:"+device_tmp.getName()
							+"\n" +"绑定状态"+device_tmp.getBondState()
							+"\n"+"绑定地址"+device_tmp.getAddress());
					progressDialog.cancel();
					blueList.add(device_tmp);
				}
			}else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				// ProgressDialog.show already displays the dialog; the extra show() call below
				// leaves it visible.
				progressDialog = ProgressDialog.show(
						context, "请稍等...", "搜索蓝牙设备中...", true);
				progressDialog.show();
			}else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				progressDialog.cancel();
				TTLogUtil.i("设备搜索完毕");
				// The message appears only if no name has matched during this discovery or any
				// earlier one, because isFound is static and is never reset here.
				if (!isFound) {
					TTDialogUtil.showMyToast(HLOrderRsvActivity.this, "请手动点击clear键清除地址");
				}
			}else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				TTLogUtil.i("change设备");
				// For adapter state changes, the bond state of the extra device is only logged; no
				// selection or connection state changes.
				device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				switch (device.getBondState()) {
				case BluetoothDevice.BOND_BONDING:
					Log.d("BlueToothTestActivity", "正在配对......");
					break;
				case BluetoothDevice.BOND_BONDED:
					Log.d("BlueToothTestActivity", "完成配对");
					break;
				case BluetoothDevice.BOND_NONE:
					Log.d("BlueToothTestActivity", "取消配对");
					break;
				default:
					break;
				}
			}
			// This is checked outside the else-if chain, so a pairing broadcast reaches this block
			// directly. It sets a fixed PIN on the first matched device, creates the bond and
			// cancels user input through ClsUtils helpers. Any exception is only printed.
			if (action.equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
				try {
					TTLogUtil.i("接受配对请求!");
					ClsUtils.setPin(BluetoothDevice.class, blueList.get(0),"1234");
					ClsUtils.createBond(BluetoothDevice.class, blueList.get(0));
					ClsUtils.cancelPairingUserInput(BluetoothDevice.class, blueList.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * initGui must run before the title, adapter and listeners are set, because it assigns every
	 * view field these steps dereference.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.activity_hlorderyuliu);
		initGui();
		mTitleTextView.setText("预留订单发货");
		HashMap<Integer, HLRsvEkpoEntity> mapSelHlRsvddcl = GlobleAPP.getInstance_3().getSelHlRsvddcMap();
		// A non-empty selection map held by GlobleAPP replaces this screen's own map object. Later
		// puts, removes and clears, including the one in onDestroy, act on that returned object.
		if (mapSelHlRsvddcl != null && !mapSelHlRsvddcl.isEmpty()) {
			mapYlddSel = mapSelHlRsvddcl;
		}
		// GUI初期化设定：初期化要展现的列表（ListView）数据
		mListViewAdapter = new TTCommonAdapter<HLRsvEkpoEntity>(this, mListData, R.layout.listviewitem_wbzjsh) {

					// Binds one row. The checkbox state comes from the selection map by order
					// number and line (EBELN/EBELP), not by position, so a recycled row view
					// always shows the state of its current item.
					@Override
					public void convert(TTViewHolder helper, HLRsvEkpoEntity item) {

						TextView tvItemCode = helper.getView(R.id.tvItemCode);// 控件初始化获取：物料号
						TextView tbItemCount = helper.getView(R.id.tvCount);// 控件初始化获取：数量
						TextView tbItemRwCount = helper.getView(R.id.tvRwCount);// 控件初始化获取：任务
						TextView tvItemStockCount = helper.getView(R.id.tvStockCount);// 控件初始化获取：库存

						CheckBox cb = helper.getView(R.id.cbSelect);
						tvItemCode.setText(item.getMATNR());
						tbItemCount.setText(String.valueOf(item.getCOUNT()));
						tbItemRwCount.setText(String.valueOf(item.getOBMNG()));
						// For example, an item with EBELN 4500 and EBELP 10 shows checked if any
						// selected entity has the same pair, whatever its map key is.
						cb.setChecked(-1 != findRecordByKeys(
								item.getEBELN(), item.getEBELP()));
						tvItemStockCount.setText(String.valueOf(item.getMNG01()));
					}
				};
		mItemsListView.setAdapter(mListViewAdapter);
		// A selection restored from GlobleAPP enables the commit button immediately. Otherwise it
		// stays disabled until a row is checked.
		EnableOperateButton(!mapYlddSel.isEmpty());
		mItemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
				// The view holder stored in the row's tag gives access to its checkbox. The toggle
				// is applied to the view first and the selection map then follows the new checked
				// state, keyed by position arg2.
				HLRsvEkpoEntity curHlddc = mListViewAdapter.getItem(arg2);
				TTViewHolder holder = (TTViewHolder) arg1.getTag();
				CheckBox cbSelect = holder.getView(R.id.cbSelect);
				cbSelect.toggle();
				if (cbSelect.isChecked()) {
					mapYlddSel.put(arg2, curHlddc);
					currentSelEkpo = mListViewAdapter.getItem(arg2);
					// Checking a row makes it the row that the save-quantity button edits and
					// pre-fills the quantity field with its current COUNT.
					edtCount.setText(String.valueOf(curHlddc.getCOUNT()));
				}else {
					// The quantity field is cleared only when the current row itself is unchecked;
					// currentSelEkpo keeps its reference either way.
					if (curHlddc.equals(currentSelEkpo)) {
						edtCount.setText("");
					}
					mapYlddSel.remove(arg2);
				}
				// Keeps the select-all box consistent with the number of selected rows after each
				// single toggle.
				ResetAllCheckBoxState();
				EnableOperateButton(!mapYlddSel.isEmpty());
			}
		});
		mAllSelCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(
							CompoundButton buttonView,
							boolean isChecked) {
						// ResetAllCheckBoxState sets this flag while it calls setChecked, so its
						// programmatic change does not re-run select-all or clear the selection
						// here.
						if (!mAllCheckBoxBeControl) {
							if (isChecked) {
								int nCount = mListData.size();
								for (int i = 0; i < nCount; i++) {
									HLRsvEkpoEntity tempHlddc = mListData
											.get(i);
									// Keys are list indexes 0..n-1, the same keys a row click
									// uses, so later single-row unchecks remove the right entries.
									mapYlddSel.put(i, tempHlddc);
								}
							} else {
								mapYlddSel.clear();
							}

							// Row checkboxes are drawn from the map in convert, so the list must
							// be redrawn after the map changes.
							mListViewAdapter.notifyDataSetChanged();
							EnableOperateButton(!mapYlddSel
									.isEmpty());
						}
					}
				});
		// 等待框（菊花圈）初期化
		waitDialog = new WaitLayer(HLOrderRsvActivity.this, false, false);
	}

	/**
	 * Registers the receiver for discovery, adapter state and pairing broadcasts, asks the user to
	 * enable Bluetooth if it is off, and starts discovery only while no matching device has been
	 * found.
	 */
	private void initBroadcast(){
		//注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND); //搜索到远程设备
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED); //开始搜索
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED); //搜索结束
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		registerReceiver(receiver, intentFilter);
		if (!bluetoothAdapter.isEnabled()) {
			openBluetooth(HLOrderRsvActivity.this);
		}
		if (!isFound) {
			TTLogUtil.i("开始发送广播");
			bluetoothAdapter.startDiscovery();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		TTLogUtil.i("onStart==================>");
	}

	// 打开蓝牙
	public void openBluetooth(Activity activity){
		// Request code 1; the result of the enable prompt is not examined in this class.
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		activity.startActivityForResult(enableBtIntent, 1);
	}
	
	// 关闭蓝牙
	public void closeBluetooth() {
		// Turns the adapter off directly, without a user prompt.
		bluetoothAdapter.disable();
	}

	/**
	 * 判断蓝牙是否打开
	 */
	public boolean isOpen() {
		return bluetoothAdapter.isEnabled();
	}

	@Override
	public void onClick(View v) {
		// 根据点击对象依据不同逻辑处理
		switch (v.getId()) {
			// 查询订单按钮
			case R.id.ibOrderSearch:
				// An empty field is sent as an empty string rather than null, so searchOrder
				// always receives a String.
				String strOrderNo = "";
				if (edtOrderNo.getText() != null
						&& !edtOrderNo.getText().toString().equals("")) {
					strOrderNo = edtOrderNo.getText().toString();
				}

				// A new task is built per click because an AsyncTask instance can be executed only
				// once.
				OperateTask task = new OperateTask(OP_TYPE_SEARCH);
				task.execute(strOrderNo);
				break;
			// 数量保存按钮
			case R.id.btnSaveCount:
				// Saving a quantity requires a row chosen by clicking; the select-all box never
				// sets currentSelEkpo.
				if (currentSelEkpo == null) {
					TTDialogUtil.showMyToast(this, "请选择一条记录");
					edtCount.setText("");
				} else {
					// The entered count is compared with MENGE truncated to int. For example,
					// MENGE 10.0 with input 12 gives 12 - 10 = 2 > 0 and is rejected; input 10
					// gives 0 and is stored in COUNT, after which the adapter is reset to redraw
					// the list.
					try {
						// 入库数
						int count = Integer.parseInt(edtCount.getText()
								.toString());
						// 入库数大于任务数时
						if (count - (int) currentSelEkpo.getMENGE() > 0) {
							TTDialogUtil.showMyToast(this, "收货数不能大于任务数");
						}
						// 不大于任务数
						else {
							// 更新列表数据变量中相应的入库数。
							currentSelEkpo.setCOUNT(count);
							// 显示列表数据
							mItemsListView.setAdapter(mListViewAdapter);
							// 设置提交按钮状态
							EnableOperateButton(mapYlddSel.isEmpty() ? false : true);
						}
					} catch (NumberFormatException e) {
						// Also reached for an empty field, since parsing an empty string throws
						// NumberFormatException.
						TTDialogUtil.showMyToast(this, "收货数必须为数字");
					}
				}
				break;
			// 下载订单按钮
			case R.id.btDataDownload:
				Intent intent = new Intent();
				intent.setClass(this, HLOrderRsvDownLoadActivity.class);
				startActivity(intent);
				break;
			// 查看下载的订单状态
			case R.id.btDataTracing:
				Intent tracingIntent = new Intent();
				tracingIntent.setClass(this, HLOrderRsvTraceActivity.class);
				startActivity(tracingIntent);
				break;
			// 提交订单
			case R.id.btSubmit:
				// 检查所选物料的发货数后提交之
				Iterator<Integer> iterator = mapYlddSel.keySet().iterator();
				// Every selected row must have COUNT above 0. The first row that fails shows its
				// material number and returns without starting a task; for example, COUNT 0 gives
				// 0 - 0 <= 0 and blocks the commit.
				while (iterator.hasNext()) {
					Integer nKey = iterator.next();
					HLRsvEkpoEntity hlrsv = mapYlddSel.get(nKey);
					// 如果发货数小于或等于0!
					if (hlrsv.getCOUNT() - 0 <= 0) {
						TTDialogUtil.showMyToast(this, "物料:" + hlrsv.getMATNR()
								+ "发货数不能小于或等于0!");
						// 提交失败。
						return;
					}
				}
				// Commit takes no parameters; doInBackground reads the selection map directly.
				OperateTask task1 = new OperateTask(OP_TYPE_COMMIT);
				task1.execute();
				break;
			// 返回前一页面
			case R.id.title_back:
				finish();
				break;
			// 系统设置按钮
			case R.id.SysSetting:
				Intent i = new Intent();
				i.setClass(this, SystemSettingActivity.class);
				startActivity(i);
				// The transition animation is applied right after startActivity so it covers this
				// switch.
				AnimUtils.bothActivityAnim(this, R.anim.dialog_right_in,
						R.anim.dialog_left_out);
				break;
			default:
				break;
		}
	}

	//断开蓝牙连接
	public static void disconnect() {
		// Static because the socket and stream fields are static. Both are closed only when both
		// are non-null.
		System.out.println("断开蓝牙设备连接");
		if(bluetoothSocket!=null&&outputStream!=null){
			try {
				bluetoothSocket.close();
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * guid初始化
	 */
	private void initGui() {
		//GUI初期化设定：初期化订单单号输入框
		edtOrderNo = (EditText) findViewById(R.id.edtOrderNumber);
		// 提交按钮
		btnCommit = (Button) findViewById(R.id.btSubmit);
		// 输入的数量
		edtCount = (EditText) findViewById(R.id.orderCount);
		//GUI初期化设定：保存数量按钮
		btnSaveCount = (ImageButton) findViewById(R.id.btnSaveCount);
		//GUI初期化设定：初期化搜索按钮
		btnSearchButton = (ImageButton) findViewById(R.id.ibOrderSearch);
		// GUI初期化设定：初期化下载订单按钮
		mDownloadButton = (Button) findViewById(R.id.btDataDownload);
		// GUI初期化设定：初期化订单操作跟踪按钮
		btnTracing = (Button) findViewById(R.id.btDataTracing);
		// GUI初期化设定：要展现的列表（ListView）控件初始化获取
		mItemsListView = (ListView) findViewById(R.id.lvOrder);
		// GUI初期化设定：项目选择全选框
		mAllSelCheckBox = (CheckBox) findViewById(R.id.allSelect);
		// Windows标题头初始化
		mTitleTextView = (TextView) findViewById(R.id.title_name);
		// Windows返回按钮初始化
		mBackImageView = (ImageView) findViewById(R.id.title_back);
		// GUI初期化设定：系统设定按钮初始化
		mSysSetting = (ImageView) findViewById(R.id.SysSetting);

		// 设置各控件的点击监听为当前Activity。
		btnSaveCount.setOnClickListener(this);
		// The commit button is registered twice below; the second call sets the same listener
		// again.
		btnSearchButton.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		mDownloadButton.setOnClickListener(this);
		btnTracing.setOnClickListener(this);
		mBackImageView.setOnClickListener(this);
		mSysSetting.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		// 业务处理实现
		hLRsvOrderServiceImpl = new HLRsvOrderServiceImpl(this);
	}

	/**
	 * 在已选择项目中查找指定订单号和行号的记录，并返回其Key。
	 *
	 * @param itemCode 订单号（EBELN）
	 * @param itemNo 行号（EBELP）
	 *
	 * @return 该记录在mapYlddSel中的Key，如果找不到返回-1。
	 */
	private int findRecordByKeys(String itemCode, String itemNo) {
		// Linear scan of the selection map that returns the first key whose entity matches both
		// values, or -1. Both arguments must be non-null, since equals is called on them.
		for (Integer nKey : mapYlddSel.keySet()) {
			HLRsvEkpoEntity ekpo = mapYlddSel.get(nKey);
			if (itemCode.equals(ekpo.getEBELN())
					&& itemNo.equals(ekpo.getEBELP())) {
				return nKey;
			}
		}
		return -1;
	}

	/**
	 * reLoadListData(重置数据和清空记录)
	 * 备注(设置数据变更后一些相关列表记录的清空)
	 * 1、已选择项目信息清理。2、列表数据重新填充。
	 *
	 * @param lstData 新的列表数据
	 */
	private void reLoadListData(ArrayList<HLRsvEkpoEntity> lstData) {
		// 重置已选择项目
		if (mapYlddSel != null) {
			// The selection is cleared because its keys are positions in the old list and would
			// point at the wrong rows after a reload.
			mapYlddSel.clear();
		}
		// 重置列表数据
		if (mListData != null) {
			// The list is cleared in place, which keeps the same list object that was passed to
			// the adapter in onCreate.
			mListData.clear();
		} else {
			mListData = new ArrayList<HLRsvEkpoEntity>();
		}

		// 有数据时填充列表
		if (lstData == null || lstData.isEmpty()) {
			// A null or empty result leaves both the list and the selection empty.
			return;
		} else {
			int count = lstData.size();
			for (int i = 0; i < count; i++) {
				mListData.add(lstData.get(i));
			}
		}
	}

	/**
	 * EnableOperateButton(设置提交按钮有效或无效)
	 *
	 * @param bEnable(bEnable:TRUE有效;bEnable:FALSE无效)
	 */
	private void EnableOperateButton(boolean bEnable) {
		// Only the commit button depends on the selection; the other buttons stay enabled.
		btnCommit.setEnabled(bEnable);
	}

	/**
	 * RemovCheckedItem(清空已选择项目信息)
	 */
	private void RemovCheckedItem() {
		// 重置已选择项目
		for (Integer lNumber : mapYlddSel.keySet()) {
		}
		// 清空已选择信息
		mapYlddSel.clear();
	}

	/**
	 * ResetAllCheckBoxState(设置全选CheckBox控件状态以及相关变量)
	 */
	private void ResetAllCheckBoxState() {
		// The flag is raised around setChecked so the select-all listener ignores this change. For
		// example, with 3 rows and 3 selected the box is checked; with an empty list it is
		// unchecked even though 0 == 0.
		mAllCheckBoxBeControl = true;
		mAllSelCheckBox.setChecked(mapYlddSel.size() == mListData.size()
				&& !mListData.isEmpty());

		mAllCheckBoxBeControl = false;
	}

	/**
	 * onDestroy(清空已选择项目)
	 */
	@Override
	protected void onDestroy() {
		// 注释:清空当前页面加入到通常存储数组中存活的指向。
		if (mapYlddSel != null) {
			// If the map came from GlobleAPP in onCreate, this clears that same object.
			mapYlddSel.clear();
		}
		super.onDestroy();
	}

	/**
	 * OperateTask(搜索订单或提交订单的异步任务)
	 */
	private class OperateTask extends
			AsyncTask<String, Integer, CommitResult> {
		// 操作类型：0 搜索订单。1提交订单。
		private int mOpType;

		/**
		 * OperateTask
		 *
		 * @param opType
		 *            操作类型编号：0～搜索订单。1～提交订单。
		 */
		public OperateTask(int opType) {
			mOpType = opType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 开始执行前，打开等待框
			if (mOpType == OP_TYPE_SEARCH) {
				// The wait message only chooses between search and any other op type.
				waitDialog.show("正在搜索订单,请稍后");
			} else {
				waitDialog.show("正在提交订单,请稍后");
			}
		}

		// 根据操作类型搜索或提交订单
		@Override
		protected CommitResult doInBackground(String... params) {
			CommitResult result = null;
			switch (mOpType) {
				// 搜索订单
				case OP_TYPE_SEARCH:
					// The search path always executes with one string argument, so params[0]
					// exists.
					result = searchOrder(params[0]);
					break;
				// 提交订单
				case OP_TYPE_COMMIT:
					result = commitOrder();
					break;
				default:
					break;
			}
			return result;
		}

		@Override
		protected void onPostExecute(CommitResult result) {
			super.onPostExecute(result);
			// 结束执行后，关闭等待框
			waitDialog.closeDialog();
			// Any message in the result is shown whether or not the operation succeeded.
			if (!TextUtils.isEmpty(result.getContent())) {
				TTDialogUtil.showMyToast(HLOrderRsvActivity.this,
						result.getContent());
			}
			// 若搜索/提交成功 则刷新相关数据；
			if (result.isSucceed()) {
				// //讲模型数据加载到页面模型后续操作代码
				mListViewAdapter.notifyDataSetChanged();
				// //重置全选按钮状态以及相关属性状态
				ResetAllCheckBoxState();
				// //设置底部按钮状态
				EnableOperateButton(mapYlddSel.isEmpty() == false);
				// //重置数量框数字为空
				edtCount.setText("");
				// //重新搜索数据
				if (OP_TYPE_COMMIT == mOpType) {
					// After a successful commit, the search is re-run by simulating a click, which
					// starts a new search task with whatever order number is in the field.
					btnSearchButton.performClick();
					// // 重置当前选择Item项目
					currentSelEkpo = null;
				}
			}
		}
	}

	/**
	 * Static, so one connection is shared by all instances and by the static disconnect().
	 */
	private static BluetoothSocket bluetoothSocket = null;
	private static OutputStream outputStream = null;
	// 判断是否连接
	private boolean isConnection = false;

	@SuppressLint("NewApi")
	public boolean connect(String address) {
		// When already connected this returns true without touching the socket. Discovery is
		// cancelled first because it slows down a Bluetooth connection.
		if (!isConnection) {
			try {
				if (bluetoothAdapter.isDiscovering()) {
					System.out.println("关闭适配器！");
					bluetoothAdapter.cancelDiscovery();
				}
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				BluetoothDevice device = bluetoothAdapter
						.getRemoteDevice(address);
				// Any previous socket is closed before it is replaced; a close failure is ignored.
				if (bluetoothSocket != null) {
					try {
						bluetoothSocket.close();
					} catch (IOException e) {
					}
				}
				bluetoothSocket = device
						.createRfcommSocketToServiceRecord(uuid);
				// connect() blocks until the RFCOMM link is up or it throws.
				bluetoothSocket.connect();
				outputStream = bluetoothSocket.getOutputStream();
				isConnection = true;
				TTDialogUtil.showMyToast(this, "连接成功!");
			} catch (Exception e) {
				e.printStackTrace();
				TTLogUtil.i(e.getMessage());
				Toast.makeText(this, "连接失败！", Toast.LENGTH_LONG).show();
				// Any failure in lookup, socket creation or connect leaves isConnection false and
				// returns false.
				return false;
			}
			// 连接成功时，给出toast提示。
			Toast.makeText(this, "连接成功！", Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	// 蓝牙打印相关
	private static final UUID uuid = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// 向蓝牙设备发送数据
	public void send(String sendData) {
		// Text is encoded as GBK before writing. UnsupportedEncodingException is an IOException,
		// so an encoding failure also lands in the catch below.
		if (isConnection) {
			TTLogUtil.i("开始打印!");
			try {
				byte[] data = sendData.getBytes("gbk");
				outputStream.write(data, 0, data.length);
				outputStream.flush();
			} catch (IOException e1) {
				// A write failure marks the link as down, so the next connect() call builds a new
				// socket.
				isConnection = false;
				Toast.makeText(this, "发送失败！请检查设备是否被关闭", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(this, "设备未连接，请重新连接！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * searchOrder 备注：搜索订单 1、有网时在线搜索，无网时搜索本地数据库。
	 * 2、用搜索结果重置列表数据并清空已选择项目。
	 *
	 * @param orderNo
	 *            输入的订单号
	 * @return CommitResult
	 */
	private CommitResult searchOrder(String orderNo) {
		// 搜索结果列表
		ArrayList<HLRsvEkpoEntity> lstResult = new ArrayList<HLRsvEkpoEntity>();
		// Runs on the background thread. The service fills lstResult through its parameter, online
		// when the network is available and from the local database otherwise.
		CommitResult commitResult=null;
		// 查询数据
		if (TTNetWorkUtil.isNetworkAvailable(this)) {
			TTLogUtil.i("有网");
			commitResult = hLRsvOrderServiceImpl.search(orderNo, lstResult);
		} else {
			TTLogUtil.i("无网");
			commitResult = hLRsvOrderServiceImpl.searchLocalDB(orderNo,lstResult);
		}
		// The list and the selection are changed on the UI thread, since the adapter reads them
		// while drawing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				reLoadListData(lstResult);
				mListViewAdapter.notifyDataSetChanged();
			}
		});
		return commitResult;
	}

	/**
	 * commitOrder
	 * <p/>
	 * 备注：提交订单 1、提交前：将已选择项目转换为发货数据。 2、提交数据。 3、清空已选择项目。
	 *
	 * @return CommitResult
	 */
	private CommitResult commitOrder() {
		// 要提交的数据
		ArrayList<HLRsvEkpoRcEntity> listEkpo = new ArrayList<HLRsvEkpoRcEntity>();
		// 将要提交的数据放入集合listEkpo中
		for (Integer nKey : mapYlddSel.keySet()) {
			// 输入数据类ekpoEntity
			HLRsvEkpoEntity ekpoEntity = mapYlddSel.get(nKey);
			//海力RSVEKPO入库储存实体类
			HLRsvEkpoRcEntity hLRsvEkpoRcEntity = new HLRsvEkpoRcEntity();
			// One delivery record is built per selected row, each with a new UUID id, the current
			// date and time, and the logged-in user. WAMNG carries the entered COUNT. The order of
			// records follows HashMap iteration, not list order.
			hLRsvEkpoRcEntity
					.setDELIVERY_ID(TTStringUtil.generate36UUID());
			hLRsvEkpoRcEntity.setRESERV_NO(ekpoEntity.getEBELN());
			hLRsvEkpoRcEntity.setRES_ITEM(ekpoEntity.getEBELP());
			hLRsvEkpoRcEntity.setDEL_DATE(TTStringUtil.getCurrentDate());
			hLRsvEkpoRcEntity
					.setDEL_TIME(TTStringUtil
							.getAftPartOfDatetime(TTStringUtil
									.getCurrentDateTime()));
			hLRsvEkpoRcEntity.setUSERNAME(Common.mapUsername);
			hLRsvEkpoRcEntity.setWAMNG(ekpoEntity.getCOUNT());
			hLRsvEkpoRcEntity.setWEMNG(ekpoEntity.getWEMNG());
			hLRsvEkpoRcEntity.setMATNR(ekpoEntity.getMATNR());
			hLRsvEkpoRcEntity.setMAKTX(ekpoEntity.getMAKTX());
			hLRsvEkpoRcEntity.setMENGE(ekpoEntity.getMENGE());
			hLRsvEkpoRcEntity.setMEINS(ekpoEntity.getMEINS());
			hLRsvEkpoRcEntity.setSWERKS(ekpoEntity.getSWERKS());
			hLRsvEkpoRcEntity.setSLGOBE(ekpoEntity.getSLGOBE());
			hLRsvEkpoRcEntity.setEINDT(ekpoEntity.getEINDT());
			hLRsvEkpoRcEntity.setBSART(ekpoEntity.getBSART());
			hLRsvEkpoRcEntity.setBUKRS(ekpoEntity.getBUKRS());
			hLRsvEkpoRcEntity.setEKGRP(ekpoEntity.getEKGRP());
			hLRsvEkpoRcEntity.setLIFNR(ekpoEntity.getLIFNR());
			hLRsvEkpoRcEntity.setLIFNRNAME(ekpoEntity.getLIFNRNAME());
			hLRsvEkpoRcEntity.setFWERKS(ekpoEntity.getFWERKS());
			hLRsvEkpoRcEntity.setFLGOBE(ekpoEntity.getFLGOBE());
			hLRsvEkpoRcEntity.setAUFNR(ekpoEntity.getAUFNR());
			listEkpo.add(hLRsvEkpoRcEntity);
		}

		// 提交数据
		CommitResult commitResult = hLRsvOrderServiceImpl.commit(listEkpo);
		// The selection is cleared on the UI thread whatever commit returned, so a failed commit
		// also leaves nothing selected.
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
	 * Shows a modal info dialog with a single OK button that only dismisses it.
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
}
