/*
 * Hosts two record fragments in a ViewPager, recent records on page 0 and unsynced records on page
 * 1, each with a title and an indicator image. Selecting a page recolors the titles and swaps the
 * images. Clicking a title moves the pager to its page. The back and settings icons close this
 * screen, and settings first opens SystemSettingActivity.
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

public class HLOrderRecTraceActivity extends BaseActivity implements View.OnClickListener{

	private ViewPager orderTraceViewPage; 
	private ArrayList<Fragment> orderTraceFragmentList;
	private HLOrderRecRecentlyRecordFgmActivity hlRecRecentlyRecordFgmActivity;
	private HLOrderRecUnSyncRecoredFgmActivity hlRecUnSyncRecoredFgmActivity;
	private ArrayList<ImageView> imageTextList;
	private ArrayList<TextView> titleTextList;
	private ImageView recentImageView;
	private ImageView unsyncImageView;
	private TextView recentTextView;
	private TextView unsyncTextView;
	private ImageView back;
	private ImageView sysSetting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call must come before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.ordertrace_activity);
		initGUI();
		
		//初始化数据并给ViewPage适配器适配数据
		orderTraceViewPage.setAdapter(new AllDataAdapter(getSupportFragmentManager(), orderTraceFragmentList));
		orderTraceViewPage.setOnPageChangeListener(viewPageChange);
	}
	private void initGUI() {
		TextView textView =(TextView)findViewById(R.id.navigationtextview);
		textView.setText("提交订单记录跟踪");
		orderTraceViewPage = (ViewPager)findViewById(R.id.orderTraceViewPage);
		hlRecRecentlyRecordFgmActivity = new HLOrderRecRecentlyRecordFgmActivity();
		hlRecUnSyncRecoredFgmActivity = new HLOrderRecUnSyncRecoredFgmActivity();
		orderTraceFragmentList = new ArrayList<Fragment>();
		// Insertion order sets the page index: 0 is the recent fragment and 1 is the unsynced one,
		// matching textView1/textView2 and imageView1/imageView2.
		orderTraceFragmentList.add(hlRecRecentlyRecordFgmActivity);
		orderTraceFragmentList.add(hlRecUnSyncRecoredFgmActivity);
		
		imageTextList = new ArrayList<ImageView>();
		recentImageView=(ImageView)findViewById(R.id.imageView1);
		unsyncImageView=(ImageView)findViewById(R.id.imageView2);
		imageTextList.add(recentImageView);
		imageTextList.add(unsyncImageView);
		
		//初始化标题
		titleTextList = new ArrayList<TextView>();
		recentTextView=(TextView)findViewById(R.id.textView1);
		unsyncTextView=(TextView)findViewById(R.id.textView2);

		recentTextView.setText("收货成功记录");
		unsyncTextView.setText("收货异常记录");

		recentTextView.setOnClickListener(this);
		unsyncTextView.setOnClickListener(this);
		titleTextList.add(recentTextView);
		titleTextList.add(unsyncTextView);
		
		sysSetting =(ImageView)findViewById(R.id.orderTraceSysSetting);
		sysSetting.setOnClickListener(this);
		back =(ImageView)findViewById(R.id.orderTraceRetrunBack);
		back.setOnClickListener(this);
	}
	
//ViewPage的监听事件
		ViewPager.OnPageChangeListener viewPageChange =new ViewPager.OnPageChangeListener(){
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageSelected(int arg0) {
				// The loop uses the fragment list's size to index the title and image lists, so
				// all three lists must have the same length. For example, selecting page 1 turns
				// textView2 blue with the select image and turns textView1 black with the unselect
				// image.
				for(int i=0;i<orderTraceFragmentList.size();i++){
					if(i==arg0){
						titleTextList.get(i).setTextColor(Color.BLUE);
						imageTextList.get(i).setImageResource(R.drawable.select);
					}else{
						titleTextList.get(i).setTextColor(Color.BLACK);
						imageTextList.get(i).setImageResource(R.drawable.unselect);
					}	
				}	
			}	
		};
		
		
		//点击事件
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textView1: {
				// setCurrentItem goes through the page-change listener, so the title colors follow
				// title clicks as well as swipes.
				orderTraceViewPage.setCurrentItem(0);
			}
				break;
			case R.id.textView2: {
				orderTraceViewPage.setCurrentItem(1);
			}
				break;
			case R.id.orderTraceRetrunBack:{
				finish();
			}
			break;
			case R.id.orderTraceSysSetting:{
				// After starting the settings screen with its transition, this activity finishes,
				// so going back does not return here.
				Intent intent = new Intent();
				intent.setClass(this, SystemSettingActivity.class);
				startActivity(intent);
				AnimUtils.bothActivityAnim(this, R.anim.dialog_right_in,R.anim.dialog_left_out);
				finish();
			}
			break;
			default:
				break;
			}
}
}
