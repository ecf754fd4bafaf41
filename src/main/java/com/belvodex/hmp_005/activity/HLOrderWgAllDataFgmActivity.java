/*
 * Fragment that starts a full download from a single button and then shows the outcome: a status
 * line, a record count and the elapsed seconds. The view is inflated once in onCreate and handed
 * back by every onCreateView call. onClick stores a start time, shows a WaitLayer and runs
 * WGOrderSyncDownLoad. Results are taken by AllDataDownHandle, which init places in
 * Common.allDataDownHandle. Its handleMessage reads the format, start time and wait layer that
 * onClick stored, so it expects a click to have come first.
 */
package com.belvodex.hmp_005.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.aynsTask.WGOrderSyncDownLoad;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTStringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HLOrderWgAllDataFgmActivity extends Fragment implements View.OnClickListener {
	public Button btnRecordSearch;
	private View mMainView;
	private static TextView tvMessage, tvJilu, tvHaoshi;

	private HLOrderWgDownLoadActivity activity;
	private static SimpleDateFormat dfs;
	private static Date begin;
	private Date end;
	private static final String DATASTART = "2014-01-01";
	private static WaitLayer waitLayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGui();
		init();
	}

	public void init() {
		// Binding to the main looper makes handleMessage run on the UI thread, where the TextViews
		// may be changed, whatever thread sends the message.
		Common.allDataDownHandle = new AllDataDownHandle(Looper.getMainLooper());

	}

	protected void initGui() {
		// The pager is used here only as a source of layout parameters, since attach is false.
		// Even so, the host activity's content view must already be set for findViewById to return
		// it.
		LayoutInflater inflater = getActivity().getLayoutInflater();
		mMainView = inflater.inflate(R.layout.activity_alldatafgm, (ViewGroup) getActivity().findViewById(R.id.allDataViewPage), false);

		btnRecordSearch = (Button) mMainView.findViewById(R.id.recordSearch);
		btnRecordSearch.setOnClickListener(this);
		tvMessage = (TextView) mMainView.findViewById(R.id.tvMessage);
		tvJilu = (TextView) mMainView.findViewById(R.id.tvJilu);
		tvHaoshi = (TextView) mMainView.findViewById(R.id.tvHaoshi);
		tvMessage.setText("准备同步数据");
		tvJilu.setText("记录:");
		tvHaoshi.setText("耗时:");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A cached view may still belong to its previous parent, and a view with a parent cannot
		// be added again (IllegalStateException). So it is detached from the old parent first.
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			p.removeView(mMainView);
		}
		if (getActivity() instanceof HLOrderWgDownLoadActivity) {
			activity = (HLOrderWgDownLoadActivity) getActivity();
		}
		return mMainView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recordSearch:
			tvMessage.setText("正在同步数据...");
			tvJilu.setText("记录:");
			tvHaoshi.setText("耗时:");
			dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				begin = dfs.parse(TTStringUtil.getCurrentDateTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			TTDialogUtil.showMyToast(activity, "开始下载");
			waitLayer = new WaitLayer(activity, false, false);
			waitLayer.show("正在同步数据,请稍等...");
			String currentDate = TTStringUtil.getCurrentDate();

			// The request spans a fixed start of 2014-01-01 up to the date that getDate derives
			// from today. The leading "0" is the mode value; the date-range fragment passes "1"
			// instead.
			String beforeTime = TTStringUtil.getDate(1, currentDate, 2, 90);
			String[] param = new String[] { "0", "2014-01-01", beforeTime };
			WGOrderSyncDownLoad wSyncDownLoad = new WGOrderSyncDownLoad(activity);
			wSyncDownLoad.execute(param);
			break;
		default:
			break;
		}
	}

	public class AllDataDownHandle extends Handler {
		public AllDataDownHandle(Looper mainLooper) {
			super(mainLooper);
		}

		/**
		 * Without a looper argument, the Handler binds to the looper of the thread that constructs
		 * it.
		 */
		public AllDataDownHandle() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what of -1 closes the wait layer and reports the failure. Any other value is shown
			// as the record count.
			if (msg.what != -1) {
				waitLayer.closeDialog();
				tvMessage.setText("同步数据完成!");
				try {
					end = dfs.parse(TTStringUtil.getCurrentDateTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Both stamps are parsed with a pattern that stops at seconds, so the difference
				// is a whole number of seconds. For example, 10:00:05 to 10:01:20 gives 75000 ms,
				// and dividing by 1000 gives 75 s.
				long ms = end.getTime() - begin.getTime();
				long ss = ms / 1000;
				tvJilu.setText("记录:" + msg.what + "条");
				tvHaoshi.setText("耗时:" + ss + "秒");
			} else {
				waitLayer.closeDialog();
				tvMessage.setText("同步数据失败!");
			}

		}
	}

}
