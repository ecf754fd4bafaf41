/*
 * Shows the logged-in user's user name, real name and company code at once, from the user cached
 * in GlobleAPP. The mobile number is filled in later by UserinfoAsyncTask. A failed or empty
 * response leaves the mobile field blank and shows a toast. The back icon closes the screen with a
 * slide-out animation.
 */
package com.belvodex.hmp_005.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.aynsTask.UserinfoAsyncTask;
import com.belvodex.hmp_005.util.AnimUtils;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_core.systemmgr.vo.BaseUserInfo;
import com.belvodex.hmp_login.vo.User;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.tt.android.util.TTDialogUtil;

/**
 * 个人信息: 登录用户的用户名, 姓名, 公司代码, 手机号(个人信息接口).
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.activity_personinfo);
		((TextView) findViewById(R.id.title_name)).setText(R.string.start_person_info);
		findViewById(R.id.title_back).setOnClickListener(this);
		// Read from the app's cached login info, so no request is made for these three fields.
		User user = GlobleAPP.getInstance_3().getUserinfo().get_user();
		((TextView) findViewById(R.id.personinfo_username)).setText(user.getUserName());
		((TextView) findViewById(R.id.personinfo_realname)).setText(user.getRealName());
		((TextView) findViewById(R.id.personinfo_burks)).setText(user.getBurks());
		tv_mobile = (TextView) findViewById(R.id.personinfo_mobile);
		new UserinfoAsyncTask(this, true) {
			@Override
			protected void MyonPostExecute(Object result) {
				// The task hands back Object; this unchecked cast assumes it returns a
				// BaseInputEntity of BaseUserInfo.
				BaseInputEntity<BaseUserInfo> info = (BaseInputEntity<BaseUserInfo>) result;
				// The mobile number is shown only for tag "1" with a non-null result. A null
				// response toasts start_failed; any other failure toasts the server message.
				if (info != null && "1".equals(info.getTag()) && info.getResult() != null) {
					tv_mobile.setText(info.getResult().getMobileNum());
				} else {
					TTDialogUtil.showMyToast(PersonInfoActivity.this,
							info == null ? getString(R.string.start_failed) : info.getMessage());
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		// Only title_back has this listener. finish runs first because overridePendingTransition
		// applies to the transition just started.
		finish();
		AnimUtils.bothActivityAnim(this, R.anim.no_anim, R.anim.dialog_right_out);
	}
}
