/*
 * Shows the installed versionName, then VersionTask sends a GET to the update address for this app
 * id and parses the reply into a map. On Tag "1" it shows the server's VersionName and compares
 * its VersionCode with the installed versionCode. A larger server code shows the new-version text
 * with the name and Url, and anything else shows the up-to-date text. A failed request or another
 * Tag puts the failure text or the server message in the state field.
 */
package com.belvodex.hmp_setting.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.config.Config;
import com.belvodex.hmp_core.connection.ConnecitonFactory;
import com.belvodex.hmp_core.systemmgr.vo.HlmipURL;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 版本信息: 本机安装的版本和服务器上的最新版本(Config.VERSIONUPDATE: VersionCode, VersionName, Url).
 */
public class VersionInfoActivity extends Activity implements View.OnClickListener {

	private TextView tv_latest, tv_state;

	private PackageInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_versioninfo);
		((TextView) findViewById(R.id.title_name)).setText(R.string.start_version);
		findViewById(R.id.title_back).setOnClickListener(this);
		tv_latest = (TextView) findViewById(R.id.version_latest);
		tv_state = (TextView) findViewById(R.id.version_state);
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is expected to be found; if it is not, the screen fails here
			// with an unchecked exception.
			throw new IllegalStateException(e);
		}
		((TextView) findViewById(R.id.version_current)).setText(info.versionName);
		new VersionTask().execute();
	}

	private class VersionTask extends AsyncTask<Void, Void, BaseInputEntity<Map<String, String>>> {

		@Override
		protected BaseInputEntity<Map<String, String>> doInBackground(Void... params) {
			try {
				// The app id is appended directly to the update address, with no separator added.
				HlmipURL hu = new HlmipURL(Config.VERSIONUPDATE + Config.APPID, "", "", HlmipURL.GET, Config.CONNECTIONWAY);
				return new Gson().fromJson(ConnecitonFactory.createConnection(hu).commonRequest((Map) null),
						new TypeToken<BaseInputEntity<Map<String, String>>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(BaseInputEntity<Map<String, String>> result) {
			if (result == null) {
				tv_state.setText(R.string.start_failed);
			} else if (!"1".equals(result.getTag())) {
				tv_state.setText(result.getMessage());
			} else {
				Map<String, String> latest = result.getResult();
				tv_latest.setText(latest.get("VersionName"));
				// parseInt throws NumberFormatException on the main thread if VersionCode is
				// missing or not numeric; for example, server code 5 against installed code 4
				// shows the new-version text.
				if (Integer.parseInt(latest.get("VersionCode")) > info.versionCode) {
					tv_state.setText(getString(R.string.start_version_new, latest.get("VersionName"), latest.get("Url")));
				} else {
					tv_state.setText(R.string.start_version_same);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
