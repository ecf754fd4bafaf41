/*
 * A screen with two pages in a ViewPager, the full download page and the date-range download page,
 * each driven by a fragment built in initGUI. Two title texts switch pages on click, and the
 * page-change listener recolors the matching title and indicator image. The fragment list, title
 * list and image list are filled in the same order, so one index means the same page in all three.
 * The back and settings buttons start another activity and finish this one.
 */
package com.belvodex.hmp_005.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.AllDataAdapter;
import com.belvodex.hmp_005.util.AnimUtils;
import com.belvodex.hmp_005.util.GlobleAPP;

import java.util.ArrayList;

public class HLOrderRecDownLoadActivity extends BaseActivity implements View.OnClickListener {
	
	 //返回
	private ImageView back;
	// 界面切换
	private ViewPager allDataViewPage;
	//系统设置
	private ImageView sysSetting;
	//所有数据下载界面
	private HLOrderRecAllDataFgmActivity allDataFgmActivity;
	// 指定时间段下载数据界面
	private HLOrderRecAssignDataFgmActivity assignDateFgmActivity;
	 // 装载所有数据下载界面、指定时间段下载数据界面
	private ArrayList<Fragment> downLoadFragmentList;
	// 所有数据下载界面、指定时间段下载数据界面导航按钮
	private TextView allDataTextView;
	private TextView assignDataTextView;
	// 装载所有数据下载界面、指定时间段下载数据界面导航按钮
	private ArrayList<TextView> titleTextList;
	private ImageView allDataImageView;
	private ImageView assignImageView;
	/**
	 * Parallel to titleTextList and downLoadFragmentList; onPageSelected indexes all three with
	 * the same i, so they must stay the same length and order.
	 */
	private ArrayList<ImageView> imageTextList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The Android window feature has to be requested before setContentView adds any content.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	GlobleAPP.getInstance_3().addActivity(this);
    	setContentView(R.layout.download_activitypage);
    	
    	// 初始化界面
    	initGUI();
    
    	// initGUI must run first because it builds downLoadFragmentList; the list order sets the
    	// page index, with 0 for all data and 1 for the date range.
    	allDataViewPage.setAdapter(new AllDataAdapter(getSupportFragmentManager(), downLoadFragmentList));
    	// viewPageChange is a field initializer, so it already exists by the time onCreate runs.
    	allDataViewPage.setOnPageChangeListener(viewPageChange);
    }
    
    private void initGUI() {
    	// 设置导航控件文字为"数据下载"
    	((TextView) findViewById(R.id.navigationtextview)).setText("数据下载");
    	
    	// 设置界面切换控件
    	allDataViewPage = (ViewPager)findViewById(R.id.allDataViewPage);
    	
    	// 初始化所有数据下载界面、指定时间段下载数据界面
    	allDataFgmActivity = new HLOrderRecAllDataFgmActivity();
    	// These fragments build their views in their own onCreate via getActivity(), which happens
    	// only once the adapter attaches them.
    	assignDateFgmActivity = new HLOrderRecAssignDataFgmActivity();
    	downLoadFragmentList = new ArrayList<Fragment>();
    	downLoadFragmentList.add(allDataFgmActivity);
    	downLoadFragmentList.add(assignDateFgmActivity);
    	
    	// 初始化装载所有数据下载界面、指定时间段下载数据界面的导航顶部ImageVew
    	imageTextList = new ArrayList<ImageView>();
    	allDataImageView = (ImageView)this.findViewById(R.id.imageView1);
        assignImageView = (ImageView)this.findViewById(R.id.imageView2);
        // Added in the same order as the fragments, so index 0 is the all-data page and index 1 is
        // the date-range page.
        imageTextList.add(allDataImageView);
        imageTextList.add(assignImageView);
    	
        // 初始化装载所有数据下载界面、指定时间段下载数据界面的导航顶部TextVew
    	titleTextList = new ArrayList<TextView>();
    	allDataTextView = (TextView)this.findViewById(R.id.textView1);
        assignDataTextView = (TextView)this.findViewById(R.id.textView2);
        
        allDataTextView.setOnClickListener(this);
        assignDataTextView.setOnClickListener(this);
        
        titleTextList.add(allDataTextView);
        titleTextList.add(assignDataTextView);
        
        // 导航界面系统设置、返回按钮初始化
        sysSetting = (ImageView) this.findViewById(R.id.qualitySysSetting);
		sysSetting.setOnClickListener(this);
		back = (ImageView) this.findViewById(R.id.qualityRetrunBack);
		back.setOnClickListener(this);
	}
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
				// 点击全部数据下载文字时事件
		        case R.id.textView1: 
		        	// Index 0 matches the first fragment added in initGUI.
		        	allDataViewPage.setCurrentItem(0);
		            break;  
		            
		        // 返回按钮点击响应事件
		        case R.id.qualityRetrunBack:
		        	// Returns to HLOrderRecActivity and finishes this screen, so it is not left on
		        	// the back stack.
		        	Intent intent = new Intent();
			    	intent.setClass(this, HLOrderRecActivity.class);
			    	startActivity(intent);
			    	finish();
			    	break;
			    
			    // 系统设置点击响应事件
		        case R.id.qualitySysSetting:
		        	Intent sysSerintent = new Intent();
		    		sysSerintent.setClass(this, SystemSettingActivity.class);
		    		startActivity(sysSerintent);
		    		// The transition animation is applied right after startActivity and before
		    		// finish.
		    		AnimUtils.bothActivityAnim(this, R.anim.dialog_right_in, R.anim.dialog_left_out);
		    		finish();
		    		break;
		    		
		        // 点击指定时间下载文字时事件
		        case R.id.textView2:
		        	 allDataViewPage.setCurrentItem(1);
	        	 break;
		        	
	        default:
	        	break;
		
		}
	}
    
    // ViewPage被选择时响应的实现
 	ViewPager.OnPageChangeListener viewPageChange = new ViewPager.OnPageChangeListener() {
 		
 		// 当页面选者时控件颜色进行选者
 		@Override
 		public void onPageSelected(int position) {
 			// Loops over the page count of 2. For example, position 1 sets index 0 to black with
 			// the unselect image and index 1 to blue with the select image.
 			for(int i = 0; i < downLoadFragmentList.size(); i++) {
 				if(i == position) {
 					titleTextList.get(i).setTextColor(Color.BLUE);
 					imageTextList.get(i).setImageResource(R.drawable.select);
 				} else {
 					titleTextList.get(i).setTextColor(Color.BLACK);
 					imageTextList.get(i).setImageResource(R.drawable.unselect);
 				}
 			}
 		}
 		@Override
 		public void onPageScrolled(int arg0, float arg1, int arg2) {
 		}
 		
 		@Override
 		public void onPageScrollStateChanged(int arg0) {
 		}
 	};
}
