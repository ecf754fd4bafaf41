/*
 * Hosts the recent-records and unsynced-records fragments in a swipeable pager, with a text label
 * and an icon for each tab. Tapping a label moves the pager, and the page-change listener then
 * colours the chosen label blue with the selected icon and the other labels black. Index i names
 * the same tab in the fragment, label and icon lists, so their add order must match.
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

public class HLOrderRsvTraceActivity extends BaseActivity implements
		View.OnClickListener {

	private ViewPager orderTraceViewPage;
	private ArrayList<Fragment> orderTraceFragmentList;

	private HLOrderRsvRecentlyRecordFgmActivity ylrecentlyRecordFgmActivity;
	private HLOrderRsvUnSyncRecoredFgmActivity ylunSyncRecoredFgmActivity;

	// 提醒图标
	private ArrayList<ImageView> imageTextList;
	private ImageView sysSetting;
	private ImageView back;

	private ImageView recentImageView;
	private ImageView unsyncImageView;
	// 文本
	private ArrayList<TextView> titleTextList;
	private TextView recentTextView;
	private TextView unsyncTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers this activity with the shared GlobleAPP instance.
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.ordertrace_activity);
		// Builds the fragment list and finds the pager, and the adapter set below needs both.
		initGUI();
		// 默认显示第一个fragment
		orderTraceViewPage.setAdapter(new AllDataAdapter(
				getSupportFragmentManager(), orderTraceFragmentList));
		orderTraceViewPage.setOnPageChangeListener(viewPageChange);

	}

	private void initGUI() {
		// 页面顶部标题栏
		TextView navigationTextView = (TextView) findViewById(R.id.navigationtextview);
		navigationTextView.setText("提交订单记录跟踪");

		orderTraceViewPage = (ViewPager) findViewById(R.id.orderTraceViewPage);

		// Both fragments are constructed here on the UI thread, so the Handler each one builds at
		// construction posts to the main looper.
		ylrecentlyRecordFgmActivity = new HLOrderRsvRecentlyRecordFgmActivity();
		ylunSyncRecoredFgmActivity = new HLOrderRsvUnSyncRecoredFgmActivity();

		orderTraceFragmentList = new ArrayList<Fragment>();
		orderTraceFragmentList.add(ylrecentlyRecordFgmActivity);
		orderTraceFragmentList.add(ylunSyncRecoredFgmActivity);

		imageTextList = new ArrayList<ImageView>();
		recentImageView = (ImageView) findViewById(R.id.imageView1);
		unsyncImageView = (ImageView) findViewById(R.id.imageView2);

		imageTextList.add(recentImageView);
		imageTextList.add(unsyncImageView);

		titleTextList = new ArrayList<TextView>();
		recentTextView = (TextView) findViewById(R.id.textView1);
		unsyncTextView = (TextView) findViewById(R.id.textView2);
		recentTextView.setOnClickListener(this);
		unsyncTextView.setOnClickListener(this);

		titleTextList.add(recentTextView);
		titleTextList.add(unsyncTextView);

		sysSetting = (ImageView) findViewById(R.id.orderTraceSysSetting);
		sysSetting.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.orderTraceRetrunBack);
		back.setOnClickListener(this);

	}

	// 切换页面时更新标题颜色和图标
	ViewPager.OnPageChangeListener viewPageChange = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int arg0) {
			// arg0表示选中的fragment
			for (int i = 0; i < orderTraceFragmentList.size(); i++) {
				if (i == arg0) {
					titleTextList.get(i).setTextColor(Color.BLUE);
					imageTextList.get(i).setImageResource(R.drawable.select);
				} else {
					titleTextList.get(i).setTextColor(Color.BLACK);
					imageTextList.get(i).setImageResource(R.drawable.unselect);
				}
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView1:
			// Page 0 is the recent-records fragment and page 1 the unsynced one, following the add
			// order in initGUI.
			orderTraceViewPage.setCurrentItem(0);
			break;
		case R.id.textView2:
			orderTraceViewPage.setCurrentItem(1);
			break;
		case R.id.orderTraceRetrunBack:
			finish();
			break;
		case R.id.orderTraceSysSetting:
			Intent intent = new Intent();
			intent.setClass(HLOrderRsvTraceActivity.this,
					SystemSettingActivity.class);
			startActivity(intent);
			AnimUtils.bothActivityAnim(this, R.anim.dialog_right_in,
					R.anim.dialog_left_out);

			// Finishing after the start drops this screen from the back stack, so going back from
			// settings does not return here.
			finish();

			break;
		default:
			break;
		}

	}
}
