/*
 * Hosts the "download everything" page: clicking the search button starts HLOrderRecSyncDownLoad
 * for a fixed range from DATASTART to today and shows a wait layer. The result comes back as a
 * Message to the handler that init() stores in Common. That handler runs on the main looper,
 * closes the wait layer and writes the record count and elapsed seconds into the status views. The
 * click records the start time in shared static fields, and the handler reads it later.
 */
package com.belvodex.hmp_005.activity;

import android.annotation.SuppressLint;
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
import com.belvodex.hmp_005.aynsTask.HLOrderRecSyncDownLoad;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTStringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HLOrderRecAllDataFgmActivity extends Fragment implements View.OnClickListener {
	
	/**
	 * Inflated once in onCreate, not in onCreateView, so the same view object is returned each
	 * time the pager recreates the page.
	 */
	private View mMainView;
    // 执行查询按钮
 	public Button btnRecordSearch;
 	/**
 	 * These static fields are shared by every instance of this class, so the handler updates
 	 * whichever views and wait layer the most recent initGui or click stored.
 	 */
 	private static TextView tvMessage;
 	private static TextView tvJilu;
 	private static TextView tvHaoshi;
 	private static WaitLayer waitLayer;
 	
 	// 开始日期固定为2000-01-01
 	private static final String DATASTART = "2000-01-01";
 	/**
 	 * Set only in onCreateView and only when the host is HLOrderRecDownLoadActivity; otherwise it
 	 * stays null and is still passed to the toast, WaitLayer and download task.
 	 */
 	private HLOrderRecDownLoadActivity activity;
 	
 	// 开始下载的时间
 	private static Date begin;
 	private Date end;
 	
 	/**
 	 * Created on each click and reused by the handler to parse the end time, so a result message
 	 * is expected only after a click has set it.
 	 */
 	private static SimpleDateFormat dfs;
 	 
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// initGui must run before init; both need getActivity(), which is available once the
    	// fragment is attached.
    	initGui();
    	
    	init();
    }
    
    // 初始化数据
    public void init() {
    	// 创建接受数据库下载handle
    	Common.hLOrderRecAllDataDownHandle = new HLOrderRecAllDataDownHandle(Looper.getMainLooper());
    }
    
    protected void initGui() {
    	// 初始化主界面
		LayoutInflater inflater=getActivity().getLayoutInflater();
		// attachToRoot is false, so the pager container only supplies layout parameters and the
		// view is attached later by returning it from onCreateView.
		mMainView = inflater.inflate(R.layout.activity_alldatafgm,(ViewGroup) getActivity().findViewById(R.id.allDataViewPage), false);
		
		// 初始化执行查询按钮
		btnRecordSearch = (Button)mMainView.findViewById(R.id.recordSearch);
		btnRecordSearch.setOnClickListener(this);
		
		// 下载结果提示界面
		tvMessage = (TextView)mMainView.findViewById(R.id.tvMessage);
		tvJilu = (TextView)mMainView.findViewById(R.id.tvJilu);
		tvHaoshi = (TextView)mMainView.findViewById(R.id.tvHaoshi);
		
		tvMessage.setText("准备同步数据");
		tvJilu.setText("记录:");
		tvHaoshi.setText("耗时:");
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// mMainView outlives onCreateView, so it may still sit in an old parent. A view that has a
		// parent cannot be added again, so the view is removed from that parent first.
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
		        	tvMessage.setText("正在同步数据...");
		        	tvJilu.setText("记录:");
		    		tvHaoshi.setText("耗时:");
		    		
		    		// 记录成功的下载耗时
		    		dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    		try {
		    			// The current time is formatted to whole seconds and parsed back; on a
		    			// ParseException the trace is printed and begin keeps its earlier value.
		    			begin = dfs.parse(TTStringUtil.getCurrentDateTime());
		    		} catch (ParseException e) {
		    			e.printStackTrace();  
		    		};
		    		
		        	TTDialogUtil.showMyToast(activity, "开始下载");
		    		waitLayer = new WaitLayer(activity, false, false);
		    		waitLayer.show("正在同步数据,请稍等...");
		    			
		    		// Passes the mode string "0", the fixed start date and today's date to the
		    		// task, in that order.
		    		String[] param = new String[] { "0", DATASTART, TTStringUtil.getCurrentDate() };
		    		// 创建同步下载数据执行类，并运行
		    		new HLOrderRecSyncDownLoad(activity).execute(param);
		    
		            break;  
		    	}  
		   } 
	  
    // 异步更新UI
	@SuppressLint("HandlerLeak") 
   public class HLOrderRecAllDataDownHandle extends Handler {
	   /**
	    * init passes the main looper, so handleMessage runs on the UI thread and may touch the
	    * views directly.
	    */
	   public HLOrderRecAllDataDownHandle(Looper looper) {
		    super(looper);
		  }
	   
	   public HLOrderRecAllDataDownHandle() {
	   }
	   @Override
	    public void handleMessage(Message msg) {  
		   super.handleMessage(msg);
		   
		   // 下载失败返回-1
		   if(msg.what != -1) {
	    	 	//关闭对话框
	        	waitLayer.closeDialog();

	        	tvMessage.setText("同步数据完成!");
	        	long between ;
			    try {
					// Elapsed time example: begin 10:00:05 and end 10:00:47 give 42000 ms, and
					// dividing by 1000 gives 42 seconds; both values are whole seconds, so no
					// fraction is lost.
					end = dfs.parse(TTStringUtil.getCurrentDateTime());
			    } catch (ParseException e) {
			    	e.printStackTrace();  
			    }
			    
			    // 下载耗时
			    between = (end.getTime() - begin.getTime())/1000;
			    
	        	// Any value other than -1 is shown as the number of records.
	        	tvJilu.setText("记录:"+msg.what + "条");
	        	tvHaoshi.setText("耗时:"+ between +"秒");
	       } else {
	        	// On failure the wait layer is closed, but the record and time labels keep the
	        	// values that the click reset.
	        	waitLayer.closeDialog();
	        	tvMessage.setText("同步数据失败!");
	       }
	    }  
   }  
}
