/*
 * Lets the user pick a start and end date, checks them, then runs an HLOrderWjSyncDownLoad task
 * and shows a wait layer while it works. Results come back through the Handler stored in
 * Common.hLOrderWjAssignDataDownHandle, which closes the wait layer and shows the record count and
 * the elapsed seconds. The view is inflated in onCreate rather than in onCreateView, so it already
 * exists when onCreateView returns it. The status views, wait layer, date format and start/end
 * times are static, so the click code and the handler read and write the same values.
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
import com.belvodex.hmp_005.aynsTask.HLOrderWjSyncDownLoad;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTStringUtil;
import com.tt.android.view.TTDatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HLOrderWjAssignDataFgm_Ad extends Fragment implements View.OnClickListener {
	private View mMainView;
	public Button btnRecordSearch;
	private static TextView tvMessage;
	private ImageView imgStartDate,imgEndDate;
	private HLOrderWjDownLoadActivity_Ad activity;
	private static TextView tvJilu,tvHaoshi;
	private TextView tvStartDate,tvEndDate;
	/**
	 * Set only by a search click and read by the handler without null checks, so a handler message
	 * must come after a search has run.
	 */
	private static WaitLayer waitLayer;
	private static SimpleDateFormat dfs;
	private static Date begin, end;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated here, before onCreateView, so onCreateView can reuse mMainView
		// each time it is called.
		initGui();
		init();
	}
	
	
	public void init(){
		// Bound to the main looper, so handleMessage runs on the UI thread and may update views
		// whichever thread sends the message.
		Common.hLOrderWjAssignDataDownHandle = new HLOrderWjAssignDataDownHandle(Looper.getMainLooper());
	}
	
	protected void initGui() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// With attachToRoot false, the ViewPager only supplies layout parameters and the view is
		// added later by the pager.
		mMainView = inflater.inflate(R.layout.activity_assigndatafgm,(ViewGroup) getActivity().findViewById(R.id.allDataViewPage),
						false);
		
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
		tvEndDate  = (TextView) mMainView.findViewById(R.id.tvEndDate);
		tvMessage.setText("准备同步数据");
		tvJilu.setText("记录:");
		tvHaoshi.setText("耗时:");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same view instance is returned each time. A view can only have one parent, so it is
		// detached from the old one first.
		ViewGroup parent = (ViewGroup) mMainView.getParent();
		if (parent != null) {
			parent.removeView(mMainView);
		}
		// activity stays null if the host is some other type, and the dialogs and toasts below use
		// it as their context.
		if (getActivity() instanceof HLOrderWjDownLoadActivity_Ad) {
			activity = (HLOrderWjDownLoadActivity_Ad) getActivity();
		}
			
		return mMainView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startDate:
			TTDatePickerDialog ttdate = new TTDatePickerDialog(tvStartDate);
			Date date;
			// The picker opens on the date already shown in the text view, or on today's date when
			// the text is empty.
			if (tvStartDate.getText() != null
					&& !tvStartDate.getText().equals("")) {
				date = TTStringUtil.getDateFromStr(tvStartDate.getText()
						.toString());
				TTLogUtil.i("tvStartDate:" + tvStartDate.getText().toString());
			} else
				date = new Date();
			DatePickerDialog dp = new DatePickerDialog(activity, ttdate,
					TTStringUtil.getYear(date), TTStringUtil.getMonth(date),
					TTStringUtil.getDay(date));
			dp.show();
			break;
		case R.id.endDate:
			TTDatePickerDialog ttdate2 = new TTDatePickerDialog(tvEndDate);
			Date dateEnd;
			if (tvEndDate.getText() != null
					&& !tvEndDate.getText().equals("")) {
				dateEnd = TTStringUtil.getDateFromStr(tvEndDate.getText()
						.toString());
			} else
				dateEnd = new Date();
			DatePickerDialog dp2 = new DatePickerDialog(activity, ttdate2,
					TTStringUtil.getYear(dateEnd), TTStringUtil.getMonth(dateEnd),
					TTStringUtil.getDay(dateEnd));
			dp2.show();
			break;
		case R.id.recordSearch:
			// Checks run in order (start date set, end date set, end not before start), and the
			// first failure shows a toast and leaves the switch without syncing.
			if(tvStartDate.getText() == null  ||  tvStartDate.getText().equals("")){
				 TTDialogUtil.showMyToast(activity, "请指定开始日期");
				break;
			}  
			if(tvEndDate.getText() == null  ||  tvEndDate.getText().equals("")){
				 TTDialogUtil.showMyToast(activity, "请指定结束日期");
				break;
			}
			// Only a result of -1 rejects the range, so any other compareDate result lets the sync
			// go ahead.
			if(TTStringUtil.compareDate(tvEndDate.getText().toString(), tvStartDate.getText().toString()) == -1){
				 TTDialogUtil.showMyToast(activity, "结束日期小于开始日期,请重新选择");
				break;
			}
			this.waitLayer = new WaitLayer(activity, false, false);
			tvMessage.setText("正在同步数据...");
			tvJilu.setText("记录:");
			tvHaoshi.setText("耗时:");
			// The start time is taken at one-second resolution, and the same format is kept so the
			// handler can parse the end time. If parsing fails, begin keeps its earlier value.
			this.dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				begin = dfs.parse(TTStringUtil.getCurrentDateTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			waitLayer.show("正在同步数据,请稍等...");
			// Parameter layout: a fixed "1", then the start date text, then the end date text.
			String[] param = new String[3];
			param[0] = "1";
			param[1] =tvStartDate.getText().toString();
			param[2] =tvEndDate.getText().toString();
			
			HLOrderWjSyncDownLoad  hlOrderWjSyncDownLoad = new HLOrderWjSyncDownLoad(activity);
			hlOrderWjSyncDownLoad.execute(param);
			
			break;
		}
	}
	/**
	 * msg.what carries the record count. A value of -1 closes the wait layer and reports the
	 * failure.
	 */
	public class HLOrderWjAssignDataDownHandle extends Handler  {

		/**
		 * Without a Looper argument, the handler binds to the looper of the thread that constructs
		 * it.
		 */
		public HLOrderWjAssignDataDownHandle() {
		}

		public HLOrderWjAssignDataDownHandle(Looper local) {
			super(local);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any value other than -1 is taken as the record count, including 0.
			if(msg.what != -1){
				waitLayer.closeDialog();
				tvMessage.setText("同步数据完成!");
				try {
					end=dfs.parse(TTStringUtil.getCurrentDateTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Milliseconds are divided by 1000 and truncated. For example, begin 10:00:00 and
				// end 10:00:07 with msg.what 25 show "记录:25条" and "耗时:7秒".
				long between = (end.getTime() - begin.getTime()) / 1000;
				tvJilu.setText("记录:"+msg.what+"条");
				tvHaoshi.setText("耗时:"+between+"秒");
			} else {
				waitLayer.closeDialog();
				tvMessage.setText("同步数据失败!");
			}
		}
	}
}
