/*
 * Starts a data download and reports its outcome on screen. A click on the sync button checks the
 * network, records the start time, shows a wait layer and runs HLOrderYLSyncDownLoad. Results
 * arrive through HLOrderYLHandle, which is stored in Common.hLOrderYLHandle on the main looper:
 * what -1 shows a connection error, and what 1 shows completion and the elapsed seconds. The back
 * and settings icons open another activity and finish this one.
 */
package com.belvodex.hmp_005.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.aynsTask.HLOrderYLSyncDownLoad;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.util.AnimUtils;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTNetWorkUtil;
import com.tt.android.util.TTStringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数据下载
 */
public class HLOrderRsvDownLoadActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back, sysSetting;
	private Button btnRecordSearch;
	private WaitLayer waitLayer;
	private TextView tvMessage, tvJilu, tvHaoshi;
	private Date begin, end;
	private SimpleDateFormat dfs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.download_activity);
		init();
		initGUI();
	}

	private void init() {
		// Bound to the main looper and published in a static field, so code holding
		// Common.hLOrderYLHandle can deliver results to the UI thread.
		Common.hLOrderYLHandle = new HLOrderYLHandle(Looper.getMainLooper());
	}

	private void initGUI() {
		((TextView) findViewById(R.id.navigationtextview)).setText("数据下载");
		sysSetting = (ImageView) findViewById(R.id.qualitySysSetting);
		sysSetting.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.qualityRetrunBack);
		back.setOnClickListener(this);
		btnRecordSearch = (Button) findViewById(R.id.recordSearch);
		btnRecordSearch.setOnClickListener(this);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		tvJilu = (TextView) findViewById(R.id.tvJilu);
		tvHaoshi = (TextView) findViewById(R.id.tvHaoshi);
		tvMessage.setText("准备同步数据");
		tvJilu.setText("记录:");
		tvHaoshi.setText("耗时:");
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.recordSearch:
			if (!TTNetWorkUtil.isNetworkAvailable(this)) {
				TTDialogUtil.showMyToast(this, "当前无网络");
			} else {
				tvMessage.setText("正在同步数据...");
				tvJilu.setText("记录:");
				tvHaoshi.setText("耗时:");
				// Start and end times are parsed from the current date-time string, so the elapsed
				// time has whole-second precision.
				dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					// If parsing fails, begin keeps its previous value.
					begin = dfs.parse(TTStringUtil.getCurrentDateTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				TTDialogUtil.showMyToast(this, "开始下载");
				waitLayer = new WaitLayer(this, false, false);
				waitLayer.show("正在同步数据,请稍等...");
				// The task is executed with an empty argument array.
				new HLOrderYLSyncDownLoad(this).execute(new String[0]);
			}
			break;
		case R.id.qualityRetrunBack:
			intent = new Intent();
			intent.setClass(this, HLOrderRsvActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.qualitySysSetting:
			intent = new Intent();
			intent.setClass(this, SystemSettingActivity.class);
			startActivity(intent);
			AnimUtils.bothActivityAnim(this, R.anim.dialog_right_in,R.anim.dialog_left_out);
			finish();
			break;
		}
	}
	/**
	 * A non-static inner class, so it uses this activity's waitLayer, dfs, begin and views.
	 */
	public class HLOrderYLHandle extends Handler {
		public HLOrderYLHandle(Looper looper) {
			super(looper);
		}
		public HLOrderYLHandle() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// What -1 and what 1 both close the wait layer; any other value changes nothing.
				case -1:
					waitLayer.closeDialog();
					tvMessage.setText("服务器连接异常!");
					break;
				case 1:
					waitLayer.closeDialog();
					tvMessage.setText("同步数据完成!");
					try {
						end = dfs.parse(TTStringUtil.getCurrentDateTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// For example, a begin of 10:00:05 and an end of 10:00:47 give 42 seconds.
					// Both text views show this same figure.
					long times = (end.getTime() - begin.getTime()) / 1000;
					tvJilu.setText("记录:" + times + "秒");
					tvHaoshi.setText("耗时:" + times + "秒");
					break;
			}
		}
	}

}
