/*
 * Runs a full data sync from a fixed start date up to today and shows the result on screen.
 * onCreate inflates and caches the page view, then registers an inner Handler on the main looper
 * in Common. onCreateView hands that cached view back, first detaching it from any old parent.
 * Pressing the button records a start time, shows a wait layer and starts HLOrderSendSyncDownLoad.
 * The Handler later closes the layer and shows either the record count with elapsed seconds or a
 * failure text, reading the static start time, format, layer and status views that the click set
 * up.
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
import com.belvodex.hmp_005.aynsTask.HLOrderSendSyncDownLoad;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTStringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功 能:同步所有数据
 */
public class HLOrderSendAllDataFgmActivity extends Fragment implements View.OnClickListener {
	private View mMainView;
	/**
	 * Fixed lower bound of the full-sync date range; the upper bound is always today's date, taken
	 * at click time.
	 */
	private static final String DATASTART = "2000-01-01";
	private static SimpleDateFormat dfs;
	/**
	 * Static, so it is shared by every instance; set on click and read by the handler to work out
	 * elapsed time.
	 */
	private static Date begin;
	private Date end; 
	public Button btnRecordSearch;
	private HLOrderSendDownLoadActivity activity;
	private static WaitLayer waitLayer;
	/**
	 * Static views are overwritten by whichever instance ran initGui last, and the handler writes
	 * to those.
	 */
	private static TextView tvMessage,tvJilu,tvHaoshi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initGui();
		this.init();
	}
	
	public void init(){
		// Built on the main looper, so handleMessage runs on the UI thread whatever thread posts
		// to it; each new instance replaces the handler stored in Common.
		Common.hLOrderSendAllDataDownHandle = new HLOrderSendAllDataDownHandle(Looper.getMainLooper());
	}

	protected void initGui(){
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated in onCreate rather than onCreateView, so the same view and its texts survive
		// when the pager rebuilds this page; attachToRoot is false, so the pager's container adds
		// it later.
		mMainView = inflater.inflate(R.layout.activity_alldatafgm,(ViewGroup)getActivity().findViewById(R.id.allDataViewPage),false);
		btnRecordSearch = (Button)mMainView.findViewById(R.id.recordSearch);
		btnRecordSearch.setOnClickListener(this);
		tvMessage = (TextView)mMainView.findViewById(R.id.tvMessage);
		tvJilu = (TextView)mMainView.findViewById(R.id.tvJilu);
		tvHaoshi = (TextView)mMainView.findViewById(R.id.tvHaoshi);
		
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
	
        // activity is set only when the host is HLOrderSendDownLoadActivity, and it is the context
        // for the toast, the wait layer and the download task.
        if(this.getActivity() instanceof HLOrderSendDownLoadActivity)
        	activity = (HLOrderSendDownLoadActivity)getActivity();
        
        return mMainView;
	}
	
	@Override
	public void onClick(View v) {
	
		switch(v.getId()){
		case R.id.recordSearch:
			
			tvMessage.setText("正在同步数据...");
			tvJilu.setText("记录:");
			tvHaoshi.setText("耗时:");
			dfs= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// If the text does not match the pattern, parse throws and begin keeps its
				// previous value.
				begin = dfs.parse(TTStringUtil.getCurrentDateTime());
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			TTDialogUtil.showMyToast(activity, "开始下载");
			waitLayer = new WaitLayer(activity, false, false);
			waitLayer.show("正在同步数据,请稍等...");
			// Order is mode, start date, end date; "0" is what this page sends, while the
			// assigned-date page sends "1".
			String[] param = {"0",DATASTART,TTStringUtil.getCurrentDate()};
			new HLOrderSendSyncDownLoad(activity).execute(param);
			break;
		}
	}
	 
	/**
	 * 功 能:定义通知
	 */
	public class HLOrderSendAllDataDownHandle extends Handler{
		public HLOrderSendAllDataDownHandle(android.os.Looper looper) {
			super(looper);
		}
		
		public HLOrderSendAllDataDownHandle(){
			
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
						// For example, with begin at 10:00:00 and end at 10:00:45, the difference
						// is 45000 ms, so between is 45; both times are parsed at whole seconds,
						// so the division leaves no remainder.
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
