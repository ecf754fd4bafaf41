/*
 * Shows the system settings screen, where each row opens a sub-screen (person info, power
 * settings, others, version info) that slides in from the right over this one. The back arrow, the
 * blank left strip and the system back key close it with a slide-out-to-right animation. The
 * back-system button instead calls exit() on the shared GlobleAPP instance. onCreate registers the
 * activity with that instance, sets the layout, then routes every view's clicks to the one onClick
 * handler.
 */
package com.belvodex.hmp_005.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.util.AnimUtils;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_setting.activity.VersionInfoActivity;

/**
 * 系统设置的页面
 */
public class SystemSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout perInfo, lightPattern, others;
	private Button backSystem;
	private ImageView returnBack;
	private LinearLayout left_blank;

	private LinearLayout publicUpdate;

	public static final String FILE_NAME_SHARE_PREFERENCES = "my_share_preference";
	/**
	 * Preference file name and the key that goes with the three page-index values 0, 1 and 2
	 * below.
	 */
	public static final String KEY_SWITCH_ACTIVITY_INDEX = "switchActivityIndex";
	/* 第一页 */
	public static final int VALUE_MASTER_ACTIVITY_INDEX = 0;
	/* 第二页 */
	public static final int VALUE_FRIST_ACTIVITY_INDEX = 1;
	/* 第三页 */
	public static final int VALUE_SECOND_ACTIVITY_INDEX = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers this screen with the shared GlobleAPP instance, the same object whose exit()
		// the back-system button calls.
		GlobleAPP.getInstance_3().addActivity(this);

		// Must follow requestWindowFeature, since Android rejects window features requested after
		// content is set.
		setContentView(R.layout.popup_sys_setting);

		initGui();

	}

	public void initGui() {

		perInfo = (LinearLayout) findViewById(R.id.perInfo);
		lightPattern = (LinearLayout) findViewById(R.id.lightPattern);
		others = (LinearLayout) findViewById(R.id.others);
		backSystem = (Button) findViewById(R.id.backSystem);
		// The layout id is spelled retrunBack, and onClick matches that same spelling.
		returnBack = (ImageView) findViewById(R.id.retrunBack);
		left_blank = (LinearLayout) findViewById(R.id.left_gblank);
		publicUpdate = (LinearLayout) findViewById(R.id.publicUpdate);
		perInfo.setOnClickListener(this);
		lightPattern.setOnClickListener(this);
		others.setOnClickListener(this);
		backSystem.setOnClickListener(this);
		returnBack.setOnClickListener(this);
		left_blank.setOnClickListener(this);
		publicUpdate.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; a view with an id not tested below does nothing.
		int id = v.getId();
		if (id == R.id.perInfo) {
			Intent intent1 = new Intent();
			intent1.setClass(SystemSettingActivity.this,
					PersonInfoActivity.class);
			startActivity(intent1);
			// Called right after startActivity so the new screen slides in from the right while
			// this one keeps still.
			AnimUtils.bothActivityAnim(SystemSettingActivity.this,
					R.anim.dialog_right_in, R.anim.no_anim);

		} else if (id == R.id.lightPattern) {
			Intent intent2 = new Intent();
			intent2.setClass(SystemSettingActivity.this,
					PowerSettingActivity.class);
			startActivity(intent2);
			AnimUtils.bothActivityAnim(SystemSettingActivity.this,
					R.anim.dialog_right_in, R.anim.no_anim);

		} else if (id == R.id.retrunBack || id == R.id.left_gblank) {
			// The exit animation is set after finish() so it applies to closing this screen.
			finish();
			AnimUtils.bothActivityAnim(SystemSettingActivity.this,
					R.anim.no_anim, R.anim.dialog_right_out);
		} else if (id == R.id.backSystem) {
			// Does not finish this screen itself.
			GlobleAPP.getInstance_3().exit();

		} else if (id == R.id.others) {
			Intent intent3 = new Intent();
			intent3.setClass(SystemSettingActivity.this, OthersActivity.class);
			startActivity(intent3);
			AnimUtils.bothActivityAnim(SystemSettingActivity.this,
					R.anim.dialog_right_in, R.anim.no_anim);

		} else if (id == R.id.publicUpdate) {
			Intent intent4 = new Intent();
			intent4.setClass(SystemSettingActivity.this,
					VersionInfoActivity.class);
			startActivity(intent4);
			AnimUtils.bothActivityAnim(SystemSettingActivity.this,
					R.anim.dialog_right_in, R.anim.no_anim);
		}

	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Uses the same slide-out-to-right animation as the back arrow.
		AnimUtils.bothActivityAnim(SystemSettingActivity.this, R.anim.no_anim,
				R.anim.dialog_right_out);
	};
}
