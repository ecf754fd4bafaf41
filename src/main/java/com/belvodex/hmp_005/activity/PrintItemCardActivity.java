/*
 * Shows one material item passed in the launching intent, lets the user edit its minimum and
 * maximum stock values, and saves them to the server through a background task. It can also print
 * an item card on a Bluetooth label printer through LPAPI. Printer events arrive on the LPAPI
 * callback and are posted to the main-thread Handler, which drives a single status dialog and the
 * connect button text. The last connected printer is read from SharedPreferences at creation,
 * reopened automatically, and written back on destroy. Save-and-print runs the save, then a
 * readiness check, then builds and commits the job; the print outcome comes back later through the
 * callback. A photo dialog lists PNG files from a storage folder and deletes them on long press.
 */
package com.belvodex.hmp_005.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrovia.lpapi.LPAPI;
import com.syrovia.lpapi.LPAPI.Callback;
import com.syrovia.printer.IDzPrinter.AddressType;
import com.syrovia.printer.IDzPrinter.PrintProgress;
import com.syrovia.printer.IDzPrinter.PrinterAddress;
import com.syrovia.printer.IDzPrinter.PrinterInfo;
import com.syrovia.printer.IDzPrinter.PrinterState;
import com.syrovia.printer.IDzPrinter.ProgressInfo;
import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.aynsTask.BaseAsyncTask;
import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_005.util.OkhttpHelper;
import com.belvodex.hmp_005.util.ZipUtil;
import com.belvodex.hmp_005.vo.entity.HLMateriaItemEntity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.belvodex.hmp_tools.util.WaitLayer;
import com.squareup.picasso.Picasso;
import com.tt.android.http.TTHttpBaseHelper;
import com.tt.android.http.TTHttpPostCommand;
import com.tt.android.http.TTHttpRequest;
import com.tt.android.http.TTRequestCallBack;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrintItemCardActivity extends Activity implements OnClickListener {

	/**
	 * SharedPreferences keys, in the file named after app_name, for the last printer's MAC, shown
	 * name and AddressType constant name; initialView reads them and fini writes them.
	 */
	private static final String KeyLastPrinterMac = "LastPrinterMac";
	private static final String KeyLastPrinterName = "LastPrinterName";
	private static final String KeyLastPrinterType = "LastPrinterType";

	/**
	 * Keys for two default text values that round-trip through preferences in initialView and
	 * fini.
	 */
	private static final String KeyDefaultText1 = "DefaultText1";
	private static final String KeyDefaultText2 = "DefaultText2";

	/**
	 * Created in onCreate after the saved printer address is restored; onDestroy calls quit on it.
	 */
	private LPAPI api;

	// 当连接打印机的状态发生变化时被调用
	private final Callback mCallback = new Callback() {

		// Library events are posted to mHandler so every UI change runs on the main thread, where
		// the activity and its Handler were created. Connected and Connected2 both count as
		// connected. Connecting is ignored here because onPrinterConnecting already updates the UI
		// when a connection is opened.
		@Override
		public void onStateChange(PrinterAddress address, PrinterState state) {
			final PrinterAddress printer = address;
			switch (state) {

			case Connected:
			case Connected2:

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onPrinterConnected(printer);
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
			case Connecting:
			default:
				break;
			}
		}

		// 当发现新打印机时被调用，并给出打印机的地址和信息
		@Override
		public void onPrinterDiscovery(PrinterAddress address, PrinterInfo info) {

		}

		// Only the final outcomes Success and Failed are handled; both close the printing dialog
		// through onPrintSuccess or onPrintFailed, and other progress values are ignored.
		@Override
		public void onPrintProgress(PrinterAddress address, Object bitmapData, PrintProgress progress, Object addiInfo) {
			switch (progress) {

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
		public void onProgressInfo(ProgressInfo arg0, Object arg1) {

		}
	};

	/**
	 * Filled by selectPrinterOnClick; DeviceListAdapter and DeviceListItemClicker both index it by
	 * the dialog row position.
	 */
	private List<PrinterAddress> pairedPrinters = new ArrayList<>();
	/**
	 * Printer to reconnect and to persist: restored from preferences in initialView, replaced on
	 * each successful connection, saved in fini.
	 */
	private PrinterAddress mPrinterAddress = null;
	/**
	 * The single status dialog; showStateAlertDialog retitles it while it shows, and
	 * clearAlertDialog dismisses it and resets it to null.
	 */
	private AlertDialog stateAlertDialog = null;
	private final Handler mHandler = new Handler();

	private EditText et1 = null;
	private Button btnConnectDevice = null;

	/**
	 * A negative value means getPrintParam leaves that setting out of the print Bundle.
	 */
	private int printDensity = -1;
	private int printSpeed = -1;
	private int gapType = -1;

	private String defaultText1 = "";
	private String defaultText2 = "";

	private HLMateriaItemEntity hLWGItemEntity;
	private TextView et_input;
	private ImageView mBackImageView;
	private TextView title_name;
	private TextView tv_materialname;
	private TextView tv_suppliername;
	private TextView tv_deliveryplant;
	private TextView tv_renewcollectperson;
	private TextView tv_renewcollectdate;
	private TextView tv_materialnum;
	private Button bt_bar;
	private Button btn_save;

	private ImageView sysSetting;

	private EditText tv_minval;
	private EditText tv_maxval;
	private WaitLayer mWaitLayer;

	private ImageView iv_photo;
	private Dialog photoDialog;
	private RecyclerView recy_photo;

	private PhotoAdapter photoAdapter;
	/**
	 * Same list instance as the adapter's fileList, so initLists and deletions in the adapter
	 * change what the adapter shows.
	 */
	private List<File> lists;
	private ImageView img_camera;
	private static final int REQUEST_CODE_CHOOSEPIC = 0;
	private static final int REQUEST_CODE_TAKEEPIC = 1;

	private ImageView image_eq;
	private TextView tv_supplieraccount;
	private TextView tv_mstockwarehouse;
	/**
	 * Photo folder chosen by createDir; initLists, PostZipFile and saveBitmapToSDCard build their
	 * file paths from it.
	 */
	private String Path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The item must be present as a serializable extra, because the screen reads its fields
		// immediately.
		Intent intent = getIntent();
		intent.getIntExtra("position", 0);
		hLWGItemEntity = (HLMateriaItemEntity) intent.getSerializableExtra("item");
		setContentView(R.layout.activity_print_itemcard);

		et_input = (EditText) findViewById(R.id.et_input);
		et_input.setText(hLWGItemEntity.getMaterialno());
		bt_bar = (Button) findViewById(R.id.bt_bar);

		tv_materialname = (TextView) findViewById(R.id.tv_materialname);
		tv_supplieraccount = (TextView) findViewById(R.id.tv_supplieraccount);
		tv_suppliername = (TextView) findViewById(R.id.tv_suppliername);
		tv_deliveryplant = (TextView) findViewById(R.id.tv_deliveryplant);
		tv_renewcollectperson = (TextView) findViewById(R.id.tv_renewcollectperson);
		tv_renewcollectdate = (TextView) findViewById(R.id.tv_renewcollectdate);
		tv_materialnum = (TextView) findViewById(R.id.tv_materialnum);
		tv_mstockwarehouse = (TextView) findViewById(R.id.tv_mstockwarehouse);

		sysSetting = (ImageView) findViewById(R.id.SysSetting);
		sysSetting.setBackgroundResource(R.drawable.bg_save_shape);
		sysSetting.setVisibility(View.VISIBLE);
		sysSetting.setOnClickListener(this);

		mBackImageView = (ImageView) findViewById(R.id.title_back); // 标题栏返回按钮
		mBackImageView.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		mWaitLayer = new WaitLayer(this, true, false);

		tv_minval = (EditText) findViewById(R.id.tv_minval);
		tv_maxval = (EditText) findViewById(R.id.tv_maxval);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		title_name.setText("存货采集");
		// 控件始化
		initEntity(hLWGItemEntity);
		// initialView has to run before the LPAPI check below. It restores mPrinterAddress and
		// finds the connect button that onPrinterConnecting writes to.
		this.initialView();

		// 创建LPAPI操作对象实例
		api = LPAPI.Factory.createInstance(mCallback);
		// Reconnects to the remembered printer without a status dialog; only the button text shows
		// the connecting state, and the result arrives through mCallback.
		if (mPrinterAddress != null) {
			// 根据打印机地址连接打印机
			if (api.openPrinterByAddress(mPrinterAddress)) {
				onPrinterConnecting(mPrinterAddress, false);
			}
		}
	}

	/**
	 * Min and max go into the editable fields, where both the save path and the print path read
	 * them back.
	 */
	private void initEntity(HLMateriaItemEntity item) {
		tv_materialname.setText(item.getMaterialname());
		tv_supplieraccount.setText(item.getSupplieraccount());
		tv_suppliername.setText(item.getSuppliername());
		tv_deliveryplant.setText(item.getDeliveryplant());
		tv_renewcollectperson.setText(item.getRenewcollectperson());
		tv_renewcollectdate.setText(item.getRenewcollectdate());
		tv_materialnum.setText(item.getMaterialnum());
		tv_mstockwarehouse.setText(item.getStockwarehouse()); 
		tv_minval.setText(String.valueOf(item.getMinval()));
		tv_maxval.setText(String.valueOf(item.getMaxval()));

	}

	/**
	 * 创建图片储存的文件夹
	 */
	private void createDir() {
		// When external storage is mounted the folder is HMP_005 under its root; otherwise it sits
		// under the app's external cache directory. mkdirs also creates any missing parent
		// folders.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "HMP_005";
		} else {
			Path = this.getExternalCacheDir() + File.separator + "HMP_005";
		}
		Log.i("TT", "path = " + Path);
		File path = new File(Path);
		if (!path.exists()) {
			path.mkdirs();
		}
	}

	/**
	 * The save button and the title bar setting icon both save without printing; printing goes
	 * through printTextOnClick instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photo:
			showPhoto();
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.btn_save:
		case R.id.SysSetting:// 保存按钮
			try {
				// Max is parsed and stored before min. If only min is not a number, the entity
				// keeps the new max while the toast shows and no save is sent.
				hLWGItemEntity.setMaxval(Double.parseDouble(tv_maxval.getText().toString()));
				hLWGItemEntity.setMinval(Double.parseDouble(tv_minval.getText().toString()));
			} catch (NumberFormatException e) {
				TTDialogUtil.showMyToast(PrintItemCardActivity.this, "请输入数字!");
				break;
			}
			// Runs the plain save task, whose result shows a toast and never prints.
			new SaveMaterialCollectTask2(PrintItemCardActivity.this, true).execute(hLWGItemEntity);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a fresh dialog and list on each call. On a 1080 by 1920 display the dialog is sized
	 * 810 by 960: three quarters of the width and half the height.
	 */
	private void showPhoto() {
		photoDialog = new Dialog(this);
		View view = getLayoutInflater().inflate(R.layout.dialog_photo, null);
		photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		photoDialog.setContentView(view);
		// 设置宽度
		Window window = photoDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Point point = new Point();
		Display display = getWindowManager().getDefaultDisplay();
		display.getSize(point);
		lp.width = (int) (point.x * 0.75);
		lp.height = (int) (point.y * 0.5);
		window.setAttributes(lp);

		recy_photo = (RecyclerView) view.findViewById(R.id.recy_photo);
		recy_photo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		lists = new ArrayList<>();
		photoAdapter = new PhotoAdapter(PrintItemCardActivity.this, lists);
		recy_photo.setAdapter(photoAdapter);
		initLists();
		photoDialog.show();

	}

	/**
	 * Keeps only files whose text after the last dot equals .png, ignoring case. For example,
	 * photo.PNG is listed, while a name with no dot is skipped.
	 */
	private void initLists() {
		lists.clear();
		File file = new File(Path);
		File[] files = file.listFiles();
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				int position = f.getPath().lastIndexOf(".");
				if (position > 0) {
					String photoHead = f.getPath().substring(position);
					if (photoHead.toLowerCase().equals(".png")) {
						lists.add(f);
					}
				}
			}
		}
		photoAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows each file as an image loaded by Picasso and offers deletion on long press.
	 */
	private class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
		private Context context;
		private List<File> fileList;

		public PhotoAdapter(Context context, List<File> fileList) {
			this.context = context;
			this.fileList = fileList;
		}

		@Override
		public int getItemCount() {
			return fileList.size();
		}

		@Override
		public void onBindViewHolder(PhotoViewHolder holder, final int position) {
			Picasso.with(context).load(fileList.get(position)).into(holder.iView);
			// 给RecycleView 中Item项增加长按删除事件
			holder.itemView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// On confirm, the file is deleted from storage and removed from the shared
					// list, the view is refreshed, and the dialog closes once no photos remain.
					new AlertDialog.Builder(context).setTitle("是否删除？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									fileList.get(position).delete();
									fileList.remove(lists.get(position));
									photoAdapter.notifyDataSetChanged();
									if (fileList.size() <= 0 || fileList == null) {
										photoDialog.dismiss();
									}
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							}).show();

					return false;
				}
			});
		}

		@Override
		public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false));
		}
	}

	private class PhotoViewHolder extends RecyclerView.ViewHolder {
		ImageView iView;

		public PhotoViewHolder(View itemView) {
			super(itemView);
			iView = (ImageView) itemView.findViewById(R.id.iv_photo);
		}
	}

	/**
	 * Saves and then prints. On a tag of "1" the card is sent to the printer and the success toast
	 * shows at once, before the print result comes back through the callback; any other tag shows
	 * the server message.
	 */
	class SaveMaterialCollectTask extends BaseAsyncTask<HLMateriaItemEntity, String> {
		public SaveMaterialCollectTask(Context context, Boolean waitLayer) {
			super(context, waitLayer);
		}

		/**
		 * Runs in the background through BaseAsyncTask and sends only the first entity given to
		 * execute.
		 */
		@Override
		protected BaseInputEntity<String> doBack(CommonServiceImpl service, HLMateriaItemEntity... params) {
			BaseInputEntity<String> result = service.saveMaterialCollect(params[0]);
			return result;
		}

		@Override
		protected void OnpostEx(BaseInputEntity<String> result) {
			if (result.getTag().equals("1")) {
				///////////////// 打印相关////////////////////////////////////
				printItemCard();
				TTDialogUtil.showMyToast(context, "采集成功");
			} else {
				TTDialogUtil.showMyToast(context, result.getMessage());
			}
		}
	}

	/**
	 * Sends the same save request as SaveMaterialCollectTask, but a tag of "1" only shows a saved
	 * toast without printing.
	 */
	class SaveMaterialCollectTask2 extends BaseAsyncTask<HLMateriaItemEntity, String> {
		public SaveMaterialCollectTask2(Context context, Boolean waitLayer) {
			super(context, waitLayer);
		}

		@Override
		protected BaseInputEntity<String> doBack(CommonServiceImpl service, HLMateriaItemEntity... params) {
			BaseInputEntity<String> result = service.saveMaterialCollect(params[0]);
			return result;
		}

		@Override
		protected void OnpostEx(BaseInputEntity<String> result) {
			if (result.getTag().equals("1")) {
				TTDialogUtil.showMyToast(context, "保存成功");
			} else {
				TTDialogUtil.showMyToast(context, result.getMessage());
			}
		}
	}

	/**
	 * Zips the photo folder into str.zip inside that folder and posts it as a file part keyed by
	 * str to the PostZipFile endpoint, with itemcode=str in the URL. The wait layer is closed on
	 * upload success or failure, on an empty folder and on an exception; when the folder does not
	 * exist nothing happens.
	 */
	private void PostZipFile(String str) {
		try {
			File dir = new File(Path);
			if (dir.exists() && dir.isDirectory()) {
				// 判断是否有图片
				if (dir.list().length > 0) {
					final File f = new File(Path + File.separator + str + ".zip");
					// 压缩文件
					ZipUtil.fileToZip(this, Path, str, "");
					String url = OkhttpHelper.getOkhttpHelper(PrintItemCardActivity.this).createURL("HMP_005/api/PostZipFile",
							"itemcode=" + str);
					TTHttpBaseHelper baseHelper = TTHttpBaseHelper.getInstance();
					TTHttpPostCommand command = TTHttpPostCommand.getInstance(PrintItemCardActivity.this);
					baseHelper.setTTHttpPostCommand(command);
					TTHttpRequest req = TTHttpRequest.getInstance(1);
					req.setUrl(url);
					TTLogUtil.i("url ： " + url);
					TTLogUtil.i("开始提交 ： " + f.getName());
					// 将压缩文件通过post请求提交到服务器
					Map<String, File> file = new HashMap<>();
					file.put(str, f);
					req.setParam_file(file);
					TTRequestCallBack<String> callBack = new TTRequestCallBack<String>() {
						@Override
						public void onReqSuccess(String result) {
							TTLogUtil.i(result);
							mWaitLayer.close();
							TTDialogUtil.showMyToast(PrintItemCardActivity.this, "提交成功");
						}

						@Override
						public void onReqFailed(String errorMsg) {
							TTLogUtil.i(errorMsg);
							mWaitLayer.close();
							TTDialogUtil.showMyToast(PrintItemCardActivity.this, "上传失败");
							f.delete();
						}
					};
					baseHelper.doHttpPost(req, callBack);

				} else {
					// An empty folder skips zipping and uploading and reports success directly.
					mWaitLayer.close();
					TTDialogUtil.showMyToast(PrintItemCardActivity.this, "提交成功");
				}
			}
		} catch (Exception e) {
			mWaitLayer.close();
			TTDialogUtil.showMyToast(PrintItemCardActivity.this, "上传失败");
			e.printStackTrace();
		}
	}

	/**
	 * Writes the bitmap as a PNG named after the material number in the input field into Path,
	 * replacing any file of that name. Errors are only logged, and the stream is closed in
	 * finally.
	 */
	public void saveBitmapToSDCard(Bitmap bitmap) {
		File file = new File(Path + File.separator + et_input.getText().toString() + ".png");
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
			bos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 保存成功后被调用，打印物品三定卡
	 */
	public void printItemCard() {
		// When the printer is not ready, only a toast shows. Otherwise one copy is printed in the
		// default direction, and a failed submit is reported the same way as a failed print.
		if (isPrinterConnected()) {
			Bundle param = getPrintParam(1, 0);

			// 准备打印数据，并向打印机提交打印请求，返回true表示成功发起。
			// 打印结果通过onPrintProgress回调给出，Success表示打印成功，Failed表示打印失败。
			if (printText("", param)) {
				// 打印开始
				onPrintStart();
			} else {
				// 发起打印过程失败
				onPrintFailed();
			}
		}
	}

	/**
	 * 获取打印参数
	 */
	private Bundle getPrintParam(int copies, int printDirection) {
		// Only values that differ from their defaults are added. For getPrintParam(1, 0) with all
		// three settings at -1, the Bundle comes back empty.
		Bundle param = new Bundle();
		if (printDensity >= 0)
			param.putInt("PRINT_DENSITY", printDensity);
		if (printSpeed >= 0)
			param.putInt("PRINT_SPEED", printSpeed);
		if (gapType >= 0)
			param.putInt("GAP_TYPE", gapType);
		if (printDirection != 0)
			param.putInt("PRINT_DIRECTION", printDirection);
		if (copies > 1)
			param.putInt("PRINT_COPIES", copies);
		return param;
	}

	/**
	 * 打印文字
	 */
	private boolean printText(String value, Bundle param) {
		// 创建一个标签绘制任务
		api.startJob(70, 50, 90);
		// 绘制各对象到标签纸
		api.drawText("HELI", 2, 3, 40, 40, 6);
		api.drawText("物品三定卡", 28, 3, 40, 40, 6);
		api.drawDashLine(0, 10, 70, 10, 0.5, new double[] { 70 }, 1); // 绘制虚线
		// Long names are cut: a 25-character name becomes its first 18 characters plus ..., 21 in
		// all, before the 名称 prefix is added.
		String tmpItemName = tv_materialname.getText().toString();
		if (tmpItemName != null && tmpItemName.length() > 18) {
			tmpItemName = tmpItemName.substring(0, 18) + "...";
		}
		api.drawText("名称:" + tmpItemName, 1, 12, 70, 40, 4);
		String tempNo = et_input.getText().toString();
		api.drawText("物料号:" + tempNo, 1, 18, 70, 40, 4);
		api.setDrawParam("ERROR_CORRECTION", 3);

		// The first QR code encodes the material number; the second one, drawn further right,
		// encodes the 货位 text.
		api.draw2DQRCode(tempNo, 1, 25, 25);
		// Parsing and adding 0 turns the field text into a double string, so 5 prints as 5.0 and
		// 2.50 as 2.5. A non-numeric field throws here; printTextOnClick parses the same fields
		// before saving.
		String tempMax = String.valueOf((Double.parseDouble(tv_maxval.getText().toString()) + 0));
		String tempMin = String.valueOf((Double.parseDouble(tv_minval.getText().toString()) + 0));
		api.drawText("最大量：" + tempMax, 28, 25, 40, 40, 3);
		api.drawText("最小量：" + tempMin, 50, 25, 40, 40, 3);
		// Factory and storage site come from the entity, not from the screen.
		api.drawText("工厂：" + hLWGItemEntity.getFactorycode(), 28, 32, 40, 40, 3);
		api.drawText("库位：" + hLWGItemEntity.getStocksite(), 28, 39, 40, 40, 3);
		String temp3 = tv_mstockwarehouse.getText().toString();
		api.drawText("货位：" + temp3, 28, 46, 40, 40, 3);
		api.draw2DQRCode(temp3, 53, 31, 14);

		// 结束并提交打印
		return api.commitJob();
	}

	/**
	 * 如果打印机未连接，则弹出提示信息
	 */
	private boolean isPrinterConnected() {
		// 获取打印机状态
		PrinterState state = api.getPrinterState();
		// 如果未连接成功，则直接返回
		if (state == null || state.equals(PrinterState.Disconnected)) {
			// 弹出提示信息，提醒用户选择要连接的打印机
			Toast.makeText(this, getResources().getString(R.string.pleaseconnectprinter), Toast.LENGTH_SHORT).show();
			return false;
		}
		// 判断是否打印机正处于正在连接状态
		if (state.equals(PrinterState.Connecting)) {
			// 弹出提示信息，提醒用户等待打印机连接
			Toast.makeText(this, getResources().getString(R.string.waitconnectingprinter), Toast.LENGTH_SHORT).show();
			return false;
		}

		// Any state other than null, Disconnected or Connecting, such as Connected or Connected2,
		// counts as ready.
		return true;
	}

	/*
	 * 初始化界面控件数据
	 */
	private void initialView() {
		btnConnectDevice = (Button) findViewById(R.id.btn_printer);

		SharedPreferences settings = getSharedPreferences(getResources().getString(R.string.app_name),
				Context.MODE_PRIVATE);

		// All three printer keys must be present for an address to be restored; otherwise none is.
		// A stored type name that matches no AddressType constant makes Enum.valueOf throw.
		String mac = settings.getString(KeyLastPrinterMac, null);
		String name = settings.getString(KeyLastPrinterName, null);
		String ptname = settings.getString(KeyLastPrinterType, null);
		AddressType addressType = null;
		if (!TextUtils.isEmpty(ptname)) {
			addressType = Enum.valueOf(AddressType.class, ptname);
		}
		// 恢复上次使用的打印机地址
		if (mac == null || name == null || addressType == null) {
			mPrinterAddress = null;
		} else {
			mPrinterAddress = new PrinterAddress(name, mac, addressType);
		}

		// Missing default texts fall back to string resources.
		defaultText1 = settings.getString(KeyDefaultText1, getResources().getString(R.string.defaulttextone));
		defaultText2 = settings.getString(KeyDefaultText2, getResources().getString(R.string.defaulttexttwo));

	}

	/*
	 * 保存数据
	 */
	private void fini() {
		// The last printer is written only when one is known, so an earlier saved printer survives
		// a session without a connection. commit writes synchronously.
		SharedPreferences settings = getSharedPreferences(getResources().getString(R.string.app_name),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// 保存本次使用的打印机地址
		if (mPrinterAddress != null) {
			editor.putString(KeyLastPrinterMac, mPrinterAddress.macAddress);
			editor.putString(KeyLastPrinterName, mPrinterAddress.shownName);
			editor.putString(KeyLastPrinterType, mPrinterAddress.addressType.toString());
		}

		if (defaultText1 != null) {
			editor.putString(KeyDefaultText1, defaultText1);
		}

		if (defaultText2 != null) {
			editor.putString(KeyDefaultText2, defaultText2);
		}

		editor.commit();
	}

	/**
	 * 显示蓝牙选择对话框
	 */
	public void selectPrinterOnClick(View view) {
		// Checks that a Bluetooth adapter exists and is switched on before listing paired
		// printers; the list is read again each time the dialog opens.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			Toast.makeText(this, getResources().getString(R.string.unsupportedbluetooth), Toast.LENGTH_SHORT).show();
		} else if (!adapter.isEnabled()) {
			// 提示需要先打开蓝牙
			Toast.makeText(this, getResources().getString(R.string.unenablebluetooth), Toast.LENGTH_SHORT).show();
		} else {
			// 调用getAllPrinterAddresses接口获取已配对的蓝牙打印机，参数给null代表获取所有已配对的蓝牙设备
			pairedPrinters = api.getAllPrinterAddresses(null);
			new AlertDialog.Builder(this).setTitle(R.string.selectbondeddevice)
					.setAdapter(new DeviceListAdapter(), new DeviceListItemClicker()).show();
		}
	}

	/**
	 * 点击打印--保存采集数据后打印
	 */

	public void printTextOnClick(View view) {
		// Both values are parsed before either is stored, so bad input leaves the entity
		// untouched. A valid pair is saved and then printed by SaveMaterialCollectTask.
		double min = 0;
		double max = 0;
		try {
			min = Double.parseDouble(tv_minval.getText().toString());
			max = Double.parseDouble(tv_maxval.getText().toString());
		} catch (NumberFormatException e) {
			TTDialogUtil.showMyToast(PrintItemCardActivity.this, "请输入数字!");
			return;
		}
		hLWGItemEntity.setMinval(min);
		hLWGItemEntity.setMaxval(max);
		new SaveMaterialCollectTask(PrintItemCardActivity.this, true).execute(hLWGItemEntity);
	}

	/**
	 * 打印机连接中状态
	 */

	private void onPrinterConnecting(PrinterAddress address, boolean showStateDialog) {

		// Falls back to the MAC address when the shown name is empty, giving text such as the
		// connecting prefix, then [name], then the printer suffix. The dialog is shown only for a
		// printer the user picked.
		String shownName = address.shownName;

		if (TextUtils.isEmpty(shownName)) {
			shownName = address.macAddress;
		}

		String string = getResources().getString(R.string.nowisconnectingprinter) + '[' + shownName + ']';

		string += getResources().getString(R.string.printer);

		if (showStateDialog) {
			showStateAlertDialog(string);
		}

		btnConnectDevice.setText(string);
	}

	/**
	 * 打印机连接成功
	 */

	private void onPrinterConnected(PrinterAddress address) {
		// Stores the address so fini persists it, and puts the device name and device address from
		// the printer info on the connect button.
		clearAlertDialog();
		Toast.makeText(this, getResources().getString(R.string.connectprintersuccess), Toast.LENGTH_SHORT).show();

		mPrinterAddress = address;
		String string = getResources().getString(R.string.printer)
				+ getResources().getString(R.string.chinesecolon);
		string += api.getPrinterInfo().deviceName;
		string += "\n";
		// 通过printerInfo获取打印机的地址
		string += api.getPrinterInfo().deviceAddress;
		btnConnectDevice.setText(string);
	}

	/**
	 * 
	 * @Title: onPrinterDisconnected
	 * @Description: 打印机断开连接
	 */
	private void onPrinterDisconnected() {
		// Used both for a lost connection and for a failed open from the device dialog; it clears
		// the button text.
		clearAlertDialog();
		Toast.makeText(this, getResources().getString(R.string.connectprinterfailed), Toast.LENGTH_SHORT).show();
		btnConnectDevice.setText("");
	}

	/**
	 * 
	 * @Title: onPrintStart
	 * @Description: 打印中
	 */
	private void onPrintStart() {
		// Opens the non-cancelable status dialog, which stays until onPrintSuccess or
		// onPrintFailed clears it.
		showStateAlertDialog(R.string.nowisprinting);
	}

	/**
	 * 
	 * @Title: onPrintSuccess
	 * @Description: 打印成功
	 */
	private void onPrintSuccess() {
		clearAlertDialog();
		Toast.makeText(this, getResources().getString(R.string.printsuccess), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 
	 * @Title: onPrintFailed
	 * @Description: 打印失败
	 */
	private void onPrintFailed() {
		clearAlertDialog();
		Toast.makeText(this, getResources().getString(R.string.printfailed), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 
	 * @Title: showStateAlertDialog
	 * @Description: 提示框
	 */
	private void showStateAlertDialog(int resid) {
		showStateAlertDialog(getResources().getString(resid));
	}

	/**
	 * 
	 * @Title: showStateAlertDialog
	 * @Description: 提示框
	 */
	private void showStateAlertDialog(String string) {
		// Retitles a dialog that is already showing instead of stacking a second one;
		// setCancelable(false) keeps it up until clearAlertDialog.
		if (stateAlertDialog != null && stateAlertDialog.isShowing()) {
			stateAlertDialog.setTitle(string);
		} else {
			stateAlertDialog = new AlertDialog.Builder(this).setCancelable(false).setTitle(string).show();
		}
	}

	/**
	 * 
	 * @Title: clearAlertDialog
	 * @Description: 关闭提示框
	 */
	private void clearAlertDialog() {
		if (stateAlertDialog != null && stateAlertDialog.isShowing()) {
			stateAlertDialog.dismiss();
		}
		// Reset even when the dialog is not showing, so the next call builds a new dialog.
		stateAlertDialog = null;
	}

	/**
	 * 
	 * @Title: initView
	 * @Description: 初始化Dialog
	 */
	private View initView(int item, String defaultText) {
		// Inflates one label-and-field row. et1 points at the field of the last row built, and the
		// cursor is placed after the prefilled text.
		View view = View.inflate(this, R.layout.setvalue_item, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title1);
		tv_title.setText(item);
		et1 = (EditText) view.findViewById(R.id.et_value1);
		et1.setText(defaultText == null ? "" : defaultText);
		et1.setSelection(et1.getText().toString().length());
		return view;
	}

	/**
	 * 
	 * @Title: onDestroy
	 * @Description: 结束时调用释放所有连接，避免不必要的资源消耗
	 */
	@Override
	protected void onDestroy() {
		// fini runs after the API is closed. It reads only fields, so this order does not change
		// what is saved.
		super.onDestroy();

		// 最后关闭API
		api.quit();

		// 保存设置数据
		fini();
	}

	/*
	 * 自定义列表选项适配器
	 */
	private class DeviceListAdapter extends BaseAdapter {

		public DeviceListAdapter() {
			super();
		}

		@Override
		public int getCount() {
			// Reads pairedPrinters directly, so its rows follow that list's current content.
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

		private TextView tv_name = null;
		private TextView tv_mac = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused. tv_name and tv_mac are looked up again for every row, so
			// these fields hold only the last row bound.
			if (convertView == null) {
				convertView = LayoutInflater.from(PrintItemCardActivity.this).inflate(R.layout.printer_item, null);
			}

			tv_name = (TextView) convertView.findViewById(R.id.tv_device_name);
			tv_mac = (TextView) convertView.findViewById(R.id.tv_macaddress);
			// The bounds check leaves a row blank instead of throwing if the list has shrunk.
			if (pairedPrinters != null && pairedPrinters.size() > position) {
				PrinterAddress address = pairedPrinters.get(position);
				tv_name.setText(address.shownName);
				tv_mac.setText(address.macAddress);
			}
			return convertView;
		}
	}

	/*
	 * 设备点击监听器
	 */
	private class DeviceListItemClicker implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// which is the row position, the same index DeviceListAdapter uses. A null entry or a
			// failed open is reported as a disconnect.
			PrinterAddress address = pairedPrinters.get(which);
			// 根据打印机地址连接打印机
			if (address != null && api.openPrinterByAddress(address)) {
				onPrinterConnecting(address, true);
			} else {
				onPrinterDisconnected();
			}
		}
	}
}
