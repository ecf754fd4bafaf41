/*
 * Hosts a two-page ViewPager with the recent-record fragment and the unsynced-record fragment,
 * switched by swiping or by tapping their titles. onCreate builds both fragments and the title and
 * icon lists in initGUI before setting the adapter, because the adapter takes the fragment list.
 * The page-change listener recolours titles and swaps icons by index, so the fragment, title and
 * image lists must keep the same order and length. The back and settings icons each start another
 * activity and finish this one.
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

public class HLOrderWgTraceActivity extends BaseActivity implements
		View.OnClickListener {

	private HLOrderWgRecentlyRecordFgmActivity recentlyRecordFgmActivity;
	private HLOrderWgUnSyncRecoredFgmActivity unSyncRecoredFgmActivity;
	private ArrayList<Fragment> orderTraceFragmentList;
	private ArrayList<ImageView> imageTextList;
	private ArrayList<TextView> titleTextList;
	private ViewPager orderTraceViewPage;
	private TextView recentTextView;
	private TextView unsyncTextView;
	private ImageView recentImageView;
	private ImageView unsyncImageView;
	private ImageView sysSetting;
	private ImageView back;

	/**
	 * Position i in the fragment list maps to the title and icon at i: the selected page gets blue
	 * text and the select image, and the others get black text and the unselect image.
	 */
	ViewPager.OnPageChangeListener viewPageChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < orderTraceFragmentList.size(); i++) {
				if (i == position) {
					titleTextList.get(i).setTextColor(Color.BLUE);
					imageTextList.get(i).setImageResource(R.drawable.select);
				} else {
					titleTextList.get(i).setTextColor(Color.BLACK);
					imageTextList.get(i).setImageResource(R.drawable.unselect);
				}
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobleAPP.getInstance_3().addActivity(this);
		// This layout holds orderTraceViewPage, which the recent-record fragment looks up as its
		// inflate root in its own onCreate.
		setContentView(R.layout.ordertrace_activity);
		initGUI();
		orderTraceViewPage.setAdapter(new AllDataAdapter(
				this.getSupportFragmentManager(), orderTraceFragmentList));
		orderTraceViewPage.setOnPageChangeListener(viewPageChange);
	}

	private void initGUI() {

		TextView textView = (TextView) findViewById(R.id.navigationtextview);
		textView.setText("提交订单记录跟踪");
		orderTraceViewPage = (ViewPager) findViewById(R.id.orderTraceViewPage);
		recentlyRecordFgmActivity = new HLOrderWgRecentlyRecordFgmActivity();
		unSyncRecoredFgmActivity = new HLOrderWgUnSyncRecoredFgmActivity();
		orderTraceFragmentList = new ArrayList<Fragment>();
		
		// The order here fixes the page indices used by onClick: 0 is the recent list and 1 is the
		// unsynced list.
		orderTraceFragmentList.add(recentlyRecordFgmActivity);
		orderTraceFragmentList.add(unSyncRecoredFgmActivity);
		imageTextList = new ArrayList<ImageView>();
		recentImageView = (ImageView) findViewById(R.id.imageView1);
		unsyncImageView = (ImageView) findViewById(R.id.imageView2);
		imageTextList.add(recentImageView);
		imageTextList.add(unsyncImageView);
		titleTextList = new ArrayList<TextView>();
		recentTextView = (TextView) findViewById(R.id.textView1);
		unsyncTextView = (TextView) findViewById(R.id.textView2);
		recentTextView.setText("收货成功记录");
		unsyncTextView.setText("收货异常记录");
		recentTextView.setOnClickListener(this);
		unsyncTextView.setOnClickListener(this);
		titleTextList.add(recentTextView);
		titleTextList.add(unsyncTextView);

		sysSetting = (ImageView) findViewById(R.id.orderTraceSysSetting);
		sysSetting.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.orderTraceRetrunBack);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView1:
			orderTraceViewPage.setCurrentItem(0);
			break;
		case R.id.textView2:
			orderTraceViewPage.setCurrentItem(1);
			break;
		case R.id.orderTraceRetrunBack: {
			Intent intent = new Intent();
			intent.setClass(this, HLOrderWgActivity.class);
			startActivity(intent);
			// Goes back by starting HLOrderWgActivity anew and finishing this screen, not by
			// popping the back stack.
			finish();
		}
			break;
		case R.id.orderTraceSysSetting: {
			Intent intent = new Intent();
			intent.setClass(this, SystemSettingActivity.class);
			startActivity(intent);
			// The transition is set right after startActivity and before finish; the case then
			// falls through to default, which only breaks.
			AnimUtils.bothActivityAnim(this, R.anim.dialog_right_in,
					R.anim.dialog_left_out);
			finish();
		}
		default:
			break;
		}
	}
}
