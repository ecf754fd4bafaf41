/*
 * Collects media attachments for a record and returns them to the calling screen. Each capture
 * button stores a new target file in captureFile and opens a system capture screen with request
 * code 1. onActivityResult keeps the file as an UploadItem if it exists, first copying it from a
 * returned Uri when needed, and then clears captureFile. Saving adds the typed text as a type-1
 * attachment and one attachment per captured file to list. It then returns RESULT_OK with fkId and
 * a copy of list, and finishes.
 */
package com.belvodex.hmp_multimediatool.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_multimediatool.vo.Attachment;
import com.belvodex.hmp_tools.entity.UploadItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加多媒体附件: 拍照(bt1), 录音(bt3), 录像(bt4) 和文字说明, 保存(bt2)时把附件列表交回调用界面.
 * 传入: "fkId" (所属记录, 0 表示记录尚未保存), "list" (已有附件). 交回: RESULT_OK, "fkId" 和 "list".
 */
public class RepairMediaAddActivity extends Activity implements View.OnClickListener {

	/** 本次拍摄/录制的文件 */
	protected List<UploadItem> uploadList = new ArrayList<UploadItem>();

	/** 全部附件 */
	protected List<Attachment> list;

	/**
	 * Record id passed through unchanged to the result; it is 0 when the extra is absent.
	 */
	protected int fkId;

	private EditText et_text;

	private TextView tv_media;

	/**
	 * Null until the first save with non-empty text; after that it is already in list and only its
	 * description is updated.
	 */
	private Attachment textAttachment;

	/**
	 * File for the capture in progress; it is null when none is pending, and a result that arrives
	 * then is ignored.
	 */
	private File captureFile;

	private String captureType;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_repair_media_add);
		fkId = getIntent().getIntExtra("fkId", 0);
		// Starts with an empty list when no "list" extra was passed; the cast from the extra is
		// unchecked.
		list = getIntent().hasExtra("list") ? (List<Attachment>) getIntent().getSerializableExtra("list")
				: new ArrayList<Attachment>();
		initGUI();
	}

	/** 显示或隐藏标题栏的返回按钮 */
	public void setLeftBack(boolean show) {
		findViewById(R.id.title_back).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	protected void initGUI() {
		((TextView) findViewById(R.id.title_name)).setText("多媒体附件");
		et_text = (EditText) findViewById(R.id.et_text);
		tv_media = (TextView) findViewById(R.id.tv_media);
		for (int id : new int[] { R.id.title_back, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4 }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.bt1:
			capture(MediaStore.ACTION_IMAGE_CAPTURE, "jpg");
			break;
		case R.id.bt3:
			capture(MediaStore.Audio.Media.RECORD_SOUND_ACTION, "mp3");
			break;
		case R.id.bt4:
			capture(MediaStore.ACTION_VIDEO_CAPTURE, "mp4");
			break;
		case R.id.bt2:
			saveAttachemntToDB();
			break;
		default:
			break;
		}
	}

	/** 启动系统的拍照/录音/录像界面, 结果写入新文件 */
	private void capture(String action, String type) {
		// Uses app-specific external storage when it is available and internal files otherwise.
		File dir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
		// The name comes from the current time, so a photo taken at time t is saved as
		// MEDIA_t.jpg.
		captureFile = new File(dir, "MEDIA_" + System.currentTimeMillis() + "." + type);
		captureType = type;
		Intent intent = new Intent(action);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
		try {
			// If no app handles the action, the exception is shown as a toast, and the next
			// capture replaces captureFile.
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			Toast.makeText(this, "无法启动:" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK and a pending file is handled; a cancelled capture
		// returns here before captureFile is cleared.
		if (requestCode != 1 || resultCode != RESULT_OK || captureFile == null) {
			return;
		}
		// 不支持 EXTRA_OUTPUT 的程序(如录音)把结果作为 Uri 交回, 复制到文件
		if (!captureFile.exists() && data != null && data.getData() != null) {
			InputStream in = null;
			OutputStream out = null;
			try {
				in = getContentResolver().openInputStream(data.getData());
				out = new FileOutputStream(captureFile);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				// On a copy failure the partial file is deleted, so the exists check below skips
				// it.
				captureFile.delete();
				Toast.makeText(this, "保存失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
				}
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
				}
			}
		}
		// Adds an item only if a file now exists, then lists the name of every captured file, one
		// per line.
		if (captureFile.exists()) {
			uploadList.add(new UploadItem(captureFile.getName(), captureFile.getAbsolutePath(), captureType));
			StringBuilder names = new StringBuilder();
			for (UploadItem item : uploadList) {
				names.append(item.getShowItmeName()).append('\n');
			}
			tv_media.setText(names);
		}
		// Cleared, so a later result without a new capture is ignored.
		captureFile = null;
	}

	/** 文字说明作为类型 1 的附件 */
	protected void updateAttachmentText() {
		String text = et_text.getText().toString().trim();
		// Blank text adds nothing, and an earlier text attachment keeps its old description.
		if (text.length() == 0) {
			return;
		}
		if (textAttachment == null) {
			textAttachment = new Attachment();
			textAttachment.setAttachmentType(1);
			list.add(textAttachment);
		}
		textAttachment.setDescription(text);
	}

	/** 把文字说明和新文件加入附件列表, 交回调用界面 */
	public void saveAttachemntToDB() {
		updateAttachmentText();
		for (UploadItem item : uploadList) {
			Attachment attachment = new Attachment();
			attachment.setOriginalFileName(item.getShowItmeName());
			attachment.setDescription(item.getNewItemName());
			// Maps jpg to 2, mp3 to 4 and any other type, here mp4, to 8.
			attachment.setAttachmentType("jpg".equals(item.getFileType()) ? 2 : "mp3".equals(item.getFileType()) ? 4 : 8);
			list.add(attachment);
		}
		setListToParent();
	}

	protected void setListToParent() {
		// Passes a new ArrayList holding list's items as the serializable "list" extra.
		setResult(RESULT_OK, new Intent().putExtra("fkId", fkId).putExtra("list", new ArrayList<Attachment>(list)));
		finish();
	}
}
