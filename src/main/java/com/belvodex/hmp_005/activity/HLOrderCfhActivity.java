/*
 * Warehouse-keeper shipping screen with two swipeable pages, pending and processed, each held by a
 * fragment. The page list, the tab labels and the indicator icons are kept in three lists with
 * matching indexes, so index 0 is the pending page and index 1 the processed page in all of them.
 * Tapping a label switches the pager, and a page change recolours the labels and icons. Activity
 * results are passed on to the pending page.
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
import com.belvodex.hmp_005.util.GlobleAPP;
import com.tt.android.util.TTLogUtil;

import java.util.ArrayList;

public class HLOrderCfhActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView imgv_setting;
	private ImageView imgv_back;
	
	private ViewPager vp_allData;
	private ImageView allDataImageView;
	private TextView allDataTextView;
	private TextView assignDataTextView;
	private ImageView assignImageView;
	
	private CfhWaitFgm		cfhWaitFgm;
	private CfhAlreadyFgm		cfhAlreadyFgm;
	
	private ArrayList<Fragment>		fragmentList;
	private ArrayList<ImageView>	imgvList;
	private ArrayList<TextView>		tvList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GlobleAPP.getInstance_3().addActivity(this);
        setContentView(R.layout.activity_hlordercfh);
        initGUI();
        // The adapter is given the fragment list built in initGUI, so initGUI must run first.
        vp_allData.setAdapter(new AllDataAdapter(getSupportFragmentManager(), fragmentList));
        vp_allData.setOnPageChangeListener(viewPageChange);
        // A limit of one keeps one page on each side of the current one alive, so with two pages
        // both stay loaded while switching.
        vp_allData.setOffscreenPageLimit(1);
	}

	private void initGUI(){
		TextView textView=(TextView)findViewById(R.id.navigationtextview);
		textView.setText("仓库保管员发货");
		vp_allData=(ViewPager)findViewById(R.id.allDataViewPage);
		cfhWaitFgm=new CfhWaitFgm();
		cfhAlreadyFgm=new CfhAlreadyFgm();
		
		// The order here fixes the page index: the pending fragment is page 0 and the processed
		// fragment page 1.
		fragmentList=new ArrayList<Fragment>();
		fragmentList.add(cfhWaitFgm);
		fragmentList.add(cfhAlreadyFgm);
		imgvList=new ArrayList<ImageView>();
		allDataImageView=(ImageView)findViewById(R.id.imageView1);
		assignImageView=(ImageView)findViewById(R.id.imageView2);
		imgvList.add(allDataImageView);
		imgvList.add(assignImageView);
		
		tvList=new ArrayList<TextView>();
		allDataTextView=(TextView)findViewById(R.id.textView1);
		assignDataTextView=(TextView)findViewById(R.id.textView2);
		allDataTextView.setText("待处理");
		assignDataTextView.setText("已处理");
		allDataTextView.setOnClickListener(this);
		assignDataTextView.setOnClickListener(this);
		tvList.add(allDataTextView);
		tvList.add(assignDataTextView);
		
		imgv_setting=(ImageView)findViewById(R.id.qualitySysSetting);
		// The settings icon is hidden on this screen; only the back icon reacts to taps.
		imgv_setting.setVisibility(View.GONE);
		imgv_back=(ImageView)findViewById(R.id.qualityRetrunBack);
		imgv_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The label ids textView1 and textView2 select pages 0 and 1, matching the list order
		// built in initGUI.
		switch (v.getId()) {
		case R.id.qualityRetrunBack:
			finish();
			break;
		case R.id.textView1:
			vp_allData.setCurrentItem(0);
			break;
		case R.id.textView2:
			vp_allData.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Marks the selected tab blue with the select icon, and every other tab black with the
	 * unselect icon. The loop runs over fragmentList, so tvList and imgvList need at least as many
	 * entries.
	 */
	ViewPager.OnPageChangeListener	viewPageChange	= new ViewPager.OnPageChangeListener() {
														
														@Override
														public void onPageSelected(int arg0) {
															for (int i = 0; i < fragmentList.size(); i++) {
																if (i == arg0) {
																	tvList.get(i).setTextColor(Color.BLUE);
																	imgvList.get(i).setImageResource(R.drawable.select);
																} else {
																	tvList.get(i).setTextColor(Color.BLACK);
																	imgvList.get(i).setImageResource(R.drawable.unselect);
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
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		TTLogUtil.i("requestcode = "+arg0+"resultcode = "+arg1);
		cfhWaitFgm.onActivityResult(arg0, arg1, arg2);
	}
}
