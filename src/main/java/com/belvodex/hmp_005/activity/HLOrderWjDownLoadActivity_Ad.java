/*
 * Hosts a two-page ViewPager: page 0 is HLOrderWjAllDataFgm_Ad and page 1 is
 * HLOrderWjAssignDataFgm_Ad. Tapping a title switches the page, and the page-change listener
 * recolours the titles and indicator images to mark the selected page. The fragment, title and
 * image lists share indices, so entry i of each belongs to the same page. The back and settings
 * buttons start another activity and finish this one.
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

public class HLOrderWjDownLoadActivity_Ad extends BaseActivity implements
		View.OnClickListener {
	private ImageView back, sysSetting;// 返回
	private ViewPager allDataViewPage;
	private HLOrderWjAllDataFgm_Ad allDataFgmActivity;
	private HLOrderWjAssignDataFgm_Ad assignDateFgmActivity;
	private ArrayList<Fragment> downLoadFragmentList;
	private TextView allDataTextView, assignDataTextView;
	private ArrayList<TextView> titleTextList;
	private ImageView allDataImageView, assignImageView;
	private ArrayList<ImageView> imageTextList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.download_activitypage);
		initGUI();
		// The adapter is attached only after initGUI has filled downLoadFragmentList, since the
		// adapter takes that list.
		allDataViewPage.setAdapter(new AllDataAdapter(getSupportFragmentManager(), this.downLoadFragmentList));
		allDataViewPage.setOnPageChangeListener(viewPageChange);
	}

	private void initGUI() {
		TextView title = (TextView) findViewById(R.id.navigationtextview);
		title.setText("数据下载");
		
		allDataViewPage = (ViewPager) findViewById(R.id.allDataViewPage);
		allDataFgmActivity = new HLOrderWjAllDataFgm_Ad();
		assignDateFgmActivity = new HLOrderWjAssignDataFgm_Ad();

		// The order added here sets the page index: 0 is all data and 1 is assigned data, matching
		// setCurrentItem(0) and setCurrentItem(1) in onClick.
		downLoadFragmentList = new ArrayList<Fragment>();
		downLoadFragmentList.add(allDataFgmActivity);
		downLoadFragmentList.add(assignDateFgmActivity);

		// Both lists must follow the same order and length as the fragment list, because
		// onPageSelected indexes all three with the same i.
		imageTextList = new ArrayList<ImageView>();
		allDataImageView = (ImageView) findViewById(R.id.imageView1);
		assignImageView = (ImageView) findViewById(R.id.imageView2);
		imageTextList.add(allDataImageView);
		imageTextList.add(assignImageView);
		titleTextList = new ArrayList<TextView>();
		allDataTextView = (TextView) findViewById(R.id.textView1);
		assignDataTextView = (TextView) findViewById(R.id.textView2);
		allDataTextView.setOnClickListener(this);
		assignDataTextView.setOnClickListener(this);

		titleTextList.add(allDataTextView);
		titleTextList.add(assignDataTextView);

		// 系统设置按钮
		sysSetting = (ImageView) findViewById(R.id.qualitySysSetting);
		sysSetting.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.qualityRetrunBack);
		back.setOnClickListener(this);

	}

	
	
	
	ViewPager.OnPageChangeListener viewPageChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// For example, selecting page 1 makes textView2 blue with the select image and
			// textView1 black with the unselect image. The listener does not fire for the page
			// shown first, so the initial look comes from the layout.
			for (int i = 0; i < downLoadFragmentList.size(); i++) {
				if (i == arg0) {
					titleTextList.get(i).setTextColor(Color.BLUE);
					imageTextList.get(i).setImageResource(R.drawable.select);
				} else {
					titleTextList.get(i).setTextColor(Color.BLACK);
					imageTextList.get(i).setImageResource(R.drawable.unselect);
				}
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.textView1:
			allDataViewPage.setCurrentItem(0);
			break;

		case R.id.textView2:
			allDataViewPage.setCurrentItem(1);
			break;
			
		// 返回按钮
		case R.id.qualityRetrunBack:
			// Goes explicitly to HLOrderWjActivity_Ad and finishes this screen instead of returning
			// through the back stack.
			Intent intent = new Intent();
			intent.setClass(this, HLOrderWjActivity_Ad.class);
			startActivity(intent);
			finish();
			break;
		// 系统设置
		case R.id.qualitySysSetting:
			// Opens system settings with a slide animation and finishes this screen, so returning
			// from settings does not come back here.
			Intent intentsys = new Intent();
			intentsys.setClass(this, SystemSettingActivity.class);
			startActivity(intentsys);
			AnimUtils.bothActivityAnim(this, R.anim.dialog_right_in,
					R.anim.dialog_left_out);
			finish();
			break;
		
		}
	}

	
}
