/*
 * onCreate starts NewsTask, which sends a GET with no parameters to the news address on a
 * background thread. It parses the reply into a BaseInputEntity holding a list of string maps, or
 * gives null on any failure. onPostExecute writes the failure text or the server message into the
 * empty view. On Tag "1" it binds the list instead, so each row shows the map's Title and
 * PublishDate values. The back button finishes the screen.
 */
package com.belvodex.hmp_news.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.config.Config;
import com.belvodex.hmp_core.connection.ConnecitonFactory;
import com.belvodex.hmp_core.systemmgr.vo.HlmipURL;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * 新闻资讯: 新闻列表(Config.GETNEWSLIST), 每行标题和发布日期.
 */
public class NewsActivity extends Activity implements View.OnClickListener {

	private ListView lv_news;

	private TextView tv_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		((TextView) findViewById(R.id.title_name)).setText(R.string.start_news);
		findViewById(R.id.title_back).setOnClickListener(this);
		lv_news = (ListView) findViewById(R.id.news_list);
		tv_empty = (TextView) findViewById(R.id.news_empty);
		// The empty view shows while the list has no adapter or no rows, so it also carries the
		// status and error texts.
		lv_news.setEmptyView(tv_empty);
		new NewsTask().execute();
	}

	private class NewsTask extends AsyncTask<Void, Void, BaseInputEntity<List<Map<String, String>>>> {

		@Override
		protected BaseInputEntity<List<Map<String, String>>> doInBackground(Void... params) {
			try {
				HlmipURL hu = new HlmipURL(Config.GETNEWSLIST, "", "", HlmipURL.GET, Config.CONNECTIONWAY);
				return new Gson().fromJson(ConnecitonFactory.createConnection(hu).commonRequest((Map) null),
						new TypeToken<BaseInputEntity<List<Map<String, String>>>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(BaseInputEntity<List<Map<String, String>>> result) {
			if (result == null) {
				tv_empty.setText(R.string.start_failed);
			} else if (!"1".equals(result.getTag())) {
				tv_empty.setText(result.getMessage());
			} else {
				// Set before binding, so an empty result shows the no-news text.
				tv_empty.setText(R.string.start_news_empty);
				lv_news.setAdapter(new SimpleAdapter(NewsActivity.this, result.getResult(),
						android.R.layout.simple_list_item_2, new String[] { "Title", "PublishDate" },
						new int[] { android.R.id.text1, android.R.id.text2 }));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered, so any click here closes the screen.
		finish();
	}
}
