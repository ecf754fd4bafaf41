/*
 * Handles receipt of purchase order lines: it searches order lines, lets the user pick rows and
 * set received counts, commits the receipt, then can print a slip on a Bluetooth printer and push
 * an inbound document to a WMS endpoint. Clicks arrive in onClick; search and commit run in
 * OperateTask, whose background step calls searchOrder or commitOrder and whose onPostExecute
 * reloads the list and starts printing and the WMS push. The selection lives in the static
 * mapWbcgSel, keyed by list position and read by the row adapter, the commit, the print snapshot
 * and RemovCheckedItem. Printer discovery in the receiver sets the static device, and printing
 * goes through connect, sendCommand and send on the static socket stream. A commit must succeed
 * before printing or pushing, and finishes with row removal and a fresh search.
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
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.UserHandle;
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

import com.google.gson.Gson;
import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.config.Config;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.service.impl.WbddServiceImpl;
import com.belvodex.hmp_005.util.AnimUtils;
import com.belvodex.hmp_005.util.ClsUtils;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.util.WMSMD5;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.EkpoEntity;
import com.belvodex.hmp_005.vo.entity.EkpoRcEntity;
import com.belvodex.hmp_005.vo.entity.ErpInboundDoc;
import com.belvodex.hmp_005.vo.entity.ErpInboundDocDetail;
import com.belvodex.hmp_005.vo.entity.HLMateriaItemEntity;
import com.belvodex.hmp_005.zxing.activity.CaptureActivity;
import com.qs.helper.printer.BtService;
import com.qs.helper.printer.Device;
import com.qs.helper.printer.PrintService;
import com.qs.helper.printer.PrinterClass;
import com.tt.android.adapter.TTCommonAdapter;
import com.tt.android.adapter.TTViewHolder;
import com.tt.android.http.TTHttpBaseHelper;
import com.tt.android.http.TTHttpPostCommand;
import com.tt.android.http.TTHttpRequest;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class HLOrderWgActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "HLOrderWgActivity";
	// Handler message types
	public static final int MESSAGE_STATE_CHANGE = 1;
	/**
	 * Only MESSAGE_STATE_CHANGE and MESSAGE_READ have a case in mhandler; a message with any other
	 * what value passes through its switch with no action.
	 */
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	/**
	 * Header printed in bold at the top of each slip. The print thread uses str_ptEnd and
	 * str_xuxian when the printer's name equals the QSP name, and the shorter str_old variants for
	 * any other printer.
	 */
	public static String str_ptStart ="      示例公司收货小票\r\n";
	public static String str_ptEnd="-------------End----------------\r\n\r\n\r\n";	 
	public static String str_xuxian="--------------------------------";
	public static String str_oldptEnd="---------End-----------\r\n\r\n\r\n";		
	public static String str_oldxuxian = "------------------------";
	
	/**
	 * Created in initScanDeviceHandle with both handlers; mhandler writes to it when it reports a
	 * successful connection, so it must be built before that message can arrive.
	 */
	public static PrinterClass pl = null;
	public static boolean checkState = true;
	public static List<Device> deviceList = new ArrayList<Device>();
	public static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	public static BluetoothSocket bluetoothSocket = null;
	/**
	 * Maps a list position to the selected entity. It is the same map object returned by
	 * GlobleAPP, so clearing it here also clears the global selection. It is static so the static
	 * findRecordByKeys can read it.
	 */
	private static HashMap<Integer, EkpoEntity> mapWbcgSel = null;
	/**
	 * Becomes true once a printer is chosen from the dialog or the QSP printer is paired after
	 * discovery; while true, initBroadcast starts no new discovery and the search button keeps
	 * blueList. disconnect resets it.
	 */
	private static boolean isFound = false;
	/**
	 * Named devices found during discovery that were not picked automatically as bonded printers,
	 * each added once; its order defines the indexes used by des and the selection dialog.
	 */
	public static ArrayList<BluetoothDevice> blueList = new ArrayList<BluetoothDevice>();
	public static String address = "";// 定义接收方的蓝牙地址

	/**
	 * Entries are used by position: the slip printing sends index 6 before the header and index 5
	 * after it, so reordering the table changes the printed formatting.
	 */
	public static final byte[][] byteCommands = {
		{ 0x1b, 0x40 },              // Initialize command
		{ 0x1b, 0x4D, 0 },           // Character font A
		{ 0x1b, 0x4D, 0x01 },        // Character font B 
		{ 0x1d, 0x21, 0x00 },        // Font size normal
		{ 0x1d, 0x21, 0x11 },        // Font size double
		{ 0x1b, 0x45, 0x00 },        // Bold mode off
		{ 0x1b, 0x45, 0x01 },	     // Bold mode on
		{ 0x1b, '{', 0x00 },	     // Upside-down off
		{ 0x1b, '{', 0x01 },         // Upside-down on
		{ 0x1d, 'B', 0x00 },         // Reverse printing off
		{ 0x1d, 'B', 0x01 },         // Reverse printing on
		{ 0x1b, 'V', 0x00 },		// Rotate cancel
		{ 0x1b, 'V', 0x01 }		// Rotate clockwise
	};
	  /**
	   * Service UUID that connect passes to createRfcommSocketToServiceRecord.
	   */
	  public static final UUID uuid = UUID
	            .fromString("00001101-0000-1000-8000-00805F9B34FB");
	    /**
	     * Set by connect, written by send and sendCommand, closed by disconnect; it is not reset
	     * to null when a later connect fails.
	     */
	    public static OutputStream outputStream = null;
	    
	    /**
	     * The printer chosen by discovery or the dialog. Submit checks it for null to decide
	     * whether a confirmation is shown, and the print step after a commit reads its bond state
	     * and address.
	     */
	    public static BluetoothDevice device = null;// 蓝牙设备
	    
	    private boolean printStatusBool;
	    /**
	     * When true, connect returns at once and send and sendCommand write; a failed write or
	     * disconnect sets it back to false so the next connect opens a new socket.
	     */
	    public static boolean isConnection = false;// 是否已连接蓝牙设备标识

	/**
	 * Names built in blueList order for the selection dialog, so a clicked index addresses the
	 * same device in both arrays.
	 */
	private String[] des;
	/**
	 * These three are reassigned for every row bound in convert, so after a redraw they point at
	 * the last row's layouts.
	 */
	private LinearLayout ln_cgdd;
	private LinearLayout ln_wl;
	private LinearLayout ln_cw;
	Handler mhandler = null;
	Handler handler = null;
	/**
	 * Shared intent for PrintBarCodeActivity: the position extra is set once in
	 * initScanDeviceHandle, while item_code and item are overwritten on each collect click.
	 */
	final Intent intent_scan = new Intent();
	private boolean isPush = false;

	/**
	 * Builds the two handlers before creating BtService, since the service receives both at
	 * construction; it is called at the end of onCreate inside a try, so a failure leaves pl
	 * unset.
	 */
	private void initScanDeviceHandle() {
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MESSAGE_STATE_CHANGE:
					switch (msg.arg1) {
					case 6: // 连接成功
						// After a successful connection a two-byte command is written through pl
						// before the toast appears.
						byte[] cmd = new byte[2];
						cmd[0] = 0x1b;
						cmd[1] = 0x2b;
						pl.write(cmd);
						Toast.makeText(getApplicationContext(),
								"SUCCESS_CONNECT", Toast.LENGTH_SHORT).show();
						break;
					case 2: // 正在连接
						Toast.makeText(getApplicationContext(),
								"STATE_CONNECTING", Toast.LENGTH_SHORT).show();
						break;
					case 5: // 连接失败
						Toast.makeText(getApplicationContext(),
								"FAILED_CONNECT", Toast.LENGTH_SHORT).show();
						break;
					case 4: // 连接断开
						Toast.makeText(getApplicationContext(), "LOSE_CONNECT",
								Toast.LENGTH_SHORT).show();
						break;
					}
					break;
				case MESSAGE_READ:
					// The first byte of the reply selects a printer status: the values matched
					// below toggle PrintService.isFUll or show a status string resource, and 0x1
					// is deliberately silent.
					byte[] readBuf = (byte[]) msg.obj;
					Log.e(TAG, "readBuf:" + readBuf[0]);
					if (readBuf[0] == 0x13) {
						PrintService.isFUll = true;
						ShowMsg(getResources().getString(R.string.str_printer_state) + ":"
								+ getResources().getString(R.string.str_printer_bufferfull));
					} else if (readBuf[0] == 0x11) {
						PrintService.isFUll = false;
						ShowMsg(getResources().getString(R.string.str_printer_state) + ":"
								+ getResources().getString(R.string.str_printer_buffernull));
					} else if (readBuf[0] == 0x8) {
						ShowMsg(getResources().getString(R.string.str_printer_state) + ":"
								+ getResources().getString(R.string.str_printer_nopaper));
					} else if (readBuf[0] == 0x1) {
						// 此状态不提示
					} else if (readBuf[0] == 0x4) {
						ShowMsg(getResources().getString(R.string.str_printer_state) + ":"
								+ getResources().getString(R.string.str_printer_hightemperature));
					} else if (readBuf[0] == 0x2) {
						ShowMsg(getResources().getString(R.string.str_printer_state) + ":"
								+ getResources().getString(R.string.str_printer_lowpower));
					} else {
						// Any other reply is read as text of msg.arg1 bytes. Text containing "800"
						// sets the image width to 72, else text containing "580" sets 48; other
						// text leaves the width unchanged. "800" is tested first, so a reply
						// containing both picks 72.
						String readMessage = new String(readBuf, 0, msg.arg1);
						Log.e("", "readMessage" + readMessage);
						if (readMessage.contains("800")) // 80mm
						{
							PrintService.imageWidth = 72;
							Toast.makeText(HLOrderWgActivity.this, "80mm", Toast.LENGTH_SHORT).show();
							Log.e("", "imageWidth:80mm");
						} else if (readMessage.contains("580")) // 58mm
						{
							PrintService.imageWidth = 48;
							Toast.makeText(HLOrderWgActivity.this, "58mm", Toast.LENGTH_SHORT).show();
							Log.e("", "imageWidth:58mm");
						}
					}
					break;
				}
				super.handleMessage(msg);
			}

		};

		// Receives found devices as what 1 and appends them to PrintSettingActivity.deviceList,
		// creating that list on first use and skipping a device whose address is already listed.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					Device d = (Device) msg.obj;
					if (d != null) {
						if (null == PrintSettingActivity.deviceList) {
							PrintSettingActivity.deviceList = new ArrayList<Device>();
						}
						if (!checkData(PrintSettingActivity.deviceList, d)) {
							PrintSettingActivity.deviceList.add(d);
						}
					}
					break;
				}
			}
		};
		// mhandler gets connection state and printer replies, handler gets found devices.
		pl = new BtService(this, mhandler, handler);

		intent_scan.putExtra("position", 0);

		intent_scan.setClass(this, PrintBarCodeActivity.class);

	}

	/**
	 * Linear scan that returns true on the first entry with an equal deviceAddress and false for
	 * an empty list; equals is called on the stored entry, so stored entries need a non-null
	 * address.
	 */
	private boolean checkData(List<Device> list, Device d) {
		boolean flag = false;
		for (Device device : list) {

			if (device.deviceAddress.equals(d.deviceAddress)) {
				flag = true;
				break;
			}

		}
		return flag;
	}

	/**
	 * Short toast shown through the application context.
	 */
	private void ShowMsg(String msg) {
		Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * The preferences file is named after the runtime class's simple name, so a subclass would
	 * read and write its own separate file.
	 */
	private final String SP_NAME = getClass().getSimpleName();
	private final String SP_KEY_NAME = "PRINT_STATUS";

	/**
	 * Builds the views, takes the selection map from GlobleAPP, sets the row adapter and the list,
	 * all-select and print-switch listeners, and finally creates the printer service.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.activity_purchasedpart);

		initGui();

		mTitleTextView.setText("外部订单采购收货");

		// Because the field is static, each new instance replaces the map seen by every other code
		// path, including findRecordByKeys.
		mapWbcgSel = GlobleAPP.getInstance_3().getSelWgddcMap(); // 从全局变量中取回选择的记录

		mListViewAdapter = new TTCommonAdapter<EkpoEntity>(this, mListData,
				R.layout.listviewitem_wbzjsh) {
			@Override
			public void convert(TTViewHolder helper, final EkpoEntity item) {

				final TextView tvItemCode = (TextView) helper
						.getView(R.id.tvItemCode);
				TextView tbItemCount = (TextView) helper
						.getView(R.id.tvCount);

				TextView tbItemRwCount = (TextView) helper
						.getView(R.id.tvRwCount);  
				TextView tvStockCount = (TextView) helper
						.getView(R.id.tvStockCount);
				// Stock quantity shown from SPEME.
				tvStockCount.setText(String.valueOf(item.getSPEME()));

				CheckBox cb = (CheckBox) helper.getView(R.id.cbSelect); // 获取勾选框

				TextView tbEBELN = (TextView) helper.getView(R.id.tvEBELN);
				TextView tbEBELP = (TextView) helper.getView(R.id.tvEBELP);
				TextView tbMAKTX = (TextView) helper.getView(R.id.tvMAKTX);
				TextView view = (TextView) helper.getView(R.id.tvSPEME);
				TextView LGBPE = (TextView) helper.getView(R.id.tvLGPBE);
				TextView tbItemReceiveAddress = (TextView) helper
						.getView(R.id.tvReceiveAddress);

				tvItemCode.setText(item.getMATNR());

				// This writes into the entity, not just the view, so the committed WEMNG later
				// carries the planned quantity. Example: COUNT 0 with OBMNG 12 shows and commits
				// 12.
				if (item.getCOUNT() < 1) {
					// 当前收货数小于1时，收货数=计划数
					item.setCOUNT(item.getOBMNG());
				}
				tbItemCount.setText(String.valueOf(item.getCOUNT()));

				tbItemRwCount.setText(String.valueOf(item.getOBMNG()));

				// The check state comes from the selection map, not from the recycled view: a row
				// is checked when any selected entity has the same EBELN and EBELP, whatever its
				// position.
				cb.setChecked(-1 != findRecordByKeys(item.getEBELN(),
						item.getEBELP()));

				ln_cgdd = (LinearLayout) helper.getView(R.id.ln_cgdd);
				ln_wl = (LinearLayout) helper.getView(R.id.ln_wl);
				ln_cw = (LinearLayout) helper.getView(R.id.ln_cw);
				// The order, material and location detail layouts are visible only for checked
				// rows.
				if (cb.isChecked()) {
					ln_cgdd.setVisibility(View.VISIBLE);
					ln_wl.setVisibility(View.VISIBLE);
					ln_cw.setVisibility(View.VISIBLE);
				} else {
					ln_cgdd.setVisibility(View.GONE);
					ln_wl.setVisibility(View.GONE);
					ln_cw.setVisibility(View.GONE);
				}

				tbEBELN.setText(item.getEBELN());
				tbEBELP.setText(item.getEBELP());
				tbMAKTX.setText(item.getMAKTX());
				LGBPE.setText(item.getLGPBE());
				tbItemReceiveAddress.setText(item.getLGOBE());

				Button btnCAIJI = (Button) helper.getView(R.id.btn_caiji);
				// Collect: builds a material record from this row and opens PrintBarCodeActivity
				// through the shared intent_scan; any exception, for example from the user info
				// chain, is shown as a toast instead of closing the screen.
				btnCAIJI.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 采集按钮
						try {
							intent_scan.putExtra("item_code", tvItemCode.getText());
							
							HLMateriaItemEntity hLWGItemEntity = new HLMateriaItemEntity();
							hLWGItemEntity.setMaterialno(tvItemCode.getText().toString());
							hLWGItemEntity.setMaterialname(item.getMAKTX().toString());
							hLWGItemEntity.setSupplieraccount(item.getLIFNR());
							hLWGItemEntity.setSuppliername(item.getLIFNRNAME());
							hLWGItemEntity.setDeliveryplant(item.getFWERKS());
							hLWGItemEntity.setRenewcollectdate(TTStringUtil.getCurrentDateTime());
							hLWGItemEntity.setRenewcollectperson(GlobleAPP.getInstance_3().getUserinfo().get_user().getRealName());
							// The material quantity is taken from WEMNG, not from the received
							// count edited on this screen.
							hLWGItemEntity.setMaterialnum(String.valueOf(item.getWEMNG()));
							hLWGItemEntity.setStockwarehouse(item.getLGPBE());
							
							intent_scan.putExtra("item", hLWGItemEntity);
							startActivity(intent_scan);
						} catch (Exception ex) {
							TTDialogUtil.showMyToast(HLOrderWgActivity.this, ex.getMessage());
							ex.printStackTrace();
						}
					}
				});
			}
		};

		mItemsListView.setAdapter(mListViewAdapter);

		// Toggles the row's checkbox through the view holder stored in the view tag, then adds or
		// removes the entity under its list position arg2.
		mItemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				EkpoEntity curWgddc = mListViewAdapter.getItem(arg2);

				TTViewHolder viewHolder = (TTViewHolder) arg1.getTag();

				final CheckBox cbSelect = (CheckBox) viewHolder
						.getView(R.id.cbSelect);
				cbSelect.toggle();
				if (cbSelect.isChecked()) {
					// The newly checked row becomes the target of the save-count button, and its
					// count is copied into the edit field.
					mapWbcgSel.put(arg2, curWgddc);
					currentSelEkpo = mListViewAdapter
							.getItem(arg2);

					// True only when COUNT is 0. Example: COUNT 0 leaves the field empty, COUNT 5
					// shows "5".
					if (0 == (curWgddc.getCOUNT() - 0)) {
						edtCount.setText("");
					} else {
						edtCount.setText(String.valueOf(curWgddc.getCOUNT()));
					}

				} else {
					// Unchecking clears the count field only when the row was the current one;
					// currentSelEkpo itself stays set, so save-count can still change it.
					if (curWgddc.equals(currentSelEkpo)) {
						edtCount.setText("");
					}

					mapWbcgSel.remove(Integer.valueOf(arg2));
				}

				// Updates the all-select box under the control flag so its listener does not
				// reselect or clear every row.
				ResetAllCheckBoxState();
				EnableOperateButton(!(mapWbcgSel.isEmpty()));

				mListViewAdapter.notifyDataSetChanged();
			}
		});

		// Skipped while mAllCheckBoxBeControl is true, so only user toggles act. Checking puts
		// every row under its position and unchecking clears the whole map; currentSelEkpo is not
		// touched either way.
		mAllSelCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!mAllCheckBoxBeControl) {
							if (isChecked) {
								int nCount = mListData.size();
								for (int i = 0; i < nCount; i++) {
									EkpoEntity tempWgddc = mListData
											.get(i);
									mapWbcgSel.put(i, tempWgddc);
								}
							} else {
								mapWbcgSel.clear();
							}

							mListViewAdapter.notifyDataSetChanged();
							EnableOperateButton(!(mapWbcgSel.isEmpty()));
						}
					}
				});

		// Each toggle updates the in-memory flag and persists it, so the choice survives a
		// restart.
		printStatusCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				printStatusBool = arg1;
				saveValueToSP(arg1);
			}
		});
		// Restores the saved choice, with true when nothing has been stored yet.
		printStatusCheckBox.setChecked(getValueFromSP());

		// Must exist before initBroadcast or any OperateTask runs, because both show it.
		waitDialog = new WaitLayer(this, false, false);

		try {
			initScanDeviceHandle();
		} catch (Exception e) {
			e.printStackTrace();
			TTDialogUtil.showMyToast(this, e.getMessage());
		}
	}

	/**
	 * commit writes synchronously, so the value is stored before the listener returns.
	 */
	private void saveValueToSP(boolean printStatus) {
		SharedPreferences sp = getSharedPreferences(SP_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(SP_KEY_NAME, printStatus);
		editor.commit();
	}

	private boolean getValueFromSP() {
		SharedPreferences sp = getSharedPreferences(SP_NAME, MODE_PRIVATE);
		return sp.getBoolean(SP_KEY_NAME, true);
	}

	/**
	 * Registers the receiver on every search click; onStop unregisters it. Bluetooth is requested
	 * on when off, and discovery starts only while no printer has been chosen.
	 */
	private void initBroadcast() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		registerReceiver(receiver, intentFilter);
		// 如果本地蓝牙没有开启，则请求开启
		if (!bluetoothAdapter.isEnabled()) {
			// Request code 2 has no case in onActivityResult, so the result of the enable request
			// is ignored.
			openBluetooth(HLOrderWgActivity.this);
		}

		// Discovery is asynchronous; results arrive in the receiver, which closes this wait dialog
		// on DISCOVERY_FINISHED.
		if (!isFound) {
			waitDialog.show(Common.MSG_SEARCH_DEVICE);// 显示等待对话框
			TTLogUtil.i("正在搜索打印机");
			bluetoothAdapter.startDiscovery();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		 TTLogUtil.i("onStart==================>");
	}

	/**
	 * Asks the system to turn Bluetooth on, using request code 2.
	 */
	public void openBluetooth(Activity activity) {
		Intent enableBtIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		activity.startActivityForResult(enableBtIntent, 2);
	}

	/**
	 * 关闭蓝牙
	 */
	public void closeBluetooth() {
		bluetoothAdapter.disable();
	}

	/**
	 * 判断蓝牙是否打开
	 */
	public boolean isOpen() {
		return bluetoothAdapter.isEnabled();
	}

	/**
	 * Drives the printer search: found devices are sorted into an automatic pick or candidates, a
	 * timer bounds the search, the finish event pairs or offers a choice, and pairing requests are
	 * answered with the printer's PIN.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
            TTLogUtil.i("Action:" + action);

			// 扫描动作
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device_tmp = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Unnamed devices are ignored. A bonded device named as the QSP or MPK printer
				// becomes the device and discovery is cancelled, which leads to the finish event
				// below.
				if (device_tmp.getName() != null) {
					//若搜索到后即需要连接的蓝牙，则即刻停止搜索
					if (device_tmp.getName().equals(Common.PRINT_DEVICE_QSP_NAME) && device_tmp.getBondState() == BluetoothDevice.BOND_BONDED) {
						device = device_tmp;
						// 搜索停止
						bluetoothAdapter.cancelDiscovery();
					} else if (device_tmp.getName().equals(Common.PRINT_DEVICE_MPK_NAME) && device_tmp.getBondState() == BluetoothDevice.BOND_BONDED) {
						device = device_tmp;
						// 搜索停止
						bluetoothAdapter.cancelDiscovery();
					} else {
						// Other devices are collected once each. When both printer names have
						// appeared among them, discovery stops early; otherwise the wait dialog
						// shows the found name.
						if (!blueList.contains(device_tmp)) {
							blueList.add(device_tmp);
						}
						if(hasMPK1230EDevice() && hasQSPrinterDevice()){
							//停止搜索
							if(bluetoothAdapter.isDiscovering()){
								bluetoothAdapter.cancelDiscovery();
							}
						}else{
							waitDialog.show("搜索到设备:" + device_tmp.getName());
						}
					}
				}
			}

			// 搜索开始
			if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // 超时后仍在搜索就关闭蓝牙搜索
				Timer timer = new Timer(true);
				// Runs on a daemon timer thread and cancels discovery if it is still running after
				// Common.SEARCH_DEVICE_TIME milliseconds.
				TimerTask task = new TimerTask() {
					public void run() {
						if (bluetoothAdapter.isDiscovering()) {
							bluetoothAdapter.cancelDiscovery();
						}
					}
				};
				timer.schedule(task, Common.SEARCH_DEVICE_TIME);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				// When the device is the QSP printer it is paired with its PIN through the
				// ClsUtils steps in this order and marked found; otherwise the collected names are
				// offered in a dialog, or a toast appears when none were found.
				waitDialog.closeDialog();// 关闭等待对话框
				if(device != null && device.getName().equals(Common.PRINT_DEVICE_QSP_NAME)){
					try {
					
						ClsUtils.setPin(BluetoothDevice.class, device, Common.PRINT_DEVICE_QSP_PSW);
						ClsUtils.createBond(BluetoothDevice.class, device);  
						ClsUtils.cancelPairingUserInput(BluetoothDevice.class, device);
					
						TTDialogUtil.showMyToast(HLOrderWgActivity.this, Common.PRINT_MSG_CONNECTED);
						isFound = true;
						btSearchDevice.setText(Common.PRINT_MSG_CONNECTED);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					// des is rebuilt from blueList on each finish so the dialog's indexes stay
					// aligned with the current list.
					des = new String[blueList.size()];
					for (int n = 0; n < blueList.size(); n++) {
						des[n] = blueList.get(n).getName();

					}
					if(blueList.size() == 0){
						TTDialogUtil.showMyToast(HLOrderWgActivity.this, "没有搜到设备号请手动点击clear键清除地址");
					}else{
						createRadioDialog(des).show();
					}
					

				}

			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				TTLogUtil.i("设备 state changed");

			}

			// 如果有配对请求
			if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
				// Answers with the PIN that matches the chosen device's name; a device with
				// neither printer name gets no PIN.
				try {
					if (device.getName().equals(Common.PRINT_DEVICE_MPK_NAME)) {
						ClsUtils.setPin(BluetoothDevice.class, device, Common.PRINT_DEVICE_MPK_PSW);

						ClsUtils.createBond(BluetoothDevice.class, device);

						ClsUtils.cancelPairingUserInput(BluetoothDevice.class,
								device);

					}

					if (device.getName().equals(Common.PRINT_DEVICE_QSP_NAME)) {
						ClsUtils.setPin(BluetoothDevice.class, device, Common.PRINT_DEVICE_QSP_PSW);

						ClsUtils.createBond(BluetoothDevice.class, device);

						ClsUtils.cancelPairingUserInput(BluetoothDevice.class,
								device);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	};

	/**
	 * 弹出选择蓝牙设备的Dialog
	 * 
	 * @param items
	 * @return
	 */
	public Dialog createRadioDialog(String[] items) {
		// Single-choice dialog with nothing preselected. A pick sets the device from blueList at
		// the same index, marks a printer as found, runs the PIN and bond steps for either printer
		// name, then dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 标题
		builder.setTitle(Common.PRINT_MSG_INFO);

		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int position) {
						TTDialogUtil.showMyToast(HLOrderWgActivity.this, "您选择了打印机:" + des[position]);
						isFound = true;
						device = blueList.get(position);
						
						try {
							if (device.getName().equals(Common.PRINT_DEVICE_MPK_NAME)) {
								ClsUtils.setPin(BluetoothDevice.class, device, Common.PRINT_DEVICE_MPK_PSW);

								ClsUtils.createBond(BluetoothDevice.class, device);

								ClsUtils.cancelPairingUserInput(BluetoothDevice.class,
										device);
							}

							if (device.getName().equals(Common.PRINT_DEVICE_QSP_NAME)) {
								ClsUtils.setPin(BluetoothDevice.class, device, Common.PRINT_DEVICE_QSP_PSW);

								ClsUtils.createBond(BluetoothDevice.class, device);

								ClsUtils.cancelPairingUserInput(BluetoothDevice.class,
										device);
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
	 * True when any collected device carries the QSP printer name; devices without a name are
	 * skipped.
	 */
	private boolean hasQSPrinterDevice() {
		for(BluetoothDevice bd:blueList){
			if(bd.getName() != null && bd.getName().equals(Common.PRINT_DEVICE_QSP_NAME)){
				return true;
			}
		}
		return false;
	}
	/**
	 * Same scan as hasQSPrinterDevice, for the MPK printer name.
	 */
	private boolean hasMPK1230EDevice() {
		for(BluetoothDevice bd:blueList){
			if(bd.getName() != null && bd.getName().equals(Common.PRINT_DEVICE_MPK_NAME)){
				return true;
			}
		}
		return false;
	}
	/**
	 * Dispatches every button on the screen by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btSearchDevice:
			// The candidate list is cleared only while no printer is chosen, so a new search
			// starts from an empty list.
			initBroadcast();
			if (!isFound) {
				blueList.clear();
			}

			break;
			
		case R.id.btnScanner:
			// Request code 1 is the one onActivityResult uses to fill the order number and search.
			scanCode(HLOrderWgActivity.this, 1);
			break;

		case R.id.ibOrderSearch:
			isPush = true;
			orderSearch();

			break;

		case R.id.btnStartDate:

			// The picker starts at the date parsed from the field's current text, or today when
			// the field is empty.
			TTDatePickerDialog ttdate=new TTDatePickerDialog(tvStartDate);
			Date date;
			if(tvStartDate.getText()==null||tvStartDate.getText().equals(""))
			{
				date = new Date();
			}
			else{
			
				date = TTStringUtil.getDateFromStr(tvStartDate.getText().toString());
			    TTLogUtil.i("tvStartDate:"+tvStartDate.getText().toString());
			}

			DatePickerDialog datePickerDialog = new DatePickerDialog(this, ttdate,
					TTStringUtil.getYear(date), TTStringUtil.getMonth(date),
					TTStringUtil.getDay(date));

			datePickerDialog.show();
			break;
		case R.id.btnEndDate:

			TTDatePickerDialog ttdateEnd=new TTDatePickerDialog(tvEndDate);
			Date dateEnd;
			if(tvEndDate.getText()==null||tvEndDate.getText().equals(""))
			{
				dateEnd = new Date();
			}
			else{
				dateEnd = TTStringUtil.getDateFromStr(tvEndDate.getText().toString());
			}

			DatePickerDialog datePickerDialogEnd = new DatePickerDialog(this, ttdateEnd,
					TTStringUtil.getYear(dateEnd), TTStringUtil.getMonth(dateEnd),
					TTStringUtil.getDay(dateEnd));

			datePickerDialogEnd.show();
			break;

		// Save count: needs a current row and an integer. A value above MENGE, cut to an int, is
		// refused; a value below 1 stores OBMNG instead. Example: MENGE 10.5 refuses 11 and
		// accepts 10, while 0 stores the planned quantity.
		case R.id.btnSaveCount:
			if (null == currentSelEkpo) {
				TTDialogUtil.showMyToast(this, "请选择一条记录");
				edtCount.setText("");
			} else {
				try {
					int count = Integer.parseInt(edtCount.getText().toString());
					if ((count - (int) currentSelEkpo.getMENGE()) > 0) {
						TTDialogUtil.showMyToast(this, "发货数不能大于任务数");

					} else {
						currentSelEkpo
								.setCOUNT((count < 1 ? currentSelEkpo.getOBMNG() : count));
						mListViewAdapter.notifyDataSetChanged();
						EnableOperateButton(!(mapWbcgSel.isEmpty()));
					}

				} catch (NumberFormatException e) {
					TTDialogUtil.showMyToast(this, "发货数必须为整数");
				}

			}
			break;
		case R.id.btDataDownload:
			Intent intent = new Intent();
			intent.setClass(this, HLOrderWgDownLoadActivity.class);
			startActivity(intent);

			break;
		case R.id.btDataTracing:
			Intent intentTracing = new Intent();
			intentTracing.setClass(this, HLOrderWgTraceActivity.class);
			startActivity(intentTracing);

			break;
		// Submit: every selected row must have a count above 0, or the commit is refused with a
		// toast naming the material. With a printer chosen it commits at once; without one it asks
		// for confirmation when printing is on, else commits at once.
		case R.id.btSubmit:
			if(device != null){
				for (Integer nKey : mapWbcgSel.keySet()) {
					EkpoEntity ekpo = mapWbcgSel.get(nKey);
					if(ekpo.getCOUNT() <=0){
						TTDialogUtil.showMyToast(this, "物料:" + ekpo.getMATNR() + "收货数不能小于或等于0!");
						return;
					}
				}
				OperateTask task = new OperateTask(OP_TYPE_COMMIT);
				task.execute();
			}else{
				if(printStatusBool) {
					TTDialogUtil.createConfirmDialog(this,
							R.drawable.ic_launcher, "提示", Common.MSG_COMMIT_INFO, "继续",
							new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 继续操作
									for (Integer nKey : mapWbcgSel.keySet()) {
										EkpoEntity ekpo = mapWbcgSel.get(nKey);
										if(ekpo.getCOUNT() <=0){
											TTDialogUtil.showMyToast(HLOrderWgActivity.this, "物料:" + ekpo.getMATNR() + "收货数不能小于或等于0!");
											return;
										}
									}
									OperateTask task = new OperateTask(OP_TYPE_COMMIT);
									task.execute();
								}


							}, "取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int whichButton) {
									dialog.dismiss();
								}
							}).show();

				}else{
					for (Integer nKey : mapWbcgSel.keySet()) {
						EkpoEntity ekpo = mapWbcgSel.get(nKey);
						if(ekpo.getCOUNT() <=0){
							TTDialogUtil.showMyToast(this, "物料:" + ekpo.getMATNR() + "收货数不能小于或等于0!");
							return;
						}
					}
					OperateTask task = new OperateTask(OP_TYPE_COMMIT);
					task.execute();
				}
	            }

			
			break;
		case R.id.title_back:
			this.finish();
			break;
		case R.id.SysSetting:
			Intent intent_mSysSetting = new Intent();
			intent_mSysSetting.setClass(this, SystemSettingActivity.class);
			startActivity(intent_mSysSetting);
			AnimUtils.bothActivityAnim(this, R.anim.dialog_right_in,
					R.anim.dialog_left_out);
			break;
		
		default:
			break;

		}
	}

	
	/**
	 * Last URL built by postToWMS.
	 */
	String url4Wms = "";
	/**
	 * Copy of the committed selection taken in onPostExecute, read by the WMS push thread.
	 */
	private List<EkpoEntity> wmsSel;
	private Runnable postWMS = new Runnable() {
		@Override
		public void run() {
			postToWMS();
		}
	};

	/**
	 * Runs on its own thread after a successful commit. It builds an inbound document with fixed
	 * company and warehouse codes and one detail per copied row, carrying MENGE as the planned
	 * quantity. The document code is the EBELN of the last row iterated, or empty for no rows. The
	 * reply is only logged, and an IOException is only printed.
	 */
	private void postToWMS() {
		try {
			String ip = Config.WMS_HOST;
			
			String appKey = "YOUR_APP_KEY";
			String secret = "YOUR_APP_SECRET";
			
			ErpInboundDoc order = new ErpInboundDoc();
			order.setCompanyCode("HLDZ");
			order.setWarehouseCode("HL001");
			order.setCompanyName("示例事业部");
			
			List<ErpInboundDocDetail> details = new ArrayList<ErpInboundDocDetail>();
			//从map中读取
			String _code = "";
			for (EkpoEntity ekpoEntity : wmsSel) {
				_code = ekpoEntity.getEBELN();
				ErpInboundDocDetail d = new ErpInboundDocDetail();
				d.setProductCode(ekpoEntity.getMATNR());
				d.setProductName(ekpoEntity.getMAKTX());
				d.setPlanQty(ekpoEntity.getMENGE());
				d.setUnit(ekpoEntity.getMEINS());
				details.add(d);
			}
			
			order.setCode(_code);
			order.setDetails(details);
	        Gson gson = new Gson();
	        
	        String json = gson.toJson(order);
	        
			// The signature is an MD5 over the key, the secret and the JSON text; the body is
			// serialised again from the same unchanged object, so it matches the signed text.
			String sign = WMSMD5.encrypt(appKey + secret + json);
			url4Wms = ip + "/openapi/syncInboundDoc.do?billType=CGRK&appKey=" + appKey + "&sign=" + sign;

			TTHttpBaseHelper helper = TTHttpBaseHelper.getInstance();
			TTHttpPostCommand tTHttpPostCommand = TTHttpPostCommand
					.getInstance(HLOrderWgActivity.this);
			helper.setTTHttpPostCommand(tTHttpPostCommand);
			TTHttpRequest request = TTHttpRequest.getInstance();
			request.setNtype(3); // POST
			request.setUrl(url4Wms);
			
	        String post = gson.toJson(order);
			request.setJson(post);
			TTLogUtil.i("URL   = " + request.getUrl());
			TTLogUtil.i("POST   = " + post);

			String result = helper.doHttpPost(request);
			
			TTLogUtil.i("RESULT   = " + result);
			   
		  } catch (IOException e) 
		  {
			  e.printStackTrace();
		  }

	}

	/**
	 * Reads the order number, empty when blank, and the two date texts as shown, then passes them
	 * to the task in the order doInBackground expects.
	 */
	private void orderSearch() {
		String strOrderNo = "";
		String strStartDate = "";
		String strEndDate = "";
		if (edtOrderNo.getText() != null) {
			if (!edtOrderNo.getText().toString().equals("")) {
				strOrderNo = edtOrderNo.getText().toString();
			}

		}

		strStartDate = tvStartDate.getText().toString();

		strEndDate = tvEndDate.getText().toString();

		OperateTask task = new OperateTask(OP_TYPE_SEARCH);
		task.execute(strOrderNo, strStartDate, strEndDate);
	}

    /**
     * 扫条形码
     * 
     * @param mActivity
     * @param requestCode
     *            扫描后返回的requestCode
     */
    public void scanCode(Activity mActivity, int requestCode) {
    	
        // Opens the barcode capture screen; a failure to start it is shown as a long toast.
        try {
             Intent intent = new Intent();
             intent.setClass(mActivity, CaptureActivity.class);
             startActivityForResult(intent, requestCode);
          } catch (Exception e) {
             Toast.makeText(mActivity, "扫条形码失败", Toast.LENGTH_LONG).show();
          }
    }
    
    private String barCode;

    /**
     * barCode keeps its last value, so a result without the extra reuses the previous code. Only
     * request 1 with RESULT_OK acts: the code fills the order field, takes focus, and a search
     * runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(data != null){
			if(data.hasExtra("barCode")){
				barCode = data.getStringExtra("barCode"); 
			}
		}
		TTLogUtil.i("barCode:"+ barCode  + "|resultCode:" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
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
    }
    
    /**
     * 断开连接的蓝牙服务
     */
    public static void disconnect() {
        // Acts only when both socket and stream exist: flags are reset first, then socket and
        // stream close and blueList is cleared. If a close throws, the flags are already reset but
        // blueList keeps its entries.
        if (bluetoothSocket != null && outputStream != null) {
            try {
                isFound = false;
                isConnection = false;
                bluetoothSocket.close();
                outputStream.close();
                blueList.clear();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

	private EditText edtOrderNo;
	private TextView tvStartDate;
	private TextView tvEndDate;
	private ImageButton btnStartDate;
	private ImageButton btnEndDate;
	private Button btnTracing;
	private Button btnCommit;
	private EditText edtCount;
	private ImageButton btnSaveCount;
	private ImageButton btnSearchButton;
	 private   ImageButton btnScanner;
	private Button mDownloadButton;
	private ListView mItemsListView;
	private CheckBox mAllSelCheckBox;
	private TextView mTitleTextView;
	private ImageView mBackImageView;
	private ImageView mSysSetting;
	 private Button btSearchDevice;
	private CheckBox printStatusCheckBox;
        
            
	/**
	 * Looks up every view, fills the default date range and wires the click listeners; it also
	 * creates the service that searchOrder and commitOrder need, so it must run before any task.
	 */
	private void initGui() {
		edtOrderNo = (EditText) this.findViewById(R.id.edtOrderNumber);
		tvStartDate = (TextView) this.findViewById(R.id.tvStartDate);
		tvEndDate = (TextView) this.findViewById(R.id.tvEndDate);
		
		tvStartDate.setText(TTStringUtil.getDate(0, TTStringUtil.getCurrentDate(), 2, 20));
		tvEndDate.setText(TTStringUtil.getDate(1, TTStringUtil.getCurrentDate(), 2, 30));
		
		btnStartDate = (ImageButton) this.findViewById(R.id.btnStartDate);
		btnEndDate = (ImageButton) this.findViewById(R.id.btnEndDate);
		btnCommit = (Button) this.findViewById(R.id.btSubmit);
		edtCount = (EditText) this.findViewById(R.id.orderCount);
		btnSaveCount = (ImageButton) this.findViewById(R.id.btnSaveCount);
		btnSearchButton = (ImageButton) this.findViewById(R.id.ibOrderSearch);
		mDownloadButton = (Button) this.findViewById(R.id.btDataDownload);
		btnTracing = (Button) this.findViewById(R.id.btDataTracing);
		mItemsListView = (ListView) this.findViewById(R.id.lvOrder);
		mAllSelCheckBox = (CheckBox) this.findViewById(R.id.allSelect);

		mTitleTextView = (TextView) this.findViewById(R.id.title_name);
		mBackImageView = (ImageView) this.findViewById(R.id.title_back);
		mSysSetting = (ImageView) this.findViewById(R.id.SysSetting);
		btnScanner = (ImageButton) this.findViewById(R.id.btnScanner);
		 btSearchDevice = (Button) this.findViewById(R.id.btSearchDevice);
		printStatusCheckBox = (CheckBox) this.findViewById(R.id.checkbox_print_status);
		
		btnStartDate.setOnClickListener(this);
		btnEndDate.setOnClickListener(this);
		btnSaveCount.setOnClickListener(this);
		btnSearchButton.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		mDownloadButton.setOnClickListener(this);
		btnTracing.setOnClickListener(this);
		mBackImageView.setOnClickListener(this);
		mSysSetting.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		btnScanner.setOnClickListener(this);
		btSearchDevice.setOnClickListener(this);
		
		wbddcgServiceImpl = new WbddServiceImpl(this);  
	}

	private TTCommonAdapter<EkpoEntity> mListViewAdapter;
	/**
	 * True while ResetAllCheckBoxState sets the all-select box in code, telling its listener to do
	 * nothing.
	 */
	private boolean mAllCheckBoxBeControl = false;

	/**
	 * Row edited by the save-count button; set when a row is checked and cleared after a
	 * successful commit.
	 */
	private EkpoEntity currentSelEkpo;

	private ArrayList<EkpoEntity> mListData = new ArrayList<EkpoEntity>();
	/**
	 * Filled on the background thread by searchOrder and read in onPostExecute, which runs after
	 * doInBackground returns.
	 */
	private ArrayList<EkpoEntity> mSearchResult;
	private WbddServiceImpl wbddcgServiceImpl;

	/**
	 * 在mapWbcgSel集合中查找KEY值满足条件的记录
	 * 
	 * @param itemCode
	 * @param itemNo
	 * @return
	 */
	public static int findRecordByKeys(final String itemCode, final String itemNo) {
		// Returns the position key of the first selected entity whose EBELN and EBELP both match,
		// or -1. HashMap order decides which key wins when two selected rows share the keys;
		// itemCode and itemNo must not be null.
		for (Integer nKey : mapWbcgSel.keySet()) {
			EkpoEntity ekpo = mapWbcgSel.get(nKey);
			if (itemCode.equals(ekpo.getEBELN())
					&& itemNo.equals(ekpo.getEBELP())) {
				return nKey;
			}
		}

		return -1;

	}

	/**
	 * Always clears the selection and the list first, so a null or empty result leaves an empty
	 * list. Each loaded row's count is reset to its planned OBMNG.
	 */
	private void reLoadListData(ArrayList<EkpoEntity> lstData) {
		mapWbcgSel.clear();
		mListData.clear();

		if ((lstData != null) && (!lstData.isEmpty())) {
			int count = lstData.size();
			for (int i = 0; i < count; i++) {
				lstData.get(i).setCOUNT(lstData.get(i).getOBMNG());  
				mListData.add(lstData.get(i));
			}
		}
	}

	/**
	 * The submit button is enabled only while at least one row is selected, judging by how its
	 * callers pass the flag.
	 */
	private void EnableOperateButton(boolean bEnable) {
		btnCommit.setEnabled(bEnable);
	}

	/**
	 * Removes selected rows that are fully received: OBMNG at that position minus the committed
	 * count is 0 or less. Example: OBMNG 10 with count 10 is removed, count 6 stays. The selection
	 * is cleared either way.
	 */
	private void RemovCheckedItem() {
		List<EkpoEntity> removeList = new ArrayList<EkpoEntity>();
		for (Integer nKey : mapWbcgSel.keySet()) {
			if ((mListData.get(nKey).getOBMNG() - mapWbcgSel.get(nKey)
					.getCOUNT()) <= 0) {
				removeList.add(mapWbcgSel.get(nKey));
			}
		}
		mListData.removeAll(removeList);
		mapWbcgSel.clear();
	}

	/**
	 * Checks all-select only when every row is selected and the list is not empty; the flag around
	 * setChecked stops the listener from changing the selection.
	 */
	private void ResetAllCheckBoxState() {
		mAllCheckBoxBeControl = true;
		mAllSelCheckBox.setChecked((mapWbcgSel.size() == mListData.size())
				&& (!mListData.isEmpty()));
		mAllCheckBoxBeControl = false;
	}

	/**
	 * Clearing the map also clears GlobleAPP's selection, since it is the same object; then the
	 * printer socket is closed.
	 */
	@Override
	protected void onDestroy() {
		if (mapWbcgSel != null) {
			mapWbcgSel.clear();
		}
		disconnect();		
		super.onDestroy();
	}

	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}

	/**
	 * 连接某个蓝牙服务
	 *
	 * @param address
	 *            蓝牙设备的地址
	 * @return true if connected false if not
	 */
	@SuppressLint("NewApi")
	public static boolean connect(String address,Context context) {
		// Returns true at once when already connected, even to another address. Otherwise
		// connect() blocks until the socket connects or fails, so it runs on the print thread; a
		// failure closes and drops the socket and returns false.
		boolean connected = true;
		if (isConnection)
            return true;

	
		try {
			// 检验蓝牙地址是否有效
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	        BluetoothDevice _device = bluetoothAdapter.getRemoteDevice(address);

			bluetoothSocket = _device.createRfcommSocketToServiceRecord(uuid);
			bluetoothSocket.connect();
			outputStream = bluetoothSocket.getOutputStream();
			
			isConnection = true;
			postToast(context, "连接成功!");

		} catch (Exception e) {
			e.printStackTrace();
			if (bluetoothSocket != null) {
				try {
					bluetoothSocket.close();
				} catch (IOException ce) {
					ce.printStackTrace();
				}
				bluetoothSocket = null;
			}
			postToast(context, "连接失败！");
			connected = false;
		}
		return connected;
	}

	/**
	 * Posts to the main looper, so connect, send and other off-thread code can show toasts.
	 */
	private static void postToast(final Context context, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 发送要打印的内容
	 *
	 * @param str
	 * @param context
	 */
	public static void send(String str,Context context) {
		// Text is encoded as GBK before writing; a write failure marks the connection lost so the
		// next connect reopens it.
		if (isConnection) {

			TTLogUtil.i("开始打印!" + context);
			try {
				
				byte[] data = str.getBytes("gbk");
				outputStream.write(data, 0, data.length);
				outputStream.flush();
			} catch (IOException e) {
				isConnection = false;
				postToast(context, "发送失败！请检查设备是否被关闭");
			}

		} else {
			postToast(context, "设备未连接，请重新连接！");
		}
	}
	@Override
	public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user,
			String receiverPermission, BroadcastReceiver resultReceiver,
			Handler scheduler, int initialCode, String initialData,
			Bundle initialExtras) {

		super.sendOrderedBroadcastAsUser(intent, user, receiverPermission,
				resultReceiver, scheduler, initialCode, initialData,
				initialExtras);
	}


	/**
	 * 发送打印机指令
	 *
	 * @param cmd
	 */
	public static void sendCommand(byte[] cmd) {
		// Raw printer command bytes; when not connected it does nothing and reports nothing.
		if (isConnection) {
			TTLogUtil.i("开始指令!");

			try {
				outputStream.write(cmd);
				outputStream.flush();
			} catch (IOException e) {
				isConnection = false;
			}

		}
	}

	@Override
	public void startSearch(String initialQuery, boolean selectInitialQuery,
			Bundle appSearchData, boolean globalSearch) {
		super.startSearch(initialQuery, selectInitialQuery, appSearchData,
				globalSearch);
	}

	/**
	 * 搜索单据
	 * 
	 * @return
	 */
	private CommitResult searchOrder(final String orderNo, final String startDate, final String endDate) {
		// With network it searches the server, otherwise the local database; both fill the same
		// list, which becomes mSearchResult.
		ArrayList<EkpoEntity> lstResult = new ArrayList<EkpoEntity>();
		CommitResult commitResult;
		if (TTNetWorkUtil.isNetworkAvailable(this)) {
			TTLogUtil.i("有网");
			
			commitResult = wbddcgServiceImpl.search(orderNo, startDate, endDate,
					lstResult);
			
		} else {
			TTLogUtil.i("无网");
			commitResult = wbddcgServiceImpl.searchLocalDB(orderNo, startDate, endDate, lstResult);
		}
		// This runs inside doInBackground. The list is reloaded and the adapter notified
		// afterwards in onPostExecute.
		mSearchResult = lstResult;
		return commitResult;
	}

	/**
	 * 提交收货
	 * 
	 * @return
	 */
	private CommitResult commitOrder() {
		// Builds one receipt entity per selected row, each with a new delivery id, the current
		// date and time, the user from Common.mapUsername and WEMNG taken from the edited count.
		// An empty selection sends an empty list.
		ArrayList<EkpoRcEntity> listEkpo = new ArrayList<EkpoRcEntity>();
		for (Integer nKey : mapWbcgSel.keySet()) {
			EkpoEntity ekpoEntity = mapWbcgSel.get(nKey);
			EkpoRcEntity ekpoRcEntity = new EkpoRcEntity();
			ekpoRcEntity.setBSART(ekpoEntity.getBSART());
			ekpoRcEntity.setBUKRS(ekpoEntity.getBUKRS());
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
			ekpoRcEntity.setWEMNG(ekpoEntity.getCOUNT());

			listEkpo.add(ekpoRcEntity);
		}

		return wbddcgServiceImpl.commit(listEkpo);
	}

	/**
	 * Info dialog with a single button that only closes it.
	 */
	public void errorDialog(Context context, String error) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("消息");
		alert.setIcon(android.R.drawable.ic_dialog_info);
		alert.setMessage(error);
		alert.setPositiveButton("确定", null);
		alert.show();
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException when the receiver was never registered,
	 * which is the case when no printer search ran.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// 广播接收器未注册
		}
	}

	public WaitLayer waitDialog; // 显示等待的对话框

	private static final int OP_TYPE_SEARCH = 0; // 搜索的操作类型
	private static final int OP_TYPE_COMMIT = 1; // 提交收货

	/**
	 * One task per operation: search takes three string parameters, commit none. The wait dialog
	 * is shown before the work and closed after it on the main thread.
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

			CommitResult result = null;
			switch (mOpType) {
			case OP_TYPE_SEARCH:
				// Parameters arrive as order number, start date, end date, matching orderSearch.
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
		protected void onPostExecute(CommitResult result) {
			super.onPostExecute(result);
			waitDialog.closeDialog();
			switch (mOpType) {
			case OP_TYPE_SEARCH:
				// The list is reloaded whatever the result, so a failed search shows an empty
				// list.
				reLoadListData(mSearchResult);
				mListViewAdapter.notifyDataSetChanged();
				if (result.isSucceed()) {
					edtCount.setText("");
					if (!TextUtils.isEmpty(result.getContent())) {
						TTDialogUtil.showMyToast(HLOrderWgActivity.this,
								result.getContent());
					}
				} else {

					TTDialogUtil.showMyToast(HLOrderWgActivity.this,
							result.getContent());
				}

				break;
			case OP_TYPE_COMMIT:

				// Nothing is shown when the result content is empty. Success shows a fixed message
				// and starts the WMS push on a copy of the selection.
				if (!TextUtils.isEmpty(result.getContent())) {
					if (result.isSucceed()) {
						TTDialogUtil.showMyToast(HLOrderWgActivity.this, "收货成功");
						
						// The push runs on its own thread once the commit has succeeded, on a copy of
						// the selection, which is cleared below. It is started only when the result
						// content is not empty.
						wmsSel = new ArrayList<EkpoEntity>(mapWbcgSel.values());
						new Thread(postWMS).start();
					}else{
						TTDialogUtil.showMyToast(HLOrderWgActivity.this,
								result.getContent());
					}

				}

				// The steps below read the selection before RemovCheckedItem clears it.
				if (result.isSucceed()) {
					mListViewAdapter.notifyDataSetChanged();
					ResetAllCheckBoxState();
					EnableOperateButton(!(mapWbcgSel.isEmpty()));

					edtCount.setText("");

                    // 若选中打印,且选择打印机，则打印小票
					if(OP_TYPE_COMMIT == mOpType){
						//交货后打印小票
						currentSelEkpo = null;

						// With printing on, an unbonded printer only starts bonding and prints
						// nothing this time; a bonded one prints on a new thread.
						if(printStatusBool) {

							try {
								// device is read without a null check; a null device ends in the
								// catch below and the slip is not printed.
								if (device.getBondState() == BluetoothDevice.BOND_NONE) {
									// 如果不是配对状态，即没有配对就进行配对
									TTLogUtil.i("准备配对!!!!");
									ClsUtils.createBond(BluetoothDevice.class,
											device);
								} else {
									// 已经配对，直接打印
									TTLogUtil.i("已经绑定过直接打印");
									// Values are captured before the thread starts: the voucher
									// from the result content, the user's real name, the printer,
									// and rows copied from mListData by their selected positions.
									final String pz = result.getContent();
									final String rname = GlobleAPP.getInstance_3().getUserinfo() .get_user().getRealName();
									final BluetoothDevice printDevice = device;
									final List<EkpoEntity> printList = new ArrayList<EkpoEntity>();
									for (Integer nKey : mapWbcgSel.keySet()) {
										printList.add(mListData.get(nKey));
									}
									new Thread(new Runnable() {
										@Override
										public void run() {
										try {
									if (connect(printDevice.getAddress(),HLOrderWgActivity.this) == true) {
										// 标题加粗
										sendCommand(byteCommands[6]);
										send(str_ptStart,HLOrderWgActivity.this);

										// 取消加粗
										sendCommand(byteCommands[5]);
										// index counts printed rows. The header with voucher,
										// order, supplier, plant, receiver and date is sent once,
										// from the first row.
										int index = 0;
										String str_hx = "";
										String str_xx = "";

										for (EkpoEntity entity : printList) {
											if (index == 0) {

												String strJSd = "凭证:" + pz + "\r\n" +
														"采购订单:" + entity.getEBELN() + "\r\n" +
														"供应商:" + entity.getLIFNRNAME() + "\r\n" +
														"工厂:" + entity.getSWERKS() + "     收货人:" + rname + "\r\n" +
														"日期:" + TTStringUtil.getCurrentDate() + "\r\n";

												send(strJSd,HLOrderWgActivity.this);

											}


                                            // The separator and end line are set only when the
                                            // last row is reached. Example with 3 rows: rows 1 and
                                            // 2 print name, code and count only; row 3 is preceded
                                            // by the dashed line and followed by the end line.
                                            index++;
                                            // 最后一条记录时加上结束线
                                            if(printList.size() == index){
												// The QSP printer gets the wider strings, any other
												// printer the shorter ones.
												if(printDevice.getName().equals(Common.PRINT_DEVICE_QSP_NAME)) {
													str_hx = str_ptEnd;
													str_xx = str_xuxian;
												}else{
													str_hx = str_oldptEnd;
													str_xx = str_oldxuxian;
												}
                                            }

											String temp = str_xx + entity.getMAKTX() + "\r\n" +
													entity.getMATNR() + "      " + entity.getCOUNT() + entity.getMEINS() + "\r\n" +
													str_hx; //收货数
											send(temp,HLOrderWgActivity.this);
										}
									}
										} catch (Exception e) {
											e.printStackTrace();
										}
										}
									}).start();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// This must follow the print snapshot, because that snapshot reads mListData by
						// the selected positions. Removing rows first would shift those positions.
						RemovCheckedItem();
						// Clicking the search button runs orderSearch with the current fields,
						// which reloads the list from the server or local database.
						btnSearchButton.performClick(); // 处理完成后重新搜索一遍
					
					}
				}

				break;
			default:
				break;
			}
		}
	}
}
