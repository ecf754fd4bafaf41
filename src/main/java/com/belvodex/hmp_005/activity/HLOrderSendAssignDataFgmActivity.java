/*
 * Syncs data for a date range the user picks, and reports the count and elapsed time. Two image
 * buttons open DatePickerDialogs that start on the date currently shown; each passes a
 * TTDatePickerDialog built around the target text view as the date-set listener. The search button
 * checks that both dates are filled and in order. It then records a start time, shows a wait layer
 * and starts HLOrderSendSyncDownLoad with mode "1". The inner Handler, registered in Common on the
 * main looper, later closes the layer and shows either the record count with seconds or a failure
 * text. The view is cached in onCreate and shared through static fields in the same way as on the
 * full-data page.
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
import com.belvodex.hmp_005.aynsTask.HLOrderSendSyncDownLoad;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTStringUtil;
import com.tt.android.view.TTDatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功 能:同步指定数据
 */
public class HLOrderSendAssignDataFgmActivity extends Fragment implements View.OnClickListener {
	private View mMainView;
	private static SimpleDateFormat dfs;
	/**
	 * Static start time, shared with the handler and written only when a sync actually starts.
	 */
	private static Date begin;
	private Date end;
	public Button btnRecordSearch; 
	private HLOrderSendDownLoadActivity activity;
	private ImageView imgStartDate,imgEndDate;
	/**
	 * Static, so a completion message closes the wait layer opened most recently by any instance.
	 */
	private static WaitLayer waitLayer;
	private static TextView tvMessage,tvJilu,tvHaoshi;
	/**
	 * These hold the chosen dates as text, and that text is later sent unchanged as the range
	 * bounds.
	 */
	private TextView tvStartDate,tvEndDate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initGui();
		this.init();
	}
	
	public void init(){
		// Built on the main looper so result handling may touch views; this replaces any handler
		// an earlier instance stored in Common.
		Common.hLOrderSendAssignDataDownHandle = new HLOrderSendAssignDataDownHandle(Looper.getMainLooper());
	}

	protected void initGui(){
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated once in onCreate, so the picked dates and status texts persist when the pager
		// destroys and recreates this page's view.
		mMainView = inflater.inflate(R.layout.activity_assigndatafgm,(ViewGroup)getActivity().findViewById(R.id.allDataViewPage),false);
		btnRecordSearch = (Button)mMainView.findViewById(R.id.recordSearch);
		btnRecordSearch.setOnClickListener(this);
		tvMessage = (TextView)mMainView.findViewById(R.id.tvMessage);
		tvJilu = (TextView)mMainView.findViewById(R.id.tvJilu);
		tvHaoshi = (TextView)mMainView.findViewById(R.id.tvHaoshi);
		imgStartDate = (ImageView)mMainView.findViewById(R.id.startDate);
		imgEndDate = (ImageView)mMainView.findViewById(R.id.endDate);
		imgStartDate.setOnClickListener(this);
		imgEndDate.setOnClickListener(this);
		tvStartDate = (TextView)mMainView.findViewById(R.id.tvStartDate);
		tvEndDate = (TextView)mMainView.findViewById(R.id.tvEndDate);
		
		tvMessage.setText("准备同步数据");
		tvJilu.setText("记录:");
		tvHaoshi.setText("耗时:");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		
		 //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，
        //要不然会发生这个rootview已经有parent的错误。
        ViewGroup p = (ViewGroup) mMainView.getParent();
        if (p != null) {
        	p.removeView(mMainView);
        }
	
        // activity stays unset unless hosted by HLOrderSendDownLoadActivity; the pickers, toasts,
        // wait layer and download all use it as context.
        if(this.getActivity() instanceof HLOrderSendDownLoadActivity)
        	activity = (HLOrderSendDownLoadActivity)getActivity();
        
        return mMainView;
	}
	
	@Override
	public void onClick(View v) {
	
		switch(v.getId()){
		  case R.id.startDate:				//设置开始日期
					
			// The picker is given this object as its callback, tied to tvStartDate, so a confirmed
			// date lands in that text view.
			TTDatePickerDialog ttdate = new TTDatePickerDialog(tvStartDate);

			Date date;
			// An empty field opens the picker on today; otherwise it opens on the date already
			// shown, so reopening keeps the earlier choice.
			if(tvStartDate.getText()!=null && !tvStartDate.getText().equals("")){
				date = TTStringUtil.getDateFromStr(tvStartDate.getText().toString());
				TTLogUtil.i("tvStartDate:"+tvStartDate.getText().toString());
			}else{
				date = new Date();
			}
			
			// Year, month and day come from TTStringUtil and are handed to the picker as its
			// initial selection.
			DatePickerDialog datePickerDialog = new DatePickerDialog(activity, ttdate, TTStringUtil.getYear(date),TTStringUtil.getMonth(date),TTStringUtil.getDay(date));
			datePickerDialog.show();
		
			break;
		
		case R.id.endDate:					//设置结束日期
			
			// Same flow as the start date, but bound to tvEndDate.
			TTDatePickerDialog ttdate2 = new TTDatePickerDialog(tvEndDate);

			Date dateEnd;
			if(tvEndDate.getText()!=null && !tvEndDate.getText().equals("")){
				dateEnd = TTStringUtil.getDateFromStr(tvEndDate.getText().toString());
			}else{
				dateEnd = new Date();
			}
			
			DatePickerDialog datePickerDialog2 = new DatePickerDialog(activity, ttdate2, TTStringUtil.getYear(dateEnd),TTStringUtil.getMonth(dateEnd),TTStringUtil.getDay(dateEnd));
			datePickerDialog2.show();

			break;
		
		case R.id.recordSearch:
			// Checks run in order: start date present, end date present, then the order of the
			// two; the first failure shows its toast and nothing starts.
			if(tvStartDate.getText()!=null && !tvStartDate.getText().equals("")){
				if(tvEndDate.getText()!=null && !tvEndDate.getText().equals("")){
					// Only a result of -1 is treated as the end date coming before the start; any
					// other result goes ahead with the sync.
					if(TTStringUtil.compareDate(tvEndDate.getText().toString(), tvStartDate.getText().toString())==-1){
						TTDialogUtil.showMyToast(activity, "结束日期小于开始日期,请重新选择");
					}
					else {
						waitLayer = new WaitLayer(activity, false, false);
						tvMessage.setText("正在同步数据...");
						tvJilu.setText("记录:");
						tvHaoshi.setText("耗时:");
						dfs= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						try {
							// begin is taken before the layer is shown, so the measured time
							// includes the wait for the download task.
							begin = dfs.parse(TTStringUtil.getCurrentDateTime());
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
						waitLayer.show("正在同步数据,请稍等...");
						// "1" marks the ranged mode, against "0" on the full-data page; both
						// bounds go out as the displayed text.
						String[] param = {"1",tvStartDate.getText().toString(),tvEndDate.getText().toString()};
						new HLOrderSendSyncDownLoad(activity).execute(param);
					}
				}else TTDialogUtil.showMyToast(activity, "请指定结束日期");
			}else TTDialogUtil.showMyToast(activity, "请指定开始日期");
			
			
			break;
		}
	}
	 
	/**
	 * 功 能:定义通知
	 */
	public class HLOrderSendAssignDataDownHandle extends Handler{
		public HLOrderSendAssignDataDownHandle(android.os.Looper looper) {
			super(looper);
		}
		
		public HLOrderSendAssignDataDownHandle(){
			
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
				// msg.what carries the record count. A value of -1 closes the wait dialog and
				// reports the failure.
				if(msg.what!=-1){
						//完成下载
						waitLayer.closeDialog();
						tvMessage.setText("同步数据完成!");
						
						try {
							end = dfs.parse(TTStringUtil.getCurrentDateTime());
							
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// For example, a begin of 09:15:00 and an end of 09:17:05 differ by 125000
						// ms, so between is 125.
						long between=(end.getTime()-begin.getTime())/1000;//除以1000是为了转换成秒
						
						tvJilu.setText("记录:"+msg.what+"条");
						tvHaoshi.setText("耗时:"+between+"秒");
				} else {
						waitLayer.closeDialog();
						tvMessage.setText("同步数据失败!");
				}
		}
	}
}
