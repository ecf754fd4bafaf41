/*
 * Fragment that downloads records for a date range the user picks. Two calendar icons open
 * DatePickerDialogs that fill tvStartDate and tvEndDate. The search button checks both fields and
 * their order, then shows a WaitLayer and runs WGOrderSyncDownLoad with mode "1" and the two
 * dates. Results are taken by MyHandle, which init stores in Common.downloadhandle and which fills
 * in the status, the record count and the elapsed seconds. The view is inflated once in onCreate
 * and reused by onCreateView, which first detaches it from any former parent.
 */
package com.belvodex.hmp_005.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.aynsTask.WGOrderSyncDownLoad;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTStringUtil;
import com.tt.android.view.TTDatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HLOrderWgAssignDataFgmActivity extends Fragment implements View.OnClickListener {
	public Button btnRecordSearch;
	private View mMainView;
	private TextView tvMessage, tvJilu, tvHaoshi;
	private ImageView imgStartDate, imgEndDate;
	private TextView tvStartDate, tvEndDate;
	private SimpleDateFormat dfs;
	private Date begin, end;

	private HLOrderWgDownLoadActivity activity;
	private WaitLayer waitLayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGui();
		init();
	}

	public void init() {
		// Binding to the main looper keeps handleMessage on the UI thread, where the TextViews may
		// be changed.
		Common.downloadhandle = new MyHandle(Looper.getMainLooper());

	}

	protected void initGui() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		mMainView = inflater.inflate(R.layout.activity_assigndatafgm, (ViewGroup) getActivity().findViewById(R.id.allDataViewPage), false);

		btnRecordSearch = (Button) mMainView.findViewById(R.id.recordSearch);
		btnRecordSearch.setOnClickListener(this);
		tvMessage = (TextView) mMainView.findViewById(R.id.tvMessage);
		tvJilu = (TextView) mMainView.findViewById(R.id.tvJilu);
		tvHaoshi = (TextView) mMainView.findViewById(R.id.tvHaoshi);
		imgStartDate = (ImageView) mMainView.findViewById(R.id.startDate);
		imgEndDate = (ImageView) mMainView.findViewById(R.id.endDate);
		imgStartDate.setOnClickListener(this);
		imgEndDate.setOnClickListener(this);
		tvStartDate = (TextView) mMainView.findViewById(R.id.tvStartDate);
		tvEndDate = (TextView) mMainView.findViewById(R.id.tvEndDate);
		tvMessage.setText("准备同步数据");
		tvJilu.setText("记录:");
		tvHaoshi.setText("耗时:");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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

			// Validation runs in order and stops at the first failure: an empty start, then an
			// empty end, then an end that compareDate ranks before the start. Equal dates get
			// through, because only a result of -1 is rejected.
			if (tvStartDate.getText() == null || tvStartDate.getText().equals("")) {
				TTDialogUtil.showMyToast(activity, "请指定开始日期");
			} else if (tvEndDate.getText() == null || tvEndDate.getText().equals("")) {
				TTDialogUtil.showMyToast(activity, "请指定结束日期");
			}else 
				if(TTStringUtil.compareDate(tvEndDate.getText().toString(), tvStartDate.getText().toString())==-1) {
				TTDialogUtil.showMyToast(activity, "结束日期小于开始日期,请重新选择");
			}else {	
				// The wait layer is created here but shown only after the start time is stored.
				// MyHandle later closes this same instance.
				waitLayer = new WaitLayer(activity, false, false);	
				tvMessage.setText("正在同步数据...");
				tvJilu.setText("记录:");
				tvHaoshi.setText("耗时:");
				dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					begin = dfs.parse(TTStringUtil.getCurrentDateTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				waitLayer.show("正在同步数据,请稍等...");
				
				// The dates go to the task exactly as they are shown in the two TextViews.
				String[] params = new String[] { "1", tvStartDate.getText().toString(), tvEndDate.getText().toString() };
				WGOrderSyncDownLoad wSyncDownLoad = new WGOrderSyncDownLoad(activity);
				wSyncDownLoad.execute(params);
			}
			break;
		case R.id.startDate:

			// The picker's date-set listener is given tvStartDate as its target. The dialog opens
			// on the date already in that field, or on today when the field is empty.
			TTDatePickerDialog ttdate = new TTDatePickerDialog(tvStartDate);
			Date date = null;
			if (tvStartDate.getText() != null && !tvStartDate.getText().equals("")) {
				date = TTStringUtil.getDateFromStr(tvStartDate.getText().toString());
				TTLogUtil.i("tvStartDate:" + tvStartDate.getText().toString());
			} else {
				date = new Date();
			}
			final DatePickerDialog datePickerDialog = new DatePickerDialog(activity, ttdate, TTStringUtil.getYear(date),
					TTStringUtil.getMonth(date), TTStringUtil.getDay(date));
			datePickerDialog.show();

			break;
		case R.id.endDate:
			// Mirrors the start-date case for tvEndDate, without the log line.
			TTDatePickerDialog ttdate2 = new TTDatePickerDialog(tvEndDate);
			Date dateEnd = null;
			if (tvEndDate.getText() != null && !tvEndDate.getText().equals("")) {
				dateEnd = TTStringUtil.getDateFromStr(tvEndDate.getText().toString());
			} else {
				dateEnd = new Date();
			}
			final DatePickerDialog datePickerDialog2 = new DatePickerDialog(activity, ttdate2, TTStringUtil.getYear(dateEnd),
					TTStringUtil.getMonth(dateEnd), TTStringUtil.getDay(dateEnd));
			datePickerDialog2.show();

			break;
		default:
			break;
		}
	}

	public class MyHandle extends Handler {
		public MyHandle(Looper mainLooper) {
			super(mainLooper);
		}

		/**
		 * With no looper given, the Handler binds to the looper of the thread that constructs it.
		 */
		public MyHandle() {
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
				// Both times are parsed with a pattern that stops at seconds, so ms is a multiple
				// of 1000. For example, a start of 09:59:50 and an end of 10:00:32 give 42000 ms,
				// which is 42 s.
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
