/*
 * Shows a screen with two swipeable pages, a WfWaitFgm and a WfAlreadyFgm, under a pair of tab
 * headers that each pair a TextView with an ImageView. onCreate sets the layout, then initGUI
 * builds the page list and the two header lists, and only after that is the adapter attached,
 * because it needs the filled page list. Tapping a header text moves the pager. Any page change,
 * whether from a tap or a swipe, recolors the headers through index-aligned lists. The back icon
 * closes this screen, and the settings icon opens SystemSettingActivity on top of it.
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

public class HLOrderWfActivity extends BaseActivity implements View.OnClickListener {
	private ImageView allDataImageView, assignImageView;
	private TextView allDataTextView, assignDataTextView;
	private ImageView imgv_back,imgv_setting;	
	private ArrayList<Fragment> fragmentList;
	private WfWaitFgm wfWaitFgm;
	private WfAlreadyFgm wfAlreadyFgm;

	private ArrayList<ImageView> imgvList;
	private ArrayList<TextView> tvList;

	private ViewPager vp_allData;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android throws if a
		// window feature is requested after the content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		 
		GlobleAPP.getInstance_3().addActivity(this);
		this.setContentView(R.layout.download_activitypage);
		initGUI();
		vp_allData.setAdapter(new AllDataAdapter(this.getSupportFragmentManager(), fragmentList));
		// The listener fires only on later page changes, so the headers keep their look from the
		// layout until the first switch. The offscreen limit of 1 set just after keeps both of the
		// two pages created.
		vp_allData.setOnPageChangeListener(viewPageChange);
		// 预加载
		vp_allData.setOffscreenPageLimit(1);
	}

	ViewPager.OnPageChangeListener viewPageChange = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			// Index i addresses fragmentList, tvList and imgvList alike, so the three lists must
			// hold the same number of entries in the same order. The selected header turns blue
			// with the select drawable, and every other header turns black with unselect.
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

	private void initGUI() {
		
		((TextView)this.findViewById(R.id.navigationtextview)).setText( "外向发货");
		vp_allData = (ViewPager) this.findViewById(R.id.allDataViewPage);

		wfWaitFgm= new WfWaitFgm();
		wfAlreadyFgm= new WfAlreadyFgm();

		// Insertion order fixes the page indexes: WfWaitFgm is page 0 and WfAlreadyFgm is page 1,
		// which onClick reaches through textView1 and textView2.
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(wfWaitFgm);
		fragmentList.add(wfAlreadyFgm);

		imgvList = new ArrayList<ImageView>();
		allDataImageView = (ImageView) this.findViewById(R.id.imageView1);
		assignImageView = (ImageView) this.findViewById(R.id.imageView2);

		imgvList.add(allDataImageView);
		imgvList.add(assignImageView);

		tvList = new ArrayList<TextView>();
		allDataTextView = (TextView)findViewById(R.id.textView1);
		assignDataTextView = (TextView)findViewById(R.id.textView2);
		allDataTextView.setText( "外向发货");
		assignDataTextView.setText( "发货记录查询");
		
		allDataTextView.setOnClickListener(this);
		assignDataTextView.setOnClickListener(this);
		 tvList.add(allDataTextView);
		tvList.add(assignDataTextView);	
		imgv_setting=(ImageView)this.findViewById(R.id.qualitySysSetting);
		imgv_setting.setOnClickListener(this);
		imgv_back=(ImageView)this.findViewById(R.id.qualityRetrunBack);
		imgv_back.setOnClickListener(this);
	}





	/**
	 * Each header text jumps the pager straight to its page, and that fires onPageSelected to
	 * recolor the headers. The settings launch applies a slide transition through AnimUtils and
	 * leaves this activity open beneath it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView1:
			vp_allData.setCurrentItem(0);
			break;
			
		case R.id.qualityRetrunBack:
			this.finish();
			break;
		
		case R.id.qualitySysSetting:
			Intent intent = new Intent();
			intent.setClass(HLOrderWfActivity.this, SystemSettingActivity.class);
		     startActivity(intent);
		     AnimUtils.bothActivityAnim(HLOrderWfActivity.this, R.anim.dialog_right_in, R.anim.dialog_left_out);
			break;
		case R.id.textView2:
			vp_allData.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
}
