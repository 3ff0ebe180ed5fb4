/*
 * Shows a paged list of club notices fetched over HTTP and lets the user refresh it, load further
 * pages and open one notice in SheTuanDetailActivity. The pull and load listeners set type and
 * call loadDatas, which builds a GET request for the page held in page. The response comes back
 * through onFinish or onError, which switch to the UI thread, update datas and the adapter, and
 * end the list's refresh or load-more state through handleEnd. The fields type, page and
 * isDataEnough are shared by these steps, and type must be set before loadDatas runs because the
 * response handling reads it again.
 */
package com.alvarex.clubactivities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.bean.SheTuan;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.alvarex.utils.TextUtil;
import com.system.view.BaseListView;
import com.system.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社团活动
 */
public class SheTuanActivity extends TitleActivity implements HttpCallbackListener {
	String TAG = "SchoolNoticeActivity";
	MyListView lv;
	MyBaseAdapter adapter;
	List<SheTuan> datas;
	/**
	 * Next page to request; reset to 1 on refresh and advanced by one after each parsed response.
	 */
	int page = 1;
	/**@param type:
	 * 0.下拉刷新
	 * 1.上拉加载*/
	int type = 0;
	/**
	 * Page size sent to the server, and also the threshold for deciding whether another page may
	 * exist.
	 */
	int rows = 10;
	/**
	 * Cleared when a response brings fewer than rows items; load-more then stops asking the server
	 * until a later response brings a full page again.
	 */
	boolean isDataEnough = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("社团动态");
		showBackwardView(true, "");
		setContentView(R.layout.activity_shetuan);
		lv = (MyListView) findViewById(R.id.clv_shetuan);
		datas = new ArrayList<>();
		adapter = new MyBaseAdapter();
		lv.setAdapter(adapter);
		setListener();
		// The first load counts as a refresh, so it clears the list, and the progress dialog is
		// closed when the response is handled.
		type = 0;
		loadDatas();
		DialogUtils.showProgressDialog(this);
	}

	void setListener() {
		lv.setOnRefreshListener(new BaseListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.e(TAG, "onRefresh");
				type = 0;
				loadDatas();
			}
		});

		lv.setOnLoadListener(new BaseListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				Log.e(TAG, "onLoad");
				type = 1;
				loadDatas();
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				//position是从1开始算起的
				Log.e(TAG, "click position:" + position);
				Intent i = new Intent(SheTuanActivity.this, SheTuanDetailActivity.class);
				// These extra keys must match the ones SheTuanDetailActivity reads.
				i.putExtra("noticId", datas.get(position - 1).getNoticeID());
				i.putExtra("shetuanName", datas.get(position - 1).getNoticeTitle());
				startActivity(i);
			}
		});

	}
	
	@Override
	public void onFinish(final String response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject o = new JSONObject(response);
					JSONArray jsonArray = o.getJSONArray("data");

					// With rows at 10, a response of 10 items keeps load-more open, while 7 items
					// mark the list as complete.
					if (jsonArray.length() >= rows) {
						isDataEnough = true;
					} else {
						isDataEnough = false;
					}

					if (type == 0) {
						datas.clear();
						DialogUtils.closeProgressDialog();
					}
					// Items are gathered first and appended only after every entry parses, so a
					// JSONException adds nothing from this page; on a refresh the list has already
					// been cleared by then.
					List<SheTuan> parsed = new ArrayList<>();
					for (int i = 0; i < jsonArray.length(); i++) {
						SheTuan st = new SheTuan();
						st.setNoticeID(jsonArray.getJSONObject(i).getString("ID"));
						st.setNoticeTitle(TextUtil.replaceString(jsonArray.getJSONObject(i).getString("NoticeTitle")));
						st.setPlace(jsonArray.getJSONObject(i).getString("define1"));
						st.setPublishDepartment(jsonArray.getJSONObject(i).getString("PublishDepartment"));
						st.setReadCount(jsonArray.getJSONObject(i).getString("ReadCount"));
						st.setPublishTime(jsonArray.getJSONObject(i).getString("PublishTime"));
						st.setHappenTime(jsonArray.getJSONObject(i).getString("define2"));
						parsed.add(st);
					}
					datas.addAll(parsed);
					// After a refresh page goes from 1 to 2, so the next load-more asks for page
					// 2; failed requests and parse errors leave page unchanged.
					page++;
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtils.showToast(R.string.analysis_fail, Toast.LENGTH_SHORT);
				}
				// Runs after both success and parse failure, so the list leaves its refreshing or
				// loading state either way.
				handleEnd();
				DialogUtils.closeProgressDialog();
			}
		});
	}

	//刷新完毕
	private void handleEnd() {
		if (type == 0) {
			lv.onRefreshComplete();
		} else if (type == 1) {
			lv.onLoadMoreComplete();
		}
	}
	
	@Override
	public void onError(Exception e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.showToast(R.string.request_fail, Toast.LENGTH_SHORT);
				DialogUtils.closeProgressDialog();
				handleEnd();
			}
		});
	}

	/**
	 * A refresh always sends a request and restarts at page 1; a load-more after a short page ends
	 * the footer and shows a toast instead of sending anything.
	 */
	void loadDatas() {
		if (!isDataEnough && type != 0) {
			lv.onLoadMoreComplete();
			DialogUtils.showToast(R.string.finished_to_loaddata, Toast.LENGTH_SHORT);
		} else {

			// Both branches below share this base address and differ only in whether page is reset
			// first.
			String addr =
					Urls.SheTuanURL +
							Urls.COMMON_PARAMS +
							"&method=" +
							UrlDecryption.MY("GetNoticeTitlesPaged") +
							"&rows=" + rows;

			if (type == 0) {
				page = 1;

				String address = addr + "&page=" + page;
				HttpUtil.sendHttpGET(address, this);
			} else if (type == 1) {

				String address = addr + "&page=" + page;
				HttpUtil.sendHttpGET(address, this);
			}
		}
	}

	/**
	 * 社团列表listview的adapter
	 */
	public class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads datas directly, so notifyDataSetChanged must follow any change to it, as
			// onFinish does.
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows carry their ViewHolder as a tag, so the five TextViews are looked up
			// only when a row is first inflated.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(SheTuanActivity.this,
						R.layout.item_shetuan, null);
				holder.addr = (TextView) convertView
						.findViewById(R.id.tv_shetuan_addr);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_shetuan_titile);
				holder.publishtime = (TextView) convertView
						.findViewById(R.id.tv_shetuan_pubtime);
				holder.stname = (TextView) convertView
						.findViewById(R.id.tv_shetuan_name);
				holder.happentime = (TextView) convertView
						.findViewById(R.id.tv_shetuan_time);
				convertView.setTag(holder);
			}
			holder.addr.setText(datas.get(position).getPlace());
			holder.happentime.setText(datas.get(position).getHappenTime());
			holder.stname.setText(datas.get(position)
					.getPublishDepartment());
			holder.publishtime
					.setText(datas.get(position).getPublishTime());
			holder.title.setText(datas.get(position).getNoticeTitle());

			return convertView;
		}

		private class ViewHolder {
			TextView addr, title, publishtime, stname, happentime;
		}

	}

}
