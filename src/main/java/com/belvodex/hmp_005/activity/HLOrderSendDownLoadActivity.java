/*
 * Hosts the two sync pages in a ViewPager, with clickable header titles, footer icons, and back
 * and settings buttons. onCreate sets up the window, registers with GlobleAPP and inflates the
 * layout. initGUI then builds the fragment, icon and title lists in matching order before the
 * adapter receives the fragment list. Tapping a title moves the pager, and the page-change
 * listener recolours the titles and icons so only the selected index stands out. Back and settings
 * each open another activity and finish this one.
 */
package com.belvodex.hmp_005.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.AllDataAdapter;
import com.belvodex.hmp_005.util.AnimUtils;
import com.belvodex.hmp_005.util.GlobleAPP;

import java.util.ArrayList;

/**
 * 功 能:数据下载界面
 */
public class HLOrderSendDownLoadActivity extends BaseActivity implements  OnClickListener{
	
	private HLOrderSendAllDataFgmActivity allDataFgmActivity;				//同步数据
	private HLOrderSendAssignDataFgmActivity assignDateFgmActivity;			//同步指定数据
	/**
	 * List position is the page index; imageTextList and titleTextList must use the same order and
	 * length, because the listener indexes all three with one counter.
	 */
	private ArrayList<Fragment> downLoadFragmentList;
	private ArrayList<ImageView> imageTextList;						//底部图标集合
	private ArrayList<TextView> titleTextList;						//头部标题文字集合
	private ViewPager allDataViewPage;								//页面
	private ImageView allDataImageView,assignImageView;				//底部图标
	private TextView allDataTextView,assignDataTextView;						//头部标题文字
	private ImageView sysSetting,back;								//系统设置、返回按钮
	/**
	 *页面监听，当翻页时，底部相应的显示。和头部标题文字颜色的变化。 
	 */
	OnPageChangeListener viewPageChange = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			// Runs over every page and resets the ones not selected. With arg0 = 1, title 0 turns
			// black with the unselect icon, and title 1 turns blue with the select icon.
			for (int i = 0; i < downLoadFragmentList.size(); i++) {
				if (i==arg0) {
					titleTextList.get(i).setTextColor(Color.BLUE);
					imageTextList.get(i).setImageResource(R.drawable.select);
				}else{
					titleTextList.get(i).setTextColor(Color.BLACK);
					imageTextList.get(i).setImageResource(R.drawable.unselect);
				}	
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) { }
		@Override
		public void onPageScrollStateChanged(int arg0) { }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//隐藏标题栏
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.download_activitypage);
		// Creates the pager and the fragment list, so it has to run before setAdapter below.
		initGUI();
		
		allDataViewPage.setAdapter(new AllDataAdapter(getSupportFragmentManager(),
				downLoadFragmentList));
		allDataViewPage.setOnPageChangeListener(viewPageChange);
			
	}
	
	/**
	 * 初始化数据
	 */
	private void initGUI(){
		((TextView)findViewById(R.id.navigationtextview)).setText("数据下载");
		allDataViewPage = (ViewPager)findViewById(R.id.allDataViewPage);	//配置页面操作
		// Both pages are created fresh on each activity creation, and each registers its own
		// handler in Common during its onCreate.
		allDataFgmActivity = new HLOrderSendAllDataFgmActivity(); 		
		assignDateFgmActivity = new HLOrderSendAssignDataFgmActivity();
		downLoadFragmentList = new ArrayList<Fragment>();
		downLoadFragmentList.add(allDataFgmActivity);
		downLoadFragmentList.add(assignDateFgmActivity);
		
		imageTextList = new ArrayList<ImageView>();
		allDataImageView = (ImageView)findViewById(R.id.imageView1);	//配置底部图标
		assignImageView = (ImageView)findViewById(R.id.imageView2);
		imageTextList.add(allDataImageView); imageTextList.add(assignImageView);
		
		titleTextList = new ArrayList<TextView>();
		allDataTextView = (TextView)findViewById(R.id.textView1);	//配置头部标题文字
		assignDataTextView = (TextView)findViewById(R.id.textView2);
		allDataTextView.setOnClickListener(this);
		assignDataTextView.setOnClickListener(this);
		titleTextList.add(allDataTextView);titleTextList.add(assignDataTextView);
		
		sysSetting = (ImageView)findViewById(R.id.qualitySysSetting);				//系统设置按钮
		sysSetting.setOnClickListener(this);
		back = (ImageView)findViewById(R.id.qualityRetrunBack);						//返回按钮
		back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
			case R.id.textView1:
				// Changing the page through setCurrentItem triggers onPageSelected, which keeps
				// the header and footer highlight in sync with taps as well as swipes.
				allDataViewPage.setCurrentItem(0);
				break;
			case R.id.qualityRetrunBack:
				// Goes back to HLOrderSendActivity explicitly; finish drops this screen so it is
				// not left on the back stack.
				Intent intent = new Intent();
				intent.setClass(HLOrderSendDownLoadActivity.this, HLOrderSendActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.qualitySysSetting:
		    	Intent intent1 = new Intent();
				intent1.setClass(HLOrderSendDownLoadActivity.this, SystemSettingActivity.class);
				startActivity(intent1); 
				// The transition animation is set right after startActivity and before finish, so
				// it applies to this switch.
				AnimUtils.bothActivityAnim(HLOrderSendDownLoadActivity.this, R.anim.dialog_right_in, R.anim.dialog_left_out);
				finish();
		        break;
			case R.id.textView2:
				allDataViewPage.setCurrentItem(1);
				break;
			default:
				break;
		}
	}

}
