/*
 * Shows the text of the "CODEDETAIL" extra together with a 300x300 QR code of it that includes the
 * logo drawable. The image is written to a file in the cache directory on a worker thread, then
 * decoded and shown on the UI thread. The back icon closes the screen.
 */
package com.belvodex.hmp_005.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.util.QRCodeUtil;

import java.io.File;

/**
 * 物料二维码: 显示 extra "CODEDETAIL" 文字(物料号)的二维码.
 */
public class CreateCodeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBackImageView;
	private ImageView imgv_code;
	private TextView mTitleTextView;
	private TextView tv_codedetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.activity_createcode);
		mBackImageView = (ImageView) findViewById(R.id.title_back);
		mTitleTextView = (TextView) findViewById(R.id.title_name);
		imgv_code = (ImageView) findViewById(R.id.imgv_code);
		tv_codedetail = (TextView) findViewById(R.id.tv_codedetail);
		mBackImageView.setOnClickListener(this);
		mTitleTextView.setText("物料二维码");

		final String code = getIntent().getStringExtra("CODEDETAIL");
		tv_codedetail.setText(code);
		// The millisecond timestamp gives each opening its own file name, so two openings do not
		// write to the same file.
		final String filePath = getCacheDir().getAbsolutePath() + File.separator + "code_"
				+ System.currentTimeMillis() + ".jpg";
		// 生成二维码文件在后台线程, 只把显示放回界面线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
				// If generation returns false, nothing is shown and the image view keeps whatever
				// the layout gives it.
				if (QRCodeUtil.createQRImage(code, 300, 300, logo, filePath)) {
					// Views may only be touched on the UI thread, so the decoded file is set from
					// there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imgv_code.setImageBitmap(BitmapFactory.decodeFile(filePath));
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
