/*
 * onClick checks that user and password are not empty, disables the button and starts LoginTask.
 * On a background thread the task posts both values as JSON to the login address and parses the
 * reply into a BaseInputEntity of UserInfo, giving null on any failure. onPostExecute re-enables
 * the button and shows an error for a null reply, a Tag other than "1" or a missing Result.
 * Otherwise it stores the user and token in LoginApplication, starts the main screen by class name
 * and finishes.
 */
package com.belvodex.hmp_login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.config.Config;
import com.belvodex.hmp_core.connection.ConnecitonFactory;
import com.belvodex.hmp_core.systemmgr.vo.HlmipURL;
import com.belvodex.hmp_login.util.LoginApplication;
import com.belvodex.hmp_login.vo.UserInfo;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 登录界面(启动界面): 用户名和密码提交到 Config.USERLOGINURL, 成功后保存用户, 菜单和令牌, 打开主界面.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	/** 登录成功后打开的主界面 */
	public static final String MAIN_ACTIVITY = "com.belvodex.hmp_005.activity.MasterActivity";

	private EditText et_user;

	private EditText et_password;

	private Button bt_login;

	private TextView tv_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		et_user = (EditText) findViewById(R.id.login_user);
		et_password = (EditText) findViewById(R.id.login_password);
		bt_login = (Button) findViewById(R.id.login_submit);
		tv_message = (TextView) findViewById(R.id.login_message);
		bt_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The user name is trimmed but the password is kept as typed, so spaces in it are sent.
		String user = et_user.getText().toString().trim();
		String password = et_password.getText().toString();
		if (user.isEmpty()) {
			tv_message.setText(R.string.login_empty_user);
		} else if (password.isEmpty()) {
			tv_message.setText(R.string.login_empty_password);
		} else {
			tv_message.setText(R.string.login_running);
			// Stays disabled until onPostExecute, so a second tap cannot start another login while
			// one runs.
			bt_login.setEnabled(false);
			new LoginTask().execute(user, password);
		}
	}

	private class LoginTask extends AsyncTask<String, Void, BaseInputEntity<UserInfo>> {

		@Override
		protected BaseInputEntity<UserInfo> doInBackground(String... params) {
			Gson gson = new Gson();
			// LinkedHashMap keeps UserName before Password in the JSON body.
			Map<String, String> body = new LinkedHashMap<String, String>();
			body.put("UserName", params[0]);
			body.put("Password", params[1]);
			try {
				HlmipURL hu = new HlmipURL(Config.USERLOGINURL, "", "", HlmipURL.POST, Config.CONNECTIONWAY);
				String text = ConnecitonFactory.createConnection(hu).commonRequest(gson.toJson(body));
				return gson.fromJson(text, new TypeToken<BaseInputEntity<UserInfo>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(BaseInputEntity<UserInfo> result) {
			// Re-enabled on every outcome, so the user can retry after a failure.
			bt_login.setEnabled(true);
			if (result == null) {
				tv_message.setText(R.string.login_failed);
			} else if (!"1".equals(result.getTag()) || result.getResult() == null) {
				tv_message.setText(result.getMessage());
			} else {
				LoginApplication app = LoginApplication.getInstance_2();
				app.setUserinfo(result.getResult());
				app.setToken(result.getResult().getToken());
				startActivity(new Intent().setClassName(LoginActivity.this, MAIN_ACTIVITY));
				finish();
			}
		}
	}
}
