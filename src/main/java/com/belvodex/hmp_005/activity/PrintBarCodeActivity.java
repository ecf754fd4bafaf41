/*
 * Shows one material item passed in the launching Intent and, on a button press, submits it to the
 * service as a collection record and prints a label with its code, name, collector, time and
 * barcode. Printing goes through an LPAPI instance created in onCreate with mCallback. The
 * callback posts printer state and print results through mHandler to methods that update the
 * connect button text, toasts and one state dialog. initialView reads the last printer address and
 * two default texts from SharedPreferences, and fini writes them back on destroy, so the next
 * launch can reopen the same printer.
 */
package com.belvodex.hmp_005.activity;

import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrovia.lpapi.LPAPI;
import com.syrovia.printer.IDzPrinter;
import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.aynsTask.BaseAsyncTask;
import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.HLMateriaItemEntity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.belvodex.hmp_tools.util.WaitLayer;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTStringUtil;

import java.util.ArrayList;
import java.util.List;

public class PrintBarCodeActivity extends Activity implements View.OnClickListener {
	private ImageView mBackImageView;
	private TextView title_name;
	private ImageView sysSetting;
	private ImageView image_eq;
	private TextView et_input;
	private TextView tv_materialname;
	private TextView tv_supplieraccount;
	private TextView tv_suppliername;
	private TextView tv_deliveryplant;
	private TextView tv_renewcollectperson;
	private TextView tv_renewcollectdate;
	private TextView tv_materialnum;
	private TextView tv_mstockwarehouse;
	/**
	 * Item read from the "item" extra; it is displayed, sent to the save task and printed.
	 */
	private HLMateriaItemEntity hLWGItemEntity;
	private WaitLayer mWaitLayer;
	private Button bt_bar;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		intent.getIntExtra("position", 0);
		// The "item" extra is required: its material number is read two lines below without a null
		// check.
		hLWGItemEntity = (HLMateriaItemEntity) intent.getSerializableExtra("item");
		setContentView(R.layout.activity_print_barcode);
		et_input = (EditText) findViewById(R.id.et_input);
		et_input.setText(hLWGItemEntity.getMaterialno());
		bt_bar= (Button) findViewById(R.id.bt_bar);
		tv_materialname = (TextView) findViewById(R.id.tv_materialname);
		tv_supplieraccount = (TextView) findViewById(R.id.tv_supplieraccount);
		tv_suppliername = (TextView) findViewById(R.id.tv_suppliername);
		tv_deliveryplant = (TextView) findViewById(R.id.tv_deliveryplant);
		tv_renewcollectperson = (TextView) findViewById(R.id.tv_renewcollectperson);
		tv_renewcollectdate = (TextView) findViewById(R.id.tv_renewcollectdate);
		tv_materialnum = (TextView) findViewById(R.id.tv_materialnum);
		tv_mstockwarehouse = (TextView) findViewById(R.id.tv_mstockwarehouse);
		sysSetting = (ImageView) findViewById(R.id.SysSetting);
		sysSetting.setVisibility(View.GONE);
		mBackImageView = (ImageView) findViewById(R.id.title_back);
		mBackImageView.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		image_eq = (ImageView) findViewById(R.id.image_eq);
		mWaitLayer = new WaitLayer(this,true,false);
		title_name.setText("存货采集");
		initEntity(hLWGItemEntity);
		// The save task is started and printing follows at once, so the label prints whether or
		// not the save later succeeds.
		bt_bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//采集
				new SaveMaterialCollectTask(PrintBarCodeActivity.this, true).execute(hLWGItemEntity);			
				//打印条码
				if (isPrinterConnected()) printCode();
			}
		});
		// Must run before the block below: it loads mPrinterAddress from preferences and binds
		// btnConnectDevice, which onPrinterConnecting writes to.
		initialView();
	
		// mCallback and mHandler are field initializers, so they already exist when onCreate runs
		// and can be passed here.
		api = LPAPI.Factory.createInstance(mCallback);
		// Reopens the last saved printer without a dialog; only the button text shows progress
		// until the callback reports Connected or Disconnected.
		if(mPrinterAddress != null){
			if(api.openPrinterByAddress(mPrinterAddress)){
				onPrinterConnecting(mPrinterAddress, false);
			}
		} 
			
		
	}
	
	/**
	 * 打印条码
	 */
	private void printCode() {
		// Uses the same job size and third argument as printText.
		api.startJob(70.0, 50.0, 90);
		api.drawText("物料编码:" + hLWGItemEntity.getMaterialno(),
				1.0, 5.0, 0.0, 40.0, 4.0);
		api.drawText("物料名称:" + hLWGItemEntity.getMaterialname(),
				1.0, 12.0, 0.0, 40.0, 4.0);
		// The collector printed is the logged-in user from the global app object, not the item's
		// stored collect person.
		api.drawText("采集人:" +  GlobleAPP.getInstance_3().getUserinfo().get_user().getRealName(),
				1.0, 19.0, 0.0, 40.0, 4.0);
		api.drawText("采集时间:" +  TTStringUtil.getCurrentDateTime(),
				1.0, 26.0, 0.0, 40.0, 4.0);
		// The text rows step 7 units down (5, 12, 19, 26), each 4 high, so the barcode starts
		// below them at 32 and is 18 high, ending at the label's 50-unit bottom edge.
		api.draw1DBarcode(hLWGItemEntity.getMaterialno(),
				60,
				5.0, 32.0, 50.0, 18.0,
				3.0);
		// The return value is ignored here; success or failure is reported only through
		// onPrintProgress.
		api.commitJob();
	}
	
	/**
	 * Copies the item's fields into the read-only views; the parameter shadows the field of the
	 * same name.
	 */
	private void initEntity(HLMateriaItemEntity hLWGItemEntity) {
		tv_materialname.setText(hLWGItemEntity.getMaterialname());
		tv_supplieraccount.setText(hLWGItemEntity.getSupplieraccount());
		tv_suppliername.setText(hLWGItemEntity.getSuppliername());
		tv_deliveryplant.setText(hLWGItemEntity.getDeliveryplant());
		tv_renewcollectperson.setText(hLWGItemEntity.getRenewcollectperson());
		tv_renewcollectdate.setText(hLWGItemEntity.getRenewcollectdate());
		tv_materialnum.setText(hLWGItemEntity.getMaterialnum());
		tv_mstockwarehouse.setText(hLWGItemEntity.getStockwarehouse());
	
		
	}
	
	// 采集
	class SaveMaterialCollectTask extends BaseAsyncTask<HLMateriaItemEntity, String> {

		public SaveMaterialCollectTask(Context context, Boolean waitLayer) {
			super(context, waitLayer);
		}

		@Override
		protected BaseInputEntity<String> doBack(
				CommonServiceImpl commonService,
				HLMateriaItemEntity... params) {
			// Only the first argument is used; execute is always called with a single item.
			return  commonService.saveMaterialCollect(params[0]);
		}

		@Override
		protected void OnpostEx(BaseInputEntity<String> result) {
			// A tag of "1" counts as success; any other tag shows the result's own message
			// instead.
			if(result.getTag().equals("1")){
				TTDialogUtil.showMyToast(context,"采集成功");
			}else{
				TTDialogUtil.showMyToast(context, result.getMessage());
			}
		}

	}

	/**
	 * Handles only the title back arrow, which is the one view registered with this listener in
	 * onCreate.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}
	
	
	
	
	/**
	 * Rows come from pairedPrinters, which selectPrinterOnClick fills just before the dialog is
	 * built, so positions match the list at that moment.
	 */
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
			if(convertView == null){
				// Inflates only when there is no recycled row; the views are looked up again for
				// every row.
				convertView = LayoutInflater.from(PrintBarCodeActivity.this).inflate(R.layout.printer_item, null);				
			}
			
			tv_name = (TextView)convertView.findViewById(R.id.tv_device_name);
			tv_mac = (TextView)convertView.findViewById(R.id.tv_macaddress);
			
			// If the list is shorter than the position, the row is returned unchanged.
			if(pairedPrinters != null && pairedPrinters.size() > position){
				IDzPrinter.PrinterAddress pa = pairedPrinters.get(position);
				tv_name.setText(pa.shownName);
				tv_mac.setText(pa.macAddress);
			}
			return convertView;
		}

	}
	
	/**
	 * which is the tapped row index and equals the index into pairedPrinters used by the adapter.
	 */
	private class DeviceListItemClicker implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			IDzPrinter.PrinterAddress pa = pairedPrinters.get(which);
			if(pa == null){
				onPrinterDisconnected();
			} else {
				// A true return only means the attempt started. The dialog shown here stays up
				// until the callback's Connected or Disconnected handler clears it.
				if(api.openPrinterByAddress(pa)){
					onPrinterConnecting(pa, true);
				} else {
					onPrinterDisconnected();
				}
			}
		}
	}
	
	
	/**
	 * Events are re-posted through mHandler. It was created on the thread that built the activity,
	 * the main thread, so the UI methods run there.
	 */
	private final LPAPI.Callback mCallback = new LPAPI.Callback() {
		@Override
		public void onStateChange(IDzPrinter.PrinterAddress arg0,  
				IDzPrinter.PrinterState arg1) {
			final IDzPrinter.PrinterAddress pa = arg0;
			
			switch (arg1) {
			case Connected:
			case Connected2:
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onPrinterConnected(pa);					
					}});
				break;
			// Connecting needs no action: onPrinterConnecting already updated the UI when the open
			// was requested.
			case Connecting: 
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

		@Override
		public void onPrintProgress(
				IDzPrinter.PrinterAddress arg0, 
				Object arg1, 
				IDzPrinter.PrintProgress arg2, 
				Object arg3) {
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

		@Override
		public void onProgressInfo(
				IDzPrinter.ProgressInfo arg0, 
				Object arg1) {

		}

		@Override
		public void onPrinterDiscovery(
				IDzPrinter.PrinterAddress arg0, 
				IDzPrinter.PrinterInfo arg1) {
		}
		
	};
	
	private final Handler mHandler = new Handler();
	private List<IDzPrinter.PrinterAddress> pairedPrinters = new ArrayList<IDzPrinter.PrinterAddress>();
	private LPAPI api;
	/**
	 * Set from preferences, replaced on every successful connect and saved by fini.
	 */
	private IDzPrinter.PrinterAddress mPrinterAddress = null;
	
	/**
	 * A null or Disconnected state asks the user to connect, and Connecting asks them to wait. Any
	 * other state counts as connected and returns true.
	 */
	private boolean isPrinterConnected(){
		boolean ret = false;
		
		IDzPrinter.PrinterState state = api.getPrinterState();
		if(state == null || state.equals(IDzPrinter.PrinterState.Disconnected)){
			Toast.makeText(this, getResources().getString(R.string.pleaseconnectprinter), Toast.LENGTH_SHORT).show();
		} else if(state.equals(IDzPrinter.PrinterState.Connecting)){
			Toast.makeText(this, getResources().getString(R.string.waitconnectingprinter), Toast.LENGTH_SHORT).show();
		} else {
			ret = true;
		}
		
		return ret;
	}
	
	
	/**
	 * Negative settings are left out, so the printer keeps its own value. Example: with the -1
	 * defaults, getPrintParam(1, 0) returns an empty Bundle, because copies above 1 and a non-zero
	 * direction are also the only values added.
	 */
	private Bundle getPrintParam(int Copy, int Oriention){
		Bundle printParam = new Bundle();
		if(printDensity >= 0){
			printParam.putInt("PRINT_DENSITY", printDensity);
		}
		if(printSpeed >= 0){
			printParam.putInt("PRINT_SPEED", printSpeed);
		}
		if(gapType >= 0){
			printParam.putInt("GAP_TYPE", gapType);
		}
		if(Oriention != 0){
			printParam.putInt("PRINT_DIRECTION", Oriention);
		}
		if(Copy > 1){
			printParam.putInt("PRINT_COPIES", Copy);
		}
		
		return printParam;
	}
	
	/**
	 * Draws one fixed text on a 70 by 50 job and returns commitJob's result, which printItemCard
	 * uses to choose between the start dialog and the failure toast.
	 */
	private boolean printText(String text, Bundle bundle){
		api.startJob(70.0, 50.0, 90);
		api.drawText("HELI",  
						2.0,  3.0, 40.0, 40.0, 6.0);
		
		return api.commitJob(); 
	}
	
	/**
	 * Releases the printer through quit, then persists the printer and texts.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		api.quit();
		fini();
	}
	
	
	
	
	private Button btnConnectDevice = null;
	private EditText et1 = null;
	private String defaultText1 = "", defaultText2 = "";
	
	
	/**
	 * -1 means "not set"; see getPrintParam.
	 */
	private int printDensity = -1, printSpeed = -1, gapType = -1;
	

	
	/**
	 * Keys shared by initialView for reading and fini for writing, in the preferences file named
	 * after the app.
	 */
	private static final String KeyLastPrinterMac = "LastPrinterMac";
	private static final String KeyLastPrinterName = "LastPrinterName";
	private static final String KeyLastPrinterType = "LastPrinterType";
	private static final String KeyDefaultText1 = "DefaultText1";
	private static final String KeyDefaultText2 = "DefaultText2";

	private void initialView(){
		
		btnConnectDevice = (Button)findViewById(R.id.btn_printer);

		SharedPreferences ref = getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
		String printerMac = ref.getString(KeyLastPrinterMac, null);
		String printerName = ref.getString(KeyLastPrinterName, null);
		String printerType = ref.getString(KeyLastPrinterType, null);
		IDzPrinter.AddressType addrType = null;
		// The type is stored as the enum constant's name by fini; a stored name that matches no
		// constant makes Enum.valueOf throw IllegalArgumentException.
		if(!TextUtils.isEmpty(printerType)){
			addrType = Enum.valueOf(IDzPrinter.AddressType.class, printerType);
		}
		// All three parts are needed to rebuild the address; otherwise it stays null and onCreate
		// skips the automatic reconnect.
		if(printerMac != null && printerName != null && addrType != null){
			mPrinterAddress = new IDzPrinter.PrinterAddress(printerName, printerMac, addrType);
		} else {
			mPrinterAddress = null;
		}
		// Falls back to string resources when nothing was saved yet.
		defaultText1 = ref.getString(KeyDefaultText1, getResources().getString(R.string.defaulttextone));
		defaultText2 = ref.getString(KeyDefaultText2, getResources().getString(R.string.defaulttexttwo));
	}
	
	/**
	 * Printer keys are written only when an address exists, so a previously saved printer is kept
	 * if none was set this session. commit writes synchronously.
	 */
	private void fini(){
		SharedPreferences ref = getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = ref.edit();
		if(mPrinterAddress != null){
			ed.putString(KeyLastPrinterMac, mPrinterAddress.macAddress);
			ed.putString(KeyLastPrinterName, mPrinterAddress.shownName);
			ed.putString(KeyLastPrinterType, mPrinterAddress.addressType.toString());
		}
		if(defaultText1 != null){
			ed.putString(KeyDefaultText1, defaultText1);
		}
		if(defaultText2 != null){
			ed.putString(KeyDefaultText2, defaultText2);
		}
		ed.commit();
	}
	
	/**
	 * Checks that Bluetooth exists and is enabled before listing printers, and shows a toast for
	 * either failure.
	 */
	public void selectPrinterOnClick(View v){
		BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
		
		if(ba == null){
			Toast.makeText(this, getResources().getString(R.string.unsupportedbluetooth), Toast.LENGTH_SHORT).show();
		} else if(!ba.isEnabled()){
			Toast.makeText(this, getResources().getString(R.string.unenablebluetooth), Toast.LENGTH_SHORT).show();
		} else {		
			// Replaces the list the adapter and click handler index into.
			pairedPrinters = api.getAllPrinterAddresses(null);
			
			new AlertDialog.Builder(this)
				.setTitle(R.string.selectbondeddevice)
				.setAdapter(new DeviceListAdapter(),new DeviceListItemClicker())
				.show();
		}
	}
	
	public void printTextOnClick(View v){
	}
	
	/**
	 * Prints only when connected. When the job commits, the printing dialog appears, and
	 * onPrintSuccess or onPrintFailed later clears it from the callback.
	 */
	public void printItemCard(){
		if(isPrinterConnected()){
			Bundle printParam = getPrintParam(1, 0);
			if(printText("", printParam)){
				onPrintStart();
			} else {
				onPrintFailed();
			}
		}
	}
	
	private AlertDialog stateAlertDialog = null;

	
	/**
	 * Falls back to the MAC address when the shown name is empty. For example, a printer named P1
	 * gives the connecting text, then "[P1]", then the printer text.
	 */
	private void onPrinterConnecting(IDzPrinter.PrinterAddress pa, boolean showDialog){
		String txt = pa.shownName;
		if(TextUtils.isEmpty(txt)){
			txt = pa.macAddress;
		}
		txt = getResources().getString(R.string.nowisconnectingprinter) + '[' + txt + ']';
		txt += getResources().getString(R.string.printer);
		
		if(showDialog){
			showStateAlertDialog(txt);
		}
		btnConnectDevice.setText(txt);
	}
	
	/**
	 * Clears any connecting dialog, stores the address for fini and shows the device name and
	 * address from the live connection on the button.
	 */
	private void onPrinterConnected(IDzPrinter.PrinterAddress pa){
		clearAlertDialog();

		Toast.makeText(this, getResources().getString(R.string.connectprintersuccess), Toast.LENGTH_SHORT).show();

		mPrinterAddress = pa;
		String txt = getResources().getString(R.string.printer) + getResources().getString(R.string.chinesecolon);
		txt += api.getPrinterInfo().deviceName + "\n";
		txt += api.getPrinterInfo().deviceAddress;
		btnConnectDevice.setText(txt);
	}
	
	/**
	 * Used both for a lost connection and for a failed open, so both show the same failure toast
	 * and blank the button.
	 */
	private void onPrinterDisconnected(){
		clearAlertDialog();
		
		Toast.makeText(this, getResources().getString(R.string.connectprinterfailed), Toast.LENGTH_SHORT).show();

		btnConnectDevice.setText("");
	}
	
	private void onPrintStart(){
		showStateAlertDialog(R.string.nowisprinting);
	}
	
	private void onPrintSuccess(){
		clearAlertDialog();

		Toast.makeText(this, getResources().getString(R.string.printsuccess), Toast.LENGTH_SHORT).show();
	}
	
	private void onPrintFailed(){
		clearAlertDialog();

		Toast.makeText(this, getResources().getString(R.string.printfailed), Toast.LENGTH_SHORT).show();
	}
	
	private void showStateAlertDialog(int rId){
		showStateAlertDialog(getResources().getString(rId));
	}
	
	/**
	 * Retitles a dialog that is already showing instead of opening another, so at most one state
	 * dialog is visible. It cannot be cancelled by the user.
	 */
	private void showStateAlertDialog(String title){
		if(stateAlertDialog != null && stateAlertDialog.isShowing()){
			stateAlertDialog.setTitle(title);
		} else {
			stateAlertDialog = new AlertDialog.Builder(this).setCancelable(false).setTitle(title).show();			
		}
	}
	
	/**
	 * The field is always nulled, so the next show builds a fresh dialog.
	 */
	private void clearAlertDialog(){
		if(stateAlertDialog != null && stateAlertDialog.isShowing()){
			stateAlertDialog.dismiss();			
		}
		stateAlertDialog = null;
	}

	/**
	 * Builds a titled input row from setvalue_item, keeps its field in et1 and puts the cursor at
	 * the end of the prefilled value; null becomes an empty string.
	 */
	private View initView(int resId, String value1){
		View content = View.inflate(this, R.layout.setvalue_item, null);
		
		TextView tv_title1 = (TextView)content.findViewById(R.id.tv_title1);
		tv_title1.setText(resId);
		
		et1 = (EditText)content.findViewById(R.id.et_value1);
		et1.setText(value1 == null ? "" : value1);
		et1.setSelection(et1.getText().toString().length()); 
	
		return content;
	}
}
