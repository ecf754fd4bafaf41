/*
 * Reads the system brightness mode and level into a checkbox and a slider, and writes changes back
 * to Settings.System. Moving the slider changes this window's brightness at once, while the system
 * level is written only when the drag ends. Each write first checks the write-settings permission
 * on API 23 and later; when it is missing, the grant screen opens instead.
 */
package com.belvodex.hmp_005.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.util.AnimUtils;
import com.belvodex.hmp_005.util.GlobleAPP;

/**
 * 电源设置: 屏幕亮度模式(自动调节)和亮度, 写入系统设置.
 */
public class PowerSettingActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

	private SeekBar sb_brightness;

	private TextView tv_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.activity_powersetting);
		((TextView) findViewById(R.id.title_name)).setText(R.string.start_power_setting);
		findViewById(R.id.title_back).setOnClickListener(this);
		CheckBox cb_auto = (CheckBox) findViewById(R.id.power_auto);
		sb_brightness = (SeekBar) findViewById(R.id.power_brightness);
		tv_value = (TextView) findViewById(R.id.power_value);
		// A missing mode setting counts as manual.
		boolean auto = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		// Falls back to 128 when unset. The percentage below treats the value as 0–255.
		int brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
		cb_auto.setChecked(auto);
		sb_brightness.setEnabled(!auto);
		sb_brightness.setProgress(brightness);
		// Integer percentage, for example 128 * 100 / 255 = 50 (12800 / 255 = 50.19, truncated).
		tv_value.setText(brightness * 100 / 255 + "%");
		// Listeners are attached after the initial setChecked and setProgress, so filling in the
		// current values writes no settings and does not change the window.
		cb_auto.setOnCheckedChangeListener(this);
		sb_brightness.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The slider is enabled or disabled only when the write succeeds.
		if (write(Settings.System.SCREEN_BRIGHTNESS_MODE, isChecked ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
				: Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)) {
			sb_brightness.setEnabled(!isChecked);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		tv_value.setText(progress * 100 / 255 + "%");
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Window brightness runs from 0.0 to 1.0. Progress 0 is raised to 1 so the value stays
		// above zero: 0 gives 1/255 ≈ 0.004, and 255 gives 1.0.
		lp.screenBrightness = Math.max(progress, 1) / 255f;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Writing only when the drag ends stores one value per gesture instead of one per progress
		// step.
		write(Settings.System.SCREEN_BRIGHTNESS, seekBar.getProgress());
	}

	/** 写系统设置; 没有修改系统设置的权限时打开授权界面 */
	private boolean write(String name, int value) {
		// Below API 23 no check is made. From 23 on, when canWrite is false this opens the grant
		// screen for this package and returns false without writing.
		if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(this)) {
			startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
			return false;
		}
		// Returns putInt's result so onCheckedChanged can tell whether the write went through.
		return Settings.System.putInt(getContentResolver(), name, value);
	}

	@Override
	public void onClick(View v) {
		// finish first, so the slide-out animation applies to this closing screen.
		finish();
		AnimUtils.bothActivityAnim(this, R.anim.no_anim, R.anim.dialog_right_out);
	}
}
