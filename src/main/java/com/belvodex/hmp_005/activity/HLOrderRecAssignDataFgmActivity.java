/*
 * Hosts the "download a chosen date range" page: two image buttons open date pickers that write
 * into the start and end text views. The search button checks that both dates are filled in and
 * correctly ordered before it starts HLOrderRecSyncDownLoad with those dates. The handler that
 * init() stores in Common runs on the main looper and, when the result message arrives, closes the
 * wait layer and shows the record count and elapsed seconds. The start time and views are kept in
 * static fields that the click writes and the handler reads.
 */
package com.belvodex.hmp_005.activity;

import android.annotation.SuppressLint;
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
import com.belvodex.hmp_005.aynsTask.HLOrderRecSyncDownLoad;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTStringUtil;
import com.tt.android.view.TTDatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HLOrderRecAssignDataFgmActivity extends Fragment implements View.OnClickListener {
	
	private View mMainView;
    // 执行查询按钮
 	public Button btnRecordSearch;
 	private static TextView tvMessage;
 	private static TextView tvJilu;
 	private static TextView tvHaoshi;
 	/**
 	 * Static, so all instances share these views, the wait layer and the timing fields; the
 	 * handler uses whatever was stored last.
 	 */
 	private static WaitLayer waitLayer;
 	
 	// 开始日期、结束日期View
 	private TextView tvStartDate;
 	/**
 	 * These views hold the chosen dates as text; the pickers write into them, and the search click
 	 * reads them back as strings.
 	 */
 	private TextView tvEndDate;
 	
 	// 开始日期、结束日期选择图片
 	private ImageView imgStartDate;
 	private ImageView imgEndDate;

 	/**
 	 * Assigned in onCreateView only when the host is HLOrderRecDownLoadActivity; it is used as the
 	 * context for toasts, pickers, WaitLayer and the download task.
 	 */
 	private HLOrderRecDownLoadActivity activity;
 	
 	// 开始下载的时间
 	private static Date begin;
 	private Date end;
 	
 	/**
 	 * Set on each valid search click and reused by the handler to parse the end time with the same
 	 * pattern.
 	 */
 	private static SimpleDateFormat dfs;
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// initGui must come first because it builds the views; init then registers the handler in
    	// Common.
    	initGui();
    	
    	init();
    }
    
    // 初始化数据
    public void init() {
    	// 创建接受数据库下载handle
    	Common.hLOrderRecAssignDataDownHandle = new HLOrderRecAssignDataDownHandle(Looper.getMainLooper());
    }
    
    protected void initGui() {
    	// 初始化主界面
		LayoutInflater inflater=getActivity().getLayoutInflater();
		// Inflated once in onCreate with the pager as the layout parent but not attached, so
		// onCreateView can hand back the same view later.
		mMainView = inflater.inflate(R.layout.activity_assigndatafgm,(ViewGroup) getActivity().findViewById(R.id.allDataViewPage), false);
		
		// 初始化执行查询按钮
		btnRecordSearch = (Button)mMainView.findViewById(R.id.recordSearch);
		btnRecordSearch.setOnClickListener(this);
		
		// 下载结果提示界面
		tvMessage = (TextView)mMainView.findViewById(R.id.tvMessage);
		tvJilu = (TextView)mMainView.findViewById(R.id.tvJilu);
		tvHaoshi = (TextView)mMainView.findViewById(R.id.tvHaoshi);
		
		// 初始化开始日期、结束日期选择按钮
		imgStartDate = (ImageView)mMainView.findViewById(R.id.startDate);
		imgEndDate = (ImageView)mMainView.findViewById(R.id.endDate);
		
		// Both picker images share this fragment's onClick and are told apart by view id.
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
		// mMainView outlives onCreateView, so it may still sit in an old parent. It is removed
		// from that parent before the view is returned again.
		ViewGroup p = (ViewGroup) mMainView.getParent();  
	        if (p != null) {  
	            p.removeView(mMainView);  
	        }  
			if(getActivity() instanceof HLOrderRecDownLoadActivity) {
				activity = (HLOrderRecDownLoadActivity)getActivity();
			}
	       return mMainView; 
	}
	
	 @Override
		public void onClick(View v) {  
			switch (v.getId()) {  
		        case R.id.recordSearch:    
		        	// The checks run in order: start filled in, then end filled in, then end not
		        	// earlier than start. Each failing branch shows a toast and breaks out of the
		        	// switch, so no wait layer or download is started.
		        	if(tvStartDate.getText() != null && !tvStartDate.getText().equals("")) {
		        		 if(tvEndDate.getText() != null && !tvEndDate.getText().equals("")) {
		        			 // Only a compareDate(end, start) result of exactly -1 blocks the
		        			 // download; any other result goes ahead.
		        			 if(TTStringUtil.compareDate(tvEndDate.getText().toString(), tvStartDate.getText().toString()) == -1) {
		        				 TTDialogUtil.showMyToast(activity, "结束日期小于开始日期,请重新选择");
		        				 break;
		        			 }
		        		 } else {
		        			 TTDialogUtil.showMyToast(activity, "请指定结束日期");
		        			 break;
		        		 }
		        	} else {
		        		TTDialogUtil.showMyToast(activity, "请指定开始日期");
		        		break;
		        	}
		        	
		        	// The WaitLayer is created only after validation passes, so a rejected click
		        	// leaves no dialog behind.
		        	waitLayer = new WaitLayer(activity, false, false);
		        	tvMessage.setText("正在同步数据...");
		        	tvJilu.setText("记录:");
		    		tvHaoshi.setText("耗时:");
		    		
		    		// 记录成功的下载耗时
		    		dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    		try {
		    			// begin is parsed from the current time at whole-second resolution; if
		    			// parsing fails, the previous begin stays in place.
		    			begin = dfs.parse(TTStringUtil.getCurrentDateTime());
		    		} catch (ParseException e) {
		    			e.printStackTrace();  
		    		};
		    			
		            waitLayer.show("正在同步数据,请稍等...");
		    		
		    		// Mode string "1" followed by the start and end dates exactly as they appear
		    		// in the text views.
		    		String[] param = new String[] { "1", tvStartDate.getText().toString(), tvEndDate.getText().toString() };
		    		// 创建同步下载数据执行类，并运行
		    		new HLOrderRecSyncDownLoad(activity).execute(param);
		    		 
		            break;  
		            
		        case R.id.startDate:
		        	// 开始日期选择事件
					Date date = null;
					// TTDatePickerDialog is given the target view and passed as the picker's
					// listener, so the picked date is written back into tvStartDate.
					TTDatePickerDialog ttdate = new TTDatePickerDialog(tvStartDate);
					// Opens on the date already shown if there is one, otherwise on today's date.
					if (tvStartDate.getText() != null && !tvStartDate.getText().equals("")) {
						date = TTStringUtil.getDateFromStr(tvStartDate.getText().toString());
						TTLogUtil.i("tvStartDate:" + tvStartDate.getText().toString());
					} else {
						date = new Date();
					}
					int year = TTStringUtil.getYear(date);
					int month = TTStringUtil.getMonth(date);
					int day = TTStringUtil.getDay(date);
					// The year, month and day from TTStringUtil are passed to DatePickerDialog
					// unchanged.
					DatePickerDialog datePickerDialog = new DatePickerDialog(activity, ttdate,
							year, month, day);
					datePickerDialog.show();
		        	break;
		        
		        case R.id.endDate:
		        	// Same flow as the start picker but targets tvEndDate, and it logs nothing.
		        	Date dateEnd = null;
					TTDatePickerDialog ttdateEnd = new TTDatePickerDialog(tvEndDate);
					if (tvEndDate.getText() != null && !tvEndDate.getText().equals("")) {
						dateEnd = TTStringUtil.getDateFromStr(tvEndDate.getText().toString());
					} else {
						dateEnd = new Date();
					}
					int yearEnd = TTStringUtil.getYear(dateEnd);
					int monthEnd = TTStringUtil.getMonth(dateEnd);
					int dayEnd = TTStringUtil.getDay(dateEnd);
					DatePickerDialog datePickerDialogEnd = new DatePickerDialog(activity, ttdateEnd,
							yearEnd, monthEnd, dayEnd);
					datePickerDialogEnd.show();
			    	 break;
	    	}  
	   } 
	  
    // 异步更新UI
	@SuppressLint("HandlerLeak") 
   public class HLOrderRecAssignDataDownHandle extends Handler {
	   /**
	    * Built with the main looper in init(), so result messages are handled on the UI thread.
	    */
	   public HLOrderRecAssignDataDownHandle(Looper looper) {
		    super(looper);
		  }
	   
	   public HLOrderRecAssignDataDownHandle() {
	   }
	   @Override
	    public void handleMessage(Message msg) {  
		   super.handleMessage(msg);
		   
		   // -1 marks a failed download, and this method then closes the wait layer and reports
		   // the failure. Any other value is the record count.
		   if(msg.what != -1) {
	    	 	//关闭对话框
	        	waitLayer.closeDialog();

	        	tvMessage.setText("同步数据完成!");
	        	long between ;
			    try {
					// Example: begin 09:15:00 and end 09:16:30 differ by 90000 ms, which divided
					// by 1000 shows 90 seconds.
					end = dfs.parse(TTStringUtil.getCurrentDateTime());
			    } catch (ParseException e) {
			    	e.printStackTrace();  
			    }
			    
			    // 下载耗时
			    between = (end.getTime() - begin.getTime())/1000;
			    
	        	// msg.what is shown as the record count; -1 is taken by the failure branch below.
	        	tvJilu.setText("记录:"+msg.what + "条");
	        	tvHaoshi.setText("耗时:"+ between +"秒");
		   	} else {
		   		waitLayer.closeDialog();
		   		tvMessage.setText("同步数据失败!");
		   	}
	    }  
  }  
}
