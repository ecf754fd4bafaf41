/*
 * Shows one asset record passed in by the caller, saves it through a background service task, and
 * on a successful save prints an asset label with a QR code on a Bluetooth label printer through
 * LPAPI. onCreate reads the serialized item, fills the text views, restores the last used printer
 * from SharedPreferences, and only then creates the LPAPI instance and tries to reconnect to that
 * printer. Printer connection and print-progress callbacks are posted to a main-thread Handler,
 * and they update a shared state dialog and the connect button text. onDestroy shuts LPAPI down
 * and writes the current printer and default texts back to preferences, so the next launch can
 * reconnect. A separate dialog lists the PNG files in the directory held by Path and deletes one
 * on long press.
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
import com.syrovia.printer.IDzPrinter;
import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.aynsTask.BaseAsyncTask;
import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.HLAssetsItemEntity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.belvodex.hmp_tools.util.WaitLayer;
import com.squareup.picasso.Picasso;
import com.tt.android.util.TTDialogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on the back arrow and the save button itself; the photo case in onClick only
 * fires for views that were given this listener.
 */
public class PrintEquipCardActivity extends Activity implements View.OnClickListener {

    private static final int REQUEST_CODE_CHOOSEPIC = 0;
    private static final int REQUEST_CODE_TAKEEPIC  = 1;

    /**
     * Preference keys for the last connected printer; fini writes all three and initialView
     * rebuilds an address only when all three are present.
     */
    private static final String KeyLastPrinterMac  = "LastPrinterMac";
    private static final String KeyLastPrinterName = "LastPrinterName";
    private static final String KeyLastPrinterType = "LastPrinterType";

    /**
     * Preference keys for two default strings that are loaded in initialView and saved back in
     * fini.
     */
    private static final String KeyDefaultText1 = "DefaultText1";
    private static final String KeyDefaultText2 = "DefaultText2";

    private TextView tv_input;
    private Button bt_bar;
    /* 商品名称 */
    private TextView tv_txt50;
    /* 型号规格 */
    private TextView tv_txa50;
    /* 购买日期 */
    private TextView tv_aktiv;
    /* 所属车间代码 */
    private TextView tv_stort;
    /* 所属车间名称 */
    private TextView tv_raumn;
    /* 所属设备 */
    private TextView tv_invzu;
    /* receive person */
    private TextView tv_renewcollectperson;
    /* receive date */
    private TextView tv_renewcollectdate;
    /* 使用部门 */
    private TextView tv_ktext;
    /* 存货号(编号) */
    private TextView tv_invnr;

    private ImageView image_eq;
    private Dialog photoDialog;
    private RecyclerView recy_photo;
    private PhotoAdapter photoAdapter;
    /**
     * The same list object is handed to PhotoAdapter, so clearing or filling it here changes what
     * the adapter shows after a notify call.
     */
    private List<File> lists;
    /**
     * Directory for the PNG images, set by createDir; initLists reads from it and
     * saveBitmapToSDCard writes into it.
     */
    private String Path;

    private ImageView sysSetting;
    private ImageView mBackImageView;
    private TextView title_name;

    private WaitLayer mWaitLayer;
    private Button btn_save;

    private LPAPI api;

    /**
     * The record shown and printed; it is also the argument sent to the save task.
     */
    private HLAssetsItemEntity hLAssetsItemEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        intent.getIntExtra("position",0);
            // The activity needs the "item" extra: the next lines dereference the entity without a
            // null check.
            hLAssetsItemEntity = (HLAssetsItemEntity) intent.getSerializableExtra("item");
        setContentView(R.layout.activity_print_equipcard);

        tv_input = (TextView) findViewById(R.id.tv_input);
        // The asset number shown here is also the QR code content, the printed asset number and
        // the PNG file name.
        tv_input.setText(hLAssetsItemEntity.getAnln1());

        bt_bar = (Button) findViewById(R.id.bt_bar);

        tv_txt50 = (TextView) findViewById(R.id.tv_txt50);
        tv_txa50 = (TextView) findViewById(R.id.tv_txa50);
        tv_aktiv = (TextView) findViewById(R.id.tv_aktiv);
        tv_stort = (TextView) findViewById(R.id.tv_stort);
        tv_raumn = (TextView) findViewById(R.id.tv_raumn);
        tv_invzu = (TextView) findViewById(R.id.tv_invzu);
        tv_renewcollectperson = (TextView) findViewById(R.id.tv_renewcollectperson);
        tv_renewcollectdate = (TextView) findViewById(R.id.tv_renewcollectdate);
        tv_ktext = (TextView) findViewById(R.id.tv_ktext);
        tv_invnr = (TextView) findViewById(R.id.tv_invnr);
        sysSetting=(ImageView) findViewById(R.id.SysSetting);
        sysSetting.setBackgroundResource(R.drawable.bg_save_shape);
        sysSetting.setVisibility(View.GONE);
        mBackImageView=(ImageView)findViewById(R.id.title_back);
        mBackImageView.setOnClickListener(this);
        title_name=(TextView)findViewById(R.id.title_name);

        // Initial wait layer.
        // 初始化等待圈。
        mWaitLayer = new WaitLayer(this, true, false);

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        title_name.setText("固定资产采集");
        // Fields are filled before initialView and LPAPI creation, so the label has data even if a
        // printer callback arrives early.
        initEntity(hLAssetsItemEntity);

        // Must run before the reconnect check below, because it is what sets mPrinterAddress from
        // preferences.
        initialView();
        // Get the api.
        // 获取 LPAPI 接口。
        api = LPAPI.Factory.createInstance(mCallback);
        // Auto-reconnect on start; the connecting state is shown on the button only, without the
        // blocking dialog used for a manual choice.
        if (mPrinterAddress != null) {
            // If there has last printer.
            // 如果之前打开过打印机。
            if (api.openPrinterByAddress(mPrinterAddress)) {
                onPrinterConnecting(mPrinterAddress, false);
            }
        }

    }

    /**
     * 绑定数据
     * @param hLAssetsItemEntity
     */
    private void initEntity(HLAssetsItemEntity hLAssetsItemEntity) {
        tv_txt50.setText(hLAssetsItemEntity.getTxt50());
        tv_txa50.setText(hLAssetsItemEntity.getTxa50());
        tv_aktiv.setText(hLAssetsItemEntity.getAktiv());
        tv_stort.setText(hLAssetsItemEntity.getStort());
        tv_ktext.setText(hLAssetsItemEntity.getKtext());
        tv_renewcollectperson.setText(hLAssetsItemEntity.getRenewCollectPerson());
        tv_renewcollectdate.setText(hLAssetsItemEntity.getRenewCollectDate());
        tv_invnr.setText(hLAssetsItemEntity.getInvnr());
        tv_raumn.setText(hLAssetsItemEntity.getRaumn());
        tv_invzu.setText(hLAssetsItemEntity.getInvzu());


    }

    /**
     * 设置文件要保存的路径并创建目录
     */
    private void createDir() {

        // Uses the shared external storage root when it is mounted, otherwise the app's external
        // cache directory, each with an "HMP_005" subfolder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "HMP_005";
        } else {
            Path = getExternalCacheDir() + File.separator + "HMP_005";
        }
        Log.i("TT", "path = " + Path);
        File file = new File(Path);
        if (!file.exists()) {
            file.mkdirs();
        }

    }

    /**
     * 设备打印界面的按钮监听事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo: /* 点击查看图片 */
                showPhoto();
                break;
            case R.id.title_back://返回
                finish();
                break;
            case R.id.btn_save://采集并打印
                printTextOnClick(v);
                break;
        }
    }

    /**
     * 显示已保存的图片
     */
    private void showPhoto() {
        photoDialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_photo, null);
        photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);         //隐藏不需要的标题
        photoDialog.setContentView(view);                                  //将布局设置给Dialog
        Window window = photoDialog.getWindow();                  //获取Dialog所在的窗体
        WindowManager.LayoutParams attributes = window.getAttributes();     //获取Dialog当前的参数值
        Point point = new Point();
        Display display = getWindowManager().getDefaultDisplay();         //获取屏幕参数
        display.getSize(point);
        // The dialog takes three quarters of the screen width and half its height; on a 1080 by
        // 1920 screen that is 810 by 960 pixels.
        attributes.width = (int) (point.x * 0.75);                  //获取屏幕宽度，并将3/4屏幕宽度设置为Dialog宽度
        attributes.height = (int) (point.y * 0.5);                   //获取屏幕高度，并将1/2屏幕高度设置为Dialog高度
        window.setAttributes(attributes);
        recy_photo = (RecyclerView) view.findViewById(R.id.recy_photo);
        recy_photo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A fresh list and adapter are built each time the dialog opens, so deletions made in an
        // earlier dialog are not carried over.
        lists = new ArrayList<>();
        photoAdapter = new PhotoAdapter(this, lists);
        recy_photo.setAdapter(photoAdapter);

        initLists();
        photoDialog.show();

    }
    /**
     * 根据保存的路径获取图片文件
     */
    private void initLists() {
        lists.clear();
        File[] files = new File(Path).listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isFile()) {
                // The last dot is searched in the whole path; -1 (no dot) or 0 skips the file,
                // otherwise the suffix runs from that dot to the end.
                int idx = file.getPath().lastIndexOf(".");
                if (idx <= 0) {
                    continue;
                }

                String suffix = file.getPath().substring(idx);

                // The comparison ignores case, so "tag.PNG" is listed as well as "tag.png"; other
                // suffixes and subdirectories are skipped.
                if (suffix.toLowerCase().equals(".png")) {
                    lists.add(file);
                }
            }
        }
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * 保存二维码图片
     *
     * @param bm
     */
    public void saveBitmapToSDCard(Bitmap bm) {

        // One file per asset number, so saving again for the same asset replaces the earlier
        // image.
        File file = new File(Path + File.separator + tv_input.getText().toString() + ".png");

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality value 90 has no effect; write errors are only
            // printed, and the finally block still closes the stream.
            bm.compress(Bitmap.CompressFormat.PNG, 90, bos);
            bos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 查看打印机的连接状态
     * @return
     */
    private boolean isPrinterConnected() {
        IDzPrinter.PrinterState curState = api.getPrinterState();
        // A null state counts as disconnected; only a state that is neither null, Disconnected nor
        // Connecting lets printing go ahead, and each refusal shows a toast.
        if ((curState == null) || curState.equals(IDzPrinter.PrinterState.Disconnected)) {
            Toast.makeText(this, getResources().getString(R.string.pleaseconnectprinter), Toast.LENGTH_SHORT).show();
        } else if (curState.equals(IDzPrinter.PrinterState.Connecting)) {
            Toast.makeText(this, getResources().getString(R.string.waitconnectingprinter), Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }


    /**
     * 创建打印机的配置
     * @param printCopies
     * @param orientation
     * @return
     */
    private Bundle getPrintParam(int printCopies, int orientation) {
        Bundle bundle = new Bundle();
        // A negative value means the setting was never chosen, so the key is left out and the
        // printer keeps its own default; with the -1 fields and the arguments 1 and 0 used in
        // printItemCard, the bundle stays empty.
        if (printDensity >= 0) {
            bundle.putInt("PRINT_DENSITY", printDensity);
        }
        if (printSpeed >= 0) {
            bundle.putInt("PRINT_SPEED", printSpeed);
        }
        if (gapType >= 0) {
            bundle.putInt("GAP_TYPE", gapType);
        }
        // Orientation 0 and a single copy are likewise omitted instead of being sent explicitly.
        if (orientation != 0) {
            bundle.putInt("PRINT_DIRECTION", orientation);
        }
        if (printCopies > 1) {
            bundle.putInt("PRINT_COPIES", printCopies);
        }
        return bundle;
    }

    /**
     * 配置打印效果
     * @param singlePrintContent
     * @param printParam
     * @return
     */
    private boolean printText(String singlePrintContent, Bundle printParam) {
        // Start the print job.
        // 开始打印任务。
        String  bukrs     = GlobleAPP.getInstance_3().getUserinfo().get_user().getBurks();
        // Maps the logged-in user's company code to the name printed in the header; a code not
        // listed keeps whatever str_compney already holds, which starts as its field default.
        switch (bukrs){
            case "1000":
                str_compney = "示例企业甲";
                break;
            case "1120":
                str_compney = "示例企业乙";
                break;
            case "1190":
                str_compney = "示例企业甲分部";
                break;
            case "1230":
                str_compney = "示例企业丙";
                break;
        }
        // Opens a 70 by 50 label rotated 90 degrees; every coordinate below lies inside 0 to 70
        // across and roughly 0 to 50 down.
        api.startJob(70, 50, 90);

        // Most y positions subtract height_line (3) to move the layout up, while value rows
        // subtract height_val (2), which places them one unit lower than their nominal row.
        api.drawText("DEMO", 2, 3 - height_line, 40, 40, 6);

        api.drawText(str_compney, 18, 5 - height_line, 70, 40, font_compney_size);

        // 画一条实线。
        api.drawDashLine(0, 10 - height_line, 70, 10 - height_line, 0.5, new double[]{70}, 1);

        api.drawText("资产名称:" + tv_txt50.getText().toString(), 1, 12 - height_line, 70, 40, font_text_size);

        api.drawDashLine(0, 18 - height_line, 70, 18 - height_line, 0.2, new double[]{70}, 1);

        // The asset number row lands at y 17 (19 minus 2), just under the rule at y 15 (18 minus
        // 3).
        api.drawText("资产编号:" + tv_input.getText().toString(), 1, 19 - height_val, 70, 40, font_text_size);

        api.setDrawParam("ERROR_CORRECTION", 3); //设置二维码的纠错级别
        // The QR code sits at x 49, y 16 with side 19, so it covers x 49 to 68 and y 16 to 35.
        api.draw2DQRCode(tv_input.getText().toString(), 49, 19 - height_line, 19);

        // These two rules at y 22 and y 29 stop at x 50 so they end at the QR code's left edge;
        // the full-width rule at y 36 starts below the code.
        api.drawDashLine(0, 25 - height_line, 50, 25 - height_line, 0.2, new double[]{50}, 1);

        api.drawText("资产型号:" + tv_txa50.getText().toString(), 1, 26 - height_val, 70, 40, font_text_size);

        api.drawDashLine(0, 32 - height_line, 50, 32 - height_line, 0.2, new double[]{50}, 1);
        api.drawText("存 货 号:" + tv_invnr.getText().toString(), 1, 33 - height_val, 70, 40, font_text_size);

        api.drawDashLine(0, 39 - height_line, 70, 39 - height_line, 0.2, new double[]{70}, 1);

        // The location row uses height_line, not height_val, so it sits at y 37, one unit above
        // where the value offset would put it.
        api.drawText("存放地点:" + hLAssetsItemEntity.getStorttext(), 1, 40 - height_line, 70, 40, font_text_size);

        api.drawDashLine(0, 45 - height_line, 70, 45 - height_line, 0.2, new double[]{70}, 1);
                /* 使用部门 */

        String  sybm =String.valueOf(hLAssetsItemEntity.getKtext());
        // String.valueOf turns a null department into the text "null", so that text is what is
        // checked and replaced with an empty string.
        if (sybm == null || sybm.equals("null"))/* 防止使用部门为空 */
            sybm = "";

        // The last row is split in two: department from x 1 with width 35, purchase date from x 36
        // with width 34, together filling the 70-wide label.
        api.drawText("使用部门:" + sybm, 1, 46 - height_val, 35, 40, font_text_size);
        api.drawText("购买日期:" + hLAssetsItemEntity.getAktiv(), 36, 46 - height_val, 34, 34, font_text_size);


        // Commit the print job.
        return api.commitJob();
    }


    /**
     * Label layout tuning used only by printText: font sizes and the vertical shifts for rows and
     * lines, in the same units as the job size.
     */
    private    double  font_compney_size = 3;
    private    double  font_text_size = 3.5;
    private    double  height_val = 2;
    private    double  height_line = 3;
    /**
     * Fallback header name used when the user's company code matches no case in printText.
     */
    private    String  str_compney = "示例企业甲";


    // The callback instance to process the callbacks from printer.
    // 处理打印机连接回调的对象。
    private final LPAPI.Callback mCallback = new LPAPI.Callback() {

        @Override
        public void onStateChange(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterState state) {
            final IDzPrinter.PrinterAddress printer = address;
            /**
             * enum PrinterState
             */
            switch (state) {
                // Both connected states are treated the same; Connecting and any other state are
                // ignored, and each handled case posts to mHandler so UI calls run on the thread
                // that created the activity.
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
            }
        }

        @Override
        public void onProgressInfo(IDzPrinter.ProgressInfo progressInfo, Object data) {
        }

        @Override
        public void onPrinterDiscovery(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterInfo info) {
        }

        @Override
        public void onPrintProgress(IDzPrinter.PrinterAddress address, Object data, IDzPrinter.PrintProgress progress, Object addiInfo) {
            // Only the Success and Failed outcomes are acted on; each closes the "printing" dialog
            // opened by onPrintStart and shows a toast.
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
            }
        }
    };


    /**
     * Filled from LPAPI when the printer picker opens; DeviceListAdapter and DeviceListItemClicker
     * both index into it by the same position.
     */
    private List<IDzPrinter.PrinterAddress> pairedPrinters = new ArrayList<IDzPrinter.PrinterAddress>();

    /**
     * The last or current printer; restored by initialView, replaced on each successful
     * connection, and saved by fini.
     */
    private IDzPrinter.PrinterAddress mPrinterAddress = null;

    /**
     * At most one state dialog exists at a time; showStateAlertDialog reuses it and
     * clearAlertDialog drops it.
     */
    private AlertDialog stateAlertDialog = null;

    private class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView iView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            iView = (ImageView) itemView.findViewById(R.id.iv_photo);
        }
    }

    /**
     * Shows the listed PNG files and deletes one, both on disk and from the shared list, after a
     * confirm dialog.
     */
    private class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

        private List<File> fileList;
        private Context context;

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
            // Picasso loads each image file into the item view.
            Picasso.with(context).load(fileList.get(position)).into(holder.iView);

            //长按删除
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(context).setTitle("是否删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The position is the one captured when this view was bound;
                            // notifyDataSetChanged below rebinds every view so later long presses
                            // use the new positions.
                            fileList.get(position).delete();
                            // fileList and lists are the same list object, so this removes the
                            // file just deleted at that position.
                            fileList.remove(lists.get(position));
                            photoAdapter.notifyDataSetChanged();

                            // Once the last image is removed, the whole photo dialog closes.
                            if (fileList.size() <= 0 || fileList == null) {
                                photoDialog.dismiss();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false));
        }
    }

    /**
     * Lists paired printers by display name and MAC address for the picker dialog.
     */
    private class DeviceListAdapter extends BaseAdapter{

        private TextView  tv_name = null;
        private TextView  tv_mac  = null;

        @Override
        public int getCount() {
            return pairedPrinters.size();
        }

        @Override
        public Object getItem(int i) {
            return pairedPrinters.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Recycled row views are reused, and only a missing one is inflated; the text views
            // are looked up again on every call.
            if(view == null){
                view = LayoutInflater.from(PrintEquipCardActivity.this).inflate(R.layout.printer_item,null);
            }
            tv_name = (TextView)view.findViewById(R.id.tv_device_name);
            tv_mac  = (TextView)view.findViewById(R.id.tv_macaddress);

            // Guards against a position past the end of the list; such a row keeps whatever text
            // it already had.
            if(pairedPrinters !=null && pairedPrinters.size() > i){
                IDzPrinter.PrinterAddress  printer = pairedPrinters.get(i);
                tv_name.setText(printer.shownName);
                tv_mac.setText(printer.macAddress);
            }
            return view;
        }

    }


    public void  selectPrinterOnClick(View  view){

        // A null adapter means the device has no Bluetooth; an adapter that is off only gets a
        // toast, so the user must turn it on before the picker appears.
        final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            Toast.makeText(PrintEquipCardActivity.this, getResources().getString(R.string.unsupportedbluetooth), Toast.LENGTH_SHORT).show();
        } else if (!btAdapter.isEnabled()) {
            Toast.makeText(PrintEquipCardActivity.this, getResources().getString(R.string.unenablebluetooth), Toast.LENGTH_SHORT).show();
        } else {
            // Replaces the printer list each time the picker opens; the chosen row index is looked
            // up in this same list.
            pairedPrinters = api.getAllPrinterAddresses(null);
            new AlertDialog.Builder(PrintEquipCardActivity.this).setTitle(R.string.selectbondeddevice).setAdapter(new DeviceListAdapter(), new DeviceListItemClicker()).show();
        }

    }

    public void printTextOnClick(View view) {

        // Printing is not started here: the task saves the record first, and only a success result
        // leads to printItemCard.
        new SaveAssetsDataTask(this, true).execute(hLAssetsItemEntity);

    }

    public void printItemCard(){

        if (isPrinterConnected()) {

            // A true result from printText only means the job was accepted; the final outcome
            // arrives later through onPrintProgress.
            if (printText("", getPrintParam(1, 0))) {
                onPrintStart();
            } else {
                onPrintFailed();
            }
        }
    }

    private class DeviceListItemClicker implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // A null entry or a failed open both end in the disconnected toast and a cleared
            // button label.
            IDzPrinter.PrinterAddress printer = pairedPrinters.get(i);
            if (printer != null) {
                if (api.openPrinterByAddress(printer)) {
                    onPrinterConnecting(printer, true);
                } else {
                    onPrinterDisconnected();
                }
            } else {
                onPrinterDisconnected();
            }
        }
    }

    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the activity;
     * the LPAPI callback posts through it.
     */
    private final Handler mHandler = new Handler();

    private Button   btnConnectDevice = null;
    private EditText et1 = null;

    // The print parameters.
    // 打印参数。
    private int printDensity = -1;
    /**
     * These three -1 values mean not set, which makes getPrintParam leave the matching keys out.
     */
    private int printSpeed = -1;
    private int gapType = -1;

    /**
     * Defaults that initialView loads and fini saves; on screen they only reach initView when it
     * is given one of them as text.
     */
    private String defaultText1 = "";
    private String defaultText2 = "";

    private void initialView() {
        btnConnectDevice = (Button) findViewById(R.id.btn_printer);
        // The preferences file is named after the app name string, and fini uses the same name so
        // the two stay in step.
        SharedPreferences p = getSharedPreferences(this.getResources().getString(R.string.app_name), MODE_PRIVATE);
        String lastPrinterMac = p.getString(KeyLastPrinterMac, null);
        String lastPrinterName = p.getString(KeyLastPrinterName, null);
        IDzPrinter.AddressType lastAddressType;
        String lastPrinterType = p.getString(KeyLastPrinterType, null);
        if (TextUtils.isEmpty(lastPrinterType)) {
            lastAddressType = null;
        } else {
            // Enum.valueOf expects the stored text to match a constant name exactly and throws
            // otherwise; fini stores addressType.toString() for this read.
            lastAddressType = Enum.valueOf(IDzPrinter.AddressType.class, lastPrinterType);
        }
        // If any of the three saved values is missing, no address is rebuilt and onCreate skips
        // the automatic reconnect.
        if ((lastPrinterMac == null) || (lastPrinterName == null) || (lastAddressType == null)) {
            mPrinterAddress = null;
        } else {
            mPrinterAddress = new IDzPrinter.PrinterAddress(lastPrinterName, lastPrinterMac, lastAddressType);
        }
        defaultText1 = p.getString(KeyDefaultText1, this.getResources().getString(R.string.defaulttextone));
        defaultText2 = p.getString(KeyDefaultText2, this.getResources().getString(R.string.defaulttexttwo));
    }

    private void fini() {
        SharedPreferences p = getSharedPreferences(this.getResources().getString(R.string.app_name), MODE_PRIVATE);
        SharedPreferences.Editor e = p.edit();
        // The printer keys are written only when a printer is known, so earlier saved values stay
        // in place otherwise.
        if (mPrinterAddress != null) {
            e.putString(KeyLastPrinterMac, mPrinterAddress.macAddress);
            e.putString(KeyLastPrinterName, mPrinterAddress.shownName);
            e.putString(KeyLastPrinterType, mPrinterAddress.addressType.toString());
        }
        if (defaultText1 != null) {
            e.putString(KeyDefaultText1, defaultText1);
        }
        if (defaultText2 != null) {
            e.putString(KeyDefaultText2, defaultText2);
        }
        // commit writes synchronously, so the values are on disk before onDestroy returns.
        e.commit();
    }

    private void onPrinterConnecting(IDzPrinter.PrinterAddress printer, boolean showAlertDialog) {
        String name = (printer.shownName);
        // Printers without a display name are shown by their MAC address instead.
        if (TextUtils.isEmpty(name)) {
            name = printer.macAddress;
        }
        String stateString = getResources().getString(R.string.nowisconnectingprinter) + '[' + name + ']';
        stateString += getResources().getString(R.string.printer);
        // Only the manual picker passes true; the startup reconnect shows its state on the button
        // alone.
        if (showAlertDialog) {
            showStateAlertDialog(stateString);
        }
        btnConnectDevice.setText(stateString);
    }

    private void onPrinterConnected(IDzPrinter.PrinterAddress printer) {
        clearAlertDialog();
        Toast.makeText(PrintEquipCardActivity.this, getResources().getString(R.string.connectprintersuccess), Toast.LENGTH_SHORT).show();
        // Storing the connected printer here is what lets fini remember it for the next launch.
        mPrinterAddress = printer;
        String stateString = getResources().getString(R.string.printer) + getResources().getString(R.string.chinesecolon);
        stateString += api.getPrinterInfo().deviceName + "\n";
        stateString += api.getPrinterInfo().deviceAddress;
        btnConnectDevice.setText(stateString);
    }

    /**
     * Also used for a failed open from the picker, so the toast reports a connection failure and
     * the button label is cleared.
     */
    private void onPrinterDisconnected() {
        clearAlertDialog();
        Toast.makeText(PrintEquipCardActivity.this, getResources().getString(R.string.connectprinterfailed), Toast.LENGTH_SHORT).show();
        btnConnectDevice.setText("");
    }

    /**
     * The dialog cannot be cancelled by the user; it stays until a print success or failure
     * callback clears it.
     */
    private void onPrintStart() {
        showStateAlertDialog(R.string.nowisprinting);
    }

    private void onPrintSuccess() {
        clearAlertDialog();
        Toast.makeText(PrintEquipCardActivity.this, getResources().getString(R.string.printsuccess), Toast.LENGTH_SHORT).show();
    }

    private void onPrintFailed() {
        clearAlertDialog();
        Toast.makeText(PrintEquipCardActivity.this, getResources().getString(R.string.printfailed), Toast.LENGTH_SHORT).show();
    }

    private void showStateAlertDialog(int stringId) {
        showStateAlertDialog(getResources().getString(stringId));
    }

    private void showStateAlertDialog(String message) {
        // A new dialog is built only when none is showing; otherwise the visible one just gets the
        // new title.
        if ((stateAlertDialog == null) || !stateAlertDialog.isShowing()) {
            stateAlertDialog = new AlertDialog.Builder(PrintEquipCardActivity.this).setCancelable(false).setTitle(message).show();
        } else {
            stateAlertDialog.setTitle(message);
        }
    }

    private void clearAlertDialog() {
        if ((stateAlertDialog != null) && stateAlertDialog.isShowing()) {
            stateAlertDialog.dismiss();
        }
        // The reference is dropped even when the dialog was already hidden, so the next show
        // builds a new dialog.
        stateAlertDialog = null;
    }

    /**
     * Builds a title and value input row; the input is kept in et1 with the cursor placed after
     * its text.
     */
    private View initView(int title_resid, String text1) {
        View v = View.inflate(this, R.layout.setvalue_item, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_title1);
        tv.setText(title_resid);
        et1 = (EditText) v.findViewById(R.id.et_value1);
        et1.setText((text1 == null) ? "" : text1);
        et1.setSelection(et1.getText().toString().length());
        return v;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LPAPI is shut down before the printer and default texts are saved; fini reads only
        // fields and preferences.
        api.quit();
        fini();
    }




    /**
     * Runs the save through the base async task; the second constructor argument is passed
     * straight to the base class.
     */
    class SaveAssetsDataTask extends BaseAsyncTask<HLAssetsItemEntity, String> {


        public SaveAssetsDataTask(Context context, Boolean isWait) {
            super(context, isWait);
        }

        @Override
        protected BaseInputEntity<String> doBack(CommonServiceImpl service, HLAssetsItemEntity... params) {
            // Only the first argument is sent; printTextOnClick always passes a single entity.
            return service.saveAssetsData(params[0]);
        }
        @Override
        protected void OnpostEx(BaseInputEntity<String> result) {
            // Tag "1" marks a successful save, which starts printing and shows a success toast;
            // any other tag shows the server's message and nothing is printed.
            if (result.getTag().equals("1")) {
                printItemCard();
                TTDialogUtil.showMyToast(context, "采集成功");
            } else {
                TTDialogUtil.showMyToast(context, result.getMessage());
            }

        }
    }

}
