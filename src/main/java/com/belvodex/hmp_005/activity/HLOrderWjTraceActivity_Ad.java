/*
 * Shows a two-page ViewPager, with recent order records on page 0 and unsynced order records on
 * page 1. Each page has a title TextView and an indicator ImageView, kept in lists in the same
 * order as the fragment list. Tapping a title switches the page, and every page change recolors
 * all titles and indicators. The back button closes the screen. The settings button opens
 * SystemSettingActivity with a slide animation and then closes this screen.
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

public class HLOrderWjTraceActivity_Ad extends BaseActivity implements android.view.View.OnClickListener {
	private HLOrderWjRecentlyRecordFgm_Ad hlwjrecentlyRecordFgmActivity;// 最近记录
	private HLOrderWjUnSyncRecoredFgm_Ad hlwjunSyncRecoredFgmActivity;// 未同步记录
	private ViewPager orderTraceViewPage;// 视图容器
	private ArrayList<Fragment> orderTraceFragmentList;
	private ArrayList<ImageView> imageTextList; // 图片集合
	private ArrayList<TextView> titleTextList;
	private TextView recentTextView;// 最近记录
	private TextView unsyncTextView; // 未同步记录
	private ImageView recentImageView; // 最近记录展示图片
	private ImageView unsyncImageView;// 未同步记录展示图片
	private ImageView sysSetting; // 系统
	private ImageView back; // 返回
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.ordertrace_activity);
		initGUI();
		// The adapter is set only after initGUI, because initGUI finds the ViewPager and fills the
		// fragment list that the adapter pages through.
		orderTraceViewPage.setAdapter(new AllDataAdapter(getSupportFragmentManager(), orderTraceFragmentList));
		// No selection callback is delivered for the starting page here, so until the first page
		// change the tabs keep whatever look the layout gives them.
		orderTraceViewPage.setOnPageChangeListener(viewPageChange);
	}
	
	private void initGUI() {
		TextView navigationban = (TextView) findViewById(R.id.navigationtextview);
		navigationban.setText("提交订单记录跟踪");
		
		// 视图容器
		orderTraceViewPage = (ViewPager) findViewById(R.id.orderTraceViewPage);
		hlwjrecentlyRecordFgmActivity = new HLOrderWjRecentlyRecordFgm_Ad();
		hlwjunSyncRecoredFgmActivity = new HLOrderWjUnSyncRecoredFgm_Ad();
		// The insertion order below fixes the page indexes: 0 is recent and 1 is unsynced. onClick
		// and onPageSelected both rely on this order.
		orderTraceFragmentList = new ArrayList<Fragment>();
		orderTraceFragmentList.add(hlwjrecentlyRecordFgmActivity);
		orderTraceFragmentList.add(hlwjunSyncRecoredFgmActivity);
		
		// 指示图片 集合
		imageTextList = new ArrayList<ImageView>();
		recentImageView = (ImageView) findViewById(R.id.imageView1);
		unsyncImageView = (ImageView) findViewById(R.id.imageView2);
		// Added in the same order as the fragments, so index i in this list belongs to page i.
		imageTextList.add(recentImageView);
		imageTextList.add(unsyncImageView);
		
		// 文本内容 集合
		titleTextList = new ArrayList<TextView>();
		recentTextView = (TextView) findViewById(R.id.textView1);
		unsyncTextView = (TextView) findViewById(R.id.textView2);
		recentTextView.setOnClickListener(this);
		unsyncTextView.setOnClickListener(this);
		// Same index order as imageTextList and orderTraceFragmentList.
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
				// Changing the page fires onPageSelected, and that callback updates the tab
				// highlight.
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
				intent.setClass(this, SystemSettingActivity.class);
				startActivity(intent);
				// The transition animation is applied right after startActivity. Finishing
				// afterwards drops this screen from the back stack.
				AnimUtils.bothActivityAnim(this, R.anim.dialog_right_in, R.anim.dialog_left_out);
				this.finish();
			break;
			default:
			break;
		}
	}
	
	ViewPager.OnPageChangeListener viewPageChange = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Loops over the fragment count and indexes both view lists, so all three lists must
			// have the same length. For example, position 1 sets tab 0 to black with the unselect
			// image and tab 1 to blue with the select image.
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
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
}
