/*
 * Loads the list of departments from the Suggestions endpoint, shows their names in a list, and
 * opens SuggestionsDetailActivity for the tapped department. onCreate sets the title and layout,
 * then getData sends a GET request. Its callback switches to the UI thread, unwraps the abc(...)
 * JSONP reply, fills datas and calls setView, which builds the adapter and click listener over
 * that same list. The adapter and listener exist only once a reply has been parsed, so until then
 * the list is empty and cannot be tapped.
 */
package com.alvarex.suggestions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.adapter.CommonAdapter;
import com.system.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SuggestionsActivity extends TitleActivity {
	private ListView listView;
	private List<SuggestionsBean> datas;
	private CommonAdapter adapter;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "");
		setTitle("建言献策");
		setContentView(R.layout.activity_suggestions);
		// getData must follow setContentView because setView later looks up lv_suggestin in this
		// layout.
		getData();
	}

	private void getData() {
		// Each parameter value except FatheID and jsoncallback is passed through UrlDecryption.MY
		// before being appended. FatheID is sent with no value, and jsoncallback=abc names the
		// wrapper the reply is parsed against.
		String url = new StringBuilder(String.valueOf(Urls.Suggestions)).append("?SchoolID=")
				.append(UrlDecryption.MY(sp.getString("schoolID", "")))
				.append("&token=").append(UrlDecryption.MY(sp.getString("token", "")))
				.append("&method=")
				.append(UrlDecryption.MY("GetDeptInforBySearchCondition"))
				.append("&dept=")
				.append(UrlDecryption.MY(sp.getString("DeptID", "")))
				.append("&PlatformType=")
				.append(UrlDecryption.MY("0"))
				.append("&FatheID=")
				.append("&jsoncallback=").append("abc").toString();

		HttpUtil.sendHttpGET(url, new HttpCallbackListener() {

			@Override
			public void onFinish(final String response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// The reply is JSONP: for abc([{...}]) the text between the first
							// "abc(" (plus 4 skips its four characters) and the last ")" is the
							// bare JSON array.
							String str = response.substring(
									response.indexOf("abc(") + 4,
									response.lastIndexOf(")"));
							JSONArray ja = new JSONArray(str);
							// A fresh list is built on every reply and setView binds a new adapter
							// to it, so a repeat load replaces the rows rather than appending to
							// them.
							datas = new ArrayList<SuggestionsBean>();
							for (int i = 0; i < ja.length(); i++) {
								SuggestionsBean bank = new SuggestionsBean();
								bank.DeptID = ja.getJSONObject(i).getString(
										"DeptID");
								bank.DeptName = ja.getJSONObject(i).getString(
										"DeptName");
								datas.add(bank);
							}
							setView();
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onError(Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SuggestionsActivity.this, "获取数据失败，请检查网络后重试",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	private void setView() {
		listView = (ListView) findViewById(R.id.lv_suggestin);
		adapter = new CommonAdapter<SuggestionsBean>(SuggestionsActivity.this,
				datas, R.layout.item_suggestions) {
			@Override
			public void convert(ViewHolder helper, SuggestionsBean item) {
				helper.setText(R.id.tv_item_sugges, item.DeptName);
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SuggestionsActivity.this,
						SuggestionsDetailActivity.class);
				// position indexes datas directly, which matches the rows because the adapter was
				// created over this same list.
				intent.putExtra("dept", datas.get(position).DeptID);
				intent.putExtra("deptName", datas.get(position).DeptName);
				startActivity(intent);
			}
		});
	}

	/**
	 * One department's id and display name; the id becomes the dept extra and the name the
	 * deptName extra for the detail screen.
	 */
	class SuggestionsBean {
		public String DeptID;// 部门id
		public String DeptName;// 部门name
	}
}
