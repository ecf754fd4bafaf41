/*
 * Lists the materials for the plant and storage location passed in the launching intent, one page
 * at a time, and sets up a Bluetooth printer link for printing labels. A background task fetches
 * each page, filtered by whichever of three mutually exclusive checkboxes is ticked and by the
 * material-number text. The shared fields pzList, pindex and total drive paging: a checkbox
 * change, refresh or search clears them and refetches, while scrolling to the end asks for the
 * next page and appends it. Tapping a row opens PrintBarCodeActivity with that item, and tapping
 * its material number opens HLStockInfoActivity. The handlers built in initScanDeviceHandle react
 * to printer connection states, printer status bytes and discovered devices, and finish closes the
 * printer.
 */
package com.belvodex.hmp_005.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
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
import com.belvodex.hmp_005.aynsTask.GetMaterialListByStockSiteTask;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.BaseListEntity;
import com.belvodex.hmp_005.vo.entity.HLMateriaItemEntity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.qs.helper.printer.BtService;
import com.qs.helper.printer.Device;
import com.qs.helper.printer.PrintService;
import com.qs.helper.printer.PrinterClass;
import com.tt.android.adapter.TTCommonAdapter;
import com.tt.android.adapter.TTViewHolder;
import com.tt.android.util.TTDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class HLInventoryCollectItemActivity2 extends BaseActivity implements View.OnClickListener {
	/**
	 * Adapter over pzList. Callers change pzList directly and then call notifyDataSetChanged, so
	 * the list and the adapter stay one object.
	 */
	private TTCommonAdapter<HLMateriaItemEntity> pzAdapter;
	private ListView pzListView;
	private TextView lb_werks, lb_lgort, tv_rows;
	private CheckBox cb_one, cb_two, cb_three;
	private ImageView back;//返回
	private ImageButton btn_search;//搜索
	private EditText edt_materialno;
	private Button btn_shuaxin;//刷新
	private Thread tv_update; 
	private List<HLMateriaItemEntity> pzList;
	private String WERKS;
	private String LGORT;
	/**
	 * Set on every scroll callback: true once the last row is visible. The scroll-state listener
	 * reads it to decide whether to load the next page.
	 */
	boolean isLast;
	WaitLayer layer;
	/**
	 * Static, so one printer service is shared by every instance of this screen. Each assignment
	 * replaces the service that finish will close.
	 */
	public static PrinterClass pl = null;

	protected static final String TAG = "HLOrderWgActivity";
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static boolean checkState = true;
	Handler mhandler = null;
	/**
	 * Builds both printer handlers, creates the BtService that reports through them, and points
	 * intent_scan at PrintBarCodeActivity. It runs after initGui, so this pl replaces the one
	 * created there.
	 */
	private void initScanDeviceHandle() {
		mhandler = new Handler() {
			public void handleMessage(Message msg) {
				final int what = msg.what;
				switch (what) {
				case MESSAGE_STATE_CHANGE:

					switch (msg.arg1) {
					case 6: // connected
						// Raw bytes sent to the printer once the link is up, before the success
						// toast.
						byte[] printerHead = new byte[] { 0x1B, 0x2B };
						pl.write(printerHead);

						Toast.makeText(getApplicationContext(), "SUCCESS_CONNECT", Toast.LENGTH_SHORT).show();

						break;
					case 2: // connecting
						Toast.makeText(getApplicationContext(), "STATE_CONNECTING", Toast.LENGTH_SHORT).show();
						break;
					case 4: // connection lost
						Toast.makeText(getApplicationContext(), "LOSE_CONNECT", Toast.LENGTH_SHORT).show();
						break;
					case 5: // connection failed
						Toast.makeText(getApplicationContext(), "FAILED_CONNECT", Toast.LENGTH_SHORT).show();
						break;
					}
					break;

				case MESSAGE_READ:
					// The first byte of the buffer is read as a single status code. Any other
					// first byte makes the buffer be read as text.
					byte[] readBuf = (byte[]) msg.obj;
					Log.e(TAG, "readBuf:" + readBuf[0]);

					if (readBuf[0] == 0x13) {
						// A full or empty report toggles the static PrintService.isFUll flag, as
						// well as showing a toast.
						PrintService.isFUll = true;
						ShowMsg(getResources().getString(R.string.str_printer_state) + ":"
								+ getResources().getString(R.string.str_printer_bufferfull));
					} else if (readBuf[0] == 0x11) {
						PrintService.isFUll = false;
						ShowMsg(getResources().getString(R.string.str_printer_state) + ":"
								+ getResources().getString(R.string.str_printer_buffernull));
					} else if (readBuf[0] == 0x08) {
						ShowMsg(getResources().getString(R.string.str_printer_state) + ":"
								+ getResources().getString(R.string.str_printer_nopaper));
					} else if (readBuf[0] == 0x01) {

					} else if (readBuf[0] == 0x04) {
						ShowMsg(getResources().getString(R.string.str_printer_state) + ":"
								+ getResources().getString(R.string.str_printer_hightemperature));
					} else if (readBuf[0] == 0x02) {
						ShowMsg(getResources().getString(R.string.str_printer_state) + ":"
								+ getResources().getString(R.string.str_printer_lowpower));
					} else {

						String readMessage = null;
						// Only the first arg1 bytes are turned into text, since the buffer may be
						// larger than the message.
						readMessage = new String(readBuf, 0, msg.arg1);
						Log.e("", "readMessage" + readMessage);
						if (readMessage.contains("800")) {// 80mm paper
							// Sets the static PrintService.imageWidth: 72 when the reply contains
							// "800", 48 when it contains "580". Other text leaves the width
							// unchanged.
							PrintService.imageWidth = 72;
							Toast.makeText(HLInventoryCollectItemActivity2.this, "80mm", Toast.LENGTH_SHORT).show();
							Log.e("", "imageWidth:80mm");
						} else if (readMessage.contains("580")) {// 58mm paper
							PrintService.imageWidth = 48;
							Toast.makeText(HLInventoryCollectItemActivity2.this, "58mm", Toast.LENGTH_SHORT).show();
							Log.e("", "imageWidth:58mm");
						}
					}

					break;
				}
				super.handleMessage(msg);
			}

		};
		// Receives discovered devices (what == 1) and records each one once, keyed by
		// deviceAddress.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					Device d = (Device) msg.obj;
					if (d != null) {
						// Creates the shared list on first use so the add below cannot hit null.
						if (PrintSettingActivity.deviceList == null) {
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
		pl = new BtService(HLInventoryCollectItemActivity2.this, mhandler, handler);
		intent_scan.putExtra("position", 0);
		intent_scan.setClass(this, PrintBarCodeActivity.class);
	}
	
	
	Handler handler = null;
	public static List<Device> deviceList = new ArrayList<Device>();// 蓝牙连接列表

	/**
	 * One Intent reused for every row tap. Its target and "position" extra are set once, and each
	 * tap overwrites only the "item" extra.
	 */
	final Intent intent_scan = new Intent();

	/**
	 * Linear scan that returns true when an entry already has the same deviceAddress. An empty
	 * list returns false, so the first device is always added.
	 */
	private boolean checkData(List<Device> list, Device d) {
		for (Device dd : list) {
			if (dd.deviceAddress.equals(d.deviceAddress)) {
				return true;
			}
		}
		return false;
	}

	private void ShowMsg(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.activity_hlinventory_collect);
		initGui();
		initData();
		// A failure while building the printer service shows its message as a toast instead of
		// ending onCreate with an exception.
		try {
			initScanDeviceHandle();
		} catch (Exception e) {
			e.printStackTrace();
			TTDialogUtil.showMyToast(this, e.getMessage());
		}
	};

	private void initGui() {
		TextView title = (TextView) this.findViewById(R.id.navigationtextview);
		Intent intent = this.getIntent();
		// Plant and storage location from the launching intent. They show in the title and are
		// sent with every page request.
		WERKS = intent.getStringExtra("WERKS");
		LGORT = intent.getStringExtra("LGORT");
		title.setText(WERKS + "--" + LGORT);
		lb_werks = (TextView) this.findViewById(R.id.lb_werks);
		lb_lgort = (TextView) this.findViewById(R.id.lb_lgort);
		lb_werks.setText("物料编码");
		lb_lgort.setText("物料名称");
		tv_rows = (TextView) this.findViewById(R.id.tv_rows);

		back = (ImageView) findViewById(R.id.invmaBack);
		back.setOnClickListener(this);
		btn_shuaxin = (Button) findViewById(R.id.btn_shuaxin);
		btn_shuaxin.setOnClickListener(this);
		btn_search = (ImageButton) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		edt_materialno = (EditText) findViewById(R.id.edt_materialno);
		
		cb_one = (CheckBox) this.findViewById(R.id.cb_one);
		cb_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Acts only on a check, so unchecking the other two boxes here fires their
				// listeners with false and does nothing. One tick therefore gives exactly one
				// reset and one fetch.
				if (isChecked) {
					cb_two.setChecked(false);
					cb_three.setChecked(false);
					resetValue();
					getItemList();
				}
			}
		});

		cb_two = (CheckBox) this.findViewById(R.id.cb_two);
		cb_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_one.setChecked(false);
					cb_three.setChecked(false);
					resetValue();
					getItemList();
				}
			}
		});

		cb_three = (CheckBox) this.findViewById(R.id.cb_three);
		cb_three.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_one.setChecked(false);
					cb_two.setChecked(false);
					resetValue();
					getItemList();
				}
			}
		});

		pzListView = (ListView) this.findViewById(R.id.id_pzListView);
		pzList = new ArrayList<HLMateriaItemEntity>();
		pzAdapter = new TTCommonAdapter<HLMateriaItemEntity>(this, pzList, R.layout.activity_hlinventory_collectitem) {

			@SuppressLint("NewApi")
			@Override
			public void convert(TTViewHolder helper, final HLMateriaItemEntity item) {
				LinearLayout ln_top = helper.getView(R.id.ln_top);
				TextView num_werks = helper.getView(R.id.item_werks);
				TextView num_kuwei = helper.getView(R.id.item_kuwei);

				// The row background is white when the first-collect date text contains "2000" and
				// gray_blue otherwise, including when that value is null.
				if (item.getFirstcollectdate() != null && item.getFirstcollectdate().indexOf("2000") >= 0) {
					ln_top.setBackgroundColor(getResources().getColor(R.color.white));
				} else {
					ln_top.setBackgroundColor(getResources().getColor(R.color.gray_blue));
				}

				num_werks.setText(item.getMaterialno().trim());
				num_kuwei.setText(item.getMaterialname().trim());
				// The material-number cell has its own click handler, which opens stock info in
				// place of the row's print action.
				num_werks.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("itemcode", item.getMaterialno());
						intent.setClass(HLInventoryCollectItemActivity2.this, HLStockInfoActivity.class);
						startActivity(intent);
					}
				});
			}
		};
		pzListView.setAdapter(pzAdapter);
		pzListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HLMateriaItemEntity hLMateriaItemEntity = pzList.get(position);
				intent_scan.putExtra("item", hLMateriaItemEntity);
				startActivity(intent_scan);
			}
		});

		pzListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This is checked first, so once every row is loaded, any scroll state change
				// shows the loaded-all toast instead of fetching. Example: with total 45 and 20
				// rows loaded, an idle stop at the end raises pindex to 2 and requests page 2.
				if (total == pzList.size()) {
					TTDialogUtil.showMyToast(HLInventoryCollectItemActivity2.this, "已加载完");
				} else if (isLast && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					pindex++;
					getItemList();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 10 with 10 visible rows out of 20 gives 10 + 10 == 20,
				// so isLast is true.
				isLast = totalItemCount == firstVisibleItem + visibleItemCount;
			}
		});
		// Created with the current mhandler and handler values, which are still unset at this
		// point in onCreate. initScanDeviceHandle replaces this instance right after.
		pl = new BtService(this, mhandler, handler);
		intent_scan.putExtra("position", 0);
		intent_scan.setClass(this, PrintBarCodeActivity.class);
	}

	/**
	 * Returns paging to page 1 and empties the list without notifying the adapter. The caller then
	 * calls getItemList, whose result refreshes the view.
	 */
	private void resetValue() {
		pzList.clear();
		pindex = 1;
		total = 0;
	}

	private void initData() {
		layer = new WaitLayer(this);
		getItemList();
	}
	int pindex = 1;
	int total = 0;

	private void getItemList() {
		// Later checks win, but with the boxes mutually exclusive only one is ticked. Example:
		// cb_two ticked gives "1".
		String collectType = "0";
		if (cb_one.isChecked())
			collectType = "0";
		if (cb_two.isChecked())
			collectType = "1";
		if (cb_three.isChecked())
			collectType = "2";
		// With nothing ticked no request is made, and the list stays as it was.
		if (!cb_one.isChecked() && !cb_two.isChecked() && !cb_three.isChecked()) {
			TTDialogUtil.showMyToast(this, "至少选择一个条件");
			return;
		}
		String strMaterialno = edt_materialno.getText().toString();
		new GetMaterialListByStockSiteTask(this, true) {
			@Override
			protected void OnpostEx(BaseInputEntity<BaseListEntity<HLMateriaItemEntity>> result) {
				// Closes the wait layer before anything else, for success and failure alike.
				layer.closeDialog();
				// A tag of "1" means success. Any other tag shows the returned message and leaves
				// the list untouched.
				if (result.getTag().equals("1")) {
					BaseListEntity<HLMateriaItemEntity> list = result.getResult();	
					if (list != null && list.getList().size() > 0) {
						// Each non-empty page replaces total with the server's count, which the
						// scroll listener compares against pzList.size().
						total = list.getTotal();
						tv_rows.setText(String.valueOf(total));
						pzList.addAll(list.getList());
						pzAdapter.notifyDataSetChanged();
					} else {
						// An empty page clears everything already shown, including earlier pages.
						pzList.clear();
						pzAdapter.notifyDataSetChanged();
						TTDialogUtil.showMyToast(context, "暂无数据");
					}
				} else {
					TTDialogUtil.showMyToast(context, result.getMessage());
				}
			}
		}.execute(new String[] { WERKS, LGORT, collectType, String.valueOf(pindex), "", "", strMaterialno });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invmaBack:
			finish();
			break;
		case R.id.btn_shuaxin:
			// Refresh and search run the same steps; both send whatever text is currently in the
			// material-number field.
			resetValue();
			getItemList();
			break;
		case R.id.btn_search:
			resetValue();
			getItemList();
			break;
		}

	}
	
	/**
	 * Closes the shared printer service when leaving, whether by back button or by any other
	 * caller of finish.
	 */
	public void finish() {
		super.finish();
		if (pl != null) {
			pl.close(this);
		}
	}
}
