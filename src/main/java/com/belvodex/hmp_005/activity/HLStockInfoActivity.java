/*
 * Looks up stock details for one item code and manages photos of that item. The code comes either
 * from the launching intent or from a scan result; once a code is shown, the scan button queries
 * the item's material details and fills the text fields instead of scanning. Photos live in a
 * per-item subfolder of a base folder chosen at startup. The camera button writes a new PNG there,
 * the photo icon opens a dialog listing the folder's PNGs where a long press deletes one, and the
 * dialog's upload button zips the folder and posts it under the item code. Every path built from
 * the displayed code is checked to stay inside the base folder, and pngPath carries the capture
 * target from the click handler to the result handler.
 */
package com.belvodex.hmp_005.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.aynsTask.GetCollectItemListTask;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.util.OkhttpHelper;
import com.belvodex.hmp_005.util.ZipUtil;
import com.belvodex.hmp_005.vo.entity.HLMateriaItemEntity;
import com.belvodex.hmp_005.zxing.activity.CaptureActivity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.belvodex.hmp_tools.util.WaitLayer;
import com.squareup.picasso.Picasso;
import com.tt.android.http.TTHttpBaseHelper;
import com.tt.android.http.TTHttpPostCommand;
import com.tt.android.http.TTHttpRequest;
import com.tt.android.http.TTRequestCallBack;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTStringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class HLStockInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Base folder for all photo subfolders, set once by createDir at the end of onCreate; every
	 * later path starts from it, so nothing may use it before that call.
	 */
	private String Path;
	private TextView tv_itemcode, tv_materialname, tv_supplieraccount,
			tv_suppliername, tv_deliveryplant, tv_renewcollectperson,
			tv_renewcollectdate, tv_materialnum, tv_mstockwarehouse,
			tv_minval, tv_maxval;
	private Button btn_upload, btn_scan;
	private ImageView sysSetting;
	private ImageView mBackImageView;
	private TextView title_name;
	private ImageView iv_photo, img_camera;
	private RecyclerView recy_photo;
	private WaitLayer mWaitLayer;
	/**
	 * Photo files shown in the dialog; the same list object goes to PhotoAdapter, so initLists
	 * refills it in place and the adapter's long-press delete shrinks it.
	 */
	private List<File> lists;
	private Dialog photoDialog;
	private PhotoAdapter photoAdapter;
	/**
	 * 扫码获取条码
	 */
	private String barCode;

	/**
	 * REQUEST_CODE
	 */
	private static final int REQUEST_CODE_CHOOSEPIC = 0x0000;
	/**
	 * Full path the camera was last told to write, assigned only after the path checks pass, then
	 * read back in onActivityResult and saveBitmapToSDCard, which rely on a capture having been
	 * started first.
	 */
	private String pngPath = "";
	/**
	 * 拍照
	 */
	private static final int REQUEST_CODE_TAKEEPIC = 0x0002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.activity_hlstockinfo);
		Intent intent = getIntent();
		String itemcode = intent.getStringExtra("itemcode");
		btn_scan = (Button) findViewById(R.id.btn_scan);
		tv_itemcode = (TextView) findViewById(R.id.tv_itemcode);
		// A code passed in the launching intent is shown at once, so the scan button goes straight
		// to the detail lookup.
		if (itemcode != null)
			tv_itemcode.setText(itemcode);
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
		btn_scan.setOnClickListener(this);
		mBackImageView = (ImageView) findViewById(R.id.title_back);
		mBackImageView.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);

		img_camera = (ImageView) findViewById(R.id.img_camera);
		img_camera = (ImageView) findViewById(R.id.img_camera);
		img_camera.setOnClickListener(this);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(this);
		tv_minval = (TextView) findViewById(R.id.tv_minval);
		tv_maxval = (TextView) findViewById(R.id.tv_maxval);
		title_name.setText("存货识别");
		// 实例化waitLayer
		mWaitLayer = new WaitLayer(this, true, false);
		// Called last so the base folder exists before any click builds paths under it.
		createDir();
	}

	private void createDir() {

		// Falls back to the app's external cache folder when external storage is not mounted;
		// either way mkdirs creates the folder and any missing parents.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 建立文件夹
			Path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "HMP_005";
		} else {
			// 如果没有sd卡就以包名的形式创建文件夹
			Path = this.getExternalCacheDir() + File.separator + "HMP_005";
		}
		Log.i("TT", "path = " + Path);
		File filePath = new File(Path);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_scan:
			// With no code shown, the scanner opens under request code 1, which onActivityResult
			// matches; with a code shown, the same button re-queries details for it.
			if (tv_itemcode.getText() == null
					|| tv_itemcode.getText().toString().equals("")) {
				scanCode(HLStockInfoActivity.this, 1);
			} else {
				getItemList(tv_itemcode.getText().toString());
			}
			break;
		case R.id.iv_photo:
			File dirPath = new File(Path + File.separator
					+ tv_itemcode.getText().toString());
			if (!isInsidePath(dirPath)) {
				TTDialogUtil.showMyToast(HLStockInfoActivity.this, "条码无效");
				break;
			}
			// A missing folder means no photos yet; it is created here so later captures and
			// uploads find it, and the dialog is not opened.
			if (!dirPath.exists()) {
				dirPath.mkdirs();
				TTDialogUtil.showMyToast(HLStockInfoActivity.this, "没有图片,请拍照上传");
			} else {
				showPhoto();
			}
			break;

		case R.id.img_camera:
			Intent imageCaptureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File dirPaths = new File(Path + File.separator
					+ tv_itemcode.getText().toString());
			// The name is the code, a dash and the current seconds value, e.g. code A1 gives
			// <Path>/A1/A1-<seconds>.png; both folder and file are checked before anything is
			// created.
			String newPngPath = Path + File.separator + tv_itemcode.getText().toString()
					+ File.separator + tv_itemcode.getText().toString() + "-"
					+ TTStringUtil.getCurrentCecond() + ".png";
			if (!isInsidePath(dirPaths) || !isInsidePath(new File(newPngPath))) {
				TTDialogUtil.showMyToast(HLStockInfoActivity.this, "条码无效");
				break;
			}
			dirPaths.mkdirs();
			// A rejected code leaves the previous target in place, because the assignment happens
			// only after validation.
			pngPath = newPngPath;
			Uri uri = Uri.fromFile(new File(pngPath));
			imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(imageCaptureIntent, REQUEST_CODE_TAKEEPIC);
			break;
		case R.id.btn_upload:
			// 上传文件
			if (!isInsidePath(new File(Path + File.separator
					+ tv_itemcode.getText().toString()))) {
				TTDialogUtil.showMyToast(HLStockInfoActivity.this, "条码无效");
				break;
			}
			// The wait layer is closed by PostZipFile's callbacks or its other branches.
			mWaitLayer.show();
			PostZipFile(tv_itemcode.getText().toString(), String
					.valueOf(TTStringUtil.getCurrentCecond()));
			break;
		case R.id.title_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Compares canonical paths, so '..' segments and links are resolved first. With base
	 * /sdcard/HMP_005, code ../x resolves to /sdcard/x and is rejected; appending the separator
	 * stops a sibling such as /sdcard/HMP_005x from matching by prefix. An empty code yields the
	 * base folder itself, which is accepted. An IOException while resolving counts as outside.
	 */
	private boolean isInsidePath(File file) {
		try {
			String base = new File(Path).getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.equals(base)
					|| target.startsWith(base.endsWith(File.separator) ? base
							: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void showPhoto() {

		photoDialog = new Dialog(this);
		View photoView = getLayoutInflater()
				.inflate(R.layout.dialog_photo, null);

		photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		photoDialog.setContentView(photoView);

		Window dialogWindow = photoDialog.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Point screenPoint = new Point();

		Display screenSize = getWindowManager().getDefaultDisplay();
		screenSize.getSize(screenPoint);

		// The dialog takes three quarters of the screen width and half its height, e.g. 1080x1920
		// gives 810x960.
		lp.width = (int) (screenPoint.x * 0.75);
		lp.height = (int) (screenPoint.y * 0.5);
		dialogWindow.setAttributes(lp);

		recy_photo = (RecyclerView) photoView.findViewById(R.id.recy_photo);
		recy_photo.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false));
		// A fresh list and adapter are made for each dialog, and the upload button exists only
		// inside it.
		lists = new ArrayList<File>();
		photoAdapter = new PhotoAdapter(this, lists);
		recy_photo.setAdapter(photoAdapter);
		btn_upload = (Button) photoView.findViewById(R.id.btn_upload);
		btn_upload.setOnClickListener(this);
		initLists();
		photoDialog.show();
	}

	private void PostZipFile(final String itemcode, final String zipName) {

		try {
			File dir = new File(Path);
			// Only the base folder's entry count is checked; when it is empty the user is told the
			// submission succeeded and no request is sent.
			if (dir.exists() && dir.isDirectory()) {
				String[] tempList = dir.list();
				if (tempList.length > 0) {
					// The uploaded file is expected at <Path>/<itemcode>/<zipName>.zip, using the
					// names given to ZipUtil, and is sent with the item code as its form key.
					final File zipfiles = new File(Path + File.separator + itemcode
							+ File.separator + zipName + ".zip");
					ZipUtil.fileToZip(this, Path + File.separator + itemcode,
							itemcode, zipName);
					// 设置URL
					String url = OkhttpHelper.getOkhttpHelper(HLStockInfoActivity.this)
							.createURL("HMP_005/api/PostZipFile",
									"itemcode=" + itemcode);
					// 获取请求实例
					TTHttpBaseHelper helper = TTHttpBaseHelper.getInstance();
					TTHttpPostCommand httpComd = TTHttpPostCommand
							.getInstance(HLStockInfoActivity.this);
					helper.setTTHttpPostCommand(httpComd);
					// 创建请求
					TTHttpRequest ttHttpRequest = TTHttpRequest.getInstance(1);
					// 设置请求
					ttHttpRequest.setUrl(url);
					TTLogUtil.i("url ： " + url);
					TTLogUtil.i("开始提交 ： " + zipfiles.getName());
					Map<String, File> mapFile = new HashMap<String, File>();
					mapFile.put(itemcode, zipfiles);
					ttHttpRequest.setParam_file(mapFile);
					// Both outcomes close the wait layer and the photo dialog; only a failure
					// deletes the zip, so a successful upload leaves it inside the item folder.
					TTRequestCallBack<String> callBack = new TTRequestCallBack<String>() {

						@Override
						public void onReqSuccess(String result) {
							mWaitLayer.close();
							photoDialog.cancel();
							TTDialogUtil.showMyToast(HLStockInfoActivity.this, "提交成功");
						}

						@Override
						public void onReqFailed(String errorMsg) {
							mWaitLayer.close();
							photoDialog.cancel();
							TTDialogUtil.showMyToast(HLStockInfoActivity.this, "上传失败,原因:"
									+ errorMsg);
							zipfiles.delete();
							return;
						}
					};
					helper.doHttpPost(ttHttpRequest, callBack);
				} else {
					mWaitLayer.close();
					TTDialogUtil.showMyToast(HLStockInfoActivity.this, "提交成功");
				}

			}
		} catch (Exception e) {
			// Any exception from zipping or building the request lands here; the photo dialog
			// stays open, so the user can try again.
			mWaitLayer.close();
			TTDialogUtil.showMyToast(HLStockInfoActivity.this, "上传失败,原因:"
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Expects the item folder to exist, which holds because the photo click calls showPhoto only
	 * in that case.
	 */
	private void initLists() {
		lists.clear();

		File dir = new File(Path + File.separator
				+ tv_itemcode.getText().toString());
		File[] fs = dir.listFiles();
		for (int i = 0; i < fs.length; i++) {
			File f = fs[i];
			if (f.isFile()) {
				// A file is kept when its last extension is .png in any letter case and its path
				// contains the item code past the first character. Since the code also names the
				// folder, <Path>/A1/A1-5.png passes, while an upload's .zip does not. With an
				// empty code indexOf returns 0, so nothing is listed.
				int pos = f.getPath().lastIndexOf(".");
				if (pos > 0) {
					String suffix = f.getPath().substring(pos);
					if (suffix.toLowerCase().equals(".png")
							&& f.getPath().indexOf(
									tv_itemcode.getText().toString()) > 0) {
						lists.add(f);
					}
				}
			}
		}
		photoAdapter.notifyDataSetChanged();
	}

	private class PhotoViewHolder extends RecyclerView.ViewHolder {
		ImageView iView;

		public PhotoViewHolder(View itemView) {
			super(itemView);
			iView = (ImageView) itemView.findViewById(R.id.iv_photo);
		}
	}

	/**
	 * Every file directly under the base folder named "<trimmed item code>-<seconds>.png" is
	 * deleted first. Files inside the item subfolder are not listed here.
	 */
	public void saveBitmapToSDCard(Bitmap bitmap) {

		// The code is trimmed and regex-quoted, so characters such as '.' match literally; e.g. A1
		// matches A1-1700.png but not A1-x.png.
		String strTmpCode = tv_itemcode.getText().toString().trim();
		File imagePath = new File(pngPath);
		BufferedOutputStream bos = null;
		File f = new File(Path);
		File[] files = f.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile() && files[i].getName().matches(
					Pattern.quote(strTmpCode) + "-\\d+\\.png")) {
				TTDialogUtil.showMyToast(HLStockInfoActivity.this, "找到:"
						+ files[i].getName());
				files[i].delete();
			}
		}
		try {
			bos = new BufferedOutputStream(new FileOutputStream(imagePath));
			// Writes to pngPath, replacing whatever the camera saved there; PNG is lossless, so
			// the quality value of 90 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
			bos.flush();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bos != null)
					bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * mActivity serves only as the intent's context; the result returns to this activity under
	 * requestCode.
	 */
	public void scanCode(Activity mActivity, int requestCode) {

		try {
			Intent openCameraIntent = new Intent();
			openCameraIntent.setClass(mActivity, CaptureActivity.class);

			// 启动一个意图,回到调用该类的主调界面
			startActivityForResult(openCameraIntent, requestCode);
		} catch (Exception e) {
			TTDialogUtil.showMyToast(HLStockInfoActivity.this, e.getMessage());
		}
	}

	/**
	 ***
	 * 功能:使用startActivityForResult启动一个意图,该意图启动后返回需要数据
	 ***
	 * 思路:当扫一扫执行完毕,扫到二维码,可以通过Intent将数据回传 requestCode请求码 resultCode结果码 Intent data
	 * 回传参数
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// barCode keeps its previous value when the returned intent has no barCode extra, so a
		// camera result does not clear it.
		if (data != null && data.hasExtra("barCode")) {
			barCode = data.getStringExtra("barCode");
		}
		TTLogUtil.i("barCode:" + barCode + "|resultCode:" + resultCode);
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 1:
				// 扫码
				tv_itemcode.setText(barCode);
				getItemList(barCode);
				break;
			case REQUEST_CODE_TAKEEPIC:
				// 拍照. Once a photo is taken, the other plain files of the item folder are removed, so
				// the folder holds only the newest photo (a cancelled capture keeps the old ones).
				for (File f : new File(pngPath).getParentFile().listFiles()) {
					if (f.isFile() && !f.getPath().equals(pngPath))
						f.delete();
				}
				iv_photo.setVisibility(View.VISIBLE);
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				try {
					// A null data intent raises NullPointerException, caught below, so no bitmap
					// is re-saved and only the deletion above has taken effect.
					Uri originalUri = data.getData();
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					saveBitmapToSDCard(photo);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Binds each photo file to an item image loaded by Picasso; its list is the activity's lists
	 * field.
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
		public void onBindViewHolder(PhotoViewHolder holder, int position) {
			Picasso.with(context).load(fileList.get(position))
					.into(holder.iView);
			// The position is captured at bind time, so the long-press handler acts on the index
			// the item had when bound.
			final int posp = position;
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					new AlertDialog.Builder(context)
							.setTitle("是否删除？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Deletes the file on disk, drops it from the list and
											// refreshes; the dialog closes once no photos remain.
											File file = fileList.get(posp);
											file.delete();
											fileList.remove(lists.get(posp));
											photoAdapter.notifyDataSetChanged();
											if (fileList.size() <= 0
													|| fileList == null)
												photoDialog.dismiss();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();

					return false;
				}
			});
		}

		@Override
		public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View photoView = LayoutInflater.from(context).inflate(
					R.layout.item_photo, parent, false);
			PhotoViewHolder holder = new PhotoViewHolder(photoView);
			return holder;
		}
	}

	/**
	 * Runs the lookup task with the code as first argument, three empty strings and "1" as the
	 * last.
	 */
	private void getItemList(final String itemcode) {

		new GetCollectItemListTask(this, true) {

			@Override
			protected void OnpostEx(
					BaseInputEntity<List<HLMateriaItemEntity>> result) {
				// Tag "1" marks success; only the first entity fills the fields, and an empty or
				// null list gives a no-data toast. Any other tag shows the returned message.
				if (result.getTag().equals("1")) {
					List<HLMateriaItemEntity> list = result.getResult();
					if (list != null && list.size() > 0) {
						HLMateriaItemEntity entity = list.get(0);
						tv_materialname.setText(entity.getMaterialname());
						tv_supplieraccount
								.setText(entity.getSupplieraccount());
						tv_suppliername.setText(entity.getSuppliername());
						tv_deliveryplant.setText(entity.getDeliveryplant());
						tv_renewcollectperson.setText(entity
								.getRenewcollectperson());
						tv_renewcollectdate.setText(entity
								.getRenewcollectdate());
						tv_materialnum.setText(entity.getMaterialnum());
						tv_mstockwarehouse.setText(entity.getStockwarehouse());
						tv_minval.setText(String.valueOf(entity.getMinval()));
						tv_maxval.setText(String.valueOf(entity.getMaxval()));

					} else
						TTDialogUtil.showMyToast(context, "暂无数据");
				} else {
					TTDialogUtil.showMyToast(context, result.getMessage());
				}
			}
		}.execute(itemcode, "", "", "", "1");
	}
}
