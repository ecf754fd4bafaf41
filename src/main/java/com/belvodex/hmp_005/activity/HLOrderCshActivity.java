/*
 * Warehouse-keeper receiving screen with two swipeable pages, pending receipt and received, and it
 * reuses the shipping screen's layout. The fragment, label and icon lists share indexes. Label
 * taps switch the pager, and a page change recolours the tabs. No activity results are forwarded
 * to the fragments.
 */
package com.belvodex.hmp_005.activity;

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

import java.util.ArrayList;

public class HLOrderCshActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView imgv_setting;
	private ImageView imgv_back;
	
	private ViewPager vp_allData;
	private ImageView allDataImageView;
	private TextView allDataTextView;
	private TextView assignDataTextView;
	private ImageView assignImageView;
	
	private CshWaitFgm		cshWaitFgm;
	private CshAlreadyFgm		cshAlreadyFgm;
	
	private ArrayList<Fragment>		fragmentList;
	private ArrayList<ImageView>	imgvList;
	private ArrayList<TextView>		tvList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GlobleAPP.getInstance_3().addActivity(this);
        // Shares activity_hlordercfh, so the view ids looked up in initGUI are the same as on the
        // shipping screen.
        setContentView(R.layout.activity_hlordercfh);
        initGUI();
        vp_allData.setAdapter(new AllDataAdapter(getSupportFragmentManager(), fragmentList));
        vp_allData.setOnPageChangeListener(viewPageChange);
        // With two pages and a limit of one, both pages stay loaded.
        vp_allData.setOffscreenPageLimit(1);
	}

	private void initGUI(){
		TextView textView=(TextView)findViewById(R.id.navigationtextview);
		textView.setText("仓库保管员收货");
		vp_allData=(ViewPager)findViewById(R.id.allDataViewPage);
		cshWaitFgm=new CshWaitFgm();
		cshAlreadyFgm=new CshAlreadyFgm();
		
		// Page 0 is the pending-receipt fragment; the label and icon lists are filled in the same
		// order.
		fragmentList=new ArrayList<Fragment>();
		fragmentList.add(cshWaitFgm);
		fragmentList.add(cshAlreadyFgm);
		imgvList=new ArrayList<ImageView>();
		allDataImageView=(ImageView)findViewById(R.id.imageView1);
		assignImageView=(ImageView)findViewById(R.id.imageView2);
		imgvList.add(allDataImageView);
		imgvList.add(assignImageView);
		
		tvList=new ArrayList<TextView>();
		allDataTextView=(TextView)findViewById(R.id.textView1);
		assignDataTextView=(TextView)findViewById(R.id.textView2);
		allDataTextView.setText("待收货");
		assignDataTextView.setText("已收货");
		allDataTextView.setOnClickListener(this);
		assignDataTextView.setOnClickListener(this);
		tvList.add(allDataTextView);
		tvList.add(assignDataTextView);
		
		imgv_setting=(ImageView)findViewById(R.id.qualitySysSetting);
		// The settings icon is hidden here; only the back icon reacts to taps.
		imgv_setting.setVisibility(View.GONE);
		imgv_back=(ImageView)findViewById(R.id.qualityRetrunBack);
		imgv_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The label ids textView1 and textView2 select pages 0 and 1.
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
	 * Highlights the selected index and resets the others. The loop bound is the size of
	 * fragmentList, so the label and icon lists must match it.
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
}
