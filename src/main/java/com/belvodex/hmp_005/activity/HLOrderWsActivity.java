/*
 * Hosts a two-page swipeable screen: an outbound receiving page (WsWaitFgm) and a
 * receiving-records page (WsAlreadyFgm), each paired with a tab label and an indicator image.
 * initGUI builds fragmentList, tvList and imgvList before the pager gets its adapter, and the
 * three lists share index order, so position 0 is the waiting page and position 1 is the records
 * page. Tapping a tab label moves the pager, and the page-change listener then recolours every
 * label and indicator. The settings icon opens system settings with a slide animation, and the
 * back icon finishes the activity.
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

public class HLOrderWsActivity extends BaseActivity implements View.OnClickListener{

	private ArrayList<Fragment> fragmentList;//Fragment集合
	private ViewPager vp_allData;//tab滑动页面ViewPage
	
	private ImageView imgv_back;//返回
	private ImageView imgv_setting;//顶部设置
	
	private ImageView allDataImageView;//所有数据图片高亮标识
	private ImageView assignImageView;//已下载数据图片高亮标识
	/**
	 * Indexed in step with fragmentList and tvList, so entry i is the indicator for page i.
	 */
	private ArrayList<ImageView> imgvList;//Imageview集合

	private TextView allDataTextView;//所有TextView
	private TextView assignDataTextView;//已下载TextView

	/**
	 * Indexed in step with fragmentList and imgvList, so entry i is the label for page i.
	 */
	private ArrayList<TextView> tvList;//Textview集合
	
	private WsWaitFgm  wsWaitFgm;//未收货FGM
	private WsAlreadyFgm wsAlreadyFgm;//已收货FGM
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers this activity in the list held by the application-wide GlobleAPP instance.
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.download_activitypage);

		initGUI();// 初始化控件

		// The adapter receives fragmentList, so initGUI must have run first or the list would
		// still be null here.
		vp_allData
				.setAdapter(new AllDataAdapter(getSupportFragmentManager(),
						fragmentList));//设置Fragement适配器
		vp_allData.setOnPageChangeListener(viewPageChange);//设置事件监听
		// A limit of one keeps one page on each side alive, so with only two pages both fragments
		// stay created while the user swipes.
		vp_allData.setOffscreenPageLimit(1);//预加载页数
	}


	/**
	 * 初始化控件
	 */
	private void initGUI() {

		TextView tv = (TextView) findViewById(R.id.navigationtextview);
		tv.setText("外向收货");
		// 绑定要加载Fragment的ViewPage
		vp_allData = (ViewPager) findViewById(R.id.allDataViewPage);
		// 定义Fragment
		wsWaitFgm = new WsWaitFgm();
		wsAlreadyFgm = new WsAlreadyFgm();
		// 添加到Fragment集合中
		fragmentList = new ArrayList<Fragment>();
		// Add order sets the page positions: the waiting page is 0 and the records page is 1,
		// which onClick and onPageSelected both rely on.
		fragmentList.add(wsWaitFgm);
		fragmentList.add(wsAlreadyFgm);

		// imageView显示集合
		imgvList = new ArrayList<ImageView>();
		// 添加未完成imageView
		allDataImageView = (ImageView) findViewById(R.id.imageView1);
		// 添加已完成imageView
		assignImageView = (ImageView) findViewById(R.id.imageView2);
		imgvList.add(allDataImageView);
		imgvList.add(assignImageView);

		// textView显示集合
		tvList = new ArrayList<TextView>();
		// 添加未完成textView
		allDataTextView = (TextView) findViewById(R.id.textView1);
		// 添加已完成textView
		assignDataTextView = (TextView) findViewById(R.id.textView2);
		//设置显示
		allDataTextView.setText("外向收货");
		assignDataTextView.setText("收货记录查询");

		// Both labels route to onClick, which maps textView1 to page 0 and textView2 to page 1.
		allDataTextView.setOnClickListener(this);
		assignDataTextView.setOnClickListener(this);
		tvList.add(allDataTextView);
		tvList.add(assignDataTextView);
		
		
		imgv_setting = (ImageView) findViewById(R.id.qualitySysSetting);
		imgv_setting.setOnClickListener(this);
		imgv_back = (ImageView) findViewById(R.id.qualityRetrunBack);
		imgv_back.setOnClickListener(this);

	}

	/**
	 * 页面切换监听
	 */
	ViewPager.OnPageChangeListener viewPageChange = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			//不同的Fragment选中不同颜色的textVeiw
			for (int i = 0; i < fragmentList.size(); i++) {
				// The loop runs to fragmentList.size() but indexes tvList and imgvList, so all
				// three lists must have the same length. For example, arg0 = 1 makes label 1 blue
				// with the select image and label 0 black with the unselect image.
				if (i == arg0) {
					tvList.get(i).setTextColor(Color.BLUE);//选中蓝色
					imgvList.get(i).setImageResource(R.drawable.select);//ImageView选中
				} else {
					tvList.get(i).setTextColor(Color.BLACK);//未选中黑色
					imgvList.get(i).setImageResource(R.drawable.unselect);//ImageView未选中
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




	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView1:
			// setCurrentItem moves the pager, and a real page change then reaches onPageSelected,
			// which does the recolouring.
			vp_allData.setCurrentItem(0);//显示外向收货页
			break;
		case R.id.textView2:
			vp_allData.setCurrentItem(1);//显示收货记录页
			break;
		case R.id.qualitySysSetting:
			Intent intent = new Intent();
			intent.setClass(HLOrderWsActivity.this, SystemSettingActivity.class);
			startActivity(intent);
			// The enter and exit animations are applied right after startActivity so the
			// transition uses them.
			AnimUtils.bothActivityAnim(HLOrderWsActivity.this,
					R.anim.dialog_right_in, R.anim.dialog_left_out);

			break;
		case R.id.qualityRetrunBack:
			finish();
			break;

		default:
			break;
		}

	}
	

}
