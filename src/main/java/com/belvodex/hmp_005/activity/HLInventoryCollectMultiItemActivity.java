/*
 * Shows the materials of one plant and stock site, fetched page by page by filter type and search
 * text. The user can tick up to four of them, and the print button saves each ticked material's
 * collect status and draws all of them onto one label through the printer API. The three filter
 * boxes, the search and refresh buttons, and scrolling to the bottom all feed getItemList, which
 * appends results to pzList for the adapter. Row ticks build mapWbcgSel, which printMultiItem
 * reads by index. Printer callbacks are reposted to the UI thread, and the last printer is
 * restored from preferences in onCreate and saved again in onDestroy.
 */
package com.belvodex.hmp_005.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

import com.syrovia.lpapi.LPAPI;
import com.syrovia.printer.IDzPrinter.AddressType;
import com.syrovia.printer.IDzPrinter.PrintProgress;
import com.syrovia.printer.IDzPrinter.PrinterAddress;
import com.syrovia.printer.IDzPrinter.PrinterInfo;
import com.syrovia.printer.IDzPrinter.PrinterState;
import com.syrovia.printer.IDzPrinter.ProgressInfo;
import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.aynsTask.BaseAsyncTask;
import com.belvodex.hmp_005.aynsTask.GetMaterialListByStockSiteTask;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.BaseListEntity;
import com.belvodex.hmp_005.vo.entity.HLMateriaItemEntity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.tt.android.adapter.TTCommonAdapter;
import com.tt.android.adapter.TTViewHolder;
import com.tt.android.util.TTDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：打印多条物料信息
 */

public class HLInventoryCollectMultiItemActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back ;
	/**
	 * Set by onScroll when the last adapter row is on screen; onScrollStateChanged reads it to
	 * decide whether to fetch the next page.
	 */
	boolean isLast;
	private TextView lb_werks,lb_lgort,tv_rows;
	private Button btn_shuaxin,btn_print;
	private ImageButton btn_search;
	private EditText edt_materialno;
	/**
	 * Plant and stock site from the launching intent; they are the first two arguments of every
	 * list request and appear in the title.
	 */
	private String WERKS,LGORT;
	private CheckBox cb_one,cb_two,cb_three;
	WaitLayer layer;
	private ListView pzListView;
	private  TTCommonAdapter<HLMateriaItemEntity> pzAdapter;
	public List<HLMateriaItemEntity> pzList;
	/**
	 * Selected materials in the order they were ticked; printMultiItem places them by index, and
	 * the row checkbox handler keeps the count at four or fewer.
	 */
	private ArrayList<HLMateriaItemEntity> mapWbcgSel = new ArrayList<HLMateriaItemEntity>();

	private void ShowMsg(String msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		GlobleAPP.getInstance_3().addActivity(this);//增加退出登录
		setContentView(R.layout.activity_hlinventory_multi);
		initGui();

		// Runs after initGui and before the API is created: it loads mPrinterAddress from
		// preferences and finds btnConnectDevice, and the reconnect below needs both.
		initialView();
		initData();

		// 1.初始化创建Api对象
		api = LPAPI.Factory.createInstance(mCallback);

		// 4.如果上一次连接过的打印机对象不为空，直接进行连接
		if (mPrinterAddress != null) {
			// Reconnects silently, without a dialog, to the printer saved by fini; if
			// openPrinterByAddress returns false nothing is changed here.
			if (api.openPrinterByAddress(mPrinterAddress)) {
				onPrinterConnecting(mPrinterAddress, false);
			}
		}
	}

	//打印机API
	private final LPAPI.Callback mCallback = new LPAPI.Callback() {
		// 打印机连接状态改变后的回调
		@Override
		public void onStateChange(final PrinterAddress arg0, final PrinterState arg1) {
			// The printer API may report from another thread, so each case reposts its UI work
			// through mHandler, which was created with the activity on the main thread. Connected
			// and Connected2 both count as connected; Connecting and other states are ignored
			// here.
			switch (arg1) {
				case Connected2:
				case Connected:
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							onPrinterConnected(arg0);
						}
					});
					break;
				case Disconnected:
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							onPrinterDisconnected();
						}
					});
					break;
				default:
					break;
			}
		}

		// 打印机打印进度信息回调
		@Override
		public void onProgressInfo(ProgressInfo arg0, Object arg1) {
		}

		// 打印机发现回调
		@Override
		public void onPrinterDiscovery(PrinterAddress arg0, PrinterInfo arg1) {
		}

		// 打印结果回调
		@Override
		public void onPrintProgress(PrinterAddress arg0, Object arg1, PrintProgress arg2, Object arg3) {
			// Only the final outcome is handled: Success or Failed dismisses the printing dialog
			// opened by onPrintStart and shows a toast, and intermediate progress values fall to
			// default.
			switch (arg2) {
				case Success:
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							onPrintSuccess();
						}
					});
					break;
				case Failed:
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							onPrintFailed();
						}
					});
					break;
				default:
					break;
			}

		}

	};

	private void onPrinterConnecting(PrinterAddress arg0, boolean showDialog) {
		// Falls back to the MAC address when the printer has no shown name. The text is the
		// connecting string, the name in square brackets, then the printer string, and the dialog
		// is shown only for printers the user picks, not for the silent reconnect in onCreate.
		String txt = arg0.shownName;
		if (TextUtils.isEmpty(txt)) txt = arg0.macAddress;
		txt = getResources().getString(R.string.nowisconnectingprinter) + '[' + txt + ']';
		txt = txt + getResources().getString(R.string.printer);
		if (showDialog) {
			showStateAlertDialog(txt);
		}
		btnConnectDevice.setText(txt);
	}

	private void onPrinterConnected(PrinterAddress arg0) {
		clearAlertDialog();
		Toast.makeText(this, getResources().getString(R.string.connectprintersuccess), Toast.LENGTH_SHORT).show();
		// Storing the address here is what lets fini persist it as the last printer for the next
		// onCreate.
		mPrinterAddress = arg0;
		String txt = getResources().getString(R.string.printer) + getResources().getString(R.string.chinesecolon);
		txt = txt + api.getPrinterInfo().deviceName + "\n";
		txt = txt + api.getPrinterInfo().deviceAddress;
		btnConnectDevice.setText(txt);
	}

	private void onPrinterDisconnected() {
		clearAlertDialog();
		// Also reached when opening a picked printer fails, so one failure toast covers both
		// cases.
		Toast.makeText(this, getResources().getString(R.string.connectprinterfailed), Toast.LENGTH_SHORT).show();
		btnConnectDevice.setText("");
	}

	/**
	 * Called only after commitJob returns true; the non-cancelable dialog stays until
	 * onPrintSuccess or onPrintFailed clears it.
	 */
	private void onPrintStart() {
		showStateAlertDialog(R.string.nowisprinting);
	}

	private void onPrintSuccess() {
		clearAlertDialog();
		Toast.makeText(this, getResources().getString(R.string.printsuccess), Toast.LENGTH_SHORT).show();
	}

	private void onPrintFailed() {
		clearAlertDialog();
		Toast.makeText(this, getResources().getString(R.string.printfailed), Toast.LENGTH_SHORT).show();
	}

	private void showStateAlertDialog(int resId) {
		showStateAlertDialog(getResources().getString(resId));
	}

	// 已显示则只更新标题，否则新建不可取消的状态对话框
	private void showStateAlertDialog(String str) {
		if (stateAlertDialog != null && stateAlertDialog.isShowing()) {
			stateAlertDialog.setTitle(str);
		} else {
			stateAlertDialog = new AlertDialog.Builder(this).setCancelable(false).setTitle(str).show();
		}
	}

	private void clearAlertDialog() {
		if (stateAlertDialog != null && stateAlertDialog.isShowing()) {
			stateAlertDialog.dismiss();
		}
		// Nulling the field makes the next showStateAlertDialog build a new dialog instead of
		// retitling a dismissed one.
		stateAlertDialog = null;
	}

	private View initView(int title1, String text1) {
		// Inflates one title and value row and keeps its editor in et1; null text shows as empty
		// and the cursor is placed after the existing text.
		View view = View.inflate(this, R.layout.setvalue_item, null);
		((TextView) view.findViewById(R.id.tv_title1)).setText(title1);
		et1 = (EditText) view.findViewById(R.id.et_value1);
		et1.setText(text1 == null ? "" : text1);
		et1.setSelection(et1.getText().toString().length());
		return view;
	}

	/**
	 * One-based page number sent with each list request; resetValue returns it to 1 and the scroll
	 * listener advances it.
	 */
	int pindex = 1;
	/**
	 * Row total reported by the server for the current query; once pzList reaches this size the
	 * scroll listener stops paging.
	 */
	int total = 0;

	//打印机
	private LPAPI api;
	private final Handler mHandler = new Handler();//打印机
	private Button btnConnectDevice = null;
	private EditText et1 = null;
	/**
	 * A negative value leaves the setting out of getPrintParam.
	 */
	private int printDensity = -1;
	private int printSpeed = -1;
	private int gapType = -1;
	private String defaultText1 = "";
	private String defaultText2 = "";

	/**
	 * Refreshed each time the picker opens; DeviceListAdapter and DeviceListItemClicker both index
	 * into it by row position.
	 */
	private List<PrinterAddress> pairedPrinters = new ArrayList<PrinterAddress>();
	private PrinterAddress mPrinterAddress = null;
	private AlertDialog stateAlertDialog = null;
	/**
	 * Preference keys read by initialView and written by fini; the stored type is parsed back with
	 * Enum.valueOf.
	 */
	private static final String KeyLastPrinterMac = "LastPrinterMac";
	private static final String KeyLastPrinterName = "LastPrinterName";
	private static final String KeyLastPrinterType = "LastPrinterType";
	private static final String KeyDefaultText1 = "DefaultText1";
	private static final String KeyDefaultText2 = "DefaultText2";

	private void initialView()
	{
		btnConnectDevice = (Button)findViewById(R.id.btn_printer);

		//a.读取配置
		SharedPreferences sp = getSharedPreferences(getResources().getString(R.string.app_name), 0);
		String mac = sp.getString(KeyLastPrinterMac, null);
		String name = sp.getString(KeyLastPrinterName, null);
		String type = sp.getString(KeyLastPrinterType, null);
		// All three values must be present to rebuild the address; Enum.valueOf throws
		// IllegalArgumentException if the stored type is not the name of an AddressType constant.
		AddressType addressType = TextUtils.isEmpty(type) ? null : Enum.valueOf(AddressType.class, type);
		if(mac != null && name != null && addressType != null) {
			mPrinterAddress = new PrinterAddress(name, mac, addressType);
		}
		else {
			mPrinterAddress = null;
		}

		// Falls back to string resources until fini has stored values.
		defaultText1 = sp.getString(KeyDefaultText1, getResources().getString(R.string.defaulttextone));
		defaultText2 = sp.getString(KeyDefaultText2, getResources().getString(R.string.defaulttexttwo));

	}

	// 在结束时进行保存，包括当前选择的打印机、设置的默认值等。
	private void fini() {
		// a.输出配置
		SharedPreferences sp = getSharedPreferences(getResources().getString(R.string.app_name), 0);
		SharedPreferences.Editor e = sp.edit();
		// When no printer is known, the previously saved printer values are left as they are
		// rather than erased.
		if (mPrinterAddress != null) {
			e.putString(KeyLastPrinterMac, mPrinterAddress.macAddress);
			e.putString(KeyLastPrinterName, mPrinterAddress.shownName);
			e.putString(KeyLastPrinterType, mPrinterAddress.addressType.toString());
		}

		if (defaultText1 != null)
			e.putString(KeyDefaultText1, defaultText1);
		if (defaultText2 != null)
			e.putString(KeyDefaultText2, defaultText2);
		// commit writes synchronously, so the values are stored before onDestroy returns.
		e.commit();
	}

	//搜索打印机
	public void selectPrinterOnClick(View v)
	{
		// Bluetooth must exist and be enabled before printers are listed; each failure shows a
		// toast and opens no dialog.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if(bluetoothAdapter == null){
			Toast.makeText(this, getResources().getString(R.string.unsupportedbluetooth), Toast.LENGTH_SHORT).show() ;
			return;
		}

		if (!bluetoothAdapter.isEnabled()) {
			Toast.makeText(this, getResources().getString(R.string.unenablebluetooth), Toast.LENGTH_SHORT).show() ;
			return;
		}

		// The list is refreshed before the adapter is built because the adapter reads
		// pairedPrinters on demand.
		pairedPrinters = api.getAllPrinterAddresses(null);
		new AlertDialog.Builder(this).setTitle(R.string.selectbondeddevice)
				.setAdapter(new DeviceListAdapter(), new DeviceListItemClicker()).show();
	}

	private class DeviceListAdapter extends BaseAdapter {
		private TextView tv_name = null;
		private TextView tv_mac = null;

		@Override
		public int getCount() {
			return pairedPrinters.size();
		}

		@Override
		public Object getItem(int position) {
			return pairedPrinters.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled, and the text views are looked up again for every row because
			// the same adapter fields serve all rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(HLInventoryCollectMultiItemActivity.this).inflate(R.layout.printer_item, null);
			}

			tv_name = (TextView) convertView.findViewById(R.id.tv_device_name);
			tv_mac = (TextView) convertView.findViewById(R.id.tv_macaddress);

			// If the position is out of range, a recycled row keeps its old text.
			if (pairedPrinters != null && pairedPrinters.size() > position) {
				PrinterAddress printer = pairedPrinters.get(position);
				tv_name.setText(printer.shownName);
				tv_mac.setText(printer.macAddress);
			}

			return convertView;
		}
	}

	private class DeviceListItemClicker implements DialogInterface.OnClickListener
	{

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// which is the tapped row position, the same index DeviceListAdapter used; a failed
			// open is reported like a disconnect.
			PrinterAddress printer = pairedPrinters.get(which);
			if (printer != null && api.openPrinterByAddress(printer)) {
				onPrinterConnecting(printer, true);
			} else {
				onPrinterDisconnected();
			}
		}
	}

	private boolean isPrinterConnected()
	{
		boolean isConnected = true;
		// Only a null, Disconnected or Connecting state blocks printing; any other state counts as
		// connected.
		PrinterState ps = api.getPrinterState();
		//没有初始化创建Api对象或者没有连接过打印机
		if (ps == null || (ps.equals(PrinterState.Disconnected)))
		{
			Toast.makeText(this, getResources().getString(R.string.pleaseconnectprinter), Toast.LENGTH_SHORT).show() ;
			isConnected = false;
		}
		else if(ps.equals(PrinterState.Connecting))
		{
			Toast.makeText(this, getResources().getString(R.string.waitconnectingprinter), Toast.LENGTH_SHORT).show() ;
			isConnected =false;
		}
		return isConnected;
	}

	private Bundle getPrintParam(int copies, int direction)
	{
		// With all three settings at -1, a direction of 0 and one copy, as the print button
		// passes, the bundle stays empty.
		Bundle param = new Bundle();
		// 设置打印浓度
		if (printDensity >= 0)
			param.putInt("PRINT_DENSITY", printDensity);
		// 设置打印速度
		if (printSpeed >= 0)
			param.putInt("PRINT_SPEED", printSpeed);
		//设置走纸方式
		if (gapType >= 0)
			param.putInt("GAP_TYPE", gapType);
		// 设置打印方向
		if (direction != 0)
			param.putInt("PRINT_DIRECTION", direction);
		// 设置打印份数
		if (copies > 1)
			param.putInt("PRINT_COPIES", copies);

		return param;
	}

	private void initGui() {
		TextView tv = (TextView) findViewById(R.id.navigationtextview);
		Intent intent = getIntent();
		WERKS = intent.getStringExtra("WERKS");
		LGORT = intent.getStringExtra("LGORT");
		tv.setText(WERKS + "--" + LGORT);

		lb_werks = (TextView)findViewById(R.id.lb_werks);
		lb_lgort = (TextView)findViewById(R.id.lb_lgort);
		lb_werks.setText("物料编码");
		lb_lgort.setText("物料名称");

		tv_rows = (TextView)findViewById(R.id.tv_rows);

		back = (ImageView)findViewById(R.id.invmaBack);
		back.setOnClickListener(this);

		btn_shuaxin = (Button)findViewById(R.id.btn_shuaxin);
		btn_shuaxin.setOnClickListener(this);

		btn_search= (ImageButton)findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		edt_materialno= (EditText)findViewById(R.id.edt_materialno);

		btn_print = (Button)findViewById(R.id.btn_print);
		btn_print.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//保存选中物料的采集状态
				for (HLMateriaItemEntity hl:mapWbcgSel) {
					// One save task per selected material starts without waiting for the others,
					// and the saves run whether or not the printer is connected.
					new SaveMaterialCollectTask(HLInventoryCollectMultiItemActivity.this,true).execute(hl);
				}

				// printMultiItem runs only when the printer is connected and returns false for an
				// empty selection, so the printing dialog appears only after commitJob succeeds.
				if (isPrinterConnected() && printMultiItem("", getPrintParam(1, 0))) onPrintStart();
			}
		});

		cb_one = (CheckBox)findViewById(R.id.cb_one);
		cb_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// The three filters act as radio buttons. Unchecking the others re-enters their
				// listeners with false, which do nothing, and then the list reloads from page one.
				// Unchecking a box by itself triggers no reload.
				if (isChecked) {
					cb_two.setChecked(false);
					cb_three.setChecked(false);
					resetValue();
					getItemList();
				}

			}
		});

		cb_two = (CheckBox)findViewById(R.id.cb_two);
		cb_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					cb_one.setChecked(false);
					cb_three.setChecked(false);
					resetValue();
					getItemList();
				}

			}
		});

		cb_three = (CheckBox)findViewById(R.id.cb_three);
		cb_three.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					cb_one.setChecked(false);
					cb_two.setChecked(false);
					resetValue();
					getItemList();
				}

			}
		});

		pzListView = (ListView)findViewById(R.id.id_pzListView);
		pzList = new ArrayList<HLMateriaItemEntity>() ;
		pzAdapter = new TTCommonAdapter<HLMateriaItemEntity>(this, pzList, R.layout.activity_hlinventory_multiitem)
		{
			@Override
			public void convert(TTViewHolder helper, final HLMateriaItemEntity item) {
				LinearLayout ln_top= helper.getView(R.id.ln_top);
				TextView num_werks= helper.getView(R.id.item_werks);
				TextView num_kuwei= helper.getView(R.id.item_kuwei);
				final CheckBox cb_item = helper.getView(R.id.cb_item);

				boolean ischecked = false;
				// Checked state is recomputed from mapWbcgSel on every bind because row views are
				// recycled; otherwise a box could show another material's selection.
				if (findItemIsChecked(item.getMaterialno())!=null) {
					ischecked=true;
				}
				cb_item.setChecked(ischecked);

				//选中项
				cb_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//最多4个
						if (mapWbcgSel.size()>3 && findItemIsChecked(item.getMaterialno())==null) {
							TTDialogUtil.showMyToast(HLInventoryCollectMultiItemActivity.this,
									"最多选择4条物料");//can't add
							//还原选中状态
							cb_item.setChecked(false);
							return;
						}

						// The pzList entry with the same material number is toggled by the selection (a
						// reloaded entity starts unchecked), and its new state drives both the box and
						// whether it is added to or dropped from the selection.
						for (int i=0;i<pzList.size();i++) {
							if (pzList.get(i).getMaterialno().equals(item.getMaterialno())) {
								pzList.get(i).setChecked(findItemIsChecked(item.getMaterialno()) == null);
								cb_item.setChecked(pzList.get(i).isChecked());

								if (pzList.get(i).isChecked()) mapWbcgSel.add(pzList.get(i));
								else {
									mapWbcgSel.remove(item.getMaterialno());
									//去除选中列表
									for (int j=0;j<mapWbcgSel.size();j++) {
										// Drops the selected entries with this material number, so
										// findItemIsChecked, which matches by number, no longer
										// finds it.
										if (mapWbcgSel.get(j).getMaterialno().equals(item.getMaterialno())) {
											mapWbcgSel.remove(j);
										}
									}
								}

								return;
							}
						}
					}
				});

				// Rows whose first collect date contains the substring 2000 get a white
				// background; others, including rows with a null date, are gray-blue.
				if (item.getFirstcollectdate() !=null && item.getFirstcollectdate().indexOf("2000") >=0) {
					ln_top.setBackgroundColor(getResources().getColor(R.color.white));
				} else {
					ln_top.setBackgroundColor(getResources().getColor(R.color.gray_blue));
				}

				// trim is called unguarded, so material number and name must be non-null.
				num_werks.setText(item.getMaterialno().trim());
				num_kuwei.setText(item.getMaterialname().trim());

				//跳转到物料详细页面
				num_werks.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the material number opens the stock detail screen with the
						// number as itemcode, separate from the row tap below.
						Intent intent = new Intent();
						intent.putExtra("itemcode",item.getMaterialno());
						intent.setClass(HLInventoryCollectMultiItemActivity.this, HLStockInfoActivity.class);
						startActivity(intent);
					}
				});
			}
		};

		pzListView.setAdapter(pzAdapter);
		pzListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				// A row tap opens the single-item card screen with the whole entity, independent
				// of the multi-select.
				HLMateriaItemEntity hl = pzList.get(position);

				Intent intent_scan = new Intent();
				intent_scan.putExtra("item", hl);
				intent_scan.setClass(HLInventoryCollectMultiItemActivity.this, PrintItemCardActivity.class);
				startActivity(intent_scan);

			}
		});

		//滚动加载
		pzListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,int scrollState) {
				// Paging waits until the list is short of the total. With total 45 and 20 rows
				// loaded, scrolling that stops with the last row visible advances pindex to 2 and
				// appends the next page. Before any load, total and the list are both 0, so the
				// loaded-all toast appears.
				if (total == pzList.size()) {
					TTDialogUtil.showMyToast(HLInventoryCollectMultiItemActivity.this, "已加载完");
				} else {
					if (isLast && scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						pindex++;
						getItemList();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view,
								 int firstVisibleItem,
								 int visibleItemCount,
								 int totalItemCount) {
				// True when the last adapter row is visible, including when all rows fit on
				// screen.
				isLast = (totalItemCount == (firstVisibleItem + visibleItemCount));
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Clears the selection, releases the printer API and saves the printer choice.
		if (mapWbcgSel!=null) mapWbcgSel.clear();
		super.onDestroy();
		api.quit();
		fini();
	}

	private String findItemIsChecked(String itemNo) {
		// Returns the matching material number, or null when it is not selected; callers only test
		// for null. The scan covers at most four entries.
		String str = null;
		for (HLMateriaItemEntity hl : mapWbcgSel) {
			if (itemNo.equals(hl.getMaterialno()) ) {
				str = hl.getMaterialno();
				break;
			}
		}
		return str;
	}

	private void resetValue() {
		// Called before a new query so results of a different filter or search are not appended to
		// the old ones; the selection is kept.
		pzList.clear();
		pindex =1;
		total =0;
	}

	private void initData() {
		layer = new WaitLayer(this);
		mapWbcgSel.clear();
	}

	private void getItemList() {
		String materialno = "";
		String S_TYPE = "0";

		// The listeners keep at most one box checked, so the line for the checked box sets the
		// type code; with none checked the request is skipped.
		if (cb_one.isChecked()) S_TYPE = "0";
		if (cb_two.isChecked()) S_TYPE = "1";
		if (cb_three.isChecked()) S_TYPE = "2";

		if (!cb_one.isChecked() && !cb_two.isChecked() && !cb_three.isChecked()) {
			TTDialogUtil.showMyToast(HLInventoryCollectMultiItemActivity.this, "至少选择一个条件");
			return;
		}

		// The search text is sent as-is, empty field included, as the last task argument after the
		// page number and two empty arguments.
		materialno = edt_materialno.getText().toString();
		new GetMaterialListByStockSiteTask(this, true) {
			@Override
			protected void OnpostEx(BaseInputEntity<BaseListEntity<HLMateriaItemEntity>> result) {
				layer.closeDialog();//关闭
				// Tag 1 marks success. Each non-empty page is appended, and the row label shows
				// the server total, not the loaded count. An empty page clears pzList, including
				// pages loaded earlier.
				if (result.getTag().equals("1")) {
					BaseListEntity<HLMateriaItemEntity> list = result.getResult();
					if (list != null && list.getList().size() > 0) {
						total = list.getTotal();

						tv_rows.setText(String.valueOf(total));//行数
						pzList.addAll(list.getList());
						pzAdapter.notifyDataSetChanged();
					} else {
						pzList.clear();
						pzAdapter.notifyDataSetChanged();
						TTDialogUtil.showMyToast(context, "暂无数据");
					}
				} else {
					TTDialogUtil.showMyToast(context, result.getMessage());
				}

			}
		}.execute(WERKS, LGORT, S_TYPE, String.valueOf(pindex), "", "", materialno);
	}

	private void shuaxin() {
		resetValue();
		// Unlike search and the filter boxes, refresh also drops the selection.
		if (mapWbcgSel != null) mapWbcgSel.clear();
		getItemList();
	}

	class SaveMaterialCollectTask extends BaseAsyncTask<HLMateriaItemEntity, String> {

		public SaveMaterialCollectTask(Context context, Boolean waitLayer) {
			super(context, waitLayer);
		}

		@Override
		protected BaseInputEntity<String> doBack(CommonServiceImpl commonSevice, HLMateriaItemEntity... params) {
			// Saves only the first entity; the print button starts one task per selected item.
			return commonSevice.saveMaterialCollect(params[0]);
		}

		@Override
		protected void OnpostEx(BaseInputEntity<String> result) {
			// Failures show the server message; successes are silent, and neither updates the list
			// or the selection.
			if (!result.getTag().equals("1")) {
				TTDialogUtil.showMyToast(context, result.getMessage());
				return;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.invmaBack:
				this.finish();
				break;
			case R.id.btn_shuaxin:
				shuaxin();
				break;
			case R.id.btn_search:
				// Search restarts paging at page 1 with the current filter but keeps the
				// selection.
				resetValue();
				getItemList();
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	private boolean printMultiItem(String text,Bundle bundle)
	{
		boolean result =false;
		// An empty selection returns false before a job is opened, so no printing dialog or print
		// callback follows.
		if(mapWbcgSel.size()<=0) return result;

		// 1.调用API函数，开始打印任务
		api.startJob(50, 70, 0);//固定
		//--标题
		api.drawText("HELI", 0.0, 1.0, 10.0, 10.0,4.0);
		api.drawText("物品三定卡", 11.0, 1.0, 20.0, 10.0,4.0);
		api.drawDashLine(      0, 6, 31, 6, 0.5, new double[]{31},1);

		//-最多4个
		api.drawText("工厂："+mapWbcgSel.get(0).getFactorycode(), 0.0, 7.0, 20.0, 10.0,3.0);
		api.drawText("库位："+mapWbcgSel.get(0).getStocksite(), 17.0, 7.0, 20.0, 10.0,3.0);
		//生成二维码的内容
		String temp3="";
		// A null storage bin prints an empty value and gives the QR code empty content.
		if (mapWbcgSel.get(0).getStockwarehouse()!=null) temp3 = mapWbcgSel.get(0).getStockwarehouse().toString();
		api.drawText("货位："+temp3, 0.0, 11.0, 30.0, 10.0,3.0);
		api.setDrawParam("ERROR_CORRECTION", 3);
		api.draw2DQRCode(      temp3, 33, 1, 13);

		api.drawDashLine(      0, 15, 50, 15, 0.2, new double[]{50},1);
		//第一个
		String tempNo = mapWbcgSel.get(0).getMaterialno().toString();
		api.draw2DQRCode(      tempNo, 0, 16, 12);
		String tmpItemName = mapWbcgSel.get(0).getMaterialname().toString();
		// Names longer than 10 characters are cut to 10 plus an ellipsis; for example, a
		// 14-character name prints as 13 characters.
		if (tmpItemName!=null && tmpItemName.length()>10) tmpItemName=tmpItemName.substring(0,10)+"...";//只显示前10个字符
		api.drawText("名称:"+tmpItemName, 15.0, 16.0, 50.0, 20.0,3.0);
		api.drawText("物料号:"+tempNo, 15.0, 20.0, 50.0, 20.0,3.0);
		String tempMax = String.valueOf(mapWbcgSel.get(0).getMaxval());
		String tempMin = String.valueOf(mapWbcgSel.get(0).getMinval());
		// Quantity prints as min-max; for example, min 5 and max 20 give 5-20.
		api.drawText("数量："+tempMin+"-"+tempMax, 15.0, 24.0, 50.0, 20.0,3.0);
		//--分界线
		api.drawDashLine(      0, 28, 50, 28, 0.2, new double[]{50},1);

		// Slots two to four are drawn only when that many items are selected.
		if (mapWbcgSel.size()>1) {
			//第二个
			String tempNo2 = mapWbcgSel.get(1).getMaterialno().toString();
			String tmpItemName2 = mapWbcgSel.get(1).getMaterialname().toString();
			if (tmpItemName2!=null && tmpItemName2.length()>10) tmpItemName2=tmpItemName2.substring(0,10)+"...";//只显示前10个字符
			api.drawText("名称:"+tmpItemName2, 0.0, 29.0, 30.0, 20.0,3.0);
			api.drawText("物料号:"+tempNo2, 0.0, 33.0, 30.0, 20.0,3.0);
			String tempMax2 = String.valueOf(mapWbcgSel.get(1).getMaxval());
			String tempMin2 = String.valueOf(mapWbcgSel.get(1).getMinval());
			api.drawText("数量："+tempMin2+"-"+tempMax2, 0.0, 37.0, 30.0, 20.0,3.0);
			api.draw2DQRCode(      tempNo2, 33, 29, 12);
			//--分界线
			api.drawDashLine(      0, 41, 50, 41, 0.2, new double[]{50},1);
		}

		if (mapWbcgSel.size()>2) {
			//第三个
			String tempNo3 = mapWbcgSel.get(2).getMaterialno().toString();
			api.draw2DQRCode(      tempNo3, 0.0, 42.0, 12);
			String tmpItemName3 = mapWbcgSel.get(2).getMaterialname().toString();
			if (tmpItemName3!=null && tmpItemName3.length()>10) tmpItemName3=tmpItemName3.substring(0,10)+"...";//只显示前10个字符
			api.drawText("名称:"+tmpItemName3, 15.0, 42.0, 50.0, 20.0,3.0);
			api.drawText("物料号:"+tempNo3, 15.0, 46.0, 50.0, 20.0,3.0);
			String tempMax3 = String.valueOf(mapWbcgSel.get(2).getMaxval());
			String tempMin3 = String.valueOf(mapWbcgSel.get(2).getMinval());
			api.drawText("数量："+tempMin3+"-"+tempMax3, 15.0, 50.0, 50.0, 20.0,3.0);
			//--分界线
			api.drawDashLine(      0, 55, 50, 55, 0.2, new double[]{50},1);
		}

		if (mapWbcgSel.size()>3) {
			//第四个
			String tempNo4 = mapWbcgSel.get(3).getMaterialno().toString();

			String tmpItemName4 = mapWbcgSel.get(3).getMaterialname().toString();
			if (tmpItemName4!=null && tmpItemName4.length()>10) tmpItemName4=tmpItemName4.substring(0,10)+"...";//只显示前10个字符
			api.drawText("名称:"+tmpItemName4, 0.0, 56.0, 30.0, 20.0,3.0);
			api.drawText("物料号:"+tempNo4, 0.0, 60.0, 30.0, 20.0,3.0);
			String tempMax4 = String.valueOf(mapWbcgSel.get(3).getMaxval());
			String tempMin4 = String.valueOf(mapWbcgSel.get(3).getMinval());
			api.drawText("数量："+tempMin4+"-"+tempMax4, 0.0, 64.0, 30.0, 20.0,3.0);
			api.draw2DQRCode(      tempNo4, 34, 56, 12);
		}

		// 2.调用API函数，提交打印页
		result = api.commitJob();
		return result;
	}

}
